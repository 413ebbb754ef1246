/*
 * Shows the share date of a video homework entry as a separator row in a RecyclerView list, built
 * through the companion factory and filled by bindTo.
 */
package com.lanrodor.prime.video.parent.home.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.entity.VideoHomework

class VideoHomeworkSeparatorViewHolder(view: View,
                                       private val context: Context) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context): VideoHomeworkSeparatorViewHolder {
            // Inflates with the parent's context and attachToRoot false, since RecyclerView
            // attaches item views itself; the separately passed context is only stored.
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_video_homework_separator, parent, false)

            return VideoHomeworkSeparatorViewHolder(view, context)
        }
    }

    fun bindTo(videoHomework: VideoHomework) {
        // Takes the separator text from shareDate alone; no other field of the homework is read.
        itemView.findViewById<TextView>(R.id.tvVideoSeparator).text = videoHomework.shareDate
    }
}
