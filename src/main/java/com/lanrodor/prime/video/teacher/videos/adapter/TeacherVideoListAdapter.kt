/*
 * Shows a paged list of videos and, whenever the network state is non-null and not LOADED, one
 * extra status row after the last video. All three view callbacks branch on the same two layout
 * ids, so the view type doubles as the layout to inflate. setNetworkState stores the new state and
 * tells the RecyclerView to insert, remove or refresh that trailing row. Click callbacks receive
 * adapter positions, which callers can map back to items through getVideoDetails.
 */
package com.lanrodor.prime.video.teacher.videos.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.videos.adapter.viewholder.TeacherVideoTutorialViewHolder
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.adapter.NetworkStateViewHolder

class TeacherVideoListAdapter(
    private val context: Context,
    private val retryCallback: () -> Unit,
    private val onVideoItemClicked: ((Int) -> Unit),
    private val onViewVideoSharedGroupsClicked: ((Int) -> Unit)
) : PagedListAdapter<VideoDetails, RecyclerView.ViewHolder>(videoDiffCallback) {
    var subtopic: String? = null
    /**
     * Both null and LOADED mean no status row is shown.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item__teacher_shared_video_view -> TeacherVideoTutorialViewHolder.create(
                parent,
                context,
                onVideoItemClicked,
                onViewVideoSharedGroupsClicked
            )
            R.layout.item_network_state -> NetworkStateViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    override fun getItemViewType(position: Int): Int {
        // The status row is always the final position: with 10 videos and an extra row, itemCount
        // is 11 and position 10 gets the status layout.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state
        } else {
            R.layout.item__teacher_shared_video_view
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item__teacher_shared_video_view -> (holder as TeacherVideoTutorialViewHolder).bindTo(
                getItem(position)!!
            )
            R.layout.item_network_state -> (holder as NetworkStateViewHolder).bindTo(networkState)
        }
    }

    /**
     * Returns the paged item at an adapter position, which may be null.
     */
    fun getVideoDetails(position: Int): VideoDetails? {
        return getItem(position)
    }

    override fun getItemCount(): Int {
        // Adds one for the trailing status row when hasExtraRow is true.
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        // While the current list is null or empty, the new state is not stored and nothing is
        // notified.
        if (currentList != null) {
            if (currentList!!.size != 0) {
                val previousState = this.networkState
                // The old row flag is captured before the state changes so the two can be
                // compared.
                val previousExtraRow = hasExtraRow()
                this.networkState = newNetworkState
                val hasExtraRow = hasExtraRow()
                if (previousExtraRow != hasExtraRow) {
                    if (previousExtraRow) {
                        // super.getItemCount() is the index of the status row: with 10 videos the
                        // row sat at position 10.
                        notifyItemRemoved(super.getItemCount())
                    } else {
                        notifyItemInserted(super.getItemCount())
                    }
                } else if (hasExtraRow && previousState !== newNetworkState) {
                    notifyItemChanged(itemCount - 1)
                }
            }
        }
    }

    companion object {
        /**
         * Rows match by id, and contents count as unchanged only when the two VideoDetails are
         * equal.
         */
        val videoDiffCallback = object : DiffUtil.ItemCallback<VideoDetails>() {
            override fun areItemsTheSame(oldItem: VideoDetails, newItem: VideoDetails) =
                    oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: VideoDetails, newItem: VideoDetails) =
                    oldItem == newItem
        }
    }
}
