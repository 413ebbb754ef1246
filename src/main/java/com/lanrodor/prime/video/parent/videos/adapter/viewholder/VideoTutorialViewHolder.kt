/*
 * Binds one video entry into a list row and reports taps on the row back by position. The
 * companion create inflates the row layout and builds the holder. The click listener is set once
 * in init, while bindTo runs for each item shown, so one holder is reused across different videos.
 */
package com.lanrodor.prime.video.parent.videos.adapter.viewholder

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

class VideoTutorialViewHolder(view: View, private val context: Context, private val onVideoItemClicked: (Int) -> Unit) : RecyclerView.ViewHolder (view){

    init {
        // The callback gets the holder's adapter position as it is at tap time, not at bind time.
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseVideoView).setOnClickListener { onVideoItemClicked(adapterPosition) }
    }

    fun bindTo(videoDetails: VideoDetails) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = videoDetails.videoTitle
        itemView.findViewById<TextView>(R.id.tvDescription).text = videoDetails.description
        // A watched video shows the watched label in the duration slot instead of its length.
        if (videoDetails.isWatched) {
            itemView.findViewById<TextView>(R.id.tvDuration).text = context.getString(R.string.strWatchedText)
        } else {
            itemView.findViewById<TextView>(R.id.tvDuration).text = videoDetails.getLength()
        }
        GlideUtility.loadFromImage(context, videoDetails.getVideoThumbURL(), R.drawable.ic_play, itemView.findViewById<ImageView>(R.id.ivVideoThumb))
    }

    companion object {
        fun create(parent: ViewGroup, context: Context, onVideoItemClicked: (Int) -> Unit): VideoTutorialViewHolder {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)
            return VideoTutorialViewHolder(view, context, onVideoItemClicked)
        }
    }
}
