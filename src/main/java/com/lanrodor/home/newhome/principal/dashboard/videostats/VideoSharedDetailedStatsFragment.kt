/*
 * Shows a line chart of how many videos were shared per period under a chosen date filter, and for
 * the selected point a list of per-teacher counts. Control runs from onViewCreated to
 * getVideosPresetsFilter, which builds the filter row and loads stats for the initial filter.
 * setSharedVideosStatsOnChart then draws the chart and highlights its last point, and that
 * highlight fires the selection listener that loads the teacher-wise breakdown. All requests go
 * through the view model owned by the parent fragment. selectedDataPoint lets late teacher-wise
 * responses be dropped, and a small set of visibility helpers switches the screen between loading,
 * chart and zero-case layouts.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.annotation.SuppressLint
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
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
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
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedDataPoint
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideoSharedDataPoint
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.Date

/**
 * Every view lookup goes through requireView(), so these methods may only run while the fragment
 * has a view.
 */
class VideoSharedDetailedStatsFragment : Fragment() {

    /**
     * Taken from the parent fragment in onCreate rather than created here, so this screen shares
     * request state with its parent.
     */
    lateinit var viewModel: VideoDetailedStatsViewModel

    /**
     * Set only when the attached context is an Activity; used as the Context for adapters, layout
     * managers and toasts.
     */
    private lateinit var appCompatActivity: AppCompatActivity

    /**
     * The filter passed to newInstance; it is preselected in the filter row and used for the first
     * stats request.
     */
    private lateinit var filter: FilterDto
    /**
     * The chart point most recently tapped or auto-highlighted; teacher-wise responses are kept
     * only if their point is still this exact object.
     */
    private var selectedDataPoint: VideoSharedDataPoint? = null

