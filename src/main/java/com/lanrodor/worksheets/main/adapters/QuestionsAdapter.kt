/*
 * Builds one BlankFragment page per question for a ViewPager2, passing each page its question data
 * through arguments.
 */
package com.lanrodor.worksheets.main.adapters

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lanrodor.worksheets.main.dto.QuestionsDto
import com.lanrodor.worksheets.main.fragments.common.BlankFragment

class QuestionsAdapter(
    mFragmentActivity: FragmentActivity,
    private val mQuestionsDto: @JvmSuppressWildcards ArrayList<QuestionsDto>,
    private val mWorksheetId: String
) :
    FragmentStateAdapter(mFragmentActivity) {
    override fun getItemCount(): Int {
        return mQuestionsDto.size
    }

    /**
     * Arguments are set before the fragment is returned, so the fragment can read them when it is
     * recreated after a configuration change or process death.
     */
    override fun createFragment(position: Int): Fragment {
        val mBlankFragment = BlankFragment()
        val bundle = Bundle()
        // The receiving fragment must read these exact keys: "question", "position", "worksheetId"
        // and "id".
        bundle.putString("question", mQuestionsDto[position].mQuestionText)
        // The position is zero-based, matching the pager index.
        bundle.putInt("position", position)
        bundle.putString("worksheetId", mWorksheetId)
        bundle.putString("id", mQuestionsDto[position].mQuestionId)
        mBlankFragment.arguments = bundle
        return mBlankFragment
    }
}
