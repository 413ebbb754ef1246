/*
 * Lists the exams created by the admin for one class, on behalf of a given student and enrollment.
 * The constructor values are packed into the arguments in init, and onCreate reads them back into
 * the fields, so they survive the system recreating the fragment. onViewCreated gets a
 * fragment-scoped ReportCardViewModel and works out whether the user is a student or a parent. It
 * then shows a loading dialog and observes the LiveData returned by getExamsCreatedByAdmin. A
 * non-empty list builds an ExamSelectionAdapter for the recycler view, and an empty one shows the
 * no-exam views.
 */
package com.lanrodor.reportcard.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentExamCreatedByAdminBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.adapter.ExamSelectionAdapter

class ExamCreatedByAdminFragment(
    private var mStudentId: String?,
    private var mEnrollmentId: String?,
    private var mClassName: String?,
    private var mStudentName: String?,
) : Fragment() {
    /**
     * The system makes the fragment again through this constructor, when the device is turned or the
     * process restored; the values come back from the arguments.
     */
    constructor() : this(null, null, null, null)

    init {
        // Runs for both constructors. With the no-argument one it writes nulls, which the restored
        // arguments then replace, as the constructor comment says.
        arguments = bundleOf(ReportCardConstants.STUDENT_ID to mStudentId, ReportCardConstants.ENROLLMENT_ID to mEnrollmentId,
                ReportCardConstants.CLASS_NAME to mClassName, ReportCardConstants.STUDENT_NAME to mStudentName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws on null arguments, but init always sets them. On first creation
        // the values read back equal the constructor values.
        requireArguments().apply {
            mStudentId = getString(ReportCardConstants.STUDENT_ID)
            mEnrollmentId = getString(ReportCardConstants.ENROLLMENT_ID)
            mClassName = getString(ReportCardConstants.CLASS_NAME)
            mStudentName = getString(ReportCardConstants.STUDENT_NAME)
        }
    }
    /**
     * Scoped to this fragment, unlike the teacher fragment's activity-scoped model. It is assigned
     * only in onViewCreated, so it must not be used before then.
     */
    lateinit var mReportCardViewModel: ReportCardViewModel
    var examSelectionAdapter: ExamSelectionAdapter? = null
    lateinit var mExamFragmentBinding: FragmentExamCreatedByAdminBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mExamFragmentBinding = FragmentExamCreatedByAdminBinding.inflate(LayoutInflater.from(context))
        return mExamFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mReportCardViewModel = ViewModelProvider(this).get(ReportCardViewModel::class.java)
        val role = UserManager.getInstance().type
        // This is true only when the role is parent or student; teacher, school and any other role
        // give false. The result is passed on to the view model query.
        val isUserStudentOrParent = role != RoleType.teacher.role && role != RoleType.school.role &&
                (role == RoleType.parent.role || role == RoleType.student.role)

        AlertUtil.showLoadingDialog(context, requireContext().resources.getString(R.string.str_please_wait))
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. Each
        // emission builds a new adapter from the full list, passing false where the teacher list
        // passes true.
        mReportCardViewModel.getExamsCreatedByAdmin(mClassName, isUserStudentOrParent).observe(viewLifecycleOwner, {
            if (it.size > 0) {
                setNoExamTextsVisibility(View.GONE)
                mExamFragmentBinding.adminExamSelectionTitle.visibility = View.VISIBLE
                examSelectionAdapter = ExamSelectionAdapter(mStudentId, mEnrollmentId, mClassName, mStudentName, false, this, it)
                mExamFragmentBinding.adminExamRecyclerView.adapter = examSelectionAdapter
            } else {
                mExamFragmentBinding.adminExamSelectionTitle.visibility = View.GONE
                setNoExamTextsVisibility(View.VISIBLE)
            }
        })
    }

    /**
     * Shows or hides the title, message and icon together. For parents and students, the message
     * is also replaced with the no-exam string formatted with "admin".
     */
    private fun setNoExamTextsVisibility(visibility: Int) {
        mExamFragmentBinding.adminExamNoTestFoundTitle.visibility = visibility
        mExamFragmentBinding.adminExamNoTestFountMsg.visibility = visibility
        mExamFragmentBinding.adminExamIcon.visibility = visibility
        val role = UserManager.getInstance().type
        if (role == RoleType.parent.role || role == RoleType.student.role) {
            mExamFragmentBinding.adminExamNoTestFountMsg.text = requireContext().resources.getString(R.string.str_no_exam_parent, "admin")
        }
    }
}
