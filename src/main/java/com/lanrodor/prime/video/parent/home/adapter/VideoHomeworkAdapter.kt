/*
 * Shows video homework items grouped under date separator rows, with an optional trailing
 * network-state row. postData appends incoming items to the held list and puts a synthetic
 * separator item before the first item of each date not already in dateHeaders, then redraws
 * everything. getItemViewType picks a layout id per position, and onCreateViewHolder and
 * onBindViewHolder switch on that id. setNetworkState adds, removes or refreshes the trailing row
 * with targeted notifications.
 */
package com.lanrodor.prime.video.parent.home.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoHomework
import com.lanrodor.prime.video.parent.home.adapter.viewholder.VideoHomeworkSeparatorViewHolder
import com.lanrodor.prime.video.parent.home.adapter.viewholder.VideoHomeworkViewHolder
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.adapter.NetworkStateViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoHomeworkAdapter(
    private val context: Context,
    private var videoHomeworkList: MutableList<VideoHomework>,
    private val retryCallback: () -> Unit,
    private val onVideoHomeworkClicked: (position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null or LOADED means no trailing row. Any other state adds one row after the list.
     */
    private var networkState: NetworkState? = null

    /**
     * Kept across postData calls, so a date that already has a separator gets no second one. If
     * the list is emptied through getData while this set is kept, later items for those dates
     * appear without a separator.
     */
    var dateHeaders: MutableSet<String> = mutableSetOf()

    /**
     * viewType is the layout resource id returned by getItemViewType. Any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_network_state -> NetworkStateViewHolder.create(
                parent,
                retryCallback
            )
            R.layout.item_video_homework -> VideoHomeworkViewHolder.create(
                parent,
                context,
                onVideoHomeworkClicked
            )
            R.layout.item_video_homework_separator -> VideoHomeworkSeparatorViewHolder.create(
                parent,
                context
            )
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 list entries (separators included) while loading gives a count of 6.
        return videoHomeworkList.size + if (hasExtraRow()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_video_homework -> (holder as VideoHomeworkViewHolder).bindTo(
                getItem(
                    position
                )
            )
            R.layout.item_video_homework_separator -> (holder as VideoHomeworkSeparatorViewHolder).bindTo(
                getItem(
                    position
                )
            )
            R.layout.item_network_state -> (holder as NetworkStateViewHolder).bindTo(
                networkState
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The state row is always the last position. It is checked first because getItem at that
        // index would be out of range.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state
        } else {
            if (isSeparator(getItem(position))) {
                R.layout.item_video_homework_separator
            } else {
                R.layout.item_video_homework
            }
        }
    }

    fun getData(): MutableList<VideoHomework> {
        return videoHomeworkList
    }

    /**
     * This appends rather than replaces: includeHeaderAndSetData adds to the existing list.
     */
    fun postData(videoHomeworkList: List<VideoHomework>) {
        includeHeaderAndSetData(videoHomeworkList)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): VideoHomework {
        return videoHomeworkList[position]
    }

    private fun hasExtraRow(): Boolean {
        val currentNetworkState = networkState
        return currentNetworkState != NetworkState.LOADED && currentNetworkState != null
    }

    private fun isSeparator(videoHomework: VideoHomework?): Boolean {
        // The sentinel id is what marks a row as a separator. A real item carrying that id would
        // also be drawn as one.
        return videoHomework?.videoAssignmentId == Constants.SEPARATOR_VIDEO_ASSIGNMENT_ID
    }

    private fun includeHeaderAndSetData(videoHomeworkList: List<VideoHomework>) {
        for (videoHomework in videoHomeworkList) {
            // A null shareDate fails the !! in getFormattedDate with a NullPointerException.
            val formattedDate = getFormattedDate(videoHomework.shareDate?.toLong())
            if (formattedDate !in dateHeaders) {
                dateHeaders.add(formattedDate)
                // Separator row labelled with the date without its trailing ", yyyy"
                val separator = VideoHomework(
                    0,
                    null,
                    0,
                    0,
                    formattedDate.substring(0, formattedDate.length - 6),
                    Constants.SEPARATOR_VIDEO_ASSIGNMENT_ID,
                    null
                )
                this.videoHomeworkList.add(separator)
            }
            this.videoHomeworkList.add(videoHomework)
        }
    }

    /**
     * Treats the value as epoch milliseconds. The formatter and uppercase both use the default
     * locale, and the formatter uses the default time zone, so grouping follows the device's
     * calendar day.
     */
    private fun getFormattedDate(date: Long?) =
        SimpleDateFormat("E, dd MMM, yyyy").format(Date(date!!)).uppercase(
            Locale.getDefault()
        )

    object Constants {
        // Sentinel id stored in separator items so they can be recognised by getItemViewType.
        val SEPARATOR_VIDEO_ASSIGNMENT_ID = -10
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        // With an empty list the new state is ignored entirely and networkState is left unchanged,
        // so no state row shows before data arrives.
        if (videoHomeworkList == null || videoHomeworkList.size == 0) {
            return
        }
        val previousNetworkState = networkState
        val wasExtraRow = hasExtraRow()
        networkState = newNetworkState
        val isExtraRow = hasExtraRow()
        if (wasExtraRow != isExtraRow) {
            if (wasExtraRow) {
                // hasExtraRow is already false here, so itemCount equals the old last index. For
                // example, 5 items: the count drops from 6 to 5, and index 5 is removed.
                notifyItemRemoved(itemCount)
            } else {
                // The count now includes the new row, so its index is itemCount - 1. For example,
                // with 5 items the count is 6 and the row is at index 5.
                notifyItemInserted(itemCount - 1)
            }
        } else if (isExtraRow && previousNetworkState !== newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

}
