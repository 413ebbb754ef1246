/*
 * Shows a teacher's shared videos as a paged list inside TeacherVideoHomeActivity. onAttach keeps
 * the host activity and onCreate gets SharedVideoViewModel, both before onViewCreated wires the
 * adapter and observers. Each PagedList goes to SharedVideoAdapter and per-page network state goes
 * to it through setNetworkState. The initial-load state switches between the empty text, the error
 * or loading views and the list, but only while the adapter holds no items. Tapping an item opens
 * VideoPlayerActivity, and tapping view groups pushes SharedWithGroupsFragment.
 */
package com.lanrodor.prime.video.teacher.share

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.share.adapter.SharedVideoAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

import kotlinx.android.synthetic.main.fragment_teacher_shared_video_list.view.*

class SharedVideoFragment : Fragment() {

    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var sharedVideoViewModel: SharedVideoViewModel
    private lateinit var sharedVideoAdapter: SharedVideoAdapter

    companion object {
        /**
         * The fragment takes no parameters, so the arguments bundle stays empty.
         */
        fun newInstance(): SharedVideoFragment {
            val args = Bundle()
            val fragment = SharedVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException for any other host, and setUpView also casts to
        // TeacherVideoHomeActivity, so this fragment only works inside that activity.
        this.appCompatActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its paged list and data source outlive
        // configuration changes of the fragment's view.
        sharedVideoViewModel = ViewModelProviders.of(this).get(SharedVideoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_teacher_shared_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // setUpView must run first because the refresh observer reads
        // sharedVideoAdapter.currentList, which throws UninitializedPropertyAccessException until
        // the adapter is assigned.
        setUpView()
        initSwipeToRefresh()
    }

    private fun setUpView() {
        (appCompatActivity as TeacherVideoHomeActivity).setActionBarTitle(getString(R.string.titleSharedVideos))
        (appCompatActivity as TeacherVideoHomeActivity).setActionBarColor(ColorDrawable(Color.WHITE))
        (appCompatActivity as TeacherVideoHomeActivity).showBottomBar()

        // The click lambdas receive an adapter position and look up the item through
        // getVideoDetails, while retry goes through the view model to the current data source.
        sharedVideoAdapter = SharedVideoAdapter(context = requireContext(),
            retryCallback = { sharedVideoViewModel.retry() },
            onVideoItemClicked = onVideoItemClicked(),
            onViewGroupsClicked = onViewGroupsClicked())
        requireView().rvSharedVideos.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().rvSharedVideos.adapter = sharedVideoAdapter

        // Each PagedList the view model emits replaces the adapter's list.
        sharedVideoViewModel.sharedVideoList.observe(this, Observer {
            sharedVideoAdapter.submitList(it)
        })

        sharedVideoViewModel.getNetworkState().observe(this, Observer {
            sharedVideoAdapter.setNetworkState(it)
        })
    }

    // getVideoDetails can return null, and that null is passed on as a nullable Parcelable extra,
    // with the source marked as the shared list.
    private fun onVideoItemClicked(): ((position: Int) -> Unit) = {
        val videoDetails: VideoDetails? = sharedVideoAdapter.getVideoDetails(it)

        val playIntent = Intent(appCompatActivity, VideoPlayerActivity::class.java)
        playIntent.putExtra("param_video", videoDetails as Parcelable?)
        playIntent.putExtra("param_video_source", VideoSource.shared_list.value)
        startActivity(playIntent)
    }

    // The analytics event is sent before the lookup, and a null item makes the !! throw
    // NullPointerException.
    private fun onViewGroupsClicked(): ((position: Int) -> Unit) = {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_view_groups_video.value, null)
        val videoDetails: VideoDetails = sharedVideoAdapter.getVideoDetails(it)!!
        Helper.showFragment(appCompatActivity, this@SharedVideoFragment, SharedWithGroupsFragment.newInstance(videoDetails), true)
    }

    private fun initSwipeToRefresh() {
        // Once the list has items, later refresh states are ignored, so a state such as FAILED
        // arriving after data exists leaves the list on screen.
        sharedVideoViewModel.getRefreshState().observe(this, Observer {
            // Only reflect the initial load state while the list is still empty
            if (sharedVideoAdapter.currentList == null || sharedVideoAdapter.currentList!!.size == 0) {
                setInitialLoadingState(it)
            }
        })
    }

    // SUCCESS shows the list, COMPLETE shows only the no-content text, and RUNNING or FAILED show
    // the error block. A null state or any other status leaves every view unchanged.
    private fun setInitialLoadingState(networkState: NetworkState?) {
        when (networkState?.status) {
            Status.SUCCESS -> {
                showNoContentView(false)
                showNetworkErrorView(false, networkState)
                showListView(true)
            }
            Status.COMPLETE -> {
                showNoContentView(true)
                showNetworkErrorView(false, networkState)
                showListView(false)
            }
            Status.RUNNING, Status.FAILED -> {
                showNoContentView(false)
                showNetworkErrorView(true, networkState)
                showListView(false)
            }
            else -> {}
        }
    }

    private fun showNoContentView(show: Boolean) {
        requireView().tvNoSharedVideos.visibility = if (show) View.VISIBLE else View.GONE
        // Hiding does not reset the background; in each branch the view that is shown sets the
        // colour.
        if (show) requireView().flSharedVideoRoot.setBackgroundColor(resources.getColor(R.color.white))
    }

    private fun showNetworkErrorView(show: Boolean, networkState: NetworkState?) {
        if (show) {
            requireView().flSharedVideoRoot.setBackgroundColor(resources.getColor(R.color.white))
            // After this null check, message is smart-cast to non-null for the assignment below.
            if (networkState?.message != null) {
                requireView().tvErrorMessage.text = networkState.message
                requireView().tvErrorMessage.visibility = View.VISIBLE
            } else {
                requireView().tvErrorMessage.visibility = View.GONE
            }
            // For example, RUNNING shows pbLoading and hides btnRetry, while FAILED shows btnRetry
            // and hides pbLoading.
            requireView().btnRetry.visibility = if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
            requireView().pbLoading.visibility = if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE

            // The listener is set again each time the error block shows, replacing the earlier
            // one.
            requireView().btnRetry.setOnClickListener { sharedVideoViewModel.retry() }
        } else {
            requireView().tvErrorMessage.visibility = View.GONE
            requireView().btnRetry.visibility = View.GONE
            requireView().pbLoading.visibility = View.GONE
        }
    }

    private fun showListView(show: Boolean) {
        requireView().rvSharedVideos.visibility = if (show) View.VISIBLE else View.GONE
        // The list gets its own background colour, unlike the white used by the empty and error
        // views.
        if (show) requireView().flSharedVideoRoot.setBackgroundColor(resources.getColor(R.color.sharedVideoBackground))
    }
}
