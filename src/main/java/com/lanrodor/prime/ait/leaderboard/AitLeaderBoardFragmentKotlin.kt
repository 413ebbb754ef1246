/*
 * Shows a student's result for one completed test (date, name, title, school and all-India rank)
 * together with a tabbed list of school or all-India toppers. The view model keeps a cursor,
 * positionDisplayed, over the completed exams. The prev and next buttons move that cursor, and
 * every move clears and regenerates the views through reCreateViews. Topper lists are cached in
 * the view model's maps keyed by exam id, and LiveData observers fill the list only when the
 * matching tab is selected. onViewCreated relies on both view models having been obtained in
 * onCreateView.
 */
package com.lanrodor.prime.ait.leaderboard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.AitConstants
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.fragment_ranking.*

class AitLeaderBoardFragmentKotlin : Fragment() {

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; nothing is read back from it.
         */
        fun newInstance(): AitLeaderBoardFragmentKotlin {
            val args = Bundle()
            val fragment = AitLeaderBoardFragmentKotlin()
            fragment.arguments = args
            return fragment
        }
    }

    // Holds the completed-exam list, the positionDisplayed cursor and the per-exam topper caches
    // that the rest of this fragment reads.
    private lateinit var aitLeaderBoardFragmentViewModel: AitLeaderBoardFragmentViewModel

    lateinit var leaderBoardBottomSheetViewModel: LeaderBoardBottomSheetViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_ranking, container, false)

        // Scoped to this fragment through ViewModelProviders, so the cursor and caches outlive
        // view recreation and configuration changes.
        aitLeaderBoardFragmentViewModel = ViewModelProviders.of(this).get(AitLeaderBoardFragmentViewModel::class.java)
        leaderBoardBottomSheetViewModel = ViewModelProviders.of(this).get(LeaderBoardBottomSheetViewModel::class.java)

        setCustomActionBar()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // positionDisplayed of -1 means no exam has been shown yet. Only the first successful
        // emission moves it to 0 and renders the current exam, so later emissions never reset what
        // the user is viewing.
        aitLeaderBoardFragmentViewModel.getCompletedAitExams().observe(this, Observer {
            if (it.networkStatus == NetworkStatus.SUCCESS &&
                aitLeaderBoardFragmentViewModel.positionDisplayed == -1
            ) {
                aitLeaderBoardFragmentViewModel.positionDisplayed = aitLeaderBoardFragmentViewModel.positionDisplayed + 1
                val exam = aitLeaderBoardFragmentViewModel.getCurrentExamData()
                reCreateViews(exam!!)
            } else if (it.error is NoSuchElementException && aitLeaderBoardFragmentViewModel.positionDisplayed == -1) {
                showNoTestLayout()
            }
        })

        // A school-topper response is applied only while tab 0 is selected, so a late reply cannot
        // overwrite the all-India list the user switched to.
        aitLeaderBoardFragmentViewModel.getCurrentExamSchoolToppersForTest().observe(this@AitLeaderBoardFragmentKotlin, Observer {
            if (it.networkStatus == NetworkStatus.SUCCESS
                && this@AitLeaderBoardFragmentKotlin.tab_topper_list.selectedTabPosition == 0) {
                // The result is cast to ArrayList; the adapter call requires that concrete type.
                setTopperList(it.result!! as ArrayList<AitCandidateScoreRankDTO>, TopperRecyclerViewAdapter.RankType.SCHOOL_RANK)
            }
        })

        aitLeaderBoardFragmentViewModel.getCurrentAllIndiaToppersForTest().observe(this@AitLeaderBoardFragmentKotlin, Observer {
            if (it.networkStatus == NetworkStatus.SUCCESS
                && this@AitLeaderBoardFragmentKotlin.tab_topper_list.selectedTabPosition == 1) {
                setTopperList(it.result!! as ArrayList<AitCandidateScoreRankDTO>, TopperRecyclerViewAdapter.RankType.ALL_INDIA_RANK)
            }
        })

        // The button state is refreshed before moving. Afterwards, loadMorePrevExamDataIfRequired
        // runs so older exams can be fetched ahead of the next tap; isAllPrevExamsFetched decides
        // whether the button may hide.
        btn_prev.setOnClickListener {
            setPrevBtnVisibility()
            if (aitLeaderBoardFragmentViewModel.hasPrevExamData()) {
                reCreateViews(aitLeaderBoardFragmentViewModel.getPrevExamData())
            } else {
                Helper.showToast("Could not fetch previous test data", Toast.LENGTH_LONG, Gravity.CENTER)
            }
            aitLeaderBoardFragmentViewModel.loadMorePrevExamDataIfRequired()
        }

        // Moving forward needs no fetch, so it either renders the next exam or does nothing.
        btn_next.setOnClickListener {
            setNextBtnVisibility()
            if (aitLeaderBoardFragmentViewModel.hasNextExamData()) {
                reCreateViews(aitLeaderBoardFragmentViewModel.getNextExamData())
            }
        }

        // Created once. setTopperList and clearTopperList read it back from the RecyclerView and
        // cast it, so they only work after the adapter is set below.
        val adapter = TopperRecyclerViewAdapter(this)

        this@AitLeaderBoardFragmentKotlin.rc_topper_list.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        this@AitLeaderBoardFragmentKotlin.rc_topper_list.adapter = adapter
        this@AitLeaderBoardFragmentKotlin.rc_topper_list.isNestedScrollingEnabled = false
        tab_topper_list.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            // Switching tabs uses the cached list for the current exam or triggers the getter;
            // when there is no current exam nothing happens.
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> aitLeaderBoardFragmentViewModel.getCurrentExamData()?.let { getOrSetSchoolTopperList(it) }
                    1 -> aitLeaderBoardFragmentViewModel.getCurrentExamData()?.let { getOrSetAllIndiaTopperList(it) }
                }
            }

        })
        // If tab 0 is already selected, TabLayout reports a reselect, not a select. The initial
        // list then comes from reCreateViews at the end of this method, not from this call.
        tab_topper_list.getTabAt(0)?.select()

        iv_share_rank.setOnClickListener {
            val exam = aitLeaderBoardFragmentViewModel.getCurrentExamData()
            // Sharing is allowed only once a rank has been generated; the event is logged after
            // the certificate screen is pushed.
            if (exam?.userExamState != null && exam.userExamState == UserExamState.RANK_GENERATED) {
                Helper.showFragment(
                    activity as AppCompatActivity,
                    this,
                    AitShareCertificateFragment.newInstance(exam),
                    true
                )

                logShareRankEvent(exam)
            }
        }

        // Opens answers for any current exam. In practice the button is visible only in the
        // RANK_GENERATED state, through setShareBtnVisibility.
        btn_view_ans.setOnClickListener {
            val exam = aitLeaderBoardFragmentViewModel.getCurrentExamData()
            if (exam != null) {
                Helper.showFragment(
                    activity as AppCompatActivity,
                    this,
                    ViewAnswerFragment.newInstance(exam),
                    true
                )
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_answers_rank_ait.name, null)
            }
        }

        // When the view is recreated, the observer above no longer renders because
        // positionDisplayed is no longer -1. This call redraws the exam the cursor already points
        // at.
        aitLeaderBoardFragmentViewModel.getCurrentExamData()?.let {
            reCreateViews(it)
        }
    }

    // Picks a sheet type in priority order and only uses whether it is null to show the sheet,
    // which clearViews hid beforehand. Example: state not missed, score 40 with threshold 50 gives
    // REMEDIAL_WORKSHEET; score 80 and schoolRank 7 gives RANKER_IN_SCHOOL; a null schoolRank with
    // score above threshold gives null, so the sheet stays hidden.
    private fun handleButtomSheet(aitExamDto: AitExamDTO) {
        val bottomSheetType: BottomSheetType? =
            when {
                (aitExamDto.userExamState == UserExamState.MISSED
                        || aitExamDto.userExamState == UserExamState.NOT_REGISTERED
                        || aitExamDto.userExamState == UserExamState.FORFEITED
                        || aitExamDto.userExamState == UserExamState.ATTEMPT_EXHAUSTED) -> BottomSheetType.MISSED_TEST
                // score must be non-null whenever the state is not one of the four above, or the
                // !! throws.
                aitExamDto.score!! < aitExamDto.remedialThresholdScore -> BottomSheetType.REMEDIAL_WORKSHEET
                (aitExamDto.schoolRank != null &&
                        aitExamDto.schoolRank!! <= 10) -> BottomSheetType.RANKER_IN_SCHOOL
                (aitExamDto.schoolRank != null &&
                        aitExamDto.schoolRank!! > 10) -> BottomSheetType.YOU_CAN_BE_TOPPER
                else -> {
                    null
                }
            }
        if (bottomSheetType != null) {
            requireView().findViewById<View>(R.id.cl_bottom_sheet).visibility = View.VISIBLE
        }
    }

    // On a cache miss it calls the view model getter and ignores the returned value; the list is
    // then filled by the observer registered in onViewCreated. On a hit it shows the list only if
    // the school tab is selected.
    private fun getOrSetSchoolTopperList(aitExamDto: AitExamDTO) {
        val toppers = aitLeaderBoardFragmentViewModel.schoolToppersMap[aitExamDto.aitExamId]
        if (toppers == null) {
            aitLeaderBoardFragmentViewModel.getCurrentExamSchoolToppersForTest()
        } else if (requireView().findViewById<TabLayout>(R.id.tab_topper_list).selectedTabPosition == 0) {
            setTopperList(toppers as ArrayList<AitCandidateScoreRankDTO>, TopperRecyclerViewAdapter.RankType.SCHOOL_RANK)
        }
    }

    // Mirrors the school version for tab 1, using the all-India cache.
    private fun getOrSetAllIndiaTopperList(aitExamDto: AitExamDTO) {
        val toppers: List<AitCandidateScoreRankDTO>? =
            aitLeaderBoardFragmentViewModel.allIndiaToppersMap[aitExamDto.aitExamId]
        if (toppers == null) {
            aitLeaderBoardFragmentViewModel.getCurrentAllIndiaToppersForTest()
        } else if (requireView().findViewById<TabLayout>(R.id.tab_topper_list).selectedTabPosition == 1) {
            setTopperList(toppers as ArrayList<AitCandidateScoreRankDTO>, TopperRecyclerViewAdapter.RankType.ALL_INDIA_RANK)
        }
    }

    private fun setTopperList(
        toppersList: ArrayList<AitCandidateScoreRankDTO>,
        rankType: TopperRecyclerViewAdapter.RankType
    ) {
        // Finds the shared adapter, replaces its data and rank type, then forces a full redraw.
        val topperRecyclerViewAdapter = requireView().findViewById<RecyclerView>(R.id.rc_topper_list).adapter
                as TopperRecyclerViewAdapter
        topperRecyclerViewAdapter.setTopperList(toppersList, rankType)
        (rc_topper_list.adapter as TopperRecyclerViewAdapter).notifyDataSetChanged()
    }

    // Next is hidden with INVISIBLE rather than GONE, so the layout keeps its space.
    private fun setNextBtnVisibility() {
        if (aitLeaderBoardFragmentViewModel.hasNextExamData()) {
            btn_next.visibility = View.VISIBLE
            btn_next.isEnabled = true
        } else {
            btn_next.visibility = View.INVISIBLE
            btn_next.isEnabled = (false)
        }
    }

    // Prev stays visible while older exams may still be fetched, even if none is loaded yet. It
    // hides only when none remains locally and all have been fetched.
    private fun setPrevBtnVisibility() {
        if (!aitLeaderBoardFragmentViewModel.hasPrevExamData() && aitLeaderBoardFragmentViewModel.isAllPrevExamsFetched()) {
            btn_prev.visibility = View.INVISIBLE
            btn_prev.isEnabled = false
        } else {
            btn_prev.visibility = View.VISIBLE
            btn_prev.isEnabled = true
        }
    }

    private fun setCustomActionBar() {
        if (activity is BaseActivity) {
            configureActionBarOnBaseActivity()
        } else {
            configureActionBarOnAppCompatActivity()
        }
    }

    // Uses a safe cast, so an activity without a support action bar leaves the bar untouched.
    private fun configureActionBarOnAppCompatActivity() {
        val appCompatActivity = activity as? AppCompatActivity
        val actionBar = appCompatActivity?.supportActionBar
        actionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            it.setDisplayHomeAsUpEnabled(true)
            it.setShowHideAnimationEnabled(true)
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.title = "Result"
        }
    }

    private fun configureActionBarOnBaseActivity() {
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity?
        }
    }

    private fun reCreateViews(aitExamDto: AitExamDTO) {
        clearViews()
        generateViews(aitExamDto)
    }

    private fun generateViews(aitExamDto: AitExamDTO) {
        // For example, a start date in March on day 5 renders as "March 05".
        val monthString = DateFormat.format("MMMM dd", aitExamDto.examStartDate)
        tv_month.text = monthString
        // A parent account sees the child's name. Otherwise the exam's userName is used, falling
        // back to the stored first and last name when it is blank.
        tv_name_student.text = if (UserManager.getInstance().type == RoleType.parent.value) {
            aitExamDto.childName
        } else {
            if (aitExamDto.userName.isNullOrBlank()) {
                UserManager.getInstance().firstName + " " + UserManager.getInstance().lastName
            } else {
                aitExamDto.userName
            }
        }
        tv_subject_topic.text = aitExamDto.title
        tv_school_rank.text = getRankToDisplay(aitExamDto.schoolRank)
        tv_all_india_rank.text = getRankToDisplay(aitExamDto.allIndiaRank)

        // Both topper lists are requested so each cache can be filled regardless of which tab is
        // showing; the selected-tab checks prevent the wrong list from appearing.
        getOrSetSchoolTopperList(aitExamDto)
        getOrSetAllIndiaTopperList(aitExamDto)
        handleButtomSheet(aitExamDto)
        setPrevBtnVisibility()
        setNextBtnVisibility()
        setShareBtnVisibility(aitExamDto.userExamState)
    }

    // Returns "--" for a null rank and the resource text for ranks above AitConstants.MAX_RANK.
    // Otherwise it returns the number itself, for example 42 becomes "42".
    private fun getRankToDisplay(rank: Int?): String {
        return when {
            rank == null -> "--"
            rank > AitConstants.MAX_RANK -> resources.getString(R.string.str_card_ait_result_rank_greater_than_1000)
            else -> rank.toString()
        }
    }

    // Share and view-answers are shown and hidden together, both tied to RANK_GENERATED.
    private fun setShareBtnVisibility(userExamState: UserExamState?) {
        if (userExamState == UserExamState.RANK_GENERATED) {
            requireView().findViewById<ImageView>(R.id.iv_share_rank).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_view_ans).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_share_rank).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_view_ans).visibility = View.GONE
        }
    }

    // Hides both result panels and shows the no-test message.
    private fun showNoTestLayout() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_self_info).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_topper_list).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_no_test).visibility = View.VISIBLE
    }

    private fun hideNoTestLayout() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_self_info).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_topper_list).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_test).visibility = View.GONE
    }

    // Wipes the previous exam's texts, share icon, bottom sheet and topper rows so nothing stale
    // shows while generateViews fills in the new exam. The view-answers button is not touched
    // here; setShareBtnVisibility sets it afterwards.
    private fun clearViews() {
        requireView().findViewById<TextView>(R.id.tv_month).text = ""
        requireView().findViewById<TextView>(R.id.tv_name_student).text = ""
        requireView().findViewById<TextView>(R.id.tv_subject_topic).text = ""
        requireView().findViewById<TextView>(R.id.tv_school_rank).text = ""
        requireView().findViewById<TextView>(R.id.tv_all_india_rank).text = ""
        requireView().findViewById<ImageView>(R.id.iv_share_rank).visibility = View.GONE
        requireView().findViewById<View>(R.id.cl_bottom_sheet).visibility = View.GONE
        clearTopperList()
    }

    private fun clearTopperList() {
        val topperRecyclerViewAdapter = requireView().findViewById<RecyclerView>(R.id.rc_topper_list).adapter
                as TopperRecyclerViewAdapter
        topperRecyclerViewAdapter.clearTopperList()
    }

    // Ranks are converted with toString, so a null rank is sent as the text "null". Any throwable
    // is caught and reported, so the analytics call cannot break the share action that already
    // ran.
    private fun logShareRankEvent(aitExamDto: AitExamDTO) {

        try {
            val properties = HashMap<String, Any?>()
            properties["board"] = aitExamDto.board
            properties["class"] = aitExamDto.standard
            properties["subject"] = aitExamDto.subject
            properties["topic"] = aitExamDto.topics.joinToString()
            properties["schoolrank"] = aitExamDto.schoolRank.toString()
            properties["allindiarank"] = aitExamDto.allIndiaRank.toString()
            properties["exam_id"] = aitExamDto.aitExamId
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_rank_ait.name, properties)
        } catch (th: Throwable) {
            ErrorReportProvider.logError(th)
        }
    }
}
