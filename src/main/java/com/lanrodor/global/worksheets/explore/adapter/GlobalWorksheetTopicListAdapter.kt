/*
 * Lists worksheet topics with their total and shared worksheet counts and reports taps by adapter
 * position. Each holder's click listener is set once at creation and reads the position tag that
 * onBindViewHolder stores. addData swaps in a whole new list, and getItemCount, onBindViewHolder
 * and getTopicData all read whichever list is current.
 */
package com.lanrodor.global.worksheets.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.global.worksheets.explore.GlobalWorksheetTopic

class GlobalWorksheetTopicListAdapter(private var dataSet: List<GlobalWorksheetTopic>, private val recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.Adapter<GlobalWorksheetTopicListAdapter.ViewHolder>() {

    /**
     * Replaces the list reference instead of appending, so earlier topics are dropped; no notify
     * call is made here, so the visible rows change only when the adapter is refreshed.
     */
    fun addData(topicData: List<GlobalWorksheetTopic>) {
        dataSet = topicData
    }

    class ViewHolder(v: View, recyclerItemSelectionListener: RecyclerItemSelectionListener) : RecyclerView.ViewHolder(v) {

        val tv_topic_name: TextView = itemView.findViewById(R.id.tv_topic_name)

        val cv_worksheet_topic_list: CardView = itemView.findViewById(R.id.cv_worksheet_topic_list)
        val tv_number_of_worksheets: TextView = itemView.findViewById(R.id.tv_number_of_worksheets)
        val tv_number_of_shared_worksheets: TextView = itemView.findViewById(R.id.tv_number_of_shared_worksheets)


        init {
            // The view's tag holds the adapter position set in onBindViewHolder
            v.setOnClickListener {
                recyclerItemSelectionListener.onRecyclerItemSelected(v.tag as Int)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_worksheet_topic_list, parent, false)

        return ViewHolder(v, recyclerItemSelectionListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val topic = dataSet[position]
        holder.tv_topic_name.text = topic.topic

        // Tagging at bind time keeps the tag correct when a holder is reused for another position.
        holder.cv_worksheet_topic_list.tag = position

        // With totalWorksheetCount 12 and sharedWorksheetCount 5, the row shows "12 Worksheets"
        // and "5 Shared".
        holder.tv_number_of_worksheets.text = String.format(topic.totalWorksheetCount.toString() + " Worksheets")
        holder.tv_number_of_shared_worksheets.text = String.format(topic.sharedWorksheetCount.toString() + " Shared")

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Returns the topic at that position in the current list, and an out-of-range position throws.
     */
    fun getTopicData(position: Int): GlobalWorksheetTopic {
        return dataSet[position]

    }
}
