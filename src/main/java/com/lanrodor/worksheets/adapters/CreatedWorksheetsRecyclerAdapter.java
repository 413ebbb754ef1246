/*
 * RecyclerView adapter for a paged list of worksheets, in which a null entry stands for a loading
 * row. setData swaps in the caller's list and refreshes it. addLoaderItem appends a null,
 * removeLoaderItem drops the last entry, and getItemViewType turns a null into the progress-bar
 * row and anything else into a worksheet row. Neither loader helper notifies the RecyclerView, so
 * the caller must do so. Worksheet rows tag their clickable layout with the adapter position, so
 * the shared click listener can look up the item through getData.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.entity.Worksheet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CreatedWorksheetsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference: the list passed to setData is the one that getData returns and that the
     * loader helpers change.
     */
    private List<Worksheet> bookmarkedWorksheets;
    private final View.OnClickListener clickListener;
    private final Context context;
    /**
     * Holds the row view most recently inflated in onCreateViewHolder.
     */
    private View v;
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public CreatedWorksheetsRecyclerAdapter(Context mContext, View.OnClickListener clickListener) {
        context = mContext;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The default case yields null, but getItemViewType only returns the two constants, so it
        // is not reached.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bookmarked_worksheets, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            case VIEW_TYPE_LOADING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
                viewHolder = new LoadingViewHolder(v);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Worksheet rows look up their child views again on every bind before filling them, while
        // loading rows only set their spinner to indeterminate.
        if (viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).findViews();
            ((ViewHolder) viewHolder).setViews(position);
        } else if (viewHolder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) viewHolder).configureView();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero, so the adapter shows nothing until setData is called.
        return bookmarkedWorksheets == null ? 0 : bookmarkedWorksheets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parentLayout;
        private final View view;
        /**
         * Pattern with the day of month, short month name and four-digit year.
         */
        private final String DATE_FORMAT = "dd MMM yyyy";
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsTopic;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate;
        private MaterialTextView mMaterialTextViewRowBookmarkedWorksheetsTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
        }

        private void findViews() {
            parentLayout = view.findViewById(R.id.rl_base_layout_bookmarked_worksheets_fragment);
            mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject = view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsClassAndSubject);
            mMaterialTextViewRowBookmarkedWorksheetsTopic = view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsTopic);
            mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate = view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsQuestionsAndDate);
            mMaterialTextViewRowBookmarkedWorksheetsTitle = view.findViewById(R.id.materialTextViewRowBookmarkedWorksheetsTitle);
        }

        private void setViews(int position) {
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            // Fixed to UTC, so the calendar day shown does not depend on the device time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Standard "7" and subject "Science" give "Class: 7 - Science".
            String classAndSubjectText = "Class" +
                    ": " +
                    bookmarkedWorksheets.get(position).standard +
                    " - " +
                    bookmarkedWorksheets.get(position).subject;
            mMaterialTextViewRowBookmarkedWorksheetsClassAndSubject.setText(classAndSubjectText);
            mMaterialTextViewRowBookmarkedWorksheetsTopic.setText(bookmarkedWorksheets.get(position).topic);

            // A count of 10 gives "10 Questions" followed by three spaces and the formatted
            // creation date.
            String questionsAndDateText = bookmarkedWorksheets.get(position).questionCount +
                    " " +
                    "Questions" +
                    "   " +
                    dateFormat.format(bookmarkedWorksheets.get(position).createDate);
            mMaterialTextViewRowBookmarkedWorksheetsQuestionsAndDate.setText(questionsAndDateText);

            // A null name hides the title. The else branch must set VISIBLE again because a
            // recycled holder may have been hidden for an earlier row.
            if (bookmarkedWorksheets.get(position).worksheetName == null) {
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setVisibility(View.GONE);
            } else {
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setVisibility(View.VISIBLE);
                mMaterialTextViewRowBookmarkedWorksheetsTitle.setText(bookmarkedWorksheets.get(position).worksheetName);
            }

            // The position tag lets the shared click listener find which worksheet was tapped.
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Removes the last entry, which is expected to be the null loader. On an empty or null list
     * the exception is caught and printed, and the list is left unchanged.
     */
    public void removeLoaderItem() {
        try{
            bookmarkedWorksheets.remove(bookmarkedWorksheets.size() - 1);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public void addLoaderItem() {
        // Appends a null marker that getItemViewType renders as a loading row. setData must come
        // first, because a null list throws here.
        bookmarkedWorksheets.add(null);
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        public void configureView() {
            progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading row, so addLoaderItem's marker never reaches the
        // worksheet binding code.
        return bookmarkedWorksheets.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    public List<Worksheet> getData() {
        // With no data set, this returns a fresh empty list, so changes made to it do not reach
        // the adapter.
        return (bookmarkedWorksheets == null ? new ArrayList<>() : bookmarkedWorksheets);
    }

    public void setData(List<Worksheet> diaryObjects) {
        this.bookmarkedWorksheets = diaryObjects;
        this.notifyDataSetChanged();
    }
}
