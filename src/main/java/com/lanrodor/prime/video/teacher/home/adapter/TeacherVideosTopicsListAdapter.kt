/*
 * Feeds a RecyclerView one row per SharedTopicVideo, and passes the onVideoItemClicked callback to
 * each view holder when it is created, so a row click reports its position. The list can be
 * replaced as a whole through setTopicList, and getTopicDetail lets the click handler map that
 * position back to its topic.
 */
package com.lanrodor.prime.video.teacher.home.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.prime.video.teacher.common.entity.SharedTopicVideo
import com.lanrodor.prime.video.teacher.home.adapter.viewholder.TeacherVideosTopicsViewHolder

class TeacherVideosTopicsListAdapter(
    private val context: Context,
    private var topicList: List<SharedTopicVideo>,
    private val onVideoItemClicked: (Int) -> Unit
) : RecyclerView.Adapter<TeacherVideosTopicsViewHolder>() {

    /**
     * Redraws every row, because no difference between the old and new lists is worked out.
     */
    fun setTopicList(topicList: List<SharedTopicVideo>) {
        this.topicList = topicList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherVideosTopicsViewHolder {
        return TeacherVideosTopicsViewHolder.create(parent, parent.context, onVideoItemClicked)
    }

    override fun getItemCount() = topicList.size

    fun getTopicDetail(position: Int) = topicList[position]

    override fun onBindViewHolder(holder: TeacherVideosTopicsViewHolder, position: Int) {
        holder.bindTo(topicList[position])
    }
}
