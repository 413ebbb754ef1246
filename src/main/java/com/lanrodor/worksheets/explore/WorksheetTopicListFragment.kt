/*
 * Shows the worksheet topics for the board, standard and subject saved in UserManager, and routes
 * taps to the preference, search and topic screens. onStart registers a local receiver for
 * "updateUi", installs an empty adapter, asks the presenter to fetch topics and shows a loading
 * dialog. The receiver then hides the dialog and either fills the adapter or shows a toast. onStop
 * unregisters the receiver, so a result that arrives while the fragment is stopped is not handled.
 * findViews runs in onCreateView, so the views exist before onStart uses them.
 */
package com.lanrodor.worksheets.explore

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.lanrodor.worksheets.common.WorksheetModule
import com.lanrodor.worksheets.explore.adapter.WorksheetTopicListAdapter
import com.lanrodor.worksheets.home.WorksheetsHomeActivity
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity
import com.lanrodor.worksheets.suggestivesearch.WorksheetSuggestiveSearchFragment
import java.util.ArrayList
import java.util.HashMap

class WorksheetTopicListFragment : Fragment(), View.OnClickListener, RecyclerItemSelectionListener {

    /**
     * Set only when the attaching context is an Activity. Later casts to WorksheetsHomeActivity
     * assume that activity hosts this fragment.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var main_view: View
    private lateinit var tv_selected_board_stds: TextView
    private lateinit var tv_change_selected_board_stds: TextView
    private lateinit var tv_search_worksheet: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: WorksheetTopicListAdapter
    private lateinit var presenter: WorksheetTopicListPresenter

    /**
     * Holds the latest fetched topics. Only the receiver assigns it, and only on a successful
     * response.
     */
    private lateinit var dataset: List<WorksheetTopic>

    /**
     * Acts only when the "action" extra is "worksheet_topics_fetched" and ignores any other
     * message sent on "updateUi". An unknown responseState hides the dialog and does nothing else.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val bundle = intent.extras
                val action = bundle?.getString("action")
                val responseState = bundle?.getString("responseState")
                if (action == "worksheet_topics_fetched") {
                    hideLoadingdialog()
                    when (responseState) {
                        "success" -> {
                            val worksheetTopic = bundle?.getParcelable<WorksheetTopicDetails>("worksheet_topics")
                            // A missing parcelable or a null list becomes an empty list, so the
                            // adapter shows no rows instead of failing.
                            dataset = worksheetTopic?.totalAndSharedWorksheetsInTopic ?: ArrayList()
                            adapter.addData(dataset.toMutableList())
                            adapter.notifyDataSetChanged()
                        }
                        "tenoError" -> Helper.showToast(getString(R.string.msg_server_error), Toast.LENGTH_LONG, Gravity.CENTER)
                        "networkError" -> Helper.showToast(getString(R.string.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER)
                    }
                }
            } catch (e: Exception) {
                // Exceptions raised while handling the broadcast are reported instead of
                // propagating out of onReceive.
                ErrorReportProvider.logError(e)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            this.activity = context as AppCompatActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WorksheetTopicListPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it to the container, which the fragment machinery
        // does itself.
        main_view = inflater.inflate(R.layout.fragment_worksheet_topic_list, container, false)
        (activity as WorksheetsHomeActivity).setActionBarTitle(getString(R.string.strWorksheets))
        findViews()
        return main_view
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("updateUi")
        // Registering before the request is issued means the result broadcast already has a
        // receiver when it is sent.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter)
        // A new empty adapter is created on every start. After returning from a pushed fragment or
        // from the background, the list is empty until the new fetch completes.
        initDataset()
        setViews()
        presenter.getWorksheetTopics()
        showLoadingdialog()
    }

    override fun onResume() {
        // Restores the bottom navigation, which the search branch of onClick hides.
        super.onResume()
        (activity as WorksheetsHomeActivity).setBottomNavigationViewVisibility(true)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver)
    }

    fun findViews() {
        tv_selected_board_stds = main_view.findViewById(R.id.tv_board_std_info)
        tv_change_selected_board_stds = main_view.findViewById(R.id.tv_change_board_std_info)
        tv_search_worksheet = main_view.findViewById(R.id.tv_search_topic)
        recyclerView = main_view.findViewById(R.id.rv_topicswise_worksheet_list)
        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(linearLayoutManager)
    }

    fun setViews() {
        // Joins the three saved names. For example, board "A", standard "5" and subject "B"
        // produce "A - Std: 5 - B".
        tv_selected_board_stds.text = String.format(UserManager.getInstance().worksheetPreferenceBoard.boardName + " - Std: " + UserManager.getInstance().worksheetPreferenceStandard.standardName + " - " + UserManager.getInstance().worksheetPreferenceSubject.subjectName)
        tv_change_selected_board_stds.setOnClickListener(this)
        tv_search_worksheet.setOnClickListener(this)
    }

    override fun onClick(clickedView: View) {

        when (clickedView.id) {
            // Opens the preference screen in explore mode and finishes this activity, so the topic
            // list is built again for the new selection.
            R.id.tv_change_board_std_info -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_change_filter_worksheet.value, null)
                WorksheetPreferenceActivity.startWorksheet(activity, true, WorksheetModule.EXPLORE)
                activity.finish()
            }
            R.id.tv_search_topic -> {
                // Pushes the search fragment and hides the bottom navigation. onResume shows it
                // again when this fragment comes back.
                Helper.showFragment(activity, this, WorksheetSuggestiveSearchFragment.newInstance(), true)
                (activity as WorksheetsHomeActivity).setBottomNavigationViewVisibility(false)
            }
        }
    }

    private fun initDataset() {
        // Starts with an empty list and passes this fragment as the selection listener, so taps
        // arrive in onRecyclerItemSelected.
        this.adapter = WorksheetTopicListAdapter(ArrayList(), this)
        recyclerView.adapter = adapter
    }

    override fun onRecyclerItemSelected(position: Int) {
        // The position is resolved through the adapter's current data. The topic name is used both
        // as the analytics property and as the argument to the topic-wise list.
        val topic = adapter.getTopicData(position).topic
        val hashMap = HashMap<String, String>()
        hashMap["topic"] = topic
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_topic_ws_worksheet.value, hashMap)
        Helper.showFragment(activity, this, TopicWiseWorksheetListFragment.newInstance(topic), true)
    }

    private fun showLoadingdialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    private fun hideLoadingdialog() {
        AlertUtil.hideLoadingDialog()
    }

    companion object {

        /**
         * Attaches an empty arguments bundle; nothing in this class reads any arguments.
         */
        fun newInstance(): WorksheetTopicListFragment {
            val fragment = WorksheetTopicListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
