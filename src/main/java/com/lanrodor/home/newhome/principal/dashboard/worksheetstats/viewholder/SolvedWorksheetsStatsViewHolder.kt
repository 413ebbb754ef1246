/*
 * Drives one principal-dashboard card that shows how many worksheets were solved over a date range
 * as a line chart. loadData picks the view model's selected worksheet filter, renders a DTO
 * already held in the view model's map for that filter id, or else observes the view model's fetch
 * with the fragment as lifecycle owner. Both paths end in setData, which picks one of four
 * visibility states from the network status and from whether the point list is empty. The
 * view-details and call-to-action buttons route to onClick, which logs an analytics event and
 * navigates through the fragment's NavController.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorkSheetAndVideo
import com.lanrodor.home.newhome.principal.dashboard.aitreport.configureForWorksheetAndVideos
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlin.jvm.JvmStatic

/**
 * The fragment serves both as the lifecycle owner for observing fetch results and as the source of
 * the NavController; the view model holds the selected filter and the per-filter cache.
 */
class SolvedWorksheetsStatsViewHolder(itemView:View,
                                      val fragment: Fragment,
                                      val viewModel: PrincipalDashboardViewModel): RecyclerView.ViewHolder(itemView),
    View.OnClickListener{
    fun setVisibility(view: View,visibility: Int){
        view.visibility = visibility
    }
    /**
     * Each of the four state methods sets all nine views, so whichever runs last fully defines the
     * card; a view added to the layout must be handled in all four.
     */
    fun setLoading(){
        setVisibility(itemView.findViewById(R.id.progress_bar),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.no_data_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image),View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range),View.GONE)
        setVisibility(itemView.findViewById(R.id.y_axis),View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart),View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details),View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.cta),View.GONE)
    }
    fun setSuccess(){
        setVisibility(itemView.findViewById(R.id.progress_bar),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image),View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.y_axis),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.line_chart),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.view_details),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.zero_case_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.cta),View.GONE)
    }
    /**
     * Used when the request succeeded but returned no points: the date range stays visible, and
     * the zero-case text and cta replace the chart.
     */
    fun setComplete(){
        setVisibility(itemView.findViewById(R.id.progress_bar),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_image),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.date_range),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.y_axis),View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart),View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details),View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.cta),View.VISIBLE)
    }
    /**
     * Error state hides even the date range, since there may be no DTO to read it from.
     */
    fun setError(){
        setVisibility(itemView.findViewById(R.id.progress_bar),View.GONE)
        setVisibility(itemView.findViewById(R.id.no_data_text),View.VISIBLE)
        setVisibility(itemView.findViewById(R.id.no_data_image),View.GONE)
        setVisibility(itemView.findViewById(R.id.date_range),View.GONE)
        setVisibility(itemView.findViewById(R.id.y_axis),View.GONE)
        setVisibility(itemView.findViewById(R.id.line_chart),View.GONE)
        setVisibility(itemView.findViewById(R.id.view_details),View.GONE)
        setVisibility(itemView.findViewById(R.id.zero_case_text),View.GONE)
        setVisibility(itemView.findViewById(R.id.cta),View.GONE)
    }
    /**
     * Builds "<from> to <to>" using the pattern "d MMM yyyy", where the day has no leading zero,
     * the month is abbreviated and the year has four digits.
     */
    private fun setDateRange(data: WorksheetsSolvedStatsDto){
        val dateRangeString = "%s to %s".format(
            data.fromDate.getFormattedDate("d MMM yyyy"),
            data.toDate.getFormattedDate("d MMM yyyy")
        )
        itemView.findViewById<TextView>(R.id.date_range).text = dateRangeString

    }
    /**
     * IndexAxisValueFormatter shows, for each x value, the label at that index, so xAxisLabels
     * must line up with the entries' x positions.
     */
    private fun configureLineChatAndSetLineChartData(entryList:ArrayList<Entry>,xAxisLabels:ArrayList<String>){
        val set1 = LineDataSet(entryList,"Worksheets Solved")
        set1.configureForWorksheetAndVideos()
        val lineData = LineData(set1)

        itemView.findViewById<LineChart>(R.id.line_chart).data = lineData

        itemView.findViewById<LineChart>(R.id.line_chart).configureForWorkSheetAndVideo()
        itemView.findViewById<LineChart>(R.id.line_chart).xAxis.valueFormatter =
            IndexAxisValueFormatter(xAxisLabels)
    }
    private fun setChartData(data: WorksheetsSolvedStatsDto){
        itemView.findViewById<TextView>(R.id.y_axis).text = "No. of Worksheets"

        val entryList = ArrayList<Entry>()
        val xAxisLabels = ArrayList<String>()
        // The list index becomes the x value and the label is appended at the same index. For
        // example, three points give x values 0, 1 and 2, with labels[0], labels[1] and labels[2]
        // under them. Each point object is attached to its entry as extra data, and a null list
        // leaves both lists empty.
        data.data?.forEachIndexed { index, solvedWorksheetStatDataPoint ->
            entryList.add(Entry(index.toFloat(),solvedWorksheetStatDataPoint.value,solvedWorksheetStatDataPoint))
            xAxisLabels.add(solvedWorksheetStatDataPoint.label)
        }
        configureLineChatAndSetLineChartData(entryList,xAxisLabels)
    }
    /**
     * On SUCCESS, data must be non-null, because the !! throws otherwise. LOADING and ERROR ignore
     * data, and any other status leaves the card as it was.
     */
    fun setData(networkStatus: NetworkStatus, data: WorksheetsSolvedStatsDto?) {
        when(networkStatus) {
            NetworkStatus.LOADING -> {
                setLoading()
            }
            NetworkStatus.SUCCESS -> {
                // The date range is filled before branching because both the chart state and the
                // zero-case state show it.
                setDateRange(data!!)
                val dataList = data.data
                // A null or empty list counts as the zero case. Only the button visible in the
                // chosen state gets this holder as its click listener.
                if(dataList!=null && dataList.isNotEmpty()){
                    setSuccess()
                    setChartData(data)
                    (itemView.findViewById(R.id.view_details) as TextView).setOnClickListener(this)
                }else{
                    setComplete()
                    (itemView.findViewById(R.id.cta) as TextView).setOnClickListener(this)
                }
            }
            NetworkStatus.ERROR -> {
                setError()
            }
            else -> {}
        }
    }
    /**
     * Every emitted result, including loading and error updates, is passed to setData, with the
     * payload cast to the nullable DTO type.
     */
    private fun fetchDataForSolvedByStudents(presetId: String){
        viewModel.fetchSolvedWorksheetsStats(presetId).observe(fragment){result->
            setData(result.networkStatus,result.result as WorksheetsSolvedStatsDto?)
        }
    }
    /**
     * If no filter is selected, the fetch is called with the literal string "null" as the preset
     * id and the cache is not consulted.
     */
    fun loadData(){
        val filter = viewModel.selectedWorksheetFilter
        if(filter!=null){
            val id = filter.id
            // A cached entry for this filter id is rendered straight away as a success, with no
            // request made.
            val dataOfPreset = viewModel.worsheetsSolvedByStudentsMap[id]
            if(dataOfPreset!=null){
                setData(NetworkStatus.SUCCESS,dataOfPreset)
            }else{
                fetchDataForSolvedByStudents(id)
            }
        }else{
            fetchDataForSolvedByStudents("null")
        }
    }
    /**
     * Each branch logs its analytics event before doing anything else, so the tap is recorded even
     * when view details then returns early for lack of a filter.
     */
    override fun onClick(v: View?) {
        if(v?.id == R.id.view_details){
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_details_ws_principal.value, null)
            // Without a selected worksheet filter nothing is opened.
            val filter = viewModel.selectedWorksheetFilter ?: return
            // The bundle carries the integer 0 under "fragment" and the selected filter as a
            // Parcelable under "filter".
            val bundle = Bundle().also {
                it.putInt("fragment",0)
                it.putParcelable("filter",filter)
            }
            fragment.findNavController().navigate(R.id.action_newHomeForPrincipal_to_worksheetDetailedStatsParentFragment,bundle)
        }
        else if (v?.id == R.id.cta){
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ask_students_zerocase_ws_principal.value, null)
            // The all-students group is read from the local database on the click path, and its
            // id, type id and name become the chat arguments.
            val allStudentsGroup =  TenoAppDatabase.buildDatabase().groupsDAO().getGroupByType(GroupType.allStudents.groupTypeValue)

            val arg = Bundle().apply {
                putString("groupId", allStudentsGroup.groupId)
                putInt("type", allStudentsGroup.group_type_id)
                putString("groupName", allStudentsGroup.groupName)
            }
            val chatWindow =
                FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allStudents.groupTypeValue)
            FragmentEnum.getNewObject(chatWindow).setArguments(arg)
            // The same argument bundle given to the chat window object is also passed to the
            // group-chat navigation action.
            fragment.findNavController().navigate(R.id.action_global_nav_graph_group_chat,arg)

        }
    }
    companion object {
        @JvmStatic
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel
        ): SolvedWorksheetsStatsViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // still passed so the layout parameters from the XML are applied.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_worksheets_solved, parent, false)
            return SolvedWorksheetsStatsViewHolder(
                view,
                fragment,
                viewModel
            )
        }
    }
}
