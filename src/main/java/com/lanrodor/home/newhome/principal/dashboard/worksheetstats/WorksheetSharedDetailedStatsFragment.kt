/*
 * Shows a line chart of how many worksheets were shared in each period for one filter and, for the
 * chosen point, a per-teacher table for that point's date range. onCreate takes the view model
 * from the parent fragment and the filter from the arguments. onViewCreated loads the filter
 * presets, and a successful load fetches the stats for the current filter. Those stats fill the
 * chart, which highlights its last point; the selection listener then fetches the teacher-wise
 * stats. The shared field selectedDataPoint lets the code drop teacher-wise responses for points
 * that are no longer selected. Small helpers switch views between the loading, chart and zero-case
 * states.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedDataPoint
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetSharedDataPoint
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.Date
import java.util.HashMap

class WorksheetSharedDetailedStatsFragment : Fragment() {

    /**
     * Host activity set in onAttach. It is the context for layout managers, adapters, drawables
     * and toasts, so reading it before onAttach throws because it is lateinit.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Comes from the parent fragment in onCreate, so this fragment and its parent work on the same
     * view model instance.
     */
    lateinit var viewModel: WorksheetDetailedStatsViewModel
    /**
     * Point most recently chosen on the chart, either by the user or by the automatic highlight of
     * the last point. Teacher-wise responses are used only when their point is still this exact
     * object.
     */
    private var selectedDataPoint: WorksheetSharedDataPoint? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an Activity context is kept, and it is cast to AppCompatActivity, so the host must
        // be one.
        if (context is Activity) {
            activity = context as AppCompatActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires this fragment to sit inside a WorksheetDetailedStatsParentFragment.
        // The !! below requires the arguments to carry a FilterDto under KEY_FILTER, which
        // newInstance provides.
        viewModel = (parentFragment as WorksheetDetailedStatsParentFragment).viewModel
        filter = requireArguments().getParcelable<FilterDto>(KEY_FILTER)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_worksheet_detailed_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presets load starts first and shows the progress bar; the labels and listeners below
        // are set while it runs.
        getWorksheetPresetsFilter()

        // The layout fragment_worksheet_detailed_stats gets its worksheet-specific titles, column
        // headers and axis label from code here.
        requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).text = "Total Worksheets Shared"
        requireView().findViewById<View>(R.id.row_rv_header).findViewById<TextView>(R.id.tv_first_Column).text = "Teachers"
        requireView().findViewById<View>(R.id.row_rv_header).findViewById<TextView>(R.id.tv_second_Column).text = "Total Worksheets Shared"
        requireView().findViewById<View>(R.id.row_rv_header).findViewById<TextView>(R.id.tv_third_Column).text = "Students Solved"
        requireView().findViewById<TextView>(R.id.tv_share_feedback).text = getString(R.string.share_your_feedback_with_teachers)
        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).text = "No. of Worksheets"
        // A feedback tap logs an analytics event with shared_feedback_with set to teachers, then
        // opens the chat list through the global navigation action.
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).setOnClickListener {
            val bundle = HashMap<String, Any>()
            bundle["shared_feedback_with"] = "teachers"
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_feedback_ws_details_principal.name, bundle)
            findNavController().navigate(R.id.action_global_nav_graph_chat_list)
        }
        requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).setOnClickListener {
            showInfoBottomSheet()
        }

        requireView().findViewById<TextView>(R.id.tv_zero_case).text = "We have 10,000+ syllabus-based worksheets to share with students for practice."
        requireView().findViewById<TextView>(R.id.btn_zero_case).text = "Ask Students to Solve"
        requireView().findViewById<ImageView>(R.id.iv_zero_case).setImageResource(R.drawable.bg_no_worksheet_shared)
        // The zero-case button logs its event, looks up the all-teachers group and opens that
        // group's chat. The navigation bundle carries groupId, type and groupName. A failed lookup
        // is only logged and nothing is navigated.
        requireView().findViewById<TextView>(R.id.btn_zero_case).setOnClickListener {
            val eventName = CleverTapEvents.tap_ask_teachers_zerocase_ws_principal.name
            AnalyticsWrapper.trackAnalyticsEvent(eventName, null)

            viewModel.getAllTeachersGroupEntity().subscribe({ allTeacherGroupEntity ->
                val group = Bundle()
                group.putString("groupId", allTeacherGroupEntity.groupId)
                group.putInt("type", allTeacherGroupEntity.group_type_id)
                group.putString("groupName", allTeacherGroupEntity.groupName)
                val schoolChatWindow: FragmentEnum = FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allTeachers.groupTypeValue)
                FragmentEnum.getNewObject(schoolChatWindow).arguments = group
                findNavController().navigate(R.id.action_global_nav_graph_group_chat, group)
            }, {
                ErrorReportProvider.logError(it)
            })
        }
    }


    /**
     * Observes the presets with the fragment as lifecycle owner. On success it builds a horizontal
     * filter list with the field filter passed in as the current filter and fetches stats for that
     * filter. A tap on a filter logs the selection and refetches for the tapped FilterDto. That
     * lambda parameter shadows the field, which keeps its argument value. Any other status shows
     * only a toast.
     */
    private fun getWorksheetPresetsFilter() {
        showProgressBar()
        viewModel.getWorksheetPresets().observe(this) {
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    requireView().findViewById<RecyclerView>(R.id.rv_filter).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_filter).adapter = FilterAdapter(activity, it.result as ArrayList<FilterDto>, filter) { filter ->
                        viewModel.logFilterSelectedEvent(filter);
                        getSharedWorksheetStat(filter)
                    }
                    getSharedWorksheetStat(filter)
                }
                else -> {
                    Toast.makeText(activity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Resets the screen to loading and hides the count and teacher table before observing. This
     * way old numbers never show next to a new filter's chart.
     */
    private fun getSharedWorksheetStat(filter: FilterDto) {
        showProgressBar()
        hideWorksheetCountView()
        setViewsForDataPointValueZero()
        viewModel.getSharedWorksheetStats(filter.id).observe(this) {
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    val worksheetsSharedStatsDto = it.result as WorksheetsSharedStatsDto
                    requireView().findViewById<TextView>(R.id.tv_filter_date).text = viewModel.getFormattedDateForFilter(worksheetsSharedStatsDto.fromDate, worksheetsSharedStatsDto.toDate)
                    val dataPointList = worksheetsSharedStatsDto.data
                    // A null or empty list means nothing was shared in the range. The zero case is
                    // shown and the chart is never given data, which also keeps the last-point
                    // highlight away from an empty list.
                    if (dataPointList.isNullOrEmpty()) {
                        requireView().findViewById<LineChart>(R.id.line_chart).invalidate()
                        showZeroCase()
                        return@observe
                    }
                    showChart()
                    showWorksheetCountView()
                    val entryList = ArrayList<Entry>()
                    val xAxisLabels = ArrayList<String>()
                    // Each entry uses its list index as x and the value as y, and carries the DTO
                    // as data so the selection listener can recover it. For three points, x is 0,
                    // 1 and 2, and IndexAxisValueFormatter shows the label at index 1 under x = 1.
                    worksheetsSharedStatsDto.data.forEachIndexed { index, worksheetSharedDataPoint ->
                        entryList.add(Entry(index.toFloat(), worksheetSharedDataPoint.value, worksheetSharedDataPoint))
                        xAxisLabels.add(worksheetSharedDataPoint.label)
                    }

                    setSharedWorksheetStatsOnChart(entryList, xAxisLabels)

                }

                else -> {
                    // On failure the chart area stays visible but is cleared, so it shows
                    // ERROR_MESSAGE as its no-data text next to the toast.
                    showChart()
                    hideWorksheetCountView()
                    setViewsForDataPointValueZero()
                    Toast.makeText(activity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
                    requireView().findViewById<LineChart>(R.id.line_chart).setNoDataText(ERROR_MESSAGE)
                    requireView().findViewById<LineChart>(R.id.line_chart).clear()
                }
            }
        }

    }

    /**
     * The listener stores the selection first, then shows that point's count and date range. A
     * value of exactly 0 hides the teacher table without a request; any other value fetches the
     * per-teacher breakdown. e!! assumes the chart always passes an entry on selection.
     */
    private fun setSharedWorksheetStatsOnChart(entryList : ArrayList<Entry>, xAxisLabels:ArrayList<String>){
        configureLineChatAndSetLineChartData(entryList,xAxisLabels, object: OnChartValueSelectedListener{
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val worksheetSharedDataPoint = e!!.data as WorksheetSharedDataPoint
                selectedDataPoint = worksheetSharedDataPoint

                requireView().findViewById<TextView>(R.id.tv_worksheets_count).text = worksheetSharedDataPoint.value.toString()
                requireView().findViewById<TextView>(R.id.tv_date_range).text = getFormattedDateRange(worksheetSharedDataPoint.startDate, worksheetSharedDataPoint.endDate)
                if (worksheetSharedDataPoint.value == 0.0f) {
                    setViewsForDataPointValueZero()
                    return
                }
                getTeacherWiseSharedWorksheetStats(worksheetSharedDataPoint)
            }
            // On deselection the details of the last selected point stay on screen.
            override fun onNothingSelected() {

            }
        })
    }

    /**
     * The teacher table is hidden while this request runs. The check below compares references,
     * not contents. If point A is tapped and then point B, and A's response arrives after B was
     * chosen, A's response is ignored.
     */
    private fun getTeacherWiseSharedWorksheetStats(data: WorksheetSharedDataPoint) {
        setViewsForDataPointValueZero()
        viewModel.getTeacherWiseSharedWorksheetStats(data.startDate, data.endDate).observe(this) {
            if (data !== selectedDataPoint) return@observe
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    // A null body, or one with a null or empty teacher list, is treated like a
                    // zero value: the table stays hidden.
                    val teacherwiseSharedWorksheetStatsDto = it.result as TeacherWiseWorksheetSharedStatsDto?
                    if (teacherwiseSharedWorksheetStatsDto == null) {
                        setViewsForDataPointValueZero()
                        return@observe
                    }
                    val teacherWiseWorksheetSharedDataPointList = teacherwiseSharedWorksheetStatsDto.teacherWiseWorksheetSharedDataPointList
                    if (teacherWiseWorksheetSharedDataPointList.isNullOrEmpty()) {
                        setViewsForDataPointValueZero()
                        return@observe
                    }
                    showWorksheetCountView()
                    setViewsForDataPointValueNonZero()
                    // The count and date range are written again from the same point the listener
                    // used, together with the now-visible table.
                    requireView().findViewById<TextView>(R.id.tv_worksheets_count).text = data.value.toString()
                    requireView().findViewById<TextView>(R.id.tv_date_range).text = getFormattedDateRange(data.startDate, data.endDate)
                    setTeacherWiseSharedWorksheetData(teacherWiseWorksheetSharedDataPointList)

                }
                else -> {
                    setViewsForDataPointValueZero()
                    Toast.makeText(activity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Dates that compare equal through Date.equals, which means the same instant, show as one day
     * with its weekday using the pattern EEEE, d MMM yyyy. Otherwise both dates are formatted as d
     * MMM yyyy and joined with " - ". Two different times on the same day therefore still produce
     * a range.
     */
    private fun getFormattedDateRange(startDate: Date, endDate: Date): String {
        return if (startDate == endDate) {
            startDate.getFormattedDate("EEEE, d MMM yyyy")
        } else {
            startDate.getFormattedDate("d MMM yyyy") + " - " + endDate.getFormattedDate("d MMM yyyy")
        }
    }

    /**
     * The subject spinner is kept hidden on this screen. An existing adapter is reused through
     * setData and notifyDataSetChanged, so the list is not rebuilt on every selection. A new
     * LinearLayoutManager is still set on each call.
     */
    private fun setTeacherWiseSharedWorksheetData(teacherWiseWorksheetSharedDataPointList: ArrayList<TeacherWiseWorksheetSharedDataPoint>) {
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        if (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter != null) {
            (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter as SharedWorksheetStatsAdapter).setData(teacherWiseWorksheetSharedDataPointList)
            (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter as SharedWorksheetStatsAdapter).notifyDataSetChanged()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter = SharedWorksheetStatsAdapter(activity, teacherWiseWorksheetSharedDataPointList)
        }
        // The divider comes from divider_worksheet_stats and follows the layout manager's vertical
        // orientation. It is added only while the list has no decorations, so repeated selections
        // don't stack dividers.
        val dividerItemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).context, (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).layoutManager as LinearLayoutManager).orientation)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_worksheet_stats)!!)
        if (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).addItemDecoration(dividerItemDecoration)
        }
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // its parents.
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).isNestedScrollingEnabled = false
    }

    /**
     * Hides the teacher header, list and spinner. It runs before every stats or teacher-wise
     * fetch, and on empty or failed teacher results.
     */
    private fun setViewsForDataPointValueZero() {
        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.GONE
    }

    /**
     * Shows only the header and list; the spinner stays hidden.
     */
    private fun setViewsForDataPointValueNonZero() {
        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).visibility = View.VISIBLE
    }

    /**
     * Styles the data set and chart through shared extension functions, labels the x axis by index
     * and attaches the listener. It then highlights the last entry of the last data set with
     * callListener set to true, so onValueSelected runs at once and loads that point's teacher
     * table. entryList must not be empty, which getSharedWorksheetStat ensures by returning early.
     */
    private fun configureLineChatAndSetLineChartData(
        entryList: ArrayList<Entry>,
        xAxisLabels : ArrayList<String> ,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        val lineDataSet = LineDataSet(entryList, "Worksheets Solved")
        lineDataSet.configureForWorksheetAndVideos()
        val data = LineData(lineDataSet)
        requireView().findViewById<LineChart>(R.id.line_chart).data = data

        requireView().findViewById<LineChart>(R.id.line_chart).configureForWorkSheetAndVideo()

        requireView().findViewById<LineChart>(R.id.line_chart).xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)

        requireView().findViewById<LineChart>(R.id.line_chart).setOnChartValueSelectedListener(
            onChartValueSelectedListener
        )

        // Select the last point so its details are shown right away
        requireView().findViewById<LineChart>(R.id.line_chart).highlightValue(
            Highlight(
                data.dataSets.last().getEntryForIndex(data.dataSets.last().entryCount - 1).x,
                data.dataSets.last().getEntryForIndex(data.dataSets.last().entryCount - 1).y,
                data.dataSets.lastIndex
            ),
            true
        )
    }

