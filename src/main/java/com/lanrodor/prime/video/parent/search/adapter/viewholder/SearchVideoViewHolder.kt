/*
 * Inflates and fills one video row with the title, the description, either the length or a watched
 * label, and a thumbnail loaded through GlideUtility. A click on the card reports the holder's
 * adapter position, and the owner of the callback resolves the item.
 */
package com.lanrodor.prime.video.parent.search.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import kotlinx.android.synthetic.main.item_video_view.view.*

class SearchVideoViewHolder(view: View, private val context: Context, private val onVideoItemClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context, onVideoItemClicked: (Int) -> Unit): SearchVideoViewHolder {
            // The row is inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches it itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_view, parent, false)
            return SearchVideoViewHolder(view, context, onVideoItemClicked)
        }
    }

    init {
        // The position is read when the click happens rather than at bind time, so it reflects the
        // row's current place after items shift.
        itemView.cvBaseVideoView.setOnClickListener { onVideoItemClicked(this.adapterPosition) }
    }

    fun bindTo(videoDetails: VideoDetails) {
        itemView.tvTitle.text = videoDetails.videoTitle
        itemView.tvDescription.text = videoDetails.description
        // For watched videos the duration field shows the watched string instead of the length.
        if (videoDetails.isWatched) {
            itemView.tvDuration.text = context.getString(R.string.strWatchedText)
        } else {
            itemView.tvDuration.text = videoDetails.getLength()
        }
        GlideUtility.loadFromImage(context,videoDetails.getVideoThumbURL(),R.drawable.ic_play,itemView.ivVideoThumb)
    }

}
