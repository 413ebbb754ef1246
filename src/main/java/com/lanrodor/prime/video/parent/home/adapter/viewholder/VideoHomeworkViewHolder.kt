/*
 * Shows one video homework entry as a RecyclerView row: the companion factory inflates the layout,
 * init wires the card click to a position callback, and bindTo fills subject, title, duration or
 * watched label, sharer name, board and standard, and the thumbnail. The sharer is looked up from
 * UserMaster by the assigner id on every bind, and the stored context supplies the strings and the
 * image loader.
 */
package com.lanrodor.prime.video.parent.home.adapter.viewholder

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
import com.lanrodor.commons.database.dao.UserMaster
import com.lanrodor.entities.UserEntity
import com.lanrodor.prime.video.parent.common.entity.VideoHomework

class VideoHomeworkViewHolder(view: View,
                              private val context: Context,
                              onVideoHomeworkClicked: (position: Int) -> Unit) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   onVideoHomeworkClicked: (position: Int) -> Unit): VideoHomeworkViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_video_homework, parent, false)

            return VideoHomeworkViewHolder(view, context, onVideoHomeworkClicked)
        }
    }

    init {
        // The listener is set once per holder and reads adapterPosition at click time, so it
        // reports the row's current position, or RecyclerView.NO_POSITION while the holder is not
        // bound.
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseVideoView).setOnClickListener {
            onVideoHomeworkClicked(adapterPosition)
        }
    }

    fun bindTo(videoHomework: VideoHomework) {
        val video = videoHomework.video
        itemView.findViewById<TextView>(R.id.tvTitle).text = video?.subject
        itemView.findViewById<TextView>(R.id.tvDescription).text = video?.videoTitle
        // Watched videos show the watched label in the duration slot instead of their length.
        // Passing this check means video is non-null, so the later lines read its fields directly.
        if (video?.isWatched!!) {
            itemView.findViewById<TextView>(R.id.tvDuration).text = context.getString(R.string.strWatchedText)
        } else {
            itemView.findViewById<TextView>(R.id.tvDuration).text = video.getLength()
        }

        // The assigner id is turned into a string for the lookup; a null result hides the sharer
        // line.
        val userEntity: UserEntity? = UserMaster.getUserEntityByUserId("${videoHomework.assignerId}")
        if (userEntity == null) {
            // INVISIBLE keeps the line's space in the layout, so rows keep the same height whether
            // or not a sharer is found.
            itemView.findViewById<TextView>(R.id.tvSharedBy).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvSharedBy).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvSharedBy).text = context.resources
                    .getString(R.string.str_shared_by, "${userEntity.firstName} ${userEntity.lastName}")
        }

        // Board and standard fill the two arguments of a single format string.
        itemView.findViewById<TextView>(R.id.tvBoardStandard).text = context.resources
                .getString(R.string.str_board_standard_detail, video.board, video.standard)
        // The thumbnail URL, the ic_play drawable and the target ImageView go to GlideUtility
        // together.
        GlideUtility.loadFromImage(context, video.getVideoThumbURL(), R.drawable.ic_play, itemView.findViewById<ImageView>(R.id.ivVideoThumb))
    }
}
