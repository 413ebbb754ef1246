/*
 * Inflates and fills one topic row with the title, a plural video count, a shared count and a
 * thumbnail chosen by list position. Clicks on the row's base layout report the holder's adapter
 * position to the callback passed in through create.
 */
package com.lanrodor.prime.video.teacher.home.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.teacher.common.entity.SharedTopicVideo

class TeacherVideosTopicsViewHolder(
    view: View,
    private val context: Context,
    private val onVideoItemClicked: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onVideoItemClicked: (Int) -> Unit
        ): TeacherVideosTopicsViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_topic_view, parent, false)
            return TeacherVideosTopicsViewHolder(view, context, onVideoItemClicked)
        }
    }

    init {
        // The listener is set once per holder rather than on each bind, so the position is read
        // when the click happens. It can be RecyclerView.NO_POSITION if the row is being removed.
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseTopicView).setOnClickListener {
            onVideoItemClicked(adapterPosition)
        }
    }

    fun bindTo(topicDetails: SharedTopicVideo) {
        // Thumbnails cycle through three drawables by position: position 4 gives 4 % 3 = 1, which
        // selects ic_topic_two.
        itemView.findViewById<ImageView>(R.id.ivTopicThumb).setImageResource(getResourceId(adapterPosition % 3))
        itemView.findViewById<TextView>(R.id.tvTopicTitle).text = topicDetails.topicName
        // The count is passed twice, once to pick the plural form and once as the format argument.
        itemView.findViewById<TextView>(R.id.tvTotalVideo).text = context.resources
            .getQuantityString(
                R.plurals.strVideo,
                topicDetails.numberOfVideos,
                topicDetails.numberOfVideos
            )
        itemView.findViewById<TextView>(R.id.tvTotalWatched).text = context.getString(
            R.string.strSharedCount,
            topicDetails.numberOfSharedVideos
        )
        // The length and progress views use INVISIBLE, which hides them but keeps their space in
        // the layout.
        itemView.findViewById<TextView>(R.id.tvWatchedVideoLength).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvTotalVideoLength).visibility = View.INVISIBLE
        itemView.findViewById<ProgressBar>(R.id.pbWatchedProgress).visibility = View.INVISIBLE
    }

    /**
     * Looks up the drawable id by name at runtime. A key outside 0..2 falls back to ic_topic_one,
     * and getIdentifier returns 0 if no drawable has that name.
     */
    private fun getResourceId(key: Int): Int {
        return context.resources.getIdentifier(
            when (key) {
                0 -> "ic_topic_one"
                1 -> "ic_topic_two"
                2 -> "ic_topic_three"
                else -> "ic_topic_one"
            }, "drawable", context.packageName
        )
    }
}
