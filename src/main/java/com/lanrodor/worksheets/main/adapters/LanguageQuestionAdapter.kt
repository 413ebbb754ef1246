/*
 * Gives a ViewPager2 one question page per WorksheetAttemptDto, so the page count always equals
 * the list size. Each page is a new BlankLanguageFragment whose arguments Bundle carries the
 * question id, the question text, its page position and the worksheet id. The fragment receives
 * its data only through the "id", "question", "position" and "worksheetId" keys.
 */
package com.lanrodor.worksheets.main.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.fragments.common.BlankLanguageFragment

class LanguageQuestionAdapter(
    mFragmentActivity: FragmentActivity,
    private var mWorksheetAttemptDto: List<WorksheetAttemptDto>,
    private var mWorksheetId: String
) :
    FragmentStateAdapter(mFragmentActivity) {
    override fun getItemCount(): Int = mWorksheetAttemptDto.size

    override fun createFragment(position: Int): Fragment {
        val mFragment: Fragment = BlankLanguageFragment()
        val mBundle: Bundle = Bundle()
        // Renaming any of these keys means changing them wherever BlankLanguageFragment reads its
        // arguments. For example, page 2 gets position 2 together with the id and text of the
        // third list entry.
        mBundle.putString("id", mWorksheetAttemptDto.get(position).mQuestionId)
        mBundle.putString("question", mWorksheetAttemptDto.get(position).mQuestionText)
        mBundle.putInt("position", position)
        mBundle.putString("worksheetId", mWorksheetId)
        mFragment.arguments = mBundle
        return mFragment
    }
}
