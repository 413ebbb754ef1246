/*
 * Supplies the pages of a difficulty-level ViewPager, where each position maps to a
 * GlobalTopicWiseWorksheetListFragment for the same subject and topic at a fixed level. Each tab
 * title is that level's enum name. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
 * page is resumed.
 */
package com.lanrodor.global.worksheets.explore

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.lanrodor.global.worksheets.common.GlobalWorksheetLevel

/**
 * Global worksheets view pager adapter
 *
 */
class GlobalWorksheetListParentAdapter(
    fm: FragmentManager,
    val subject: String,
    val topic: String
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Positions 0, 1 and 2 give EASY, MEDIUM and HARD. Any other position falls to VERY_EASY,
     * which lies outside the three pages that getCount reports.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> GlobalTopicWiseWorksheetListFragment.newInstance(
                subject = subject,
                topic = topic,
                worksheetLevel = GlobalWorksheetLevel.EASY
            )
            1 -> GlobalTopicWiseWorksheetListFragment.newInstance(
                subject = subject,
                topic = topic,
                worksheetLevel = GlobalWorksheetLevel.MEDIUM
            )
            2 -> GlobalTopicWiseWorksheetListFragment.newInstance(
                subject = subject,
                topic = topic,
                worksheetLevel = GlobalWorksheetLevel.HARD
            )
            else -> GlobalTopicWiseWorksheetListFragment.newInstance(
                subject = subject,
                topic = topic,
                worksheetLevel = GlobalWorksheetLevel.VERY_EASY
            )
        }
    }

    /**
     * Must keep the same position order as getItem so that each tab label matches its page.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> GlobalWorksheetLevel.EASY.name
            1 -> GlobalWorksheetLevel.MEDIUM.name
            2 -> GlobalWorksheetLevel.HARD.name
            else -> GlobalWorksheetLevel.VERY_EASY.name
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
