/*
 * Shows worksheet search results for a query. Arguments set by newInstance are read once in
 * onCreate. A view model fetches the matching sections, and its two LiveData streams drive the
 * list adapter and the loading, error, retry and no-results views. The fetch starts from
 * onViewCreated, and retry repeats it with the same stored arguments. Tapping a topic result opens
 * either the topic-wise or the global worksheet list, depending on the item's category, and every
 * tap is logged to analytics.
 */
package com.lanrodor.worksheets.suggestivesearch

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
import com.lanrodor.global.worksheets.explore.GlobalWorksheetListParentFragment
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.explore.TopicWiseWorksheetListFragment
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import com.lanrodor.worksheets.suggestivesearch.adapter.WorksheetSearchResultAdapter
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetCategory
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultAdapterItem
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem

class WorksheetSearchResultFragment: Fragment() {

    private lateinit var viewModel : WorksheetSearchResultViewModel
    private lateinit var adapter: WorksheetSearchResultAdapter
    /**
     * Host activity captured in onAttach; it is used for the action bar, the adapter and fragment
     * navigation.
     */
    private lateinit var activity: AppCompatActivity
    private val um = UserManager.getInstance()

    private lateinit var board: String
    private lateinit var standard: String
    /**
     * Optional; it is null when newInstance got no subject, and it is passed to the search request
     * as is.
     */
    private var subject: String? = null

    private lateinit var queryText: String
    /**
     * Optional suggestion chosen by the user; when present it is sent with the query and also
     * replaces queryText as the screen title.
     */
    private var selectedText: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity, so this
        // fragment can only be attached to one.
        activity = context as AppCompatActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // Board, standard and query text are force-unwrapped, so a bundle that lacks any of them
        // throws NullPointerException here; newInstance always stores all three.
        board = requireArguments().getString(BOARD)!!
        standard = requireArguments().getString(STANDARD)!!
        subject = requireArguments().getString(SUBJECT)

        queryText = requireArguments().getString(QUERY_TEXT)!!
        selectedText = requireArguments().getString(SELECTED_TEXT)

        // Scoped to this fragment, so the same view model and its last results survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(WorksheetSearchResultViewModel::class.java)

        val list = ArrayList<WorksheetSearchResultAdapterItem>()
        // The adapter starts with an empty list and is filled only through setData when results
        // arrive.
        adapter = WorksheetSearchResultAdapter(activity, list, onSearchResultClicked())
        // Both observers use the fragment itself as lifecycle owner, so they are registered once
        // per fragment instance and not once per view.
        viewModel.searchResultList.observe(this,  Observer{
            adapter.setData(it)
        })
        viewModel.networkState.observe(this, Observer {
            setLoadingState(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_worksheet_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefers the selected suggestion over the typed query; typing "frac" and picking
        // "Fractions" titles the bar "Fractions".
        activity.supportActionBar?.title = selectedText ?: queryText
        activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val rv = view.findViewById<RecyclerView>(R.id.rv_search)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        // Runs every time the view is created, so a recreated view issues a new request.
        viewModel.fetchSearchResult(board, standard, subject, queryText,selectedText)
    }

    /**
     * Builds the adapter's click callback, which receives an adapter position and looks the item
     * up through the adapter.
     */
    private fun onSearchResultClicked(): (Int) -> Unit {
        return {
            val item = adapter.getItem(it)
            val searchItem = item.worksheetSearchResultItem

            // Only topic results navigate; other result types, and items with no search entry, are
            // just logged.
            if(searchItem != null && searchItem.type == ResultType.TOPIC) {
                navigateToWorksheetListScreen(searchItem)
            }

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_select_search_result_worksheets.value, null)
        }
    }

    private fun navigateToWorksheetListScreen(worksheetSearchResultItem: WorksheetSearchResultItem) {
        // Categories other than these two do nothing on tap.
        when(worksheetSearchResultItem.category) {
            WorksheetCategory.WORKSHEET -> {
                // The host activity's class name is passed as the previous screen.
                val previousScreen = activity::class.java.name
                // The item's subject is force-unwrapped, so a worksheet topic without a subject
                // throws here; the global branch below does the same.
                val fragment = TopicWiseWorksheetListFragment.newInstance(TopicWiseWorksheetListFragment.LaunchType.NORMAL,
                    previousScreen, board, standard, worksheetSearchResultItem.subject!!, worksheetSearchResultItem.title, true)
                Helper.showFragment(activity, this, fragment, true)
            }
            WorksheetCategory.GLOBAL_WORKSHEET -> {
                val fragment = GlobalWorksheetListParentFragment.newInstance(worksheetSearchResultItem.subject!!, worksheetSearchResultItem.title,
                    GlobalWorksheetListParentFragment.LaunchType.NORMAL, activity::class.java.name)
                Helper.showFragment(activity, this, fragment, true)
            }
            else -> {}
        }
    }

    private fun setLoadingState(networkState: NetworkState?) {
        // The message is written only when present, so a state without one leaves the previous
        // text in place.
        if (networkState?.message != null) {
            view!!.findViewById<TextView>(R.id.tvErrorMessage).text = networkState.message
        }

        // Each view is shown for exactly one status: COMPLETE shows the no-results text, FAILED
        // shows the error text and the retry button, and RUNNING shows the progress bar. Any other
        // status, or a null state, hides all four.
        view!!.findViewById<TextView>(R.id.tv_no_results)
            .visibility = if(networkState?.status == Status.COMPLETE) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.tvErrorMessage)
            .visibility = if(networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        view!!.findViewById<Button>(R.id.btnRetry)
            .visibility = if(networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        view!!.findViewById<ProgressBar>(R.id.pbLoading)
            .visibility = if(networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE

        // The listener is set again on every state change, replacing the previous one.
        view!!.findViewById<Button>(R.id.btnRetry).setOnClickListener { retry() }
    }

    private fun retry() {
        // Repeats the request with the arguments read in init.
        viewModel.fetchSearchResult(board, standard, subject, queryText,selectedText)
    }

    companion object {
        private const val BOARD = "board"
        private const val STANDARD = "standard"
        private const val SUBJECT = "subject"
        private const val QUERY_TEXT = "queryText"
        private const val SELECTED_TEXT = "selectedText"

        /**
         * Subject and selectedText may be null; they are then stored as null entries, which init
         * reads back as null.
         */
        fun newInstance(board: String, standard: String, subject: String?, queryText: String, selectedText: String?): WorksheetSearchResultFragment {
            val fragment = WorksheetSearchResultFragment()
            val args = Bundle()
            args.putString(BOARD, board)
            args.putString(STANDARD, standard)
            args.putString(SUBJECT, subject)
            args.putString(QUERY_TEXT, queryText)
            args.putString(SELECTED_TEXT, selectedText)
            fragment.arguments = args
            return fragment
        }
    }
}
