/*
 * Home-screen card that shows either a general video entry panel or a single recommended video,
 * and that collapses itself while upcoming tests exist. On bind it reads the selected board and
 * standard. With none, it shows the general panel. Otherwise it binds a recommended video, taken
 * from the JSON cached in UserManager or fetched through the view model. bindView stores the video
 * as the tag of the recommended panel, and that panel's click listener reads it back to open the
 * player. Both click paths log an analytics event and pass the bound segmentDTO to the listener.
 */
package com.lanrodor.home.newhome.parent.sections

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser

class LearnWithVideosSegment(
    view: View,
    homeFragment: Fragment,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener,
) : BaseSegmentViewHolder(
    view,
    homeFragment.activity as Context,
    homeFragment.activity as AppCompatActivity,
    tenoHomeViewModel,
    onSegmentClickedListener
) {

    var homeFragment: Fragment = homeFragment
    /**
     * Assigned only in onBindViewHolder and read by both click listeners, so a bind must happen
     * before any click or reading it throws.
     */
    private lateinit var segmentDTO: SegmentDTO

    companion object {
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener,
        ): LearnWithVideosSegment {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_learn_with_videos, parent, false
            )
            return LearnWithVideosSegment(view, fragment, tenoHomeViewModel, onSegmentClickedListener)
        }

    }

    init {
        // General panel click: logs the event without properties, opens VideoTutorialActivity,
        // then reports the click.
        itemView.findViewById<ConstraintLayout>(R.id.cl_learn_with_videos).setOnClickListener {
            trackEvent(null)
            val videoHomeIntent = Intent(activity, VideoTutorialActivity::class.java)
            onSegmentClickedListener.let {
                activity?.startActivity(videoHomeIntent)
            }

            onSegmentClickedListener.onSegmentClicked(segmentDTO)
        }

        itemView.findViewById<ConstraintLayout>(R.id.cl_recommended_videos).setOnClickListener {
            val videoPlayerIntent = Intent(activity, VideoPlayerActivity::class.java)
            // The tag holds the VideoDetails that bindView stored on this panel.
            var videoDetails: VideoDetails = it.getTag() as VideoDetails
            videoPlayerIntent.putExtra("param_video", videoDetails)
            videoPlayerIntent.putExtra("param_go_to_video_home", true)
            videoPlayerIntent.putExtra("param_is_from_recommended", true)
            videoPlayerIntent.putExtra("param_video_source",VideoSource.homescreen_banner.value)
            onSegmentClickedListener.let {
                activity?.startActivity(videoPlayerIntent)
            }
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            // The event is logged after launching, with the video's standard and id as properties.
            trackEvent(it.getTag() as VideoDetails)
        }
    }

    /**
     * Replaced by the params of clBase on every showCard or hideCard call.
     */
    private var layoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this@LearnWithVideosSegment.segmentDTO = segmentDTO
        // With no saved board and standard there is nothing to recommend, so only the general
        // panel shows.
        val childLastSelectedBoardAndStdDetails: ChildBoardStandard? = ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
        if (childLastSelectedBoardAndStdDetails == null) {
            showNoRecommendationView()
        } else {
            val saveVideo = UserManager.getInstance().recommendedVideo
            // A cached recommendation wins: a non-empty saved string is parsed and bound without
            // any fetch.
            if (!TextUtility.isEmpty(saveVideo)) {
                val videoDetails: VideoDetails = JSONParser.getFromJSON(saveVideo, VideoDetails::class.java, false)
                bindView(videoDetails)
            } else {
                tenoHomeViewModel.fetchRecommenndedVideo(
                    childLastSelectedBoardAndStdDetails.board,
                    childLastSelectedBoardAndStdDetails.standard
                ).observe(homeFragment) {
                    if (it.networkStatus == NetworkStatus.SUCCESS) {
                        // A SUCCESS result is assumed to carry a non-null result.
                        bindView(it.result!!)
                    } else if (it.networkStatus == NetworkStatus.ERROR) {
                        showNoRecommendationView()
                    }
                }
            }
        }
        // Applies the current value at once. For example, two upcoming tests give height 0, and a
        // null or empty list gives WRAP_CONTENT.
        if (tenoHomeViewModel.upcomingTests.value.isNullOrEmpty().not()) {
            hideCard()
        } else showCard()

        // Keeps the height in step as the upcoming tests change while the fragment is alive.
        tenoHomeViewModel.upcomingTests.observe(homeFragment) {
            if (it.isNullOrEmpty().not()) hideCard()
            else showCard()
        }
    }

    private fun showNoRecommendationView() {
        itemView.findViewById<ConstraintLayout>(R.id.cl_recommended_videos).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.cl_learn_with_videos).visibility = View.VISIBLE
        GlideUtility.loadFromResourceId(homeFragment.context, R.drawable.learn_with_videos_card, R.drawable.learn_with_videos_card, itemView.findViewById<ImageView>(R.id.imgLearnWithVideos)!!)
    }

    fun bindView(videoDetails: VideoDetails) {
        // Read back by the recommended panel's click listener to build the player intent.
        itemView.findViewById<ConstraintLayout>(R.id.cl_recommended_videos).tag = videoDetails
        itemView.findViewById<ConstraintLayout>(R.id.cl_learn_with_videos).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(R.id.cl_recommended_videos).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvVideoTitle)!!.text = videoDetails.videoTitle
        itemView.findViewById<TextView>(R.id.tvVideoLength)!!.text = videoDetails.getLength()
        // Only the parent role can see a child name. It shows as "first last" when a child id is
        // selected and a matching row is found. Otherwise it stays hidden.
        if (UserManager.getInstance().type == RoleType.parent.role) {
            itemView.findViewById<TextView>(R.id.tvChildName)!!.visibility = View.GONE
            val selectedChildId = UserManager.getInstance().selectedChildId
            if (selectedChildId != null) {
                val id: Int = selectedChildId
                val childDAO = TenoAppDatabase.buildDatabase().childMasterDAO()
                // The DAO looks children up by a string id, so the int id is converted.
                val selectedChild: ChildMasterEntity? = childDAO.getChildById(id.toString() + "")
                if (selectedChild != null) {
                    itemView.findViewById<TextView>(R.id.tvChildName)!!.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvChildName)!!.text = selectedChild.firstName + " " + selectedChild.lastName
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.tvChildName)!!.visibility = View.GONE
        }
        GlideUtility.loadFromImage(homeFragment.context, videoDetails.getVideoThumbURL(), R.drawable.video_background, itemView.findViewById(R.id.ivThumbnail))
    }


    private fun showCard() {
        // Reuses the params object of clBase, sets its height and applies it to itemView. The row
        // returns to wrap-content height.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.setLayoutParams(layoutParams)
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        // Height 0 keeps the row in the list while it takes no space.
        layoutParams.height = 0
        itemView.setLayoutParams(layoutParams)
    }

    /**
     * properties stays null for the general panel click. Any exception is logged and not rethrown,
     * so a tracking failure does not stop the navigation that follows.
     */
    private fun trackEvent(videoDetails: VideoDetails?) {
        try {
            var properties: HashMap<String, Any>? = null
            if (videoDetails != null) {
                properties = HashMap()
                properties["class"] = videoDetails.standard
                properties["videoID"] = videoDetails.tenoVideoId
            }
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_learn_with_video_home.value, properties)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

}
