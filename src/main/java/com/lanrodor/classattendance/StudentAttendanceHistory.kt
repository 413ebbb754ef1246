/*
 * Shows one student's attendance for a chosen month: a month label, yearly and monthly
 * present/absent counts, and a six-week calendar grid built from a per-day attendance map.
 * onViewCreated sets the student name, wires the previous and next chips and starts at the current
 * month. Each chip click shifts selectedDate by one month and calls getAttendanceDetailsOfMonth
 * again. That method turns the month into a start and end epoch-millisecond range in the system
 * time zone, then observes the view model's result for it. Each result fills the summary texts and
 * rebuilds the grid through getCalendarData.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentStudentAttendanceHistoryBinding
import com.lanrodor.classattendance.adapter.CalendarCellsAdapter
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import com.lanrodor.questionbank.common.AlertUtil
import dagger.android.support.DaggerFragment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.HashMap
import javax.inject.Inject

class StudentAttendanceHistory : DaggerFragment(), View.OnClickListener {
    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory

    @Inject
    lateinit var viewModel: ClassAttendanceViewModel
    /**
     * Assigned in onCreateView, so nothing may read it before the view exists.
     */
    lateinit var fragmentBinding: FragmentStudentAttendanceHistoryBinding
    /**
     * Null only until onViewCreated runs. Month arithmetic on it clamps the day, so the 31st moved
     * back one month into February becomes the last day of February.
     */
    var selectedDate: LocalDate? = null

    val args: StudentAttendanceHistoryArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so the root gets no layout params from a parent.
        fragmentBinding = FragmentStudentAttendanceHistoryBinding.inflate(
            LayoutInflater.from(requireContext())
        )
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding.studentAtendanceSummayLayout.selectedStudentName.text = args.studentName
        fragmentBinding.studentHistoryPreviousChip.setOnClickListener(this)
        fragmentBinding.studentHistoryNextChip.setOnClickListener(this)
        selectedDate = LocalDate.now()
        getAttendanceDetailsOfMonth()
    }

    fun getAttendanceDetailsOfMonth() {
        selectedDate?.let {
            // The pattern gives the full month name and a four-digit year, which the next line
            // uppercases.
            val monthName = it.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
            fragmentBinding.attendanceSummaryMonthLabel.text = monthName.uppercase()
            val daysOfMonth = YearMonth.from(it)
            // Start bound: local midnight on day 1, converted to epoch seconds and multiplied by
            // 1000.
            val startEpocInMillis = LocalDateTime.of(
                it.withDayOfMonth(1),
                LocalTime.MIDNIGHT
            ).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
            // LocalTime.MAX includes fractional seconds, but toEpochSecond drops them. The end
            // bound is therefore the month's last second times 1000, and its millisecond part is
            // always 000.
            val endEpocInMillis = LocalDateTime.of(
                it.withDayOfMonth(daysOfMonth.lengthOfMonth()),
                LocalTime.MAX
            ).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
            // Shown before the request and hidden on every emission, including a null one.
            AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
            // Both bounds are passed as decimal strings. The fragment itself, not its view
            // lifecycle, is the observer's lifecycle owner.
            viewModel.fetchStudentDetails(
                args.className,
                args.studentUUID,
                startEpocInMillis.toString(),
                endEpocInMillis.toString()
            ).observe(this@StudentAttendanceHistory) { result ->
                AlertUtil.hideLoadingDialog()
                // A non-null result fills the yearly text first and then the monthly text; each
                // format string takes the present count followed by the absent count.
                result?.let { response ->

                    val yearlyAttendanceDaysMsg = resources.getString(
                        R.string.str_attendance_days_yearly, response.presentDaysYearly,
                        response.absentDaysYearly
                    )
                    fragmentBinding.studentAtendanceSummayLayout.totalAttendanceDays.text =
                        yearlyAttendanceDaysMsg

                    //Showing monthly attendance details
                    val attendanceDaysMonthlyMsg = resources.getString(
                        R.string.str_attendance_days_monthly, response.presentDays,
                        response.absentDays
                    )
                    fragmentBinding.attendanceDaysMonthly.text = attendanceDaysMonthlyMsg
                    // The map is passed on even when null, so the grid is still drawn, just
                    // without attendance marks.
                    getCalendarData(it, daysOfMonth, response.dayAttendanceMap)
                    // Only an empty, non-null map triggers the "not marked" toast; a null map
                    // shows no toast.
                    if(response.dayAttendanceMap!=null && response.dayAttendanceMap!!.size==0){
                        Toast.makeText(requireContext(),resources.getString(R.string.str_attendance_not_marked),Toast.LENGTH_SHORT).show()
                    }
                }
                // A null result gets only the server-error toast, and the texts and grid keep
                // their previous content.
                if (result == null) Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.msg_server_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Fills 42 cells, six rows of seven. Leading blanks number dayOfWeek; day cells follow, and
     * trailing blanks fill the rest.
     */
    fun getCalendarData(
        localDate: LocalDate,
        yearMonth: YearMonth,
        response: HashMap<String, Boolean>?
    ) {
        val day = 1
        var daysList = mutableListOf<Pair<String, String?>>()
        val daysInMonth = yearMonth.lengthOfMonth()
        val firstDayOfMonth = localDate.withDayOfMonth(day)
        // ISO numbering runs from Monday as 1 to Sunday as 7.
        val dayOfWeek = firstDayOfMonth.dayOfWeek.value
        for (i in 1..42) {
            // For a 30-day month starting on Wednesday (3), cells 1–3 are blank, cell 4 is day 1,
            // cell 33 is day 30, and cells 34–42 are blank. With seven columns, day 1 lands in the
            // fourth column.
            if (i > dayOfWeek && i <= daysInMonth + dayOfWeek) {
                val dayNumber = i - dayOfWeek
                // Each day's second value is its local midnight in epoch milliseconds, using the
                // same scheme as the start bound. The adapter receives it alongside the attendance
                // map.
                val timeInMills = LocalDateTime.of(
                    localDate.withDayOfMonth(dayNumber),
                    LocalTime.MIDNIGHT
                ).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
                daysList.add(Pair(dayNumber.toString(), timeInMills.toString()))
            } else {
                // Padding cells have an empty label and a null timestamp.
                daysList.add(Pair("", null))
            }
        }

        // A new adapter and layout manager replace the previous ones on every call.
        val adapter = CalendarCellsAdapter(daysList, response)
        val gridLayout = GridLayoutManager(requireContext(), 7)
        fragmentBinding.calendarDayRecyclerView.layoutManager = gridLayout
        fragmentBinding.calendarDayRecyclerView.adapter = adapter
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            fragmentBinding.studentHistoryPreviousChip.id -> {
                // If selectedDate were null it stays null, and getAttendanceDetailsOfMonth then
                // does nothing.
                selectedDate = selectedDate?.minusMonths(1)
                getAttendanceDetailsOfMonth()
            }
            fragmentBinding.studentHistoryNextChip.id -> {
                selectedDate = selectedDate?.plusMonths(1)
                getAttendanceDetailsOfMonth()
            }
        }
    }
}
