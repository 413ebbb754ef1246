/*
 * Shows a paged list of shared videos. While the network state is neither null nor LOADED, an
 * extra footer row is added after the videos. getItemCount, getItemViewType and onBindViewHolder
 * all use hasExtraRow to decide whether the last position is that footer. setNetworkState sends
 * the narrowest RecyclerView notification for each change of state. Layout resource ids double as
 * view types.
 */
package com.lanrodor.prime.video.teacher.share.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.share.adapter.viewholder.SharedVideoViewHolder
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.adapter.NetworkStateViewHolder

class SharedVideoAdapter(
    private val context: Context,
    private val retryCallback: () -> Unit,
    private val onVideoItemClicked: (position: Int) -> Unit,
    private val onViewGroupsClicked: (position: Int) -> Unit
) : PagedListAdapter<VideoDetails, RecyclerView.ViewHolder>(VideoDiffCallback) {

    /**
     * A null value and LOADED both mean there is no footer row.
     */
    private var networkState: NetworkState? = null
    var subtopic: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            R.layout.item_network_state -> viewHolder =
                NetworkStateViewHolder.create(parent, retryCallback)
            R.layout.item_shared_video_view -> {
                viewHolder = SharedVideoViewHolder.create(
                    parent, context, onVideoItemClicked, onViewGroupsClicked
                )
            }
            else -> throw IllegalArgumentException("unknown view type")
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // For example, with 20 loaded videos and a non-LOADED state there are 21 rows, and the
        // footer sits at position 20.
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_network_state -> (holder as NetworkStateViewHolder).bindTo(networkState)
            R.layout.item_shared_video_view -> {
                val sharedVideoViewHolder = holder as SharedVideoViewHolder
                // Assumes the item at this position is already loaded, so a null item fails here.
                val videoDetails = getItem(position)!!
                sharedVideoViewHolder.bindTo(videoDetails)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Uses the padded itemCount, so the footer is always the very last position.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state
        } else {
            R.layout.item_shared_video_view
        }
    }

    fun getVideoDetails(position: Int) = getItem(position)

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    /**
     * If the paged list is absent or empty, the new state is ignored and not stored, so no footer
     * can appear before the first videos arrive.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        if (currentList != null) {
            if (currentList!!.size != 0) {
                val previousState = this.networkState
                val previousExtraRow =  hasExtraRow()
                this.networkState = newNetworkState
                val newExtraRow =  hasExtraRow()
                // Moving between showing and hiding the footer inserts or removes one row. The
                // footer's index equals super.getItemCount(), the number of videos. For example,
                // going from a loading state to LOADED with 20 videos removes row 20.
                if (previousExtraRow != newExtraRow) {
                    if (previousExtraRow) {
                        notifyItemRemoved(super.getItemCount())
                    } else {
                        notifyItemInserted(super.getItemCount())
                    }
                } else if (newExtraRow && previousState !== newNetworkState) {
                    notifyItemChanged(itemCount - 1)
                }
            }
        }
    }

    companion object {
        /**
         * Two videos count as the same item when their ids match. Their contents count as
         * unchanged when VideoDetails equality holds.
         */
        val VideoDiffCallback = object : DiffUtil.ItemCallback<VideoDetails>() {
            override fun areItemsTheSame(oldItem: VideoDetails, newItem: VideoDetails): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: VideoDetails,
                newItem: VideoDetails
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
