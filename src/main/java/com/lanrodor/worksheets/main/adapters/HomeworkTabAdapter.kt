/*
 * Supplies the two pages of a ViewPager2 homework screen. FragmentStateAdapter calls
 * createFragment as each page is needed: position 0 gives the all-homework fragment, position 1
 * the languages fragment, and any other position falls back to the all-homework fragment.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanrodor.worksheets.main.fragments.homework.HomeworkAllFragment
import com.lanrodor.worksheets.main.fragments.homework.HomeworkLanguagesFragment

class HomeworkTabAdapter(mFragmentActivity: FragmentActivity) :
    FragmentStateAdapter(mFragmentActivity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> HomeworkAllFragment()
            1 -> HomeworkLanguagesFragment()
            else -> HomeworkAllFragment()
        }
    }
}
