/*
 * Shows a student's exams in a ViewPager2 paired with a TabLayout, and picks where the student
 * details come from based on the logged-in role. For teacher, school and parent, the student id,
 * enrollment id, class name and student name are read from the fragment arguments. For a student,
 * they are fetched through ReportCardViewModel while a loading dialog is shown. Either way,
 * onLoadApiWithAdapter receives the four values, installs the pager adapter, adds the tabs and
 * links pager and tabs in both directions.
 */
package com.lanrodor.reportcard.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentExamSelectionBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.adapter.ExamSelectionViewPagerAdaper

class ExamSelectionFragment : Fragment(), TabLayout.OnTabSelectedListener {
    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var examSelectionBinding: FragmentExamSelectionBinding
    lateinit var mReportCardViewModel: ReportCardViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        examSelectionBinding = FragmentExamSelectionBinding.inflate(LayoutInflater.from(context))
        // Scoped to this fragment, so the view model lives as long as the fragment rather than its
        // activity.
        mReportCardViewModel = ViewModelProvider(this)[ReportCardViewModel::class.java]
        return examSelectionBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val role = UserManager.getInstance().type
        // These three roles take student details from the arguments, and each value is null if its
        // key is absent; a role matched neither here nor below loads nothing and leaves the pager
        // without an adapter.
        if ((role == RoleType.teacher.role || role == RoleType.school.role) || role == RoleType.parent.role) {
            val studentId = arguments?.getString(ReportCardConstants.STUDENT_ID)
            val enrollmentId = arguments?.getString(ReportCardConstants.ENROLLMENT_ID)
            val className = arguments?.getString(ReportCardConstants.CLASS_NAME)
            val studentName = arguments?.getString(ReportCardConstants.STUDENT_NAME)
            onLoadApiWithAdapter(
                mStudentId = studentId,
                mEnrollmentId = enrollmentId,
                mClassName = className,
                mStudentName = studentName
            )
        } else if (role == RoleType.student.role) {
            AlertUtil.showLoadingDialog(
                requireContext(),
                requireContext().resources.getString(R.string.str_please_wait)
            )
            // Observed with the view lifecycle so callbacks stop once the view is destroyed; the
            // loading dialog is hidden on every emission, including the failure case.
            mReportCardViewModel.getClassAndStudentDetails().observe(viewLifecycleOwner) {
                AlertUtil.hideLoadingDialog()
                // A null uuid or enrollmentId is not rejected here, because null?.isEmpty() ==
                // true is false; only a null result, an empty class name or an empty-string id
                // leaves the screen.
                if (it == null || it.className.isEmpty() || (it.uuid?.isEmpty() == true
                            || it.enrollmentId?.isEmpty() == true)
                ) {
                    findNavController().navigateUp()
                    // The error string is formatted with "your" as its single argument.
                    Toast.makeText(
                        requireContext(),
                        requireContext().resources.getString(
                            R.string.text_error_enrollment_id,
                            "your"
                        ),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    return@observe
                }
                val loggedInPersonName = it.studentName
                onLoadApiWithAdapter(
                    mStudentId = it.uuid,
                    mEnrollmentId = it.enrollmentId,
                    mClassName = it.className,
                    mStudentName = loggedInPersonName
                )
            }
        }
    }

    /**
     * Parameters are nullable because the argument path can supply missing values, and they reach
     * the adapter unchecked.
     */
    private fun onLoadApiWithAdapter(
        mStudentId: String?,
        mEnrollmentId: String?,
        mClassName: String?,
        mStudentName: String?
    ) {
        examSelectionBinding.examselectionViewPager.apply {
            this.adapter = ExamSelectionViewPagerAdaper(
                this@ExamSelectionFragment,
                mStudentId,
                mEnrollmentId,
                mClassName,
                mStudentName
            )
        }

        // The first tab is always the admin-created tests; the second depends on role, so teachers
        // and schools see tests they created while parents and students see tests created by a
        // teacher.
        examSelectionBinding.examSelectionTabLayout.addTab(
            examSelectionBinding.examSelectionTabLayout.newTab().setText(R.string.test_created_by_admin_lbl)
        )

        val role = UserManager.getInstance().type
        if (role == RoleType.teacher.role || role == RoleType.school.role) {
            examSelectionBinding.examSelectionTabLayout.addTab(
                examSelectionBinding.examSelectionTabLayout.newTab().setText(R.string.test_created_by_you_lbl)
            )
        } else if (role == RoleType.parent.role || role == RoleType.student.role) {
            examSelectionBinding.examSelectionTabLayout.addTab(
                examSelectionBinding.examSelectionTabLayout.newTab()
                    .setText(R.string.text_label_test_created_by_teacher)
            )
        }

        // Swipes select the matching tab and the tab listener below moves the pager, keeping both
        // in step; reselecting the current tab reports a reselection, and setting the same item
        // fires no page change, so the pair does not loop.
        examSelectionBinding.examselectionViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                examSelectionBinding.examSelectionTabLayout.selectTab(
                    examSelectionBinding.examSelectionTabLayout.getTabAt(
                        position
                    )
                )
            }
        })

        examSelectionBinding.examSelectionTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions follow the order tabs were added, so position 0 is the admin page
                // and 1 the role-specific page.
                examSelectionBinding.examselectionViewPager.setCurrentItem(tab!!.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
