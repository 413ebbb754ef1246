/*
 * Renders one shared-video row. bindTo fills in the subject, title, a board/standard line and the
 * length, then loads the thumbnail with Glide, showing video_background as the placeholder. The
 * click listeners are set once, in init, and read adapterPosition at the moment of the click. A
 * recycled row therefore reports the position it is bound to now, not the one it was built for.
 * create inflates row_share_video without attaching it to the parent, because RecyclerView
 * attaches the row itself.
 */
package com.lanrodor.home.newhome.teacher.sections.sharevideos.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import kotlinx.android.synthetic.main.row_share_video.view.*

class ShareVideosViewHolder(
    view: View,
    private val context: Context,
    onVideoClicked: (position: Int) -> Unit,
    onShareClicked: (position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    init {
        itemView.ivThumbnail.setOnClickListener {
            onVideoClicked(adapterPosition)
        }
        itemView.iv_share_video.setOnClickListener {
            onShareClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(videoDetails: VideoDetails) {
        itemView.tv_video_subject.text = videoDetails.subject
        itemView.tv_video_title.text = videoDetails.videoTitle
        // Formats R.string.str_board_standard with board as the first argument and standard as the
        // second.
        itemView.tv_board_standard.text = context.resources.getString(
            R.string.str_board_standard,
            videoDetails.board,
            videoDetails.standard
        )
        itemView.tvVideoLength.text = videoDetails.getLength()

        GlideUtility.loadFromImage(
            context, videoDetails.getVideoThumbURL(),
            R.drawable.video_background, itemView.ivThumbnail
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onVideoClicked: (position: Int) -> Unit,
            onShareClicked: (position: Int) -> Unit
        ): ShareVideosViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_share_video, parent, false)
            return ShareVideosViewHolder(view, context, onVideoClicked, onShareClicked)
        }
    }
}
