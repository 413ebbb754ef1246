/*
 * Lists the videos of one selected topic and starts the player for the video that is tapped.
 * onAttach keeps the host activity. onCreate copies the arguments into the view model and calls
 * its init. onViewCreated connects the adapter to the view model's videoList, networkState and
 * refreshState streams and applies the theme colour to the host's action bar. The full-screen
 * loading, error and retry views follow refreshState only while the adapter holds no items. In
 * worksheet-interlink mode, the first list that has items plays its first video and closes the
 * host.
 */
package com.lanrodor.prime.video.parent.videos

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.videos.adapter.VideoListAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

class VideoListFragment : Fragment() {
    private lateinit var videoListViewModel: VideoListViewModel
    private lateinit var videoListAdapter: VideoListAdapter
    /**
     * Set in onAttach. The cast throws ClassCastException if any other activity hosts this
     * fragment.
     */
    private lateinit var videoTutorialActivity: VideoTutorialActivity

    companion object {
        const val ARG_SOURCE = "arg_source"
        const val ARG_VIDEO_SUBJECT_THEME = "arg_video_subject_theme"
        const val SELECTED_PREFERENCE = "selected_preference"
        /**
         * Stores the bundle unchanged as the fragment's arguments. onCreate needs the
         * SELECTED_PREFERENCE and ARG_VIDEO_SUBJECT_THEME parcelables in it, while ARG_SOURCE is
         * optional.
         */
        fun newInstance(bundle: Bundle): VideoListFragment {
            val fragment = VideoListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    object Source {
        const val WORKSHEET_INTERLINK = 1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoTutorialActivity = context as VideoTutorialActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        videoListViewModel = ViewModelProviders.of(this).get(VideoListViewModel::class.java)
        // The !! makes a missing parcelable fail here with a NullPointerException.
        videoListViewModel.selectedPreference = requireArguments().getParcelable(
            SELECTED_PREFERENCE
        )!!
        videoListViewModel.videoSubjectTheme = requireArguments().getParcelable(
            ARG_VIDEO_SUBJECT_THEME
        )!!
        // The source is set only when the bundle supplies it, so otherwise the view model's own
        // value stays. init is called only after every field above has been assigned.
        if (requireArguments().containsKey(ARG_SOURCE)) {
            videoListViewModel.source = (requireArguments().getInt(ARG_SOURCE))
        }
        videoListViewModel.init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
        initLoadState()
        videoTutorialActivity.setActionBarTitle(videoListViewModel.selectedPreference.topic)
        // parseColor throws IllegalArgumentException if themeColor is not a colour string it
        // recognises.
        videoTutorialActivity.setActionBarColor(
            ColorDrawable(
                Color.parseColor(
                    videoListViewModel.videoSubjectTheme.themeColor
                )
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow hands off to the activity's back handling. The result still comes from
        // super.
        if (item.itemId == android.R.id.home) {
            videoTutorialActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    private fun setUpView() {
        // On each tap, the player opens first. Then an analytics event is logged with the tapped
        // item's title and id, which are looked up again by position. The cast throws if that item
        // is not a VideoDetails.
        val videoClickedCallback: (position: Int) -> Unit = {
            playVideo(it)
            val map = HashMap<String, Any?>()
            map["videoName"] = (videoListAdapter.getVideoDetails(it) as VideoDetails).videoTitle
            map["VideoId"] = (videoListAdapter.getVideoDetails(it) as VideoDetails).tenoVideoId
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_play_video.value,
                map
            )
        }
        // The adapter receives a retry action that goes back to the view model, plus the tap
        // callback above.
        videoListAdapter = VideoListAdapter(
            requireContext(),
            { videoListViewModel.retry() },
            videoClickedCallback
        )
        view!!.findViewById<RecyclerView>(R.id.rvMyVideo).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvMyVideo).adapter = videoListAdapter
        videoListViewModel.videoList.observe(viewLifecycleOwner) { videoDetails ->
            videoListAdapter.submitList(videoDetails)
            // In worksheet-interlink mode, the first emission that holds any item starts the video
            // at position 0 and finishes the host activity.
            if (videoListViewModel.source == Source.WORKSHEET_INTERLINK) {
                if (videoListAdapter.itemCount > 0) {
                    playVideo(0)
                    videoTutorialActivity.finish()
                }
            }
        }
        videoListViewModel.networkState.observe(this) { networkState ->
            videoListAdapter.setNetworkState(networkState)
        }
    }

    private fun playVideo(
        position: Int
    ) {
        // The position must be a valid adapter row. The chosen video is sent to
        // VideoPlayerActivity together with the listing source value.
        val selectedVideoDetails = videoListAdapter.getVideoDetails(position)
        startActivity(
            Intent(videoTutorialActivity, VideoPlayerActivity::class.java)
                .putExtra("param_video", selectedVideoDetails)
                .putExtra("param_video_source", VideoSource.listing.value)
        )
    }

    private fun initLoadState() {
        videoListViewModel.refreshState.observe(this) { networkState ->
            if (videoListAdapter.currentList == null || videoListAdapter.currentList!!.size == 0) {
                setInitialLoadingState(networkState)
            }
        }
    }

    private fun setInitialLoadingState(networkState: NetworkState?) {
        // The error text appears only for a non-null message, the retry button only on FAILED, and
        // the spinner only on RUNNING. A null state hides all three.
        view!!.findViewById<TextView>(R.id.tvErrorMessage).isVisible = networkState?.message != null
        if (networkState?.message != null) {
            view!!.findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
        }
        view!!.findViewById<Button>(R.id.btnRetry).isVisible = networkState?.status == Status.FAILED
        view!!.findViewById<ProgressBar>(R.id.pbLoading).isVisible = (networkState?.status == Status.RUNNING)
        // The listener is set again on every refreshState change, replacing the previous one.
        view!!.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            videoListViewModel.retry()
        }
    }

}
