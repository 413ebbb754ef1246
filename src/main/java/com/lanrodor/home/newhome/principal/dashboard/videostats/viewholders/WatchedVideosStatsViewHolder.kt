/*
 * Shows a dashboard row with a line chart of videos watched by students over a date range.
 * loadData either renders the stats cached in the view model's map under the selected filter's id,
 * or observes a fetch whose emissions each pass through setData. setData switches the row between
 * four visibility states (loading, chart, empty, error) and registers the holder as click listener
 * on whichever action view that state shows. onClick then either navigates to the detailed stats
 * with the selected filter or opens the all-students chat window.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats.viewholders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * The fragment serves as lifecycle owner for observing fetches, as the source of the navigation
 * controller, and as the host when the chat window is shown.
 */
class WatchedVideosStatsViewHolder(
    itemView: View,
    val fragment: Fragment,
    val viewModel: PrincipalDashboardViewModel
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Each of the four state methods sets all nine views, so a state looks the same whatever state
     * came before it; a view added to the layout must be handled in all four.
     */
    fun setLoading() {
        setVisibility(itemView.findViewById(R.id.progress_bar), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image), View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range), View.GONE)
        setVisibility(itemView.findViewById(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart), View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.cta), View.GONE)
    }

    fun setSuccess() {
        setVisibility(itemView.findViewById(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image), View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.y_axis), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.line_chart), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.view_details), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.cta), View.GONE)
    }

    /**
     * Empty state: the chart and details link are hidden, and the zero-case text and
     * call-to-action are shown, with the date range still visible.
     */
    fun setComplete() {
        setVisibility(itemView.findViewById(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.date_range), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart), View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.cta), View.VISIBLE)
    }

    /**
     * On error the date range stays visible, but setData does not call setDateRange for ERROR, so
     * it keeps whatever text it already had.
     */
    fun setError() {
        setVisibility(itemView.findViewById(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.no_data_image), View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range), View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart), View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById(R.id.cta), View.GONE)
    }

    /**
     * Both ends use the same pattern and are joined as "<from> to <to>".
     */
    private fun setDateRange(data: VideosWatchedStatsDto) {
        val dateRangeTxt: TextView = itemView.findViewById(R.id.date_range)
        val fromDate = data.fromDate.getFormattedDate("d MMM yyyy")
        val toDate = data.toDate.getFormattedDate("d MMM yyyy")
        dateRangeTxt.text = String.format("%s to %s", fromDate, toDate)
    }

    /**
     * The data is set on the chart before the chart is configured, and the x-axis formatter is
     * installed last. The formatter maps each entry's x value, used as an index, to the label at
     * that position.
     */
    private fun configureLineChatAndSetLineChartData(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>
    ) {
        val lineDataSet = LineDataSet(entryList, "Worksheets Shared")
        lineDataSet.configureForWorksheetAndVideos()
        val dataSet = LineData(lineDataSet)
        itemView.findViewById<LineChart>(R.id.line_chart).data = dataSet
        itemView.findViewById<LineChart>(R.id.line_chart).configureForWorkSheetAndVideo()
        with(itemView.findViewById<LineChart>(R.id.line_chart).xAxis) {
            valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        }
    }

    private fun setChartData(data: VideosWatchedStatsDto) {
        val yAxisLabelTxt: TextView = itemView.findViewById(R.id.y_axis)
        yAxisLabelTxt.text = "No. of Videos"

        val entryList = ArrayList<Entry>()
        val xAxisLabels = ArrayList<String>()
        // The x value of each entry is its position in the list, matching the label index. For
        // example, points with values 4, 0 and 7 become entries (0,4), (1,0) and (2,7), labelled
        // by labels 0 to 2. Each point DTO is attached to its entry as data.
        data.data.forEachIndexed { index, pointDto ->
            entryList.add(Entry(index.toFloat(), pointDto.value, pointDto))
            xAxisLabels.add(pointDto.label)
        }
        configureLineChatAndSetLineChartData(entryList, xAxisLabels)
    }

    /**
     * Only LOADING, SUCCESS and ERROR change the view; any other status leaves the row as it was.
     */
    fun setData(networkStatus: NetworkStatus, data: VideosWatchedStatsDto?) {
        when (networkStatus) {
            NetworkStatus.LOADING -> {
                setLoading()
            }
            NetworkStatus.SUCCESS -> {
                // SUCCESS requires non-null data; a null result throws here before any view
                // changes.
                setDateRange(data!!)
                when {
                    data.data.isNullOrEmpty() -> {
                        setComplete()
                        // Only the action view visible in the current state gets the listener.
                        // Rebinding sets it again, replacing the previous listener.
                        itemView.findViewById<TextView>(R.id.cta).setOnClickListener(this)
                    }
                    else -> {
                        setSuccess()
                        setChartData(data)
                        itemView.findViewById<TextView>(R.id.view_details).setOnClickListener(this)
                    }
                }
            }
            NetworkStatus.ERROR -> {
                setError()
            }
            else -> {}
        }
    }

    /**
     * Each emission from the view model drives setData, so a LOADING emission followed by SUCCESS
     * or ERROR moves the row through the matching states. A result that is not a
     * VideosWatchedStatsDto makes the cast throw.
     */
    private fun fetchWatchedVideosStats(presetId: String) {
        viewModel.fetchWatchedVideosStats(presetId).observe(fragment) {
            setData(it.networkStatus, it.result as VideosWatchedStatsDto?)
        }
    }

    /**
     * A cache hit renders straight to SUCCESS with no loading state shown. With no filter
     * selected, the fetch is made with the literal string "null" as the preset id.
     */
    fun loadData() {
        val filter = viewModel.selectedVideoFilter
        if (filter != null) {
            val videoStats = viewModel.videosWatchedByStudentsMap[filter.id]
            if (videoStats != null) setData(NetworkStatus.SUCCESS, videoStats)
            else fetchWatchedVideosStats(filter.id)
        } else fetchWatchedVideosStats("null")
    }

    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel
        ): WatchedVideosStatsViewHolder {
            // The row is not attached to the parent here because the RecyclerView attaches it
            // itself.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_videos_watched, parent, false)
            return WatchedVideosStatsViewHolder(view, fragment, viewModel)
        }
    }

    /**
     * The holder is the single listener for both action views, so the click is dispatched on the
     * view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_details -> {
                // The event is tracked before the filter check, so it is recorded even when no
                // screen opens.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_details_vid_principal.value, null)
                // Without a selected video filter nothing is opened.
                val filter = viewModel.selectedVideoFilter ?: return
                // The detailed stats screen receives 0 under "fragment" and the selected filter
                // under "filter".
                fragment.findNavController().navigate(
                    R.id.action_newHomeForPrincipal_to_videoDetailedStatsParentFragment,
                    bundleOf(
                        "fragment" to 0,
                        "filter" to filter
                    )
                )
            }
            R.id.cta -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ask_students_zerocase_vid_principal.value, null)
                // The group lookup runs synchronously inside the click handler, on the thread that
                // delivers the click.
                val group = TenoAppDatabase
                    .buildDatabase()
                    .groupsDAO()
                    .getGroupByType(GroupType.allStudents.groupTypeValue)
                val fragmentEnum =
                    FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allStudents.groupTypeValue)
                // This local fragment shadows the property; below, this.fragment refers to the
                // hosting fragment, while the bare name is the new chat window.
                val fragment: Fragment = FragmentEnum.getNewObject(fragmentEnum)

                val bundle = Bundle()
                bundle.putString("groupId", group.groupId)
                // A null group_type_id throws here, before the chat window is shown.
                bundle.putInt("type", group.group_type_id!!)
                bundle.putString("groupName", group.groupName)
                fragment.arguments = bundle
                // The new fragment is shown from the host fragment's activity, which must be an
                // AppCompatActivity for the cast to succeed.
                Helper.showFragment(
                    this.fragment.activity as AppCompatActivity,
                    this.fragment,
                    fragment,
                    true
                )
            }
        }
    }
}
