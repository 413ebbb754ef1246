/*
 * Shows a principal's statistics for worksheets solved: it loads filter presets, draws a line
 * chart of solved counts for the chosen preset, and shows a per-class table for the point the user
 * picks. Filter taps call getSolvedWorksheetStat, which fills the chart. The chart's selection
 * listener feeds getClassWiseSolvedWorksheetStats, which fills the table and its subject spinner.
 * The view model comes from the parent fragment, and selectedDataPoint is shared between the chart
 * listener and the table request. All screen states are set through the small visibility helpers
 * at the end, which decide whether the progress bar, chart, zero case or table is showing.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.ClassWiseWorksheetSolvedStats
import com.lanrodor.home.newhome.principal.dto.ClassWiseWorksheetSolvedStatsDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.SolvedWorksheetStatDataPoint
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import com.lanrodor.main.groups.list.GroupListFragment
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.Date

/**
 * Must be created through newInstance and hosted as a child of
 * WorksheetDetailedStatsParentFragment, because onCreate reads its filter argument and casts
 * parentFragment.
 */
class WorksheetSolvedDetailedStatsFragment : Fragment() {

    /**
     * Used as the context for adapters, layout managers, toasts and Helper.showFragment, so it
     * must be set before the view is built.
     */
    private lateinit var appCompatActivity: AppCompatActivity

