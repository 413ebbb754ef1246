/*
 * Shows recommended videos for teachers as a horizontal list, with a play action and a share
 * action on each item. The constructor sets up the RecyclerView and subscribes to the view model's
 * recommendedVideos, tied to the fragment's lifecycle. Each emission marks the data as fetched,
 * sizes the card from the list size and fills the adapter. A bind first shows whatever value is
 * cached, then asks the view model to load only while nothing has arrived. A reset flag kept by
 * the view model clears that state once, so the next bind loads again.
 */
package com.lanrodor.home.newhome.teacher.sections.sharevideos

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.MType
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.home.newhome.commons.SpaceItemDecorator
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel
import com.lanrodor.home.newhome.teacher.sections.sharevideos.adapter.ShareVideosRecyclerAdapter
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class ShareVideosSegment(view: View, context: Context, activity: AppCompatActivity, private val fragment: Fragment, teacherNewHomeViewModel: TeacherNewHomeViewModel,
                         onSegmentClickedListener: OnSegmentClickedListener) : TeacherBaseSegmentViewHolder(view, context, activity, teacherNewHomeViewModel, onSegmentClickedListener) {

    private lateinit var adapter: ShareVideosRecyclerAdapter
    /**
     * Set to true by the observer and to false by resetData. Binds call fetchData only while it is
     * false.
     */
    private var isDataFetched: Boolean = false
    /**
     * Filled in by onBindViewHolder and read by the share callback, so a share can only follow a
     * bind.
     */
    private lateinit var segmentDTO: SegmentDTO
    /**
     * The value set here is a placeholder; showCard and hideCard replace it with cl_root's params.
     */
    private lateinit var layoutParams: ViewGroup.LayoutParams

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setAdapter has to run before the observer is registered. LiveData can deliver its
        // current value at once, and adapter.setData would fail on an uninitialised lateinit.
        init()
    }

    private fun init() {
        setAdapter()
        teacherNewHomeViewModel?.recommendedVideos?.observe(fragment, { localData ->
            isDataFetched = true
            setVisibility(localData.size)
            adapter.setData(localData)
        })
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // identifier must be non-null here. The reset check has to run before the fetch decision
        // below.
        checkAndResetData(segmentDTO.identifier!!)
        itemView.findViewById<TextView>(R.id.tv_card_title).text = segmentDTO.displayName
        // Showing the cached list straight away means a rebound row is not blank until the next
        // emission.
        val localData = getCachedData()
        setVisibility(localData.size)
        adapter.setData(localData)
        // After the first emission, scrolling back to this row rebinds it without calling
        // getRecommendedVideosForTeacher again.
        if (!isDataFetched) {
            fetchData()
        }
    }

    private fun setVisibility(size: Int) {
        // An empty list (size 0) collapses the card; any item shows it.
        when (size <= 0) {
            true -> {
                hideCard()
            }
            false -> {
                showCard()
            }
        }
    }

    private fun getCachedData(): MutableList<VideoDetails> {
        // A null view model or a LiveData with no value yet gives an empty list, which hides the
        // card.
        return teacherNewHomeViewModel?.recommendedVideos?.value ?: mutableListOf()
    }

    private fun fetchData() {
        teacherNewHomeViewModel?.getRecommendedVideosForTeacher()
    }

    private fun setAdapter() {
        adapter = ShareVideosRecyclerAdapter(mutableListOf(), onVideoClicked(), onShareClicked())
        val itemDecoration = SpaceItemDecorator(context, SpaceItemDecorator.Orientation.VERTICAL, false, 10)
        itemView.findViewById<RecyclerView>(R.id.rv_share_videos).addItemDecoration(itemDecoration)
        itemView.findViewById<RecyclerView>(R.id.rv_share_videos).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.rv_share_videos).adapter = adapter
        // Turning off nested scrolling stops the inner list from taking part in the parent's
        // nested scroll.
        itemView.findViewById<RecyclerView>(R.id.rv_share_videos).isNestedScrollingEnabled = false
    }

    private fun onVideoClicked(): (position: Int) -> Unit {
        // The callback gets an adapter position. It logs the tap first, then plays the item at
        // that position.
        return { position ->
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_play_video_home.value, null)
            playVideo(adapter.getItem(position))
        }
    }

    private fun onShareClicked(): (position: Int) -> Unit {
        return { position ->
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_video_home.value, null)
            // The listener hears about the whole segment, not about the particular video.
            onSegmentClickedListener?.onSegmentClicked(segmentDTO)
            shareVideo(adapter.getItem(position))
        }
    }

    private fun playVideo(videoDetails: VideoDetails) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        // The cast needs VideoDetails to be Parcelable, otherwise it throws ClassCastException.
        intent.putExtra("param_video", videoDetails as Parcelable)
        context.startActivity(intent)
    }

    private fun shareVideo(videoDetails: VideoDetails) {
        val intent = Intent(activity, DiaryActivity::class.java)
        intent.putExtra("str_diary_view", 1)
        intent.putExtra("videoDetails", videoDetails as Parcelable)
        intent.putExtra("mtype", MType.SHARE_VIDEO.strValue)
        // Nothing is started when activity is null.
        activity?.startActivity(intent)
    }

    private fun showCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Setting the params on itemView requests a new layout, so the row grows to wrap its
        // content.
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = 0
        // Height 0 collapses the row while the holder stays in the list.
        itemView.layoutParams = layoutParams
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (teacherNewHomeViewModel?.isResetSegment(segmentIdentifier) == true) {
            resetData()
            // The flag is removed after a single reset, so later binds do not keep clearing
            // isDataFetched.
            teacherNewHomeViewModel?.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Public so that callers can force a fresh load on the next bind.
     */
    fun resetData() {
        isDataFetched = false
    }

    companion object {
        fun create(parent: ViewGroup, context: Context, activity: AppCompatActivity, fragment: Fragment,
                   teacherNewHomeViewModel: TeacherNewHomeViewModel, onSegmentClickedListener: OnSegmentClickedListener) : ShareVideosSegment {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.segment_share_videos, parent, false)
            return ShareVideosSegment(view, context, activity, fragment, teacherNewHomeViewModel, onSegmentClickedListener)
        }
    }

}
