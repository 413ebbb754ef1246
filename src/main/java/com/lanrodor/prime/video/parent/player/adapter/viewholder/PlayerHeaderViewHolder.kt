/*
 * Shows the header row for the playing video: its title, an optional description, the user's
 * rating, a bookmark icon and a worksheet button. Listeners are attached once in init. They find
 * the current video through the view tags that bindTo stores on the rating bar and bookmark icon,
 * so bindTo must run before user input reaches them. partialBindTo updates only the bookmark icon
 * or the rating from typed payloads and leaves the tags as they are. The companion create inflates
 * item_player_header and passes the callbacks in.
 */
package com.lanrodor.prime.video.parent.player.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.questionbank.common.TextUtility

class PlayerHeaderViewHolder(
    view: View,
    private val context: Context,
    private val onBookmarkVideoClicked: (videoDetails: VideoDetails) -> Unit,
    onRatingChanged: (videoDetails: VideoDetails, rating: Float) -> Unit,
    private val onWorksheetSolveClicked: () -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Listeners are set once per holder rather than on each bind, so they must read the bound
     * video from tags instead of captured values.
     */
    init {
        itemView.findViewById<RatingBar>(R.id.rbVideoRating)
            .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                var mRating = rating;
                // A user cannot drop the rating to zero: dragging to 0 snaps the bar back to 1 and
                // reports 1.0.
                if (rating <= 0 && fromUser) {
                    mRating = 1f
                    // A programmatic setRating fires this listener again with fromUser false, so
                    // it is not reported a second time.
                    ratingBar.setRating(mRating)
                }
                if (fromUser)
                    // The tag holds the VideoDetails stored by the last bindTo.
                    onRatingChanged.invoke(ratingBar.tag as VideoDetails, mRating)
            }

        itemView.findViewById<ImageView>(R.id.ivBookmark).setOnClickListener { view ->
            val videoDetails = view.tag as VideoDetails
            onBookmarkVideoClicked.invoke(videoDetails)
        }

        // Unlike the other two callbacks, this one carries no video.
        itemView.findViewById<ConstraintLayout>(R.id.layout_solve_worksheet)
            .setOnClickListener { view ->
                onWorksheetSolveClicked.invoke()
            }
    }

    fun partialBindTo(payloads: List<Any>) {
        // Payloads are matched by type: a Boolean is the bookmarked state and a Float is a rating,
        // and any other type is ignored. Payloads are applied in list order, so the last of each
        // type wins.
        payloads.forEach { it ->
            when (it) {
                is Boolean -> {
                    itemView.findViewById<ImageView>(R.id.ivBookmark).setImageResource(
                        if (it) R.drawable.ic_bookmark
                        else R.drawable.ic_bookmark_outline
                    )
                }
                is Float -> {
                    // Setting the rating here fires the change listener with fromUser false, so
                    // the value is not sent back through onRatingChanged.
                    itemView.findViewById<RatingBar>(R.id.rbVideoRating).rating = it
                }
            }
        }
    }


    fun bindTo(
        videoDetails: VideoDetails,
        worksheetStatus: Boolean
    ) {
        itemView.findViewById<TextView>(R.id.tvVideoTitle).text = videoDetails.videoTitle

        // An empty description hides the view entirely, so no blank line is left.
        if (TextUtility.isEmpty(videoDetails.description))
            itemView.findViewById<TextView>(R.id.tvVideoDescription).visibility = View.GONE
        else {
            itemView.findViewById<TextView>(R.id.tvVideoDescription).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvVideoDescription).text = videoDetails.description
        }
        itemView.findViewById<RatingBar>(R.id.rbVideoRating)
            .setRating(videoDetails.myRating)
        // These tags are how the listeners set in init learn which video this row shows.
        itemView.findViewById<ImageView>(R.id.ivBookmark).tag = videoDetails
        itemView.findViewById<RatingBar>(R.id.rbVideoRating).tag = videoDetails
        val roleType = UserManager.getInstance().type

        // Teacher and school roles never see the bookmark icon; other roles see it filled or
        // outlined according to isBookmarked.
        if (roleType == RoleType.teacher.role || roleType == RoleType.school.role)
            itemView.findViewById<ImageView>(R.id.ivBookmark).visibility = View.GONE
        else {
            itemView.findViewById<ImageView>(R.id.ivBookmark).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivBookmark).setImageResource(
                if (videoDetails.isBookmarked)
                    R.drawable.ic_bookmark
                else
                    R.drawable.ic_bookmark_outline
            )
        }
        // worksheetStatus comes from the adapter's var of the same name and only toggles
        // visibility; the click goes to the callback set in init.
        itemView.findViewById<ConstraintLayout>(R.id.layout_solve_worksheet).visibility =
            if (worksheetStatus) View.VISIBLE else View.GONE

    }

    companion object {

        fun create(
            parent: ViewGroup,
            context: Context,
            onBookmarkVideoClicked: (videoDetails: VideoDetails) -> Unit,
            onRatingChanged: (videoDetails: VideoDetails, rating: Float) -> Unit,
            onWorksheetSolveClicked: () -> Unit
        ): PlayerHeaderViewHolder {
            // Inflates with the parent's context and attachToRoot false, because RecyclerView
            // attaches the row itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_player_header, parent, false)
            return PlayerHeaderViewHolder(
                view,
                context,
                onBookmarkVideoClicked,
                onRatingChanged,
                onWorksheetSolveClicked
            )
        }
    }
}