    /**
     * Shared with the parent fragment, so its state outlives this fragment's view.
     */
    private lateinit var viewModel: WorksheetDetailedStatsViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the hosting activity is not an AppCompatActivity. A non-Activity
        // context leaves the property uninitialised, and the first later use then throws.
        if (context is Activity) {
            appCompatActivity = context as AppCompatActivity
        }
    }

    /**
     * This is the preset from the arguments, and it is never reassigned. It marks the initially
     * selected filter and drives the first stats load. Later filter taps pass their own FilterDto
     * straight to getSolvedWorksheetStat.
     */
    private lateinit var filter: FilterDto
    /**
     * This is the chart point most recently selected. Class-wise responses are compared with it by
     * reference, so a late reply for an older point is ignored.
     */
    private var selectedDataPoint: SolvedWorksheetStatDataPoint? = null


    companion object {
        private const val ERROR_MESSAGE = "Something went wrong, please try again later"
        private const val KEY_FILTER = "filter"

        /**
         * The filter goes into the arguments bundle, so it is restored with the fragment and
         * onCreate can read it back under KEY_FILTER.
         */
        @JvmStatic
        fun newInstance(filter: FilterDto) =
            WorksheetSolvedDetailedStatsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_FILTER, filter)
                }
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the parent is any other fragment type, or if there is no
        // parent.
        viewModel = (parentFragment as WorksheetDetailedStatsParentFragment).viewModel


        // The non-null assertion throws if the fragment was built without newInstance.
        filter = requireArguments().getParcelable(KEY_FILTER)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_worksheet_detailed_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the asynchronous preset load first. Results arrive through an observer, so the
        // labels set below are in place before any data is drawn.
        getWorksheetPresetsFilter()
        requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).text =
            "Total Worksheets Solved"
        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_first_Column).text = "Class"
        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_second_Column).text = "Total Worksheets Solved"
        requireView().findViewById<View>(R.id.row_rv_header)
            .findViewById<TextView>(R.id.tv_third_Column).text = "Avg. Score"

        requireView().findViewById<TextView>(R.id.tv_share_feedback).text =
            getString(R.string.share_your_feedback_with_class_groups)
        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).text = "No. of Worksheets"
        // Logs which audience the feedback goes to, then opens the group list on top of this
        // fragment.
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).setOnClickListener {
            val map = HashMap<String, Any>()
            map["shared_feedback_with"] = "class groups"
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_share_feedback_ws_details_principal.name,
                map
            )
            Helper.showFragment(
                appCompatActivity,
                this@WorksheetSolvedDetailedStatsFragment,
                GroupListFragment(), true
            )
        }

        requireView().findViewById<TextView>(R.id.tv_text_total_worksheets).setOnClickListener {
            showInfoBottomSheet()
        }
        // Zero-case texts are set once here. showZeroCase later swaps the image for the
        // solved-specific drawable.
        requireView().findViewById<TextView>(R.id.tv_zero_case).text =
            "We have 10,000+ syllabus-based worksheets for students to practice."
        requireView().findViewById<TextView>(R.id.btn_zero_case).text = "Ask Students to Solve"
        requireView().findViewById<ImageView>(R.id.iv_zero_case)
            .setImageResource(R.drawable.bg_no_worksheet_shared)

        // The zero-case button logs a tap, then asks the view model for the all-students group. On
        // success it navigates to group chat with the group's id, type and name in the bundle.
        requireView().findViewById<TextView>(R.id.btn_zero_case).setOnClickListener {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_ask_students_zerocase_ws_principal.name,
                null
            )

            // The first lambda handles the fetched group. The second only logs the error, so the
            // user sees nothing when the lookup fails.
            viewModel.getAllStudentsGroupEntity().subscribe({
                val bundle = Bundle()
                bundle.putString("groupId", it.groupId)
                bundle.putInt("type", it.group_type_id)
                bundle.putString("groupName", it.groupName)

                val screenId =
                    FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allStudents.groupTypeValue)
                val fragmentToShow = FragmentEnum.getNewObject(screenId)
                fragmentToShow.arguments = bundle
                findNavController().navigate(R.id.action_global_nav_graph_group_chat, bundle)
            },
                {
                    ErrorReportProvider.logError(it)
                }
            )
        }
    }

    /**
     * Shows the progress bar, then observes the presets. On success it builds a horizontal filter
     * row with the argument filter preselected, and loads stats for that filter. On failure only a
     * toast appears, and the view stays in the loading state set by showProgressBar.
     */
    private fun getWorksheetPresetsFilter() {
        showProgressBar()

        viewModel.getWorksheetPresets().observe(this) {
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                requireView().findViewById<RecyclerView>(R.id.rv_filter).layoutManager =
                    LinearLayoutManager(
                        appCompatActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )

                requireView().findViewById<RecyclerView>(R.id.rv_filter).adapter = FilterAdapter(
                    appCompatActivity,
                    it.result!! as ArrayList<FilterDto>,
                    filter
                ) {
                    // Here `it` is the tapped FilterDto, which shadows the outer response. Each
                    // tap logs the choice and reloads the chart for that preset.
                    viewModel.logFilterSelectedEvent(it)
                    getSolvedWorksheetStat(it)
                }
                getSolvedWorksheetStat(filter)

            } else {
                Toast.makeText(appCompatActivity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
            }

        }

    }

    /**
     * Resets the screen to loading with the count and table hidden, then observes stats for the
     * filter id. Empty or missing data leads to the zero case. Real data becomes chart entries,
     * and a failed request leaves an empty chart with a no-data message.
     */
    fun getSolvedWorksheetStat(filter: FilterDto) {

        showProgressBar()
        hideWorksheetCountView()
        setViewsForDataPointValueZero()

        viewModel.getSolvedWorksheetStats(filter.id).observe(this) {
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                val worksheetsSolvedStatsDto = it.result!! as WorksheetsSolvedStatsDto

                // The date range is set before the empty check, so the zero case also shows which
                // period was queried.
                requireView().findViewById<TextView>(R.id.tv_filter_date).text = viewModel.getFormattedDateForFilter(worksheetsSolvedStatsDto.fromDate, worksheetsSolvedStatsDto.toDate)

                if (worksheetsSolvedStatsDto.data == null || worksheetsSolvedStatsDto.data!!.isEmpty()) {
                    requireView().findViewById<LineChart>(R.id.line_chart).invalidate()
                    showZeroCase()
                    return@observe
                }

                showChart()
                // showChart also reveals the count header. Hiding it again keeps it hidden until a
                // selected point's class-wise data arrives.
                hideWorksheetCountView()


                val entryList = arrayListOf<Entry>()
                val xAxisLabels = arrayListOf<String>()

                // The x value is the list index and the label is kept separately. For example,
                // points valued 3 ("Mon") and 0 ("Tue") become entries (0,3) and (1,0) with labels
                // [Mon, Tue]. The data point itself is attached to each entry so the selection
                // listener can read it back.
                worksheetsSolvedStatsDto.data?.forEachIndexed { index, dataPoint ->
                    val entry = Entry(index.toFloat(), dataPoint.value, dataPoint)
                    entryList.add(entry)
                    xAxisLabels.add(dataPoint.label)
                }
                setSolvedWorksheetStatsOnChart(entryList, xAxisLabels)
            } else {
                // On failure the chart area is shown but cleared, so the chart draws the no-data
                // text set just above instead of stale lines.
                showChart()
                hideWorksheetCountView()
                setViewsForDataPointValueZero()
                Toast.makeText(appCompatActivity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
                requireView().findViewById<LineChart>(R.id.line_chart)
                    .setNoDataText("Something went wrong, please try again later")
                requireView().findViewById<LineChart>(R.id.line_chart).clear()
            }
        }
    }

    /**
     * Plots the entries and installs a listener. Each selection records the point, writes its
     * count and date range, and either hides the table for a zero value or requests that point's
     * class-wise breakdown.
     */
    private fun setSolvedWorksheetStatsOnChart(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>
    ) {

        configureLineChatAndSetLineChartData(entryList, xAxisLabels, object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight?) {
                    // The cast holds because every entry built in getSolvedWorksheetStat carries a
                    // SolvedWorksheetStatDataPoint as its data.
                    val dataPoint = e!!.data as SolvedWorksheetStatDataPoint
                    selectedDataPoint = dataPoint
                    requireView().findViewById<TextView>(R.id.tv_worksheets_count).text =
                        dataPoint.value.toString()
                    requireView().findViewById<TextView>(R.id.tv_date_range).text =
                        getFormattedDateRange(dataPoint.startDate, dataPoint.endDate)

                    // A zero-value point needs no breakdown, so no request is made. The count and
                    // range written above stay hidden, because only a non-empty class-wise result
                    // calls showWorksheetCountView.
                    if (dataPoint.value == 0f) {
                        setViewsForDataPointValueZero()
                        return
                    }
                    getClassWiseSolvedWorksheetStats(dataPoint)
                }

                override fun onNothingSelected() {
                }
            })

    }


    /**
     * Hides the table while the request runs. Data is then fetched by the point's start and end
     * dates rather than by filter id.
     */
    private fun getClassWiseSolvedWorksheetStats(solvedWorksheetStatDataPoint: SolvedWorksheetStatDataPoint) {
        setViewsForDataPointValueZero()

        viewModel.getClassWiseSolvedWorksheetStats(
            solvedWorksheetStatDataPoint.startDate,
            solvedWorksheetStatDataPoint.endDate
        ).observe(this) {
            // If the user picks point A and then point B, A's reply arrives with selectedDataPoint
            // already equal to B and is dropped. This stops A's table from overwriting B's.
            if (solvedWorksheetStatDataPoint !== selectedDataPoint) return@observe
            // Only a successful, non-null, non-empty class list shows the table. Every other
            // outcome leaves the table, header and spinner hidden.
            if (it.networkStatus == NetworkStatus.SUCCESS && it.result != null && (it.result as ClassWiseWorksheetSolvedStatsDto).classWiseWorksheetSolvedStatsList != null
                && (it.result as ClassWiseWorksheetSolvedStatsDto).classWiseWorksheetSolvedStatsList!!.isNotEmpty()
            ) {
                showWorksheetCountView()
                setViewForDataPointValueNonZero()
                requireView().findViewById<TextView>(R.id.tv_worksheets_count).text =
                    solvedWorksheetStatDataPoint.value.toString()
                requireView().findViewById<TextView>(R.id.tv_date_range).text =
                    getFormattedDateRange(
                        solvedWorksheetStatDataPoint.startDate,
                        solvedWorksheetStatDataPoint.endDate
                    )
                setClassWiseSolvedWorksheetData(
                    it.result!! as ClassWiseWorksheetSolvedStatsDto
                )
            } else {
                setViewsForDataPointValueZero()
            }
        }
    }

    /**
     * Date equality compares the full timestamps, not just the day. Equal dates show a single day
     * with its weekday; otherwise both ends are shown in the shorter day-month-year form, joined
     * by a dash.
     */
    private fun getFormattedDateRange(startDate: Date, endDate: Date): String {
        return if (startDate == endDate) {
            startDate.getFormattedDate("EEEE, d MMM yyyy")
        } else {
            startDate.getFormattedDate("d MMM yyyy") + " - " + endDate.getFormattedDate("d MMM yyyy")
        }
    }

    /**
     * Fills the table with all-subject totals, reusing the existing adapter on later selections.
     * It adds the divider only once and rebuilds the subject spinner so a subject choice
     * re-filters the same class list.
     */
    private fun setClassWiseSolvedWorksheetData(
        classWiseWorksheetSharedStatsDto: ClassWiseWorksheetSolvedStatsDto
    ) {
        val classWiseWorksheetSolvedStatsList = classWiseWorksheetSharedStatsDto.classWiseWorksheetSolvedStatsList

        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).layoutManager =
            LinearLayoutManager(appCompatActivity, LinearLayoutManager.VERTICAL, false)


        val classWiseSolvedWorksheetsStatsForSubject =
            getClassWiseSolvedWorksheetsStatsForSubject(
                ALL_SUBJECTS,
                classWiseWorksheetSolvedStatsList!!
            )
        // Reusing the adapter keeps one instance across point selections. Only its data is
        // replaced and then refreshed.
        if (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter != null) {
            var adapter =
                requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter as SolvedWorksheetStatsAdapter
            adapter.setData(classWiseSolvedWorksheetsStatsForSubject)
            adapter.notifyDataSetChanged()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter =
                SolvedWorksheetStatsAdapter(
                    appCompatActivity,
                    classWiseSolvedWorksheetsStatsForSubject
                )


        }

        // This guard stops another divider from being stacked on the list each time a new point is
        // selected.
        if (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).addItemDecoration(
                DividerItemDecoration(
                    requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).context,
                    (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).layoutManager as LinearLayoutManager).orientation
                )
            )
        }

        // ALL_SUBJECTS is inserted at index 0 of the DTO's own list. The spinner and the selection
        // listener below both use this same list, so a position maps directly to its subject.
        val subjects = classWiseWorksheetSharedStatsDto.subjects
        subjects.add(0, ALL_SUBJECTS)
        val spinnerAdapter =
            ArrayAdapter(
                appCompatActivity,
                android.R.layout.simple_spinner_item,
                subjects
            )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinner_subjects).adapter = spinnerAdapter

        requireView().findViewById<Spinner>(R.id.spinner_subjects).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // The position indexes the same list the spinner shows, so position 0 yields
                    // ALL_SUBJECTS and the unfiltered totals.
                    val subject =
                        classWiseWorksheetSharedStatsDto.subjects[position]


                    (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter as SolvedWorksheetStatsAdapter).setData(
                        getClassWiseSolvedWorksheetsStatsForSubject(
                            subject,
                            classWiseWorksheetSolvedStatsList
                        )
                    )
                    (requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).adapter as SolvedWorksheetStatsAdapter).notifyDataSetChanged()

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * This sentinel is matched case-insensitively by the filter function and is shown as the first
     * spinner entry.
     */
    private val ALL_SUBJECTS = "All Subjects"

    /**
     * For ALL_SUBJECTS each class keeps its overall solved count and average. For any other
     * subject, each class uses that subject's entry, matched by exact case-sensitive text. For
     * example, choosing "Science" for a class with Math(5) and Science(2) gives a row with 2, and
     * classes without Science are dropped.
     */
    fun getClassWiseSolvedWorksheetsStatsForSubject(
        selectedSubject: String,
        classWiseWorksheetSolvedDataPointList: ArrayList<ClassWiseWorksheetSolvedStats>
    ): ArrayList<SolvedWorksheetStatsData> {
        val list = classWiseWorksheetSolvedDataPointList.map {
        }

        // The ArrayList cast holds because the standard library's filterNotNull collects into an
        // ArrayList.
        return classWiseWorksheetSolvedDataPointList
            .map { data ->
                when {
                    !ALL_SUBJECTS.equals(selectedSubject, ignoreCase = true) -> {
                        val subjectWiseData =
                            data.subjectWiseData.find { subjectWorksheetSolvedStats ->
                                selectedSubject == subjectWorksheetSolvedStats.subject
                            }
                        if (subjectWiseData != null) SolvedWorksheetStatsData(
                            data.standard,
                            subjectWiseData.worksheetSolved,
                            subjectWiseData.avgScore
                        ) else null
                    }

                    else -> SolvedWorksheetStatsData(
                        data.standard,
                        data.totalWorksheetsSolved,
                        data.avgScore
                    )
                }
            }
            .filterNotNull() as ArrayList<SolvedWorksheetStatsData>
    }

    /**
     * Shows the header row, the class table and the subject spinner together;
     * setViewsForDataPointValueZero hides the same three.
     */
    private fun setViewForDataPointValueNonZero() {
        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.VISIBLE
    }

    private fun setViewsForDataPointValueZero() {
        requireView().findViewById<View>(R.id.row_rv_header).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_worksheet_stats).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.spinner_subjects).visibility = View.GONE
    }


    /**
     * Puts all entries in one data set and styles the set and chart through the shared extensions.
     * It labels the x axis by index, then highlights the last point. Because the listener is
     * attached before highlightValue is called with callListener true, the newest point's
     * class-wise data loads at once. The caller guarantees at least one entry; with none, the
     * last-entry lookup would fail.
     */
    private fun configureLineChatAndSetLineChartData(
        entryList: java.util.ArrayList<Entry>,
        xAxisLabels: ArrayList<String>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        val entries = entryList


        val dataSet = LineDataSet(entries, "Worksheets Shared")

        dataSet.configureForWorksheetAndVideos()
        // Create a data object with the data sets
        val lineData = LineData(dataSet)

        // Assign the data object to the chart
        requireView().findViewById<LineChart>(R.id.line_chart).data = lineData


        requireView().findViewById<LineChart>(R.id.line_chart)
            .apply { this.configureForWorkSheetAndVideo() }


        // IndexAxisValueFormatter maps each integer x back to its label, which matches the
        // index-based x values.
        requireView().findViewById<LineChart>(R.id.line_chart).xAxis.valueFormatter =
            IndexAxisValueFormatter(xAxisLabels)


        requireView().findViewById<LineChart>(R.id.line_chart)
            .setOnChartValueSelectedListener(onChartValueSelectedListener)
        // Highlight the last entry of the last data set
        requireView().findViewById<LineChart>(R.id.line_chart).highlightValue(
            Highlight(
                lineData.dataSets.last()
                    .getEntryForIndex(lineData.dataSets.last().entryCount - 1).x,
                lineData.dataSets.last()
                    .getEntryForIndex(lineData.dataSets.last().entryCount - 1).y,
                lineData.dataSets.lastIndex
            ), true
        )


    }

    /**
     * Builds the explanation sheet for the "Total Worksheets Solved" heading. The view is inflated
     * without a parent because the dialog becomes its container.
     */
    private fun showInfoBottomSheet() {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_worksheet_video_stats_info, null)

        view.findViewById<TextView>(R.id.tv_info_title).text = "Total Worksheets Solved"
        view.findViewById<TextView>(R.id.tv_info_desc).text =
            "Total worksheets solved includes worksheets solved by students themselves and worksheets shared by teachers with them."

        val bottomSheetDialog = BottomSheetDialog(requireContext())

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Loading state: the progress bar is visible, while the chart, axis title, count header,
     * stats-not-available panel and feedback card are all gone.
     */
    private fun showProgressBar() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.VISIBLE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).invalidate()
        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.GONE
        hideWorksheetCountView()
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility = View.GONE
    }

    /**
     * Shows the chart, axis title, count header and feedback card, and hides the progress bar and
     * empty panel. Callers that are still waiting for a point's data hide the count header again
     * straight after.
     */
    private fun showChart() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.VISIBLE
        showWorksheetCountView()

        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility =
            View.VISIBLE
    }

    /**
     * Empty-data state: only the stats-not-available panel is visible, with its image switched to
     * the solved-worksheets drawable.
     */
    private fun showZeroCase() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_stats_not_available).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_yAxisLeft).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_chart).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.line_chart).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_zero_case)
            .setImageResource(R.drawable.bg_no_worksheets_solved)
        hideWorksheetCountView()
        requireView().findViewById<ConstraintLayout>(R.id.cl_share_feedback).visibility = View.GONE
    }

    /**
     * Shows the heading, the count and the date range as a group; hideWorksheetCountView below
     * hides the same three.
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
}
