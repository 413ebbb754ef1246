/*
 * Supplies a view pager with two tabs, attempted and missed exam results, and their localized
 * titles. Each tab is a result list fragment created for its exam state. Positions other than 0
 * and 1 throw in getItem and get a null title.
 */
package com.lanrodor.prime.ait.leaderboard.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.pelvovik.teno.R
import com.lanrodor.prime.ait.leaderboard.AitResultListFragment

class AitResultsPagerAdapter(
    fm: FragmentManager, private val context: Context
) : FragmentStatePagerAdapter(fm) {

    companion object {
        private const val ATTEMPTED_TAB_INDEX: Int = 0
        private const val MISSED_TAB_INDEX: Int = 1
    }

    override fun getCount(): Int = 2

    /**
     * Builds a new fragment on each call; the state pager adapter keeps and restores the instances
     * it has created.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            ATTEMPTED_TAB_INDEX -> {
                AitResultListFragment.newInstance(AitResultListFragment.ExamState.ATTEMPTED)
            }
            MISSED_TAB_INDEX -> {
                AitResultListFragment.newInstance(AitResultListFragment.ExamState.MISSED)
            }
            else -> throw IllegalArgumentException("invalid position: $position")
        }
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged recreate both tabs' fragments instead of keeping
     * the current ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            ATTEMPTED_TAB_INDEX -> {
                context.resources.getString(R.string.title_tab_results_attempted)
            }
            MISSED_TAB_INDEX -> {
                context.resources.getString(R.string.title_tab_results_missed)
            }
            else -> null
        }
    }
}
