/*
 * Shows a list of TopicDetails in a RecyclerView by creating a TopicViewHolder per row and binding
 * it to the topic at that position. setTopicList replaces the list as a whole. Row taps pass the
 * holder's adapter position to the supplied callback, which can turn it back into a topic with
 * getTopicDetail.
 */
package com.lanrodor.prime.video.parent.subject.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.video.parent.common.entity.TopicDetails
import com.lanrodor.prime.video.parent.subject.adapter.viewholder.TopicViewHolder

class TopicListAdapter(
    private val context: Context,
    private var topicList: List<TopicDetails>,
    private val onVideoItemClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<TopicViewHolder>() {

    /**
     * Swaps the entire list and redraws every row, because no diff is computed between the old
     * list and the new one.
     */
    fun setTopicList(topicList: List<TopicDetails>) {
        this.topicList = topicList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder.create(
            parent,
            parent.context,
            onVideoItemClicked
        )
    }

    override fun getItemCount(): Int = topicList.size

    fun getTopicDetail(position: Int) = topicList[position]

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topicDetail = topicList[position]
        holder.bindTo(topicDetail)
    }

}
