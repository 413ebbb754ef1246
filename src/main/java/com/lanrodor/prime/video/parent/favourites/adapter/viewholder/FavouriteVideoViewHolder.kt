/*
 * Shows one favourite video in a RecyclerView row and passes taps back to the list's owner. create
 * inflates the row layout and builds the holder, and init wires the tap once per holder. bindTo
 * refills the same views each time the holder is reused for another video.
 */
package com.lanrodor.prime.video.parent.favourites.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import kotlinx.android.synthetic.main.item_video_view.view.*

class FavouriteVideoViewHolder(
    view: View, private val context: Context, private val onVideoItemClicked: (pos: Int) -> Unit
) :
    RecyclerView.ViewHolder(view) {


    companion object {

        fun create(
            parent: ViewGroup, context: Context,
            onVideoItemClicked: (pos: Int) -> Unit
        ): FavouriteVideoViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)
            return FavouriteVideoViewHolder(view, context, onVideoItemClicked)

        }


    }

    init {

        // The listener is set once here, not in bindTo, so it reads adapterPosition at tap time
        // and reports the row's current position even after items move.
        itemView.cvBaseVideoView.setOnClickListener {
            onVideoItemClicked(adapterPosition)
        }

    }


    fun bindTo(videoDetails: VideoDetails) {
        itemView.tvTitle.text = videoDetails.videoTitle
        itemView.tvDescription.text = videoDetails.description
        if (videoDetails.isWatched) {
            // A watched video shows the watched label in place of its length.
            itemView.tvDuration.text = context.getString(R.string.strWatchedText)
        } else {
            itemView.tvDuration.text = videoDetails.getLength()
        }
        GlideUtility.loadFromImage(
            context,
            videoDetails.getVideoThumbURL(),
            R.drawable.ic_play,
            itemView.ivVideoThumb
        )

    }

}
