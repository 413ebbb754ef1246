/*
 * Shows a paged list of exam results for one ExamState, either attempted or missed, taken from the
 * fragment arguments. The lifecycle sets things up in order: onAttach keeps the host activity, and
 * onCreate reads the state and prepares the view model. onViewCreated builds the adapter and
 * RecyclerView, and onActivityCreated then subscribes observers that feed paged lists and network
 * state into that adapter. While the list is still empty, the initial-load state switches between
 * the empty message, error text, retry button and progress bar. Tapping a row logs an analytics
 * event and opens the leaderboard screen for that exam.
 */
package com.lanrodor.prime.ait.leaderboard

import android.content.Context
import android.os.Bundle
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
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.common.AitUtils
import com.lanrodor.prime.ait.leaderboard.adapter.AitResultListAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import kotlinx.android.synthetic.main.fragment_ait_result_list.*

class AitResultListFragment : Fragment() {

    private lateinit var viewModel: AitResultListViewModel
    private lateinit var adapter: AitResultListAdapter
    private lateinit var activity: AppCompatActivity
    private lateinit var examState: ExamState

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity; the stored
        // activity is later passed to the adapter and used to start the leaderboard screen.
        this.activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state is expected under EXAM_STATE, as newInstance puts it; if the argument is
        // absent, the cast of null to the non-null ExamState throws.
        examState = arguments?.get(EXAM_STATE) as ExamState
        viewModel = ViewModelProviders.of(this)
            .get(AitResultListViewModel::class.java)
        // Must come after viewModel is assigned, since initPagedList writes into it.
        initPagedList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is only created in onViewCreated, which runs before this callback, so the
        // observers below can safely use it.
        setObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ait_result_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView()
    }

    /************************************* init *************************************/

    private fun initPagedList() {
        // Students always initialise the view model, parents only once a child is selected (id
        // above 0), and any other role leaves it uninitialised.
        when (RoleType.getRoleType(UserManager.getInstance().type)) {
            RoleType.student -> {
                viewModel.selectedChildForResult = AitUtils.getSelectedChildInfo()
                viewModel.init(examState)
            }
            RoleType.parent ->
                if (UserManager.getInstance().selectedChildId > 0) {
                    viewModel.selectedChildForResult = AitUtils.getSelectedChildInfo()
                    viewModel.init(examState)
                }
            else -> {}
        }
    }

    /************************************* Setting Views *************************************/

    private fun setUpView() {
        adapter = AitResultListAdapter(
            activity,
            viewModel.retryCallback(examState),
            onResultClicked()
        )
        rv_result_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_result_list.adapter = adapter
    }

    private fun setObservers() {
        when (examState) {
            ExamState.ATTEMPTED ->
                viewModel.aitResultAttemptedList.observe(this,
                    Observer { adapter.submitList(it) })
            ExamState.MISSED ->
                viewModel.aitResultMissedList.observe(this,
                    Observer { adapter.submitList(it) })
        }

        // Runs for every list, whatever the load phase, so the adapter itself can reflect ongoing
        // load status.
        viewModel.getNetworkState(examState).observe(this,
            Observer { adapter.setNetworkState(it) })
        viewModel.getInitalLoadingState(examState).observe(this,
            Observer {
                // Initial-load changes only drive the full-screen views while the adapter holds no
                // rows; once items exist, later changes are ignored here.
                if (adapter.currentList == null || adapter.currentList!!.size == 0) {
                    setInitialLoadingState(it)
                }
            })
    }

    /************************************* View related *************************************/
    private fun showNoContent(show: Boolean) {
        if (show) {
            tv_no_result_list.visibility = View.VISIBLE
            when (examState) {
                ExamState.ATTEMPTED ->
                    tv_no_result_list.text = resources.getString(R.string.str_msg_no_attempted_result)
                ExamState.MISSED ->
                    tv_no_result_list.text = resources.getString(R.string.str_msg_no_missed_result)
            }
        } else {
            tv_no_result_list.visibility = View.GONE
        }
    }

    private fun showNetworkErrorView(show: Boolean, networkState: NetworkState?) {
        if (show) {
            // Error text is shown only when the state carries a message; with a null state, every
            // view in this branch ends up hidden.
            if (networkState?.message != null) {
                tvErrorMessage.text = networkState.message
                tvErrorMessage.visibility = View.VISIBLE
            } else {
                tvErrorMessage.visibility = View.GONE
            }
            btnRetry.visibility =
                if (networkState?.status === Status.FAILED) View.VISIBLE else View.GONE
            pbLoading.visibility =
                if (networkState?.status === Status.RUNNING) View.VISIBLE else View.GONE

            // The listener is set again on each call; it asks the view model to retry the load for
            // this fragment's exam state.
            btnRetry.setOnClickListener {
                viewModel.retry(examState)
            }
        } else {
            tvErrorMessage.visibility = View.GONE
            btnRetry.visibility = View.GONE
            pbLoading.visibility = View.GONE
        }
    }

    private fun setInitialLoadingState(networkState: NetworkState?) {
        // RUNNING shows the progress bar, and FAILED shows the retry button plus any message.
        // SUCCESS hides everything, while COMPLETE shows the "no results" text instead. A null
        // state changes nothing.
        when (networkState?.status) {
            Status.RUNNING -> {
                showNoContent(false)
                showNetworkErrorView(true, networkState)
            }
            Status.FAILED -> {
                showNoContent(false)
                showNetworkErrorView(true, networkState)
            }
            Status.SUCCESS -> {
                showNoContent(false)
                showNetworkErrorView(false, networkState)
            }
            Status.COMPLETE -> {
                showNoContent(true)
                showNetworkErrorView(false, networkState)
            }
            else -> {}
        }
    }

    /************************************* Click handling *************************************/
    private fun onResultClicked(): (Int) -> Unit {
        return {
            // The callback receives the adapter position; the !! throws if the current list is
            // null or holds null at that position.
            val aitExamDTO = adapter.currentList?.get(it)!!
            tagEvent(aitExamDTO)
            showResultDetails(aitExamDTO)
        }
    }

    private fun showResultDetails(aitExamDTO: AitExamDTO) {
        AitLeaderBoardActivity.start(activity, aitExamDTO)
    }

    /************************************* Analytics *************************************/
    private fun tagEvent(aitExamDTO: AitExamDTO) {
        // Picks the event name by exam state, so attempted and missed taps are counted separately.
        when (examState) {
            ExamState.ATTEMPTED ->
                tagEvent(CleverTapEvents.tap_attempted_test_rank_ait, aitExamDTO)
            ExamState.MISSED ->
                tagEvent(CleverTapEvents.tap_missed_test_rank_ait, aitExamDTO)
        }
    }

    private fun tagEvent(event: CleverTapEvents, aitExamDTO: AitExamDTO) {
        val params = HashMap<String, Any?>()
        params["board"] = aitExamDTO.board
        params["class"] = aitExamDTO.standard
        params["subject"] = aitExamDTO.subject
        // Only the first topic is sent, so the exam must have at least one topic or this indexing
        // throws.
        params["topic"] = aitExamDTO.topics[0]
        params["exam_id"] = aitExamDTO.aitExamId
        AnalyticsWrapper.trackAnalyticsEvent(event.value, params)
    }

    companion object {
        /**
         * Bundle key shared by newInstance when writing the argument and onCreate when reading it
         * back.
         */
        val EXAM_STATE = "examState"

        /**
         * Use this rather than the constructor so the required EXAM_STATE argument is always
         * present and survives fragment recreation.
         */
        fun newInstance(examState: AitResultListFragment.ExamState): AitResultListFragment {
            val fragment = AitResultListFragment()
            val bundle = Bundle()
            // Enum constants are Serializable, which is what lets onCreate read the value back
            // with get and a cast.
            bundle.putSerializable(EXAM_STATE, examState)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Chooses which view model list, empty message and analytics event the fragment uses.
    enum class ExamState {
        ATTEMPTED,
        MISSED
    }
}
