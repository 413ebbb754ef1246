/*
 * Shows one dashboard segment that compares the average AIT percentage score of the user's school
 * with that of all schools as a two-bar chart. Binding first loads the filter presets from the
 * view model and shows them as a horizontal row. Selecting a preset, or a preset that arrives
 * already selected, requests the stats for that preset. The result drives one of four visibility
 * states: loading, graph, no-data or error. The view model, fragment lifecycle and LiveData
 * observers carry data from the requests into these views.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dto.AITStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.bottom_sheet_ait_stats_info.view.*
import kotlinx.android.synthetic.main.segment_ait_stats.view.*
import java.text.DecimalFormat

/**
 * The constructor is private, so instances come only from create; the host fragment serves as the
 * lifecycle owner for every observer and as the source of the navigation controller.
 */
class AitStatsSegment private constructor(
    view: View,
    val fragment: Fragment,
    val principalDashboardViewModel: PrincipalDashboardViewModel,
) :
    PrincipalBaseSegmentViewHolder(view, fragment.activity as AppCompatActivity, principalDashboardViewModel) {

    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel,
        ): AitStatsSegment {
            // The view is inflated with attachToRoot false because the RecyclerView attaches the
            // item view itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_ait_stats, parent, false)
            return AitStatsSegment(itemView, fragment, viewModel)
        }
    }

    /**
     * Binding wires the two click targets, then starts the presets request; the chart request
     * waits until displayFilter has presets to work with.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        itemView.tvTitle.text = segmentDTO.displayName
        itemView.tvTitle.setOnClickListener {
            showAITInfoBottomSheet(segmentDTO)
        }
        itemView.tvViewDetails.setOnClickListener {
            trackViewDetailsEvent()
            val bundle = Bundle()
            // This cast needs the FilterAdapter that displayFilter installs. Its current filter
            // list and selection are passed to the details screen, so that screen opens on the
            // same preset.
            val adapter = itemView.rvPresets.adapter as FilterAdapter
            bundle.putParcelableArrayList("FILTERS", adapter.filterList)
            bundle.putParcelable("SELECTED_FILTERS", adapter.selectedFilter)
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_newHomeForPrincipal_to_aitStatDetailsFragment, bundle)
        }

        // Loading stays visible until the observer fires. An empty or null preset list counts as
        // an error, just like a failed request.
        showLoading()
        principalDashboardViewModel.getAITPresets().observe(fragment, Observer {
            hideLoading()
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    if (it.result == null || it.result!!.isEmpty()) {
                        showError()
                    } else {
                        displayFilter(it.result!!)
                    }
                }
                else -> {
                    showError()
                }
            }
        })
    }

    private fun showAITInfoBottomSheet(segment: SegmentDTO) {
        try {
            val sheetView = fragment.layoutInflater.inflate(R.layout.bottom_sheet_ait_stats_info, null)
            // The dialog body is fixed rich text built from an HTML string, so its bold part and
            // line breaks render.
            sheetView.tvAITMessage.text = Html.fromHtml("<b>Here the comparison is shown based on Average Percentage Score of all the students of your school and all the schools (including your school) across India.</b> <br/><br/>All India Tests (AIT) are weekly test series conducted regularly on Teno App as per school curriculum. This test series has been developed to help simulate regular tests at home for students. Additionally, these tests provide students with their School, City, State and All India Ranks.")
            // If the fragment is detached, its context is null and the !! throws; the surrounding
            // catch only logs the exception and shows no sheet.
            val dialog = BottomSheetDialog(fragment.context!!, R.style.AppBottomSheetDialogTheme)
            dialog.setContentView(sheetView)
            dialog.show()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Tapping a chip both records an analytics event and reloads the chart. The preset that
     * arrives preselected is loaded without an event. If no preset is marked selected, no stats
     * are requested and the spinner stays hidden.
     */
    private fun displayFilter(filterList: ArrayList<FilterDto>) {
        itemView.rvPresets.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        itemView.rvPresets.adapter = FilterAdapter(fragment.activity as AppCompatActivity, filterList) { filter ->
            trackTimeFilterEvent(filter)
            getFilteredGraphData(filter)
        }
        val select = filterList.firstOrNull { it.isSelected }
        select?.let {
            getFilteredGraphData(select)
        }
    }

    /**
     * Each filter change opens a new observation of the stats LiveData, with the loading state
     * shown until it reports.
     */
    private fun getFilteredGraphData(selectedFilter: FilterDto) {
        showLoading()
        principalDashboardViewModel.getAITResultStats(selectedFilter).observe(fragment, Observer {
            hideLoading()
            // The graph is drawn only when allSchool is present, because mySchool may be null and
            // is drawn as zero. An ERROR status shows the error view. Any other outcome, such as
            // success with no all-school value, shows no-data. It keeps the date range if a result
            // exists and hides the zero-case message.
            if (it.networkStatus == NetworkStatus.SUCCESS && it.result != null && it.result!!.allSchool != null) {
                onGraphDataAvailable(it.result!!)
            } else if (it.networkStatus == NetworkStatus.ERROR) {
                showError()
            } else {
                if (it.result != null) {
                    showDateRange(it.result!!)
                }
                showNoData()
                setMySchoolZeroCaseVisibility(View.INVISIBLE)
            }
        })
    }

    private fun onGraphDataAvailable(aitStatDTO: AITStatDTO) {
        prepareAndShowBarGraph(aitStatDTO)
        showDateRange(aitStatDTO)
        showMySchoolZeroCase(aitStatDTO)
    }

    private fun setMySchoolZeroCaseVisibility(visibility: Int) {
        itemView.tvMySchoolZeroCaseMessage.visibility = visibility
    }

    /**
     * The label is updated only when both dates exist; otherwise the previous text stays.
     * Formatting errors are logged rather than thrown.
     */
    private fun showDateRange(aitStatDTO: AITStatDTO) {
        try {
            if (aitStatDTO.fromDate == null || aitStatDTO.toDate == null) {
                return
            }
            itemView.tvDateRange.text = String.format(
                "%s to %s",
                aitStatDTO.fromDate.getFormattedDate("d MMM yyyy"),
                aitStatDTO.toDate.getFormattedDate("d MMM yyyy")
            )
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * The zero-case message appears only when the user's school took no AIT but some school did.
     * INVISIBLE rather than GONE keeps its space reserved in the layout.
     */
    private fun showMySchoolZeroCase(aitStatDTO: AITStatDTO) {
        if (!aitStatDTO.isMySchoolAttendedAIT && aitStatDTO.isAllSchoolAttendedAIT) {
            setMySchoolZeroCaseVisibility(View.VISIBLE)
        } else {
            setMySchoolZeroCaseVisibility(View.INVISIBLE)
        }
    }

    private fun prepareAndShowBarGraph(aitStatDTO: AITStatDTO) {
        showGraph()
        val aitChart = itemView.aitStats
        aitChart.applyCustomization()

        // Each entry's x value is the index into getXAxisScale, so bar 0 is labelled "My School"
        // and bar 1 "All School". For example, mySchool null and allSchool 64.2 give bars of 0 and
        // 64.2.
        val values = ArrayList<BarEntry>()
        values.add(BarEntry(0F, aitStatDTO.mySchool ?: 0F))
        values.add(BarEntry(1F, aitStatDTO.allSchool ?: 0F))

        val barDataSet = BarDataSet(values, "Average Marks")
        barDataSet.applyCustomization()

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(barDataSet)

        val data = BarData(dataSets)
        // The width is in x-axis units, so each bar fills half of the one-unit gap between its
        // neighbours.
        data.barWidth = 0.5f

        aitChart.xAxis.valueFormatter = IndexAxisValueFormatter(getXAxisScale())
        val axisLeft = aitChart.axisLeft
        // Whole-number percentages on the Y axis
        val formatter = PercentFormatter()
        // This pattern drops the fraction and groups the thousands, so 1234.4 is shown as 1,234
        // before the formatter adds its percent sign.
        formatter.mFormat = DecimalFormat("###,###,##0")
        axisLeft.valueFormatter = formatter
        aitChart.data = data
    }

    /**
     * The date range is hidden here, and none of the other state methods makes it visible again.
     */
    private fun showError() {
        itemView.tvErrorMessage.visibility = View.VISIBLE
        itemView.pbLoading.visibility = View.GONE
        itemView.llNoData.visibility = View.GONE
        itemView.aitStats.visibility = View.GONE
        itemView.tvAvgScoreLabel.visibility = View.GONE
        itemView.tvDateRange.visibility = View.GONE
        itemView.tvViewDetails.visibility = View.INVISIBLE
        itemView.tvMySchoolZeroCaseMessage.visibility = View.INVISIBLE
    }

    /**
     * Only the spinner is hidden here; the state method called afterwards decides which content
     * views to show.
     */
    private fun hideLoading() {
        itemView.pbLoading.visibility = View.GONE
    }

    /**
     * The details link and the zero-case message become INVISIBLE rather than GONE, so the layout
     * height stays stable while data loads.
     */
    private fun showLoading() {
        itemView.pbLoading.visibility = View.VISIBLE
        itemView.llNoData.visibility = View.GONE
        itemView.aitStats.visibility = View.GONE
        itemView.tvAvgScoreLabel.visibility = View.GONE
        itemView.tvErrorMessage.visibility = View.GONE
        itemView.tvViewDetails.visibility = View.INVISIBLE
        itemView.tvMySchoolZeroCaseMessage.visibility = View.INVISIBLE
    }

    /**
     * The zero-case message and the date range are left alone here; onGraphDataAvailable sets both
     * right after this call.
     */
    private fun showGraph() {
        itemView.llNoData.visibility = View.GONE
        itemView.aitStats.visibility = View.VISIBLE
        itemView.tvAvgScoreLabel.visibility = View.VISIBLE
        itemView.tvErrorMessage.visibility = View.GONE
        itemView.tvViewDetails.visibility = View.VISIBLE
    }

    /**
     * The no-data state leaves tvDateRange as the caller last set it, so a known period can still
     * be shown next to the empty message.
     */
    private fun showNoData() {
        itemView.llNoData.visibility = View.VISIBLE
        itemView.aitStats.visibility = View.GONE
        itemView.tvAvgScoreLabel.visibility = View.GONE
        itemView.tvErrorMessage.visibility = View.GONE
        itemView.tvViewDetails.visibility = View.INVISIBLE
    }

    /**
     * The order of these labels must match the x indices given to the BarEntry values in
     * prepareAndShowBarGraph.
     */
    fun getXAxisScale(): Array<String> {
        return arrayOf("My School", "All School")
    }

    private fun trackViewDetailsEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_VIEW_DETAILS_AIT_PRINCIPAL.value, null)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * The event records the chosen filter's id under a fixed feature name. Analytics errors are
     * logged so that a tracking failure cannot stop the reload that follows.
     */
    private fun trackTimeFilterEvent(filter: FilterDto) {
        try {
            val map = HashMap<String, Any?>()
            map["Feature"] = "AIT"
            map["Filter Values"] = filter.id
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value, map)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }

    }
}
