/*
 * Lists the user's favourite videos inside VideoTutorialActivity, lets a tap open the player and a
 * swipe remove the video from the favourites. The host activity is captured in onAttach and the
 * view model is created in onCreate. onViewCreated then builds the adapter and swipe helper and
 * subscribes to the model's LiveData: list pages go to the adapter, network state goes to the
 * adapter, and a finished removal triggers a refresh plus a toast. While the list is still empty,
 * the refresh state drives the full-screen error text, retry button and progress bar. setUpView
 * must run before initSwipeToRefresh, because the latter reads the lateinit adapter.
 */
package com.lanrodor.prime.video.parent.favourites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.common.SwipeHelper
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.favourites.adapter.FavouriteVideoAdapter
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

class FavouriteVideoFragment : Fragment() {

    private lateinit var favouriteVideoViewModel: FavouriteVideoViewModel
    private lateinit var favouriteVideoAdapter: FavouriteVideoAdapter
    /**
     * Set only in onAttach, so it is usable from then on; any host other than
     * VideoTutorialActivity makes the cast there throw ClassCastException.
     */
    private lateinit var videoTutorialActivity: VideoTutorialActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        videoTutorialActivity = context as VideoTutorialActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected is not called, so the home/up click would not reach
        // the activity's back handling.
        setHasOptionsMenu(true)

        // Scoped to this fragment, so the same model instance survives configuration changes while
        // the fragment lives.
        favouriteVideoViewModel = ViewModelProviders.of(this).get(FavouriteVideoViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmarked_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
        initSwipeToRefresh()
        videoTutorialActivity.setActionBarTitle(getString(R.string.strFavourites))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation is delegated to the activity's back handling; the result still comes
            // from super, so the click is not reported as consumed here.
            android.R.id.home -> {
                videoTutorialActivity.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun setUpView() {
        // The first lambda retries a failed load and the second opens the player; both are called
        // with the adapter position.
        favouriteVideoAdapter = FavouriteVideoAdapter(
            context!!,
            { favouriteVideoViewModel.retry() }, onVideoItemClicked()
        )

        requireView().findViewById<RecyclerView>(R.id.rvBookmarkedVideo).apply {
            layoutManager = LinearLayoutManager(
                this@FavouriteVideoFragment.context,
                LinearLayoutManager.VERTICAL,
                false
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rvBookmarkedVideo).apply {
            adapter = favouriteVideoAdapter
        }
        // Swipe on a row reveals a "remove" button that takes the video out of the favourites
        object : SwipeHelper(requireContext(), requireView().findViewById(R.id.rvBookmarkedVideo)) {

            /**
             * Called by SwipeHelper for a swiped row; it adds a single remove button whose 14sp
             * label size is converted to pixels and whose click handler gets the row position.
             */
            override fun instantiateUnderlayButton(
                viewHolder: RecyclerView.ViewHolder?,
                underlayButtons: MutableList<UnderlayButton>
            ) {
                val removeButton = getString(R.string.strRemove)
                underlayButtons.add(
                    UnderlayButton(
                        removeButton, FavouriteVideoFragment.spToPx(14f, this@FavouriteVideoFragment.context!!),
                        ResourcesCompat.getColor(
                            this@FavouriteVideoFragment.resources,
                            R.color.color_video_remove,
                            null
                        ), onFavouriteRemoveClicked()
                    )
                )
            }

        }

        // The emitted value is ignored: any change, such as a finished removal, reloads the list
        // so the removed video disappears, then shows a confirmation toast.
        favouriteVideoViewModel.bookmarkStatusVideoDetail.observe(viewLifecycleOwner, Observer {
            favouriteVideoViewModel.refresh()
            AlertUtil.showToast(videoTutorialActivity, getString(R.string.strRemoveFav))
        })

        favouriteVideoViewModel.bookmarkedVideoList.observe(viewLifecycleOwner, Observer {
            favouriteVideoAdapter.submitList(it)
        })
        favouriteVideoViewModel.networkState.observe(viewLifecycleOwner, Observer {
            favouriteVideoAdapter.setNetworkState(it)
        })

    }

    /**
     * Returns a handler that turns a row position into its VideoDetails and starts
     * VideoPlayerActivity, tagging the source as bookmark so the player knows where the video came
     * from.
     */
    private fun onVideoItemClicked(): (Int) -> Unit {
        return {
            val videoDetails =
                favouriteVideoAdapter.getVideoDetails(it)

            val intent = Intent(videoTutorialActivity, VideoPlayerActivity::class.java)
            intent.putExtra("param_video", videoDetails as Parcelable?)
            intent.putExtra("param_video_source", VideoSource.bookmark.value)
            startActivity(intent)
        }
    }

    fun onFavouriteRemoveClicked(): (Int) -> Unit {
        return {
            val videoDetails =
                favouriteVideoAdapter.getVideoDetails(it)
            // The !! throws a NullPointerException if the adapter has no item at that position.
            favouriteVideoViewModel.removeVideoFromBookmark(videoDetails!!)
        }
    }

    private fun initSwipeToRefresh() {
        favouriteVideoViewModel.refreshState.observe(viewLifecycleOwner, Observer {
            // Only an empty or not yet loaded list shows the full-screen state; with, say, 3 rows
            // on screen, a RUNNING refresh leaves the progress bar hidden.
            if (favouriteVideoAdapter.currentList == null || favouriteVideoAdapter.currentList!!.size == 0) {
                setInitialLoadingState(it)
            }

        })

    }

    /**
     * A null state hides all three views. A FAILED state with a message shows the text and the
     * retry button and hides the progress bar; RUNNING shows only the progress bar, unless a
     * message is present too.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {

        //error message
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility =
            if (networkState?.message != null) View.VISIBLE
            else View.GONE
        if (networkState?.message != null) {
            requireView().findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
        }

        //loading
        requireView().findViewById<Button>(R.id.btnRetry).visibility =
            if (networkState?.status == Status.FAILED) View.VISIBLE
            else View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility =
            if (networkState?.status == Status.RUNNING) View.VISIBLE
            else View.GONE

        //retry
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener {
            // The listener is set again on every state change; each one just asks the model to
            // retry the load.
            favouriteVideoViewModel.retry()
        }

    }

    companion object {

        /**
         * The arguments bundle is empty, so the fragment needs no input to be created.
         */
        fun newInstance(): FavouriteVideoFragment {
            val args = Bundle().apply {

            }
            return FavouriteVideoFragment().apply {
                arguments = args
            }
        }

        /**
         * Scales by the display's font scaling density; for example, 14sp with a scaled density of
         * 2.0 gives 28px.
         */
        fun spToPx(sp: Float, context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.resources.displayMetrics
            )
        }
    }
}
