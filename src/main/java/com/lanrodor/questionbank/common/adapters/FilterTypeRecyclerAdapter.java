/*
 * Drives the filter type list of a filter dialog. setData replaces the names and rebinds every
 * row. Rows are TextViews built in code that share one click listener. onBindViewHolder tags each
 * row with its position, shows the row at the static selectedPosition bold on white, and shows the
 * rest normal on light grey. Whoever changes selectedPosition must notify the adapter for the new
 * highlight to appear.
 */
package com.lanrodor.questionbank.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
 * Filter type names, one TextView row each; the row at selectedPosition is highlighted. Taps go to
 * the given listener with the row position as the view tag.
 */
public class FilterTypeRecyclerAdapter extends RecyclerView.Adapter<FilterTypeRecyclerAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every instance of this adapter and outlives any one of them.
     */
    public static int selectedPosition = 0;
    public static int previousSelectedPosition = 0;

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<String> data = new ArrayList<>();

    public FilterTypeRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setData(List<String> data) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setId(R.id.tv_type_filter_dialog_fragment);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(clickListener);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Set on every bind because recycled views change position; the click listener reads it
        // back.
        holder.textView.setTag(position);
        holder.textView.setText(data.get(position));
        boolean selected = position == selectedPosition;
        holder.textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // rgb(238, 238, 238) is the light grey used for rows that are not selected.
        holder.textView.setBackgroundColor(selected ? Color.WHITE : Color.rgb(238, 238, 238));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