/**
 * Explains the total-worksheets figure in a bottom sheet. Tapping that title in onViewCreated
 * opens it.
 */
private fun showInfoBottomSheet() {
    val view = layoutInflater.inflate(R.layout.bottom_sheet_worksheet_video_stats_info, null)
    view.findViewById<TextView>(R.id.tv_info_title).text = "Total Worksheets Shared"
    view.findViewById<TextView>(R.id.tv_info_desc).text = "Total number of worksheets shared by teachers with their class groups"
    BottomSheetDialog(requireContext()).apply {
        setContentView(view)
        show()
    }
}

/**
 * Builds fifteen FilterDto values, named Filter 1 to Filter 15, with the same empty second
 * argument, 1 and false.
 */
private fun getDummyFilterList(): ArrayList<FilterDto> {
    val list = ArrayList<FilterDto>()
    for (i in 1..15) {
        list.add(FilterDto("Filter $i", "", 1, false))
    }
    return list
}

/**
 * Loading state: the progress bar shows, while the chart, axis label, count views, not-available
 * panel and feedback row are hidden.
 */
private fun showProgressBar() {
    requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility = View.GONE
    requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.VISIBLE
    requireView().findViewById<LineChart>(R.id.line_chart).invalidate()
    requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.GONE
    hideWorksheetCountView()
    requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility = View.GONE
}

