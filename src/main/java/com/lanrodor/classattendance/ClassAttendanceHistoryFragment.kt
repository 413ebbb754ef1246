/*
 * Shows one class's attendance history one week at a time, within a start and end date the user
 * can change. Once the view model delivers the class's students, initializeCalendars sets the
 * range to the previous Sunday through today. setAttendanceDateRange then chooses the week to
 * show, toggles the previous and next chips, and calls fetchAttendanceHistory, which fills the
 * seven day headers and binds a new adapter with the returned rows. The chips move the shown week
 * by seven days, and the date pickers reset the range and rebuild the week around it. An export
 * dialog sends the whole range to an email address through the view model, and actualStartDate,
 * actualEndDate, weekStartDate and weekEndDate are the state all these paths read and write.
 */
package com.lanrodor.classattendance

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentClassAttendanceHistoryBinding
import com.lanrodor.classattendance.adapter.ClassAttendanceHistoryAdapter
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.entities.StudentDataDto
import com.lanrodor.xmpp.utils.DatetimeUtility
import dagger.android.support.DaggerFragment
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Acts as the single click listener for every clickable view, and onClick dispatches by view id.
 */
class ClassAttendanceHistoryFragment : DaggerFragment(), View.OnClickListener {

    @Inject
    lateinit var viewModel: ClassAttendanceViewModel

    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory

    /**
     * Start of the picked range in epoch milliseconds; Delegates.notNull throws
     * IllegalStateException if this is read before initializeCalendars assigns it.
     */
    var actualStartDate by Delegates.notNull<Long>()
    var actualEndDate by Delegates.notNull<Long>()
    /**
     * Bounds of the week on screen in epoch milliseconds; both null means setAttendanceDateRange
     * must derive the week from actualStartDate.
     */
    var weekStartDate: Long? = null
    var weekEndDate: Long? = null
    val args: ClassAttendanceHistoryFragmentArgs by navArgs()
    lateinit var attendanceHistoryBinding: FragmentClassAttendanceHistoryBinding
    /**
     * Students handed to every history query.
     */
    private val studentsList: MutableList<StudentDataDto> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        attendanceHistoryBinding = FragmentClassAttendanceHistoryBinding.inflate(LayoutInflater.from(requireContext()))
        return attendanceHistoryBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attendanceHistoryBinding.attendanceHistoryLayout.selectedClass.text = args.className
        attendanceHistoryBinding.attendanceHistoryLayout.selectedClass.setOnClickListener(this)

