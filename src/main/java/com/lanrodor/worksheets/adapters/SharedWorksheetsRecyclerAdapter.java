/*
 * Shows a list of worksheets that can end in a loading row, where a null entry in the list stands
 * for that loading row. getItemViewType maps null entries to a spinner row and all other entries
 * to a worksheet row, so addLoaderItem and removeLoaderItem turn the footer on and off by editing
 * the list. That list is the object the caller passed to setData, so those edits change the
 * caller's list too. Worksheet rows show class, subject, topic, an optional name, board, an
 * optional level and the publish date, and pass taps to the caller's listener with the position in
 * the tag.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.entity.Worksheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SharedWorksheetsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final String DATE_FORMAT = "dd MMM yyyy";
    private final Context context;
    private final View.OnClickListener clickListener;
    private List<Worksheet> sharedWorksheets;
    private View v;

    public SharedWorksheetsRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type yields null, but getItemViewType only returns these two.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shared_worksheets, parent, false);
                return new ViewHolder(v1);

            case VIEW_TYPE_LOADING:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
                return new LoadingViewHolder(v);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).findViews();
            ((ViewHolder) holder).setViews(position);
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).configureView();
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return sharedWorksheets == null ? 0 : sharedWorksheets.size();
    }

    /**
     * Removes whatever the last element is, so it should only be called while the null loader is
     * at the end. The RecyclerView is not notified, so the caller must notify it. Exceptions, such
     * as those from an empty or unset list, are printed and then ignored.
     */
    public void removeLoaderItem() {
        try {
            sharedWorksheets.remove(sharedWorksheets.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the null marker. The list must already be set and modifiable, and the caller must
     * notify the RecyclerView of the insert.
     */
    public void addLoaderItem() {
        sharedWorksheets.add(null);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loader marker.
        return sharedWorksheets.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public List<Worksheet> getData() {
        // When no list is set, a fresh empty list is returned, so changes made to it never reach
        // the adapter.
        return sharedWorksheets == null ? new ArrayList<>() : sharedWorksheets;
    }

    public void setData(List<Worksheet> worksheets) {
        this.sharedWorksheets = worksheets;
        notifyDataSetChanged();
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        void configureView() {
            progressBar.setIndeterminate(true);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private MaterialTextView mMaterialTextViewRowSharedWorksheetsClassStandardSubject;
        private MaterialTextView mMaterialTextViewRowSharedWorksheetsTopic;
        private MaterialTextView mMaterialTextViewRowSharedWorksheetsName;
        private MaterialTextView mMaterialTextViewRowSharedWorksheetsBoardLevelDate;
        private ConstraintLayout llBaseLayout;


        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        // Find Views from XML Layout
        private void findViews() {
            llBaseLayout = view.findViewById(R.id.ll_base_layout);
            mMaterialTextViewRowSharedWorksheetsClassStandardSubject = view.findViewById(R.id.materialTextViewRowSharedWorksheetsClassStandardSubject);
            mMaterialTextViewRowSharedWorksheetsTopic = view.findViewById(R.id.materialTextViewRowSharedWorksheetsTopic);
            mMaterialTextViewRowSharedWorksheetsName = view.findViewById(R.id.materialTextViewRowSharedWorksheetsName);
            mMaterialTextViewRowSharedWorksheetsBoardLevelDate = view.findViewById(R.id.materialTextViewRowSharedWorksheetsBoardLevelDate);
        }

        private void setViews(int position) {
            Worksheet worksheet = sharedWorksheets.get(position);
            // A new formatter is built on each bind. Its pattern gives a two-digit day, a short
            // month name in the default locale and a four-digit year, all computed in UTC rather
            // than the device time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            String classText = "Class";
            mMaterialTextViewRowSharedWorksheetsClassStandardSubject.setText(String.format("%s: %s - %s", classText, worksheet.standard, worksheet.subject));
            mMaterialTextViewRowSharedWorksheetsTopic.setText(worksheet.topic);
            // Visibility is set in both branches because a recycled holder may still be hidden
            // from an earlier row that had no name.
            if (worksheet.worksheetName == null) {
                mMaterialTextViewRowSharedWorksheetsName.setVisibility(View.GONE);
            } else {
                mMaterialTextViewRowSharedWorksheetsName.setVisibility(View.VISIBLE);
                mMaterialTextViewRowSharedWorksheetsName.setText(worksheet.worksheetName);
            }
            // An empty level leaves that part out, and the parts are separated by four spaces.
            // worksheetLevel and its value must be non-null here.
            if (worksheet.worksheetLevel.value.isEmpty()) {
                mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(String.format("%s    %s", worksheet.board, sdf.format(worksheet.publishDate)));
            } else {
                mMaterialTextViewRowSharedWorksheetsBoardLevelDate.setText(String.format("%s    %s    %s", worksheet.board, worksheet.worksheetLevel.value, sdf.format(worksheet.publishDate)));
            }

            // The tag holds the position at bind time, and the caller's listener reads it from the
            // tapped view.
            llBaseLayout.setTag(position);
            llBaseLayout.setOnClickListener(clickListener);
        }
    }
}
