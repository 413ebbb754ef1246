/*
 * Backs a two-page pager where page 0 shows exams created by an admin and every other position
 * shows those created by a teacher. Both pages receive the same four student identifiers.
 */
package com.lanrodor.reportcard.common.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lanrodor.reportcard.common.ExamCreatedByAdminFragment
import com.lanrodor.reportcard.common.ExamCreatedByTeacherFragment

class ExamSelectionViewPagerAdaper(
        fm: Fragment,
        var mStudentId: String?,
        var mEnrollmentId: String?,
        var mClassName: String?,
        var mStudentName: String?
) : FragmentStateAdapter(fm) {
    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Any position other than 0, including an out-of-range one, falls through to the teacher
     * fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position == 0) {
            true -> {
                ExamCreatedByAdminFragment(mStudentId, mEnrollmentId, mClassName, mStudentName)
            }
            else -> {
                ExamCreatedByTeacherFragment(mStudentId, mEnrollmentId, mClassName, mStudentName)
            }
        }
    }
}
