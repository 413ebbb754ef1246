/*
 * Shows a principal's "videos watched" statistics as a line chart with a class-wise breakdown
 * under it. The fragment loads filter presets into a horizontal list, then fetches stats for the
 * filter from its arguments, or for whichever filter is tapped later. It plots one chart point per
 * bucket and highlights the last point automatically. That selection fetches class-wise stats for
 * the point's date range and fills a table that a subject spinner can filter. It must be hosted
 * inside VideoDetailedStatsParentFragment and built through newInstance, because onCreate reads
 * both the parent's view model and the argument filter.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.ClassWiseVideosWatchedStats
import com.lanrodor.home.newhome.principal.dto.ClassWiseVideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.VideoWatchedDataPoint
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.main.groups.list.GroupListFragment
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.fragment_videos_detailed_stats.view.*

class VideoWatchedDetailedStatsFragment : Fragment() {

    //region variables
    private lateinit var activity: AppCompatActivity
    // Not created here: it is the parent fragment's instance, assigned in onCreate, so every load
    // and formatting call goes through the parent's view model.
    lateinit var viewModel: VideoDetailedStatsViewModel
    // The preset filter passed through newInstance. It marks the initially chosen chip in
    // FilterAdapter and drives the first stats load; later chip taps do not overwrite it.
    private lateinit var filter : FilterDto
    // The chart point whose class-wise stats should be on screen. It is set in onValueSelected
    // before the fetch starts, and getClassWiseWatchedVideosStats drops any response whose point
    // is not this exact object.
    private var selectedDataPoint: VideoWatchedDataPoint? = null

    // Sentinel label put at the top of the subject spinner.
    // getClassWiseWatchedVideosStatsForSubject matches it case-insensitively to mean "no subject
    // filter".
    private val ALL_SUBJECTS = "All Subjects"
    //endregion

    companion object {
        private const val KEY_FILTER = "filter"
        private const val ERROR_MESSAGE = "Something went wrong, please try again later"
        /**
         * Stores the filter as a Parcelable under KEY_FILTER. onCreate reads it back with !!, so a
         * fragment created without this factory fails in onCreate.
         */
        @JvmStatic
        fun newInstance(filter: FilterDto): VideoWatchedDetailedStatsFragment {
            return VideoWatchedDetailedStatsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_FILTER,filter)
                }
            }
        }
    }

    //region LifeCycle methods
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Held for adapters, toasts and Helper.showFragment. It is only assigned when the context
        // is an Activity, so any use before this point or under another context would hit an
        // uninitialised lateinit.
        if (context is Activity) activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casts the parent fragment, so this fragment must be a child of
        // VideoDetailedStatsParentFragment; any other parent throws ClassCastException here.
        viewModel = (parentFragment as VideoDetailedStatsParentFragment).viewModel
        filter = requireArguments().getParcelable(KEY_FILTER)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_videos_detailed_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts the preset load, which shows the progress bar. The stats load for the argument
        // filter only follows once the presets arrive successfully.
        getVideosPresetsFilter()

        //Initialise the views
        requireView().tv_text_total_videos.text = "Total Videos Watched"
        (requireView().row_rv_header.findViewById<TextView>(R.id.tv_first_Column)).text =
            "Class"
        (requireView().row_rv_header.findViewById<TextView>(R.id.tv_second_Column)).visibility =
            View.GONE
        (requireView().row_rv_header.findViewById<TextView>(R.id.tv_third_Column)).text =
            "Total Videos Watched"
        requireView().tv_share_feedback.text = getString(R.string.share_your_feedback_with_class_groups)

        // Logs the share-feedback tap with its target ("class groups") and then opens the group
        // list through Helper.showFragment.
        requireView().cl_share_feedback.setOnClickListener {
            //Analytics
            val map = HashMap<String, String>()
            map["shared_feedback_with"] = "class groups"
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_feedback_vid_details_principal.name,map)

            Helper.showFragment(activity, this, GroupListFragment(), true)
        }

        requireView().tv_yAxisLeft.text = "No. of Videos"
        requireView().tv_text_total_videos.setOnClickListener {
            showInfoBottomSheet()
        }

        //Zero case
        requireView().tv_zero_case.text = "We have 10,000+ syllabus-based learning videos for students."
        requireView().btn_zero_case.text = "Ask Students to Watch"
        requireView().iv_zero_case.setImageResource(R.drawable.bg_no_videos_shared)

        // The zero-case button fetches the all-students group and opens its chat through the
        // navigation graph. Only createArgs, holding group id, type and name, reaches the
        // destination; a failed fetch is only logged, with nothing shown to the user.
        requireView().btn_zero_case.setOnClickListener {
            val eventName = CleverTapEvents.tap_ask_students_zerocase_vid_principal.name
            AnalyticsWrapper.trackAnalyticsEvent(eventName,null)

            viewModel.getAllStudentsGroupEntity()
                .subscribe({
                    val createArgs = Bundle()
                    createArgs.putString("groupId", it.groupId)
                    createArgs.putInt("type", it.group_type_id)
                    createArgs.putString("groupName", it.groupName)

                    val newFragment = FragmentEnum.getNewObject(
                        FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allStudents.groupTypeValue)
                    )
                    newFragment.arguments = createArgs

                    findNavController().navigate(
                        R.id.action_global_nav_graph_group_chat,
                        createArgs
                    )
                }, {
                    ErrorReportProvider.logError(it)
                })
        }
    }
    //endregion

    //region Helper methods

    private fun getVideosPresetsFilter(){

        showProgressBar()
        //Load filter presets
        viewModel.getVideosPresets().observe(viewLifecycleOwner) {
            // The adapter is rebuilt on every successful emission. A chip tap logs the choice and
            // reloads stats for that filter, while the initial load uses the argument filter. On
            // failure only a toast is shown.
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                //Set Adapter on rv_filter
                requireView().rv_filter.layoutManager =
                    LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                (requireView().rv_filter).adapter =
                    FilterAdapter(activity, it.result!!,filter) { selectedFilter ->
                        //Analytics
                        viewModel.logFilterSelectedEvent(selectedFilter)

                        getWatchedVideosStat(selectedFilter)
                    }

                getWatchedVideosStat(filter)
            } else {
                Toast.makeText(activity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Every call resets the screen: progress bar on, count and class table hidden. Each call then
    // registers a new observer on the view model's stats LiveData for the filter id.
    internal fun getWatchedVideosStat(selectedFilter: FilterDto) {

        showProgressBar()
        hideVideoCountView()
        setViewsVisibilityForDataPointValueZero()
        //Load stats for the selected filter
        viewModel.getWatchedVideosStats(selectedFilter.id).observe(this) {

            if (it.networkStatus == NetworkStatus.SUCCESS) {
                val watchedVideosStatsDto = it.result as VideosWatchedStatsDto
                //Change date
                requireView().tv_filter_date.text = viewModel.getFormattedDateForFilter(
                    watchedVideosStatsDto.fromDate,
                    watchedVideosStatsDto.toDate
                )

                // Null or empty data switches to the zero-case panel, so the chart is never given
                // an empty entry list. configureLineChatAndSetLineChartData relies on this, since
                // it reads the last entry.
                if (watchedVideosStatsDto.data == null || watchedVideosStatsDto.data.isEmpty()) {
                    requireView().line_chart.invalidate()
                    showZeroCase()
                } else {
                    showChart()
                    showVideoCountView()
                    val watchedVideosDataPointList = watchedVideosStatsDto.data

                    val entries = arrayListOf<Entry>()
                    val xAxisLabels = ArrayList<String>()

                    // Each point becomes an Entry with x = list index, y = value, and the point
                    // itself as payload. For example, three weekly points produce x 0, 1, 2, with
                    // labels[0..2] in the same order, so IndexAxisValueFormatter can print label n
                    // under x = n.
                    watchedVideosDataPointList.forEachIndexed { index, data ->
                        entries.add(
                            Entry(index.toFloat(), data.value, data)
                        )
                        xAxisLabels.add(data.label)
                    }

                    setWatchedVideosStatsOnChart(entries, xAxisLabels)
                }
            } else {
                //Making sure text view is visible in case of error
                showChart()
                hideVideoCountView()
                setViewsVisibilityForDataPointValueZero()
                Toast.makeText(activity, ERROR_MESSAGE, Toast.LENGTH_SHORT).show()
                requireView().line_chart.setNoDataText(ERROR_MESSAGE)
                requireView().line_chart.clear()
            }
        }
    }

    // Wires the selection listener. Each selected point updates the count and date range at once;
    // a point with value 0 just hides the class table without a request, and any other value
    // triggers the class-wise fetch.
    private fun setWatchedVideosStatsOnChart(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>
    ) {
        configureLineChatAndSetLineChartData(entryList, xAxisLabels, object :
            OnChartValueSelectedListener {

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The payload is the VideoWatchedDataPoint attached when the entries were built,
                // so the cast holds for entries created by getWatchedVideosStat.
                val dataPoint = e!!.data as VideoWatchedDataPoint
                // Recorded before the fetch starts so that the stale-response check in
                // getClassWiseWatchedVideosStats compares against this point.
                selectedDataPoint = dataPoint

                requireView().tv_videos_count.text = dataPoint.value.toString()
                requireView().tv_date_range.text =
                    viewModel.getFormattedDateRange(dataPoint.startDate, dataPoint.endDate)

                if (dataPoint.value == 0f) {
                    setViewsVisibilityForDataPointValueZero()
                } else {
                    getClassWiseWatchedVideosStats(dataPoint)
                }
            }

            // Deselecting leaves the last shown count, date range and table as they are.
            override fun onNothingSelected() {
            }

        })
    }

    // Hides the table first, so an earlier point's rows are not shown while the new range loads.
    private fun getClassWiseWatchedVideosStats(data: VideoWatchedDataPoint) {
        setViewsVisibilityForDataPointValueZero()
        viewModel.getClassWiseWatchedVideoStats(
            data.startDate,
            data.endDate
        ).observe(this) {
            // This is an identity check. If the user tapped another point before this response
            // arrived, the result belongs to an older range and is ignored.
            if (data !== selectedDataPoint) return@observe
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                val classWiseVideosWatchedStatsDto = it.result as ClassWiseVideosWatchedStatsDto?
                if (classWiseVideosWatchedStatsDto != null) {

                    // Only a non-empty class list shows the table; null DTOs, empty lists and
                    // network errors all leave it hidden.
                    if (classWiseVideosWatchedStatsDto.classWiseVideosWatchedStatsList == null || classWiseVideosWatchedStatsDto.classWiseVideosWatchedStatsList!!.isEmpty()) {
                        //setZeroCase
                        setViewsVisibilityForDataPointValueZero()
                    } else {
                        showVideoCountView()
                        setViewsVisibilityForDataPointValueNonZero()
                        // The count and range are rewritten from the same point, keeping them
                        // consistent with the table that is about to be shown.
                        requireView().tv_videos_count.text = data.value.toString()
                        requireView().tv_date_range.text =
                            viewModel.getFormattedDateRange(data.startDate, data.endDate)
                        setClassWiseVideosWatchedData(classWiseVideosWatchedStatsDto)
                    }
                } else {
                    //setZeroCase
                    setViewsVisibilityForDataPointValueZero()
                }
            } else {
                //setZeroCase
                setViewsVisibilityForDataPointValueZero()
            }
        }
    }

    // Reuses the existing adapter when there is one, so repeated point selections swap data in
    // place instead of replacing the adapter.
    private fun setClassWiseVideosWatchedData(classWiseVideosWatchedStatsDto: ClassWiseVideosWatchedStatsDto) {

        val classWiseVideosWatchedStatsList = classWiseVideosWatchedStatsDto.classWiseVideosWatchedStatsList
        requireView().rv_video_stats.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        //Initially show the class wise stats for all subjects
        val classWiseWatchedVideosStatsForSubjectList =
            getClassWiseWatchedVideosStatsForSubject(ALL_SUBJECTS,classWiseVideosWatchedStatsList)
        if(requireView().rv_video_stats.adapter != null) {
            (requireView().rv_video_stats.adapter as WatchedVideoStatsAdapter).setData(classWiseWatchedVideosStatsForSubjectList)
            (requireView().rv_video_stats.adapter as WatchedVideoStatsAdapter).notifyDataSetChanged()
        }else{
            requireView().rv_video_stats.adapter =
                WatchedVideoStatsAdapter(activity, classWiseWatchedVideosStatsForSubjectList)
        }
        //Add the divider only once, this method runs on every selected data point
        if (requireView().rv_video_stats.itemDecorationCount == 0) {
            requireView().rv_video_stats.addItemDecoration(
                DividerItemDecoration(
                    requireView().rv_video_stats.context,
                    (requireView().rv_video_stats.layoutManager as LinearLayoutManager).orientation
                )
            )
        }

        // The DTO's own subjects list is mutated, so after the insert, spinner position n equals
        // subjects[n]. The listener relies on this when it indexes
        // classWiseVideosWatchedStatsDto.subjects with the spinner position.
        val subjectsList = classWiseVideosWatchedStatsDto.subjects
        subjectsList.add(0,ALL_SUBJECTS)
        val subjectsAdapter =
            ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, subjectsList)
        subjectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().spinner_subjects.adapter = subjectsAdapter

        //Set on item selected listener on spinner subjects
        requireView().spinner_subjects.onItemSelectedListener = object :

            AdapterView.OnItemSelectedListener {
            // Rebuilds the rows for the chosen subject from the same class list captured here,
            // with no new request.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                //Update recycler view
                val selectedSubject = classWiseVideosWatchedStatsDto.subjects[position]
                (requireView().rv_video_stats.adapter as WatchedVideoStatsAdapter).setData(
                        getClassWiseWatchedVideosStatsForSubject(selectedSubject,classWiseVideosWatchedStatsList)
                    )
                (requireView().rv_video_stats.adapter as WatchedVideoStatsAdapter).notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                //Nothing to do
            }

        }
    }

    // With ALL_SUBJECTS, any casing, it returns one row per class using the class total. Otherwise
    // it keeps only classes with a subject entry exactly equal to selectedSubject
    // (case-sensitive), using that subject's count. For example, with class 6 (Math 4, Science 2,
    // total 6) and class 7 (Science 3, total 3), "Math" gives [6→4], while "All Subjects" gives
    // [6→6, 7→3].
    internal fun getClassWiseWatchedVideosStatsForSubject(
        selectedSubject: String,
        classWiseVideosWatchedDataPointList: ArrayList<ClassWiseVideosWatchedStats>
    ): ArrayList<WtachedVideosStatsData> {
        val classWiseVideosWatchedStatsList = ArrayList<WtachedVideosStatsData>()

        classWiseVideosWatchedDataPointList.forEach {
            var classWiseWatchedVideosStatsData: WtachedVideosStatsData? = null

            if(!ALL_SUBJECTS.equals(selectedSubject,ignoreCase = true)){
                val classWiseVideoWatchedStats =
                it.subjectWiseData.find { subjectWiseVideoWatchedStats ->
                    selectedSubject == subjectWiseVideoWatchedStats.subject
                }

                if (classWiseVideoWatchedStats != null) {
                    classWiseWatchedVideosStatsData =
                        WtachedVideosStatsData(it.standard, classWiseVideoWatchedStats.totalVideosWatched)
                }
            }else{
                classWiseWatchedVideosStatsData =
                    WtachedVideosStatsData(it.standard, it.totalVideosWatched)
            }

            if(classWiseWatchedVideosStatsData != null){
                classWiseVideosWatchedStatsList.add(classWiseWatchedVideosStatsData)
            }
        }
        return classWiseVideosWatchedStatsList
    }

    // The header, table and spinner always change visibility together, so the spinner never shows
    // without rows.
    private fun setViewsVisibilityForDataPointValueNonZero(){
        requireView().row_rv_header.visibility = View.VISIBLE
        requireView().rv_video_stats.visibility = View.VISIBLE
        requireView().spinner_subjects.visibility = View.VISIBLE
    }

    private fun setViewsVisibilityForDataPointValueZero(){
        requireView().row_rv_header.visibility = View.GONE
        requireView().rv_video_stats.visibility = View.GONE
        requireView().spinner_subjects.visibility = View.GONE
    }

    // Order matters here: the listener is set before highlightValue is called with true, which
    // calls the listener. That makes the last point selected on every load and starts its
    // class-wise fetch; setting the listener afterwards would leave the table empty until a tap.
    private fun configureLineChatAndSetLineChartData(
        entryList: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {

        // The chart gets a single data set, so lastIndex below is 0 and the highlight targets that
        // one set.
        val dataSet = LineDataSet(entryList, "Videos Watched")
        dataSet.configureForWorksheetAndVideos()
        val lineData = LineData(dataSet)

        requireView().line_chart.data = lineData

        //Configure Line Chart properties
        requireView().line_chart.configureForWorkSheetAndVideo()

        //Customise X-axis
        requireView().line_chart.xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)

        //Set ChartValueSelectedListener listener on chart view
        requireView().line_chart.setOnChartValueSelectedListener(onChartValueSelectedListener)

        //Set last value as selected one
        requireView().line_chart.highlightValue(
            Highlight(
                lineData.dataSets.last().getEntryForIndex(
                    lineData.dataSets.last().entryCount - 1
                ).x, lineData.dataSets.last().getEntryForIndex(
                    lineData.dataSets.last().entryCount - 1
                ).y, lineData.dataSets.lastIndex
            ), true
        )
    }

    // Each tap inflates a fresh layout with no parent and opens a new BottomSheetDialog showing
    // the title and the explanation text.
    private fun showInfoBottomSheet(){
        layoutInflater.inflate(
            R.layout.bottom_sheet_worksheet_video_stats_info,
            null
        ).apply {
            findViewById<TextView>(R.id.tv_info_title).text = "Total Videos Watched"
            findViewById<TextView>(R.id.tv_info_desc).text =
                "Total videos watched includes videos watched by students themselves and videos shared by teachers with them."
        }.also {
            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(it)
            dialog.show()
        }
    }

    // Loading state: only the progress bar is visible; the chart, zero-case panel, y-axis label,
    // count block and share-feedback row are all hidden until a response decides what to show.
    private fun showProgressBar() {
        requireView().cl_stats_not_available.visibility = View.GONE
        requireView().line_chart.invalidate()
        requireView().tv_yAxisLeft.visibility = View.GONE

        requireView().pb_chart.visibility = View.VISIBLE
        requireView().line_chart.visibility = View.GONE
        hideVideoCountView()
        requireView().cl_share_feedback.visibility = View.GONE

    }

    // Shows the count block as well. Callers that have no selected point yet, such as the error
    // path, hide it again afterwards.
    private fun showChart(){
        requireView().cl_stats_not_available.visibility = View.GONE
        requireView().tv_yAxisLeft.visibility = View.VISIBLE

        requireView().pb_chart.visibility = View.GONE
        requireView().line_chart.visibility = View.VISIBLE
        showVideoCountView()
        requireView().cl_share_feedback.visibility = View.VISIBLE
    }

    // Replaces the image set in onViewCreated with the "no videos watched" artwork and hides the
    // chart, count and share-feedback row.
    private fun showZeroCase(){
        requireView().cl_stats_not_available.visibility = View.VISIBLE
        requireView().tv_yAxisLeft.visibility = View.GONE

        requireView().pb_chart.visibility = View.GONE
        requireView().line_chart.visibility = View.GONE

        requireView().iv_zero_case.setImageResource(R.drawable.bg_no_videos_watched)
        hideVideoCountView()
        requireView().cl_share_feedback.visibility = View.GONE
    }

    // Visibility of the count block (label, number and date range) is always switched for all
    // three views together.
    private fun showVideoCountView(){
        requireView().tv_text_total_videos.visibility = View.VISIBLE
        requireView().tv_videos_count.visibility = View.VISIBLE
        requireView().tv_date_range.visibility = View.VISIBLE
    }

    private fun hideVideoCountView(){
        requireView().tv_text_total_videos.visibility = View.GONE
        requireView().tv_videos_count.visibility = View.GONE
        requireView().tv_date_range.visibility = View.GONE
    }
    //endregion
}
