/*
 * Shows the AIT report screen: time filter chips, a line chart comparing my school with all
 * schools per period, and, for the period picked on the chart, classwise results, a reminder
 * banner and class toppers. Filters come from the fragment arguments and are kept in
 * AitStatDetailsViewModel. Picking a filter fetches the timewise data, draws the chart and
 * highlights its last point. That highlight calls onValueSelected, which loads the classwise stats
 * and toppers. Each fetch returns new LiveData observed with the view lifecycle, and the show/hide
 * helpers switch panels to match the current load state.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.commons.util.Helper
import com.lanrodor.diary.UserMasterRepository
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.dashboard.ChatNavigationHelper
import com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter.AITTopperAdapter
import com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter.AITTopperStandardAdapter
import com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter.ClasswiseAitStatAdapter
import com.lanrodor.home.newhome.principal.dto.AITTopperDTO
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStat
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStat
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.Topper
import com.lanrodor.main.onetoone.chat.SchoolOneToOne
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import java.text.DecimalFormat

/**
 * These are bundle keys and CTA tag values. onCreate, setupView and the CTA helpers use the same
 * strings as literals, so both places must stay equal.
 */
const val PARAM_SELECTED_FILTER = "SELECTED_FILTERS"
const val PARAM_FILTERS = "FILTERS"
const val NORMAL_CASE = "normal_case"
const val MY_SCHOOL_ZERO_CASE = "my_school_zero_case"


/**
 * Also serves as the chart's value-selected listener, so any point that is tapped or highlighted
 * in code drives the lower panels.
 */
class AitStatDetailsFragment : Fragment(), OnChartValueSelectedListener {
    /**
     * Host activity, set in onAttach. It supplies colors and drawables and is used for navigation.
     */
    lateinit var reportActivity: AppCompatActivity
    /**
     * Created in onCreate and scoped to this fragment. It holds the filters, the selected filter
     * and the fetched results.
     */
    lateinit var aitStatDetailsViewModel: AitStatDetailsViewModel

    companion object {
        /**
         * Passes the caller's bundle through as the arguments. The bundle must hold a FilterDto
         * list under FILTERS and may hold a selected FilterDto under SELECTED_FILTERS.
         */
        fun newInstance(extras: Bundle?): AitStatDetailsFragment {
            val fragment = AitStatDetailsFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        reportActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aitStatDetailsViewModel = ViewModelProviders.of(this).get(AitStatDetailsViewModel::class.java)
        // The non-null assertion makes the filter list a required argument: a bundle without it
        // crashes here.
        aitStatDetailsViewModel.aitFilters = arguments?.getParcelableArrayList("FILTERS")!!
        // May be null. In that case no graph is requested until the user taps a filter.
        aitStatDetailsViewModel.selectedAitFilter = arguments?.getParcelable("SELECTED_FILTERS")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ait_stat_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    private fun setupView() {
        // Turns off nested scrolling, so the list leaves scrolling to its parent.
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).isNestedScrollingEnabled =
            false
        // The CTA's tag tells which case it currently shows
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).setOnClickListener {
            // The tag is set only by showNormalCaseCTA or showZeroCaseCTA. With no tag yet, a tap
            // matches neither branch and does nothing.
            val clCTATag = it.tag
            if (clCTATag == "normal_case") {
                trackNormalCaseEvent()
                ChatNavigationHelper.gotoAllTeacherGroup(reportActivity, this)
            } else if (clCTATag == "my_school_zero_case") {
                trackZeroCaseEvent()
                val intent = Intent()
                // The zero case opens the school notice screen through deep linking. The host
                // activity must be a BaseActivity, or the cast throws.
                intent.data = Uri.parse("/home/school_notice")
                (activity as BaseActivity).deepLink(intent)
            }
        }
        // This banner opens the school notice screen whatever case the reminder CTA shows.
        requireView().findViewById<ConstraintLayout>(R.id.clSendMessage).setOnClickListener {
            trackTapBestSchoolBannerEvent()
            val intent = Intent()
            intent.data = Uri.parse("/home/school_notice")
            (activity as BaseActivity).deepLink(intent)
        }
        // The chips are shown first. If the arguments carried a selected filter, its graph loads
        // at once, without a chip tap.
        displayFilter(aitStatDetailsViewModel.aitFilters, aitStatDetailsViewModel.selectedAitFilter)
        aitStatDetailsViewModel.selectedAitFilter?.let { getFilteredGraphData(it) }
    }

