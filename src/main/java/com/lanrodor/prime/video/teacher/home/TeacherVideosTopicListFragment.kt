/*
 * Shows the teacher's video topics for the board, standard and subject stored in UserManager, and
 * lets the teacher open one topic's videos or the video search screen. onCreate gets the view
 * model, and onViewCreated copies the stored preference into it, wires the views through setUpView
 * and then requests the topics. Two LiveData observers drive the screen: topicList refills the
 * adapter and asks for shared counts, and serviceStatus switches the loading, error and retry
 * views. A topic tap writes the topic name into the view model's selectedPreference and passes it,
 * with that topic's shared videos, to TeacherVideoListFragment in a Bundle.
 */
package com.lanrodor.prime.video.teacher.home

import android.content.Context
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.common.suggestivesearch.VideoSuggestiveSearchFragment
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.common.entity.SharedTopicVideo
import com.lanrodor.prime.video.teacher.home.adapter.TeacherVideosTopicsListAdapter
import com.lanrodor.prime.video.teacher.videos.TeacherVideoListFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

/**
 * Fragment class that will show Video Home Page and all its details
 */
class TeacherVideosTopicListFragment : Fragment(), View.OnClickListener {
    private lateinit var teacherVideosTopicsListAdapter: TeacherVideosTopicsListAdapter
    private lateinit var teacherSubjectWiseTopicListViewModel: TeacherSubjectWiseTopicListViewModel
    /**
     * Set in onAttach by casting the context, so a host that is not an AppCompatActivity throws
     * ClassCastException there. Later code casts it again to TeacherVideoHomeActivity.
     */
    private lateinit var activity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AppCompatActivity
    }

    companion object {
        /**
         * Bundle key for the SelectedPreference parcelable handed to TeacherVideoListFragment.
         */
        const val SELECTED_PREFERENCE = "selected_preference"
        /**
         * Attaches an empty Bundle, and this fragment reads no arguments from it.
         */
        fun newInstance(): TeacherVideosTopicListFragment {
            val args = Bundle()
            val fragment = TeacherVideosTopicListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment with ViewModelProviders.of(this), so the view model and its
        // LiveData outlive a recreated view but not the fragment.
        teacherSubjectWiseTopicListViewModel = ViewModelProviders.of(this).get(TeacherSubjectWiseTopicListViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_videos_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //get the preference

        val teacherVideoStandard = UserManager.getInstance().videoPreferenceStandard
        val teacherVideoSubject = UserManager.getInstance().videoPreferenceSubject
        val standardName = teacherVideoStandard.standardName
        val boardName = UserManager.getInstance().videoPreferenceBoard.boardName
        val subjectName = teacherVideoSubject.subjectName

        // Topic starts empty and is filled in only when a topic row is tapped.
        teacherSubjectWiseTopicListViewModel.selectedPreference = SelectedPreference(boardName, standardName, subjectName, "")
        setUpView()

        (activity as TeacherVideoHomeActivity).setActionBarTitle(getString(R.string.titleVideos))
        (activity as TeacherVideoHomeActivity).setActionBarColor(ColorDrawable(Color.WHITE))
        (activity as TeacherVideoHomeActivity).showBottomBar()

        // Runs on every view creation, so coming back to this screen fetches the topics again.
        teacherSubjectWiseTopicListViewModel.getVideoTopic()
    }

    private fun setUpView() {
        requireView().findViewById<TextView>(R.id.tv_search_video).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener { retry() }
        requireView().apply {

            //region Adapter Initialized
            teacherVideosTopicsListAdapter = TeacherVideosTopicsListAdapter(
                requireContext(), ArrayList()
            ) onTopicClick@{

                // A tap on a row that no longer has an adapter position is ignored, because
                // getTopicDetail needs a valid index.
                if (it == RecyclerView.NO_POSITION) return@onTopicClick
                val selectedTopic = teacherVideosTopicsListAdapter.getTopicDetail(it)
                val topicName = selectedTopic.topicName
                // A null videoIdList becomes an empty list, so the "shared_video_list" key always
                // holds a list.
                val sharedList = selectedTopic.videoIdList ?: ArrayList()
                // Changes the view model's shared object in place, so it keeps the last tapped
                // topic until another row is tapped.
                teacherSubjectWiseTopicListViewModel.selectedPreference.topic = topicName
                val bundle = Bundle()
                bundle.putParcelable(SELECTED_PREFERENCE, teacherSubjectWiseTopicListViewModel.selectedPreference)
                bundle.putParcelableArrayList("shared_video_list", sharedList)
                Helper.showFragment(activity, this@TeacherVideosTopicListFragment, TeacherVideoListFragment.newInstance(bundle), true)
                val confirmationEventMap = HashMap<String, Any?>()
                confirmationEventMap["topicName"] = topicName
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_topic_video.value, confirmationEventMap)
            }

            //endregion

            //region Set Layout Manager and Adapter
            this.findViewById<RecyclerView>(R.id.rvTopics).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

            this.findViewById<RecyclerView>(R.id.rvTopics).adapter =
                teacherVideosTopicsListAdapter
            this.findViewById<RecyclerView>(R.id.rvTopics).isNestedScrollingEnabled = false
            //endregion

            //region Get the list and set the adpter list
            teacherSubjectWiseTopicListViewModel.topicList.observe(viewLifecycleOwner, Observer {
                // The adapter gets every emitted list whole.
                teacherVideosTopicsListAdapter.setTopicList(it)
                try {
                    for (video in it) {
                        // Requests a shared count only for topics not yet marked as fetched, so a
                        // later emission of the same topics does not request their counts again.
                        if (!video.isSharedCountFetched) {
                            teacherSubjectWiseTopicListViewModel.getSharedVideoCount(video)
                        }
                    }
                } catch (e: Exception) {

                }

            })
            //endregion

            /**
             * Handling Service Status
             */
            teacherSubjectWiseTopicListViewModel.serviceStatus.observe(viewLifecycleOwner, Observer {

                // Each status change redraws the loading and error views from scratch.
                toggleNetworkStateView(it)

            })
        }
    }

    private fun hideNetworkStateView() {
        requireView().apply {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
            findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
            findViewById<Button>(R.id.btnRetry).visibility = View.GONE
        }
    }

    private fun toggleNetworkStateView(networkState: NetworkState) {
        // Hiding all three views first means only the views for the current status stay visible.
        // Any status other than RUNNING or FAILED leaves all three hidden.
        hideNetworkStateView()
        when (networkState.status) {
            Status.RUNNING -> {
                requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
            }
            Status.FAILED -> {
                requireView().findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
                requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnRetry).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onClick(clickedView: View?) {
        // Only the search text view uses this listener, and the retry button has its own lambda,
        // so one case is enough.
        when (clickedView!!.id) {
            R.id.tv_search_video -> {
                val teacherVideoStandard = UserManager.getInstance().videoPreferenceStandard
                val teacherVideoSubject = UserManager.getInstance().videoPreferenceSubject
                val standardName = teacherVideoStandard.standardName
                val boardName = UserManager.getInstance().videoPreferenceBoard.boardName
                val subjectName = teacherVideoSubject.subjectName
                // Built fresh from UserManager with an empty topic, apart from the view model's
                // copy that topic taps change.
                val selectedPreference = SelectedPreference(boardName, standardName, subjectName, "")
                val args = Bundle()
                args.putParcelable(SELECTED_PREFERENCE, selectedPreference)


                val fragment = VideoSuggestiveSearchFragment.newInstance()
                // When this fragment sits inside another, the parent is passed to
                // Helper.showFragment in its place.
                Helper.showFragment(activity, if (parentFragment != null) {
                    parentFragment!!
                } else {
                    this
                }, fragment, true)
                (activity as TeacherVideoHomeActivity).hideBottomBar()
                // The search tap event is sent with no property map.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_search_bar_video.value, null)

            }

        }


    }

    private fun retry() {
        // Repeats the same topic request, and the serviceStatus observer then hides the error
        // message and retry button again.
        teacherSubjectWiseTopicListViewModel.getVideoTopic()
    }


}
