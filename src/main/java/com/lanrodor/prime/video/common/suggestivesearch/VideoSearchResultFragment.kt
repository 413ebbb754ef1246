/*
 * Shows video search results for a query and sends a tapped result to playback, a video list or a
 * topic list screen. Arguments from newInstance are read in onCreate, which also builds the
 * adapter and subscribes to the view model's result list and network state. onViewCreated then
 * wires up the list and starts the fetch. Result rows fill the adapter, while network state drives
 * the loading, empty, error and retry views. A tap is routed by the item's result type and the
 * user's role, and each branch builds a Bundle or Intent for the next screen.
 */
package com.lanrodor.prime.video.common.suggestivesearch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.common.suggestivesearch.adapter.VideoSearchResultAdapter
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultItem
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.subject.SubjectWiseTopicListFragment
import com.lanrodor.prime.video.parent.videos.VideoListFragment
import com.lanrodor.prime.video.teacher.videos.TeacherVideoListFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

class VideoSearchResultFragment : Fragment() {
    private val userManager = UserManager.getInstance()
    /**
     * These lateinit fields are assigned in onAttach and init, so nothing may read them before
     * onCreate has run.
     */
    private lateinit var viewModel: VideoSearchResultViewModel
    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var adapter: VideoSearchResultAdapter
    private lateinit var board: String
    private lateinit var standard: String
    /**
     * Nullable because newInstance accepts a null subject; it is passed unchanged to every fetch.
     */
    private var subject: String? = null
    private lateinit var queryText: String
    /**
     * When set, it replaces queryText as the action bar title, and it is also passed to each
     * fetch.
     */
    private var selectedText: String? = null

    /**
     * Argument keys written by newInstance and read back by init.
     */
    companion object {
        private const val BOARD = "board"
        private const val STANDARD = "standard"
        private const val SUBJECT = "subject"
        private const val QUERY_TEXT = "queryText"
        private const val SELECTED_TEXT = "selectedText"

        /**
         * board, standard and queryText must be non-null, because init reads them with !!; subject
         * and selectedText may be null and stay null.
         */
        fun newInstance(board: String,
                        standard: String,
                        subject: String?,
                        queryText: String,
                        selectedText: String?): VideoSearchResultFragment {
            val videoSearchResultFragment = VideoSearchResultFragment()
            val args = Bundle()
            args.putString(BOARD, board)
            args.putString(STANDARD, standard)
            args.putString(SUBJECT, subject)
            args.putString(QUERY_TEXT, queryText)
            args.putString(SELECTED_TEXT, selectedText)
            videoSearchResultFragment.arguments = args
            return videoSearchResultFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host is an AppCompatActivity; the cast result
        // serves the action bar, navigation and the adapter.
        appCompatActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        board = requireArguments().getString(BOARD)!!
        standard = requireArguments().getString(STANDARD)!!
        subject = requireArguments().getString(SUBJECT)
        queryText = requireArguments().getString(QUERY_TEXT)!!
        selectedText = requireArguments().getString(SELECTED_TEXT)
        // Scoped to this fragment, so every call in this class reaches the same view model
        // instance.
        viewModel = ViewModelProviders.of(this).get(VideoSearchResultViewModel::class.java)
        // Starts empty; rows arrive only through the searchResultList observer below. The click
        // lambda reads items back from this same adapter by position.
        adapter = VideoSearchResultAdapter(appCompatActivity, ArrayList(), onSearchResultClicked())
        // Both observers use the fragment as lifecycle owner and are registered from onCreate, so
        // each subscription is made once per fragment instance rather than once per view.
        viewModel.searchResultList.observe(this, { searchItem ->
            adapter.setData(searchItem)
        })
        viewModel.networkState.observe(this, { networkState ->
            setLoadingState(networkState)
        })
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Example: queryText "frac" with selectedText "Fractions" shows "Fractions"; with
        // selectedText null it shows "frac".
        appCompatActivity.supportActionBar?.title = if ((selectedText == null)) queryText else selectedText
        appCompatActivity.supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = adapter
        // Runs each time the view is created, so the search is requested again on every view
        // creation.
        viewModel.fetchSearchResult(board, standard, subject, queryText, selectedText)
    }


    /**
     * Returns the adapter's click callback, where the Int is the tapped row's position. TITLE
     * plays the video, TOPIC opens a video list and SUBJECT opens a topic list. A null or other
     * type does nothing, yet the analytics event below is still sent.
     */
    private fun onSearchResultClicked(): (position: Int) -> Unit {
        return {
            val searchItem = adapter.getItem(it)
            when (searchItem.videoSearchResultItem?.type) {
                ResultType.TITLE -> {
                    // A TITLE item must carry a videoId; the !! throws otherwise.
                    playVideo(searchItem.videoSearchResultItem!!.videoId!!)
                }
                ResultType.TOPIC -> {
                    navigateToVideoListScreen(searchItem.videoSearchResultItem!!)
                }
                ResultType.SUBJECT -> {
                    navigateToTopicListScreen(searchItem.videoSearchResultItem!!)
                }
                else -> {}
            }

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_select_search_result_videos.value, null)

        }
    }


