/*
 * Shows a numbered list of worksheets in a RecyclerView and reports taps by adapter position.
 * onCreateViewHolder inflates a row and sets its click listener once, and onBindViewHolder fills
 * the row from dataSet and stores the position as a tag, which the listener passes to
 * recyclerItemSelectionListener. addData appends to the same list that getItemCount and
 * getWorksheet read, so a reported position maps back to a worksheet through getWorksheet.
 */
package com.lanrodor.global.worksheets.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.global.worksheets.entity.GlobalWorksheet

class GlobalTopicWiseWorksheetListAdapter(private var dataSet: MutableList<GlobalWorksheet>, private val recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.Adapter<GlobalTopicWiseWorksheetListAdapter.ViewHolder>() {

    /**
     * Appends in place, and a null or empty list leaves dataSet untouched; no notify call is made
     * here.
     */
    fun addData(worksheets: List<GlobalWorksheet>?) {

        if (worksheets != null && !worksheets.isEmpty()) {
            dataSet.addAll(worksheets)
        }
    }

    class ViewHolder(v: View, recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.ViewHolder(v) {

        val tv_worksheet_id: TextView = itemView.findViewById(R.id.tv_worksheet_id)
        val tv_board: TextView = itemView.findViewById(R.id.tv_board)
        val tv_standard: TextView = itemView.findViewById(R.id.tv_standard)
        val tv_level: TextView = itemView.findViewById(R.id.tv_level)
        val tv_shared_with_number: TextView = itemView.findViewById(R.id.tv_shared_with_number)
        val cv_topic_wise_worksheet_list: CardView = itemView.findViewById(R.id.cv_topic_wise_worksheet_list)
        val ll_shared_with: LinearLayout = itemView.findViewById(R.id.ll_shared_with)

        init {
            // The view's tag holds the adapter position set in onBindViewHolder
            v.setOnClickListener {
                recyclerItemSelectionListener.onRecyclerItemSelected(v.tag as Int)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_topic_wise_worksheet_list, parent, false)

        return ViewHolder(v, recyclerItemSelectionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val worksheet = dataSet[position]
        // Numbering is 1-based from the position, so position 0 with title Algebra shows "1.
        // Algebra".
        holder.tv_worksheet_id.text = (position + 1).toString() + ". " + worksheet.worksheetTitle
        holder.tv_board.visibility = View.GONE
        holder.tv_standard.visibility = View.GONE
        // worksheetLevel must be non-null, because the !! throws even though this view is hidden
        // just below.
        holder.tv_level.text = worksheet.worksheetLevel!!.name
        holder.tv_level.visibility = View.GONE
        // Reset before the check, because a recycled holder may still show the share row from an
        // earlier item; INVISIBLE keeps the row's layout space.
        holder.ll_shared_with.visibility = View.INVISIBLE
        if (worksheet.shareCount >= 1) {
            holder.ll_shared_with.visibility = View.VISIBLE
            // A shareCount of 3 gives "3 groups", and 0 leaves the share row invisible.
            holder.tv_shared_with_number.text = String.format(worksheet.shareCount.toString() + " groups")
        }

        // Set on every bind so a reused holder carries its current position.
        holder.cv_topic_wise_worksheet_list.tag = position
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * A position outside dataSet throws IndexOutOfBoundsException.
     */
    fun getWorksheet(position: Int): GlobalWorksheet {
        return dataSet[position]
    }
}
