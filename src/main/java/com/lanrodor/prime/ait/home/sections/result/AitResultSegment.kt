/*
 * A home-screen segment that shows the user's latest exam results. Each bind first clears the
 * fetched flag if the view model has marked this segment for reset. It then renders cached results
 * from the view model's LiveData on a freshly built adapter, requests results if they have not
 * been fetched yet, and observes that LiveData with the fragment as lifecycle owner. When
 * showStaticCard is set and results exist, one static card replaces the list, and tapping it opens
 * the all-results screen. Row taps open the leaderboard or deep-link to a remedial worksheet, and
 * each tap logs an analytics event tagged with source.
 */
package com.lanrodor.prime.ait.home.sections.result

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.home.sections.result.adapter.AitResultRecyclerAdapter
import com.lanrodor.prime.ait.leaderboard.AitLeaderBoardActivity
import com.lanrodor.prime.ait.leaderboard.AitResultsActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.RemedialDetailsForWorksheet
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.xmpp.utils.JSONParser
import java.util.ArrayList
import java.util.HashMap

class AitResultSegment constructor(
    view : View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    newHomeViewModel: NewHomeViewModel,
    private val showStaticCard : Boolean,
    private val source: String,
    private val showRemedialWorksheets: Boolean,
    onSegmentClickedListener : OnSegmentClickedListener ) :
    BaseSegmentViewHolder(view, context,  activity, newHomeViewModel, onSegmentClickedListener)  {

    /**
     * Rebuilt on every bind. The click lambdas read this field when they run, so positions always
     * resolve against the current adapter.
     */
    private lateinit var adapter: AitResultRecyclerAdapter
    /**
     * Stops rebinds from requesting results again. The first observer delivery sets it, and
     * resetData clears it.
     */
    private var isResultFetched = false
    /**
     * A single observer instance, so it can be removed and added again without piling up duplicate
     * registrations.
     */
    private val resultsObserver = Observer<List<AitExamDTO>> {
        isResultFetched = true
        setViewAndData(it)
    }
    /**
     * Assigned at the start of onBindViewHolder, before setStaticCardVisible reads displayName
     * from it.
     */
    private lateinit var segmentDto: SegmentDTO

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clStaticCard).setOnClickListener {
            launchAitResultsScreen()
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_results_homescreen_live_ait.value, null)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            newHomeViewModel: NewHomeViewModel,
            showStaticCard: Boolean,
            source: String,
            showRemedialWorksheets: Boolean,
            onSegmentClickedListener: OnSegmentClickedListener): AitResultSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_ait_result, parent, false)
            return AitResultSegment(
                view,
                context,
                activity,
                fragment,
                newHomeViewModel,
                showStaticCard,
                source,
                showRemedialWorksheets,
                onSegmentClickedListener)
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        segmentDto = segmentDTO
        // The identifier must be non-null. The reset check runs before the fetch, so a segment
        // marked for reset fetches again during this same bind.
        checkAndResetData(segmentDto.identifier!!)
        // Cached results are drawn at once; if the LiveData holds no value yet, an empty list is
        // used.
        val cachedData = getCachedData()
        // This must run before setViewAndData, which calls adapter.setData on the lateinit field.
        setAdapter()
        setViewAndData(cachedData)
        fetchMyAitLatestExamResults()
    }

    private fun getCachedData(): List<AitExamDTO> {
        return tenoHomeViewModel.aitLatestExamResults.value ?: ArrayList()
    }

    private fun setAdapter() {
        adapter = AitResultRecyclerAdapter(ArrayList(), showRemedialWorksheets, onSeeOverallPerformanceClicked(), onPracticeNowClicked())
        itemView.findViewById<RecyclerView>(R.id.rvAitResult).layoutManager = LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvAitResult).adapter = adapter
        // Nested scrolling is off, so the list scrolls together with the surrounding home screen
        // instead of on its own.
        itemView.findViewById<RecyclerView>(R.id.rvAitResult).isNestedScrollingEnabled = false
    }

    private fun fetchMyAitLatestExamResults() {
        // The request is made only until a result arrives, but the observer is still registered
        // again on every bind.
        if(!isResultFetched) {
            tenoHomeViewModel.getMyAitLatestExamResults()
        }

        // Removing before observing keeps exactly one registration. Once the owner is active,
        // LiveData then delivers its current value, which can run setViewAndData again with the
        // cached list.
        tenoHomeViewModel.aitLatestExamResults.removeObserver(resultsObserver)
        tenoHomeViewModel.aitLatestExamResults.observe(fragment, resultsObserver)
    }

    private fun setViewAndData(examList: List<AitExamDTO>) {
        // Example cases: with showStaticCard set and 3 results, only the static card shows and the
        // adapter is not updated. With showStaticCard set and no results, the empty list shows.
        // With showStaticCard unset, all results go to the list.
        if(showStaticCard && examList.isNotEmpty()) {
            setStaticCardVisible(true)
        } else {
            setStaticCardVisible(false)
            adapter.setData(examList)
        }
    }

    private fun setStaticCardVisible(show: Boolean) {
        if (show) {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitResultStatic).visibility = View.VISIBLE
            itemView.findViewById<CardView>(R.id.cvStaticResult).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.rvAitResult).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvCardTitleAitResultStatic).text = segmentDto.displayName
        } else {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitResultStatic).visibility = View.GONE
            itemView.findViewById<CardView>(R.id.cvStaticResult).visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.rvAitResult).visibility = View.VISIBLE
        }
    }

    private fun onSeeOverallPerformanceClicked(): (position: Int) -> Unit {
        return {
            trackEvent(CleverTapEvents.tap_see_overall_performance_live_ait)
            // The position comes from the row's adapter position at tap time.
            showResultDetails(adapter.getItem(it))
        }
    }

    private fun onPracticeNowClicked(): (position: Int) -> Unit {
        return {
            trackEvent(CleverTapEvents.tap_practice_worksheet_remedial)
            showSpecificWorksheet(adapter.getItem(it))
        }
    }

    private fun showSpecificWorksheet(aitExamDTO: AitExamDTO) {
        val aitExamId = aitExamDTO.aitExamId
        // Requires at least one topic and only the first one is used. The next lines also require
        // a non-null childId.
        val topic = aitExamDTO.topics[0]
        val subject = aitExamDTO.subject
        val childId = aitExamDTO.childId!!
        val childName = aitExamDTO.childName

        val remedialDetails = RemedialDetailsForWorksheet(aitExamId, topic, subject, childId, childName);
        // The details are serialized to JSON and URI-encoded so they fit inside a single query
        // parameter.
        val aitJson = Uri.encode(JSONParser.getToJSON(remedialDetails));

        val intent =  Intent()

        // The role is compared ignoring case, and parents and students get different worksheet
        // paths. Any other role leaves the intent without data, but it is still passed to
        // deepLink.
        if(UserManager.getInstance().type.equals(RoleType.parent.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app-host.example/app/a3work?launchType=${WorksheetLaunchType.REMEDIAL.value}&remedialDetails=$aitJson")

        } else if(UserManager.getInstance().type.equals(RoleType.student.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app-host.example/app/a4work?launchType=${WorksheetLaunchType.REMEDIAL.value}&remedialDetails=$aitJson")
        }
        (TenoContext.getInstance().baseActivity as BaseActivity).deepLink(intent)
    }

    private fun trackEvent(event: CleverTapEvents) {
        // Every event from this segment carries the source it was created with.
        val map = HashMap<String, Any>()
        map["source"] = source

        AnalyticsWrapper.trackAnalyticsEvent(event.value, map)
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        // A reset is consumed once: the flag is cleared and the segment is removed from the reset
        // set, so the next bind keeps its fetched state.
        if(tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Public, so callers can force a new fetch on the next bind.
     */
    fun resetData() {
        this.isResultFetched = false
    }

    private fun showResultDetails(aitExamDTO: AitExamDTO) {
        // Requires a non-null activity; the leaderboard opens for the tapped exam.
        AitLeaderBoardActivity.start(activity!!, aitExamDTO)
    }

    private fun launchAitApp() {
        val intent = Intent()
        // The deep-link URI is read from a string resource and handed to the activity's deepLink.
        intent.data = Uri.parse(context.resources.getString(R.string.deeplink_android_ait_app_launch))
        (activity as BaseActivity).deepLink(intent)
    }

    private fun launchAitResultsScreen() {
        // Opens the results screen listing all results.
        AitResultsActivity.start(activity!!, AitResultsActivity.Screen.ALL_RESULTS)
    }
}
