/*
 * Shows one class's students for a chosen day and lets a teacher submit or edit that day's
 * attendance. onViewCreated shows today's date, wires the clicks, creates the adapter and loads
 * today's range. fetchAttendanceDetails either fills the list from an existing record and locks
 * it, or loads the roster to be marked. Picking a date reloads for that day. The save button
 * either unlocks a saved record or sends it as a new or updated submission. The shared state is
 * mIsAlreadySubmitted, the adapter's parentLayoutEnable and the save button's text, which onClick
 * reads as a mode flag.
 */
package com.lanrodor.classattendance

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentMarkAttendanceBinding
import com.lanrodor.classattendance.Dto.AttendanceData
import com.lanrodor.classattendance.Dto.StudentAttendanceStatus
import com.lanrodor.classattendance.adapter.MarkAttendanceAdapter
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.xmpp.utils.DatetimeUtility
import com.lanrodor.xmpp.utils.JSONParser
import dagger.android.support.DaggerFragment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import javax.inject.Inject

class MarkAttendanceFragment : DaggerFragment(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    val args: MarkAttendanceFragmentArgs by navArgs()
    /**
     * Evaluated once when the fragment instance is created, so a role change is seen only by a new
     * instance.
     */
    val role = UserManager.getInstance().type
    /**
     * True once a record exists for the selected day, either loaded from the server or just
     * submitted; submitStudentAttendance uses it to choose update over a first submission.
     */
    private var mIsAlreadySubmitted = false

    lateinit var fragmentBinding: FragmentMarkAttendanceBinding

    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory

    @Inject
    lateinit var viewModel: ClassAttendanceViewModel

    /**
     * Created in onViewCreated; until then the `?.` calls that use it do nothing.
     */
    var markAttendanceAdapter: MarkAttendanceAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentBinding = FragmentMarkAttendanceBinding.inflate(LayoutInflater.from(context))
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendar = Calendar.getInstance()
        setCurrentSelectedDate(calendar.time)
        setClickEvents()

        // set Class Name
        fragmentBinding.attendanceClassAndHistoryLayout.classNameEdit.setText(args.className)

        // Setup adapter
        markAttendanceAdapter = MarkAttendanceAdapter(false, this)
        fragmentBinding.markAttendanceRecyclerView.adapter = markAttendanceAdapter

        // Get Students and Students  Attendance details
        val now = LocalDate.now()
        // Local midnight of today in epoch milliseconds, found by taking whole epoch seconds and
        // multiplying by 1000.
        val startTime =
            LocalDateTime.of(now, LocalTime.MIDNIGHT).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
        // LocalTime.MAX is 23:59:59.999999999, but toEpochSecond drops the fraction, so this bound
        // lands on 23:59:59.000 local time.
        val endTime =
            LocalDateTime.of(now, LocalTime.MAX).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000
        fetchAttendanceDetails(startTime, endTime)

    }

    fun setClickEvents() {

        // Only the teacher role, compared without case, can save; for any other role the button is
        // removed from the layout.
        if (role.equals(RoleType.teacher.role, ignoreCase = true)) {
            fragmentBinding.markAttendanceSaveButton.setOnClickListener(this)
        } else {
            fragmentBinding.markAttendanceSaveButton.visibility = View.GONE
        }
        fragmentBinding.attendanceClassAndHistoryLayout.selectedDate.setOnClickListener(this)
        fragmentBinding.attendanceClassAndHistoryLayout.classNameEdit.setOnClickListener(this)
        fragmentBinding.attendanceClassAndHistoryLayout.editDetailsButton.setOnClickListener(this)
        fragmentBinding.attendanceClassAndHistoryLayout.showHistoryButton.setOnClickListener(this)
    }

    /**
     * Shows a loading dialog that each branch of the observer hides once its data arrives, then
     * loads attendance saved for the class between the two millisecond bounds.
     */
    private fun fetchAttendanceDetails(startDate: Long, endStart: Long) {
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        viewModel.getAttendanceByClassName(args.className, startDate, endStart)
            .observe(
                viewLifecycleOwner,
                { attendanceHistoryDtoList ->


                    markAttendanceAdapter?.getStudentAttendance()?.clear()
                    // Both lists are checked so the [0] lookups below cannot go out of range; only
                    // the first history entry and its first attendance item supply the submission
                    // time and the student data.
                    if (attendanceHistoryDtoList.isNotEmpty() && attendanceHistoryDtoList[0].attendanceList.isNotEmpty()) {

                        val data = attendanceHistoryDtoList[0].attendanceList[0]
                        // For a teacher this also locks the list and turns the save button into an
                        // edit button.
                        setAttendanceSubmissionDatetime(data.createdTime)
                        markAttendanceAdapter?.addAttendanceDetails(attendanceHistoryDtoList[0].attendanceList)
                        data.studentData?.let {
                            markAttendanceAdapter?.addStudents(it)
                        }
                        markAttendanceAdapter?.notifyDataSetChanged()
                        AlertUtil.hideLoadingDialog()
                        // A record already exists for this day, so the next save must go through
                        // the update call.
                        mIsAlreadySubmitted = true
                    } else {
                        // No record for the day: the list is unlocked, and the class roster is
                        // loaded so attendance can be marked from scratch.
                        resetAttendanceSubmissionDate()
                        viewModel.getAllStudent(args.className, true)
                            .observe(
                                viewLifecycleOwner,
                                { students ->
                                    markAttendanceAdapter?.addStudents(students)
                                    markAttendanceAdapter?.notifyDataSetChanged()
                                    AlertUtil.hideLoadingDialog()
                                    mIsAlreadySubmitted = false
                                })
                    }
                })
    }

    /**
     * Returns the screen to editable mode: rows respond to clicks again, the list is drawn at full
     * opacity and the button shows the submit text that onClick compares against.
     */
    private fun resetAttendanceSubmissionDate() {
        markAttendanceAdapter?.parentLayoutEnable = true
        fragmentBinding.markAttendanceRecyclerView.alpha = 1.0f
        fragmentBinding.markAttendanceSaveButton.text =
            resources.getText(R.string.btn_submit_attendance)
        fragmentBinding.attendanceSubmissionTime.visibility = View.GONE

    }

    /**
     * Acts only for a teacher with a known creation time; otherwise the screen is left as it is.
     * The time is shown as a date in "d MMM yyyy" form and a 12-hour time with an AM/PM marker.
     */
    private fun setAttendanceSubmissionDatetime(createdTime: Long?) {
        if (role.equals(RoleType.teacher.role, ignoreCase = true) && createdTime != null) {

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = createdTime

            val date = DatetimeUtility.getFormattedDateString(calendar.time, "d MMM yyyy")
            val time = DatetimeUtility.getFormattedDateString(calendar.time, "hh:mm aa")
            val txt = resources.getString(R.string.str_attendance_submission_time, date, time)
            fragmentBinding.attendanceSubmissionTime.apply {
                visibility = View.VISIBLE
                text = txt
            }

            fragmentBinding.markAttendanceSaveButton.text =
                resources.getText(R.string.edit_submit_attendance)
            // Rows ignore clicks while the flag is false, and the half alpha shows that the list
            // is locked.
            markAttendanceAdapter?.parentLayoutEnable = false
            fragmentBinding.markAttendanceRecyclerView.alpha = 0.5f

        }
    }

    /**
     * One listener serves this screen's controls and the adapter's rows; ids pick the control, and
     * anything unmatched is treated as a row click.
     */
    override fun onClick(view: View?) {
        view?.let {
            val id = view.id
            if (id == fragmentBinding.attendanceClassAndHistoryLayout.selectedDate.id) {
                val calendar = Calendar.getInstance()
                val datePickerDialogFragment = DatePickerDialog(
                    requireContext(),
                    this,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                // The picker's upper limit is the current moment, so no future day can be picked.
                datePickerDialogFragment.datePicker.maxDate = calendar.timeInMillis
                datePickerDialogFragment.show()
            } else if (id == fragmentBinding.attendanceClassAndHistoryLayout.classNameEdit.id) {
                // Tapping the class name goes back to the previous screen.
                NavHostFragment.findNavController(this).popBackStack()
            } else if (id == fragmentBinding.attendanceClassAndHistoryLayout.editDetailsButton.id) {
                val directions =
                    MarkAttendanceFragmentDirections.actionMarkAttendanceFragmentToClassStudentsFragment(
                        args.className
                    )
                NavHostFragment.findNavController(this).navigate(directions)
            } else if (id == fragmentBinding.attendanceClassAndHistoryLayout.showHistoryButton.id) {
                val directions =
                    MarkAttendanceFragmentDirections.actionMarkAttendanceFragmentToClassAttendanceHistoryFragment(
                        args.className
                    )
                NavHostFragment.findNavController(this).navigate(directions)
            } else if (id == fragmentBinding.markAttendanceSaveButton.id) {
                // The button text is the mode flag: while it reads as edit, the first tap only
                // unlocks the list, and a later tap submits.
                if (fragmentBinding.markAttendanceSaveButton.text == resources.getText(R.string.edit_submit_attendance)) {
                    resetAttendanceSubmissionDate()
                } else {
                    submitStudentAttendance()
                }
            } else {
                // Row clicks open the student editor only while the list is unlocked, and only if
                // the row's tag holds an Int position; any other tag is ignored.
                markAttendanceAdapter?.let { it ->
                    if (it.parentLayoutEnable) {
                        val tag = view.tag
                        val pos = tag as? Int
                        pos?.let {
                            // The tag position indexes the adapter's attendance list, and that
                            // entry's uuid is passed to the editor.
                            val student = markAttendanceAdapter?.getStudentAttendance()?.get(pos)
                            val directions =
                                MarkAttendanceFragmentDirections.actionMarkAttendanceFragmentToAddUpdateStudentFragment(
                                    args.className, student?.uuid
                                )
                            NavHostFragment.findNavController(this).navigate(directions)
                        }


                    }
                }
            }
        }

    }

    /**
     * The picker gives a month from 0, so a value of 2 means March. The Calendar takes it as is
     * for the label, set to midnight, while LocalDate.of needs month + 1.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = GregorianCalendar()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        setCurrentSelectedDate(calendar.time)

        // Get attendance details
        val selectedFinalLocalDate = LocalDate.of(year, month + 1, dayOfMonth)
        // Same day bounds as in onViewCreated, but for the picked day: local midnight up to
        // 23:59:59.000.
        val endOfCurrentDay = LocalDateTime.of(selectedFinalLocalDate, LocalTime.MAX)
        val startDate =
            selectedFinalLocalDate.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
        // ZoneOffset.systemDefault() is ZoneId's static method, so both bounds use the device
        // zone.
        val endDate = endOfCurrentDay.atZone(ZoneOffset.systemDefault()).toEpochSecond() * 1000
        fetchAttendanceDetails(startDate, endDate)
    }

    /**
     * submitStudentAttendance parses this label back with the same "d MMM yyyy" pattern, so the
     * two patterns must stay identical.
     */
    fun setCurrentSelectedDate(timeStamp: Date) {
        val currentDate = DatetimeUtility.getFormattedDateString(timeStamp, "d MMM yyyy")
        fragmentBinding.attendanceClassAndHistoryLayout.selectedDate.text = currentDate
    }

    /**
     * Builds the submission from the adapter's current entries, with one uuid/presence pair per
     * student, and from the date label. The `!!` throws if the label cannot be parsed.
     */
    fun submitStudentAttendance() {
        markAttendanceAdapter?.getStudentAttendance()?.let {
            val userManager = UserManager.getInstance()
            val selectedDate = Helper.getDateFromString(
                fragmentBinding.attendanceClassAndHistoryLayout.selectedDate.text.toString(),
                "d MMM yyyy"
            )
            val studentAttendanceList: MutableList<StudentAttendanceStatus> = ArrayList()
            it.forEach { dto ->
                studentAttendanceList.add(StudentAttendanceStatus(dto.uuid, dto.isPresence))
            }

            // The record is built and sent each time the subscribed-groups data emits, observed
            // for the fragment's lifecycle; the group value is sent as JSON.
            viewModel.getSubscribedGroups().observe(this, { groupTitle ->
                val data: AttendanceData = AttendanceData(
                    args.className,
                    userManager.schoolId.toInt(),
                    selectedDate!!.time,
                    createdTime = null,
                    userManager.schoolName,
                    null,
                    JSONParser.getToJSON(groupTitle),
                    studentAttendanceList,
                    userManager.userId,
                    Helper.getUserName(
                        userManager.firstName,
                        userManager.lastName
                    ),
                    userManager.mobileNumber,
                    userManager.email,
                    null,
                    null,
                    null,
                )
                // A day that already has a record is updated; otherwise a new submission is made.
                if (mIsAlreadySubmitted) {
                    viewModel.updateMarkedAttendane(args.className, data)
                        .observe(viewLifecycleOwner, { response ->
                            if (response?.responseCode.equals("success", true)) {
                                // On success the current time is shown as the submission time,
                                // which locks the list again and switches the button back to edit.
                                setAttendanceSubmissionDatetime(Calendar.getInstance().timeInMillis)
                                Toast.makeText(
                                    requireContext(), resources.getText(
                                        R.string.attendance_submit_success
                                    ), Toast.LENGTH_SHORT
                                ).show()
                                mIsAlreadySubmitted = true
                            } else {
                                // On failure nothing changes, so the list stays editable and
                                // another tap retries the same call.
                                Toast.makeText(
                                    requireContext(),
                                    resources.getText(R.string.msg_server_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                } else {
                    // First submission for this day.
                    viewModel.submitMarkedAttendane(args.className, data)
                        .observe(viewLifecycleOwner, { response ->
                            if (response?.responseCode.equals("success", true)) {
                                setAttendanceSubmissionDatetime(Calendar.getInstance().timeInMillis)

                                Toast.makeText(
                                    requireContext(), resources.getText(
                                        R.string.attendance_submit_success
                                    ), Toast.LENGTH_SHORT
                                ).show()
                                // Any later save for this day goes through the update call.
                                mIsAlreadySubmitted = true
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    resources.getText(R.string.msg_server_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })

                }
            })
        }
    }
}