    /**
     * Parent and student roles get the parent video list, and school and teacher roles get the
     * teacher list; any other role does nothing.
     */
    private fun navigateToVideoListScreen(videoSearchResultItem: VideoSearchResultItem) {
        when (RoleType.getRoleType(userManager.type)) {
            RoleType.parent, RoleType.student -> {
                // topic is the title only when subject is non-null, and the subject!! that follows
                // throws if it is null, so topic always equals the title here. Example: subject
                // "Science" with title "Magnets" opens Science with topic "Magnets".
                val topic = videoSearchResultItem.subject?.let { videoSearchResultItem.title }
                navigateToParentVideoListScreen(board, standard, videoSearchResultItem.subject!!, topic)
            }
            RoleType.school, RoleType.teacher -> {
                val topic = videoSearchResultItem.subject?.let { videoSearchResultItem.title }
                navigateToTeacherVideoListScreen(board, standard, videoSearchResultItem.subject!!, topic)
            }
            else -> {}
        }
    }

    /**
     * Only parent and student roles navigate. The item's title is passed as the subject of the
     * topic list screen, and a null title becomes an empty string.
     */
    private fun navigateToTopicListScreen(videoSearchResultItem: VideoSearchResultItem) {
        when (RoleType.getRoleType(userManager.type)) {
            RoleType.parent, RoleType.student -> {
                val topic = videoSearchResultItem.title
                navigateToParentTopicListScreen(board, standard, topic ?: "")
            }
            else -> {}
        }
    }

    private fun navigateToTeacherVideoListScreen(board: String, standard: String, subject: String, topic: String?) {

        // A null topic is stored as an empty string, and the shared video list is sent empty.
        val selectedPreference = SelectedPreference(board, standard, subject, topic ?: "")
        val videoListBundle = Bundle()
        videoListBundle.putParcelable("selected_preference", selectedPreference)
        videoListBundle.putParcelableArrayList("shared_video_list", arrayListOf())



        Helper.showFragment(appCompatActivity, this, TeacherVideoListFragment.newInstance(videoListBundle), true)

    }

    private fun navigateToParentVideoListScreen(board: String,
                                                standard: String,
                                                subject: String,
                                                topic: String?
    ) {
        val videoListBundle = Bundle()
        // Theme colour and image are looked up by subject name; each as String cast throws if its
        // key is missing or holds a non-String.
        val subjectData = SubjectDrawableUtility.getSubjectDataByName(subject)
        val themeColor = subjectData["themeColor"] as String
        val imageName = subjectData["imageName"] as String
        val imageResource = SubjectDrawableUtility.getSubjectDrawableResourceByImageName(imageName)

        val videoSubjectTheme = VideoSubject(subject, "", themeColor, imageResource)

        val selectedPreference = SelectedPreference(board, standard, subject, topic ?: "")

        videoListBundle.putParcelable("selected_preference", selectedPreference)
        videoListBundle.putParcelable("arg_video_subject_theme", videoSubjectTheme)

        Helper.showFragment(appCompatActivity, this, VideoListFragment.newInstance(videoListBundle), true)
    }

    private fun navigateToParentTopicListScreen(board: String,
                                                standard: String,
                                                subject: String
    ) {
        val topicListBundle = Bundle()
        val subjectData = SubjectDrawableUtility.getSubjectDataByName(subject)
        val themeColor = subjectData["themeColor"] as String
        val imageName = subjectData["imageName"] as String
        val imageResource = SubjectDrawableUtility.getSubjectDrawableResourceByImageName(imageName)
        val videoSubjectTheme = VideoSubject(subject, "", themeColor, imageResource)
        // The topic is always empty here, unlike the video-list path, which passes the item's
        // title.
        val selectedPreference = SelectedPreference(board, standard, subject, "")
        topicListBundle.putParcelable("selected_preference", selectedPreference)
        topicListBundle.putParcelable("arg_video_subject_theme", videoSubjectTheme)
        Helper.showFragment(appCompatActivity, this, SubjectWiseTopicListFragment.newInstance(topicListBundle), true)
    }

    /**
     * Opens the player as a separate activity; the source extra marks the playback as coming from
     * search results.
     */
    private fun playVideo(videoId: String) {
        val intent = Intent(appCompatActivity, VideoPlayerActivity::class.java).apply {
            putExtra("param_video_id", videoId)
            putExtra("param_video_source", VideoSource.search_result.value)
        }
        appCompatActivity.startActivity(intent)
    }

    /**
     * Maps one network state onto the views. RUNNING shows the progress bar, FAILED shows the
     * error text and the retry button, and COMPLETE shows the no-results text. A null state or any
     * other status hides all four.
     */
    private fun setLoadingState(networkState: NetworkState?) {
        // The error text changes only when a message is present, so an earlier message stays in
        // place otherwise.
        networkState?.message?.let {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).text = it
        }
        requireView().findViewById<TextView>(R.id.tv_no_results).visibility =
            if (networkState?.status == Status.COMPLETE) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility =
            if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btnRetry).visibility =
            if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE
        // Set again on every state change; each call replaces the previous listener, so only one
        // is active.
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            retry()
        }
    }

    /**
     * Repeats the fetch with the same arguments used in onViewCreated; results and state come back
     * through the observers registered in init.
     */
    private fun retry() {
        viewModel.fetchSearchResult(board, standard, subject, queryText, selectedText)
    }
}
