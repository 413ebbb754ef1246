/*
 * Shows a paged list of video homework, backed by a fragment-scoped VideoHomeworkViewModel that
 * exposes LiveData for the list, the network state and the initial load state. The ViewModel must
 * exist from onCreate before onViewCreated wires the adapter, the scroll listener and the
 * observers, and only then is the first page requested. Scrolling requests further pages through
 * the same fetch call. Tapping a row opens VideoPlayerActivity with that homework and its video.
 * Full-screen progress, error and retry views follow the initial load state only while the adapter
 * holds no rows.
 */
package com.lanrodor.prime.video.parent.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.video.parent.common.RecyclerViewScrollListener
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoHomework
import com.lanrodor.prime.video.parent.home.adapter.VideoHomeworkAdapter
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

class VideoHomeworkFragment : Fragment() {

    companion object{
        fun newInstance() : VideoHomeworkFragment
        {
            val bundle = Bundle()

            val fragment = VideoHomeworkFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var hostActivity: AppCompatActivity

    /**
     * This is created in onCreate and must exist before onViewCreated, where the scroll listener
     * and observers read from it.
     */
    internal lateinit var videoHomeworkViewModel : VideoHomeworkViewModel

    private lateinit var videoHomeworkAdapter: VideoHomeworkAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.hostActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the same instance
        // and its loaded pages survive a configuration change.
        videoHomeworkViewModel = ViewModelProviders.of(this).get(VideoHomeworkViewModel::class.java)

    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
        return inflater.inflate(R.layout.fragment_video_homework, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setActionBar()
        setUpViews()
        initSwipeToRefresh()

        // The first fetch runs only after setUpViews and initSwipeToRefresh have registered their
        // observers.
        videoHomeworkViewModel.fetchVideoAssignment()
    }

    private fun setActionBar() {
        // Set title and background.
        hostActivity.supportActionBar?.setTitle(getString(R.string.titleHomework))
        hostActivity.supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle up navigation.
        if (item.itemId == android.R.id.home) {
            // The up arrow is handled as a back press, and the item is still passed on to the
            // superclass afterwards.
            this.hostActivity.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun setUpViews() {
        // The adapter starts with an empty list. The first callback retries a failed load, and the
        // second receives the tapped position, which it uses to look up the row.
        videoHomeworkAdapter = VideoHomeworkAdapter(requireContext(), mutableListOf(), {
            videoHomeworkViewModel.retry()
        }, {
            val videoHomework: VideoHomework? = videoHomeworkAdapter.getItem(it)
            val video: VideoDetails? = videoHomework?.video

            // The video and the homework can both be null here if getItem finds nothing, and they
            // are still put into the extras as nullable Parcelables.
            val intent = Intent(hostActivity, VideoPlayerActivity::class.java).apply {
                putExtra("param_video", video as Parcelable?)
                putExtra("param_video_homework", videoHomework as Parcelable?)
                putExtra("param_video_source", VideoSource.video_homework.value)
            }
            startActivity(intent)
        })

        requireView().findViewById<RecyclerView>(R.id.rvVideoHomework).layoutManager=
            LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)

        requireView().findViewById<RecyclerView>(R.id.rvVideoHomework).adapter=videoHomeworkAdapter

        // This manager replaces the vertical one set just above. It is the one whose positions the
        // scroll listener is given.
        val layoutManager = LinearLayoutManager(hostActivity)
        requireView().findViewById<RecyclerView>(R.id.rvVideoHomework).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvVideoHomework)
            .addOnScrollListener(object : RecyclerViewScrollListener(layoutManager) {
                override fun isLastPage() = videoHomeworkViewModel.isLastPage

                // A load counts as in progress only while the ViewModel's network state equals
                // NetworkState.LOADING.
                override fun isLoading() = videoHomeworkViewModel.getNetworkState().value == NetworkState.LOADING


                // Later pages use the same fetchVideoAssignment call as the first load. Which page
                // comes next is therefore up to the ViewModel.
                override fun fetchMoreData() {
                    videoHomeworkViewModel.fetchVideoAssignment()
                }
            })

        // Each list the ViewModel publishes is handed whole to the adapter's postData.
        videoHomeworkViewModel.videoHomeworkList.observe(
            this,
            { videoHomeworkAdapter.postData(it) })

        videoHomeworkViewModel.getNetworkState().observe(
            this,
            { videoHomeworkAdapter.setNetworkState(it) })
    }

    private fun initSwipeToRefresh() {
        videoHomeworkViewModel.getInitialLoadState().observe(this, {

            val currentList : MutableList<VideoHomework>? = videoHomeworkAdapter.getData()
            // A null or empty adapter list is the only case that updates the full-screen views.
            // Once rows are shown, later initial-load states leave those views unchanged.
            if (currentList == null || currentList.size == 0)
            {
                setInitialLoadingState(it)
            }
        })
    }

    /**
     * For example, a FAILED state with a message shows the message and the retry button and hides
     * the progress bar. A RUNNING state without a message shows only the progress bar, and a null
     * state hides all three views.
     */
    private fun setInitialLoadingState(networkState: NetworkState?) {
        //error message
        requireView().findViewById<TextView>(R.id.tvErrorMessage).visibility = if (networkState?.message != null) View.VISIBLE else View.GONE
        if (networkState?.message != null) requireView().findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message

        //error button
        requireView().findViewById<Button>(R.id.btnRetry).visibility = if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE

        //progress bar
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE

        //retry on error
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener{
            videoHomeworkViewModel.retry()
        }

    }
}
