/*
 * Shows paged videos in a RecyclerView with VideoTutorialViewHolder rows, plus one status row at
 * the end while the load state is anything but LOADED. PagedListAdapter diffs incoming pages with
 * VideoDiffCallback, and setNetworkState inserts, removes or rebinds the status row. Layout
 * resource ids serve as view types. Video taps go to onVideoItemClicked, and the status row calls
 * retryCallback.
 */
package com.lanrodor.prime.video.parent.videos.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.videos.adapter.viewholder.VideoTutorialViewHolder
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.adapter.NetworkStateViewHolder

class VideoListAdapter(private val context: Context, private val retryCallback: () -> Unit, private val onVideoItemClicked: (Int) -> Unit) :
    PagedListAdapter<VideoDetails, RecyclerView.ViewHolder>(VideoDiffCallback) {

    /**
     * Null until setNetworkState is first called; both null and LOADED mean no status row is
     * shown.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.item_video_view -> VideoTutorialViewHolder.create(parent, context, onVideoItemClicked)
        R.layout.item_network_state -> NetworkStateViewHolder.create(parent, retryCallback)
        else -> throw IllegalArgumentException("unknown view type")
    }

    override fun getItemCount(): Int {
        // Adds one to the loaded-video count while the status row shows; for example, 10 videos
        // give 11, and position 10 is the status row.
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_video_view -> (holder as VideoTutorialViewHolder).bindTo(getItem(position)!!)
            R.layout.item_network_state -> (holder as NetworkStateViewHolder).bindTo(networkState)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the status row, so video positions line up with getItem
        // indexes.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state
        } else {
            R.layout.item_video_view
        }
    }

    fun getVideoDetails(position: Int): VideoDetails? = getItem(position)

    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = networkState
        val hadExtraRow = hasExtraRow()
        networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                // The status row's index is the video count, so with 10 videos, row 10 is removed
                // or inserted.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState !== newNetworkState) {
            // The row exists both before and after, so it is rebound only when a different state
            // object arrives.
            notifyItemChanged(itemCount - 1)
        }
    }

    companion object {
        val VideoDiffCallback = object : DiffUtil.ItemCallback<VideoDetails>() {
            override fun areItemsTheSame(oldItem: VideoDetails, newItem: VideoDetails): Boolean {
                // A matching id means the same video, so DiffUtil updates it in place instead of
                // removing and reinserting it; contents are then compared with equals.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: VideoDetails, newItem: VideoDetails): Boolean {
                return oldItem == newItem
            }
        }
    }
}
