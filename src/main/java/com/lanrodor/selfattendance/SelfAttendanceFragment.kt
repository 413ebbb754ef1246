/*
 * Shows a staff member's own attendance on a month calendar and lets them request a change to
 * their in and out times for a day. The activity-scoped view model supplies the attendance
 * records, the holidays and today's record. Observers merge these into mAttendanceMap, keyed as
 * MM-dd-yyyy. From that map each calendar day gets a colored dot, and the card below the calendar
 * is chosen for the selected day. Paging the calendar requests that month's holidays, and tapping
 * a day re-runs the card choice. The regularization form pairs two hh:mm text fields with marker
 * spinners; they are validated before submit converts them into timestamps for the view model.
 */
package com.lanrodor.selfattendance

import android.app.TimePickerDialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.SelfAttendanceFragmentBinding
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.DailyAttendanceSegment
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.ApprovalStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.AttendanceStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.StaffAttendanceResponseDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel
import com.lanrodor.timetable.EventObserver
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.time.Duration
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * The fragment is the calendar's month and date listener. It is also the click listener for the
 * reapply button, the submit button, the regularization title and the apply-leave button, and
 * onClick tells these apart by view id.
 */
class SelfAttendanceFragment : Fragment(), OnMonthChangedListener, OnDateSelectedListener,View.OnClickListener {

    /**
     * Assigned in onCreateView and used by nearly every method, so nothing here may run before
     * onCreateView.
     */
    private lateinit var mSelfAttendanceFragmentBinding: SelfAttendanceFragmentBinding
    /**
     * Scoped to the activity, so attendance, holiday and today's data outlive this fragment's
     * view, for example across a trip to the leave screen and back.
     */
    private val mTeacherAttendanceViewModel: TeacherAttendanceViewModel by activityViewModels()
    /**
     * Each becomes true on its spinner's first selection callback. shiftTimeValidated skips its
     * blank and equal-time checks until both are true.
     */
    private var intTimeSpinnerInitialized = false
    private var outTimeSpinnerInitialized = false
    /**
     * Set once the out-time picker has been opened or submit is pressed; only then does
     * shiftTimeValidated check for an in time later than the out time.
     */
    private var outTimePickerInitialized = false
    /**
     * The last hour and minute picked in either dialog. The next dialog opens at this value,
     * whether it is for the in time or the out time.
     */
    private var mTimePickerHour = 0
    private var mTimePickerMinute = 0
    /**
     * Marker text last chosen in each spinner. calculateTotalHours appends it to the field's hh:mm
     * text before parsing, and it holds AM until the first selection callback.
     */
    private var mInTime = "AM"
    private var mOutTime = "AM"
    /**
     * The exact day the shift was created. showRegularizationCard uses it as the lower bound of
     * the range in which the form is offered, and it stays null until setMinimumCalendarDate runs.
     */
    var shiftCreatedTime : CalendarDay? = null
     /**
      * One record per calendar day, keyed as MM-dd-yyyy. Holidays, the view model's attendance map
      * and today's record are merged in here, and every dot and bottom card is chosen from it.
      */
     var mAttendanceMap : HashMap<String,StaffAttendanceResponseDto> = HashMap()



    /**
     * Hands the shared view model to the layout's data binding variable, so bound fields such as
     * the selected-date text and total hours are read from it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mSelfAttendanceFragmentBinding = SelfAttendanceFragmentBinding.inflate(layoutInflater, container, false)
        mSelfAttendanceFragmentBinding.apply {
            teacherAttendanceViewModel = mTeacherAttendanceViewModel
            attendanceCalendarView.invalidateDecorators()

            // Clears the map object held by attendanceMap in place. Changing a LiveData's contents
            // this way does not notify its observers, and the local mAttendanceMap is filled
            // separately.
            mTeacherAttendanceViewModel.attendanceMap.value?.clear()
        }

        return mSelfAttendanceFragmentBinding.root

    }

    /**
     * Sets the calendar to today's month, hooks the calendar listeners and the observers, and
     * fills the date label. It requests this month's holidays only after all of that is in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSelfAttendanceFragmentBinding.apply {
            // The calendar opens at today's month, which is selected and loaded below: a month restored on the way
            // back from apply leave would load at the same time, and whichever load ended last replaced the other's marks.
            attendanceCalendarView.isSaveFromParentEnabled = false
            // Both listeners point back to this fragment: onMonthChanged reloads holidays for the
            // new month, and onDateSelected redraws the bottom card.
            attendanceCalendarView.setOnMonthChangedListener(this@SelfAttendanceFragment)
            attendanceCalendarView.setOnDateChangedListener(this@SelfAttendanceFragment)

            val date = CalendarDay.today()

            // With a known shift creation date, the calendar cannot page before that month.
            // Without one, the apply-leave button is hidden; the todaysAttendance observer sets
            // the minimum later but never shows the button again.
            mTeacherAttendanceViewModel.todaysAttendance.value?.shiftCreatedDate?.let {
                setMinimumCalendarDate(it)
            } ?: kotlin.run {
                floatingActionButtonSelfAttendanceApplyLeave.visibility = View.GONE
            }

            // The observers registered below read this selection to decide whether today's card
            // applies.
            attendanceCalendarView.selectedDate = date
            // Color 0 resolves to a fully transparent dot, so today only gets the selector
            // background here.
            setAttendanceStatusDot(
                ContextCompat.getDrawable(requireContext(), R.drawable.custom_calendar_day_selector), date,0
            )
            registerObservers()
            // Setting Dates for Month View
            val currentMonthStartDate = attendanceCalendarView.currentDate.date
            val strMonthStartDate = DatetimeUtility.getFormattedDateString(
                currentMonthStartDate, "dd-MM-yyyy HH:mm:ss"
            )

            // Getting last day of current month
            val lastDayOfMonthCalendar = Calendar.getInstance()
            lastDayOfMonthCalendar.time = currentMonthStartDate
            // getActualMaximum gives the real month length, 28 to 31, so the end bound covers the
            // whole month. For example, a 30-day month ends on day 30.
            lastDayOfMonthCalendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            val currentMonthEndDate = lastDayOfMonthCalendar.time
            val strMonthEndDate = DatetimeUtility.getFormattedDateString(
                currentMonthEndDate, "dd-MM-yyyy HH:mm:ss"
            )

            // Filling string month with current start date
            val strMonth = DatetimeUtility.getFormattedDateString(
                currentMonthStartDate,
                "MMM dd, yyyy"
            )
           mTeacherAttendanceViewModel.mSelfAttendanceRegularizationSelectedDate.set(strMonth.toString())

            // Replaces the label with today's date, matching the day selected above.
            setCurrentDate(CalendarDay.today().date)

            // The holidayMaster observer rebuilds mAttendanceMap from the result of this request.
            mTeacherAttendanceViewModel.getHolidays(strMonthStartDate,strMonthEndDate)

            // Wires the title and apply-leave clicks and the two picker events. The picker events
            // are observed with viewLifecycleOwner, so this must run after the view exists.
            onClickSelfAttendanceHandler()
            mSelfAttendanceFragmentBinding.selfAttendanceFragmentAttStatusCard.findViewById<Button>(
                R.id.buttonSelfAttendanceReapplyAttendance
            ).setOnClickListener(this@SelfAttendanceFragment)
            buttonSelfAttendanceRegularizationSubmit.setOnClickListener(this@SelfAttendanceFragment)
        }
    }

    /**
     * Expects date as dd-MM-yyyy. The exact day goes to shiftCreatedTime, while the calendar
     * minimum becomes day 1 of that month, so the whole creation month stays browsable. For
     * example, day 14 of month 06 gives a minimum of month index 5, day 1, because CalendarDay
     * months count from zero here. A value with fewer than three dash-separated parts throws on
     * dates[2].
     */
    fun setMinimumCalendarDate(date : String){
        shiftCreatedTime = CalendarDay.from(DatetimeUtility.getDateFromString(date, "dd-MM-yyyy"))
        var dates = date.split("-")
        mSelfAttendanceFragmentBinding.attendanceCalendarView.state().edit()
            .setMinimumDate(CalendarDay.from(dates[2].toInt(),dates[1].toInt()-1,1))
            .commit()
    }

