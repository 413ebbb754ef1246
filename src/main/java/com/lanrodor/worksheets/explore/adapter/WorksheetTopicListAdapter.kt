/*
 * Shows worksheet topics as cards with each topic's name and its total and shared worksheet
 * counts. Rows are bound from dataSet and store their position as a tag. A click returns that
 * position, which getTopicData maps back to a WorksheetTopic.
 */
package com.lanrodor.worksheets.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.worksheets.explore.WorksheetTopic

class WorksheetTopicListAdapter(
        private var dataSet: MutableList<WorksheetTopic>,
        private val recyclerItemSelectionListener: RecyclerItemSelectionListener
) : RecyclerView.Adapter<WorksheetTopicListAdapter.ViewHolder>() {

    /**
     * Replaces the list reference instead of appending, and sends no notification, so the caller
     * must notify the adapter. Later calls to getItemCount and getTopicData read the new list.
     */
    fun addData(topicData: MutableList<WorksheetTopic>) {
        dataSet = topicData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_worksheet_topic_list, parent, false)
        return ViewHolder(v, recyclerItemSelectionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topic = dataSet[position]
        holder.tv_topic_name.text = topic.topic
        holder.cv_worksheet_topic_list.tag = position
        // A topic with totalWorksheetCount 5 and sharedWorksheetCount 2 shows "5 Worksheets" and
        // "2 Shared".
        holder.tv_number_of_worksheets.text = String.format(topic.totalWorksheetCount.toString() + " Worksheets")
        holder.tv_number_of_shared_worksheets.text = String.format(topic.sharedWorksheetCount.toString() + " Shared")
    }

    class ViewHolder(v: View, recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.ViewHolder(v) {
        val tv_topic_name: TextView = v.findViewById(R.id.tv_topic_name)
        val cv_worksheet_topic_list: CardView = v.findViewById(R.id.cv_worksheet_topic_list)
        val tv_number_of_worksheets: TextView = v.findViewById(R.id.tv_number_of_worksheets)
        val tv_number_of_shared_worksheets: TextView = v.findViewById(R.id.tv_number_of_shared_worksheets)
        init {
            // The row view's tag, cast to Int, is the position the listener receives.
            v.setOnClickListener { recyclerItemSelectionListener.onRecyclerItemSelected(v.tag as Int) }
        }
    }

    override fun getItemCount(): Int = dataSet.size

    fun getTopicData(position: Int): WorksheetTopic = dataSet[position]
}
