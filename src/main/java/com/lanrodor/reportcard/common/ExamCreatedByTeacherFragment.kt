/*
 * Lists the exams created by teachers for one class, for a given student and enrollment. A create
 * button is shown only to teacher and school roles. The constructor values go into the arguments
 * in init and are read back in onCreate, so they survive recreation. onViewCreated sets the
 * button's visibility, shows a loading dialog and starts observing examsList on a
 * ReportCardViewModel shared at activity scope. Only after that does it call getExams. Each list
 * that arrives rebuilds the adapter or shows the no-exam views, and it hides the dialog in both
 * cases.
 */
package com.lanrodor.reportcard.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentExamCreatedByTeacherBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.adapter.ExamSelectionAdapter
import com.lanrodor.reportcard.entities.ExamCreatedBy

class ExamCreatedByTeacherFragment(private var mStudentId: String?,
                                   private var mEnrollmentId: String?,
                                   private var mClassName: String?,
                                   private var mStudentName: String?) : Fragment() {
    /**
     * The system makes the fragment again through this constructor, when the device is turned or the
     * process restored; the values come back from the arguments.
     */
    constructor() : this(null, null, null, null)

    init {
        // Packs the constructor values so that onCreate can restore them. With the no-argument
        // constructor the nulls written here are replaced by the restored arguments.
        arguments = bundleOf(ReportCardConstants.STUDENT_ID to mStudentId, ReportCardConstants.ENROLLMENT_ID to mEnrollmentId,
                ReportCardConstants.CLASS_NAME to mClassName, ReportCardConstants.STUDENT_NAME to mStudentName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init always sets the arguments, so requireArguments does not throw here. Each field is
        // overwritten with its stored value, which may be null.
        requireArguments().apply {
            mStudentId = getString(ReportCardConstants.STUDENT_ID)
            mEnrollmentId = getString(ReportCardConstants.ENROLLMENT_ID)
            mClassName = getString(ReportCardConstants.CLASS_NAME)
            mStudentName = getString(ReportCardConstants.STUDENT_NAME)
        }
    }
    /**
     * activityViewModels gives one instance shared with the other fragments of the host activity.
     * examsList may therefore already hold a value, which is delivered as soon as the observer is
     * added.
     */
    private val mReportCardViewModel: ReportCardViewModel by activityViewModels()
    lateinit var mExamFragmentBinding: FragmentExamCreatedByTeacherBinding
    var examSelectionAdapter: ExamSelectionAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        mExamFragmentBinding = FragmentExamCreatedByTeacherBinding.inflate(LayoutInflater.from(context))
        return mExamFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val role = UserManager.getInstance().type

        //for create exam button
        if ((role == RoleType.teacher.role || role == RoleType.school.role)) {
            // A role outside these four leaves the button with its layout visibility.
            mExamFragmentBinding.teacherExamCreatBtn.visibility = View.VISIBLE
        } else if ((role == RoleType.parent.role || role == RoleType.student.role)) {
            mExamFragmentBinding.teacherExamCreatBtn.visibility = View.GONE
        }

        AlertUtil.showLoadingDialog(context, requireContext().resources.getString(R.string.str_please_wait))
        // With a non-empty list, the loading dialog is hidden after the adapter is set. An empty
        // list hides it and shows the no-exam views.
        mReportCardViewModel.examsList.observe(viewLifecycleOwner, {
            if (it.size > 0) {
                setNoExamTextsVisibility(View.GONE)
                mExamFragmentBinding.teacherExamSelectionTitle.visibility = View.VISIBLE
                UserManager.getInstance().userId
                // Passes true where the admin list passes false, together with the same student,
                // enrollment, class and name values.
                examSelectionAdapter = ExamSelectionAdapter(mStudentId, mEnrollmentId, mClassName, mStudentName,true, this, it)
                mExamFragmentBinding.teacherExamRecyclerView.adapter = examSelectionAdapter
                AlertUtil.hideLoadingDialog()
            } else {
                mExamFragmentBinding.teacherExamSelectionTitle.visibility = View.GONE
                setNoExamTextsVisibility(View.VISIBLE)
                AlertUtil.hideLoadingDialog()
            }
        })

        // Called after the observer is registered, so any value this call posts to examsList
        // reaches the handler above. The limit argument is 100.
        mReportCardViewModel.getExams(ExamCreatedBy.TEACHER.name, "exam_name", mClassName, 100)
        mExamFragmentBinding.teacherExamCreatBtn.setOnClickListener {
            // navigate throws IllegalArgumentException if the current destination of this
            // fragment's NavController has no such action.
            findNavController().navigate(R.id.action_examSelectionFragment_to_createNewExamFragment)
        }
    }

    /**
     * Toggles the message, title and icon together. For parents and students, the message becomes
     * the no-exam string formatted with "teacher".
     */
    private fun setNoExamTextsVisibility(visibility: Int) {
        mExamFragmentBinding.apply {
            this.teacherExamNoTestFountMsg.visibility = visibility
            this.teacherExamNoTestFountTitle.visibility = visibility
            this.teacherExamIcon.visibility = visibility
            val role = UserManager.getInstance().type
            if (role == RoleType.parent.role || role == RoleType.student.role) {
                this.teacherExamNoTestFountMsg.text = requireContext().resources.getString(R.string.str_no_exam_parent, "teacher")
            }
        }
    }
}
