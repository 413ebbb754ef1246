/*
 * Shows one subject's video topics in a collapsing toolbar themed with the subject's colour and
 * icon, and opens the video list for a tapped topic. The host activity is captured in onAttach,
 * and the view model's preference and theme are filled from the arguments in onCreate.
 * onViewCreated then wires the views and observers before asking the view model to load. Results
 * come back through three LiveData streams: the topic list, the total video count and a request
 * status that drives the spinner and error text. The action bar is hidden on resume and shown
 * again on stop.
 */
package com.lanrodor.prime.video.parent.subject

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.subject.adapter.TopicListAdapter
import com.lanrodor.prime.video.parent.videos.VideoListFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.Status
import kotlinx.android.synthetic.main.fragment_subjectwise_topic_list.*

class SubjectWiseTopicListFragment : Fragment() {

    private lateinit var videoTutorialActivity: VideoTutorialActivity
    private lateinit var subjectWiseTopicListViewModel: SubjectWiseTopicListViewModel
    private lateinit var topicListAdapter: TopicListAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the fragment is hosted by any other activity.
        videoTutorialActivity = context as VideoTutorialActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required: the non-null assertions throw if either parcelable is
        // missing from the bundle given to newInstance.
        setHasOptionsMenu(true)
        subjectWiseTopicListViewModel =
            ViewModelProviders.of(this).get(SubjectWiseTopicListViewModel::class.java)
        subjectWiseTopicListViewModel.apply {
            selectedPreference =
                requireArguments().getParcelable(SELECTED_PREFERENCE)!!

            videoSubjectTheme =
                requireArguments().getParcelable(ARG_VIDEO_SUBJECT_THEME)!!
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subjectwise_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setUpView runs first so the adapter and observers exist before the request starts; this
        // runs on every view creation, so returning from the back stack loads the topics again.
        setUpView()
        subjectWiseTopicListViewModel.getVideoTopic()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home navigates back, but the item is still passed to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            videoTutorialActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Animation is switched off before hiding, and switched back on only after the bar is
        // shown again in onStop, so neither change animates.
        videoTutorialActivity.setShowHideAnimationEnabled(false)
        videoTutorialActivity.hideActionBar()
    }

    override fun onStop() {
        super.onStop()
        videoTutorialActivity.showActionBar()
        videoTutorialActivity.setShowHideAnimationEnabled(true)
    }

    private fun setUpView() {
        // The collapsing toolbar and the header both show the subject name.
        toolbarLayout.title =
            subjectWiseTopicListViewModel.selectedPreference.subject
        // The toolbar's navigation button goes back the same way as the home menu item.
        toolbar.setNavigationOnClickListener {
            videoTutorialActivity.onBackPressed()
        }

        // Opens the video list for the tapped topic and reports the tap
        val onTopicClick = { position: Int ->

            val topic = topicListAdapter.getTopicDetail(position).topicName
            subjectWiseTopicListViewModel.selectedPreference.topic = topic


            val videoListFragmentArguments = Bundle().apply {
                putParcelable(
                    SELECTED_PREFERENCE,
                    subjectWiseTopicListViewModel.selectedPreference
                )
                putParcelable(
                    ARG_VIDEO_SUBJECT_THEME,
                    subjectWiseTopicListViewModel.videoSubjectTheme
                )
            }


            Helper.showFragment(
                videoTutorialActivity,
                this,
                VideoListFragment.newInstance(videoListFragmentArguments),
                true
            )

            val hashMap = HashMap<String, Any>()
            hashMap["topicName"] = topic

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_topic_video.value,
                hashMap
            )

        }

        tvSubject.text = subjectWiseTopicListViewModel.selectedPreference.subject

        topicListAdapter = TopicListAdapter(requireContext(), mutableListOf(), onTopicClick)

        ivSubjectIcon.setImageResource(subjectWiseTopicListViewModel.videoSubjectTheme.subjectImage)
        // Color.parseColor throws IllegalArgumentException if themeColor is not a colour string it
        // can parse.
        toolbarLayout.setBackgroundColor(Color.parseColor(subjectWiseTopicListViewModel.videoSubjectTheme.themeColor))
        toolbarLayout.setContentScrimColor(Color.parseColor(subjectWiseTopicListViewModel.videoSubjectTheme.themeColor))

        rvTopic.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvTopic.adapter = topicListAdapter
        // With nested scrolling off, the list scrolls along with the collapsing toolbar rather
        // than on its own.
        rvTopic.isNestedScrollingEnabled = false

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // though the fragment and view model live on.
        subjectWiseTopicListViewModel.topicList.observe(viewLifecycleOwner, Observer {

            topicListAdapter.setTopicList(it)

        })

        subjectWiseTopicListViewModel.videoCount.observe(viewLifecycleOwner, Observer {

            // The plural form is chosen by the count, which is also formatted into the text, so 1
            // and 8 get different wordings.
            tvTotalVideo.text = resources.getQuantityString(R.plurals.strVideo,it,it)

        })

        subjectWiseTopicListViewModel.serviceStatus.observe(viewLifecycleOwner, Observer {
            when (it.status) {

                Status.RUNNING -> {
                    showLoading()
                }

                Status.FAILED -> {
                    showError(it.message)
                }

                // Success and completion both clear the spinner and the error text.
                Status.SUCCESS -> {
                    hideLoading()
                }

                Status.COMPLETE -> {
                    hideLoading()
                }
            }
        })

    }

    private fun showLoading() {
        tvErrorMessage.visibility = View.GONE
        pbLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        tvErrorMessage.visibility = View.GONE
        pbLoading.visibility = View.GONE
    }

    // The message may be null, in which case the error view is shown without text.
    private fun showError(msg: String?) {
        pbLoading.visibility = View.GONE
        tvErrorMessage.visibility = View.VISIBLE
        tvErrorMessage.text = msg
    }

    companion object {

        /**
         * These keys are shared with the bundle passed to VideoListFragment.
         */
        const val ARG_VIDEO_SUBJECT_THEME = "arg_video_subject_theme"
        const val SELECTED_PREFERENCE = "selected_preference"

        /**
         * The bundle must hold a SelectedPreference under SELECTED_PREFERENCE and a VideoSubject
         * under ARG_VIDEO_SUBJECT_THEME.
         */
        fun newInstance(bundle: Bundle) =
            SubjectWiseTopicListFragment().apply {
                this.arguments = bundle
            }
    }
}