    /**
     * Three observers share mAttendanceMap. holidayMaster replaces its contents with holidays,
     * attendanceMap adds records and redraws, and todaysAttendance adds today's record when
     * absent. Which emits first is decided by the view model, not here.
     */
    private fun registerObservers() {
        mTeacherAttendanceViewModel.apply {
            attendanceMap.observe(viewLifecycleOwner){
                // putAll overwrites a holiday entry when a record has the same key; keys absent
                // from the new map keep their old entries.
                mAttendanceMap.putAll(it)
                // Dots for the shown month are redrawn first, then the bottom card is refreshed
                // for the day still selected, if any.
                setCalendarAttendanceView()
                var currentDate = mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate
                currentDate?.let {
                    hideAllCards()
                    setCurrentDate(it.date)
                    setAttendanceStatusDot(
                        ContextCompat.getDrawable(requireContext(), R.drawable.custom_calendar_day_selector), it, 0
                    )
                    // For today, todaysAttendanceCard already calls updateBottomCard once; the
                    // call below then runs again for every selected day, today included.
                    if (it == CalendarDay.today()){
                        todaysAttendanceCard()
                    }

                    // Converted to the MM-dd-yyyy key form used by mAttendanceMap.
                    val strDate = DatetimeUtility.getFormattedDateString(it.date, "MM-dd-yyyy")
                    updateBottomCard(mAttendanceMap.get(strDate))
                }
            }

            todaysAttendance.observe(viewLifecycleOwner){ attendance ->
                if (mSelfAttendanceFragmentBinding.attendanceCalendarView.minimumDate == null && attendance != null){
                    setMinimumCalendarDate(attendance.shiftCreatedDate)
                }
                // Today's record carries its date as yyyy-MM-dd and is rekeyed as MM-dd-yyyy.
                attendance?.staffAttendanceResponseDto?.attendanceDate?.let { attendanceDate ->
                    val strDate = DatetimeUtility.getFormattedDateString(
                        DatetimeUtility.getDateFromString(attendanceDate, "yyyy-MM-dd"), "MM-dd-yyyy"
                    )

                    // An existing entry, from attendanceMap or an earlier emission, wins. Only a
                    // new key gets its dot drawn and, when today is selected, the bottom card
                    // refreshed.
                    if (!mAttendanceMap.containsKey(strDate)){
                        // The !! relies on attendanceDate having just been read through this same
                        // object.
                        mAttendanceMap.put(strDate,attendance.staffAttendanceResponseDto!!)
                        strDate?.let {
                            this@SelfAttendanceFragment.createAttendanceStatusDot(
                                attendance.staffAttendanceResponseDto,strDate
                            )

                            if (mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate == CalendarDay.today()){
                                updateBottomCard(attendance.staffAttendanceResponseDto)
                            }
                        }
                    }
                }
            }

            // Clearing first drops any records merged earlier; they return only when attendanceMap
            // emits again and its observer runs putAll.
            holidayMaster.observe(viewLifecycleOwner){ holidayMasterList ->
                mAttendanceMap.clear()
                holidayMasterList.forEach{
                    // holidayDate arrives as dd-MM-yyyy and is rekeyed as MM-dd-yyyy.
                    val strDate = getFormattedDate(it.holidayDate, "MM-dd-yyyy", "dd-MM-yyyy")
                    // Each holiday becomes a record with ATTENDANCE_PENDING approval and
                    // PUBLIC_HOLIDAY status. createAttendanceStatusDot colors it as a holiday, and
                    // for a day other than today updateBottomCard routes it to the holiday branch
                    // of attendanceNotMarkedCard.
                    val attendanceresponse =  StaffAttendanceResponseDto(
                        0,ApprovalStatus.ATTENDANCE_PENDING.name,it.holidayDate,AttendanceStatus.PUBLIC_HOLIDAY.name,null,null,
                        "normal", it.holidayName,null,null
                    )
                    mAttendanceMap.put(strDate,attendanceresponse)
                }
            }
        }
    }

    /**
     * Draws dots for the month on screen in two passes. First, days with no record whose weekday
     * appears in shiftWeekOff get a week-off dot. Then every entry in mAttendanceMap gets its
     * status dot.
     */
    private fun setCalendarAttendanceView(){
        val todaysAttendance = mTeacherAttendanceViewModel.todaysAttendance.value
        // shiftWeekOff is read as colon-separated weekday abbreviations, so sat:sun becomes [SAT,
        // SUN]. With no today's data the list is null and no week-off dots are drawn.
        val holidaysList = todaysAttendance?.shiftWeekOff?.uppercase(Locale.ROOT)?.split(":")

        // Setting Dates for Month View
        val currentMonthStartDate = mSelfAttendanceFragmentBinding.attendanceCalendarView.currentDate
        // CalendarDay.month counts from zero and YearMonth from one, hence the +1.
        val yearMonth = YearMonth.of(currentMonthStartDate.year,currentMonthStartDate.month+1)

        // Finds first day of current month
        val startDateOfMonth = yearMonth.atDay(1)

        val lengthOfMonth = yearMonth.lengthOfMonth()

        for(index in 0 until lengthOfMonth){
            val currentDate =  startDateOfMonth.plusDays(index.toLong())
            var strDate = currentDate.format(DateTimeFormatter.ofPattern("MM-dd-yyyy"))

            if(!mAttendanceMap.containsKey(strDate)){
                val weekDay = currentDate.dayOfWeek
                // Uses the first three letters of the enum name, so SATURDAY becomes SAT, and
                // matches them against the list. A null list yields null, which the == true check
                // below treats as no.
                val isWeekOff = holidaysList?.contains(weekDay.name.substring(0,3))

                if (isWeekOff == true){
                    createCalendarDay(
                        null,strDate,false,R.color.attendance_weeklyoff
                    )
                }
            }
        }

        // The first loop only touched days without a record, so the two passes never draw the same
        // day.
        mAttendanceMap.forEach { t, u ->
            createAttendanceStatusDot(u,t)
        }
    }

