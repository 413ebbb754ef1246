/*
 * Builds the home screen's continue-watching card from the unfinished videos UserManager holds,
 * whose map keys are read as child ids. Binding drops videos with little left to play, pairs each
 * remaining one with its child record, and hands both lists to a ContinueWatchingRecyclerAdapter;
 * with nothing left, the card is collapsed to zero height rather than removed. A tap goes back
 * through the adapter's lists, reports the segment click, records the chosen child as selected and
 * opens VideoPlayerActivity.
 */
package com.lanrodor.home.newhome.parent.sections.continuewatching

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class ContinueWatchingSegment (view: View, context: Context, activity: AppCompatActivity,  tenoHomeViewModel: NewHomeViewModel, onSegmentClickedListener: OnSegmentClickedListener) : BaseSegmentViewHolder(view,context,activity,tenoHomeViewModel,onSegmentClickedListener)  {

    /**
     * Placeholder params; showCard and hideCard replace them with clBase's own params before
     * changing the height.
     */
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    companion object {
        fun create(
            parent: ViewGroup, context: Context,
            activity: AppCompatActivity,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): ContinueWatchingSegment {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.segment_continue_watching, parent, false)
            return ContinueWatchingSegment(v, context, activity, tenoHomeViewModel,onSegmentClickedListener)
        }
    }

    /**
     * Assigned only when at least one video passes the filter; the click lambda reads it at tap
     * time, which can only happen once rows from this adapter exist.
     */
    lateinit var continueWatchingRecyclerAdapter: ContinueWatchingRecyclerAdapter
    private lateinit var segmentDTO: SegmentDTO

    override fun onBindViewHolder(segmentDTO: SegmentDTO){
        try
        {
            this.segmentDTO = segmentDTO
            val unCompletedVideos = UserManager.getInstance()
                .continueWatchingVideo
            // With a null or empty map, the card is collapsed and binding stops.
            if(unCompletedVideos.isNullOrEmpty()){
                hideCard()
                return
            }else{
                showCard()
            }
            // Looks up the video and the child by the tapped index in the adapter current at tap
            // time, so the two parallel lists stay matched.
            val onVideoItemClicked: (Int) -> Unit = { selectedPosition->
                run {
                    val videoDetails =
                        continueWatchingRecyclerAdapter.continueWatchingVideoDetails[selectedPosition]
                    val childMasterEntity =
                        continueWatchingRecyclerAdapter.childDetails[selectedPosition]
                    redirectToContinueWatching(videoDetails, childMasterEntity)
                }
            }
            itemView.findViewById<RecyclerView>(R.id.rvContinueWatching).layoutManager =
                LinearLayoutManager(context)
            itemView.findViewById<TextView>(R.id.tvTitle).text  = segmentDTO.displayName

            var continueWatchingVideoDetails = ArrayList<VideoDetails>()
            var childDetails = ArrayList<ChildMasterEntity>()
            unCompletedVideos.entries.forEach {
                // For a parent, the map key is parsed as a child id; a non-numeric key throws into
                // the catch below and skips the rest of the bind. Other roles get a blank entity.
                val childMasterEntity = if(UserManager.getInstance().type == RoleType.parent.role)
                    ChildMaster.getChildDetailsById(it.key.toInt())
                else
                    ChildMasterEntity()
                val videoDetails = it.value
                // Keeps only videos with more than 20 left once playbackPosition is divided by
                // 1000. For example, length 300 and position 285000 leave 15, so the video is
                // dropped, while position 270000 leaves 30 and the video is kept. Both lists are
                // appended together so they stay index-aligned.
                if(videoDetails.getLongLength() - videoDetails.playbackPosition / 1000 > 20) {
                    continueWatchingVideoDetails.add(videoDetails)
                    childDetails.add(childMasterEntity)
                }
            }
            if(continueWatchingVideoDetails.isNotEmpty()) {
                continueWatchingRecyclerAdapter = ContinueWatchingRecyclerAdapter(
                    context,
                    childDetails,
                    continueWatchingVideoDetails,
                    onVideoItemClicked
                )
                itemView.findViewById<RecyclerView>(R.id.rvContinueWatching).run {
                    adapter = continueWatchingRecyclerAdapter
                    isNestedScrollingEnabled = false
                    setHasFixedSize(false)
                }
            }else{
                // Every video was filtered out, so this collapses the card that showCard opened
                // earlier.
                hideCard()
            }
        }catch (throwable: Throwable){
            ErrorReportProvider.logError(throwable)
        }
    }


    /**
     * Reports the segment click first, then sets the selected child before the player is launched,
     * starts the player, and finally logs the tap with the video id.
     */
    private fun redirectToContinueWatching(continueWatchingVideoDetails: VideoDetails,childMasterEntity: ChildMasterEntity?){
        onSegmentClickedListener.onSegmentClicked(segmentDTO)
        setVideoPreference(continueWatchingVideoDetails,childMasterEntity)
        val intent = Intent(context, VideoPlayerActivity::class.java)

        // The cast picks the Parcelable putExtra overload, so VideoDetails must implement
        // Parcelable.
        intent.putExtra("param_video",continueWatchingVideoDetails as Parcelable)
        intent.putExtra("param_go_to_video_home",true)
        intent.putExtra("param_video_source",VideoSource.continue_watching.value)
        context.startActivity(intent)

        val eventMap = HashMap<String, Any>()
        eventMap["VideoId"] = continueWatchingVideoDetails.tenoVideoId
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_continue_watching_video_banner.value, eventMap)

    }

    private fun setVideoPreference(
        continueWatchingVideoDetails: VideoDetails,
        childMasterEntity: ChildMasterEntity?
    ) {
        try{
            val userManager = UserManager.getInstance()
            // Only a parent with a child record changes the selection; a failing childId
            // conversion is logged here and does not stop the redirect.
            if(UserManager.getInstance().type == RoleType.parent.role && childMasterEntity != null){
                userManager.setSelectedChildId(childMasterEntity.childId.toInt())
            }
        }catch (throwable: Throwable){
            ErrorReportProvider.logError(throwable)
        }
    }

    private fun showCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        layoutParams .height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    /**
     * A height of 0 hides the card while it keeps its slot in the home list; showCard undoes this
     * with WRAP_CONTENT.
     */
    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }
}
