/*
 * Fills one video card with the title, duration, description, a shared-groups link and a
 * thumbnail, and reports clicks as adapter positions. The card listener is set once at
 * construction, while the shared-groups link is shown or hidden on every bind. Instances are built
 * through create, which inflates the item layout.
 */
package com.lanrodor.prime.video.teacher.videos.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

import kotlinx.android.synthetic.main.item__teacher_shared_video_view.view.*

/**
 * A View Holder that can display a teacherVideoDetails.
 */
class TeacherVideoTutorialViewHolder(
    view: View,
    private val context: Context,
    private val onVideoItemClicked: ((Int) -> Unit),
    private val onViewVideoSharedGroupsClicked: ((Int) -> Unit)
) : RecyclerView.ViewHolder(view) {

    init {
        // adapterPosition is read when the click happens, so one listener stays correct as the
        // holder is rebound to other items.
        this.itemView.cvBaseVideoView.setOnClickListener {
            onVideoItemClicked.invoke(
                this@TeacherVideoTutorialViewHolder.adapterPosition
            )
        }
    }

    fun bindTo(videoDetails: VideoDetails) {
        this.itemView.tvTitle.text = videoDetails.videoTitle
        this.itemView.tvDuration.text = videoDetails.getLength()
        // Only an empty, non-null description hides the view; a null description leaves it
        // visible.
        if (videoDetails.description?.length == 0) {
            this.itemView.tvDescription.visibility = View.GONE
        } else {
            this.itemView.tvDescription.visibility = View.VISIBLE
            this.itemView.tvDescription.text = videoDetails.description
        }
        // Any nonzero shareCount shows the link; its listener also reads the position at click
        // time.
        if (videoDetails.shareCount != 0) {
            this.itemView.tvViewSharedGroups.visibility = View.VISIBLE
            this.itemView.tvViewSharedGroups.setOnClickListener {
                onViewVideoSharedGroupsClicked.invoke(
                    this@TeacherVideoTutorialViewHolder.adapterPosition
                )
            }
        } else {
            this.itemView.tvViewSharedGroups.visibility = View.GONE
        }
        // Loads the thumbnail URL into ivVideoThumb through GlideUtility, passing
        // R.drawable.ic_play along with it.
        GlideUtility.loadFromImage(
            context,
            videoDetails.getVideoThumbURL(),
            R.drawable.ic_play,
            this.itemView.ivVideoThumb
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onVideoItemClicked: (Int) -> Unit,
            onViewVideoSharedGroupsClicked: (Int) -> Unit
        ): TeacherVideoTutorialViewHolder {
            // attachToRoot is false because the RecyclerView attaches the view itself; parent
            // still supplies layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item__teacher_shared_video_view, parent, false)
            return TeacherVideoTutorialViewHolder(
                view,
                context,
                onVideoItemClicked,
                onViewVideoSharedGroupsClicked
            )
        }
    }
}
