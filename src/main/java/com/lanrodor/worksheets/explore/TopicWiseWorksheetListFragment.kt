/*
 * Shows one topic's worksheets as a paged list, and opens either a worksheet's detail screen or
 * the question list for building a new worksheet. Each onStart resets paging with a new empty
 * adapter, registers a local "updateUi" receiver and asks the presenter for the first page.
 * Results arrive only through that broadcast, which clears isLoading, advances presenter.page on
 * success and appends the items. The scroll listener asks for the next page when the user scrolls
 * down to the end, unless a request is pending or the last page was seen. onAttach must set
 * hostActivity before onCreateView and onStart use it, and the host must be a
 * WorksheetsHomeActivity.
 */
package com.lanrodor.worksheets.explore

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.WorksheetDetailActivity
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.explore.adapter.TopicWiseWorksheetListAdapter
import com.lanrodor.worksheets.home.WorksheetsHomeActivity
import com.lanrodor.worksheets.questionbank.QuestionListActivity

/**
 * Acts as the adapter's item-tap callback, since initializeData passes this to the adapter, and as
 * the click listener for the create button.
 */
class TopicWiseWorksheetListFragment : Fragment(), RecyclerItemSelectionListener, View.OnClickListener {

    private lateinit var adapter: TopicWiseWorksheetListAdapter
    private var sourceActivity: String? = null
    private lateinit var selectedBoard: String
    private lateinit var selectedStandard: String
    private lateinit var selectedSubject: String
    private lateinit var selectedTopic: String
    /**
     * DIRECT fetches by board, standard, subject and topic from the arguments. NORMAL fetches by
     * topic alone, and its board, standard and subject fields stay empty strings when built with
     * the one-argument newInstance.
     */
    private lateinit var launchType: LaunchType
    private lateinit var recyclerView: RecyclerView
    private var recyclerViewScrollListener: RecyclerViewScrollListener? = null
    private lateinit var presenter: TopicWiseWorksheetListPresenter
    /**
     * True from the moment a page is requested until a "worksheetsFetched" broadcast arrives, so
     * scrolling cannot start a second request.
     */
    private var isLoading: Boolean = false
    /**
     * Set once a page comes back shorter than DEFAULT_SIZE or empty, which stops further
     * scroll-triggered fetches.
     */
    private var isLastPage: Boolean = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var hostActivity: AppCompatActivity
    private lateinit var main_view: View
    /**
     * Not used by this screen; it is only passed on to WorksheetDetailActivity.
     */
    private var doBackAfterSharingWorksheet = false

    enum class LaunchType {
        NORMAL,
        DIRECT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = TopicWiseWorksheetListPresenter()