    companion object {
        private const val ERROR_MESSAGE = "Something went wrong, please try again later"
        private const val KEY_FILTER = "filter"

        /**
         * Stores the filter as a Parcelable in the arguments, which Android restores with the
         * fragment, so onCreate can read it back after recreation.
         */
        @JvmStatic
        fun newInstance(filter: FilterDto) = VideoSharedDetailedStatsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_FILTER, filter)
            }
        }
    }

    /**
     * The cast assumes the host is an AppCompatActivity; any other Activity type throws
     * ClassCastException here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            appCompatActivity = context as AppCompatActivity
        }
    }

    /**
     * Requires the parent fragment to be VideoDetailedStatsParentFragment and the filter argument
     * to be present; otherwise the cast or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = (parentFragment as VideoDetailedStatsParentFragment).viewModel
        filter = requireArguments().getParcelable(KEY_FILTER)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos_detailed_stats, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getVideosPresetsFilter()

        requireView().findViewById<TextView>(R.id.tv_text_total_videos).text =
            "Total Videos Shared"

        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_first_Column).text = "Teachers"
        // The header's middle column is hidden, so the list header shows only the teacher name and
        // the total.
        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_second_Column).visibility = View.GONE
        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_third_Column).text = "Total Videos Shared"

        requireView()
            .findViewById<TextView>(R.id.tv_share_feedback).text =
            getString(R.string.share_your_feedback_with_teachers)

        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).text =
            "No. of Videos"

        // Logs the analytics event with the audience set to teachers before leaving for the chat
        // list.
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).setOnClickListener {

            val eventParam = HashMap<String, Any>()
            eventParam["shared_feedback_with"] = "teachers"
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_share_feedback_vid_details_principal.name,
                eventParam
            )

            findNavController().navigate(R.id.action_global_nav_graph_chat_list)
        }

        // Tapping the total label opens an explanatory bottom sheet instead of navigating.
        requireView().findViewById<TextView>(R.id.tv_text_total_videos)
            .setOnClickListener {
                showInfoBottomSheet()
            }

        requireView().findViewById<TextView>(R.id.tv_zero_case).text =
            "We have 10,000+ syllabus-based learning videos to share with students."
        requireView().findViewById<TextView>(R.id.btn_zero_case).text =
            "Ask Teachers To Share"
        requireView().findViewById<ImageView>(R.id.iv_zero_case)
            .setImageResource(R.drawable.bg_no_videos_shared)
        // Zero-case action: after logging, fetches the all-teachers group and opens its group chat
        // with id, type and name in the bundle; a failed lookup is only logged.
        requireView().findViewById<TextView>(R.id.btn_zero_case).setOnClickListener {
            val eventName = CleverTapEvents.tap_ask_teachers_zerocase_vid_principal.name
            AnalyticsWrapper.trackAnalyticsEvent(eventName, null)

            viewModel.getAllTeachersGroupEntity().subscribe({
                val bundle = Bundle()
                bundle.putString("groupId", it.groupId)
                bundle.putInt("type", it.group_type_id)
                bundle.putString("groupName", it.groupName)

                val destination = FragmentUtils.getSchoolChatWindowByGroupType(
                    GroupType.allTeachers.groupTypeValue
                )

                val fragment = FragmentEnum.getNewObject(destination)
                fragment.arguments = bundle
                findNavController().navigate(R.id.action_global_nav_graph_group_chat, bundle)

            }, {
                ErrorReportProvider.logError(it)
            })
        }
    }

    /**
     * Loads the filter presets. On SUCCESS it builds the horizontal filter row, then requests
     * stats for the current filter. Any other status shows a toast.
     */
    private fun getVideosPresetsFilter() {

        showProgressBar()

        viewModel.getVideosPresets()
            .observe(this) { result: DataResult<*> ->
                when (result.networkStatus) {
                    NetworkStatus.SUCCESS -> {

                        requireView().findViewById<RecyclerView>(R.id.rv_filter)
                            .layoutManager =
                            LinearLayoutManager(
                                appCompatActivity,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )

                        // Unchecked cast; a result of any other type throws ClassCastException at
                        // runtime.
                        val filterList = result.result as ArrayList<FilterDto>

                        // The adapter receives the current filter, and its callback logs the
                        // choice and reloads the chart for the tapped filter.
                        requireView().findViewById<RecyclerView>(R.id.rv_filter).adapter =
                            FilterAdapter(
                                appCompatActivity,
                                filterList,
                                filter
                            ) { selectedFilter ->
                                viewModel.logFilterSelectedEvent(selectedFilter)

                                getSharedVideosStat(selectedFilter)
                            }

                        getSharedVideosStat(filter)
                    }
                    else -> {
                        Toast.makeText(
                            appCompatActivity,
                            ERROR_MESSAGE,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
    }

    /**
     * Puts the screen into the loading state and hides the count and teacher list before observing
     * the stats for filter.id. The old breakdown must never stay visible under a new filter.
     */
    private fun getSharedVideosStat(filter: FilterDto) {

        showProgressBar()
        hideVideoCountView()
        setViewsVisibilityForDataPointValueZero()

        viewModel.getSharedVideoStats(filter.id).observe(this) { result: DataResult<*> ->
            when (result.networkStatus) {
                NetworkStatus.SUCCESS -> {

                    val entryList = ArrayList<Entry>()
                    val xAxisLabels = ArrayList<String>()

                    //Setting filter assigned date range
                    val videosSharedStatsDto = result.result as VideosSharedStatsDto
                    // The response carries the filter's resolved date range, which the view model
                    // formats for the label above the chart.
                    val startDateInString = videosSharedStatsDto.fromDate
                    val endDateInString = videosSharedStatsDto.toDate

                    requireView().findViewById<TextView>(R.id.tv_filter_date).text =
                        viewModel.getFormattedDateForFilter(startDateInString, endDateInString)

                    val videoSharedDataPoints = videosSharedStatsDto.data

                    // A null or empty list switches to the zero-case layout and returns. This also
                    // guarantees that the chart code below, which reads the last entry, never sees
                    // an empty list.
                    if (videoSharedDataPoints.isNullOrEmpty()) {
                        requireView().findViewById<LineChart>(R.id.line_chart).invalidate()

                        showZeroCase()
                        return@observe
                    }

                    showChart()
                    showVideoCountView()

                    // Each point becomes an Entry whose x is its index and whose data is the point
                    // itself, so the selection listener can recover it. With labels A, B and C,
                    // the x values are 0, 1 and 2, and xAxisLabels keeps the same order, so x = 1
                    // is drawn as B.
                    videoSharedDataPoints.forEachIndexed { index, videoSharedDataPoint ->
                        entryList.add(
                            Entry(index.toFloat(), videoSharedDataPoint.value, videoSharedDataPoint)
                        )

                        xAxisLabels.add(videoSharedDataPoint.label)

                    }

                    setSharedVideosStatsOnChart(entryList, xAxisLabels)

                }
                else -> {
                    // On failure the chart is still shown, but it is cleared with the no-data text
                    // set to the error message, so the chart area shows that message instead of
                    // stale lines.
                    showChart()
                    hideVideoCountView()
                    setViewsVisibilityForDataPointValueZero()
                    Toast.makeText(
                        appCompatActivity,
                        ERROR_MESSAGE,
                        Toast.LENGTH_SHORT
                    ).show()
                    requireView().findViewById<LineChart>(R.id.line_chart).setNoDataText(
                        ERROR_MESSAGE
                    )
                    requireView().findViewById<LineChart>(R.id.line_chart).clear()
                }
            }
        }
    }

    /**
     * Draws the entries and attaches the tap handler. The handler updates the count and range at
     * once, then loads the teacher breakdown only for non-zero points.
     */
    private fun setSharedVideosStatsOnChart(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>
    ) {

        configureLineChatAndSetLineChartData(entryList, xAxisLabels,
            object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // The entry's data is the VideoSharedDataPoint attached when the entries were
                    // built; a null entry throws here.
                    val data = e!!.data as VideoSharedDataPoint
                    // Recorded before the request starts so that getTeacherWiseSharedVideosStats
                    // can recognise responses for points that are no longer selected.
                    selectedDataPoint = data

                    requireView().findViewById<TextView>(R.id.tv_videos_count).text =
                        data.value.toString()
                    requireView().findViewById<TextView>(R.id.tv_date_range).text =
                        getFormattedDateRange(data.startDate, data.endDate)

                    // A zero-value point skips the network request and just hides the breakdown.
                    // The value is a Float, so a count of 5 is displayed as "5.0".
                    if (data.value == 0f) {
                        setViewsVisibilityForDataPointValueZero()
                        return
                    }
                    getTeacherWiseSharedVideosStats(data)
                }

                override fun onNothingSelected() {}
            })
    }

    /**
     * Hides the breakdown, then requests teacher-wise stats for the point's date range. Results
     * are applied only if data is still the selected point.
     */
    private fun getTeacherWiseSharedVideosStats(data: VideoSharedDataPoint) {

        setViewsVisibilityForDataPointValueZero()
        viewModel.getTeacherWiseSharedVideoStats(data.startDate, data.endDate)
            .observe(this) { result: DataResult<*> ->
                if (data !== selectedDataPoint) return@observe

                when (result.networkStatus) {

                    NetworkStatus.SUCCESS -> {

                        // Nullable cast; a null payload is treated like an empty breakdown.
                        val response = result.result as TeacherWiseVideosSharedStatsDto?

                        if (response != null) {

                            val teacherWiseVideoSharedDataPointList =
                                response.teacherWiseVideosSharedDataPointList

                            // An empty or null teacher list leaves the breakdown hidden without an
                            // error toast.
                            if (teacherWiseVideoSharedDataPointList.isNullOrEmpty()) {
                                setViewsVisibilityForDataPointValueZero()
                                return@observe
                            }

                            showVideoCountView()
                            setViewsVisibilityIfDataPointValueNonZero()

                            // Count and range are written again together with the list so that all
                            // three describe the same point.
                            requireView().findViewById<TextView>(R.id.tv_videos_count).text =
                                data.value.toString()
                            requireView().findViewById<TextView>(R.id.tv_date_range).text =
                                getFormattedDateRange(data.startDate, data.endDate)

                            setTeacherWiseSharedVideosData(teacherWiseVideoSharedDataPointList)

                        } else {
                            setViewsVisibilityForDataPointValueZero()
                        }
                    }
                    else -> {
                        setViewsVisibilityForDataPointValueZero()
                        Toast.makeText(
                            appCompatActivity,
                            ERROR_MESSAGE,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
    }

    /**
     * Uses a single-day format with the weekday when both dates are equal, and otherwise "d MMM
     * yyyy - d MMM yyyy". Date equality compares exact milliseconds, so two times on the same
     * calendar day still produce the range form.
     */
    private fun getFormattedDateRange(startDate: Date, endDate: Date): String {

        return if (startDate == endDate) {
            startDate.getFormattedDate("EEEE, d MMM yyyy")
        } else {
            startDate.getFormattedDate("d MMM yyyy") + " - " + endDate.getFormattedDate("d MMM yyyy")
        }

    }

    /**
     * Reuses the existing SharedVideoStatsAdapter when there is one, by replacing its data and
     * notifying. It only creates an adapter on the first call, and it assumes any existing adapter
     * is that type.
     */
    private fun setTeacherWiseSharedVideosData(teacherWiseVideoSharedDataPointList: ArrayList<TeacherWiseVideosSharedDataPoint>) {

        // The subject spinner is always hidden on this screen.
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.GONE

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_video_stats)

        recyclerView.layoutManager = LinearLayoutManager(
            appCompatActivity,
            LinearLayoutManager.VERTICAL,
            false
        )

        if (recyclerView.adapter != null) {
            val adapter = recyclerView.adapter as SharedVideoStatsAdapter

            adapter.setData(teacherWiseVideoSharedDataPointList)
            adapter.notifyDataSetChanged()
        } else {

            recyclerView.adapter = SharedVideoStatsAdapter(
                appCompatActivity,
                teacherWiseVideoSharedDataPointList
            )

        }

        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            (recyclerView.layoutManager as LinearLayoutManager).orientation
        )

        // Adds the divider only when none exists, because this runs on every selection and
        // repeated calls would otherwise stack dividers.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration)
        }
        // Nested scrolling is turned off for the teacher list.
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Hides the breakdown header, list and spinner. Used before every fetch and for zero, empty or
     * failed breakdowns.
     */
    private fun setViewsVisibilityForDataPointValueZero() {

        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_video_stats).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.GONE
    }

    /**
     * Shows only the header and list; the spinner stays hidden.
     */
    private fun setViewsVisibilityIfDataPointValueNonZero() {
        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_video_stats).visibility = View.VISIBLE
    }

    /**
     * Builds one data set from the entries, applies the shared chart styling and maps x indices to
     * the labels. It registers the listener before highlighting the last point.
     */
    private fun configureLineChatAndSetLineChartData(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {

        val dataSet = LineDataSet(entryList, "Videos Shared")
        dataSet.configureForWorksheetAndVideos()

        val xAxis: XAxis

        val data = LineData(dataSet)
        requireView().findViewById<LineChart>(R.id.line_chart).data = data

        requireView().findViewById<LineChart>(R.id.line_chart).configureForWorkSheetAndVideo()
        xAxis = requireView().findViewById<LineChart>(R.id.line_chart).xAxis
        // Works because entry x values are the list indices, so each index picks its label from
        // xAxisLabels.
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)

        // Must come before highlightValue: passing true there calls this listener, which is what
        // loads the breakdown for the newest period when the chart first appears.
        requireView().findViewById<LineChart>(R.id.line_chart)
            .setOnChartValueSelectedListener(onChartValueSelectedListener)

        // Highlight the last entry of the last data set
        requireView().findViewById<LineChart>(R.id.line_chart).highlightValue(
            Highlight(
                data.dataSets.last()
                    .getEntryForIndex(data.dataSets.last().entryCount - 1).x,
                data.dataSets.last()
                    .getEntryForIndex(data.dataSets.last().entryCount - 1).y,
                data.dataSets.lastIndex
            ), true
        )
    }

    /**
     * Builds 15 filters named "Filter 1" to "Filter 15", each with an empty second field, 1 and
     * false.
     */
    private fun getDummyFilterList(): ArrayList<FilterDto> {

        val list = ArrayList<FilterDto>()

        for (i in 1..15) {
            list.add(
                FilterDto(
                    "Filter $i", "", 1, false
                )
            )
        }

        return list
    }

    /**
     * Inflates the info layout without a parent, fills in the title and description, and shows it
     * in a BottomSheetDialog.
     */
    private fun showInfoBottomSheet() {
        val view: View = layoutInflater.inflate(R.layout.bottom_sheet_worksheet_video_stats_info, null)
        view.findViewById<TextView>(R.id.tv_info_title)
            .text = "Total Videos Shared"
        view.findViewById<TextView>(R.id.tv_info_desc)
            .text = "Total number of videos shared by teachers with their class groups."
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Loading state: only the progress bar is visible. The chart, y-axis label, zero-case block,
     * count views and feedback row are hidden.
     */
    private fun showProgressBar() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).invalidate()

        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility =
            View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility =
            View.VISIBLE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility =
            View.GONE

        hideVideoCountView()

        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility =
            View.GONE
    }

    /**
     * Chart state: shows the chart, y-axis label, count views and feedback row, and hides the
     * progress bar and zero-case block.
     */
    private fun showChart() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.GONE

        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility =
            View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility =
            View.VISIBLE

        showVideoCountView()

        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility =
            View.VISIBLE
    }

    /**
     * Zero-case state: shows only the no-data block and resets its image. The chart, progress,
     * counts and feedback row are hidden.
     */
    private fun showZeroCase() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility =
            View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility =
            View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility =
            View.GONE

        requireView().findViewById<ImageView>(R.id.iv_zero_case)
            .setImageResource(R.drawable.bg_no_videos_shared)

        hideVideoCountView()

        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility =
            View.GONE
    }

    /**
     * Shows the total label, the count and the date range as a group.
     */
    private fun showVideoCountView() {
        requireView().findViewById<TextView>(R.id.tv_text_total_videos).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_videos_count).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_date_range).visibility =
            View.VISIBLE
    }

    /**
     * Hides the same three count views that showVideoCountView shows.
     */
    private fun hideVideoCountView() {
        requireView().findViewById<TextView>(R.id.tv_text_total_videos).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_videos_count).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_date_range).visibility =
            View.GONE
    }

}
