/*
 * Hosts a two-tab pager for the principal's detailed worksheet stats, with one tab for worksheets
 * solved by students and one for worksheets shared by teachers. It reads a starting tab and a
 * FilterDto from its arguments, so it has to be created through newInstance. When the view is
 * created it links the tabs to the pager, sets the adapter, jumps to the requested tab, and only
 * then adds the listener that logs an analytics event for each tab the user selects.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class WorksheetDetailedStatsParentFragment : Fragment() {

    companion object {
        const val KEY_FRAGMENT: String = "fragment"
        const val KEY_FILTER: String = "filter"

        /**
         * These values match the pager positions in getItem, so either one passed to newInstance
         * becomes the tab that is shown first.
         */
        @JvmField
        val WORKSHEET_SOLVED_STATS: Int = 0

        @JvmField
        val WORKSHEET_SHARED_STATS: Int = 1


        /**
         * This is the only place the arguments are set, and onCreate fails if they are absent.
         * Both pages receive the same filter.
         */
        @JvmStatic
        fun newInstance(fragment: Int, filter: FilterDto) = WorksheetDetailedStatsParentFragment().apply {
                val bundle = Bundle()
                bundle.putInt(KEY_FRAGMENT,fragment)
                bundle.putParcelable(KEY_FILTER,filter)
                arguments = bundle
            }
    }

    lateinit var viewModel: WorksheetDetailedStatsViewModel
    var fragment: Int = 0
    lateinit var filter: FilterDto

    private var activity: AppCompatActivity? = null
    /**
     * The activity is kept only when the context is an Activity, and the cast throws if that
     * Activity is not an AppCompatActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context as AppCompatActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProviders.of(this).get(WorksheetDetailedStatsViewModel::class.java)
        // requireArguments throws when no arguments are set, and the !! throws when no filter was
        // stored under KEY_FILTER.
        fragment = requireArguments().getInt(KEY_FRAGMENT)
        filter = requireArguments().getParcelable(KEY_FILTER)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_worksheet_stats_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Linking the tabs before the adapter exists is fine, because the TabLayout picks up the
        // adapter change and builds its tabs from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tl_videos_stats)
            .setupWithViewPager(requireView().findViewById(R.id.vp_videos_stats))

        addViewPagerAdapter()
        // This has to come after addViewPagerAdapter, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        requireView().findViewById<ViewPager>(R.id.vp_videos_stats).currentItem = fragment
        // The listener is added after the starting tab is set, so the first selection logs no
        // analytics event and only later tab changes are tracked.
        addPageChangeListener()
    }

    private fun addViewPagerAdapter() {

        val pager = requireView().findViewById<ViewPager>(R.id.vp_videos_stats)

        // The child fragment manager ties both pages to this fragment's lifecycle. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // off-screen page stays started.
        pager.adapter = object : FragmentStatePagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> WorksheetSolvedDetailedStatsFragment.newInstance(filter)
                    1 -> WorksheetSharedDetailedStatsFragment.newInstance(filter)
                    else -> throw Exception("Unknown Item Type")
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> "Solved By Students"
                    1 -> "Shared By Teacher"
                    else -> ""
                }
            }

            // Keep this count in step with the cases in getItem and getPageTitle. A position of 2
            // or more would reach the throwing branch.
            override fun getCount(): Int {
                return 2
            }
        }
    }

    private fun addPageChangeListener() {

        requireView().findViewById<ViewPager>(R.id.vp_videos_stats).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Positions 0 and 1 each log their own event with no extra properties. Any other
                // position logs nothing.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_students_solved_ws_details_principal.name, null
                        )

                        1 -> AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_teacher_shared_ws_details_principal.name, null
                        )
                    }

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            }
        )
    }
}
