/*
 * Shows a paged list of videos for one selected preference, marks the ones already shared and lets
 * the user play a video or open its shared groups. onCreate copies the two fragment arguments into
 * a fragment-scoped VideoListViewModel and only then calls init(). onViewCreated builds the
 * adapter and its click callbacks, then observes the ViewModel's video list, network state and
 * refresh state. The video list flows through the shared-video marking step into the adapter.
 * Full-screen loading and error views respond to refresh state only while the adapter is empty.
 */
package com.lanrodor.prime.video.teacher.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.videos.VideoListViewModel
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.share.SharedWithGroupsFragment
import com.lanrodor.prime.video.teacher.videos.adapter.TeacherVideoListAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import kotlinx.android.synthetic.main.fragment_teacher_video_list.view.*
import java.util.HashMap

class TeacherVideoListFragment : Fragment() {

    private lateinit var videoListViewModel: VideoListViewModel
    private lateinit var parentActivity: AppCompatActivity
    private lateinit var teacherVideoListAdapter: TeacherVideoListAdapter

    companion object {
        /**
         * Argument keys for the bundle passed to newInstance; both must be present, since onCreate
         * reads them with !! and throws otherwise.
         */
        const val SELECTED_PREFERENCE = "selected_preference"
        const val SHARED_VIDEO_LIST = "shared_video_list"

        fun newInstance(bundle: Bundle) = TeacherVideoListFragment().apply {
            arguments = bundle
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity or this cast throws; onViewCreated further
        // requires it to be a TeacherVideoHomeActivity.
        this.parentActivity = context as AppCompatActivity

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        videoListViewModel = ViewModelProviders.of(this)[VideoListViewModel::class.java]
        // Both ViewModel fields are assigned before init() below, so init can rely on them.
        videoListViewModel.selectedPreference = requireArguments().getParcelable(SELECTED_PREFERENCE)!!
        videoListViewModel.sharedVideos = requireArguments().getParcelableArrayList(
            SHARED_VIDEO_LIST
        )!!
        videoListViewModel.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_teacher_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setUpView must run first: the refresh observer registered by initLoadState reads
        // teacherVideoListAdapter, a lateinit field that setUpView assigns.
        setUpView()
        initLoadState()
        (parentActivity as TeacherVideoHomeActivity).setActionBarTitle(videoListViewModel.selectedPreference.topic)
        (parentActivity as TeacherVideoHomeActivity).hideBottomBar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home arrow behaves like the back button; the method still returns
                // the superclass result.
                parentActivity.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUpView() {
        // Receives an adapter position, starts the player with the video and a listing source,
        // then logs a play event. Title and id are stored as null when no details exist at that
        // position.
        val videoClickedCallback: (Int) -> Unit = {
            val videoDetails = teacherVideoListAdapter.getVideoDetails(it)
            val intent = Intent(parentActivity, VideoPlayerActivity::class.java)
            intent.putExtra("param_video", videoDetails)
            intent.putExtra(
                "param_video_source", VideoSource.listing.value
            )
            startActivity(intent)
            //track event
            val trackingMap = HashMap<String, Any?>()
            trackingMap["videoName"] = videoDetails?.videoTitle
            trackingMap["VideoId"] = videoDetails?.tenoVideoId
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_play_video.value,
                trackingMap
            )
        }

        // The !! throws if the adapter has no video details at the given position.
        val onViewVideoSharedGroupsClicked: (Int) -> Unit = {
            val videoDetails = teacherVideoListAdapter.getVideoDetails(it)
            val sharedWithGroupsFragment = SharedWithGroupsFragment.newInstance(videoDetails!!)
            Helper.showFragment(parentActivity, this, sharedWithGroupsFragment, true)
        }

        teacherVideoListAdapter = TeacherVideoListAdapter(
            requireContext(),
            {
                // Retry action passed to the adapter.
                videoListViewModel.retry()
            },
            videoClickedCallback,
            onViewVideoSharedGroupsClicked
        )

        requireView().rvMyVideo.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().rvMyVideo.adapter = teacherVideoListAdapter
        videoListViewModel.videoList.observe(this, Observer {
            // mark videos that have already been shared
            if (videoListViewModel.sharedVideos.size > 0) {
                // Example: sharedVideos holds ids A and C and the page has videos A, B, C. A and C
                // get shareCount 1, and B keeps its value. Any exception stops the marking and is
                // logged, and the list is still submitted below.
                try {
                    for (i in 0..(it.size - 1)) {
                        val videoDetails = it[i] as VideoDetails
                        for (j in 0..(videoListViewModel.sharedVideos.size - 1)) {
                            val sharedVideoId = videoListViewModel.sharedVideos[j]
                            // The inner loop stops at the first matching shared id, so each video
                            // is marked at most once.
                            if (videoDetails.tenoVideoId.equals(sharedVideoId.videoId)) {
                                it[i]!!.shareCount = 1
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorReportProvider.logError(e)
                }
                setFinalData(it)
            } else {
                setFinalData(it)
            }
        })
        // Every network state update is handed straight to the adapter.
        videoListViewModel.networkState.observe(this, Observer {
            teacherVideoListAdapter.setNetworkState(it)
        })

    }

    private fun setFinalData(it: PagedList<VideoDetails>){
        teacherVideoListAdapter.submitList(it)
    }

    private fun initLoadState() {
        videoListViewModel.refreshState.observe(this, Observer {
            // Once the adapter holds at least one item, refresh states are ignored. The
            // full-screen indicators therefore only reflect loads into an empty list.
            if (teacherVideoListAdapter.currentList != null && teacherVideoListAdapter.currentList!!.size != 0){
                return@Observer
            }
            setInitialLoadingState(it)
        })
    }

    /**
     * Example: FAILED with a message shows the text and the retry button and hides the spinner.
     * RUNNING without a message shows only the spinner. A null state hides all three views.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {
        val error = networkState?.message
        requireView().tvErrorMessage.isVisible = error != null
        error?.let {
            requireView().tvErrorMessage.text = it
        }
        requireView().btnRetry.isVisible = networkState?.status == Status.FAILED
        requireView().pbLoading.isVisible = networkState?.status == Status.RUNNING
        // The listener is set again on every state change, but it always triggers the same retry.
        requireView().btnRetry.setOnClickListener {
            videoListViewModel.retry()
        }
    }
}
