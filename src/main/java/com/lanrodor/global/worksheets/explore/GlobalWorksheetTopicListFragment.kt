/*
 * Shows the worksheet topics for the subject saved in the user's worksheet preference, inside a
 * host it casts to GlobalWorksheetsHomeActivity. onCreateView inflates the layout and looks up the
 * views. onStart installs an empty adapter, wires the header clicks, shows a loading dialog and
 * observes a new topics request from the view model, filling a fresh adapter on success. Tapping a
 * topic logs an analytics event and opens the worksheet list for that subject and topic. The
 * header links either reopen the preference screen or show topic search.
 */
package com.lanrodor.global.worksheets.explore

import android.app.Activity
import android.content.Context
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.worksheets.explore.adapter.GlobalWorksheetTopicListAdapter
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.common.WorksheetModule
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity
import com.lanrodor.worksheets.suggestivesearch.WorksheetSuggestiveSearchFragment

class GlobalWorksheetTopicListFragment : Fragment(),
    View.OnClickListener, RecyclerItemSelectionListener {
    private lateinit var viewModel: GlobalWorksheetTopicListViewModel
    private lateinit var main_view: View
    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var tv_selected_board_stds: TextView
    private lateinit var tv_change_selected_board_stds: TextView
    private lateinit var tv_search_worksheet: TextView
    private lateinit var adapter: GlobalWorksheetTopicListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var dataset: List<GlobalWorksheetTopic>
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * If the context is not an Activity, appCompatActivity stays unassigned and any later use
     * throws. The cast also throws for an Activity that is not an AppCompatActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            appCompatActivity = context as AppCompatActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it lives as long as the fragment and
        // survives configuration changes.
        this.viewModel = ViewModelProviders.of(this).get(GlobalWorksheetTopicListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        main_view = inflater.inflate(R.layout.fragment_worksheet_topic_list, container, false)
        (appCompatActivity as GlobalWorksheetsHomeActivity).setActionBarTitle(
            getString(
                R.string.strWorksheets
            )
        )
        // Must run before onStart, since initDataset and setViews use the views assigned here.
        findViews()
        return main_view
    }

    override fun onStart() {
        super.onStart()
        IntentFilter("updateUi")
        // An empty adapter is attached at once, so the list has one while the request is pending.
        initDataset()
        setViews()
        // Every onStart calls getWorksheetTopics again, which starts a new request and returns a
        // new LiveData. The dialog shown here is hidden in the observer for both success and
        // failure.
        showLoadingdialog()
        viewModel.getWorksheetTopics().observe(this@GlobalWorksheetTopicListFragment, Observer {
            hideLoadingdialog()
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                // A new adapter replaces the empty one from initDataset, so onRecyclerItemSelected
                // reads positions from the loaded topics.
                adapter = GlobalWorksheetTopicListAdapter(ArrayList(), this)
                recyclerView.adapter = adapter
                // The !! expects result to be set whenever networkStatus is SUCCESS.
                dataset = it.result!!.totalAndSharedWorksheetsInTopic
                adapter.addData(dataset)
                adapter.notifyDataSetChanged()
            } else
                Helper.showToast(
                    getString(R.string.msg_server_error),
                    Toast.LENGTH_LONG, Gravity.CENTER
                )
        })
    }

    override fun onResume() {
        super.onResume()
        (appCompatActivity as GlobalWorksheetsHomeActivity).setBottomNavigationViewVisibility(true)
    }

    fun findViews() {
        tv_selected_board_stds = main_view.findViewById(R.id.tv_board_std_info)
        tv_change_selected_board_stds = main_view.findViewById(R.id.tv_change_board_std_info)
        tv_search_worksheet = main_view.findViewById(R.id.tv_search_topic)
        recyclerView = main_view.findViewById(R.id.rv_topicswise_worksheet_list)
        // The layout manager is set once here, while onStart only swaps adapters.
        linearLayoutManager = LinearLayoutManager(appCompatActivity)
        recyclerView.layoutManager = linearLayoutManager
    }

    fun setViews() {
        // The subject name is re-read from UserManager on every onStart, so a changed preference
        // shows up on return.
        tv_selected_board_stds.text = UserManager.getInstance().worksheetPreferenceSubject.subjectName
        tv_change_selected_board_stds.setOnClickListener(this)
        tv_search_worksheet.setOnClickListener(this)
    }

    override fun onClick(clickedView: View) {
        when (clickedView.id) {
            R.id.tv_change_board_std_info -> {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_change_filter_worksheet.value,
                    null
                )
                WorksheetPreferenceActivity.startWorksheet(
                    appCompatActivity,
                    true,
                    WorksheetModule.EXPLORE
                )
                // The host activity is finished after the preference screen is launched, so it
                // does not stay in the back stack behind it.
                appCompatActivity.finish()
            }
            R.id.tv_search_topic -> {
                // Search is shown over this fragment, with the bottom navigation hidden while it
                // is visible.
                Helper.showFragment(
                    appCompatActivity, this,
                    WorksheetSuggestiveSearchFragment.newInstance(), true
                )
                (appCompatActivity as GlobalWorksheetsHomeActivity).setBottomNavigationViewVisibility(
                    false
                )
            }
        }
    }

    private fun initDataset() {
        adapter = GlobalWorksheetTopicListAdapter(ArrayList(), this@GlobalWorksheetTopicListFragment)
        recyclerView.adapter = adapter
    }

    override fun onRecyclerItemSelected(position: Int) {
        // The topic name at the tapped position is sent as the "topic" analytics property and,
        // with the preferred subject, opens the worksheet list.
        val topic = adapter.getTopicData(position).topic
        val map: HashMap<String, Any> = HashMap()
        map["topic"] = topic
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_topic_ws_worksheet.value, map)
        val subject = UserManager.getInstance().worksheetPreferenceSubject.subjectName
        Helper.showFragment(
            appCompatActivity, this,
            GlobalWorksheetListParentFragment.newInstance(
                subject,
                topic
            ), true
        )
    }

    private fun showLoadingdialog() {
        AlertUtil.showLoadingDialog(
            appCompatActivity,
            getString(R.string.str_please_wait)
        )
    }

    private fun hideLoadingdialog() {
        AlertUtil.hideLoadingDialog()
    }

    companion object {
        fun newInstance(): GlobalWorksheetTopicListFragment {
            val fragment =
                GlobalWorksheetTopicListFragment()
            // The arguments Bundle stays empty, and nothing in this fragment reads arguments.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
