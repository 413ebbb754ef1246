/*
 * Shows the video tutorial home screen: a recommended-video card, a list of subjects for the
 * selected child's board and standard, a search bar and, for parents with more than one child, a
 * row for switching child. VideosSubjectViewModel loads the subjects and the recommended video,
 * and the results reach this fragment through LiveData observers registered in setUpView. The
 * recommended video is cached as JSON in UserManager, so later starts render it from the cache.
 * Subject taps, deep links, search and favourites open other fragments through Helper.showFragment
 * on the host VideoTutorialActivity, and most taps are also tracked through AnalyticsWrapper.
 */
package com.lanrodor.prime.video.parent.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.common.suggestivesearch.VideoSuggestiveSearchFragment
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.prime.video.parent.favourites.FavouriteVideoFragment
import com.lanrodor.prime.video.parent.home.adapter.VideosSubjectListAdapter
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.subject.SubjectWiseTopicListFragment
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.Status
import com.lanrodor.xmpp.utils.JSONParser

import java.util.HashMap

/**
 * Acts as the click target for subject rows, through RecyclerItemSelectionListener, and for the
 * child row, the recommended card and the search bar, through View.OnClickListener.
 */
class VideosSubjectListFragment : Fragment(), RecyclerItemSelectionListener,
    View.OnClickListener {

    /**
     * Host activity, set in onAttach. The cast there throws if the fragment is attached to any
     * other activity, so this fragment only works inside VideoTutorialActivity.
     */
    private lateinit var videoTutorialActivity: VideoTutorialActivity

    private var isChildSelection: Boolean = false

    private lateinit var videosSubjectViewModel: VideosSubjectViewModel
    private lateinit var videosSubjectListAdapter: VideosSubjectListAdapter
    private lateinit var recommendedVideoDetail: VideoDetails

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned before any other lifecycle method, so everything later can use the host's
        // action bar, child dialog and fragment helpers.
        videoTutorialActivity = context as VideoTutorialActivity
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so requireView() is valid here. Each time the fragment
        // becomes visible again, the card is redrawn from the cached JSON, or the video is fetched
        // if the cache is empty.
        checkForRecommendedVideo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val userType = UserManager.getInstance().type
        if (userType.equals(RoleType.parent.role))
            isChildSelection = true
        // Scoped to this fragment, so the loaded subject list and recommended video live as long
        // as the fragment instance rather than its view.
        videosSubjectViewModel = ViewModelProviders.of(this).get(VideosSubjectViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_video_subject_list, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_subject_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
        videoTutorialActivity.setActionBarTitle(getString(R.string.titleVideos))
        videoTutorialActivity.setActionBarColor(ColorDrawable(Color.WHITE))
    }

    private fun setUpView() {
        // Hidden by default; only shown below when the user is a parent with more than one child.
        // For example, a parent with two children sees the name of the child whose data is being
        // browsed.
        requireView().findViewById<RelativeLayout>(R.id.rl_ws_board_std_info).visibility = GONE
        val user = UserManager.getInstance()
        val isParent = user.type.equals(RoleType.parent.role, true)
        if (isParent) {
            if (user.childCount > 1) {
                requireView().findViewById<RelativeLayout>(R.id.rl_ws_board_std_info).visibility =
                    VISIBLE
                val tvChildName = requireView().findViewById<TextView>(R.id.tv_child_name)
                tvChildName.text = Helper.getUserName(
                    videosSubjectViewModel.childBoardStandard.fName,
                    videosSubjectViewModel.childBoardStandard.lName
                )
            }
        }

        // Observers use viewLifecycleOwner so they are removed when the view is destroyed.
        // LiveData only delivers once that lifecycle is started, so the adapter assigned further
        // down is already set when this callback first runs.
        videosSubjectViewModel.videosSubjectList.observe(viewLifecycleOwner, Observer { subjectList ->
            checkSubjectAvailabilityFromDeepLinkAndProceed(subjectList)
            videosSubjectListAdapter.setVideosSubjectData(subjectList)
            videosSubjectListAdapter.notifyDataSetChanged()
            requireView().findViewById<ProgressBar>(R.id.pbSubject).visibility = GONE
            requireView().findViewById<RecyclerView>(R.id.rv_subject_list).visibility = VISIBLE
        })

        videosSubjectViewModel.errorVideosSubjectLiveData
            .observe(viewLifecycleOwner, Observer { networkState ->
                requireView().findViewById<ProgressBar>(R.id.pbSubject).visibility = GONE
                // Hides the whole subjects section, not only the list. COMPLETE here means the
                // load finished with nothing to show, which gets the "no subjects" message instead
                // of the generic error.
                hideSubjectsRecyclerView()
                when (networkState.status) {
                    Status.COMPLETE -> showMessage(R.string.strNoSubjects)
                    else -> showMessage(R.string.str_error_something_went_wrong)
                }
            })

        videosSubjectViewModel.recommendedVideo.observe(viewLifecycleOwner, Observer { videoDetail ->
            recommendedVideoDetail = videoDetail
            setRecommendedVideoDetails()
            // Stores the video as JSON so later calls to checkForRecommendedVideo take the cached
            // branch and skip the request.
            UserManager.getInstance().recommendedVideo = JSONParser.getToJSON(recommendedVideoDetail)
        })

        videosSubjectViewModel.errorRecommendedVideosLiveData
            .observe(viewLifecycleOwner, Observer { networkState ->
                requireView().findViewById<ProgressBar>(R.id.pbRecommendedVideo).visibility = GONE
                // An empty result (COMPLETE) removes the recommended section without any message;
                // any other status also shows the generic error.
                hideRecommendedVideoLayout()
                when (networkState.status) {
                    Status.COMPLETE -> {
                    }
                    else -> showMessage(R.string.str_error_something_went_wrong)
                }
            })

        // Registered observers come first so the response of this request, or of getSubjects
        // below, is not missed.
        checkForRecommendedVideo()

        //Get Subject List
        requireView().findViewById<ProgressBar>(R.id.pbSubject).visibility = VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_subject_list).visibility = GONE
        videosSubjectViewModel.getSubjects()

        videosSubjectListAdapter = VideosSubjectListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rv_subject_list).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_subject_list).adapter =
            videosSubjectListAdapter
        requireView().findViewById<RelativeLayout>(R.id.rl_ws_board_std_info)
            .setOnClickListener(this)
        requireView().findViewById<View>(R.id.recommended_video).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_search_video).setOnClickListener(this)
    }

    //Deep link: Video Tutorials
    private fun checkSubjectAvailabilityFromDeepLinkAndProceed(subjectList: List<VideoSubject>) {
        val videosArguments = arguments
        // The key is only present when the fragment was created with newInstance(subject). It is
        // removed below only after a successful match. An empty value or an unknown subject leaves
        // it in place, and it is checked again on every later emission of the subject list.
        if (videosArguments != null && videosArguments.containsKey("param_subject_from_deep_link")) {
            val subjectFromDeepLink =
                arguments?.get("param_subject_from_deep_link") as String
            if (TextUtility.isEmpty(subjectFromDeepLink))
                return

            val videoSubject =
                subjectList.firstOrNull { it.subject.equals(subjectFromDeepLink, true) }
                    ?: return

            UserManager.getInstance()

            val selectedPreference = SelectedPreference(
                videosSubjectViewModel.childBoardStandard.board,
                videosSubjectViewModel.childBoardStandard.standard,
                subjectFromDeepLink,
                ""
            )

            val subjectWiseTopicListBundle = Bundle()
            subjectWiseTopicListBundle.putParcelable("selected_preference", selectedPreference)
            subjectWiseTopicListBundle.putParcelable("arg_video_subject_theme", videoSubject)
            // Passes the enclosing parent fragment when this one is nested, otherwise this
            // fragment itself, as the owner of the new screen.
            Helper.showFragment(
                videoTutorialActivity,
                parentFragment ?: this@VideosSubjectListFragment,
                SubjectWiseTopicListFragment.newInstance(subjectWiseTopicListBundle),
                true
            )
            // Removing the key stops the topic list from reopening when the subject list is
            // delivered again, for example after the view is recreated on returning to this
            // screen.
            arguments?.remove("param_subject_from_deep_link")
        }
    }

    private fun checkForRecommendedVideo() {
        val recommendedVideo = UserManager.getInstance().recommendedVideo
        // The cache is filled by the recommendedVideo observer. While it is empty, the card stays
        // hidden behind the spinner until the view model answers.
        if (TextUtility.isEmpty(recommendedVideo)) {
            requireView().findViewById<ProgressBar>(R.id.pbRecommendedVideo).visibility = VISIBLE
            requireView().findViewById<View>(R.id.recommended_video).visibility = GONE
            videosSubjectViewModel.getRecommendedVideos()
        } else {
            recommendedVideoDetail =
                JSONParser.getFromJSON(recommendedVideo, VideoDetails::class.java)
            setRecommendedVideoDetails()
        }
    }

    /**
     * Fills the included recommended_video card and then makes it visible. The card is only shown
     * after recommendedVideoDetail is set, so a tap on it always has a video to play.
     */
    private fun setRecommendedVideoDetails() {
        requireView().findViewById<View>(R.id.recommended_video)
            .findViewById<TextView>(R.id.tvTitle)
            .text = recommendedVideoDetail.videoTitle
        requireView().findViewById<View>(R.id.recommended_video)
            .findViewById<TextView>(R.id.tvDescription)
            .text = recommendedVideoDetail.description
        requireView().findViewById<View>(R.id.recommended_video)
            .findViewById<TextView>(R.id.tvDuration)
            .text = recommendedVideoDetail.getLength()

        requireView().findViewById<ProgressBar>(R.id.pbRecommendedVideo).visibility = GONE
        requireView().findViewById<View>(R.id.recommended_video).visibility = VISIBLE
        // Loads the thumbnail URL into the card's image view, passing R.drawable.ic_play to
        // GlideUtility along with it.
        GlideUtility.loadFromImage(
            videoTutorialActivity, recommendedVideoDetail.getVideoThumbURL(), R.drawable.ic_play,
            requireView().findViewById<View>(R.id.recommended_video)
                .findViewById<ImageView>(R.id.ivVideoThumb)
        )
    }

    private fun hideRecommendedVideoLayout() {
        requireView().findViewById<LinearLayout>(R.id.llRecommended).visibility = GONE
    }

    private fun hideSubjectsRecyclerView() {
        requireView().findViewById<LinearLayout>(R.id.llSubjectsList).visibility = GONE
    }

    /**
     * Builds the same bundle keys as the deep-link path, but takes the subject name from the
     * tapped row, and then records the tap with that name.
     */
    override fun onRecyclerItemSelected(position: Int) {
        val videoSubject = videosSubjectListAdapter.getVideosSubjectData(position)
        val selectedPreference = SelectedPreference(
            videosSubjectViewModel.childBoardStandard.board,
            videosSubjectViewModel.childBoardStandard.standard,
            videoSubject.subject,
            ""
        )
        val subjectWiseTopicListBundle = Bundle()
        subjectWiseTopicListBundle.putParcelable("selected_preference", selectedPreference)
        subjectWiseTopicListBundle.putParcelable("arg_video_subject_theme", videoSubject)
        Helper.showFragment(
            videoTutorialActivity,
            parentFragment ?: this@VideosSubjectListFragment,
            SubjectWiseTopicListFragment.newInstance(subjectWiseTopicListBundle),
            true
        )
        val trackEvent: HashMap<String, Any?> = HashMap()
        trackEvent["subjectName"] = videoSubject.subject

        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_subject_video.value,
            trackEvent
        )
    }

    override fun onClick(clickedView: View?) {
        // Each case matches one of the three views given this listener in setUpView.
        when (clickedView!!.id) {
            R.id.recommended_video -> {
                playRecommendedVideo()
                val trackEvent: HashMap<String, Any?> = HashMap()
                trackEvent["videoName"] = recommendedVideoDetail.videoTitle
                trackEvent["VideoId"] = recommendedVideoDetail.tenoVideoId
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_recommended_video.value,
                    trackEvent
                )
            }
            R.id.tv_search_video -> {
                // The search preference carries only board and standard, with empty subject and
                // topic.
                val selectedPreference = SelectedPreference(
                    videosSubjectViewModel.childBoardStandard.board,
                    videosSubjectViewModel.childBoardStandard.standard,
                    "",
                    ""
                )
                val searchBundle = Bundle()
                searchBundle.putParcelable("selected_preference", selectedPreference)
                // The search fragment is created with newInstance() and receives no arguments.
                Helper.showFragment(
                    videoTutorialActivity,
                    parentFragment ?: this@VideosSubjectListFragment,
                    VideoSuggestiveSearchFragment.newInstance(),
                    true
                )
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_search_bar_video.value,
                    null
                )
            }
            R.id.rl_ws_board_std_info -> {
                // Passes the last selected child id to the host's child-selection dialog, which
                // handles switching child.
                launchPreferenceSelection()
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_change_class_video.value,
                    null
                )
            }
        }
    }

    private fun playRecommendedVideo() {
        val dataIntent = Intent(videoTutorialActivity, VideoPlayerActivity::class.java)
        // The player receives the whole VideoDetails object, plus a flag and a source value
        // marking that playback started from the recommendation.
        dataIntent.putExtra("param_video", recommendedVideoDetail)
        dataIntent.putExtra("param_is_from_recommended", true)
        dataIntent.putExtra("param_video_source", VideoSource.recommended.value)
        startActivity(dataIntent)
    }

    private fun showLoader() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.strPrecessing))
    }

    private fun hideLoader() {
        AlertUtil.hideLoadingDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button goes back through the host activity.
            android.R.id.home -> videoTutorialActivity.onBackPressed()
            R.id.action_favourites -> {
                Helper.showFragment(
                    videoTutorialActivity, parentFragment ?: this,
                    FavouriteVideoFragment.newInstance(), true
                )
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_favourites_video.value,
                    null
                )
            }
        }
        // Every item, including the two handled above, also falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    private fun launchPreferenceSelection() {
        val lastSelectedChildId = UserManager.getInstance().selectedChildId
        // Reads the id on every tap, so the dialog opens with the child chosen most recently.
        videoTutorialActivity.showChildSelectionDialog(lastSelectedChildId)
    }

    /**
     * Shows a toast through the host activity, using a string resource id rather than text.
     */
    fun showMessage(errorMessage: Int) =
        AlertUtil.showToast(videoTutorialActivity, errorMessage)

    companion object {
        fun newInstance(): VideosSubjectListFragment {
            // Gives the fragment an empty arguments bundle, so arguments is non-null and the
            // deep-link check simply finds no key.
            val bundle = Bundle()
            val videosSubjectListFragment =
                VideosSubjectListFragment()
            videosSubjectListFragment.arguments = bundle
            return videosSubjectListFragment
        }

        fun newInstance(subject: String): VideosSubjectListFragment {
            val bundle = Bundle()
            val videosSubjectListFragment =
                VideosSubjectListFragment()
            // This key is the one checkSubjectAvailabilityFromDeepLinkAndProceed looks for. It
            // opens the matching subject's topic list once the subjects load.
            bundle.putString("param_subject_from_deep_link", subject)
            videosSubjectListFragment.arguments = bundle
            return videosSubjectListFragment
        }
    }
}
