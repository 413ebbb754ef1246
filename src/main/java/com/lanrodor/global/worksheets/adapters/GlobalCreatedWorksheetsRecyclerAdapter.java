/*
 * Shows a paged list of worksheets in which each non-null entry becomes a worksheet row and each
 * null entry becomes a spinning loading row. The caller hands over the list with setData, then
 * appends or drops the null placeholder with addLoaderItem and removeLoaderItem while more data
 * loads, and getItemViewType picks the row kind from whether an entry is null. All worksheet rows
 * share one click listener and carry their position as a view tag, so the listener reads the tag
 * to find the tapped entry.
 */
package com.lanrodor.global.worksheets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class GlobalCreatedWorksheetsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final View.OnClickListener clickListener;
    /**
     * Holds the caller's list itself, not a copy, so changes made here also show in the caller's
     * list and the reverse.
     */
    private List<GlobalWorksheet> bookmarkedWorksheets;
    private View v;

    private final int VIEW_TYPE_ITEM = 0,  VIEW_TYPE_LOADING = 1;

    public GlobalCreatedWorksheetsRecyclerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two types from getItemViewType reach here; any other value falls through to
        // null.
        switch (viewType) {
            case VIEW_TYPE_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarked_worksheets, parent, false);
                return new ViewHolder(view);
            }
            case VIEW_TYPE_LOADING: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
                return new LoadingViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Worksheet rows look up their child views again on every bind, and findViews must run
        // before setViews fills them.
        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).findViews();
            ((ViewHolder) holder).setViews(position);
        }else if (holder instanceof LoadingViewHolder){
            ((LoadingViewHolder) holder).configureView();
        }
    }

    @Override
    public int getItemCount() {
        return bookmarkedWorksheets == null ? 0 : bookmarkedWorksheets.size();
    }

    /**
     * Drops the last entry, whatever it is. On an empty list the index is -1, and on a null list
     * the call fails; both exceptions are caught and only printed. No change notification is sent
     * here.
     */
    public void removeLoaderItem() {
        try {
            bookmarkedWorksheets.remove(bookmarkedWorksheets.size() - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends null as the loading-row marker; setData must first have supplied a list that accepts
     * additions, and no change notification is sent.
     */
    public void addLoaderItem() {
        bookmarkedWorksheets.add(null);
    }

    @Override
    public int getItemViewType(int position){
        return bookmarkedWorksheets.get(position)==null?VIEW_TYPE_LOADING:VIEW_TYPE_ITEM;
    }

    public List<GlobalWorksheet> getData() {
        // Returns a fresh empty list before any data is set, so callers need no null check, but
        // changes to that list never reach the adapter.
        return bookmarkedWorksheets==null?new ArrayList<>():bookmarkedWorksheets;
    }

    public void setData(List<GlobalWorksheet> globalWorksheets) {
        this.bookmarkedWorksheets = globalWorksheets;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final String DATE_FORMAT = "dd MMM yyyy";
        private final View view;
        private ConstraintLayout parentLayout;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsTopic;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsTitle;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }

        private void findViews() {
            parentLayout = (ConstraintLayout) view.findViewById(R.id.rl_base_layout_bookmarked_worksheets_fragment);
            mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject = (MaterialTextView) view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsClassAndSubject);
            mMaterialTextViewRowBookmarkedWorksheetsTopic = (MaterialTextView) view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsTopic);
            mMaterialTextViewRowBookmarkedWorksheetsTitle = (MaterialTextView) view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsTitle);
            mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate = (MaterialTextView) view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsQuestionsAndDate);
        }

        /**
         * The formatter uses UTC, so the shown day does not shift with the device's time zone. The
         * title is hidden for a null name and made visible otherwise, because recycled rows keep
         * the visibility from their last bind. The last line shows the question count, plus three
         * spaces and the date when a date exists: a count of 12 with no date reads "12 Questions".
         */
        private void setViews(int position) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject.setText(bookmarkedWorksheets.get(position).subject);
            mMaterialTextViewRowBookmarkedWorksheetsTopic.setText(bookmarkedWorksheets.get(position).topic);
            if (bookmarkedWorksheets.get(position).mWorksheetName==null) {
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setVisibility(View.GONE);
            }
            else {
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setVisibility(View.VISIBLE);
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setText(bookmarkedWorksheets.get(position).mWorksheetName);
            }
            if (bookmarkedWorksheets.get(position).createDate==null){
                 mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate
                         .setText(String.format("%s %s",bookmarkedWorksheets.get(position).questionCount,"Questions"));
            }
            else{
                mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate
                        .setText(String.format("%s %s   %s",bookmarkedWorksheets.get(position).questionCount,
                                "Questions",
                                sdf.format(bookmarkedWorksheets.get(position).createDate)));
            }
            // The tag is the position at bind time, and the shared listener uses it to find the
            // entry in getData.
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);
        }
    }
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
        public void configureView(){
            progressBar.setIndeterminate(true);
        }
    }
}
