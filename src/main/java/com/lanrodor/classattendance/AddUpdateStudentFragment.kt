/*
 * Lets a user add a student to a class or view, edit and delete an existing one, with the mode
 * chosen by whether the navigation argument studentUUID is null. onViewCreated sets up the screen
 * for that mode and, in edit mode, fetchStudentDetails loads the student through the view model
 * and fills the form. The single onClick handler routes three buttons: it opens the attendance
 * history, shows a delete confirmation dialog, or checks the form and then sends an update or a
 * new record. Every server call returns LiveData that is observed here, and a responseCode equal
 * to "success" (any letter case) counts as success. All methods share the binding set in
 * onCreateView, the injected view model and the navigation args.
 */
package com.lanrodor.classattendance

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentAddUpdateStudentBinding
import com.lanrodor.classattendance.Dto.DeleteStudentDetails
import com.lanrodor.classattendance.Dto.StudentAttendanceStatus
import com.lanrodor.classattendance.Dto.UpdateStudentDetails
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.entities.StudentDataDto
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * The fragment is its own click listener, so one onClick serves all three buttons and tells them
 * apart by view id.
 */
class AddUpdateStudentFragment : DaggerFragment(), View.OnClickListener {

    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory
    /**
     * This is assigned in onCreateView. Every method below reads the form through it, so it must
     * not be touched before the view is created.
     */
    lateinit var fragmentBinding: FragmentAddUpdateStudentBinding

    /**
     * Dagger injects this when the fragment attaches. The fetch, delete, update and add calls all
     * go through it.
     */
    @Inject
    lateinit var viewModel: ClassAttendanceViewModel
    /**
     * This holds className and studentUUID. A null studentUUID means add mode, and every branch
     * below that needs an existing student checks for it.
     */
    val args: AddUpdateStudentFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated layout's root becomes the fragment's view, and the binding keeps references
        // to its child views for the rest of the class.
        fragmentBinding = FragmentAddUpdateStudentBinding.inflate(LayoutInflater.from(requireContext()))
        return fragmentBinding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The class name from the args is formatted into the header string resource.
        fragmentBinding.studentSelectedClass.text = resources.getString(
            R.string.str_att_selected_class,
            args.className
        )

