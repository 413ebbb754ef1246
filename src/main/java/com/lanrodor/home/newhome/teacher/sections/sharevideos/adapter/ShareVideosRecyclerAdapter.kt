/*
 * Feeds a list of VideoDetails into a RecyclerView, building each row through
 * ShareVideosViewHolder.create and passing the two click callbacks on to it. The callbacks receive
 * only the row position. setData replaces the whole list and redraws every row, and getItem maps
 * that position back to its video.
 */
package com.lanrodor.home.newhome.teacher.sections.sharevideos.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

class ShareVideosRecyclerAdapter(
    private var videos: List<VideoDetails>,
    private val onVideoClicked: (position: Int) -> Unit,
    private val onShareClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<ShareVideosViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareVideosViewHolder {
        return ShareVideosViewHolder.create(parent, parent.context, onVideoClicked, onShareClicked)
    }

    override fun onBindViewHolder(holder: ShareVideosViewHolder, position: Int) {
        holder.bindTo(videos[position])
    }

    override fun getItemCount(): Int = videos.size

    fun setData(videos: List<VideoDetails>) {
        this.videos = videos
        notifyDataSetChanged()
    }

    fun getItem(position: Int): VideoDetails = videos[position]
}