    /**
     * Runs when the user pages the calendar. It clears the selection and hides the cards, then
     * asks for the new month's holidays. Dots are redrawn only when the attendanceMap observer
     * runs.
     */
    override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay?) {
        Log.v("CalendarView","Month :: ${date?.month}")
        // Setting Dates for Month View
       val currentMonthStartDate = date?.calendar
        // The start bound is day 1 of the new month, at whatever time of day the calendar holds.
        currentMonthStartDate?.set(Calendar.DAY_OF_MONTH, 1)
        val strMonthStartDate = DatetimeUtility.getFormattedDateString(
            currentMonthStartDate?.time, "dd-MM-yyyy HH:mm:ss"
        )

        // Getting last day of current month
        val lastDayOfMonthCalendar = date?.calendar
        // The end bound uses the month's actual length, so February ends on day 28 or 29.
        lastDayOfMonthCalendar?.set(Calendar.DAY_OF_MONTH, lastDayOfMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val currentMonthEndDate = lastDayOfMonthCalendar?.time
        val strMonthEndDate = DatetimeUtility.getFormattedDateString(
            currentMonthEndDate, "dd-MM-yyyy HH:mm:ss"
        )

        // With no selection, updateBottomCard treats no day as today until the user taps a day.
        mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate = null
        setCurrentDate(null)
        mTeacherAttendanceViewModel.getHolidays(strMonthStartDate,strMonthEndDate)
    }

    /**
     * Picks a dot color from the approval status first, then the attendance status. Pending kinds
     * get the pending color. APPROVED gets the half-day, late-mark or leave color, else the
     * approved color. REJECTED gets the rejected color. ATTENDANCE_PENDING gets the holiday or
     * week-off color, or for an unmarked day, pending if it is today and not-marked otherwise. Any
     * other status leaves color 0, so the dot is untinted. A null record draws nothing.
     */
    fun createAttendanceStatusDot(staffAttendanceResponseDto: StaffAttendanceResponseDto?,day:String){

        staffAttendanceResponseDto?.let {
            val currentDate = Calendar.getInstance().time
            // Formatted in the same MM-dd-yyyy form as the keys, so today is recognized by plain
            // string comparison against day.
            val todaysDate = DatetimeUtility.getFormattedDateString(currentDate, "MM-dd-yyyy")

            var color = 0
            val approvalStatus = staffAttendanceResponseDto.approvalStatus
             if (approvalStatus == ApprovalStatus.PENDING.name || approvalStatus == ApprovalStatus.APPROVAL_PENDING.name){
                 color = R.color.attendance_pending
            }
            else if (approvalStatus == ApprovalStatus.APPROVED.name){
                color = R.color.attendance_approved
                if (it.attendanceStatus == AttendanceStatus.HALF_DAY.name){
                    color = R.color.attendance_halfday
                }else if (it.attendanceStatus == AttendanceStatus.LATE_MARK.name){
                    color = R.color.attendance_latemark
                }else if (it.attendanceStatus == AttendanceStatus.LEAVE.name){
                    color = R.color.attendance_leave
                }
            }else if(approvalStatus == ApprovalStatus.REJECTED.name){
                color = R.color.attendance_rejected
            }else if (approvalStatus == ApprovalStatus.ATTENDANCE_PENDING.name){
                if(AttendanceStatus.PUBLIC_HOLIDAY.name == it.attendanceStatus){
                    color = R.color.attendance_holiday
                }else if (AttendanceStatus.WEEKLY_OFF.name == it.attendanceStatus){
                    color = R.color.attendance_weeklyoff
                }else {
                    if (day == todaysDate) {
                        color = R.color.attendance_pending
                    } else {
                        color = R.color.attendance_notmarked
                    }
                }
            }

            var drawable = ContextCompat.getDrawable(requireContext(),R.drawable.ic_attendance_dot)
            drawable?.let {
                if (color != 0) {
                    it.setTint(ContextCompat.getColor(requireContext(),color))
                }
            } ?: kotlin.run {
                drawable= null
            }

            createCalendarDay(
                drawable,day,false,color
            )

        }
    }

    /**
     * Parses an MM-dd-yyyy key into a CalendarDay and decorates that day. For example, month 07,
     * day 04 becomes CalendarDay.from(year, 6, 4), since months count from zero here. A null key
     * draws nothing.
     */
    fun createCalendarDay(drawable: Drawable?,strDate:String?,shouldDecorate:Boolean,color:Int)
    {
        var dates = strDate?.split("-")
        var date = dates?.let { CalendarDay.from(it[2].toInt(),it[0].toInt()-1,it[1].toInt()) }
        date?.let {
            setAttendanceStatusDot(
                drawable, it,color
            )
        }
    }

    /**
     * Adds a decorator that matches only currentDay. The color resource is resolved once, at this
     * call, and a color of 0 stays 0, which is a transparent dot. A non-null drawable replaces the
     * day's selection background. Each call adds another decorator and none are removed here, so
     * repeated calls for one day stack in the order added.
     */
    fun setAttendanceStatusDot(drawable: Drawable?,currentDay : CalendarDay,color : Int){
       var  backgroundColor = 0
        if(color != 0){
            backgroundColor = ContextCompat.getColor(requireContext(),color)
        }
        mSelfAttendanceFragmentBinding.attendanceCalendarView.addDecorator(
            object : DayViewDecorator {

                override fun shouldDecorate(day: CalendarDay?): Boolean {
                    // A null day never matches.
                    return day?.equals(currentDay) == true
                }

                override fun decorate(view: DayViewFacade?) {
                    drawable?.let {
                        view?.setSelectionDrawable(it)
                    }
                    view?.addSpan(DotSpan(backgroundColor))
                }
            }
        )
    }

    /**
     * Both spinners share one adapter over R.array.str_day. This runs on every
     * showRegularizationCard call, so the adapter and both listeners are replaced each time. Each
     * selection stores the marker and recomputes the total.
     */
    private fun setUpSpinnerForSelfAttendance() {
        val inTimeSpinner :Spinner= mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationInTime
        val outTimeSpinner:Spinner  = mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationOutTime

        // Create an ArrayAdapter using the string array and a default spinner layout
        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.str_day, // Reference to the string array resource
            android.R.layout.simple_spinner_item
        )

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Apply the adapter to the spinner
        inTimeSpinner.adapter = adapter
        inTimeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter is built from a string array resource, so every item is a String and
                // the cast holds.
                val selectedItem = parent?.getItemAtPosition(position) as String
                mInTime = selectedItem
                calculateTotalHours()
                // Only the first callback matters; after it, the flag stays true for this fragment
                // instance.
                if (!intTimeSpinnerInitialized) {
                    intTimeSpinnerInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing if nothing is selected
            }
        }
        outTimeSpinner.adapter = adapter
        outTimeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedItem = parent?.getItemAtPosition(position) as String
                mOutTime = selectedItem
                calculateTotalHours()
                // Same one-way flag for the out spinner, read with the in flag by
                // shiftTimeValidated.
                if (!outTimeSpinnerInitialized)
                    outTimeSpinnerInitialized = true
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing if nothing is selected
            }
        }
    }

    /**
     * Each picker event from the view model opens the time dialog for the matching text field and
     * spinner.
     */
    private fun onClickSelfAttendanceHandler() {
        mSelfAttendanceFragmentBinding.apply {
            materialTextViewSelfAttendanceRegularizationTitle.setOnClickListener(
                this@SelfAttendanceFragment
            )

            floatingActionButtonSelfAttendanceApplyLeave.setOnClickListener(this@SelfAttendanceFragment)
            mTeacherAttendanceViewModel.apply {
                mSelfAttendanceRegularizationInTimePicker.observe(
                    viewLifecycleOwner,
                    EventObserver {
                        customTimePicker(materialTextViewSelfAttendanceRegularizationInTimeDatePicker,spinnerSelfAttendanceRegularizationInTime)
                    }
                )
                mSelfAttendanceRegularizationOutTimePicker.observe(
                    viewLifecycleOwner,
                    EventObserver {
                        customTimePicker(materialTextViewSelfAttendanceRegularizationOutTimeDatePicker,spinnerSelfAttendanceRegularizationOutTime)
                        // Opening the out-time picker turns on the in-after-out check, even if the
                        // dialog is then cancelled.
                        outTimePickerInitialized = true
                    }
                )
            }
        }
    }

    /**
     * Opens a 12-hour time dialog. On confirm, it writes hh:mm into the given field, sets the
     * paired spinner, clears that field's error and recomputes the total.
     */
    private fun customTimePicker(mMaterialTextView: MaterialTextView,spinnerSelfAttendance : Spinner) {
        val timePickerDialog = TimePickerDialog(requireContext(), { _, selectedHour, selectedMinute ->
            // Handle the selected time here
            mTimePickerHour = selectedHour
            mTimePickerMinute = selectedMinute

            // Update the UI with the selected time
            val calendar = Calendar.getInstance()
            // Only hour and minute matter, because the text is formatted as "hh:mm"; the AM/PM
            // marker is the spinner's, which the total and the submit append to the text.
            calendar.set(0, 0, 0, mTimePickerHour, mTimePickerMinute)

            // The hour is shown in 12-hour form: 14:05 appears as 02:05, and 00:30 as 12:30.
            mMaterialTextView.text = DateFormat.format("hh:mm", calendar)

            // Hours 12 to 23 select the second spinner entry and 0 to 11 the first. The selection
            // callback then updates mInTime or mOutTime and recomputes the total.
            if (mTimePickerHour >= 12){
                spinnerSelfAttendance.setSelection(1)
            }else{
                spinnerSelfAttendance.setSelection(0)
            }

            removeTimeValidationError(View.GONE,mMaterialTextView)
            calculateTotalHours()
        }, 12, 0, false)
        // The dialog opens at the last time picked in either field, or at 0:00 before any pick;
        // the 12 and 0 passed to the constructor are overwritten here.
        timePickerDialog.updateTime(mTimePickerHour, mTimePickerMinute)
        // Show the TimePickerDialog
        timePickerDialog.show()
    }

    /**
     * Parses both fields with their markers and writes the difference to the view model. For
     * example, 09:30 with AM and 05:15 with PM parse to 09:30 and 17:15, a duration of 7 h 45 min,
     * shown as Total Hours: 07:45. If out is before in, the duration is negative and the out field
     * is marked, but the total is still written.
     */
    private fun calculateTotalHours(){
        // Locale.ENGLISH fixes the marker text that the a field accepts, whatever the device
        // locale is.
        val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a",Locale.ENGLISH)
        val inTime = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text} $mInTime"
        val outTime = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text} $mOutTime"

        val blankTime = context?.resources?.getString(R.string.blank_time)
        if (blankTime != null) {
            // A field still showing the placeholder stops the method before parsing.
            // LocalTime.parse would throw on text that does not fit hh:mm a.
            if (inTime.startsWith(blankTime)){
               return
            }
            if (outTime.startsWith(blankTime)){
                return
            }
        }
        val start: LocalTime = LocalTime.parse(inTime, formatter)
        val end: LocalTime = LocalTime.parse(outTime, formatter)

        val duration: Duration = Duration.between(start, end)
        // Both times fall on one day, so an out time after midnight counts as earlier than the in
        // time and gives a negative value.
        if (duration.seconds < 0){
            setTimeValidationError(R.string.out_time_validation,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
            // Passing VISIBLE keeps the shared message on screen while the in field gets back its
            // normal background.
            removeTimeValidationError(View.VISIBLE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
        }else{
            removeTimeValidationError(View.GONE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
        }

        val hours = duration.toHours()
        // The minutes left after whole hours: 465 minutes give 7 hours and 45 minutes.
        val remainingMinutes = duration.minusHours(hours).toMinutes()

        val totalHours = String.format("%02d:%02d", hours, remainingMinutes)
        mTeacherAttendanceViewModel.mSelfAttendanceRegularizationTotalHours.set("Total Hours: $totalHours")
    }

    /**
     * Runs four checks in order, and the first to fail marks fields and returns false: identical
     * hh:mm texts, a blank in time, a blank out time, then in after out. The first three apply
     * only after both spinners have reported a selection. The last applies only after the out
     * picker opened or submit was pressed. Equality compares only the hh:mm text, so 09:00 with
     * different markers still counts as the same. If all pass, both fields and the message are
     * cleared.
     */
    fun shiftTimeValidated(): Boolean {
        val inTime = mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text.toString()
        val outTime = mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text.toString()
        val blankTime = context?.resources?.getString(R.string.blank_time)

        if (inTime != blankTime){
            val date = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text} " +
                    "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationInTime.selectedItem?.toString()}"
            DatetimeUtility.getDateFromString(date, "hh:mm aa")
        }

        if (outTime != blankTime){
            val date = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text} " +
                    "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationOutTime.selectedItem?.toString()}"
            DatetimeUtility.getDateFromString(date, "hh:mm aa")
        }

        // Null when the field is still blank. The after() check below only runs when inTimeDate is
        // non-null.
        val inTimeDate = if (inTime != blankTime){
            val date = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text} " +
                    "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationInTime.selectedItem?.toString()}"
            DatetimeUtility.getDateFromString(date, "hh:mm aa")
        }else{
            null
        }
        // The field text and the spinner item are joined, as for the in time, and parsed with
        // hh:mm aa.
        val outTimeDate = if (outTime != blankTime){
            val date = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text} " +
                    "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationOutTime.selectedItem?.toString()}"

            DatetimeUtility.getDateFromString(date, "hh:mm aa")
        }else{
            null
        }

        val timeFieldsInitialised = intTimeSpinnerInitialized && outTimeSpinnerInitialized
        // Both blank gives time_validation, and the same non-blank text gives
        // same_time_validation; both fields are marked either way.
        if (inTime == outTime && timeFieldsInitialised){
            val errorMsg =
                    if (inTime == blankTime && outTime == blankTime)
                        R.string.time_validation
                    else
                        R.string.same_time_validation
            setTimeValidationError(errorMsg,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
            setTimeValidationError(errorMsg,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
            return false
        }

       else if (inTime == getString(R.string.blank_time) && timeFieldsInitialised){
            // For a blank in time, the in field is marked and the out field gets its normal
            // background back while the message stays visible.
            setTimeValidationError(R.string.time_validation,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
            removeTimeValidationError(View.VISIBLE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
            return false
        }else if (outTime == getString(R.string.blank_time) && timeFieldsInitialised){
            // The mirror case: a blank out time is marked and the in field is reset.
            setTimeValidationError(R.string.time_validation,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
            removeTimeValidationError(View.VISIBLE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
            return false
        }else if (inTimeDate != null && inTimeDate.after(outTimeDate) && outTimePickerInitialized){
            setTimeValidationError(R.string.out_time_validation,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
            removeTimeValidationError(View.VISIBLE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
            return false
        }

        removeTimeValidationError(View.GONE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker)
        removeTimeValidationError(View.GONE,mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker)
        return true
    }

    /**
     * Marks one field with the error background and focus, and shows the given string resource in
     * the shared error label. There is a single label, so the last call decides its text.
     */
    fun setTimeValidationError(error : Int,materialTextView: MaterialTextView){
        materialTextView.setBackgroundResource(R.drawable.regularization_error)
        materialTextView.requestFocus()
      mSelfAttendanceFragmentBinding.textViewRegularizationError.apply {
          text = context?.resources?.getString(error)
          visibility = View.VISIBLE
      }

    }

    /**
     * Restores one field's normal background and sets the shared label to the given visibility.
     * Callers pass VISIBLE when the other field still carries an error.
     */
    fun removeTimeValidationError(visibility : Int,materialTextView: MaterialTextView){
        materialTextView.setBackgroundResource(R.drawable.regularization_background)
        materialTextView.requestFocus()
        mSelfAttendanceFragmentBinding.textViewRegularizationError.visibility = visibility
    }

    /**
     * Adds a selector decorator to the tapped day, updates the label, then picks the card. Today
     * gets today's card, a day with a stored record gets that record's card, and otherwise a
     * week-off card appears if the view model reports the date as a week off. Any other day shows
     * nothing.
     */
    override fun onDateSelected(widget: MaterialCalendarView, calendarDay: CalendarDay, selected: Boolean) {
        // This key form matches both mAttendanceMap and the format createCalendarDay parses.
        var strDate = DatetimeUtility.getFormattedDateString(calendarDay.date, "MM-dd-yyyy")
        createCalendarDay(
            ContextCompat.getDrawable(requireContext(),R.drawable.custom_calendar_day_selector),strDate,true,0
        )
       setCurrentDate(calendarDay.date)
        var staffAttendanceDto =  mAttendanceMap.get(strDate)

        hideAllCards()
       if (calendarDay == CalendarDay.today()){
           todaysAttendanceCard()
       }else if (staffAttendanceDto != null){
           updateBottomCard(staffAttendanceDto)
       }else{
           hideAllCards()
           val currentDate = calendarDay.date
           val containWeekoff = mTeacherAttendanceViewModel.containsWeekOff(currentDate)
           if (containWeekoff){
               setWeekOffCard()
           }
       }
    }

    /**
     * For a date, shows it as MMM dd, yyyy through the view model's observable field. For null,
     * clears the label text directly and hides every card, which is what onMonthChanged relies on.
     */
    fun setCurrentDate(date : Date?){
        date?.let {
            val formattedDateString = DatetimeUtility.getFormattedDateString(
                it, "MMM dd, yyyy"
            )
            mTeacherAttendanceViewModel.mSelfAttendanceRegularizationSelectedDate.set(formattedDateString.toString())
        } ?: kotlin.run {
            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceSelectedDate.text = ""
            hideAllCards()
        }
    }

    /**
     * Refreshes the bottom card with today's record, or with none, and decorates today with the
     * selector again.
     */
    private fun todaysAttendanceCard():Boolean {
        val strDate = DatetimeUtility.getFormattedDateString(CalendarDay.today().date, "MM-dd-yyyy")
        updateBottomCard(mAttendanceMap.get(strDate))
        createCalendarDay(
            ContextCompat.getDrawable(requireContext(),R.drawable.custom_calendar_day_selector),strDate,true,0
        )
        return true
    }

    /**
     * Shows or hides the list that holds today's attendance segment. When showing, it sets a new
     * one-item adapter and then offers or withholds the form according to the clock window below.
     */
    private fun setAdapterForIntimeCard(visibility: Int) {
        mSelfAttendanceFragmentBinding.recyclerViewSelfAttendanceFragment.visibility =
            visibility
        if (visibility == View.VISIBLE) {
            mSelfAttendanceFragmentBinding.recyclerViewSelfAttendanceFragment.adapter = TodaysAttendanceAdapter()
            mTeacherAttendanceViewModel.todaysAttendance.value?.let {
                // Current time is round-tripped through HH:mm, so it is parsed the same way as the
                // shift times it is compared with.
                var currentTime = DatetimeUtility.getDateFromString(
                    DatetimeUtility.getFormattedDateString(Date(), "HH:mm"), "HH:mm"
                )

                var shiftStartTime = DatetimeUtility.getDateFromString(it.shiftStartTime, "HH:mm")
                var shiftStartCalendar = Calendar.getInstance().apply {
                    time = shiftStartTime
                    // The window opens 30 minutes before the shift starts.
                    add(Calendar.MINUTE, -30)
                }

                var lateTime = DatetimeUtility.getDateFromString(it.lateMarkTime, "HH:mm")
                var lateMarkCalendar = Calendar.getInstance().apply {
                    time = lateTime
                }
                var shiftEndTime = DatetimeUtility.getDateFromString(it.shiftEndTime, "HH:mm")
                var shiftEndCalendar = Calendar.getInstance().apply {
                    time = shiftEndTime
                    // The end bound is 30 minutes after the shift ends.
                    add(Calendar.MINUTE, 30)
                }
                // The form is hidden if an in time is recorded and it is still before end plus 30,
                // or if it is after start minus 30 and before late mark. Example: with start
                // 09:00, late mark 09:15 and end 17:00, the form is hidden at 08:45; at 18:00 with
                // an in time recorded, it is shown.
                if ((!it.staffAttendanceResponseDto?.inTime.isNullOrBlank() && currentTime.before(shiftEndCalendar.time)) ||
                    ((currentTime.after(shiftStartCalendar.time) && currentTime.before(lateMarkCalendar.time)))
                )
                {
                    hideRegularizationCard()
                } else {
                    showRegularizationCard(R.drawable.ic_plus)
                }
            }
        }
    }

    /**
     * Chooses the bottom card from the record's approval status and whether today is selected.
     * With no record on today, it shows today's segment. ATTENDANCE_PENDING on today looks again
     * in the view model's map; on other days it shows the not-marked card and the form. Pending
     * kinds, APPROVED and REJECTED show their own cards. A null or unknown record on another day
     * hides everything, and on today leaves the cards unchanged.
     */
    private fun updateBottomCard(staffAttendanceDto: StaffAttendanceResponseDto?) {
        val isToday= mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate == CalendarDay.today()
        if (staffAttendanceDto == null && isToday){
            setAdapterForIntimeCard(View.VISIBLE)
        }
        else if (staffAttendanceDto?.approvalStatus == ApprovalStatus.ATTENDANCE_PENDING.name) {
            if (isToday) {
                // The record's yyyy-MM-dd date is rekeyed as MM-dd-yyyy to look it up in the view
                // model's map.
                val attendanceDate = getFormattedDate(staffAttendanceDto.attendanceDate, "MM-dd-yyyy", "yyyy-MM-dd")
                // This shadows the parameter; from here on only the view model's entry is
                // examined.
                var staffAttendanceDto: StaffAttendanceResponseDto?=null
                if (mTeacherAttendanceViewModel.attendanceMap.value?.containsKey(attendanceDate)==true) {
                    staffAttendanceDto=mTeacherAttendanceViewModel.attendanceMap.value?.get(attendanceDate)
                    if (staffAttendanceDto!=null) {
                        // A leave still PENDING hides today's segment; any other status, or a
                        // missing entry, shows it.
                        if (staffAttendanceDto.attendanceStatus==AttendanceStatus.LEAVE.name) {
                            if (staffAttendanceDto.approvalStatus==ApprovalStatus.PENDING.name) {
                                setAdapterForIntimeCard(View.GONE)
                            } else {
                                setAdapterForIntimeCard(View.VISIBLE)
                            }
                        } else {
                            setAdapterForIntimeCard(View.VISIBLE)
                        }
                    }
                }
                else {
                    setAdapterForIntimeCard(View.VISIBLE)
                }

            } else {
                // For a day other than today without a mark, the form is offered, subject to its
                // date range, and the not-marked card explains the day.
                showRegularizationCard(R.drawable.ic_plus)
                setAdapterForIntimeCard(View.GONE)
                attendanceNotMarkedCard(staffAttendanceDto)
            }
        } else if (staffAttendanceDto?.approvalStatus == ApprovalStatus.APPROVAL_PENDING.name || staffAttendanceDto?.approvalStatus == ApprovalStatus.PENDING.name) {
            hideRegularizationCard()
            setAdapterForIntimeCard(View.GONE)
            attendanceApprovalPendingCard(staffAttendanceDto)
        } else if (staffAttendanceDto?.approvalStatus == ApprovalStatus.APPROVED.name) {
            hideRegularizationCard()
            setAdapterForIntimeCard(View.GONE)
            attendanceApprovedCard(staffAttendanceDto)
        } else if (staffAttendanceDto?.approvalStatus == ApprovalStatus.REJECTED.name) {
            hideRegularizationCard()
            setAdapterForIntimeCard(View.GONE)
            attendanceRejectedCard(staffAttendanceDto)
        } else if (!isToday) {
            this.hideAllCards()
        }
    }

    /**
     * Hides the segment list, the status message, the form, the time rows and the reapply row; the
     * status card container itself keeps its visibility.
     */
    fun hideAllCards() {
        mSelfAttendanceFragmentBinding.recyclerViewSelfAttendanceFragment.visibility =
            View.GONE
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.GONE
        hideRegularizationCard()
        setIntimeOuttimeVisibility(View.GONE)
        setReplyAttendanceVisibility(View.GONE)

    }

    /**
     * Hides the form title, its error message and the group that holds the form fields.
     */
    fun hideRegularizationCard() {
        mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.visibility =
            View.GONE
        mSelfAttendanceFragmentBinding.textViewRegularizationError.visibility = View.GONE
        mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility = View.GONE
    }

    /**
     * Offers the collapsed form only when the selected day lies between shiftCreatedTime and
     * today; otherwise it hides the form. drawable is the title's left icon, 0 for none. Each call
     * rebuilds the spinners, collapses the group and resets the fields, so any input already
     * entered is lost.
     */
    fun showRegularizationCard(drawable: Int) {
        if (mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate.isInRange(shiftCreatedTime,CalendarDay.today())){
            setUpSpinnerForSelfAttendance()
            if (mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility == View.VISIBLE) {
                mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility = View.GONE
            }

            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                0, 0, 0
            )
            resetRegularizationCard()

            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.visibility =
                View.VISIBLE

        }else{
            hideRegularizationCard()
        }
    }

    /**
     * Puts both time fields back to the placeholder, clears their errors and the remarks, and
     * selects the first spinner entry. Any selection callbacks that follow recompute a total,
     * which stops at the placeholder check.
     */
    fun resetRegularizationCard() {
        mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text =
            context?.resources?.getString(R.string.blank_time)
        mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text =
            context?.resources?.getString(R.string.blank_time)

        removeTimeValidationError(
            View.GONE,
            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker
        )
        removeTimeValidationError(
            View.GONE,
            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker
        )
        mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationInTime.setSelection(0)
        mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationOutTime.setSelection(0)
        mSelfAttendanceFragmentBinding.appCompatEditTextSelfAttendanceRegularizationRemarks.setText("")

    }

    /**
     * A leave request shows the leave-pending message and its comment without times. Any other
     * record shows the pending message with in and out times, and those times must both be
     * non-null.
     */
    private fun attendanceApprovalPendingCard(staffAttendanceDto: StaffAttendanceResponseDto?) {
        setReplyAttendanceVisibility(View.GONE)
        val textView =
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<TextView>(R.id.attendanceNotifyMsgTextView)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = View.VISIBLE
        if (staffAttendanceDto?.attendanceStatus==AttendanceStatus.LEAVE.name) {
            textView.text=textView.context?.resources?.getString(R.string.att_leave_approval_pending)
            setIntimeOuttimeVisibility(View.GONE)
            setLeaveComment(staffAttendanceDto.comment)
        }
        else {
            textView.text = textView.context?.resources?.getString(R.string.att_pending_status)
            setIntimeAndOuttime(staffAttendanceDto)
        }
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.VISIBLE
        textView.setBackgroundResource(R.color.attendance_pending)
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_circle, 0, 0, 0)
    }

    /**
     * A null comment leaves the remarks label as it was, which may be hidden by an earlier call.
     */
    private fun setLeaveComment(comment: String?) {
        if (comment != null) {
            val textView = mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel)
            textView.visibility=View.VISIBLE
            textView.text=comment
        }
    }

    /**
     * Starts from the complete message and the approved color. Half-day and late-mark swap both
     * and show times. Leave swaps both, shows the comment and hides the times. Any other approved
     * record shows times with the defaults.
     */
    private fun attendanceApprovedCard(staffAttendanceDto: StaffAttendanceResponseDto?) {
        setReplyAttendanceVisibility(View.GONE)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = View.VISIBLE
        var message = context?.resources?.getString(R.string.att_complete_status)
        var color = R.color.attendance_approved
        if (staffAttendanceDto?.attendanceStatus == AttendanceStatus.HALF_DAY.name) {
            message = context?.resources?.getString(R.string.att_complete_halfday_status)
            setIntimeAndOuttime(staffAttendanceDto)
            color = R.color.attendance_halfday
        } else if (staffAttendanceDto?.attendanceStatus == AttendanceStatus.LATE_MARK.name) {
            message = context?.resources?.getString(R.string.att_complete_latemark_status)
            setIntimeAndOuttime(staffAttendanceDto)
            color = R.color.attendance_latemark
        }
        else if (staffAttendanceDto?.attendanceStatus==AttendanceStatus.LEAVE.name) {
            message=context?.resources?.getString(R.string.att_leave_approved)
            setLeaveComment(staffAttendanceDto.comment)
            setIntimeOuttimeVisibility(View.GONE)
            color=R.color.attendance_leave
        }
        else {
            setIntimeAndOuttime(staffAttendanceDto)
        }
        val textView =
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<TextView>(R.id.attendanceNotifyMsgTextView)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.VISIBLE

        textView.setBackgroundResource(color)
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
        textView.text = message
    }

    /**
     * Requires non-null inTime and outTime; otherwise the !! throws NullPointerException. Both are
     * read as yyyy-MM-dd'T'HH:mm:ss.SSS and shown as hh:mm aa, MMM dd, yyyy inside the
     * in_time_status and out_time_status templates.
     */
    private fun setIntimeAndOuttime(staffAttendanceDto: StaffAttendanceResponseDto?) {
        setIntimeOuttimeVisibility(View.VISIBLE)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.inTimeStatus).text =
            getString(R.string.in_time_status,
                getFormattedDate(staffAttendanceDto?.inTime!!,"hh:mm aa, MMM dd, yyyy","yyyy-MM-dd'T'HH:mm:ss.SSS"))
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.outTimeStatus).text =
            getString(R.string.out_time_status,
                getFormattedDate(staffAttendanceDto.outTime!!,"hh:mm aa, MMM dd, yyyy","yyyy-MM-dd'T'HH:mm:ss.SSS"))
    }

    /**
     * Used for days with no record that the view model reports as week offs. Unlike the week-off
     * branch of attendanceNotMarkedCard, it offers no form.
     */
    private fun setWeekOffCard() {
        val textView =
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<TextView>(R.id.attendanceNotifyMsgTextView)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = View.VISIBLE
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.VISIBLE

        textView.setBackgroundResource(R.color.attendance_weeklyoff)
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
        textView.text = textView.context?.resources?.getString(R.string.att_weekoff_status)
    }

    /**
     * Handles ATTENDANCE_PENDING days other than today. Holiday, week-off and unmarked days each
     * get their own color, icon and message, and all three offer the form. A holiday also shows
     * its name in the remarks label when present.
     */
    private fun attendanceNotMarkedCard(staffAttendanceDto: StaffAttendanceResponseDto?) {
        setIntimeOuttimeVisibility((View.GONE))
        setReplyAttendanceVisibility(View.GONE)
        val textView =
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<TextView>(R.id.attendanceNotifyMsgTextView)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = View.VISIBLE
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.VISIBLE

        if (staffAttendanceDto?.attendanceStatus == AttendanceStatus.PUBLIC_HOLIDAY.name) {
            textView.setBackgroundResource(R.color.attendance_holiday)
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
            val message = textView.context?.resources?.getString(R.string.att_holiday_status)
            textView.text = message
            showRegularizationCard(R.drawable.ic_plus)
            val comment = staffAttendanceDto.holidayName
            if (comment != null) {
                mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                    .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).visibility=View.VISIBLE
                mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                    .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).text=comment
            }
        } else if (staffAttendanceDto?.attendanceStatus == AttendanceStatus.WEEKLY_OFF.name) {
            textView.setBackgroundResource(R.color.attendance_weeklyoff)
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
            textView.text = textView.context?.resources?.getString(R.string.att_weekoff_status)
            showRegularizationCard(R.drawable.ic_plus)
        } else {
            textView.setBackgroundResource(R.color.attendance_notmarked)
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_circle, 0, 0, 0)
            textView.text =
                textView.context?.resources?.getString(R.string.att_not_marked_status)
            showRegularizationCard(R.drawable.ic_plus)
        }
    }

    /**
     * VISIBLE also reveals the whole status card; GONE hides only the two time rows.
     */
    fun setIntimeOuttimeVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = View.VISIBLE
        }
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.inTimeStatus).visibility = visibility
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.outTimeStatus).visibility = visibility
    }
    /**
     * Drives the remarks label and the reapply button together; VISIBLE also reveals the status
     * card.
     */
    fun setReplyAttendanceVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard.visibility = visibility
        }
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).visibility=visibility
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<Button>(R.id.buttonSelfAttendanceReapplyAttendance).visibility=visibility

    }

    /**
     * Shows the reapply row. A rejected leave relabels the button so onClick opens apply leave,
     * and shows today's segment or the form. Any other rejection shows times and the approver
     * remark, and hides the label when there is no remark. In that case the button keeps its
     * current text, which onClick compares with btn_reply_attendance.
     */
    private fun attendanceRejectedCard(staffAttendanceDto: StaffAttendanceResponseDto?) {
        setIntimeOuttimeVisibility(View.GONE)
        setReplyAttendanceVisibility(View.VISIBLE)
        val textView =
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<TextView>(R.id.attendanceNotifyMsgTextView)
        mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
            .findViewById<TextView>(R.id.attendanceNotifyMsgTextView).visibility = View.VISIBLE

        textView.setBackgroundResource(R.color.attendance_rejected)
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_error_circle, 0, 0, 0)

        if (staffAttendanceDto?.attendanceStatus==AttendanceStatus.LEAVE.name) {
            val message=textView.context?.resources?.getString(R.string.att_leave_rejected)
            textView.text=message
            setLeaveComment(staffAttendanceDto.comment)
            mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                .findViewById<Button>(R.id.buttonSelfAttendanceReapplyAttendance).text=requireContext().resources.getString(R.string.btn_reply_leave)
            if (mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate==CalendarDay.today()) {
                setAdapterForIntimeCard(View.VISIBLE)
            }
            else {
                showRegularizationCard(R.drawable.ic_plus)
            }
        }
        else {
            val message = textView.context?.resources?.getString(R.string.att_rejected_status)
            textView.text = message
            setIntimeAndOuttime(staffAttendanceDto)
            val approverRemark = staffAttendanceDto?.approverRemark
            if(approverRemark!=null) {
                // The line break comes from <br>; the newline character is plain HTML whitespace.
                val htmlstring="<b>Remark:</b><br>"+"\n"+approverRemark
                // API 24 and later take a mode flag; older versions use the one-argument form.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                        .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).text=Html.fromHtml(htmlstring,Html.FROM_HTML_MODE_COMPACT)
                }
                else {
                    mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                        .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).text=Html.fromHtml(htmlstring)
                }

            }
            else {
                mSelfAttendanceFragmentBinding.selfAttendanceStatusCard
                    .findViewById<MaterialTextView>(R.id.materialTextViewSelfAttendanceRemarksLabel).visibility=View.GONE
            }
        }

    }

    /**
     * Parses attendanceTime with dateFormat, the input pattern, and writes it with stringFormat,
     * the output pattern; the output pattern comes first in the argument list.
     */
    private fun getFormattedDate(attendanceTime: String?, stringFormat: String, dateFormat: String): String {
        val dateFromString = DatetimeUtility.getDateFromString(attendanceTime, dateFormat)
        return DatetimeUtility.getFormattedDateString(dateFromString, stringFormat)
    }


    /**
     * Holds exactly one item, a DailyAttendanceSegment built from the host activity and this
     * fragment. The cast throws unless the host is an AppCompatActivity, and binding adds nothing
     * to the holder.
     */
    inner class TodaysAttendanceAdapter : RecyclerView.Adapter<TeacherBaseSegmentViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyAttendanceSegment {
            return DailyAttendanceSegment.create(
                parent, activity as AppCompatActivity,
                this@SelfAttendanceFragment
            )
        }
        override fun getItemCount(): Int {
            return 1
        }
        override fun onBindViewHolder(holder: TeacherBaseSegmentViewHolder, position: Int)
        {
        }
    }


    /**
     * Dispatches on view id for the four views registered with this listener.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            // Matched by the id of the button inside selfAttendanceFragmentAttStatusCard, while
            // the status-card methods set that button's text through selfAttendanceStatusCard.
            mSelfAttendanceFragmentBinding.selfAttendanceFragmentAttStatusCard.findViewById<Button>(
                R.id.buttonSelfAttendanceReapplyAttendance
            ).id -> {
                // The button text chooses the action: the attendance label expands a fresh form,
                // and the leave label opens apply leave.
                val buttonText=(view as Button).text
                if (buttonText==requireContext().resources.getString(R.string.btn_reply_attendance)) {
                    // With 0 the title gets no icon. The group is expanded below, after
                    // showRegularizationCard has collapsed it.
                    showRegularizationCard(0)
                    resetRegularizationCard()
                    mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility = View.VISIBLE
                }
                else if (buttonText==requireContext().resources.getString(R.string.btn_reply_leave)) {
                    NavHostFragment.findNavController(this).navigate(R.id.action_selfAttendanceFragment_to_applyLeaveFragment)
                }

            }
            mSelfAttendanceFragmentBinding.buttonSelfAttendanceRegularizationSubmit.id -> {

                // Set before validating so an out time earlier than the in time is caught even if
                // the out picker was never opened.
                outTimePickerInitialized = true
                if (shiftTimeValidated()){
                    // Remarks are required; an empty field only shows a toast and leaves the form
                    // as it is.
                    if(TextUtils.isEmpty(mSelfAttendanceFragmentBinding.appCompatEditTextSelfAttendanceRegularizationRemarks.text)){
                        Toast.makeText(activity,R.string.att_comment_error, Toast.LENGTH_SHORT).show()
                        return
                    }

                    val inTime = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.text} " +
                            "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationInTime.selectedItem}"
                    val outTime = "${mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.text} " +
                            "${mSelfAttendanceFragmentBinding.spinnerSelfAttendanceRegularizationOutTime.selectedItem}"

                    val attDate = DatetimeUtility.getFormattedDateString(mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate.date, "yyyy-MM-dd")
                    val strDate = DatetimeUtility.getFormattedDateString(mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate.date, "MM-dd-yyyy")

                    // Example: 02:30 PM converts to 14:30 and splits into [14, 30], which then set
                    // HOUR_OF_DAY and MINUTE on the selected day.
                    var attTime = DatetimeUtility.getFormattedDateString(
                        DatetimeUtility.getDateFromString(inTime, "hh:mm aa"),
                        "HH:mm"
                    )
                    var attFromTimes: List<String> = attTime.split(":")
                    attTime = DatetimeUtility.getFormattedDateString(
                        DatetimeUtility.getDateFromString(outTime, "hh:mm aa"),
                        "HH:mm"
                    )
                    var attToTimes: List<String> = attTime.split(":")



                    if (mTeacherAttendanceViewModel.todaysAttendance != null) {
                        // Without a shift id, no request is sent and a toast is shown instead.
                        mTeacherAttendanceViewModel.todaysAttendance.value?.shiftId?.let {
                            val fromDateTime = Calendar.getInstance()
                            // Both timestamps start from the selected day's date, and only the
                            // hour and minute are overwritten.
                            fromDateTime.time =
                                mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate.date
                            fromDateTime[Calendar.HOUR_OF_DAY] = Integer.parseInt(attFromTimes[0])
                            fromDateTime[Calendar.MINUTE] = Integer.parseInt(attFromTimes[1])
                            val toDateTime = Calendar.getInstance()
                            toDateTime.time = mSelfAttendanceFragmentBinding.attendanceCalendarView.selectedDate.date
                            toDateTime[Calendar.HOUR_OF_DAY] = Integer.parseInt(attToTimes[0])
                            toDateTime[Calendar.MINUTE] = Integer.parseInt(attToTimes[1])

                            // In the pattern, the quoted Z is literal text, not a zone field.
                            // attDate is yyyy-MM-dd and strDate is the MM-dd-yyyy map key.
                            mTeacherAttendanceViewModel.onClickSelfAttendanceRegularizationSubmit(
                                requireContext(), DatetimeUtility.getFormattedDateString(
                                    fromDateTime.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                ),
                                DatetimeUtility.getFormattedDateString(
                                    toDateTime.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                ),
                                attDate,
                                mSelfAttendanceFragmentBinding.appCompatEditTextSelfAttendanceRegularizationRemarks.text.toString(),
                                strDate
                            )
                        } ?: kotlin.run {
                            Toast.makeText(
                                activity,
                                R.string.att_shift_id_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            R.string.att_shift_id_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // Collapsing resets the fields and shows the plus icon; expanding shows the minus icon
            // and keeps whatever the fields hold.
            mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.id -> {
                if (mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility == View.VISIBLE) {

                    mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_plus, 0,
                        0, 0
                    )
                    resetRegularizationCard()
                    mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility =
                        View.GONE

                } else {

                    mSelfAttendanceFragmentBinding.materialTextViewSelfAttendanceRegularizationTitle.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_minus,
                        0, 0, 0
                    )
                    mSelfAttendanceFragmentBinding.groupSelfAttendance.visibility =
                        View.VISIBLE

                }
            }

            mSelfAttendanceFragmentBinding.floatingActionButtonSelfAttendanceApplyLeave.id->{
                // The same navigation action as a rejected leave's reapply button.
                NavHostFragment.findNavController(this).navigate(R.id.action_selfAttendanceFragment_to_applyLeaveFragment)

            }
        }
    }

}