        // In add mode there is no attendance to show and nothing to delete, so those views are
        // hidden and the update button is relabelled as save.
        if (args.studentUUID == null) {
            fragmentBinding.attendanceDaysLayout.visibility = View.GONE
            fragmentBinding.btnDeleteStudent.visibility = View.GONE
            fragmentBinding.btnUpdateStudentDetails.text = resources.getText(R.string.save)
        }
        fragmentBinding.btnViewStudentDetails.setOnClickListener(this)
        fragmentBinding.btnDeleteStudent.setOnClickListener(this)
        fragmentBinding.btnUpdateStudentDetails.setOnClickListener(this)
        // In add mode this call returns without doing anything, so the form starts empty.
        fetchStudentDetails()
    }

    private fun fetchStudentDetails() {
        if (args.studentUUID != null) {
            // The loading dialog is shown before the request. The observer hides it first,
            // whatever the result.
            AlertUtil.showLoadingDialog(
                requireContext(),
                resources.getString(R.string.str_please_wait)
            )
            // The observer is tied to viewLifecycleOwner, so it stops receiving results once the
            // fragment's view is destroyed.
            viewModel.fetchStudentDetails(
                args.className,
                args.studentUUID!!,
                startDate = "",
                endDate = ""
            ).observe(
                viewLifecycleOwner,
                {
                    AlertUtil.hideLoadingDialog()
                    // A null result and a result without studentData both fall through to the
                    // server error toast below.
                    if (it != null) {
                        if (it.studentData != null) {
                            val attendanceDaysString = resources.getString(
                                R.string.str_attendance_days_yearly, it.presentDaysYearly,
                                it.absentDaysYearly
                            )
                            // The full name is stored as one string; split it into the first word and the rest
                            val names = it.studentData?.studentName?.trim()?.split("\\s+".toRegex(), 2)

                            fragmentBinding.studentAttendanceDaysYearly.text = attendanceDaysString
                            // For example, "  Ana Maria Lopez " becomes ["Ana", "Maria Lopez"]. A
                            // single word such as "Ana" gives a one-item list, so getOrNull(1)
                            // yields null and the last name field is set to null.
                            fragmentBinding.studentFirstName.setText(names?.first())
                            fragmentBinding.studentLastName.setText(names?.getOrNull(1))
                            fragmentBinding.studentEnrollmentId.setText(it.studentData?.enrollmentId)
                            fragmentBinding.studentParentNo.setText(it.studentData?.phoneNumber)
                            fragmentBinding.studentRollNo.setText(it.studentData?.rollNo)
                            // Returning here skips the error toast once the form has been filled.
                            return@observe
                        }
                    }
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.msg_server_error), Toast.LENGTH_SHORT
                    ).show()
                })
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                fragmentBinding.btnViewStudentDetails.id -> {
                    // The view-details button stays visible in add mode, so this check makes it do
                    // nothing until a student exists.
                    if (args.studentUUID != null) {
                        // The name is built from the current field text, so it reflects any edits
                        // not yet saved.
                        val userName = Helper.getUserName(
                            fragmentBinding.studentFirstName.text.toString(),
                            fragmentBinding.studentLastName.text.toString()
                        )
                        val action = AddUpdateStudentFragmentDirections
                            .actionAddUpdateStudentFragmentToStudentAttendanceHistory(
                                args.studentUUID!!,
                                args.className,
                                userName
                            )
                        NavHostFragment.findNavController(this).navigate(action)
                    }
                }
                fragmentBinding.btnDeleteStudent.id -> {
                    if (args.studentUUID != null) {
                        // A plain Dialog with no title and a transparent background is used so the
                        // custom layout supplies all of the visible frame.
                        val dialog = Dialog(requireContext())
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.setContentView(R.layout.delete_student_dialog_layout)
                        dialog.setCancelable(true)
                        val userName = Helper.getUserName(
                            fragmentBinding.studentFirstName.text.toString(),
                            fragmentBinding.studentLastName.text.toString()
                        )
                        val mainMsg =
                            resources.getString(R.string.delete_student_main_msg, userName)
                        dialog.findViewById<TextView>(R.id.deleteStudentDialogMainMsg).text = mainMsg
                        dialog.findViewById<Button>(R.id.deleteStudentDialogYesButton)
                            .setOnClickListener {
                                // The delete request carries one StudentAttendanceStatus that
                                // holds only this student's UUID, wrapped in DeleteStudentDetails.
                                val studentAttendanceStatus: ArrayList<StudentAttendanceStatus> =
                                    ArrayList()
                                studentAttendanceStatus.add(
                                    StudentAttendanceStatus(
                                        args.studentUUID!!,
                                        null
                                    )
                                )
                                val deleteStudentDetails =
                                    DeleteStudentDetails(studentAttendanceStatus)
                                viewModel.deleteStudent(args.className, deleteStudentDetails)
                                    .observe(this, {
                                        // On success the fragment leaves the screen. On failure it
                                        // stays, and the dialog is dismissed in both cases.
                                        if (it.responseCode.equals("success", true)) {
                                            NavHostFragment.findNavController(this).popBackStack()
                                            Toast.makeText(
                                                requireContext(),
                                                resources.getText(R.string.err_delete_success),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        } else
                                            Toast.makeText(
                                                requireContext(),
                                                resources.getText(R.string.err_delete_failed),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        dialog.dismiss()
                                    })
                            }
                        dialog.findViewById<Button>(R.id.deleteStudentDialogCancelButton)
                            .setOnClickListener {
                                dialog.dismiss()
                            }
                        dialog.show()
                    }
                }
                fragmentBinding.btnUpdateStudentDetails.id -> {
                    // Nothing is sent unless every check in validateEnteredValues passes.
                    if (validateEnteredValues()) {
                        // The arguments are positional. Only the class, enrollment id, parent
                        // number, roll number, school id and the trimmed combined name are filled;
                        // the other positions are null. The school id comes from the UserManager
                        // singleton.
                        val studentDataDto = StudentDataDto(
                            null,
                            args.className,
                            null,
                            null,
                            fragmentBinding.studentEnrollmentId.text.toString(),
                            null,
                            null,
                            fragmentBinding.studentParentNo.text.toString(),
                            fragmentBinding.studentRollNo.text.toString(),
                            UserManager.getInstance().schoolId,
                            null,
                            Helper.getUserName(
                                fragmentBinding.studentFirstName.text.toString().trim(),
                                fragmentBinding.studentLastName.text.toString().trim()
                            ),
                            null,
                            null
                        )
                        // Setting the UUID only in edit mode is what separates an update of an
                        // existing record from the creation of a new one.
                        if (args.studentUUID != null) {
                            studentDataDto.uuid = args.studentUUID
                            updateStudentDetails(studentDataDto)
                        } else
                            saveStudentDetails(studentDataDto)
                    }
                }
            }
        }
    }

    /**
     * Every check runs even after one fails, so all invalid fields show their errors at the same
     * time. The method returns false if any check failed.
     */
    private fun validateEnteredValues(): Boolean {
        var flag = true
        if (fragmentBinding.studentFirstName.text == null ||
            fragmentBinding.studentFirstName.text!!.isEmpty()
        ) {
            fragmentBinding.studentFirstNameHint.error =
                getErrorValue(R.string.err_student_fname)
            flag = false
        }
        if (fragmentBinding.studentLastName.text == null ||
            fragmentBinding.studentLastName.text!!.isEmpty()
        ) {
            fragmentBinding.studentLastNameHint.error =
                getErrorValue(R.string.err_student_lname)
            flag = false
        }
        val studentFName = fragmentBinding.studentFirstName.text.toString().trim()
        val studentLName = fragmentBinding.studentLastName.text.toString().trim()
        // The pattern allows only ASCII letters and the empty string. Because the value is trimmed
        // first, "Ana Maria" still fails on the inner space, and "José" fails on the accented
        // letter.
        val studentNamePattern = Regex("^[A-Za-z]*\$")
        if (!(studentFName.isEmpty() || studentFName.matches(studentNamePattern))) {
            fragmentBinding.studentFirstNameHint.error =
                getErrorValue(R.string.err_valid_student_fname)
            flag = false
        }
        if (!(studentLName.isEmpty() || studentLName.matches(studentNamePattern))) {
            fragmentBinding.studentLastNameHint.error =
                getErrorValue(R.string.err_valid_student_lname)
            flag = false
        }
        // The enrollment id is required, but its format is not checked.
        if (fragmentBinding.studentEnrollmentId.text.isNullOrEmpty()) {
            fragmentBinding.studentEnrollmentIdHint.error =
                getErrorValue(R.string.err_student_enroll_id)
            flag = false
        }
        // The parent number is optional. When present, it must be digits only and no longer than
        // the hint layout's counterMaxLength. For example, with a limit of 10, "98765432101" (11
        // digits) is rejected and "98-765" is rejected as non-digits.
        if (!fragmentBinding.studentParentNo.text.isNullOrEmpty()) {
            if (fragmentBinding.studentParentNo.text != null) {
                if (!TextUtils.isDigitsOnly(fragmentBinding.studentParentNo.text)
                ) {
                    fragmentBinding.studentParentNoHint.error =
                        getErrorValue(R.string.err_valid_parent_no)
                    flag = false
                } else {
                    if (fragmentBinding.studentParentNo.text!!.length
                        > fragmentBinding.studentParentNoHint.counterMaxLength
                    ) {
                        fragmentBinding.studentParentNoHint.error =
                            getErrorValue(R.string.err_valid_parent_no)
                        flag = false
                    }
                }
            }
        }
        return flag
    }

    /**
     * This resolves a string resource id to its text for the error hints.
     */
    fun getErrorValue(stringResource: Int): String {
        return resources.getString(stringResource)
    }

    /**
     * The update request wraps the single DTO in a one-item list inside UpdateStudentDetails. The
     * screen is popped only on success, so after a failure the edits stay on screen.
     */
    fun updateStudentDetails(studentDataDto: StudentDataDto) {
        val studentDataList = ArrayList<StudentDataDto>()
        studentDataList.add(studentDataDto)
        val updateStudentDetails = UpdateStudentDetails(studentDataList)
        viewModel.updateStudentDetails(args.className, updateStudentDetails).observe(this, {
            if (it.responseCode.equals("success", true)) {
                NavHostFragment.findNavController(this).popBackStack()
                Toast.makeText(
                    requireContext(),
                    resources.getText(R.string.err_update_success),
                    Toast.LENGTH_SHORT
                ).show()
            } else
                Toast.makeText(
                    requireContext(),
                    resources.getText(R.string.err_update_failed),
                    Toast.LENGTH_SHORT
                ).show()
        })
    }

    /**
     * Unlike an update, adding a student pops back whether it succeeds or fails, and only the
     * toast differs.
     */
    fun saveStudentDetails(studentDataDto: StudentDataDto) {
        viewModel.addNewStudentDetails(args.className, studentDataDto)
            .observe(this, {
                if (it.responseCode.equals("success", true)) {
                    NavHostFragment.findNavController(this).popBackStack()
                    Toast.makeText(
                        requireContext(),
                        resources.getText(R.string.err_add_student_success),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    NavHostFragment.findNavController(this).popBackStack()
                    Toast.makeText(
                        requireContext(),
                        resources.getText(R.string.err_add_student_fails),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


}
