/*
 * Shows paged video search results for a selected preference. The fragment gets a
 * SearchVideoViewModel, which is given the SelectedPreference from the arguments and initialised
 * only when it is first created. Once the view exists, a RecyclerView is wired to
 * SearchVideoAdapter, and the adapter is fed from the ViewModel's PagedList and network state.
 * Submitting a query in the toolbar SearchView calls searchVideo and logs an analytics event.
 * Tapping an item opens VideoPlayerActivity, and the adapter's retry row calls back into the
 * ViewModel.
 */
package com.lanrodor.prime.video.parent.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.search.adapter.SearchVideoAdapter
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

class SearchVideoFragment : Fragment() {
    private lateinit var activity: AppCompatActivity
    private lateinit var videoListViewModel: SearchVideoViewModel
    private lateinit var videoListAdapter: SearchVideoAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, because the cast fails for any other context.
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The ViewModel is scoped to this fragment. Only a newly created instance receives the
        // preference and init(); a retained one keeps its state.
        var isNewViewModel = false
        val factory = object : ViewModelProvider.NewInstanceFactory() {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The provider calls create only when no stored instance exists, so this flag
                // tells a fresh ViewModel from one kept across configuration changes.
                isNewViewModel = true
                return super.create(modelClass)
            }
        }
        videoListViewModel = ViewModelProviders.of(this, factory).get(SearchVideoViewModel::class.java)
        if (!isNewViewModel) return
        // The arguments must contain a SelectedPreference under SELECTED_PREFERENCE, or the
        // non-null assertion throws.
        videoListViewModel.selectedPreference = requireArguments().getParcelable<SelectedPreference>(SELECTED_PREFERENCE)!!
        videoListViewModel.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
        // This hides the bottom bar only when the fragment is hosted by TeacherVideoHomeActivity.
        if(activity is TeacherVideoHomeActivity){
            (activity as TeacherVideoHomeActivity).hideBottomBar()
        }
    }

    private fun setUpView() {
        // The click callback reads the item at the adapter position and passes it to the player,
        // tagged with the search source value.
        val videoClickedCallback = { position: Int ->
            val videoDetails = videoListAdapter.getVideoDetails(position)
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra("param_video", videoDetails)
            intent.putExtra("param_video_source", VideoSource.search.value)
            startActivity(intent)
        }
        val retryCallback = { videoListViewModel.retry() }
        videoListAdapter = SearchVideoAdapter(requireContext(), retryCallback, videoClickedCallback)

        // This is safe to assert non-null because setUpView is only called from onViewCreated.
        val rvMyVideo = view!!.findViewById<RecyclerView>(R.id.rvMyVideo)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvMyVideo.layoutManager = layoutManager
        rvMyVideo.adapter = videoListAdapter

        // The PagedList observer is tied to the view lifecycle, so it stops when the view is
        // destroyed.
        videoListViewModel.videoList.observe(viewLifecycleOwner, Observer<PagedList<VideoDetails>?> {
            videoListAdapter.submitList(it)
        })
        videoListViewModel.getNetworkState().observe(this, Observer<NetworkState> { networkState -> videoListAdapter.setNetworkState(networkState) })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_search, menu)
        val menuSearch = menu.findItem(R.id.searchView) ?: return
        val searchView = menuSearch.actionView as SearchView
        // Setting maxWidth to Integer.MAX_VALUE lets the SearchView take the full toolbar width,
        // and onActionViewExpanded opens it already expanded.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.queryHint = resources.getString(R.string.search_hint)
        searchView.onActionViewExpanded()
        searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // A search runs only on submit. Returning false lets the SearchView's default submit
            // handling still run.
            override fun onQueryTextSubmit(searchText: String): Boolean {
                videoListViewModel.searchVideo(searchText)
                val eventParameter = HashMap<String, Any>()
                eventParameter["searchText"] = searchText
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_search_video.value, eventParameter)
                return false
            }

            // Typing alone does not trigger a search.
            override fun onQueryTextChange(s: String): Boolean {
                return false
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button acts as Back, and the event is still passed on to super.
        if (item.itemId == android.R.id.home)
            activity.onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    override fun onStop() {
        super.onStop()
        // The keyboard may still be open from the expanded SearchView, so it is hidden when the
        // fragment stops.
        TenoUtilities.getInstance().hideSoftKeyboard(activity)
    }

    companion object {
        const val SELECTED_PREFERENCE = "selected_preference"

        /**
         * The bundle should carry SELECTED_PREFERENCE, because onCreate requires it.
         */
        fun newInstance(bundle: Bundle): SearchVideoFragment {
            val fragment = SearchVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
