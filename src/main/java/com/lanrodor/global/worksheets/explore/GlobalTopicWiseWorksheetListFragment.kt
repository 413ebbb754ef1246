/*
 * Shows a paged list of worksheets for one topic and difficulty level, whose values come from the
 * fragment arguments and are kept in a view model. Each time the fragment starts, it resets the
 * view model's paging state, installs an empty adapter and asks for the first page. After that,
 * the scroll listener asks for more pages as the user nears the end of the list. The view model's
 * isLoading, isLastPage and page fields are the shared state that allows or blocks these requests.
 * Tapping an item logs an analytics event and opens the worksheet detail screen.
 */
package com.lanrodor.global.worksheets.explore

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity
import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel
import com.lanrodor.global.worksheets.edit.GlobalCreateOrEditWorksheetActivity
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.global.worksheets.explore.GlobalWorksheetListParentFragment.LaunchType
import com.lanrodor.global.worksheets.explore.adapter.GlobalTopicWiseWorksheetListAdapter
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.network.NetworkStatus
import com.lanrodor.profile.teacher.StandardVsSubjectsPreviewFragment
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.preference.GlobalWorksheetSelectTopicDialogFragment

/**
 * Acts as the item tap listener handed to the adapter, and as the click listener for the create
 * button.
 */
