/*
 * Shows one dashboard card with a line chart of videos shared, switching between loading, chart,
 * empty and error layouts. loadData takes the id of the selected video filter and reuses stats
 * cached in the view model's map for that id, or else observes the view model's fetch, and every
 * result goes through setData. setData maps the network status to one of four visibility methods
 * and, on success, fills in the date range and chart data. A click on the details link opens the
 * detailed stats screen with the current filter, and a click on the empty-state call to action
 * opens the all-teachers group chat.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats.viewholders

import android.annotation.SuppressLint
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
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class SharedVideosStatsViewHolder(
    itemView: View,
    val fragment: Fragment,
    val viewModel: PrincipalDashboardViewModel) :
    RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    fun setVisibility(view: View, visibility: Int){
        view.visibility = visibility
    }



    /**
     * Each of the four state methods sets all nine views, so calling any one of them fully
     * replaces the previous state; here only the progress bar stays visible.
     */
    fun setLoading() {

        setVisibility(itemView.findViewById<ProgressBar>(R.id.progress_bar), View.VISIBLE)
        setVisibility(itemView.findViewById<TextView>(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById<ImageView>(R.id.no_data_image), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.date_range), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById<LineChart>(R.id.line_chart), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.cta), View.GONE)

    }

    /**
     * Chart state: the date range, y-axis caption, chart and details link are shown, and the
     * loading, error and empty-state views are hidden.
     */
    fun setSuccess() {

        setVisibility(itemView.findViewById<ProgressBar>(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById<ImageView>(R.id.no_data_image), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.date_range), View.VISIBLE)

        setVisibility(itemView.findViewById<TextView>(R.id.y_axis), View.VISIBLE)
        setVisibility(itemView.findViewById<LineChart>(R.id.line_chart), View.VISIBLE)

        setVisibility(itemView.findViewById<TextView>(R.id.view_details), View.VISIBLE)
        setVisibility(itemView.findViewById<TextView>(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.cta), View.GONE)

    }

    /**
     * Empty state, used when the stats list is null or empty: the date range stays visible with
     * the no-data image, zero-case text and call to action, while the chart and details link are
     * hidden.
     */
    fun setComplete() {

        setVisibility(itemView.findViewById<ProgressBar>(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.no_data_text), View.GONE)
        setVisibility(itemView.findViewById<ImageView>(R.id.no_data_image), View.VISIBLE)

        setVisibility(itemView.findViewById<TextView>(R.id.date_range), View.VISIBLE)

        setVisibility(itemView.findViewById<TextView>(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById<LineChart>(R.id.line_chart), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.zero_case_text), View.VISIBLE)
        setVisibility(itemView.findViewById<TextView>(R.id.cta), View.VISIBLE)

    }

    /**
     * Error state: only the no-data text is visible, and unlike the empty state the date range is
     * hidden as well.
     */
    fun setError() {

        setVisibility(itemView.findViewById<ProgressBar>(R.id.progress_bar), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.no_data_text), View.VISIBLE)
        setVisibility(itemView.findViewById<ImageView>(R.id.no_data_image), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.date_range), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.y_axis), View.GONE)
        setVisibility(itemView.findViewById<LineChart>(R.id.line_chart), View.GONE)

        setVisibility(itemView.findViewById<TextView>(R.id.view_details), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.zero_case_text), View.GONE)
        setVisibility(itemView.findViewById<TextView>(R.id.cta), View.GONE)

    }

    /**
     * Both ends use the pattern d MMM yyyy and are joined with the word to; how fromDate and
     * toDate are read depends on getFormattedDate.
     */
    private fun setDateRange(data:VideosSharedStatsDto) {

        itemView.findViewById<TextView>(R.id.date_range).text =

            String.format("%s to %s", data.fromDate.getFormattedDate("d MMM yyyy"), data.toDate.getFormattedDate("d MMM yyyy"))

    }

    /**
     * Wraps the entries in one styled data set, attaches it to the chart and then applies chart
     * styling; the index formatter maps each entry's x value back to xAxisLabels, so both lists
     * must keep the same order and length.
     */
    private fun configureLineChatAndSetLineChartData(entryList: ArrayList<Entry>, xAxisLabels: ArrayList<String>) {
        val dataSet = LineDataSet(entryList, "Worksheets Shared")
        dataSet.configureForWorksheetAndVideos()
        val lineData = LineData(dataSet)
        itemView.findViewById<LineChart>(R.id.line_chart).data = lineData
        itemView.findViewById<LineChart>(R.id.line_chart).configureForWorkSheetAndVideo()

        itemView.findViewById<LineChart>(R.id.line_chart).xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
    }

    @SuppressLint("SetTextI18n")
    private fun setChartData(data: VideosSharedStatsDto) {

        itemView.findViewById<TextView>(R.id.y_axis).text = "No. of Videos"

        val entryList = ArrayList<Entry>()
        val xAxisLabels = ArrayList<String>()

        // Each point uses its list index as x, so three items give x values 0, 1 and 2, and label
        // i names point i; the source item is kept as the entry's data object.
        data.data.forEachIndexed { index, it ->
            entryList.add(Entry(index.toFloat(), it.value, it))
            xAxisLabels.add(it.label)
        }

        configureLineChatAndSetLineChartData(entryList, xAxisLabels)
    }

    /**
     * setData is the single path for both cached and fetched results. Data is read only on
     * SUCCESS, where it must be non-null, and any status that falls into the else branch leaves
     * the card as it was.
     */
    fun setData(networkStatus: NetworkStatus, data: VideosSharedStatsDto?){

        when(networkStatus) {
            NetworkStatus.SUCCESS -> {

                // The date range is filled in before the state is chosen, so it is ready for both
                // the chart layout and the empty layout, which both show it.
                setDateRange(data!!)

                if(!data.data.isNullOrEmpty()) {
                    setSuccess()
                    setChartData(data)

                    // A listener is attached only to the link that the chosen state makes visible;
                    // onClick tells them apart by view id.
                    itemView.findViewById<TextView>(R.id.view_details).setOnClickListener(this)
                } else {
                    setComplete()
                    itemView.findViewById<TextView>(R.id.cta).setOnClickListener(this)
                }


            }
            NetworkStatus.ERROR -> {
                setError()
            }
            NetworkStatus.LOADING -> {
                setLoading()
            }
            else -> {

            }
        }
    }

    private fun fetchSharedVideosStats(id: String) {

        // Observation is scoped to the fragment's lifecycle, and every emitted status, including
        // LOADING, is rendered through setData with the result cast to the shared-stats type.
        viewModel.fetchSharedVideosStats(id).observe(fragment) {
            setData(it.networkStatus, it.result as VideosSharedStatsDto?)
        }

    }

    /**
     * Called by the adapter on each bind; a cache hit renders at once without any loading state.
     */
    fun loadData() {

        val filter = viewModel.selectedVideoFilter

        if(filter != null) {

            val id = filter.id

            val data = viewModel.videosSharedByTeachersMap[id] as VideosSharedStatsDto?

            // Use cached stats for this filter when available
            if(data != null) {
                setData(NetworkStatus.SUCCESS, data)
            } else {
                fetchSharedVideosStats(id)
            }

        } else {
            // With no selected filter, the literal string "null" is sent as the id and the cache
            // is not checked.
            fetchSharedVideosStats("null")
        }

    }

    /**
     * Both branches log an analytics event before navigating; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.view_details -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_details_vid_principal.value, null)

                val bundle = Bundle()
                bundle.putInt("fragment", 1)
                // Navigating requires a selected filter; without one nothing is opened.
                val filter = viewModel.selectedVideoFilter ?: return
                bundle.putParcelable("filter", filter)


                fragment.findNavController().navigate(R.id.action_newHomeForPrincipal_to_videoDetailedStatsParentFragment, bundle)

            }

            R.id.cta -> {

                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ask_teachers_zerocase_vid_principal.value, null)

                // The query returns the group directly, so it runs inside the click handler; the
                // stored group must have a non-null group_type_id.
                val group = TenoAppDatabase.buildDatabase().groupsDAO().getGroupByType(GroupType.allTeachers.groupTypeValue)

                val args = Bundle()
                args.putString("groupId", group.groupId)
                args.putInt("type", group.group_type_id!!)
                args.putString("groupName", group.groupName)

                // The same args bundle is set on the object from FragmentEnum.getNewObject for the
                // all-teachers chat window type and is also passed to the navigation call below.
                FragmentEnum.getNewObject(FragmentUtils.getSchoolChatWindowByGroupType(GroupType.allTeachers.groupTypeValue)).arguments = args

                fragment.findNavController().navigate(R.id.action_global_nav_graph_group_chat, args)

            }
        }
    }

    companion object{

        /**
         * Inflates view_videos_shared without attaching it to the parent, because RecyclerView
         * attaches item views itself.
         */
        @JvmStatic
        fun create(parent: ViewGroup, fragment: Fragment, viewModel: PrincipalDashboardViewModel): SharedVideosStatsViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_videos_shared, parent, false)

            return SharedVideosStatsViewHolder(view, fragment, viewModel)

        }

    }

}