    private fun displayFilter(
        filters: java.util.ArrayList<FilterDto>,
        selectedAitFilter: FilterDto?
    ) {
        requireView().findViewById<RecyclerView>(R.id.rvPresets).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The chip callback logs the choice and reloads the graph. Each tap observes a new
        // LiveData.
        requireView().findViewById<RecyclerView>(R.id.rvPresets).adapter = FilterAdapter(
            context as AppCompatActivity, filters, selectedAitFilter
        ) {
            trackTimeFilterEvent(it)
            getFilteredGraphData(it)
        }

    }

    private fun getFilteredGraphData(selectedFilter: FilterDto) {
        showGraphLoader()
        // Observing with viewLifecycleOwner stops the callback once the view is destroyed.
        aitStatDetailsViewModel.getTimewiseAitStat(selectedFilter).observe(
            viewLifecycleOwner,
            Observer {
                hideGraphLoader()
                // Only a success with at least one period draws the chart, and prepareLineChart
                // depends on this because it reads the last entry. ERROR shows the error panel.
                // Any other state, including a success with null or empty data, shows the no-data
                // panel.
                if (it.networkStatus == NetworkStatus.SUCCESS && it.result != null && !it.result?.data.isNullOrEmpty()) {
                    prepareLineChart(it.result!!)
                } else if (it.networkStatus == NetworkStatus.ERROR) {
                    showErrorLoadingGraph()
                } else {
                    showNoData()
                }
            }
        )
    }

