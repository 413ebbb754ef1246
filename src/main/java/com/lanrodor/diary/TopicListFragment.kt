/*
 * Lists topics for a board, standard and subject and lets the user pick one. onResume asks the
 * activity-scoped DiaryViewModel for topics, and the observer set up in onCreate switches between
 * progress bar, list and empty text by network status. A click stores the tapped view's tag as
 * selectedTopic and pops the back stack.
 */
package com.lanrodor.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.network.NetworkStatus

/**
 * Fragment.
 * UI Screen to select a topic for a Diary entry.
 *
 */
class TopicListFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: DiaryViewModel

    /**
     * Set only from arguments, so build the fragment through newInstance; a missing key leaves its
     * field unassigned and onResume throws.
     */
    private lateinit var board: String
    private lateinit var standard: String
    private lateinit var subject: String

    fun getExtras() {
        arguments?.getString("board")?.let {
            board = it
        }
        arguments?.getString("standard")?.let {
            standard = it
        }
        arguments?.getString("subject")?.let {
            subject = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtras()
        activity?.let {
            // Scoping to the activity shares topicList and selectedTopic with other fragments of
            // that activity.
            viewModel = ViewModelProviders.of(it)[DiaryViewModel::class.java]
        }

        // With the fragment as owner, updates arrive only once it is started, after onViewCreated,
        // so requireView finds a view. Any status other than LOADING or SUCCESS shows the empty
        // text.
        viewModel.topicList.observe(this) {
            if (it.networkStatus == NetworkStatus.LOADING) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.GONE
            } else if (it.networkStatus == NetworkStatus.SUCCESS) {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.GONE
                // A null result leaves the list's visibility unchanged, so after LOADING it stays
                // hidden.
                val data = it.result as List<String>?

                data?.let {
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                    // The cast relies on onViewCreated having installed this adapter type.
                    val adapter = requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as DiaryTopicsRecyclerAdapter
                    adapter.data = data
                }

            } else {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.no_data_found_text).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_diary_topics, container, false)

        (activity as DiaryActivity).setToolbarTitle("Select Topic")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        // The fragment is the click listener, so onClick expects each clicked view's tag to hold
        // the topic string.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = DiaryTopicsRecyclerAdapter(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so topics are fetched again each time the screen returns.
        viewModel.getAllTopics(
            board = board,
            standard = standard,
            subject = subject
        )
    }

    override fun onClick(v: View?) {
        val topic = v?.tag as String
        // Fragments observing selectedTopic on the shared ViewModel see this choice after the pop.
        viewModel.selectedTopic.value = topic
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {

        fun newInstance(board: String, standard: String, subject: String) =
            TopicListFragment().apply {
                arguments = Bundle().apply {
                    putString("board", board)
                    putString("standard", standard)
                    putString("subject", subject)
                }
            }
    }
}