class GlobalTopicWiseWorksheetListFragment : Fragment(), RecyclerItemSelectionListener,
    View.OnClickListener {

    /**
     * Set in onAttach; setViews, navigation and dialogs all use it, so it must be attached before
     * the view is created.
     */
    private lateinit var appActivity: AppCompatActivity
    private lateinit var viewModel: GlobalTopicWiseWorksheetListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GlobalTopicWiseWorksheetListAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var sourceActivity: String? = null
    private var recyclerViewScrollListener: RecyclerViewScrollListener? = null
    /**
     * Restored in onCreate; fetchWorksheets only loads data when it is NORMAL.
     */
    private lateinit var launchType: LaunchType

    companion object {

        private const val TAG = "GlobalTopicWiseWorksheetListFragment"
        private const val LAUNCH_TYPE = "launchType"

        @JvmStatic
        fun newInstance(
            subject: String,
            topic: String,
            worksheetLevel: GlobalWorksheetLevel,
            launchType: LaunchType = LaunchType.NORMAL,
            sourceActivity: String? = null
        ): GlobalTopicWiseWorksheetListFragment {
            // All values travel in the arguments bundle, so they are still there when the system
            // recreates the fragment. The level is stored as its enum ordinal, and onCreate turns
            // it back into a level by its index.
            return GlobalTopicWiseWorksheetListFragment().apply {
                val args = Bundle()
                args.putSerializable(LAUNCH_TYPE, launchType)
                args.putString("subject", subject)
                args.putString("topic", topic)
                args.putString("str_source", sourceActivity)
                args.putInt("worksheetLevel", worksheetLevel.ordinal)

                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(GlobalTopicWiseWorksheetListViewModel::class.java)

        // A fragment built without arguments fails here, so instances should come from
        // newInstance.
        val fragArg = arguments!!

        // Falls back to NORMAL when no launch type was stored.
        launchType =
            if (fragArg.getSerializable(LAUNCH_TYPE) == null) LaunchType.NORMAL
            else fragArg.getSerializable(LAUNCH_TYPE) as LaunchType

        sourceActivity = fragArg.getString("str_source")
        // A missing subject becomes an empty string, but a missing topic throws on the next line.
        viewModel.selectedSubject = fragArg.getString("subject") ?: ""
        viewModel.selectedTopic = fragArg.getString("topic")!!
        // Reads the ordinal written by newInstance, so the order of GlobalWorksheetLevel must not
        // change between writing and reading.
        viewModel.worksheetLevel =
            GlobalWorksheetLevel.values()[fragArg.getInt("worksheetLevel")]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView =  inflater.inflate(R.layout.fragment_topic_wise_worksheet_list, container, false)
        // findViews must run before setViews, because setViews attaches the layout manager and
        // scroll listener to the RecyclerView found here.
        findViews(rootView)
        setViews()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The create button starts hidden. Its click handler is still registered, so making it
        // visible is enough to enable the create flow.
        view.findViewById<Button>(R.id.btn_create_worksheet).visibility = View.GONE

        view.findViewById<Button>(R.id.btn_create_worksheet).setOnClickListener(this)

        // Runs here rather than in onCreateView because it calls requireView(), which only works
        // once onCreateView has returned.
        setRecommendedForText(viewModel.worksheetLevel)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the host to be a GlobalWorksheetsHomeActivity; the bottom navigation is hidden
        // while this list is shown.
        appActivity.run {
            (appActivity as GlobalWorksheetsHomeActivity).setBottomNavigationViewVisibility(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // appActivity stays uninitialized if the context is not an Activity.
        if (context is Activity) appActivity = context as AppCompatActivity
    }

    override fun onStart() {
        super.onStart()
        // Resetting first means every return to the started state reloads from page 0 into a new,
        // empty adapter instead of adding to old rows.
        initializeData()
        fetchWorksheets()
    }

    fun findViews(main_view: View) {
        recyclerView = main_view.findViewById(R.id.rv_topic_wise_worksheet_list)
    }

    fun setViews() {
        linearLayoutManager = LinearLayoutManager(appActivity)
        recyclerView.layoutManager = linearLayoutManager
        // The three callbacks connect the generic scroll logic to the view model's paging flags
        // and to fetchWorksheets.
        recyclerViewScrollListener = object : RecyclerViewScrollListener(linearLayoutManager) {
            override fun isLoading(): Boolean {
                return viewModel.isLoading
            }

            override fun isLastPage(): Boolean {
                return viewModel.isLastPage
            }

            override fun fetchMoreWorksheets() {
                fetchWorksheets()
            }
        }
        recyclerViewScrollListener?.let { recyclerView.addOnScrollListener(it) };
    }

    private fun initializeData() {

        viewModel.isLoading = false
        viewModel.isLastPage = false
        viewModel.page = 0
        // A new adapter replaces any previous one, which drops rows loaded before the fragment was
        // last stopped.
        adapter = GlobalTopicWiseWorksheetListAdapter(ArrayList(), this)
        recyclerView.adapter = adapter
    }

    override fun onRecyclerItemSelected(position: Int) {
        // The position comes from the adapter's callback, so it indexes the adapter's current
        // data.
        val worksheet = adapter.getWorksheet(position)
        val eventAttrs = HashMap<String, String>().apply {
            put("subject", worksheet.subject)
            put("topic", worksheet.topic)
        }
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_ws_worksheet.value,
            eventAttrs
        )
        val args = Bundle()
        args.putParcelable("worksheet", worksheet)
        args.putString("worksheetId", worksheet.worksheetId)
        args.putString("launchType", worksheet.subject) // launchType carries the subject
        // The source is passed on only when it is present and not empty.
        if (!sourceActivity.isNullOrEmpty()) {
            args.putString("str_source", sourceActivity)
        }
        Helper.startActivity(
            appActivity,
            GlobalWorksheetDetailActivity::class.java,
            args,
            true
        )

        Log.d(TAG, "onRecyclerItemSelected: ${worksheet.worksheetId}")
    }

    override fun onClick(clickedView: View?) {
        when (clickedView!!.id) {
            R.id.btn_create_worksheet -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_create_ws_worksheet.value, null)
                goTocreateWorksheet()
            }
        }
    }

    private fun goTocreateWorksheet() {
        val topicSelectDialog = GlobalWorksheetSelectTopicDialogFragment.newInstance()
        // The create screen opens only after the user picks a topic in the dialog; closing the
        // dialog opens nothing.
        topicSelectDialog.setOnTopicSelectedListener { selectedTopic ->
            val intent = Intent(appActivity, GlobalCreateOrEditWorksheetActivity::class.java)
            intent.putExtra("topic", selectedTopic)
            startActivity(intent)
        }

        topicSelectDialog.show(appActivity.supportFragmentManager, StandardVsSubjectsPreviewFragment::class.java.simpleName)
    }

    private fun fetchWorksheets() {
        // This guard stops a second request while one is pending, for example when several scroll
        // events cross the threshold before the first response arrives.
        if (viewModel.isLoading) return
        viewModel.isLoading = true

        when (launchType) {
            LaunchType.NORMAL -> {
                // Each call adds a new observer tied to this fragment's lifecycle. The observer
                // clears isLoading first, so an error response also allows a retry on the next
                // scroll.
                viewModel.getWorksheets(viewModel.selectedTopic, viewModel.worksheetLevel).observe(this,{ result ->
                    viewModel.isLoading = false
                    when (result.networkStatus) {
                        NetworkStatus.SUCCESS -> {
                            val worksheets = result.result as ArrayList<GlobalWorksheet>?
                            if (worksheets != null && worksheets.size == 0 && viewModel.page == 0) {
                                requireView().findViewById<TextView>(R.id.tv_no_worksheets).visibility = View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.rv_topic_wise_worksheet_list).visibility = View.GONE
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_no_worksheets).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rv_topic_wise_worksheet_list).visibility = View.VISIBLE
                                // page counts successful non-empty-first responses; it stays 0
                                // when the first page is empty.
                                viewModel.page += 1
                                addWorksheets(result.result as ArrayList<GlobalWorksheet>?)
                            }
                        }
                        else -> {
                            // The list keeps its rows; only a toast reports the failure.
                            Helper.showToast(getString(R.string.msg_server_error), Toast.LENGTH_LONG, Gravity.CENTER)
                        }
                    }
                })
            }
            else -> {}
        }
    }

    private fun setRecommendedForText(level: GlobalWorksheetLevel) {
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("Recommended for ")

        requireView().findViewById<TextView>(R.id.tv_recommended_for).visibility = View.VISIBLE
        when (level) {
            GlobalWorksheetLevel.EASY -> {
                spannableBuilder.append("5th - 6th class").apply {
                    // The span starts at 16, the length of "Recommended for ", so only the class
                    // range is bold. For example, "Recommended for 7th - 8th class" makes
                    // characters 16 to 31 bold.
                    setSpan(StyleSpan(Typeface.BOLD), 16, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                requireView().findViewById<TextView>(R.id.tv_recommended_for).text = spannableBuilder
            }
            GlobalWorksheetLevel.MEDIUM -> {
                spannableBuilder.append("7th - 8th class").apply {
                    setSpan(StyleSpan(Typeface.BOLD), 16, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                requireView().findViewById<TextView>(R.id.tv_recommended_for).text = spannableBuilder
            }
            GlobalWorksheetLevel.HARD -> {
                spannableBuilder.append("9th and above classes").apply {
                    setSpan(StyleSpan(Typeface.BOLD), 16, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                requireView().findViewById<TextView>(R.id.tv_recommended_for).text = spannableBuilder
            }
            else -> {}
        }
    }

    private fun addWorksheets(worksheets: List<GlobalWorksheet>?) {
        // A null list counts as size 0. Any batch smaller than DEFAULT_SIZE is taken as the final
        // page, which stops the scroll listener from asking for more.
        if (worksheets?.isEmpty() == true || (worksheets?.size ?: 0) < GlobalTopicWiseWorksheetListViewModel.DEFAULT_SIZE) {
            viewModel.isLastPage = true
        }
        if (worksheets?.isNotEmpty() == true) {
            // The new batch is added after the existing rows; an empty or null batch leaves the
            // adapter untouched.
            adapter.addData(worksheets)
            adapter.notifyDataSetChanged()
        }
    }

    private fun showLoadingdialog() {
        AlertUtil.showLoadingDialog(appActivity, getString(R.string.str_please_wait))
    }

    private fun hideLoadingdialog() {
        AlertUtil.hideLoadingDialog()
    }

    /**
     * Inner class, so the anonymous subclass in setViews can read the fragment's view model.
     */
    abstract inner class RecyclerViewScrollListener(var layoutManager: LinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // childCount is the number of item views currently laid out, not the size of the data.
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            // Scrolling up or a layout pass with dy of 0 never triggers a fetch.
            if (dy > 0) { //only when scrolling down the list
                // Loads the next page when the last visible row is within five rows of the end.
                // For example, with 6 rows visible from position 10 out of 20, the check is 6 + 10
                // + 5 = 21, which is at least 20, so it fetches. The check
                // firstVisibleItemPosition >= 0 skips the -1 returned when nothing is visible.
                if (!isLoading() && !isLastPage()
                    && (visibleItemCount + firstVisibleItemPosition + 5)
                    >= totalItemCount && firstVisibleItemPosition >= 0
                ) {
                    fetchMoreWorksheets()
                }
            }
        }

        abstract fun isLoading(): Boolean
        abstract fun isLastPage(): Boolean
        abstract fun fetchMoreWorksheets()

    }
}
