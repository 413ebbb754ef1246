/*
 * A RecyclerView view holder for the dashboard's video stats segment, built through create. On
 * bind it sets the title, observes the view model's video preset request and registers itself as
 * the tab listener. The observer switches what is shown: loading hides both the filter row and the
 * pager, complete or error shows only the pager, and success shows both after building the
 * horizontal filter list. A chosen filter is stored on the shared view model as
 * selectedVideoFilter before the pager adapter is refreshed. Tab taps are sent to analytics only
 * after tab 0 has once been left.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.videostats.adapters.VideosStatsRecyclerAdapter
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * The fragment must already be attached to an AppCompatActivity, or the cast in the superclass
 * call throws.
 */
class VideoStatsSegment private constructor(itemView: View, var fragment: Fragment, viewModel: PrincipalDashboardViewModel) : PrincipalBaseSegmentViewHolder(itemView, fragment.activity as AppCompatActivity, viewModel), TabLayout.OnTabSelectedListener {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, fragment: Fragment, viewModel: PrincipalDashboardViewModel): VideoStatsSegment {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView attaches the holder's view itself.
            val view = inflater.inflate(R.layout.segment_video_stats, parent, false)
            return VideoStatsSegment(view, fragment, viewModel)
        }
    }
    // Tab analytics are only tracked once the first tab has been left
    private var isFirstTime: Boolean = true

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        setSegmentTitle(segmentDTO)
        fetchFilters()
        itemView.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(this)
    }

    private fun setCustomViewPagerAdapter() {

        // Each call builds a new adapter, replacing whatever the pager held before.
        itemView.findViewById<ViewPager2>(R.id.view_pager).adapter = VideosStatsRecyclerAdapter(fragment,viewModel)

        // The mediator labels tabs by position, and only positions 0 and 1 get text.
        TabLayoutMediator(itemView.findViewById<TabLayout>(R.id.tab_layout), itemView.findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            if (position == 0) {
                tab.text = "Watched By Students"
            } else if (position == 1) {
                tab.text = "Shared By Teachers"
            }
        }.attach()
    }

    /**
     * The filter is kept on the view model even when the pager has no adapter yet, so it is still
     * there for a later adapter.
     */
    fun setFilter(filter: FilterDto) {
        viewModel.selectedVideoFilter = filter
        val adapter = itemView.findViewById<ViewPager2>(R.id.view_pager).adapter
        if (adapter != null) {
            adapter as VideosStatsRecyclerAdapter
            adapter.notifyDataSetChanged()
        }
    }

    private fun setCustomAdapter(data: ArrayList<FilterDto>) {
        itemView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // The tap callback logs the filter id under the time filter event and then applies it.
        itemView.findViewById<RecyclerView>(R.id.recycler_view).adapter = FilterAdapter(fragment.activity as AppCompatActivity, data) {
               val map = HashMap<String, Any>()
               map["Feature"] = "Videos"
               map["Filter Values"] = it.id
               AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value, map)
               setFilter(it)
        }
        // Applies the first preselected filter without logging analytics, and if no entry is
        // selected, selectedVideoFilter keeps its earlier value.
        data.firstOrNull { it.isSelected }?.let {
            setFilter(it)
        }
    }

    private fun fetchFilters() {
        // The observer is bound to the fragment's lifecycle, so it stops when the fragment stops.
        viewModel.fetchVideoPresets().observe(fragment, Observer { result ->
            when (result.networkStatus) {
                NetworkStatus.LOADING -> {
                    setVisibility(itemView.findViewById<RecyclerView>(R.id.recycler_view), View.GONE)
                    setVisibility(itemView.findViewById<ViewPager2>(R.id.view_pager), View.GONE)
                }
                // On complete or error the filter row stays hidden, but the pager is still shown
                // and given a fresh adapter.
                NetworkStatus.COMPLETE, NetworkStatus.ERROR -> {
                    setVisibility(itemView.findViewById<RecyclerView>(R.id.recycler_view), View.GONE)
                    setVisibility(itemView.findViewById<ViewPager2>(R.id.view_pager), View.VISIBLE)
                    setCustomViewPagerAdapter()
                }
                NetworkStatus.SUCCESS -> {
                    setVisibility(itemView.findViewById<RecyclerView>(R.id.recycler_view), View.VISIBLE)
                    // A SUCCESS result is assumed to carry data, and a null here throws. The
                    // filters are set before the pager adapter is rebuilt, so the preselected
                    // filter is already on the view model when the new adapter is created.
                    setCustomAdapter(result.result!!)
                    setVisibility(itemView.findViewById<ViewPager2>(R.id.view_pager), View.VISIBLE)
                    setCustomViewPagerAdapter()
                }
                else -> {}
            }
        })
    }

    private fun setSegmentTitle(segmentDTO: SegmentDTO) {
        itemView.findViewById<TextView>(R.id.title).text = segmentDTO.displayName
    }

    private fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * The flag flips only when tab 0 loses selection. For example, on the first move from tab 0 to
     * tab 1, the unselect of tab 0 arrives before the select of tab 1, so that select is already
     * logged.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (isFirstTime) {
            if (tab!!.position == 0) {
                isFirstTime = false
            }
        }
    }

    /**
     * Position 0 logs the students-watched event and position 1 logs the teacher-shared event, and
     * other positions log nothing.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if(!isFirstTime) {
            when (tab!!.position) {
                0 -> { AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_students_watched_vid_principal.value, null) }
                1 -> { AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_teacher_shared_vid_principal.value, null) }
            }
        }
    }
}
