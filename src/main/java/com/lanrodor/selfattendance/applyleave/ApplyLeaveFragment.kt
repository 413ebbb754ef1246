/*
 * Lets a teacher apply for leave through a form backed by the activity-scoped
 * TeacherAttendanceViewModel. Leave types load from the view model into a spinner whose index 0 is
 * a "Select Leave" placeholder. Two date pickers write into the From and To calendars and edit
 * texts, and each pick reruns onClickSetDates. That method flags holiday dates and recomputes
 * mDaysDiff without holidays and week offs. Submit reads the shared fields (mLeaveName, mLeaveId,
 * the calendars, mDaysDiff) only after every check passes, sends a TeacherLeaveDto through the
 * view model, and on a non-null reply resets the form and shows a success dialog.
 */
package com.lanrodor.selfattendance.applyleave

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ApplyLeaveFragmentBinding
import com.lanrodor.commons.CustomSuccessDialog
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.TodaysAttendance
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ApplyLeaveFragment : Fragment(), AdapterView.OnItemSelectedListener {
    ////
    // region companion object
    ////
    companion object {
        fun newInstance() = ApplyLeaveFragment()
    }

    ////
    // region variables
    ////
    private val mTeacherAttendanceViewModel: TeacherAttendanceViewModel by activityViewModels()
    private lateinit var mApplyLeaveFragmentBinding: ApplyLeaveFragmentBinding
    /**
     * Holds the leave list without the placeholder row; it is rebuilt each time the leaves
     * LiveData emits.
     */
    private var mApplyLeaveAdapter: ApplyLeaveAdapter? = null
    /**
     * Spinner source list: index 0 is the placeholder and the rest are the loaded leaves, so a
     * spinner position indexes this list directly.
     */
    private val mApplyLeaveDetailsArrayList = arrayListOf<ApplyLeaveModel>()
    /**
     * Parsed from the From and To edit texts in onClickSetDates, so they stay null until a date is
     * picked.
     */
    private var mStartDate: Date? = null
    private var mEndDate: Date? = null
    /**
     * Working day count: set by onClickSetDates and sent as-is on submit.
     */
    private var mDaysDiff: Long = 0
    private val myFormat = "MMM dd, yyyy"
    /**
     * Uses the default locale; it formats the picked date into the edit text and parses the same
     * text back, so display and parse always match.
     */
    private val mDateFormat = SimpleDateFormat(myFormat)
    /**
     * Both start at today and keep each picked year, month and day; submit formats these
     * calendars, not the parsed Dates.
     */
    private val myCalendarFrom = Calendar.getInstance()
    private val myCalendarTo = Calendar.getInstance()
    private var mLeaveName = ""
    private var mLeaveId = 0

    ////
    // region fragment cycles
    ////
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mApplyLeaveFragmentBinding = ApplyLeaveFragmentBinding.inflate(layoutInflater, container, false)
        mApplyLeaveFragmentBinding.teacherAttendanceViewModel = mTeacherAttendanceViewModel
        return mApplyLeaveFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mApplyLeaveFragmentBinding.lifecycleOwner = viewLifecycleOwner
        // Starts the async leave load; its observer fills the spinner later.
        onLoadLeaveType()
        mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationTotalDays.text =
            requireContext().resources.getString(R.string.txt_total_days)
        // Builds the spinner from whatever the list holds now; the leave observer rebuilds it once
        // data arrives.
        onLoadLeaveTypeDropdown()
        mApplyLeaveFragmentBinding.spinnerApplyLeaveApplicationSelectLeaveType.onItemSelectedListener = this
        setOnApplyLeaveClickHandler()
    }

    private fun setOnApplyLeaveClickHandler() {
        mApplyLeaveFragmentBinding.buttonApplyLeaveSubmit.setOnClickListener {
            // The placeholder row has name "Select Leave" and id 0, so either test catches a
            // submit with no real leave type.
            if (mLeaveName == "Select Leave" || mLeaveId == 0) {
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_leave_type),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate.text.isNullOrEmpty())
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_invalid_date),
                    Toast.LENGTH_SHORT
                ).show()
            else if (mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate.text.isNullOrEmpty())
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_invalid_date),
                    Toast.LENGTH_SHORT
                ).show()
            else if (mStartDate != null && mStartDate!!.after(mEndDate)) {
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_date_compare),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationRemarks.text.isNullOrEmpty()) {
                Toast.makeText(
                    requireContext(),
                    requireContext().resources.getString(R.string.error_remarks_empty),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationFromDateError.visibility == View.VISIBLE) {
                return@setOnClickListener
            } else if (mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationToDateError.visibility == View.VISIBLE) {
                return@setOnClickListener
            } else {
                // Dates go out in dd-MM-yyyy from the calendars, the day count comes from the last
                // onClickSetDates run, and the shift id comes from today's attendance and may be
                // null.
                val mTeacherLeaveDto = TeacherLeaveDto(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationRemarks.text.toString(),
                    null,
                    null,
                    mLeaveName,
                    changeDateFormat(myCalendarFrom),
                    changeDateFormat(myCalendarTo),
                    null,
                    null,
                    mDaysDiff.toInt(),
                    UserManager.getInstance().schoolId.toInt(),
                    mLeaveId,
                    null,
                    mTeacherAttendanceViewModel.todaysAttendance.value?.shiftId)
                // A null reply leaves the form as it is; a non-null one clears the fields and
                // restores the default total-days label.
                mTeacherAttendanceViewModel.onClickApplyLeaveSubmit(mTeacherLeaveDto).observe(
                    viewLifecycleOwner, { teacherLeaveModel ->
                        if (teacherLeaveModel != null) {
                            mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate.text.clear()
                            mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate.text.clear()
                            mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationTotalDays.text =
                                requireContext().resources.getString(R.string.txt_total_days)
                            mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationRemarks.text.clear()
                            CustomSuccessDialog(
                                requireContext(),
                                R.string.alert_leave_ttl,
                                R.string.alert_leave_msg, {
                                    // This is the fragment here, so closing the dialog pops this
                                    // screen off the nav stack.
                                    NavHostFragment.findNavController(this).popBackStack()
                                })
                        }
                    })
            }
        }

        mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate.setOnClickListener {
            showDatePicker(myCalendarFrom, mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate)
        }
        mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate.setOnClickListener {
            showDatePicker(myCalendarTo, mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate)
        }
    }

    /**
     * Opens a picker at the date the given calendar holds, so reopening shows the last pick.
     */
    fun showDatePicker(myCalendar: Calendar, editTextApplyLeaveApplication: EditText) {
        // Writes the pick into the shared calendar before formatting it, then recomputes so flags
        // and count match the new text.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            editTextApplyLeaveApplication.setText(mDateFormat.format(myCalendar.time))
            onClickSetDates()
        }
        val datePickerDialog =
            DatePickerDialog(
                requireContext(),
                date,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
        // When today's attendance has a shift creation date (dd-MM-yyyy), dates before it cannot
        // be picked; with no value the picker has no lower bound.
        val shiftCreatedDate = mTeacherAttendanceViewModel.todaysAttendance.value?.shiftCreatedDate
        shiftCreatedDate?.let {
            val date = DatetimeUtility.getDateFromString(it, "dd-MM-yyyy")
            datePickerDialog.datePicker.minDate = date.time
        }
        datePickerDialog.show()
    }

    /**
     * Reparses both texts, marks each date red with a message if the view model calls it a
     * holiday, then recounts only when both dates are set and neither is flagged. An empty field
     * leaves its old parsed Date in place.
     */
    private fun onClickSetDates() {
        val startDate = mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate.text.toString()
        val endDate = mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate.text.toString()
        if (startDate.isNotEmpty()) {
            mStartDate = mDateFormat.parse(startDate)
        }

        if (endDate.isNotEmpty()) {
            mEndDate = mDateFormat.parse(endDate)
        }

        var noteText = ""

        mStartDate?.let {
            if (mTeacherAttendanceViewModel.containsHoliday(it)) {
                changeBackgroundOfDate(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate,
                    true,
                    mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationFromDateError,
                    R.string.error_leave_date_selection
                )
            } else
                changeBackgroundOfDate(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate,
                    false,
                    mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationFromDateError,
                    null
                )
        }

        mEndDate?.let {
            if (mTeacherAttendanceViewModel.containsHoliday(it)) {
                changeBackgroundOfDate(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate,
                    true,
                    mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationToDateError,
                    R.string.error_leave_date_selection
                )
            } else
                changeBackgroundOfDate(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationToDate,
                    false,
                    mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationToDateError,
                    null
                )
        }
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            // Fallback label from the count as it stood before this call; it is only written at
            // the end if no early return happens.
            noteText = getString(R.string.text_label_total_days_00, mDaysDiff.toString(), "")
            // A flagged holiday date stops the recount, so the total-days label is left unchanged.
            if (mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationFromDateError.visibility == View.VISIBLE)
                return
            else if (mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationToDateError.visibility == View.VISIBLE)
                return
            // An inverted range gives a count of 0; submit rejects that range on its own check.
            if (mStartDate != null && mStartDate!!.after(mEndDate))
                mDaysDiff = 0
            else {
                // Clears any red style left on the From field once the range is valid.
                changeBackgroundOfDate(
                    mApplyLeaveFragmentBinding.editTextApplyLeaveApplicationFromDate,
                    false,
                    mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationFromDateError,
                    null
                )
                // Both dates are parsed from day-only text, so they sit at midnight and the span
                // rounds to whole days. The +1 counts both ends: Mar 1 to Mar 3 gives 2 days of
                // milliseconds, / 86400000 = 2, + 1 = 3.
                mDaysDiff = Math.round(Math.abs(mStartDate!!.time - mEndDate!!.time) / (1000.0 * 60 * 60 * 24)) + 1
                // Keeps the raw span so the loop length and the later "changed?" test do not move
                // as mDaysDiff drops.
                var wholeDays = mDaysDiff
                var containsHoliday = false
                var containsWeekOff = false
                // a week off on any day but the last one of the leave
                var containsInnerWeekOff = false
                var calculateDate = mStartDate
                // Walks each calendar day from the start, taking one off for a holiday and one off
                // for a week off that is not also a holiday.
                for (i in 1..wholeDays) {
                    var isHoliday = false
                    if (mTeacherAttendanceViewModel.containsHoliday(calculateDate!!)) {
                        mDaysDiff -= 1
                        isHoliday = true
                        containsHoliday = true
                    }
                    // A week off is only subtracted while more than one day remains. A single
                    // Saturday leave: count 1, the test fails, and it stays 1 day.
                    if (mDaysDiff.toInt() > 1) {
                        if (mTeacherAttendanceViewModel.containsWeekOff(calculateDate)) {
                            if (!isHoliday) {
                                mDaysDiff -= 1
                                containsWeekOff = true
                                // Fri to Mon with Sat and Sun off: Sat takes 4 to 3 and Sun takes
                                // 3 to 2, both before the last day, so the inner flag is set and
                                // the result is 2.
                                if (i != wholeDays) {
                                    containsInnerWeekOff = true
                                }
                            }
                        }
                    }
                    // Once every day is used up, later dates cannot change the count.
                    if (mDaysDiff.toInt() == 0)
                        break
                    // Uses a fresh Calendar to move one day forward from the date just checked.
                    calculateDate = Calendar.getInstance().apply { time = calculateDate!!; add(Calendar.DAY_OF_MONTH, 1) }.time
                }
                noteText = getString(R.string.text_label_total_days_00, mDaysDiff.toString(), "")
                // With only holidays removed the label carries no suffix; any removed week off
                // adds "(Excluding Weekoff)".
                if (wholeDays != mDaysDiff) {
                    if (!containsWeekOff && containsHoliday)
                        displayNote(null)
                    else {
                        noteText = getString(R.string.text_label_total_days_00, mDaysDiff.toString(),
                            "(Excluding Weekoff)")

                        // With the sandwich policy on, a week off inside the range shows a note;
                        // one on the last day alone does not.
                        if (mTeacherAttendanceViewModel.todaysAttendance.value?.sandwichPolicyEnabled == true &&
                            containsInnerWeekOff)
                            displayNote(R.string.error_weekOff_included)
                        else
                            displayNote(null)
                    }
                } else
                    displayNote(null)
            }
            // This sets the label for both the inverted and the counted case.
            mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationTotalDays.text = noteText
        }
    }

    /**
     * Null hides the note; any other value is a string resource shown in it.
     */
    fun displayNote(note: Int?) {
        note?.let {
            mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationNote.apply {
                visibility = View.VISIBLE
                text = requireContext().resources.getString(it)
            }
        } ?: run {
            mApplyLeaveFragmentBinding.materialTextViewApplyLeaveApplicationNote.visibility = View.GONE
        }
    }

    /**
     * Sets the field's error or normal background; the error text view's visibility is what submit
     * and onClickSetDates read as the flag for that date.
     */
    fun changeBackgroundOfDate(
        editTextApplyLeaveApplication: EditText,
        isError: Boolean,
        materialTextViewApplyLeaveApplicationDateError: MaterialTextView,
        errorMessage: Int?
    ) {
        if (isError) {
            editTextApplyLeaveApplication.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.marks_backgrond_error)
            // With a null message the field turns red but the text view keeps its previous
            // visibility.
            errorMessage?.let {
                materialTextViewApplyLeaveApplicationDateError.apply {
                    visibility = View.VISIBLE
                    text = requireContext().resources.getString(it)
                }
            }
        } else {
            editTextApplyLeaveApplication.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.regularization_background)
            materialTextViewApplyLeaveApplicationDateError.visibility = View.GONE
        }
    }

    /**
     * Shows the given string resource; with null it turns a visible view INVISIBLE, which keeps
     * its layout space, unlike GONE.
     */
    fun setErrorMessage(editTextApplyLeaveApplication: MaterialTextView, errorMessage: Int?) {
        if (errorMessage != null) {
            editTextApplyLeaveApplication.apply {
                text = requireContext().resources.getString(errorMessage)
                visibility = View.VISIBLE
            }
        } else if (editTextApplyLeaveApplication.visibility == View.VISIBLE) {
            editTextApplyLeaveApplication.visibility = View.INVISIBLE
        }
    }

    private fun onLoadLeaveTypeDropdown() {
        //creating a new array list to store spinner items
        val mLeaveNameArrayList: ArrayList<String> = arrayListOf()
        // Names are added in list order, so spinner position n names
        // mApplyLeaveDetailsArrayList[n].
        for (listData in mApplyLeaveDetailsArrayList) {
            mLeaveNameArrayList.add(listData.leaveName)
        }
        //creating adapter for spinner
        val mSelectLeaveTypeAdapter: ArrayAdapter<String> =
            ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, mLeaveNameArrayList)
        //dropdown layout style
        mSelectLeaveTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        //attaching adapter to spinner
        mApplyLeaveFragmentBinding.spinnerApplyLeaveApplicationSelectLeaveType.adapter =
            mSelectLeaveTypeAdapter
    }

    private fun onLoadLeaveType() {
        // Shows a blocking wait dialog before the leave request starts.
        AlertUtil.showLoadingDialog(requireContext(),
        requireContext().resources.getString(R.string.str_please_wait))
        mTeacherAttendanceViewModel.getLeaves().observe(viewLifecycleOwner, {
            // An empty list hides the form group and shows the message view in its place.
            if (it.size > 0) {
                mApplyLeaveFragmentBinding.groupApplyLeave.visibility = View.VISIBLE
                mApplyLeaveFragmentBinding.materialTextViewApplyLeaveMessage.visibility = View.GONE
                // Clearing first stops a second emission from piling duplicate rows and extra
                // placeholders onto the spinner.
                mApplyLeaveDetailsArrayList.clear()
                // adding a list item at 0th index
                mApplyLeaveDetailsArrayList.add(0, ApplyLeaveModel(0, 0, 0, 0, "Select Leave"))
                mApplyLeaveDetailsArrayList.addAll(it)
                onLoadLeaveTypeDropdown()
                // The details list gets the raw data, so it has no placeholder row.
                mApplyLeaveAdapter = ApplyLeaveAdapter(it)
                mApplyLeaveFragmentBinding.recyclerViewApplyLeaveDetailsRows.adapter = mApplyLeaveAdapter
            } else {
                mApplyLeaveFragmentBinding.groupApplyLeave.visibility = View.GONE
                mApplyLeaveFragmentBinding.materialTextViewApplyLeaveMessage.visibility = View.VISIBLE
            }
        })
    }

    ////
    // region spinner listener
    ////
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Name comes from the spinner item and id from the backing list at the same position;
        // picking the placeholder gives id 0, which submit rejects.
        mLeaveName = parent?.getItemAtPosition(position).toString()
        mLeaveId = mApplyLeaveDetailsArrayList[position].schoolLeaveId
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Toast.makeText(activity, "Nothing selected", Toast.LENGTH_SHORT).show()
    }

    /**
     * Always formats in dd-MM-yyyy with Locale.US for the DTO, apart from the MMM dd, yyyy display
     * format.
     */
    private fun changeDateFormat(mMyCalender: Calendar): String {
        return SimpleDateFormat("dd-MM-yyyy", Locale.US).format(mMyCalender.time)
    }
}
