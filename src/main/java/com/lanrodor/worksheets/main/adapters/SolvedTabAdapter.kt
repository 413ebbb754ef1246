/*
 * Supplies the two pages of the solved-worksheets tabs. Position 0 builds SolvedAllFragment and
 * position 1 builds SolvedLanguagesFragment, and every call creates a new fragment. The count is
 * fixed at 2, so the SolvedAllFragment fallback is reached only for positions beyond that.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanrodor.worksheets.main.fragments.solved.SolvedAllFragment
import com.lanrodor.worksheets.main.fragments.solved.SolvedLanguagesFragment

class SolvedTabAdapter(mFragmentActivity: FragmentActivity) :
    FragmentStateAdapter(mFragmentActivity) {
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                SolvedAllFragment()
            }
            1 -> {
                SolvedLanguagesFragment()
            }
            else -> {
                SolvedAllFragment()
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

}
