/*
 * Shows a form for one exam subject's details, either blank for a new entry or prefilled from an
 * ExamDetailsDto passed in the arguments, in which case a delete action also appears in the menu.
 * onCreateView reads the arguments, inflates the binding and wires the click handlers, but the
 * ExamDetailsValidator those handlers use is only created in onViewCreated, so they must not fire
 * before it. Submitting validates the form, then updates or adds through the activity-scoped
 * ReportCardViewModel and returns to the previous screen. Deleting asks for confirmation first.
 */
package com.lanrodor.reportcard.teacher

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.AddSubjectFragmentBinding
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar

class AddSubjectFragment : Fragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity share this
     * ReportCardViewModel instance.
     */
    private val mReportCardViewModel by activityViewModels<ReportCardViewModel>()
    lateinit var mAddSubjectFragmentBinding: AddSubjectFragmentBinding
    lateinit var mExamDetailsValidator: ExamDetailsValidator
    /**
     * Non-null means edit mode: it supplies the id for update and delete and the values used to
     * prefill the fields.
     */
    var examDetailsDto: ExamDetailsDto? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.run {
            examDetailsDto = getParcelable("exam_details_dto")
            // The delete menu is offered only when an existing entry was passed in.
            examDetailsDto?.run { setHasOptionsMenu(true) }
        }

        mAddSubjectFragmentBinding =
            AddSubjectFragmentBinding.inflate(layoutInflater, container, false).apply {
                // Gives the layout's binding expressions access to the view model.
                reportCardViewModel = mReportCardViewModel
            }
        setObservers()
        return mAddSubjectFragmentBinding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_delete_item, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the delete item opens the confirmation, and its title includes the subject text
        // currently in the field.
        if (item.itemId == R.id.delete_menu) {
            CustomAlertDialog.initializeAlertDialog(
                requireContext(),
                resources.getString(
                    R.string.alert_delete_subject,
                    mAddSubjectFragmentBinding.examDetailsSubjectValue.text
                ),
                resources.getString(R.string.alert_delete_desc),
                null,
                null,
                object : OnDialogResponseListener {
                    override fun onDialogResponse(bundle: Bundle?) {
                        // Deletion runs only after the user confirms, and dismissing the dialog
                        // does nothing.
                        deleteSubject()
                    }

                    override fun onDialogDismiss() {
                    }

                })
        }
        return super.onOptionsItemSelected(item)
    }

    private fun deleteSubject() {
        // Without a dto or an id there is nothing to delete, so the call is skipped.
        examDetailsDto?.id?.run {
            mReportCardViewModel.deleteExam(this).observe(viewLifecycleOwner, {
                // On failure the screen stays open and shows no message.
                if (it.isSuccessful) {
                    Toast.makeText(context, "Deleted successfully", Toast.LENGTH_SHORT).show()
                    findNavController().navigateUp()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created here rather than in onCreateView, because the submit handler set up there reads
        // this field only when it is clicked.
        mExamDetailsValidator = ExamDetailsValidator(this, mAddSubjectFragmentBinding)
        mExamDetailsValidator.setListeners()
        // A null dto leaves the fields empty for a new entry.
        mExamDetailsValidator.setTextFields(examDetailsDto)
    }

    private fun setObservers() {
        mAddSubjectFragmentBinding.examDetailsSubmit.setOnClickListener {
            // If validation fails, the click does nothing further.
            if (mExamDetailsValidator.isValidated) {
                val dto = mExamDetailsValidator.getExamDetailsDto(examDetailsDto)
                if (examDetailsDto != null) {
                    // Copies the existing id onto the newly built dto so the update targets the
                    // same record.
                    dto.id = examDetailsDto?.id?.let { it }
                    mReportCardViewModel.updateExamDetails(dto)
                        .observe(viewLifecycleOwner, { dto ->
                            findNavController().navigateUp()
                        })
                } else {
                    // Missing arguments yield null, and that null is passed on unchanged.
                    val createNewTest = arguments?.getBoolean("create_new_test", false)
                    // Once the add completes, the flag is set back to false in the arguments, so a
                    // later submit with this bundle does not pass true again.
                    mReportCardViewModel.addSubject(createNewTest, dto)
                        .observe(viewLifecycleOwner, { dto ->
                            arguments?.putBoolean("create_new_test", false)
                            findNavController().navigateUp()
                        })
                }
            }
        }

        mAddSubjectFragmentBinding.examDetailsDateValue.setOnClickListener {
            customDatePicker()
        }
    }

    fun customDatePicker() {
        // The picker opens on the current day.
        val c: Calendar = Calendar.getInstance()
        val mYear: Int = c.get(Calendar.YEAR)
        val mMonth: Int = c.get(Calendar.MONTH)
        val mDay: Int = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            requireContext(), { view, year, monthOfYear, dayOfMonth ->
                val cal: Calendar = Calendar.getInstance()
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored without
                // adjustment.
                cal.apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, monthOfYear)
                    set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }
                // The pattern gives the day without padding, a short month name and a four-digit
                // year, and the result replaces the field's text.
                val displayDate = DatetimeUtility.getFormattedDateString(cal.time, "d MMM yyyy")
                mAddSubjectFragmentBinding.examDetailsDateValue.setText(displayDate)
            }, mYear, mMonth, mDay
        )
        datePickerDialog.show()
    }

}
