/*
 * Shows the groups a video has been shared with and lets a teacher share it with more groups. The
 * fragment reads its VideoDetails from its arguments and asks SharedWithGroupsViewModel for the
 * groups by the video's id. It observes two LiveData values: the group list, which goes to the
 * adapter, and the network state, which switches between the list and a loading or error panel.
 * The share button opens DiaryActivity with the video attached when config allows video, and shows
 * a restriction dialog otherwise. The host must be a TeacherVideoHomeActivity, because setUpViews
 * casts to it.
 */
package com.lanrodor.prime.video.teacher.share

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.prime.RestrictionDialog
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.share.adapter.SharedWithGroupsAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

class SharedWithGroupsFragment : Fragment() {

    private lateinit var activity: AppCompatActivity
    private lateinit var videoDetails: VideoDetails
    private lateinit var viewModel: SharedWithGroupsViewModel
    private lateinit var adapter: SharedWithGroupsAdapter

    companion object {
        /**
         * The way to build this fragment: onCreate reads the "videoDetails" key back with a
         * non-null assertion, so a fragment created without these arguments throws on create.
         */
        fun newInstance(videoDetails: VideoDetails): SharedWithGroupsFragment {
            val args = Bundle()
            args.putParcelable("videoDetails", videoDetails)
            val fragment = SharedWithGroupsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the action-bar calls and the restriction dialog; a host that is not an
        // AppCompatActivity fails here with a ClassCastException.
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoDetails = requireArguments().getParcelable("videoDetails")!!
        // The ViewModel is scoped to this fragment, so it survives configuration changes, and its
        // pending request is disposed in onCleared when the fragment is finally destroyed.
        viewModel = ViewModelProviders.of(this).get(SharedWithGroupsViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_shared_with_groups, container, false)
    }

    /**
     * The views must be set up before the fetch, because the observers registered in setUpViews
     * update them on each state change.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpViews()
        fetchVideoGroups()
    }

    private fun setUpViews() {
        (activity as TeacherVideoHomeActivity).setActionBarTitle(getString(R.string.titleSharedWith))
        (activity as TeacherVideoHomeActivity).setActionBarColor(ColorDrawable(Color.WHITE))
        (activity as TeacherVideoHomeActivity).hideBottomBar()
        // Starts with an empty list; rows arrive through the groups observer, which can fire twice
        // per fetch, first with the raw groups and again once member counts are filled in.
        adapter = SharedWithGroupsAdapter(requireContext(), mutableListOf(), onGroupItemClicked(), onShareButtonClicked())
        requireView().findViewById<RecyclerView>(R.id.rvSharedWithGroups).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvSharedWithGroups).adapter = adapter

        viewModel.groups.observe(this, Observer {
            adapter.setGroupList(it)
        })

        viewModel.serviceStatus.observe(this, Observer {
            setLoadingState(it)
        })
    }

    private fun onShareButtonClicked(): () -> Unit = {
        if (ConfigSettings.getInstance().isVideoAllowed) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_more_groups_video.value, null)
            // Passes this video and the share-video message type to DiaryActivity, along with
            // str_diary_view set to 1.
            val intent = Intent(getActivity(), DiaryActivity::class.java)
            intent.putExtra("str_diary_view", 1)
            intent.putExtra("videoDetails", videoDetails)
            intent.putExtra("mtype", MType.SHARE_VIDEO.strValue)
            startActivity(intent)
        } else {
            // Shown instead of sharing when config disallows video; nothing is tracked on this
            // path.
            RestrictionDialog(
                activity,
                R.string.restriction_dialog_text_admin_teacher,
                R.drawable.ic_restriction_video,
                {}
            ).show()
        }
    }

    private fun onGroupItemClicked(): (groupId: Int) -> Unit = {}

    private fun fetchVideoGroups() {
        // Also called by the retry button, so each retry sends a fresh request and sets LOADING
        // again.
        viewModel.getVideoGroups(videoDetails.tenoVideoId)
    }

    private fun setLoadingState(networkState: NetworkState?) {
        // A null state, or any status other than the four handled here, leaves every view as it
        // is. Example: FAILED with the message "Error Loading Groups" hides the list and shows the
        // message and Retry, with no progress bar.
        when (networkState?.status) {
            Status.SUCCESS, Status.COMPLETE -> {
                showNetworkErrorView(false, networkState)
                showListView(true)
            }
            Status.RUNNING, Status.FAILED -> {
                showNetworkErrorView(true, networkState)
                showListView(false)
            }
            else -> {
            }
        }
    }

    private fun showNetworkErrorView(show: Boolean, networkState: NetworkState?) {
        // Inside the shown panel, the progress bar appears only for RUNNING, Retry only for
        // FAILED, and the message text only when the state carries one.
        if (show) {
            if (networkState?.message != null) {
                requireView().findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
                requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
            }

            requireView().findViewById<Button>(R.id.btnRetry).visibility = if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
            requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE
            // The listener is set again each time the panel is shown, which simply replaces the
            // previous one.
            requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener { fetchVideoGroups() }
        } else {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnRetry).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        }
    }

    private fun showListView(show: Boolean) {
        // Always toggled opposite to the error panel by setLoadingState.
        requireView().findViewById<RecyclerView>(R.id.rvSharedWithGroups).visibility = if (show) View.VISIBLE else View.GONE
    }
}
