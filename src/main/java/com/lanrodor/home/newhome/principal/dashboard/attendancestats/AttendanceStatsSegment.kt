/*
 * Shows a dashboard card with attendance percentages as a pie chart for a chosen time preset.
 * Binding first loads the presets from the view model. When they arrive, they fill a horizontal
 * filter list, and the preselected preset (and later any tapped one) starts a stats request. That
 * request's result picks the graph, no-data or error state. The card's action button reads the tag
 * set by the graph or no-data state to choose between opening the details screen and opening the
 * teacher group chat.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.ChatNavigationHelper
import com.lanrodor.home.newhome.principal.dashboard.aitreport.applyCustomization
import com.lanrodor.home.newhome.principal.dto.AttendanceStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Private, so instances come only from create, which inflates the matching layout.
 * fragment.activity must be an AppCompatActivity, because it is cast here and again in the click
 * and filter code. The fragment also serves as lifecycle owner for every observer and as the
 * source of the navigation controller.
 */
class AttendanceStatsSegment private constructor(
    view: View,
    val fragment: Fragment,
    private val principalDashboardViewModel: PrincipalDashboardViewModel
): PrincipalBaseSegmentViewHolder(view, fragment.activity as AppCompatActivity, principalDashboardViewModel) {

    companion object {

        @JvmStatic
        fun create(parent: ViewGroup, fragment: Fragment, principalDashboardViewModel: PrincipalDashboardViewModel): AttendanceStatsSegment {
            // The parent is passed so the item gets its layout params, but attachToRoot is false
            // because a recycler view attaches holder item views itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.segment_attendance_stats, parent, false)
            return AttendanceStatsSegment(view, fragment, principalDashboardViewModel)
        }

    }

    /**
     * Each bind resets the title and click listeners and starts loading the presets again.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = segmentDTO.displayName

        itemView.findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            showAttendanceInfoBottomSheet()
        }

        itemView.findViewById<TextView>(R.id.tvViewDetails).setOnClickListener {
            // The tag is null until showGraph or showNoData has run, so a click before that
            // matches neither branch and does nothing.
            when(it.tag) {
                ATTENDANCE_NORMAL_CASE -> {
                    // View Details Button Clicked
                    trackViewDetailsEvent()
                    val bundle = Bundle().apply {
                        // The cast adapter is always set by this point, because the normal-case
                        // tag is only set by showGraph. showGraph is reached only through a preset
                        // request started after displayFilter installed the adapter. The bundle
                        // carries the full preset list and the current selection to the details
                        // destination.
                        putParcelableArrayList("FILTERS", (itemView.findViewById<RecyclerView>(R.id.rvPresets).adapter as FilterAdapter).filterList)
                        putParcelable("SELECTED_FILTERS", (itemView.findViewById<RecyclerView>(R.id.rvPresets).adapter as FilterAdapter).selectedFilter)
                    }
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_newHomeForPrincipal_to_attendanceStatsDetailsFragment, bundle)
                }
                ATTENDANCE_ZERO_CASE -> {
                    // Remind Now Button Clicked
                    trackRemindNowEvent()
                    ChatNavigationHelper.gotoAllTeacherGroup(fragment.activity as AppCompatActivity, fragment)
                }
            }
        }

        // Loading hides the chart, legend, no-data and error views. hideLoading then removes only
        // the spinner, and the branches below choose what becomes visible.
        showLoading()
        principalDashboardViewModel.getAttendancePresets().observe(fragment) { result ->
            hideLoading()
            // A null or empty preset list is treated like a failed request, so the card shows the
            // error state with no filter row.
            if (result.networkStatus == NetworkStatus.SUCCESS && !result.result.isNullOrEmpty()) {
                displayFilter(result.result!!)
            } else {
                showError()
            }
        }
    }

    /**
     * Any failure while inflating or showing the sheet is logged instead of crashing the title
     * tap.
     */
    private fun showAttendanceInfoBottomSheet() {
        try {
            val view = fragment.layoutInflater.inflate(R.layout.bottom_sheet_attendance_stats_info, null)
            val bottomSheetDialog = BottomSheetDialog(fragment.requireContext(), R.style.AppBottomSheetDialogTheme)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

	/**
	 * Tapping a preset first records the analytics event and then requests that preset's stats.
	 */
	private fun displayFilter(result: java.util.ArrayList<FilterDto>) {
        itemView.findViewById<RecyclerView>(R.id.rvPresets).layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.rvPresets).adapter = FilterAdapter(
                activity = fragment.activity as AppCompatActivity,
                data = result,
                onClickItem = {
                    trackTimeFilterEvent(it)
                    getFilteredGraphData(it)
                }
        )
        // Only the first preset marked selected is loaded. If none is marked, no stats request is
        // made, and the card keeps the empty state left by showLoading until the user taps a
        // preset.
        val selectedFilter = result.find {
            it.isSelected
        }
        selectedFilter?.let {
            getFilteredGraphData(it)
        }
    }

	/**
	 * Each call starts a new observation. A successful result with a report shows the graph, and
	 * an ERROR status shows the error view. Any other case, such as success with no report or
	 * another status, falls through to the no-data state.
	 */
	private fun getFilteredGraphData(selectedFilter: FilterDto) {
        showLoading()
        principalDashboardViewModel.getAttendanceResultStats(selectedFilter).observe(fragment) { result ->
            hideLoading()
            if (result.networkStatus == NetworkStatus.SUCCESS && result.result != null && result.result?.attendanceReport != null) {
                onGraphDataAvailable(result.result!!)
            } else if (result.networkStatus == NetworkStatus.ERROR) {
                showError()
            } else {
                // Even without a report, the date range is still shown if the result carries one.
                result.result?.let {
                    showDateRange(it)
                }
                showNoData()
            }
        }
    }

	private fun onGraphDataAvailable(attendanceStatDTO: AttendanceStatDTO) {
        prepareAndShowBarGraph(attendanceStatDTO)
        showDateRange(attendanceStatDTO)
    }

	/**
	 * Both dates are required; if either is null, the previous text stays. Any formatting failure
	 * is logged and likewise leaves the old text.
	 */
	private fun showDateRange(attendanceStatDTO: AttendanceStatDTO) {
        try {
            if (attendanceStatDTO.fromDate != null && attendanceStatDTO.toDate != null) {
                itemView.findViewById<TextView>(R.id.tvDateRange).text = String.format("%s to %s", attendanceStatDTO.fromDate!!.getFormattedDate("d MMM yyyy"), attendanceStatDTO.toDate!!.getFormattedDate("d MMM yyyy"))
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

	private fun prepareAndShowBarGraph(attendanceStatDTO: AttendanceStatDTO) {
        showGraph()
        // Each percentage is rounded to a whole number before display and charting.
        val present = attendanceStatDTO.attendanceReport!!.present.roundToInt()
        val absent = attendanceStatDTO.attendanceReport!!.absent.roundToInt()
        // Unmarked is capped so the three labels add up to at most 100. For example, present 50.5
        // becomes 51, absent 24.5 becomes 25, and unmarked 24.6 rounds to 25 but is capped at 100
        // - 51 - 25 = 24.
        val unmarked = min(attendanceStatDTO.attendanceReport!!.unmarked.roundToInt(), 100 - present - absent)
        itemView.findViewById<TextView>(R.id.tvPresent).text = "$present%"
        itemView.findViewById<TextView>(R.id.tvAbsent).text = "$absent%"
        itemView.findViewById<TextView>(R.id.tvUnmarked).text = "$unmarked%"

        val pieChart = itemView.findViewById<PieChart>(R.id.attendanceStats)
        pieChart.applyCustomization()
        // The total student count appears in bold under a fixed caption in the centre of the
        // chart.
        pieChart.centerText = Html.fromHtml("Total Students<br/>" + "<b>" + attendanceStatDTO.totalStudents + "</b>")
        val barEntries: ArrayList<PieEntry> = ArrayList()
        // Slices are added in the order present, absent, unmarked. The second PieEntry argument is
        // the entry's data object, not a label.
        barEntries.add(PieEntry(present.toFloat(), 0))
        barEntries.add(PieEntry(absent.toFloat(), 0))
        barEntries.add(PieEntry(unmarked.toFloat(), 0))

        val pieDataSet = PieDataSet(barEntries, "Average Marks")
        pieDataSet.applyCustomization()
        val pieData = PieData(pieDataSet)
        pieChart.data = pieData
    }

	/**
	 * Every content view is hidden except the message. The action button is INVISIBLE rather than
	 * GONE, so it still takes up its space.
	 */
	private fun showError() {
        itemView.findViewById<TextView>(R.id.tvErrorMessage).visibility = View.VISIBLE
        itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        itemView.findViewById<PieChart>(R.id.attendanceStats).visibility = View.GONE
        itemView.findViewById<Group>(R.id.legendGroup).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvDateRange).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvViewDetails).visibility = View.INVISIBLE
    }

	private fun hideLoading() {
        itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

	/**
	 * Unlike showError, this does not touch the date range, so the last shown range stays visible
	 * while a new preset loads.
	 */
	private fun showLoading() {
        itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        itemView.findViewById<PieChart>(R.id.attendanceStats).visibility = View.GONE
        itemView.findViewById<Group>(R.id.legendGroup).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvViewDetails).visibility = View.INVISIBLE
    }

	/**
	 * Tagging the button with the normal case makes its click open the details screen.
	 */
	private fun showGraph() {
        itemView.findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        itemView.findViewById<PieChart>(R.id.attendanceStats).visibility = View.VISIBLE
        itemView.findViewById<Group>(R.id.legendGroup).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvViewDetails).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvViewDetails).setText(R.string.str_view_details)
        itemView.findViewById<TextView>(R.id.tvViewDetails).tag = ATTENDANCE_NORMAL_CASE
    }

	/**
	 * Tagging the button with the zero case turns it into the remind action, which opens the
	 * teacher group chat.
	 */
	private fun showNoData() {
        itemView.findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        itemView.findViewById<PieChart>(R.id.attendanceStats).visibility = View.GONE
        itemView.findViewById<Group>(R.id.legendGroup).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvErrorMessage).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvViewDetails).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvViewDetails).setText(R.string.str_remind_now)
        itemView.findViewById<TextView>(R.id.tvViewDetails).tag = ATTENDANCE_ZERO_CASE
    }

	/**
	 * A new two-label array is built on every read.
	 */
	val xAxisScale: Array<String>
		get() {
			return arrayOf("My School", "All School")
		}

    /**
     * Analytics failures are logged so they cannot interrupt the navigation that follows the
     * click.
     */
    private fun trackViewDetailsEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_VIEW_DETAILS_ATTEND_PRINCIPAL.value, null)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackRemindNowEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_REMIND_TEACHERS_ATTEND_PRINCIPAL.value, null)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * The event records the feature name and the tapped preset's id. Any failure is logged so the
     * stats request still runs.
     */
    private fun trackTimeFilterEvent(filter: FilterDto) {
        try {
            val map: HashMap<String, Any> = HashMap()
            map["Feature"] = "Attendance"
            map["Filter Values"] = filter.id
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value, map)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }
}
