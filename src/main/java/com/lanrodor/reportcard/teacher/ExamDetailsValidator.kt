/*
 * Validates and fills the exam-details form of the add-subject screen and turns its contents into
 * an ExamDetailsDto. One instance listens to the marks/grade radio group and to all four text
 * fields. The radio choice switches the marks fields between numeric and capitalised text input
 * and empties them, while text edits clear stale field errors. setListeners should run before
 * setTextFields, so that the initial radio check cannot wipe restored values. isValidated is then
 * read before getExamDetailsDto, which parses the displayed date and reads fragment arguments and
 * the current user.
 */
package com.lanrodor.reportcard.teacher

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.AddSubjectFragmentBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.reportcard.entities.ExamCreatedBy
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.MarksType
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.text.SimpleDateFormat

/**
 * Keeps the hosting fragment for resources and arguments, and the view binding whose fields it
 * reads and writes. It registers itself as the listener instead of creating separate listener
 * objects.
 */
class ExamDetailsValidator(
    val fragment: Fragment, val addSubjectFragmentBinding: AddSubjectFragmentBinding
) : TextWatcher,
    RadioGroup.OnCheckedChangeListener {
    var validated = true
    /**
     * Registers this object on the radio group and on every text field, then checks the marks
     * button so that onCheckedChanged can set numeric input types and "Marks" hints.
     */
    fun setListeners() {
        addSubjectFragmentBinding.examDetailsRadioGroup.setOnCheckedChangeListener(this)
        addSubjectFragmentBinding.examDetailsSubjectValue.addTextChangedListener(this)
        addSubjectFragmentBinding.examDetailsDateValue.addTextChangedListener(this)
        addSubjectFragmentBinding.examDetailsMaxMarksValue.addTextChangedListener(this)
        addSubjectFragmentBinding.examDetailsPassingMarksValue.addTextChangedListener(this)
        addSubjectFragmentBinding.examDetailsRadioGroup.check(addSubjectFragmentBinding.radioButtonMarks.id)
    }

    fun setTextFields(examDtoToEdit: ExamDetailsDto?) {
        if (examDtoToEdit != null) {
            val examDate = examDtoToEdit.examDate
            if (examDate != null && !examDate.isEmpty()) {
                // The stored date is parsed with the same pattern that getExamDetailsDto writes,
                // then reformatted to the display pattern that getExamDetailsDto parses back, so
                // an edited exam's date round-trips through both methods.
                val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val date = sdf1.parse(examDate)
                val newDate = DatetimeUtility.getFormattedDateString(date, "d MMM yyyy")
                addSubjectFragmentBinding.examDetailsDateValue.setText(newDate)
            }
            if (examDtoToEdit.subjectName != null) addSubjectFragmentBinding.examDetailsSubjectValue.setText(
                examDtoToEdit.subjectName
            )
            // The radio button is checked before the marks fields are filled, because a change of
            // selection triggers onCheckedChanged, which empties both marks fields; filling them
            // first could lose the restored values. Any marksType other than the two enum names
            // leaves the current selection unchanged.
            val marksType = examDtoToEdit.marksType
            if (marksType == MarksType.score.name) addSubjectFragmentBinding.examDetailsRadioGroup.check(
                addSubjectFragmentBinding.radioButtonMarks.id
            ) else if (marksType == MarksType.grade.name) addSubjectFragmentBinding.examDetailsRadioGroup.check(
                addSubjectFragmentBinding.radioButtonGrade.id
            )
            if (examDtoToEdit.maximumMarks != null) addSubjectFragmentBinding.examDetailsMaxMarksValue.setText(
                examDtoToEdit.maximumMarks
            )
            if (examDtoToEdit.passingMarks != null) addSubjectFragmentBinding.examDetailsPassingMarksValue.setText(
                examDtoToEdit.passingMarks
            )
        }
    }

    /**
     * Checks every field, sets an error on each failing TextInputLayout, and yields false if any
     * check fails. Most checks continue after a failure so several errors show at once, but a
     * passing value above the maximum returns at once. Reading this property therefore changes
     * what the form shows.
     */
    val isValidated: Boolean
        get() {
            var valid = true
            if (addSubjectFragmentBinding.examDetailsDateValue.text?.isEmpty() == true) {
                setError(addSubjectFragmentBinding.examDetailsExamDate, R.string.error_select_examdate)
                valid = false
            }
            if (addSubjectFragmentBinding.examDetailsSubjectValue.text?.isEmpty() == true) {
                setError(addSubjectFragmentBinding.examDetailsSubjectName, R.string.error_enter_subject)
                valid = false
            }
            // The subject name can exceed the layout's counter limit, since the counter only
            // displays the length. For example, with a limit of 30, a 31-character name gets the
            // limit error and fails.
            if (addSubjectFragmentBinding.examDetailsSubjectValue.text?.isEmpty() == false) {
                val subjectNameMaxLength = addSubjectFragmentBinding.examDetailsSubjectName.getCounterMaxLength()
                val currentLength = addSubjectFragmentBinding.examDetailsSubjectValue.text?.length ?: 0
                if (currentLength > subjectNameMaxLength) {
                    addSubjectFragmentBinding.examDetailsSubjectName.setError(fragment.resources.getString(R.string.error_subjectname_limit,subjectNameMaxLength.toString()))
                    fragment.resources.getString(R.string.error_subjectname_limit,subjectNameMaxLength.toString())
                    valid = false
                }
            }

            // Missing-value errors name the unit from the radio choice, passing "marks" or "grade"
            // into the shared message.
            val isMarksChecked = marksChecked()
            val stringPassingMarks = addSubjectFragmentBinding.examDetailsPassingMarksValue.text
            val stringMaxMarks = addSubjectFragmentBinding.examDetailsMaxMarksValue.text
            if (stringMaxMarks?.isEmpty() == true) {
                setError(addSubjectFragmentBinding.examDetailsMaxMarks, R.string.error_enter_max_marks,
                    if (isMarksChecked) "marks" else "grade")
                valid = false
            }
            if (stringPassingMarks?.isEmpty() == true) {
                setError(addSubjectFragmentBinding.examDetailsPassingMarks, R.string.error_enter_passing_marks,
                    if (isMarksChecked) "marks" else "grade")
                valid = false
            }
            // The range check runs only when both values are present, so an empty field yields
            // only its missing-value error.
            if (!TextUtils.isEmpty(stringMaxMarks) && !TextUtils.isEmpty(stringPassingMarks)) {
                if (isMarksChecked) {
                    // In marks mode the values are compared as integers. A maximum of 50 and a
                    // passing value of 60 set the passing-marks error and return false, while 60
                    // and 60 pass.
                    val maxmarks = Integer.valueOf(stringMaxMarks.toString())
                    val passingmarks = Integer.valueOf(stringPassingMarks.toString())
                    if (passingmarks > maxmarks) {
                        setError(addSubjectFragmentBinding.examDetailsPassingMarks, fragment.resources.getString(R.string.error_passing_max_marks, "marks","marks"))
                        return false
                    }
                } else {
                    // In grade mode an all-digit entry is rejected, since TextUtils.isDigitsOnly
                    // is true for strings made only of digits, such as "75".
                    if (TextUtils.isDigitsOnly(stringMaxMarks)) {
                        setError(addSubjectFragmentBinding.examDetailsMaxMarks, R.string.error_numeric_grade)
                        valid = false
                    }
                    if (TextUtils.isDigitsOnly(stringPassingMarks)) {
                        setError(addSubjectFragmentBinding.examDetailsPassingMarks, R.string.error_numeric_grade)
                        valid = false
                    }
                    // Grades compare alphabetically; the passing grade has to sort after the maximum grade.
                    val lengthPass = stringMaxMarks.toString()
                        .compareTo(stringPassingMarks.toString())
                    // The order check runs only if nothing has failed so far, including the
                    // earlier date and subject checks. With maximum "A" and passing "C", compareTo
                    // gives a negative value and the form is valid. With "B" and "A", or "A" and
                    // "A", the result is not negative and the passing-grade error is set.
                    if (valid) {
                        if (lengthPass == 0 || lengthPass > 0) {
                            setError(addSubjectFragmentBinding.examDetailsPassingMarks, fragment.resources.getString(R.string.error_passing_max_marks, "grade","grade"))
                            return false
                        }
                    }
                }
            }
            return valid
        }

    /**
     * True only when the group's checked button id equals the marks button id. With no selection
     * the group reports -1 and this returns false, which callers treat as grade mode.
     */
    fun marksChecked(): Boolean {
        return addSubjectFragmentBinding.radioButtonMarks.id == addSubjectFragmentBinding.examDetailsRadioGroup.checkedRadioButtonId
    }

    /**
     * The three overloads set a layout's error from a ready string, from a string resource, or
     * from a string resource formatted with one argument.
     */
    fun setError(textInputLayout: TextInputLayout, error: String) {
        textInputLayout.error = error
    }

    fun setError(textInputLayout: TextInputLayout, error: Int) {
        textInputLayout.error = fragment.resources.getString(error)
    }
    fun setError(textInputLayout: TextInputLayout, error: Int, argument: String) {
        textInputLayout.error = fragment.resources.getString(error, argument)
    }
    /**
     * Changes the keyboard and hints of both marks fields: "Marks" gives numeric input, and
     * "Grade" gives text input in capital letters.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == addSubjectFragmentBinding.radioButtonMarks.id) {
            addSubjectFragmentBinding.examDetailsMaxMarksValue.inputType = InputType.TYPE_CLASS_NUMBER
            addSubjectFragmentBinding.examDetailsPassingMarksValue.inputType = InputType.TYPE_CLASS_NUMBER
            addSubjectFragmentBinding.examDetailsMaxMarks.hint = fragment.resources.getString(R.string.hint_max_mark, "Marks")
            addSubjectFragmentBinding.examDetailsPassingMarks.hint = fragment.resources.getString(R.string.hint_passing_marks, "Marks")
        }
        if (checkedId == addSubjectFragmentBinding.radioButtonGrade.id) {
            addSubjectFragmentBinding.examDetailsMaxMarksValue.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            addSubjectFragmentBinding.examDetailsPassingMarksValue.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            addSubjectFragmentBinding.examDetailsMaxMarks.hint = fragment.resources.getString(R.string.hint_max_mark, "Grade")
            addSubjectFragmentBinding.examDetailsPassingMarks.hint = fragment.resources.getString(R.string.hint_passing_marks, "Grade")
        }

        // For any checked id, the errors and contents of both marks fields are cleared, so values
        // typed for one type are not carried into the other type's checks in isValidated.
        addSubjectFragmentBinding.examDetailsMaxMarks.error = null
        addSubjectFragmentBinding.examDetailsPassingMarks.error = null
        addSubjectFragmentBinding.examDetailsMaxMarksValue.setText("")
        addSubjectFragmentBinding.examDetailsPassingMarksValue.setText("")
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    /**
     * Shared by all four fields, so it ignores s. It clears at most one error per edit, in
     * priority order: the date error whenever the date has text, otherwise the error of whichever
     * marks or subject field has focus.
     */
    override fun afterTextChanged(s: Editable) {
        // The date branch does not test focus, so a date set while another field is focused still
        // clears the date error. In that case the focused field's error stays until the next edit.
        if (!addSubjectFragmentBinding.examDetailsDateValue.text!!.isEmpty() && addSubjectFragmentBinding.examDetailsExamDate.error != null) {
            addSubjectFragmentBinding.examDetailsExamDate.error = null
        } else if (addSubjectFragmentBinding.examDetailsPassingMarksValue.hasFocus() &&
            addSubjectFragmentBinding.examDetailsPassingMarks.error != null
        ) {
            addSubjectFragmentBinding.examDetailsPassingMarks.error = null
        } else if (addSubjectFragmentBinding.examDetailsMaxMarksValue.hasFocus() &&
            addSubjectFragmentBinding.examDetailsMaxMarks.error != null
        ) {
            addSubjectFragmentBinding.examDetailsMaxMarks.error = null
        } else if (addSubjectFragmentBinding.examDetailsSubjectValue.hasFocus() &&
            addSubjectFragmentBinding.examDetailsSubjectName.error != null
        ) {
            addSubjectFragmentBinding.examDetailsSubjectName.error = null
        }
    }

    /**
     * Builds a new DTO from the current form and fills many positional slots with null. Only the
     * sharing flags, parent name, admin-shared date, admin id, creation time and creator are
     * carried over from the passed DTO, which may be null.
     */
    fun getExamDetailsDto(examDetailsDto: ExamDetailsDto?): ExamDetailsDto {
        val userManager: UserManager =
            UserManager.getInstance()
        // Any state other than the marks button being checked, including no selection, is saved as
        // a grade exam.
        var marksType = MarksType.grade
        if (marksChecked()) marksType =
            MarksType.score
        val marksType_ = marksType.name

        val name = "${userManager.firstName} ${userManager.lastName}"

        val classId = fragment.arguments?.getLong("class_id")
        val className = fragment.arguments?.getString("class_name")
        val examname = fragment.arguments?.getString("exam_name")
        // The creator falls back from the passed DTO, to the "exam_created_by" argument, and
        // finally to the TEACHER enum name when the DTO is built.
        val createdBy = examDetailsDto?.examCreatedBy ?: fragment.arguments?.getString("exam_created_by")
        val examId = fragment.arguments?.getString("exam_id")
        val createdOn = examDetailsDto?.createdOn
        val maxMarks = addSubjectFragmentBinding.examDetailsMaxMarksValue.text.toString()
        val passingMarks = addSubjectFragmentBinding.examDetailsPassingMarksValue.text.toString()
        // Parses the displayed date with the pattern setTextFields writes, then converts it back
        // to the stored timestamp pattern.
        val sdf = SimpleDateFormat("d MMM yyyy")
        val date = sdf.parse(addSubjectFragmentBinding.examDetailsDateValue.text.toString())
        val newformatDate = DatetimeUtility.getFormattedDateString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        // The user id, name and school come from UserManager, so the saving user is recorded, not
        // the creator of an edited exam.
        return ExamDetailsDto(
            null, null, null, examId, examname, newformatDate,
            addSubjectFragmentBinding.examDetailsSubjectValue.text.toString(), null, marksType_, null, null,
            passingMarks, maxMarks, classId.toString(), className, userManager.userId, name,
            createdBy ?: ExamCreatedBy.TEACHER.name, null, createdOn, null, "false",
            userManager.schoolId, null, examDetailsDto?.isShareWithAdmin,
            examDetailsDto?.isShareWithParent,
            examDetailsDto?.mParentName,
            examDetailsDto?.adminSharedMarksDate,
            examDetailsDto?.testAdminId
        )
    }

}
