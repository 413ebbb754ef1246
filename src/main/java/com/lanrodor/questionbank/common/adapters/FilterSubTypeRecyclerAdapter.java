/*
 * Drives the value list of a filter dialog. setDataAndFilter replaces both the values and the
 * applied filters, then rebinds every row. Rows are TextViews built in code that share one click
 * listener. onBindViewHolder stores each row's position as its tag and picks a checked or
 * unchecked checkbox icon. A listener can map that tag back to a value through getDataSet.
 */
package com.lanrodor.questionbank.common.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of the selected filter type, one TextView row each, checked when the value is among the
 * applied filters. Taps go to the given listener with the row position as the view tag.
 */
public class FilterSubTypeRecyclerAdapter extends RecyclerView.Adapter<FilterSubTypeRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<String> dataSet = new ArrayList<>();
    /**
     * Null means no value is shown as checked.
     */
    private List<String> appliedFilters;

    public FilterSubTypeRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setDataAndFilter(List<String> dataSet, List<String> appliedFilters) {
        // A null list becomes empty, so getItemCount and binding never meet null.
        this.dataSet = dataSet != null ? dataSet : new ArrayList<>();
        this.appliedFilters = appliedFilters;
        notifyDataSetChanged();
    }

    public List<String> getDataSet() {
        return dataSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setId(R.id.tv_sub_type_filter_dialog_fragment);
        // Converts 16dp to pixels; for example, 48 at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setCompoundDrawablePadding(padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // One listener serves all rows and is set once per view; the tag written in bind tells the
        // rows apart.
        textView.setOnClickListener(clickListener);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String value = dataSet.get(position);
        // Set on every bind because a recycled view moves between positions.
        holder.textView.setTag(position);
        holder.textView.setText(value);
        // Matching uses String equality, so a value listed twice is checked in both rows.
        boolean checked = appliedFilters != null && appliedFilters.contains(value);
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(checked
                ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
