/*
 * Shows one related-video row with a title, a description, either a watched label or the length,
 * and a thumbnail loaded through GlideUtility with ic_play passed along. The click listener set
 * once in init reports the holder's adapter position at click time. The owner can turn that
 * position into a video with the adapter's getVideoDetails, which subtracts the header row. create
 * inflates item_video_view for the adapter.
 */
package com.lanrodor.prime.video.parent.player.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

class VideoViewHolder(
    view: View,
    private val context: Context,
    private val onVideoItemClicked: (position: Int) -> Unit
) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

    init {
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseVideoView).setOnClickListener {
            // adapterPosition is read when the click happens, so it follows moved rows; it can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or laid out.
            onVideoItemClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(videoDetails: VideoDetails) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = videoDetails.videoTitle
        itemView.findViewById<TextView>(R.id.tvDescription).text = videoDetails.description
        // A watched video shows the watched string in the duration slot in place of its length.
        if (videoDetails.isWatched)
            itemView.findViewById<TextView>(R.id.tvDuration).text =
                context.getString(R.string.strWatchedText)
        else
            itemView.findViewById<TextView>(R.id.tvDuration).text = videoDetails.getLength()
        GlideUtility.loadFromImage(
            context,
            videoDetails.getVideoThumbURL(),
            R.drawable.ic_play,
            itemView.findViewById<ImageView>(R.id.ivVideoThumb)
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onVideoItemClicked: (position: Int) -> Unit
        ): VideoViewHolder {
            // The parent's context inflates the view, while the context argument is kept for
            // string lookup and image loading in bindTo.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_view, parent, false)
            return VideoViewHolder(
                view,
                context,
                onVideoItemClicked
            )
        }
    }
}
