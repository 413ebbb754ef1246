/*
 * Renders one topic row. It inflates the item layout and fills in the thumbnail, title, video
 * counts, lengths and a watched-progress bar from a TopicDetails, then reports taps. The click
 * listener is attached once in init and reads adapterPosition only when the tap happens, so a
 * recycled holder reports the row it currently shows.
 */
package com.lanrodor.prime.video.parent.subject.adapter.viewholder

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
import com.lanrodor.prime.video.parent.common.entity.TopicDetails

class TopicViewHolder(
    view: View,
    private val context: Context,
    private val onVideoItemClicked: (position: Int) -> Unit
) :
    RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            onVideoItemClicked: (position: Int) -> Unit
        ): TopicViewHolder =
            TopicViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_topic_view,
                        parent,
                        false
                    ),
                context,
                onVideoItemClicked
            )
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.cvBaseTopicView).setOnClickListener {
            onVideoItemClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(topicDetails: TopicDetails) {
        // The thumbnail cycles through three drawables by row position: rows 0 and 3 get
        // ic_topic_one, rows 1 and 4 get ic_topic_two, and rows 2 and 5 get ic_topic_three.
        itemView.findViewById<ImageView>(R.id.ivTopicThumb)
            .setImageResource(getResourceId(adapterPosition % 3))
        itemView.findViewById<TextView>(R.id.tvTopicTitle).text = topicDetails.topicName
        itemView.findViewById<TextView>(R.id.tvTotalVideo).text =
            context.resources.getQuantityString(
                R.plurals.strVideo,
                topicDetails.numberOfVideos,
                topicDetails.numberOfVideos
            )
        itemView.findViewById<TextView>(R.id.tvTotalWatched).text =
            "${context.getString(R.string.strWatched, topicDetails.numberOfWatchedVideos)}"
        itemView.findViewById<TextView>(R.id.tvWatchedVideoLength).text =
            topicDetails.totalWatchedLength
        itemView.findViewById<TextView>(R.id.tvTotalVideoLength).text =
            topicDetails.totalLength
        // Shows the watched share as a whole percentage, truncated: 90 watched out of 240 total
        // gives 37.5, which is shown as 37. A total of zero or less shows 0 and avoids the
        // division.
        itemView.findViewById<ProgressBar>(R.id.pbWatchedProgress).progress =
            if (topicDetails.videosLength > 0) {
                ((topicDetails.watchedVideosTotalLength / topicDetails.videosLength.toDouble()) * 100).toInt()
            } else {
                0
            }
    }

    /**
     * Looks the drawable up by name at runtime. Keys outside 0–2 fall back to ic_topic_one, and
     * getIdentifier returns 0 when no drawable has that name.
     */
    private fun getResourceId(key: Int): Int {
        val resourceName = when (key) {
            0 -> "ic_topic_one"
            1 -> "ic_topic_two"
            2 -> "ic_topic_three"
            else -> {
                "ic_topic_one"
            }
        }

        return context.resources.getIdentifier(
            resourceName,
            "drawable",
            context.packageName
        )
    }

}
