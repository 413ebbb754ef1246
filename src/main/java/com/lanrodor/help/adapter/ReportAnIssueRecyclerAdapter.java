/*
 * Shows each issue string as a checkbox row whose checked state is read back from the public
 * checkedItemHolder, keyed by adapter position. The adapter only reads that array and never writes
 * it, so the caller's listener must record each toggle there for checks to survive scrolling.
 */
package com.lanrodor.help.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

import java.util.ArrayList;

public class ReportAnIssueRecyclerAdapter extends RecyclerView.Adapter<ReportAnIssueRecyclerAdapter.ViewHolder> {

    private final ArrayList<String> issues;
    /**
     * Public, and only read here; missing positions count as unchecked.
     */
    public SparseBooleanArray checkedItemHolder;
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CheckBox problem;
    private View line;


    public ReportAnIssueRecyclerAdapter(ArrayList<String> arrayOfErrors, CompoundButton.OnCheckedChangeListener listener) {
        this.issues = arrayOfErrors;
        this.checkedChangeListener = listener;
        this.checkedItemHolder = new SparseBooleanArray();
    }


    @Override
    public ReportAnIssueRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report_an_issue, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportAnIssueRecyclerAdapter.ViewHolder holder, int position) {
        problem = holder.rowView.findViewById(R.id.check_box_report_an_issue_fragment);
        // Detached first so the resets below on a recycled checkbox do not reach the caller's
        // listener as a user toggle.
        problem.setOnCheckedChangeListener(null);
        problem.setText(issues.get(position));
        // The tag joins text and position, e.g. "Login fails_2", so the shared listener can tell
        // rows apart.
        problem.setTag(issues.get(position) + "_" + position);
        // Reset to false first because a recycled view keeps the previous row's state; only
        // positions stored as true in checkedItemHolder become checked.
        problem.setChecked(false);
        if (checkedItemHolder.get(position))
            problem.setChecked(true);
        problem.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View rowView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            rowView = itemView;
        }

    }
}
