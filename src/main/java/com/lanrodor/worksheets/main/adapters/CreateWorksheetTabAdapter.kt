/*
 * Gives ViewPager2 three pages, and each of them is a new HomeworkLanguagesFragment.
 */
package com.lanrodor.worksheets.main.adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lanrodor.worksheets.main.fragments.homework.HomeworkAllFragment
import com.lanrodor.worksheets.main.fragments.homework.HomeworkLanguagesFragment

class CreateWorksheetTabAdapter(mFragmentActivity: FragmentActivity, private val mBundle: Bundle)
    : FragmentStateAdapter(mFragmentActivity) {

    /**
     * A fixed count of three pages.
     */
    override fun getItemCount(): Int = 3

    /**
     * FragmentStateAdapter asks for a fragment per position and keeps its state itself, so each
     * call returns a new instance.
     */
    override fun createFragment(position: Int): Fragment =
            when (position) {
                0, 1, 2 -> HomeworkLanguagesFragment()
                else -> HomeworkAllFragment()
            }
}
