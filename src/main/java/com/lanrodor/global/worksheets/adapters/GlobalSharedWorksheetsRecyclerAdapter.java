/*
 * Shows shared worksheets in a RecyclerView, where a null entry in the list stands for a loading
 * row that shows an indeterminate progress bar. getItemViewType maps each entry to a view type,
 * and onCreateViewHolder uses that type to pick the item or loading layout. addLoaderItem and
 * removeLoaderItem change the list given to setData in place and do not notify the RecyclerView,
 * so setData must come first and the caller must notify. Item rows store their position as the tag
 * of the base layout, so the one shared click listener can find the worksheet through getData().
 */
package com.lanrodor.global.worksheets.adapters;

import android.content.Context;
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

public class GlobalSharedWorksheetsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Two-digit day, abbreviated month name and four-digit year; the month name follows the
     * device's default locale.
     */
    private final String DATE_FORMAT = "dd MMM yyyy";
    /**
     * Shared by every item row; the listener reads the row position from the clicked view's
     * Integer tag.
     */
    private final View.OnClickListener clickListener;
    /**
     * Held by reference, not copied; null entries are loading placeholders, not worksheets.
     */
    private List<GlobalWorksheet> sharedWorksheets;
    private View v;

    public GlobalSharedWorksheetsRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType, so a null entry gets the loading layout and any
        // other entry gets the worksheet row.
        switch (viewType) {
            case VIEW_TYPE_ITEM: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_shared_worksheets, parent, false);
                return new ViewHolder(view);
            }
            case VIEW_TYPE_LOADING: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_loading, parent, false);
                return new LoadingViewHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The views are looked up again on every bind, before setViews fills them.
            viewHolder.findViews();
            viewHolder.setViews(position);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).configureView();
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return sharedWorksheets == null ? 0 : sharedWorksheets.size();
    }

    /**
     * Removes the last entry, which should be the null placeholder appended by addLoaderItem.
     */
    public void removeLoaderItem() {
        try {
            sharedWorksheets.remove(sharedWorksheets.size() - 1);
        } catch (Exception e) {
            sharedWorksheets.remove(sharedWorksheets.size() - 1);
        }
    }

    public void addLoaderItem() {
        // Appends the null placeholder that getItemViewType turns into a loading row.
        sharedWorksheets.add(null);
    }

    @Override
    public int getItemViewType(int position) {
        return sharedWorksheets.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public List<GlobalWorksheet> getData() {
        // Without data, a new empty list is returned and not stored, so changes to it do not reach
        // the adapter.
        return sharedWorksheets == null ? new ArrayList<GlobalWorksheet>() : sharedWorksheets;
    }

    public void setData(List<GlobalWorksheet> sharedWorksheets) {
        // Keeps the caller's list itself, so the caller's list also sees later loader additions
        // and removals.
        this.sharedWorksheets = sharedWorksheets;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        private ConstraintLayout llBaseLayout;
        private MaterialTextView mMaterialTextViewRowSharedWorksheetsClassStandardSubject, mMaterialTextViewRowSharedWorksheetsTopic, mMaterialTextViewRowSharedWorksheetsName, mMaterialTextViewRowSharedWorksheetsBoardLevelDate;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        private void findViews() {
            llBaseLayout = view.findViewById(R.id.ll_base_layout);
            mMaterialTextViewRowSharedWorksheetsClassStandardSubject = view.findViewById(R.id.materialTextViewRowSharedWorksheetsClassStandardSubject);
            mMaterialTextViewRowSharedWorksheetsTopic = view.findViewById(R.id.materialTextViewRowSharedWorksheetsTopic);
            mMaterialTextViewRowSharedWorksheetsName = view.findViewById(R.id.materialTextViewRowSharedWorksheetsName);
            mMaterialTextViewRowSharedWorksheetsBoardLevelDate = view.findViewById(R.id.materialTextViewRowSharedWorksheetsBoardLevelDate);
        }

        private void setViews(int position) {
            GlobalWorksheet worksheet = sharedWorksheets.get(position);
            // A new formatter on each bind, set to UTC so the shown day does not move with the
            // device time zone.
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            mMaterialTextViewRowSharedWorksheetsClassStandardSubject.setText(String.format("%s: %s", "Class", worksheet.subject));
            mMaterialTextViewRowSharedWorksheetsTopic.setText(worksheet.topic);

            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier worksheet.
            if (worksheet.mWorksheetName == null) {
                mMaterialTextViewRowSharedWorksheetsName.setVisibility(View.GONE);
            } else {
                mMaterialTextViewRowSharedWorksheetsName.setVisibility(View.VISIBLE);
                mMaterialTextViewRowSharedWorksheetsName.setText(worksheet.mWorksheetName);
            }

            // There are four cases: a level named "None" (any case) shows the created-by-you label
            // and any other level shows its own name; the formatted date is added after two spaces
            // for "None" and after three spaces for other levels.
            if (worksheet.mSharedDate == null) {
                if (worksheet.worksheetLevel.name().equalsIgnoreCase("None")) {
                    mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(R.string.text_label_created_by_you);
                } else {
                    mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(worksheet.worksheetLevel.name());
                }
            } else {
                if (worksheet.worksheetLevel.name().equalsIgnoreCase("None")) {
                    mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(String.format("Created by you  %s", formatter.format(worksheet.mSharedDate)));
                } else {
                    mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(String.format("%s   %s", worksheet.worksheetLevel.name(), formatter.format(worksheet.mSharedDate)));
                }
            }

            // The tag is the bind position, which the shared listener uses to index the data list.
            llBaseLayout.setTag(position);
            llBaseLayout.setOnClickListener(clickListener);
        }
    }

    /*
     * Loading ViewHolder
     * */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }

        void configureView() {
            progressBar.setIndeterminate(true);
        }
    }
}
