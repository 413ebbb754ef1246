/*
 * Feeds a RecyclerView with one header row for the video being played, then one row per entry in
 * moreVideoDetails. getItemViewType picks a layout resource id by position, with position 0 as the
 * header. onCreateViewHolder turns that id into the matching holder, and the bind methods map a
 * position back to a list index by subtracting headerViewCount. Callbacks given to the constructor
 * are handed to each holder when it is created, and the public vars are only read at bind time, so
 * changes to them appear only after the affected rows are rebound.
 */
package com.lanrodor.prime.video.parent.player.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.adapter.viewholder.PlayerHeaderViewHolder
import com.lanrodor.prime.video.parent.player.adapter.viewholder.VideoViewHolder

class VideoPlayerAdapter(
    val context: Context,
    var moreVideoDetails: List<VideoDetails>,
    var playingVideoDetails: VideoDetails,
    private val onVideoItemClicked: (position: Int) -> Unit,
    private val onBookmarkVideoClicked: (videoDetails: VideoDetails) -> Unit,
    private val onRatingChanged: (videoDetails: VideoDetails, rating: Float) -> Unit,
    private val onSolveWorksheetClicked: () -> Unit,
    var worksheetStatus: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The view type is a layout resource id, so the values returned by getItemViewType pick
        // the holder directly; any other value throws.
        when (viewType) {
            R.layout.item_player_header -> {
                return PlayerHeaderViewHolder.create(
                    parent,
                    context,
                    onBookmarkVideoClicked,
                    onRatingChanged,
                    onSolveWorksheetClicked
                )
            }
            R.layout.item_video_view -> {
                return VideoViewHolder.create(
                    parent,
                    context,
                    onVideoItemClicked
                )
            }
            else -> throw IllegalArgumentException("unknown view type")
        }


    }

    /**
     * Example: three related videos give 4 rows, and an empty list still gives 1 row for the
     * header.
     */
    override fun getItemCount(): Int = moreVideoDetails.size + headerViewCount

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            R.layout.item_player_header -> {
                val headerHolder: PlayerHeaderViewHolder = holder as PlayerHeaderViewHolder
                headerHolder.bindTo(playingVideoDetails, worksheetStatus)
            }
            R.layout.item_video_view -> {
                val videoHolder: VideoViewHolder = holder as VideoViewHolder
                // Position 1 maps to index 0; position 0 never reaches this branch because it is
                // always the header type.
                videoHolder.bindTo(moreVideoDetails[position - headerViewCount])
            }
        }
    }

    /**
     * RecyclerView calls this overload. Empty payloads mean a full rebind, while non-empty ones
     * let the header apply only the changed values.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            R.layout.item_player_header -> {
                val headerHolder: PlayerHeaderViewHolder = holder as PlayerHeaderViewHolder
                if (payloads.isEmpty()) {
                    headerHolder.bindTo(playingVideoDetails,worksheetStatus)
                } else {
                    headerHolder.partialBindTo(payloads)
                }
            }
            R.layout.item_video_view -> {
                val videoHolder: VideoViewHolder = holder as VideoViewHolder
                // Video rows ignore payloads and are always fully rebound.
                videoHolder.bindTo(moreVideoDetails[position - headerViewCount])
            }
        }
    }


    /**
     * Turns an adapter position, such as one reported by a row click, into a list index; position
     * 0 gives index -1 and throws IndexOutOfBoundsException.
     */
    fun getVideoDetails(position: Int): VideoDetails {
        return moreVideoDetails[position - headerViewCount]
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.item_player_header
        } else {
            R.layout.item_video_view
        }
    }

    /**
     * Every position offset above depends on this being 1, matching getItemViewType treating only
     * position 0 as the header.
     */
    private val headerViewCount: Int
        get() = 1
}
