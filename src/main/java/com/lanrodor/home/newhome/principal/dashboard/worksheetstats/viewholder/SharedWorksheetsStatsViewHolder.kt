/*
 * Shows a line chart of shared worksheets on the principal dashboard card and switches the card
 * among loading, chart, zero-data and error layouts according to a NetworkStatus. loadData either
 * reuses a result cached in the view model's map under the selected filter id or fetches one
 * through LiveData, and both paths end in setData. setData fills the date range and picks the
 * chart layout or the zero-data layout, then registers this holder as the click listener for the
 * visible action. Clicks log an analytics event and navigate to the detailed stats screen or to
 * the all-teachers group chat.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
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
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * The holder keeps the host fragment because it serves as both the LiveData lifecycle owner and
 * the source of the NavController.
 */
class SharedWorksheetsStatsViewHolder(
    itemView: View,
    val fragment: Fragment,
    val viewModel: PrincipalDashboardViewModel
) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener {

    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Only the spinner is shown here. Each of the four state methods sets all nine views, so
     * whichever ran last fully defines the card's layout. A view added to the layout must be
     * handled in all four methods.
     */
    fun setLoading() {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        setVisibility(progressBar, View.VISIBLE)

        val noDataText = itemView.findViewById<TextView>(R.id.no_data_text)
        setVisibility(noDataText, View.GONE)

        val noDataImage = itemView.findViewById<ImageView>(R.id.no_data_image)
        setVisibility(noDataImage, View.GONE)

        val dateRange = itemView.findViewById<TextView>(R.id.date_range)
        setVisibility(dateRange, View.GONE)

        val yAxis = itemView.findViewById<TextView>(R.id.y_axis)
        setVisibility(yAxis, View.GONE)

        val lineChart = itemView.findViewById<LineChart>(R.id.line_chart)
        setVisibility(lineChart, View.GONE)

        val viewDetails = itemView.findViewById<TextView>(R.id.view_details)
        setVisibility(viewDetails, View.GONE)

        val zeroCaseText = itemView.findViewById<TextView>(R.id.zero_case_text)
        setVisibility(zeroCaseText, View.GONE)

        val cta = itemView.findViewById<TextView>(R.id.cta)
        setVisibility(cta, View.GONE)
    }

    /**
     * This is the chart layout: the date range, the y-axis label, the chart and the view-details
     * link are shown, and the spinner, error text and zero-case views are hidden.
     */
    fun setSuccess() {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        setVisibility(progressBar, View.GONE)

        val noDataText = itemView.findViewById<TextView>(R.id.no_data_text)
        setVisibility(noDataText, View.GONE)

        val noDataImage = itemView.findViewById<ImageView>(R.id.no_data_image)
        setVisibility(noDataImage, View.GONE)

        val dateRange = itemView.findViewById<TextView>(R.id.date_range)
        setVisibility(dateRange, View.VISIBLE)

        val yAxis = itemView.findViewById<TextView>(R.id.y_axis)
        setVisibility(yAxis, View.VISIBLE)

        val lineChart = itemView.findViewById<LineChart>(R.id.line_chart)
        setVisibility(lineChart, View.VISIBLE)

        val viewDetails = itemView.findViewById<TextView>(R.id.view_details)
        setVisibility(viewDetails, View.VISIBLE)

        val zeroCaseText = itemView.findViewById<TextView>(R.id.zero_case_text)
        setVisibility(zeroCaseText, View.GONE)

        val cta = itemView.findViewById<TextView>(R.id.cta)
        setVisibility(cta, View.GONE)
    }

    /**
     * This is the zero-data layout. The date range stays visible next to the no-data image, the
     * zero-case text and the call-to-action, while the chart views are hidden.
     */
    fun setComplete() {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        setVisibility(progressBar, View.GONE)

        val noDataText = itemView.findViewById<TextView>(R.id.no_data_text)
        setVisibility(noDataText, View.GONE)

        val noDataImage = itemView.findViewById<ImageView>(R.id.no_data_image)
        setVisibility(noDataImage, View.VISIBLE)

        val dateRange = itemView.findViewById<TextView>(R.id.date_range)
        setVisibility(dateRange, View.VISIBLE)

        val yAxis = itemView.findViewById<TextView>(R.id.y_axis)
        setVisibility(yAxis, View.GONE)

        val lineChart = itemView.findViewById<LineChart>(R.id.line_chart)
        setVisibility(lineChart, View.GONE)

        val viewDetails = itemView.findViewById<TextView>(R.id.view_details)
        setVisibility(viewDetails, View.GONE)

        val zeroCaseText = itemView.findViewById<TextView>(R.id.zero_case_text)
        setVisibility(zeroCaseText, View.VISIBLE)

        val cta = itemView.findViewById<TextView>(R.id.cta)
        setVisibility(cta, View.VISIBLE)
    }

    /**
     * Only the error text is shown. The date range is hidden as well, because no data arrived to
     * fill it.
     */
    fun setError() {
        val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)
        setVisibility(progressBar, View.GONE)

        val noDataText = itemView.findViewById<TextView>(R.id.no_data_text)
        setVisibility(noDataText, View.VISIBLE)

        val noDataImage = itemView.findViewById<ImageView>(R.id.no_data_image)
        setVisibility(noDataImage, View.GONE)

        val dateRange = itemView.findViewById<TextView>(R.id.date_range)
        setVisibility(dateRange, View.GONE)

        val yAxis = itemView.findViewById<TextView>(R.id.y_axis)
        setVisibility(yAxis, View.GONE)

        val lineChart = itemView.findViewById<LineChart>(R.id.line_chart)
        setVisibility(lineChart, View.GONE)

        val viewDetails = itemView.findViewById<TextView>(R.id.view_details)
        setVisibility(viewDetails, View.GONE)

        val zeroCaseText = itemView.findViewById<TextView>(R.id.zero_case_text)
        setVisibility(zeroCaseText, View.GONE)

        val cta = itemView.findViewById<TextView>(R.id.cta)
        setVisibility(cta, View.GONE)
    }

    /**
     * Both ends of the range use the same day, short month and year pattern and are joined with "
     * to ".
     */
    private fun setDateRange(data: WorksheetsSharedStatsDto) {
        val dateRange = itemView.findViewById<TextView>(R.id.date_range)
        dateRange.text = String.format(
            "%s to %s",
            data.fromDate.getFormattedDate("d MMM yyyy"),
            data.toDate.getFormattedDate("d MMM yyyy")
        )
    }

    /**
     * The data set is styled before it is wrapped in LineData. The chart is configured after its
     * data is assigned. The index formatter then turns each x value back into its label.
     */
    private fun configureLineChatAndSetLineChartData(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>
    ) {
        val dataSet = LineDataSet(entryList, "Worksheets Shared")
        dataSet.configureForWorksheetAndVideos()
        val data = LineData(dataSet)

        val chart = itemView.findViewById<LineChart>(R.id.line_chart)
        chart.data = data
        chart.configureForWorkSheetAndVideo()
        val formatter = IndexAxisValueFormatter(xAxisLabels)
        chart.xAxis.valueFormatter = formatter
    }

    /**
     * The y-axis caption is set here rather than in the state methods, so it is refreshed only
     * when chart data is bound.
     */
    private fun setChartData(data: WorksheetsSharedStatsDto) {
        val yAxis = itemView.findViewById<TextView>(R.id.y_axis)
        yAxis.text = "No. of Worksheets"

        val entryList = ArrayList<Entry>()
        val xAxisLabels = ArrayList<String>()
        // The x value is the item's position, so entry i lines up with xAxisLabels[i]. For
        // example, the third item gets x = 2.0 and its label sits at index 2. The item itself is
        // kept as the entry's data payload.
        data.data.withIndex().forEach {
            entryList.add(Entry(it.index.toFloat(), it.value.value, it.value))
            xAxisLabels.add(it.value.label)
        }

        configureLineChatAndSetLineChartData(entryList, xAxisLabels)
    }

    /**
     * On SUCCESS the data must be non-null, because the !! throws otherwise. LOADING and ERROR
     * ignore the data, and any other status leaves the views unchanged.
     */
    fun setData(networkStatus: NetworkStatus, data: WorksheetsSharedStatsDto?) {
        when (networkStatus) {
            NetworkStatus.SUCCESS -> {
                data!!.also {
                    setDateRange(it)

                    // A null list and an empty list both lead to the zero-data layout, and only
                    // the call-to-action gets a click listener. Otherwise only view-details is
                    // wired.
                    if (it.data.isNullOrEmpty()) {
                        setComplete()

                        val cta = itemView.findViewById<TextView>(R.id.cta)
                        cta.setOnClickListener(this)
                    } else {
                        setSuccess()
                        setChartData(it)

                        val seeDetails = itemView.findViewById<TextView>(R.id.view_details)
                        seeDetails.setOnClickListener(this)
                    }
                }
            }
            NetworkStatus.ERROR -> setError()
            NetworkStatus.LOADING -> setLoading()
            else -> {}
        }
    }

    /**
     * The fragment is the lifecycle owner, so updates stop when it is destroyed. Each call adds
     * another observer to the LiveData that the view model returns. The result is cast to the
     * nullable DTO before it reaches setData.
     */
    private fun fetchDataForSharedByTeachers(presetId: String) {
        viewModel.fetchSharedWorksheetsStats(presetId)
            .observe(fragment) {
                setData(it.networkStatus, it.result as WorksheetsSharedStatsDto?)
            }
    }

    /**
     * On a cache hit the data is bound at once as SUCCESS and the loading state is skipped. On a
     * miss the fetch runs, and its LOADING status shows the spinner.
     */
    fun loadData() {
        if (viewModel.selectedWorksheetFilter != null) {
            val selectedFilterId = viewModel.selectedWorksheetFilter!!.id
            if ((viewModel.worsheetsSharedByTeachersMap[selectedFilterId]) != null) {
                setData(
                    NetworkStatus.SUCCESS,
                    viewModel.worsheetsSharedByTeachersMap[selectedFilterId]
                )
            } else
                fetchDataForSharedByTeachers(selectedFilterId)
        } else fetchDataForSharedByTeachers("null")
    }

    /**
     * Clicks are dispatched by view id. Only view_details and cta are registered with this holder,
     * both in setData.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_details -> {
                // The event is tracked before the filter check below, so it is logged even when no
                // navigation follows.
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_view_details_ws_principal.value,
                    null
                )
                val navController = fragment.findNavController()
                val bundle = Bundle()
                // The bundle carries this fixed int together with the selected filter to the
                // detailed stats destination.
                bundle.putInt("fragment", 1)
                // Requires a selected worksheet filter; without one nothing is opened.
                val filter = viewModel.selectedWorksheetFilter ?: return
                bundle.putParcelable("filter", filter)
                navController.navigate(R.id.action_newHomeForPrincipal_to_worksheetDetailedStatsParentFragment, bundle)
            }
            R.id.cta -> {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_ask_teachers_zerocase_ws_principal.value,
                    null
                )

                // The all-teachers group is read from the local database on the click path. Its
                // id, type and name are then placed in the chat arguments.
                val group =
                    TenoAppDatabase.buildDatabase().groupsDAO()
                        .getGroupByType(GroupType.allTeachers.groupTypeValue)

                val bundle = Bundle()
                bundle.putString("groupId", group.groupId)
                bundle.putInt("type", group.group_type_id)
                bundle.putString("groupName", group.groupName)
                FragmentEnum.getNewObject(FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allTeachers.groupTypeValue))
                    .apply {
                        arguments = bundle
                    }

                // The same bundle is passed as the navigation arguments to the global group-chat
                // graph.
                this.fragment.findNavController()
                    .navigate(R.id.action_global_nav_graph_group_chat, bundle)
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel
        ): SharedWorksheetsStatsViewHolder {
            // The layout is inflated with the parent supplied for layout params, but it is not
            // attached (false), because RecyclerView attaches item views itself.
            return SharedWorksheetsStatsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_worksheets_shared,
                    parent,
                    false
                ), fragment, viewModel
            )
        }
    }
}
