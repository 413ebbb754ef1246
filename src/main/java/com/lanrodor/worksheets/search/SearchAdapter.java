/*
 * Binds a list of Worksheet items into row_worksheets rows for a RecyclerView. Each holder fills
 * the subject, topic, optional subtopic, board, standard and level. A row tap first reports the
 * position to the selection listener and then logs an analytics event. The adapter keeps a
 * reference to the caller's list rather than copying it.
 */
package com.lanrodor.worksheets.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.WorksheetViewHolder> {
    /**
     * Must not be null, since getItemCount calls size(). addData and clearData change this list in
     * place, so it must be mutable.
     */
    List<Worksheet> worksheets;
    RecyclerItemSelectionListener recyclerItemSelectionListener;
    Context context;

    public SearchAdapter(Context context, List<Worksheet> worksheets,
                         RecyclerItemSelectionListener recyclerItemSelectionListener) {
        this.worksheets = worksheets;
        this.recyclerItemSelectionListener = recyclerItemSelectionListener;
        this.context = context;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter so that RecyclerView
     * redraws, because none of these data methods do so.
     */
    public void setData(List<Worksheet> worksheets) {
        this.worksheets = worksheets;
    }

    public void addData(List<Worksheet> worksheets) {
        this.worksheets.addAll(worksheets);
    }

    public void clearData() {
        this.worksheets.clear();
    }

    public Worksheet getWorksheet(int position) {
        return this.worksheets.get(position);
    }

    @Override
    public WorksheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_worksheets, parent, false);
        return new WorksheetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WorksheetViewHolder holder, int position) {
        holder.configureViewHolder(getWorksheet(position));
    }

    @Override
    public int getItemCount() {
        return worksheets.size();
    }

    class WorksheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvSubject;
        private final TextView tvTopic;
        private final TextView tvSubtopic;
        private final TextView tvBoard;
        private final TextView tvStandard;
        private final TextView tvLevel;
        private final LinearLayout llRow;

        public WorksheetViewHolder(View itemView) {
            super(itemView);
            this.tvSubject = itemView.findViewById(R.id.tv_subject);
            this.tvTopic = itemView.findViewById(R.id.tv_topic);
            this.tvSubtopic = itemView.findViewById(R.id.tv_subtopic);
            this.tvBoard = itemView.findViewById(R.id.tv_board);
            this.tvStandard = itemView.findViewById(R.id.tv_standard);
            this.tvLevel = itemView.findViewById(R.id.tv_level);
            this.llRow = itemView.findViewById(R.id.ll_worksheet_row);
        }

        public void configureViewHolder(Worksheet worksheet) {
            // Subject, board and level value must be non-null because they are upper-cased. For
            // example, a subject of "maths" shows as "MATHS:".
            tvSubject.setText(worksheet.subject.toUpperCase() + ":");
            tvTopic.setText(worksheet.topic);
            // Visibility is set in both branches because holders are recycled, and a row reused
            // after a hidden subtopic must show it again.
            if (TextUtility.isEmpty(worksheet.subTopic)) {
                tvSubtopic.setVisibility(View.GONE);
            } else {
                tvSubtopic.setVisibility(View.VISIBLE);
                tvSubtopic.setText(worksheet.subTopic);
            }
            tvBoard.setText(worksheet.board.toUpperCase());
            // Prefixes the standard with the localized label and a space.
            tvStandard.setText(context.getString(R.string.txt_worksheet_std) + " " + worksheet.standard);
            tvLevel.setText(worksheet.worksheetLevel.value.toUpperCase());
            llRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position in the current layout, and the same position is used to look up
            // the worksheet for the analytics event that follows.
            recyclerItemSelectionListener.onRecyclerItemSelected(getLayoutPosition());

            Worksheet instruction = getWorksheet(getLayoutPosition());
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("board", instruction.board);
            properties.put("standard", instruction.standard);
            properties.put("subject", instruction.subject);
            properties.put("topic", instruction.topic);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ws_worksheet.getValue(), properties);
        }
    }
}
