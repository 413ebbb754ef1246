/*
 * Hosts two tabs of video statistics, one for videos watched by students and one for videos shared
 * by teachers. They sit in a ViewPager linked to a TabLayout. newInstance puts the starting tab
 * index and a FilterDto into the arguments, onCreate reads both back, and each child page fragment
 * is built from that same filter.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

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

class VideoDetailedStatsParentFragment : Fragment() {

    lateinit var viewModel: VideoDetailedStatsViewModel
    /**
     * This is the tab to open first: 0 for watched or 1 for shared, read from KEY_FRAGMENT.
     */
    var fragment: Int = 0
    lateinit var filter: FilterDto
    private var activity: AppCompatActivity? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The cast throws if the host activity is not an AppCompatActivity.
            activity = context as AppCompatActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(VideoDetailedStatsViewModel::class.java)

        fragment = requireArguments().getInt(KEY_FRAGMENT)
        // The !! makes a missing filter argument crash here, so this fragment must be created
        // through newInstance.
        filter = requireArguments().getParcelable(KEY_FILTER)!!

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_videos_stats_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TabLayout>(R.id.tl_videos_stats).setupWithViewPager(requireView()
            .findViewById(R.id.vp_videos_stats))
        // The adapter must be in place before currentItem is set below, because the pager has no
        // pages to select until then.
        addViewPagerAdapter()
        requireView().findViewById<ViewPager>(R.id.vp_videos_stats).currentItem = fragment
        addPageChangeListener()
    }

    private fun addViewPagerAdapter() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.vp_videos_stats)

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed, and the
        // other page stays started.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            // Any position other than 0 or 1 throws, and a getCount of 2 keeps the pager from
            // asking for one.
            override fun getItem(position: Int) = when (position) {
                VIDEO_WATCHED_STATS-> VideoWatchedDetailedStatsFragment.newInstance(filter)
                VIDEO_SHARED_STATS-> VideoSharedDetailedStatsFragment.newInstance(filter)
                else -> throw Exception("Unknown Item Type")
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    VIDEO_WATCHED_STATS-> "Watched By Students"
                    VIDEO_SHARED_STATS-> "Shared By Teacher"
                    else -> ""
                }
            }
        }
    }

    private fun addPageChangeListener() {
        requireView().findViewById<ViewPager>(R.id.vp_videos_stats).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,positionOffsetPixels: Int) {
            }

            // The initial jump to the requested tab does not reach this, since the listener is
            // added only after currentItem is set. Later tab changes each log one analytics event.
            override fun onPageSelected(position: Int) {
                when(position){
                    VIDEO_WATCHED_STATS->   AnalyticsWrapper.trackAnalyticsEvent( CleverTapEvents.tap_students_watched_vid_details_principal.name, null)
                    VIDEO_SHARED_STATS->  AnalyticsWrapper.trackAnalyticsEvent( CleverTapEvents.tap_teacher_shared_vid_details_principal.name, null)
                }
            }



        })
    }

    companion object {
        const val KEY_FILTER: String = "filter"
        const val KEY_FRAGMENT: String = "fragment"
        const val VIDEO_WATCHED_STATS = 0
        const val VIDEO_SHARED_STATS = 1

        /**
         * The tab index and filter go into the arguments Bundle so that they are restored when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(fragment: Int, filter: FilterDto): VideoDetailedStatsParentFragment {
            val args = Bundle()
            args.putInt(KEY_FRAGMENT, fragment)
            args.putParcelable(KEY_FILTER, filter)
            val fragmentWSDetail = VideoDetailedStatsParentFragment()
            fragmentWSDetail.arguments = args
            return fragmentWSDetail
        }
    }
}