        val arg = requireArguments()
        // A missing launch type means NORMAL, which is what the one-argument newInstance produces.
        launchType = if (arg.getSerializable(LAUNCH_TYPE) == null) {
            LaunchType.NORMAL
        } else {
            arg.getSerializable(LAUNCH_TYPE) as LaunchType
        }
        sourceActivity = arg.getString("str_source")
        selectedBoard = arg.getString("board") ?: ""
        selectedStandard = arg.getString("standard") ?: ""
        selectedSubject = arg.getString("subject") ?: ""
        // Both factories put "topic", so a fragment built any other way without it throws here.
        selectedTopic = arg.getString("topic")!!
        doBackAfterSharingWorksheet =
            arg.getBoolean("doBackAfterSharingWorksheet")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host is cast to WorksheetsHomeActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        main_view = inflater.inflate(R.layout.fragment_topic_wise_worksheet_list, container, false)
        (hostActivity as WorksheetsHomeActivity).setActionBarTitle(
            selectedTopic
        )
        findViews()
        setViews()
        return main_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click is routed to onClick, which tells sources apart by view id.
        requireView().findViewById<Button>(R.id.btn_create_worksheet)
            .setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (hostActivity as WorksheetsHomeActivity).setBottomNavigationViewVisibility(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // hostActivity is set only for Activity contexts. If it was never set, the first later
            // read throws because the field is lateinit.
            hostActivity = context as AppCompatActivity
        }
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter("updateUi")
        // Registered in onStart and removed in onStop, so fetch results are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(
            mBroadcastReceiver,
            intentFilter
        )
        // Resetting before fetching makes every return to the screen reload from page 0 into an
        // empty adapter instead of appending the same pages again.
        initializeData()
        fetchWorksheets()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(mBroadcastReceiver)
    }

    fun findViews() {
        recyclerView = main_view.findViewById(R.id.rv_list)
    }

    fun setViews() {
        linearLayoutManager = LinearLayoutManager(hostActivity)
        recyclerView.layoutManager = linearLayoutManager
        // The overrides read the fragment's fields on every call, so the listener always sees the
        // current flags rather than copies.
        recyclerViewScrollListener =
            object : RecyclerViewScrollListener(linearLayoutManager) {
                override fun isLastPage(): Boolean = this@TopicWiseWorksheetListFragment.isLastPage

                override fun isLoading(): Boolean = this@TopicWiseWorksheetListFragment.isLoading

                override fun fetchMoreWorksheets() {
                    this@TopicWiseWorksheetListFragment.fetchWorksheets()
                }

            }
        recyclerView.addOnScrollListener(recyclerViewScrollListener as RecyclerViewScrollListener)
    }

    fun initializeData() {
        isLoading = false
        isLastPage = false
        // The broadcast receiver increments this after each successful page. After two successes
        // it is 2.
        presenter.page = 0
        adapter =
            TopicWiseWorksheetListAdapter(ArrayList<Worksheet>(), this)
        recyclerView.adapter = adapter
    }

    /**
     * The position indexes the adapter's current list. The worksheet's board, standard, subject
     * and topic become the analytics parameters.
     */
    override fun onRecyclerItemSelected(position: Int) {
        val worksheet = adapter.getWorksheet(position)
        val prefs = HashMap<String, String>()
        prefs["board"] = worksheet.board
        prefs["standard"] = worksheet.standard
        prefs["subject"] = worksheet.subject
        prefs["topic"] = worksheet.topic
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ws_worksheet.value, prefs)
        val args = Bundle()
        args.putParcelable("worksheet", worksheet)
        args.putString("worksheetId", worksheet.worksheetId)
        args.putString("launchType", worksheet.subject)
        // The source is passed on only when it is present and non-empty.
        if (sourceActivity != null && sourceActivity!!.isNotEmpty()) {
            args.putString("str_source", sourceActivity)
        }
        args.putBoolean(
            "doBackAfterSharingWorksheet",
            doBackAfterSharingWorksheet
        )
        Helper.startActivity(hostActivity, WorksheetDetailActivity::class.java, args, true)

        Log.d(
            "TopicWiseWorksheetListFragment",
            "onRecyclerItemSelected: " + worksheet.worksheetId
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_create_worksheet ->  {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_create_ws_worksheet.value,null)
                goTocreateWorksheet()
            }
        }
    }

    private fun goTocreateWorksheet() {

        // The preference is the one the list is fetched with (see fetchWorksheets), so a topic
        // with no worksheets yet gets one too.
        val direct = launchType == LaunchType.DIRECT
        val board: String = if (direct) selectedBoard else UserManager.getInstance().getWorksheetPreferenceBoard()!!.boardName
        val std: String = if (direct) selectedStandard else UserManager.getInstance().getWorksheetPreferenceStandard()!!.standardName
        val subject: String = if (direct) selectedSubject else UserManager.getInstance().getWorksheetPreferenceSubject()!!.subjectName
        val topic: String = selectedTopic

        val selectedPreference = SelectedPreference(board, std, subject, topic)

        val intent = Intent(requireContext(), QuestionListActivity::class.java)
        intent.putExtra("selected_preference", selectedPreference)
        startActivity(intent)

    }


    /**
     * A request already in flight makes this a no-op. That covers overlapping scroll events and an
     * onStart that arrives before the previous response.
     */
    private fun fetchWorksheets() {
        if (isLoading) {
            return
        }
        isLoading = true
        showLoadingdialog()
        when (launchType) {
            // NORMAL sends only the topic. DIRECT sends the full board, standard, subject and
            // topic from the arguments.
            LaunchType.NORMAL -> presenter.getWorksheets(selectedTopic)
            LaunchType.DIRECT -> presenter.getWorksheets(
                selectedBoard, selectedStandard, selectedSubject, selectedTopic
            )
        }
    }

    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            try {
                val extras: Bundle? = intent.extras
                val action = extras?.getString("action")
                val responseState = extras?.getString("responseState")
                // Broadcasts with any other action are ignored and leave isLoading unchanged.
                if (action == "worksheetsFetched") {
                    isLoading = false
                    hideLoadingdialog()
                    // A missing or unrecognised responseState still clears the loading state but
                    // shows nothing and leaves the page number as it is.
                    if (responseState != null) {
                        when (responseState) {
                            "networkError" ->
                                Helper.showToast(
                                    getString(R.string.msg_no_internet),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER
                                )
                            "tenoError" ->
                                Helper.showToast(
                                    getString(R.string.msg_server_error),
                                    Toast.LENGTH_LONG,
                                    Gravity.CENTER
                                )
                            "success" -> {
                                // The page advances only on success. After a network or server
                                // error, the next scroll to the end asks for the same page again.
                                presenter.page = presenter.page + 1
                                val list =
                                    extras!!.getParcelableArrayList<Parcelable>("worksheets")
                                // The list is cast without checking its elements, so every
                                // parcelable under "worksheets" must be a Worksheet.
                                addWorksheets(list as MutableList<Worksheet>?)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed. If it happens before isLoading is
                // cleared, later fetches stay blocked until the next onStart resets the flag.
                ErrorReportProvider.logError(e)
            }
        }
    }

    /**
     * Infinite-scroll trigger. Subclasses supply the loading and last-page state and the fetch
     * action.
     */
    abstract class RecyclerViewScrollListener(
        var layoutManager: LinearLayoutManager
    ) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount: Int = layoutManager.childCount
            val totalItemCount: Int = layoutManager.itemCount
            val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()


            // Only downward scrolls can trigger a fetch, so scrolling back up never loads more.
            if (dy > 0) {
                if (!isLoading() && !isLastPage()) {
                    // The last item counts as reached when visible plus first-visible is at least
                    // the total. For example, 5 visible items starting at position 15 of 20 gives
                    // 20 >= 20 and triggers a fetch. findFirstVisibleItemPosition returns -1 when
                    // nothing is shown, which the second check excludes.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        fetchMoreWorksheets()
                    }
                }
            }
        }

        abstract fun fetchMoreWorksheets()
        abstract fun isLoading(): Boolean
        abstract fun isLastPage(): Boolean
    }

    private fun addWorksheets(list: List<Worksheet>?) {
        // A short or empty page marks the end. A full page that happens to be the last one
        // triggers one more request, and the empty result then sets isLastPage.
        if (list == null || list.isEmpty() || list.size < TopicWiseWorksheetListPresenter.DEFAULT_SIZE) {
            isLastPage = true
        }
        // A null or empty page changes nothing in the adapter. A non-empty one is appended and the
        // whole list is refreshed.
        if (list != null && !list.isEmpty()) {
            adapter.addData(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun showLoadingdialog() {
        AlertUtil.showLoadingDialog(
            hostActivity,
            this.getString(R.string.str_please_wait)
        )
    }

    private fun hideLoadingdialog() {
        AlertUtil.hideLoadingDialog()
    }

    companion object {
        private const val TAG = "TopicWiseWorksheetListFragment"
        private const val LAUNCH_TYPE: String = "launchType"

        /**
         * Builds a NORMAL-mode fragment carrying only the topic. Board, standard, subject and
         * source are absent, and doBackAfterSharingWorksheet reads as false.
         */
        fun newInstance(topic: String): TopicWiseWorksheetListFragment {
            val instance = TopicWiseWorksheetListFragment()
            val arguments = Bundle()
            arguments.putString("topic", topic)
            instance.arguments = arguments
            return instance
        }

        fun newInstance(
            launchType: LaunchType,
            sourceActivity: String?,
            board: String,
            standard: String,
            subject: String,
            topic: String,
            doBackAfterSharingWorksheet: Boolean
        ): TopicWiseWorksheetListFragment {
            val instance = TopicWiseWorksheetListFragment()
            val arguments = Bundle()
            // This key matches LAUNCH_TYPE, which onCreate reads back.
            arguments.putSerializable("launchType", launchType)
            arguments.putString("board", board)
            arguments.putString("standard", standard)
            arguments.putString("subject", subject)
            arguments.putString("topic", topic)
            // sourceActivity may be null. onCreate then reads it back as null, and item taps do
            // not forward it.
            arguments.putString("str_source", sourceActivity)
            arguments.putBoolean(
                "doBackAfterSharingWorksheet",
                doBackAfterSharingWorksheet
            )
            instance.arguments = arguments
            return instance
        }
    }
}