/**
 * Chart state: the chart, axis label, count views and feedback row show, while the progress bar
 * and not-available panel are hidden.
 */
private fun showChart() {
    requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.VISIBLE
    requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.GONE
    requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
    showWorksheetCountView()
    requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility = View.VISIBLE
}

/**
 * Zero-case state: the not-available panel shows with the no-worksheet image, while the chart,
 * axis label, progress bar, count views and feedback row are hidden.
 */
private fun showZeroCase() {
    requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.GONE

    requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.GONE
    requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.GONE
    requireView().findViewById<ImageView>(R.id.iv_zero_case).setImageResource(R.drawable.bg_no_worksheet_shared)
    hideWorksheetCountView()
    requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility = View.GONE
}

/**
 * The title, count and date range are always shown and hidden together by this method and
 * hideWorksheetCountView.
 */
private fun showWorksheetCountView() {
    requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tv_worksheets_count).visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tv_date_range).visibility = View.VISIBLE
}

private fun hideWorksheetCountView() {
    requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_worksheets_count).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.tv_date_range).visibility = View.GONE
}

/**
 * Set once in onCreate from the arguments. It marks the first selected filter in FilterAdapter and
 * drives the first stats fetch.
 */
private lateinit var filter: FilterDto

companion object {


    /**
     * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private const val KEY_FILTER = "filter"

    private const val ERROR_MESSAGE = "Something went wrong, please try again later"

    /**
     * Puts the filter into the arguments under KEY_FILTER, which onCreate requires, so instances
     * need to be created through this method.
     */
    @JvmStatic
    fun newInstance(filter: FilterDto): WorksheetSharedDetailedStatsFragment {
        val bundle = Bundle()
        bundle.putParcelable(KEY_FILTER, filter)
        return WorksheetSharedDetailedStatsFragment().apply {
            arguments = bundle
        }
    }
}
}
