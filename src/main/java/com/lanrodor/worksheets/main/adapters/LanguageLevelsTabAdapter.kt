/*
 * Supplies three ViewPager2 pages, one per language difficulty, each built through newInstance
 * with the same subject and topic. Position 1 gives medium, position 2 gives hard, and position 0
 * or any other value falls through to easy.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanrodor.worksheets.main.fragments.worksheets.EasyLanguageLevelFragment
import com.lanrodor.worksheets.main.fragments.worksheets.HardLanguageLevelFragment
import com.lanrodor.worksheets.main.fragments.worksheets.MediumLanguageLevelFragment

class LanguageLevelsTabAdapter(
    mFragmentActivity: FragmentActivity,
    private var mSubject: String,
    private var mTopic: String
) :
    FragmentStateAdapter(mFragmentActivity) {
    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        // Each call builds a new fragment. The subject and topic are read from this adapter's
        // fields every time, so changing them affects only pages created afterwards.
        return when (position) {
            1 -> MediumLanguageLevelFragment.newInstance(mSubject, mTopic)
            2 -> HardLanguageLevelFragment.newInstance(mSubject, mTopic)
            else -> EasyLanguageLevelFragment.newInstance(mSubject, mTopic)
        }
    }
}
