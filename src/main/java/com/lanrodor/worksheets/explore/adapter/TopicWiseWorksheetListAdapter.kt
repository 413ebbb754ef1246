/*
 * Shows worksheets as cards. Rows are inflated with the selection listener and filled from
 * dataSet, and each row's position is stored as a tag. A click reports that position to the
 * listener, which can pass it to getWorksheet to get the Worksheet.
 */
package com.lanrodor.worksheets.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.worksheets.entity.Worksheet

import java.util.Locale

class TopicWiseWorksheetListAdapter(
        private var dataSet: MutableList<Worksheet>,
        private val recyclerItemSelectionListener: RecyclerItemSelectionListener
) : RecyclerView.Adapter<TopicWiseWorksheetListAdapter.ViewHolder>() {

    /**
     * Appends to the current list and skips null or empty input. It sends no change notification,
     * so the caller must notify the adapter before new rows appear.
     */
    fun addData(worksheets: List<Worksheet>?) {
        if (!worksheets.isNullOrEmpty()) {
            dataSet.addAll(worksheets)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_topic_wise_worksheet_list, parent, false)
        return ViewHolder(v, recyclerItemSelectionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val worksheet = dataSet[position]
        // Numbering starts at 1, so position 0 with version 3 shows "1. 3".
        holder.tv_worksheet_id.text = String.format((position + 1).toString() + ". " + worksheet.version)
        holder.tv_board.text = worksheet.board.uppercase(Locale.getDefault())
        holder.tv_standard.text = String.format("Std: " + worksheet.standard)
        holder.tv_level.text = worksheet.worksheetLevel.name
        // Holders are recycled, so this reset comes first. Without it, a row with no shares could
        // keep the previous row's count. INVISIBLE keeps the space in the row.
        holder.ll_shared_with.visibility = View.INVISIBLE
        // A count of 1 or more shows the block, so 2 gives "2 groups", while 0 leaves it hidden.
        if (worksheet.shareCount >= 1) {
            holder.ll_shared_with.visibility = View.VISIBLE
            holder.tv_shared_with_number.text = String.format(worksheet.shareCount.toString() + " groups")
        }
        holder.cv_topic_wise_worksheet_list.tag = position
    }

    class ViewHolder(v: View, recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.ViewHolder(v) {
        val tv_worksheet_id: TextView = v.findViewById(R.id.tv_worksheet_id)
        val tv_board: TextView = v.findViewById(R.id.tv_board)
        val tv_standard: TextView = v.findViewById(R.id.tv_standard)
        val tv_level: TextView = v.findViewById(R.id.tv_level)
        val tv_shared_with_number: TextView = v.findViewById(R.id.tv_shared_with_number)
        val cv_topic_wise_worksheet_list: CardView = v.findViewById(R.id.cv_topic_wise_worksheet_list)
        val ll_shared_with: LinearLayout = v.findViewById(R.id.ll_shared_with)

        init {
            // A click casts the row view's tag to Int and passes it on as the selected position.
            v.setOnClickListener { recyclerItemSelectionListener.onRecyclerItemSelected(v.tag as Int) }
        }
    }

    override fun getItemCount(): Int = dataSet.size

    fun getWorksheet(position: Int): Worksheet = dataSet[position]

}
