/*
 * Shows one shared video as a RecyclerView row with two tap targets: the card opens the video, and
 * the shared-with-groups text opens its group list. Each target reports the row's adapter
 * position. create inflates the layout, init wires both listeners once, and bindTo fills in the
 * title, description, duration, label and thumbnail on every reuse.
 */
package com.lanrodor.prime.video.teacher.share.adapter.viewholder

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
import com.lanrodor.commons.util.StringUtils
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

class SharedVideoViewHolder(
    view: View,
    private val context: Context,
    private val onVideoItemClicked: (position: Int) -> Unit,
    private val onViewGroupsClicked: (position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    init {
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseVideoView)
            .setOnClickListener { onVideoItemClicked(adapterPosition) }

        // This label is clickable itself, so it takes its own taps, and they fire
        // onViewGroupsClicked rather than the card's callback.
        itemView.findViewById<TextView>(R.id.tvSharedWithGroups)
            .setOnClickListener { onViewGroupsClicked(adapterPosition) }
    }

    fun bindTo(videoDetails: VideoDetails) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = videoDetails.videoTitle
        itemView.findViewById<TextView>(R.id.tvDescription).text = videoDetails.description
        itemView.findViewById<TextView>(R.id.tvDuration).text = videoDetails.getLength()
        // The label comes from one string resource run through StringUtils.fromHtml, so it is the
        // same on every row and does not use videoDetails.
        itemView.findViewById<TextView>(R.id.tvSharedWithGroups).text = StringUtils.fromHtml(
            context.resources.getText(
                R.string.strSharedWithGroups
            ).toString()
        )

        // The image is loaded through GlideUtility from the video's thumbnail URL into
        // ivVideoThumb, with ic_play passed as its drawable argument.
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
            onVideoItemClicked: (position: Int) -> Unit,
            onViewGroupsClicked: (position: Int) -> Unit
        ): SharedVideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shared_video_view, parent, false)

            return SharedVideoViewHolder(
                view,
                context,
                onVideoItemClicked,
                onViewGroupsClicked
            )
        }
    }
}