    /**
     * Also hides the classwise data, CTA and toppers, because they all depend on a selected chart
     * point.
     */
    private fun showErrorLoadingGraph() {
        requireView().findViewById<TextView>(R.id.tvErrorLoadingGraph).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingClasswiseData).visibility =
            View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAvgScoreLabel).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDate).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llClasswiseStatTitle).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoadingClasswiseData).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * Puts the screen into loading. Everything tied to the previous chart selection stays hidden
     * until the new chart highlights a point.
     */
    private fun showGraphLoader() {
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingGraph).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAvgScoreLabel).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDate).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llClasswiseStatTitle).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoadingClasswiseData).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * Only hides the spinner. The observer then chooses between the chart, the error panel and the
     * no-data panel.
     */
    private fun hideGraphLoader() {
        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
    }

    /**
     * Also hides the toppers. They return only when their own request succeeds with data.
     */
    private fun showClasswiseDataLoader() {
        requireView().findViewById<ProgressBar>(R.id.pbLoadingClasswiseData).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingClasswiseData).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    private fun hideClasswiseDataLoader() {
        requireView().findViewById<ProgressBar>(R.id.pbLoadingClasswiseData).visibility = View.GONE
    }

    /**
     * Also hides the CTA and toppers. The toppers request runs on its own, so a later topper
     * success can make llToppers visible again.
     */
    private fun showClasswiseDataError() {
        requireView().findViewById<TextView>(R.id.tvErrorLoadingClasswiseData).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.GONE
        hideReminderCTAView()
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * A topper failure leaves the classwise list and the CTA as they are.
     */
    private fun showTopperDataError() {
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * Hides the same chart-dependent panels as the error state, but shows llNoData instead of the
     * error text.
     */
    private fun showNoData() {
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingGraph).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAvgScoreLabel).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDate).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llClasswiseStatTitle).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbLoadingClasswiseData).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingClasswiseData).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * Toppers stay hidden here. The CTA and the classwise list are left for onValueSelected to
     * fill in.
     */
    private fun showGraph() {
        requireView().findViewById<TextView>(R.id.tvErrorLoadingGraph).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAvgScoreLabel).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDate).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llClasswiseStatTitle).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    /**
     * Leaves the CTA and toppers unchanged. They have their own helpers.
     */
    private fun showClasswiseData() {
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorLoadingClasswiseData).visibility =
            View.GONE
    }

    private fun showClasswiseToppers() {
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.VISIBLE
    }

    private fun hideClasswiseToppers() {
        requireView().findViewById<LinearLayout>(R.id.llToppers).visibility = View.GONE
    }

    private fun showReminderCTAView() {
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).visibility = View.VISIBLE
    }

    private fun hideReminderCTAView() {
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).visibility = View.GONE
    }

    /**
     * The clRemindCTA click listener in setupView reads the tag set here to choose its action.
     */
    private fun showNormalCaseCTA() {
        showReminderCTAView()
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).tag =
            "normal_case"
        requireView().findViewById<TextView>(R.id.tvDescription)
            .setText(R.string.str_ait_improve_message)
        requireView().findViewById<TextView>(R.id.tvTitle)
            .setText(R.string.str_ait_improve_subtitle)
    }

    /**
     * Uses the same banner with zero-case texts. Its tag sends a tap to the school notice screen.
     */
    private fun showZeroCaseCTA() {
        showReminderCTAView()
        requireView().findViewById<ConstraintLayout>(R.id.clRemindCTA).tag =
            "my_school_zero_case"
        requireView().findViewById<TextView>(R.id.tvDescription)
            .setText(R.string.str_ait_zerocase_message)
        requireView().findViewById<TextView>(R.id.tvTitle)
            .setText(R.string.str_ait_zerocases_subtitle)
    }

    /**
     * Stores the data in the view model, styles the chart, sets its data and then highlights the
     * last period. The caller guarantees the data is not empty.
     */
    private fun prepareLineChart(timewiseAITStatDTO: TimewiseAITStatDTO) {
        aitStatDetailsViewModel.timewiseAITStatDTO = timewiseAITStatDTO
        showGraph()
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart)
            .setOnChartValueSelectedListener(this)
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).applyCustomization()
        // Left-axis labels are whole numbers with grouping, plus PercentFormatter's percent sign.
        // For example, 72.6 shows as 73, since DecimalFormat rounds half-even.
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).axisLeft.valueFormatter =
            PercentFormatter().apply { mFormat = DecimalFormat("###,###,##0") }
        val lineData = prepareLineDataSet(timewiseAITStatDTO)
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).data = lineData
        // Highlights the last entry of the last data set, the all-school line at index 1. For 5
        // periods that point is x = 4. Passing true calls onValueSelected, so the lower panels
        // load for the latest period without a tap.
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).highlightValue(
            Highlight(
                lineData.dataSets.last().getEntryForIndex(
                    lineData.dataSets.last().entryCount - 1
                ).x,
                lineData.dataSets.last().getEntryForIndex(
                    lineData.dataSets.last().entryCount - 1
                ).y,
                lineData.dataSets.lastIndex
            ), true
        )
    }

    /**
     * Builds both lines in one pass over the periods. x is the period index and y the score. Each
     * entry carries its TimewiseAITStat as data, which onValueSelected reads back.
     */
    private fun prepareLineDataSet(timewiseAITStatDTO: TimewiseAITStatDTO): LineData {
        val allSchoolAvgEntries: MutableList<Entry> = ArrayList()
        val mySchoolAvgEntries: MutableList<Entry> = ArrayList()
        val labels = Array(timewiseAITStatDTO.data.size) { "" }
        for (i in labels.indices) {
            labels[i] = ""
        }
        // Both lines get an entry at every index, so they stay the same length. A null score plots
        // as 0 instead of leaving a gap. For example, index 2 with mySchool null and allSchool 64
        // gives the points (2, 0) and (2, 64).
        timewiseAITStatDTO.data.forEachIndexed { index, aitStat ->
            mySchoolAvgEntries.add(
                Entry(
                    index.toFloat(),
                    aitStat.mySchool ?: 0f,
                    aitStat
                )
            )
            allSchoolAvgEntries.add(
                Entry(
                    index.toFloat(),
                    aitStat.allSchool ?: 0f,
                    aitStat
                )
            )
            labels[index] = aitStat.label
        }
        // The order matters: my school is data set 0 and all school is data set 1. The last one is
        // what prepareLineChart highlights.
        val mySchoolDataSet = LineDataSet(mySchoolAvgEntries, "My School")
        mySchoolDataSet.applyCustomization()
        mySchoolDataSet.setDrawFilled(true)
        mySchoolDataSet.fillDrawable = ContextCompat.getDrawable(
            reportActivity,
            R.drawable.drawable_line_graph_fill
        )
        mySchoolDataSet.color = ContextCompat.getColor(reportActivity, R.color.color_report_line_green)
        mySchoolDataSet.setCircleColor(ContextCompat.getColor(reportActivity, R.color.color_report_line_green))
        val allSchoolDataSet = LineDataSet(allSchoolAvgEntries, "All School")
        allSchoolDataSet.applyCustomization()
        // Dashes of 15 with gaps of 15 and zero phase set the all-school line apart from the
        // filled my-school line.
        allSchoolDataSet.enableDashedLine(15f, 15f, 0f)
        allSchoolDataSet.color =
            ContextCompat.getColor(reportActivity, R.color.color_report_line_orange)
        allSchoolDataSet.setCircleColor(
            ContextCompat.getColor(reportActivity, R.color.color_report_line_orange)
        )
        val lineData = LineData(arrayListOf<ILineDataSet>(mySchoolDataSet, allSchoolDataSet))
        // Sets the chart's x-axis formatter as a side effect, so x index i shows labels[i], that
        // period's label.
        requireView().findViewById<LineChart>(R.id.aitStatsLineChart).xAxis.valueFormatter =
            IndexAxisValueFormatter(labels)
        return lineData
    }

    /**
     * The date heading is set before the request, so it changes even if the request fails.
     */
    private fun getClasswiseAitStat(timewiseAITStat: TimewiseAITStat) {
        showClasswiseDataLoader()
        requireView().findViewById<TextView>(R.id.tvDate).text =
            timewiseAITStat.startDate.getFormattedDate("EEEE, d MMM yyyy")
        aitStatDetailsViewModel.getClasswiseAITResultStats(timewiseAITStat)
            .observe(viewLifecycleOwner, {
                hideClasswiseDataLoader()
                if (it.networkStatus == NetworkStatus.SUCCESS) {
                    prepareClasswiseAitStat(it.result!!)
                } else {
                    showClasswiseDataError()
                }
            })
    }

    /**
     * Runs alongside getClasswiseAitStat and has no loader. A failure hides only the toppers
     * section.
     */
    private fun getClasswiseAitToppers(timewiseAITStat: TimewiseAITStat) {
        requireView().findViewById<TextView>(R.id.tvTopperDate).text = timewiseAITStat.startDate.getFormattedDate("EEEE, d MMM yyyy")
        aitStatDetailsViewModel.getClasswiseAITTopper(timewiseAITStat)
            .observe(viewLifecycleOwner, {
                if (it.networkStatus == NetworkStatus.SUCCESS) {
                    prepareClasswiseAitTopper(it.result!!)
                } else {
                    showTopperDataError()
                }
            })
    }

    private fun prepareClasswiseAitStat(classwiseAITStatDTO: ClasswiseAITStatDTO) {
        showClasswiseData()
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter takes a java.util.ArrayList, so the DTO list is cast to that type.
        val classwiseAitStatList = classwiseAITStatDTO.data as java.util.ArrayList<ClasswiseAITStat>
        requireView().findViewById<RecyclerView>(R.id.rvClasswiseAitStat).adapter =
            ClasswiseAitStatAdapter(classwiseAitStatList)
    }

    private fun prepareClasswiseAitTopper(classwiseAITTopperDTO: AITTopperDTO) {
        // Null or empty standards hide the section. Otherwise the first standard, in server order,
        // is preselected and its toppers are shown.
        if (classwiseAITTopperDTO.standardToppers.isNullOrEmpty()) {
            hideClasswiseToppers()
        } else {
            showClasswiseToppers()
            prepareTopperStandardList(classwiseAITTopperDTO.standardToppers.map { it.standard })
            prepareTopperList(classwiseAITTopperDTO.standardToppers.map { it.standard }[0])
        }
    }

    /**
     * standards[0] becomes the selected chip, matching the toppers that prepareClasswiseAitTopper
     * shows first. The list must not be empty.
     */
    private fun prepareTopperStandardList(
        standards: List<String>,
    ) {
        requireView().findViewById<RecyclerView>(R.id.rvTopperClass).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvTopperClass).adapter =
            AITTopperStandardAdapter(
                standards as ArrayList<String>,
                standards[0], onStandardSelected()
            )
    }

    /**
     * Reads aitTopperDTO from the view model, which getClasswiseAITTopper sets before posting its
     * result, so it is set by the time this runs. Only the first entry whose standard matches is
     * shown; with no match, index 0 throws.
     */
    fun prepareTopperList(selectedStandard: String) {
        val selectedStandardToppers = aitStatDetailsViewModel.aitTopperDTO.standardToppers.filter {
            it.standard == selectedStandard
        }
        requireView().findViewById<RecyclerView>(R.id.rvClassToppers).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvClassToppers).adapter = AITTopperAdapter(
            selectedStandardToppers[0].toppers as java.util.ArrayList<Topper>,
            congratulateTopper()
        )
    }

    /**
     * On a topper tap, finds the local user record for the topper's userId. If one exists, it
     * opens a direct SchoolOneToOne chat; if not, it falls back to the one-to-one message screen.
     */
    private fun congratulateTopper(): (Topper) -> Unit {
        return {
            trackTapCongratulateTopperEvent()
            var userEntity = UserMasterRepository.getUserDetailsById(it.userId)
            if (userEntity == null) {
                showOneToOneChatScreen()
            } else {
                val schoolOneToOne = SchoolOneToOne()
                val bundle = Bundle()
                // SchoolOneToOne gets the user's id, the jabberId under the key jabberedId, and
                // the active flag.
                bundle.apply {
                    putString("userId", userEntity.userId)
                    putString("jabberedId", userEntity.jabberId)
                    putBoolean("isActive", userEntity.isActive)
                }
                schoolOneToOne.arguments = bundle
                schoolOneToOne.let { fragment ->
                    Helper.showFragment(reportActivity, this, fragment, true)
                }
            }
        }
    }

    private fun showOneToOneChatScreen() {
        val intent = Intent()
        intent.data =
            Uri.parse("/home/one_to_one_message")
        (activity as BaseActivity).deepLink(intent)
    }

    /**
     * When a standard chip is chosen, logs the tap and rebuilds the topper list from the stored
     * aitTopperDTO, without a new request.
     */
    private fun onStandardSelected(): (String) -> Unit {
        return {
            trackTopperStandardSelectedEvent()
            prepareTopperList(it)
        }
    }

    /**
     * isMySchoolAttendedAIT chooses between the normal reminder banner and the zero-case banner.
     */
    private fun showCTA(timewiseAITStat: TimewiseAITStat) {
        if (timewiseAITStat.isMySchoolAttendedAIT()) {
            showNormalCaseCTA()
        } else {
            showZeroCaseCTA()
        }
    }

    /**
     * Every entry built in prepareLineDataSet carries a TimewiseAITStat, so the cast holds for
     * both lines. The CTA updates first, then the classwise and topper requests start side by
     * side.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        showCTA(e?.data as TimewiseAITStat)
        getClasswiseAitStat(e.data as TimewiseAITStat)
        getClasswiseAitToppers(e.data as TimewiseAITStat)
    }

    /**
     * Deselecting a point leaves the last shown panels in place.
     */
    override fun onNothingSelected() {
    }

    /**
     * Each tracker catches any Exception and logs it, so an analytics failure does not stop the
     * action that follows the tap.
     */
    private fun trackTimeFilterEvent(filter: FilterDto) {
        try {
            val prop = HashMap<String, Any>()
            prop["Feature"] = "AIT"
            // The event records the feature as AIT and the id of the chosen filter.
            prop["Filter Values"] = filter.id
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value, prop)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackNormalCaseEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_REMIND_TEACHERS_BANNER_PRINCIPAL.value, null)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackZeroCaseEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_ASK_STUDENTS_ZEROCASE_AIT_PRINCIPAL.value, null)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackTopperStandardSelectedEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CLASS_FILTER_TOPPER_PRINCIPAL.value, null)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackTapCongratulateTopperEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CONGRATS_TOPPER_PRINCIPAL.value, null)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun trackTapBestSchoolBannerEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_BEST_SCHOOL_BANNER_PRINCIPAL.value, null)
        } catch (e: java.lang.Exception) {
            ErrorReportProvider.logError(e)
        }
    }
}
