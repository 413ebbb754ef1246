/*
 * Shows the principal dashboard's worksheet statistics segment: a title, a horizontal row of
 * filter presets and a two-page pager with tabs. Binding sets the title, subscribes to the
 * worksheet presets from the view model and attaches the tab listener. The status of each preset
 * update decides which of the filter row and pager are shown; on success, complete and error the
 * pager and its tab mediator are built again. Choosing a filter stores it on the shared view model
 * and refreshes the pager pages, and later tab switches are sent to analytics.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.worksheetstats.adapters.WorksheetsStatsRecyclerAdapter
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.segment_worksheet_stats.view.*

import java.util.ArrayList
import java.util.HashMap

class WorksheetStatsSegment private constructor(
    itemView: View,
    var fragment: Fragment,
    viewModel: PrincipalDashboardViewModel
) :
    PrincipalBaseSegmentViewHolder(itemView, fragment.activity as AppCompatActivity, viewModel),
    TabLayout.OnTabSelectedListener {
    /**
     * Stays true until tab 0 is unselected for the first time; while it is true, onTabSelected
     * logs nothing.
     */
    private var isFirstTime = true


    companion object {
        // Constructor-like method in Kotlin
        @JvmStatic
        fun create(
            parent: ViewGroup, fragment: Fragment,
            viewModel: PrincipalDashboardViewModel,
        ): WorksheetStatsSegment {
            // attachToRoot is false because the RecyclerView adds the item view to the parent
            // itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_worksheet_stats, parent, false)
            return WorksheetStatsSegment(itemView, fragment, viewModel)
        }
    }

    private fun setSegmentTitle(segmentDTO: SegmentDTO) {
        itemView.findViewById<TextView>(R.id.title).text = segmentDTO.displayName
    }

    private fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    fun setFilter(filter: FilterDto) {
        // The pages are not handed the filter directly; it is kept on the shared view model, and
        // notifyDataSetChanged makes the pager adapter rebind both pages, which calls loadData
        // again.
        viewModel.selectedWorksheetFilter = filter
        // The adapter is null until setCustomViewPagerAdapter has run. On the first success,
        // setCustomAdapter calls this before the pager adapter exists, so only the view model is
        // updated.
        itemView.findViewById<ViewPager2>(R.id.view_pager).adapter?.let {
            (it as WorksheetsStatsRecyclerAdapter).notifyDataSetChanged()
        }
    }

    /**
     * A tap on a filter logs an analytics event carrying the filter id and then applies it through
     * setFilter.
     */
    private fun setCustomAdapter(data: ArrayList<FilterDto>) {
        itemView.recycler_view.layoutManager =
            LinearLayoutManager(activity as Context, LinearLayoutManager.HORIZONTAL, false)
        itemView.recycler_view.adapter =
            FilterAdapter(fragment.activity as AppCompatActivity, data) { filter ->
                val params = HashMap<String, Any?>()
                params["Feature"] = "Worksheets"
                params["Filter Values"] = filter.id
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_time_filters_principal.value,
                    params
                )
                setFilter(filter)
            }
        // Applies the first preset marked selected without an analytics event; with an empty list
        // or none selected, selectedWorksheetFilter keeps its previous value.
        data.firstOrNull { it.isSelected }?.let { setFilter(it) }


    }

    private fun setCustomViewPagerAdapter() {

        itemView.view_pager.adapter = WorksheetsStatsRecyclerAdapter(fragment, viewModel)
        // Maps tab positions to pager pages; only positions 0 and 1 occur because the adapter
        // reports two pages.
        TabLayoutMediator(itemView.tab_layout, itemView.view_pager) { tab, position ->
            if (position == 0) {
                tab.text = "Solved By Students"

            } else if (position == 1) {
                tab.text = "Shared By Teachers"

            }
        }.attach()

    }

    private fun fetchFilters() {
        // The fragment is the lifecycle owner, so updates stop reaching this holder once the
        // fragment is destroyed.
        viewModel.fetchWorksheetPresets().observe(fragment) {

            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    setVisibility(itemView.recycler_view, View.VISIBLE)
                    // A successful result is assumed non-null; a null result throws here.
                    setCustomAdapter(it.result!!)
                    setVisibility(itemView.view_pager, View.VISIBLE)

                    // Runs after setCustomAdapter, so the preselected filter is already on the
                    // view model when the new pages bind.
                    setCustomViewPagerAdapter()
                }
                NetworkStatus.LOADING -> {
                    setVisibility(itemView.recycler_view, View.GONE)
                    setVisibility(itemView.view_pager, View.GONE)
                }
                // Without presets, the filter row stays hidden and the pager is still shown with
                // whatever filter the view model already holds.
                NetworkStatus.COMPLETE -> {
                    setVisibility(itemView.recycler_view, View.GONE)
                    setVisibility(itemView.view_pager, View.VISIBLE)

                    setCustomViewPagerAdapter()
                }
                // Handled the same way as complete, so the statistics pages are still shown when
                // the presets fail.
                NetworkStatus.ERROR -> {
                    setVisibility(itemView.recycler_view, View.GONE)
                    setVisibility(itemView.view_pager, View.VISIBLE)

                    setCustomViewPagerAdapter()
                }
                else -> {}
            }


        }

    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        setSegmentTitle(segmentDTO)
        fetchFilters()
        itemView.tab_layout.addOnTabSelectedListener(this)

    }

    /**
     * Position 0 logs the solved-worksheets event and position 1 the shared-worksheets event; any
     * other position logs nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (!isFirstTime) {
            when (tab!!.position) {
                0 -> {
                    AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_students_solved_ws_principal.value,
                        null
                    )
                }
                1 -> {
                    AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_teacher_shared_ws_principal.value,
                        null
                    )
                }
            }
        }
    }

    /**
     * Only unselecting tab 0 ends the first-time phase; unselecting any other tab leaves logging
     * off.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (this.isFirstTime){
            if (tab!!.position == 0){
                isFirstTime = false
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