        // Calendar set-up runs only when the student list arrives, so no history is requested
        // before then.
        fetchAllStudents()
        setButtonClickEvents()
    }

    fun setButtonClickEvents() {
        attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate.setOnClickListener(this)
        attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.setOnClickListener(this)
        attendanceHistoryBinding.previousChip.setOnClickListener(this)
        attendanceHistoryBinding.nextChip.setOnClickListener(this)
        attendanceHistoryBinding.btnExportAttendance.setOnClickListener(this)
    }

    private fun fetchAllStudents() {
        // Each emission appends to studentsList without clearing it and calls initializeCalendars,
        // which resets the range to the current week and drops any picked dates.
        viewModel.getAllStudent(args.className, false).observe(viewLifecycleOwner) { students ->
            studentsList.addAll(students)
            initializeCalendars()
        }
    }

    private fun setAttendanceDateRange() {

        // Without a current week, derive the Sunday..Saturday window around the selected start date
        if (weekStartDate == null && weekEndDate == null) {
            // Example: a Wednesday start gives the Sunday three days earlier at midnight and the
            // next Saturday as the end; a Saturday start keeps the start instant itself as the
            // week end.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = actualStartDate
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            // Calendar.MONTH is zero-based, hence the +1.
            val mydate = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            // TemporalAdjusters.previous is strictly earlier, so a Sunday start needs this branch
            // to keep that same Sunday.
            if (mydate.dayOfWeek == DayOfWeek.SUNDAY) {
                weekStartDate = LocalDateTime.of(mydate, LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
            } else {
                weekStartDate = mydate.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY)).atTime(LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
            }
            if (dayOfWeek == Calendar.SATURDAY) {
                weekEndDate = actualStartDate
            } else {
                // toEpochSecond drops the fractional second of LocalTime.MAX, so the week ends at
                // 23:59:59.000 local time.
                weekEndDate = mydate.with(TemporalAdjusters.next(DayOfWeek.SATURDAY)).atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
            }
        }

        val tempWeekStartDateCal = Calendar.getInstance().apply {
            timeInMillis = weekStartDate!!
        }

        val tempWeekEndDateCal = Calendar.getInstance().apply {
            timeInMillis = weekEndDate!!
        }

        val tempActualEndDateCal = Calendar.getInstance().apply {
            timeInMillis = actualEndDate
        }

        // Only the calendar day (year and DAY_OF_YEAR) is compared. The next chip shows while the range end falls on a later
        // day than the week end. For example, day 40 against day 35 gives 5 > 0, so it is visible.
        if (dayIndex(tempActualEndDateCal) - dayIndex(tempWeekEndDateCal) > 0) {
            setPevNextChipVisibility(null, View.VISIBLE)
        } else {
            setPevNextChipVisibility(null, View.INVISIBLE)
        }
        // The end calendar is reused to hold actualStartDate. The previous chip shows only while
        // the week starts on a later day than the range start, so a week derived around the start
        // always hides it.
        tempActualEndDateCal.timeInMillis = actualStartDate
        if (dayIndex(tempWeekStartDateCal) - dayIndex(tempActualEndDateCal) > 0) {
            setPevNextChipVisibility(View.VISIBLE, null)
        } else {
            setPevNextChipVisibility(View.INVISIBLE, null)
        }
        if (weekStartDate != null && weekEndDate != null) {
            fetchAttendanceHistory(weekStartDate!!, weekEndDate!!)
        }
    }

    /**
     * DAY_OF_YEAR never exceeds 366, so year*1000 keeps days ordered across years: the last day of
     * a year gives year*1000+365 and the next day (year+1)*1000+1, still larger by 636.
     */
    private fun dayIndex(cal: Calendar): Int = cal[Calendar.YEAR] * 1000 + cal[Calendar.DAY_OF_YEAR]

    fun setPevNextChipVisibility(prevChiVisibility: Int?, nextChiVisibility: Int?) {
        // A null argument leaves that chip unchanged, which lets callers set one chip at a time.
        prevChiVisibility?.let { attendanceHistoryBinding.previousChip.visibility = it }
        nextChiVisibility?.let { attendanceHistoryBinding.nextChip.visibility = it }
    }

    fun setSelectedMonth(startDate: Calendar) {
        // The label follows the week's first day, so a week spanning two months shows the earlier
        // month.
        val inputText: String = DatetimeUtility.getFormattedDateString(startDate.time, "MMMM yyyy")
        attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceMonth).text = inputText
    }

    private fun fetchAttendanceHistory(startDay: Long, endDay: Long) {
        val startDayCalendar = Calendar.getInstance().apply {
            timeInMillis = startDay
        }
        setSelectedMonth(startDayCalendar)
        // Walks seven days from startDay and leaves a header empty for any day before
        // actualStartDate. Example: a range starting Wednesday with a week from the preceding
        // Sunday leaves headers 1 to 3 empty and numbers 4 to 7.
        for (index in 1..7) {
            if (startDayCalendar.timeInMillis >= actualStartDate) {
                setDayHeader(index, Integer.toString(startDayCalendar.get(Calendar.DAY_OF_MONTH)))

            } else {
                setDayHeader(index, "")
            }
            startDayCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The loading dialog is hidden only when the observer below fires.
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        viewModel.getAttendanceHistoryByClassName(
            args.className, actualStartDate,
            startDay,
            endDay,
            studentsList
        ).observe(viewLifecycleOwner) {
            AlertUtil.hideLoadingDialog()
            // A new adapter is built for every emission instead of updating the current one.
            val classAttendanceHistoryAdapter = ClassAttendanceHistoryAdapter(it)
            attendanceHistoryBinding.classAttendanceHistoryRecyclerView.adapter = classAttendanceHistoryAdapter
        }
    }

    fun setDayHeader(
        position: Int,
        day: String
    ) {
        // Positions outside 1 to 7 match no branch and change nothing.
        when (position) {
            1 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay1).text = day
            }
            2 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay2).text = day
            }
            3 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay3).text = day
            }
            4 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay4).text = day
            }
            5 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay5).text = day
            }
            6 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay6).text = day
            }
            7 -> {
                attendanceHistoryBinding.attendanceMonthLayout.findViewById<MaterialTextView>(R.id.attendanceDay7).text = day
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            attendanceHistoryBinding.attendanceHistoryLayout.selectedClass.id -> {
                // Popping up to classSelectionFragment inclusively removes its existing entry from
                // the back stack before a new one is pushed.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.classSelectionFragment, true)
                    .build()

                NavHostFragment.findNavController(this).navigate(R.id.classSelectionFragment, null, navOptions)
            }
            attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate.id -> {
                // weekStartDate stays null until the first student emission, so the pickers cannot
                // open before actualStartDate is assigned.
                if (weekStartDate != null) {
                    showDatePickerDialog(attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate)
                }
            }
            attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.id -> {
                if (weekStartDate != null) {
                    showDatePickerDialog(attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate)
                }
            }
            attendanceHistoryBinding.previousChip.id -> {
                if (weekStartDate != null && weekEndDate != null) {
                    val tempCalendar = Calendar.getInstance().apply {
                        timeInMillis = actualStartDate
                    }
                    // The new week ends one day before the current start and begins six days
                    // before that, keeping the time of day of weekStartDate. Example: a week
                    // starting Sunday midnight becomes the preceding Sunday through Saturday, both
                    // at midnight.
                    tempCalendar.timeInMillis = weekStartDate!!
                    tempCalendar.add(Calendar.DAY_OF_YEAR, -1)
                    weekEndDate = tempCalendar.timeInMillis
                    tempCalendar.add(Calendar.DAY_OF_YEAR, -6)
                    weekStartDate = tempCalendar.timeInMillis

                    setAttendanceDateRange()
                }
            }
            attendanceHistoryBinding.nextChip.id -> {
                if (weekStartDate != null && weekEndDate != null) {
                    val tempCalendar = Calendar.getInstance().apply {
                        timeInMillis = actualStartDate
                    }
                    // The new week starts one day after the current end and ends six days later,
                    // keeping the time of day of weekEndDate; from a Saturday end this gives the
                    // next Sunday through Saturday.
                    tempCalendar.timeInMillis = weekEndDate!!
                    tempCalendar.add(Calendar.DAY_OF_YEAR, 1)
                    weekStartDate = tempCalendar.timeInMillis

                    tempCalendar.add(Calendar.DAY_OF_YEAR, 6)
                    weekEndDate = tempCalendar.timeInMillis

                    setAttendanceDateRange()
                }
            }
            attendanceHistoryBinding.btnExportAttendance.id -> {
                createExportDialog()
            }
        }
    }

    fun initializeCalendars() {
        // The range ends today at midnight and starts on the Sunday strictly before today, so on a
        // Sunday it reaches back to the Sunday seven days earlier.
        val currentDate = LocalDate.now()
        val endDate = LocalDateTime.of(currentDate, LocalTime.MIDNIGHT)
        val startDate = LocalDateTime.of(
            currentDate.with(
                TemporalAdjusters.previous(DayOfWeek.SUNDAY)
            ), LocalTime.MIDNIGHT
        )
        actualEndDate = endDate.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
        actualStartDate = startDate.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
        // With the week equal to the range, setAttendanceDateRange skips its derivation and both
        // day comparisons give zero, so both chips are hidden.
        weekStartDate = actualStartDate
        weekEndDate = actualEndDate
        
        // Labels use the d MMM yyyy pattern that showDatePickerDialog parses back when limiting
        // the pickers.
        val currentFormatDate = endDate.format(DateTimeFormatter.ofPattern("d MMM yyyy"))
        val startFormatDate = startDate.format(DateTimeFormatter.ofPattern("d MMM yyyy"))

        attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate.text = startFormatDate
        attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.text = currentFormatDate

        setAttendanceDateRange()
    }

    fun showDatePickerDialog(
        dateButton: MaterialButton
    ) {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(requireContext())
        // The picker's month is zero-based, hence the +1 below. Clearing both week bounds makes
        // setAttendanceDateRange rebuild the week around actualStartDate, whichever button
        // changed.
        datePickerDialog.setOnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val selectedDate = LocalDate.of(year, monthOfYear + 1, dayOfMonth)
            dateButton.text = selectedDate.format(DateTimeFormatter.ofPattern("d MMM yyyy"))
            val dateTime = LocalDateTime.of(selectedDate, LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L
            weekStartDate = null
            weekEndDate = null

            when (dateButton.id) {
                attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate.id -> {
                    actualStartDate = dateTime
                    setAttendanceDateRange()
                }
                attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.id -> {
                    actualEndDate = dateTime
                    setAttendanceDateRange()
                }
            }
        }
        // The picker opens on today and cannot go past it. The end picker cannot go before the
        // start label, and the start picker's limit is replaced by the end label, so the start
        // cannot pass the end.
        datePickerDialog.datePicker.maxDate = calendar.time.time
        if (dateButton.id == attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.id) {
            val endDate = DatetimeUtility.getDateFromString(attendanceHistoryBinding.attendanceHistoryLayout.historyStartDate.text.toString(), "d MMM yyyy")
            datePickerDialog.datePicker.minDate = endDate.time
        } else {
            val startDate = DatetimeUtility.getDateFromString(attendanceHistoryBinding.attendanceHistoryLayout.historyEndDate.text.toString(), "d MMM yyyy")
            datePickerDialog.datePicker.maxDate = startDate.time
        }
        datePickerDialog.show()
    }

    fun createExportDialog() {
        // The dialog's content comes from export_marks_layout, with this fragment setting its
        // title and message text.
        val builder = MaterialAlertDialogBuilder(ContextThemeWrapper(requireContext(), R.style.MaterialDialog_Theme))
            .setView(R.layout.export_marks_layout)
        val dialog = builder.show()

        // findViewById on the shown dialog returns nullable views, so each later use goes through
        // a safe call.
        val email = dialog.findViewById<TextInputEditText>(R.id.exportMarksEmailValue)
        val emailLayout = dialog.findViewById<TextInputLayout>(R.id.exportMarksEmail)
        val saveButton = dialog.findViewById<MaterialButton>(R.id.exportMarksSave)
        val closeButton = dialog.findViewById<ImageButton>(R.id.exportMarksCloseButton)
        val titleText = resources.getString(R.string.attendance_export_title)
        val messageText = resources.getString(R.string.attendance_export_msg)

        dialog.findViewById<MaterialTextView>(R.id.exportMarksTitle)?.text = titleText
        dialog.findViewById<MaterialTextView>(R.id.exportMarksMsg)?.text = messageText

        saveButton?.setOnClickListener {
            // Together these checks pass only for non-empty text matching Patterns.EMAIL_ADDRESS;
            // empty text or a value such as abc sets the error on the layout.
            if (!TextUtils.isEmpty(email?.text) && (TextUtils.isEmpty(email?.text) || Patterns.EMAIL_ADDRESS.matcher(email?.text).matches())) {
                // The export covers the whole picked range, not only the week on screen.
                viewModel.exportAttendanceHistory(args.className, email?.text.toString(), actualStartDate, actualEndDate).observe(viewLifecycleOwner, {
                    dialog.cancel()
                    // A null response or responseCode does not equal success, so it gives the
                    // error toast; the dialog is cancelled before either toast.
                    if (it?.responseCode.equals("success", ignoreCase = true)) {
                        Toast.makeText(requireContext(), requireContext().resources.getString(R.string.str_email_sent), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireContext(), requireContext().resources.getString(R.string.str_error_something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                })
            } else {
                emailLayout?.error = requireContext().resources.getString(R.string.error_email_id)
            }
        }

        // Closing cancels the dialog without calling the view model.
        closeButton?.setOnClickListener { dialog.cancel() }
    }
}
