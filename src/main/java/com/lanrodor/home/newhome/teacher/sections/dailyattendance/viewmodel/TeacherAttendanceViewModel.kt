/*
 * Drives a teacher's self-attendance screen. It loads today's attendance record, starts a
 * once-a-minute clock from the server timestamp in that record, and sends mark-in, mark-out and
 * regularization requests through the repository. The month calendar comes from a chain of three
 * requests: holidays, then attendance for a date range, then leaves. Each step still calls the
 * next one when it fails, and the last step posts attendanceMap on both success and failure. Every
 * subscription is held in compositeDisposable and cleared in onCleared.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.commons.CustomSuccessDialog
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.ApprovalStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.AttendanceStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.HolidayMasterDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.StaffAttendanceResponseDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.TodaysAttendance
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.repository.AttendanceRepositoty
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.selfattendance.applyleave.ApplyLeaveModel
import com.lanrodor.selfattendance.applyleave.TeacherLeaveDto
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.xmpp.utils.DatetimeUtility
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

class TeacherAttendanceViewModel : ViewModel() {
    /**
     * Clock value for the screen. Only getUpdatedTime sets it, and it does so on the main thread.
     */
    var mUpdatedDateTime: MutableLiveData<Date> = MutableLiveData()
    var todaysAttendance: MutableLiveData<TodaysAttendance> = MutableLiveData()
    var holidayMaster: MutableLiveData<HolidayMasterDto> = MutableLiveData()
    val compositeDisposable = CompositeDisposable()
    /**
     * Shared request body. getAttendanceParameter returns this same instance every time, so
     * entries carry over between calls. The four fixed keys are overwritten on each call, but
     * "comment" is written only when a comment is passed.
     */
    var map: HashMap<String, Any> = HashMap()
    /**
     * Calendar data keyed by date string. Leave entries made in getTeacherLeaves use MM-dd-yyyy
     * keys. Each update posts a new HashMap built from a copy of the previous one.
     */
    var attendanceMap = MutableLiveData<HashMap<String, StaffAttendanceResponseDto>>()
    /**
     * A live, undisposed subscriber means the clock is already ticking. loadTodaysAttendance
     * checks this so it does not start a second interval.
     */
    var timeSubscriber: Disposable? = null
    var mSelfAttendanceRegularizationSelectedDate = ObservableField<String>()

    private val _selfAttendanceRegularizationInTimePicker = MutableLiveData<Event<Unit>>()
    val mSelfAttendanceRegularizationInTimePicker: LiveData<Event<Unit>> = _selfAttendanceRegularizationInTimePicker

    private val _selfAttendanceRegularizationOutTimePicker = MutableLiveData<Event<Unit>>()
    val mSelfAttendanceRegularizationOutTimePicker: LiveData<Event<Unit>> = _selfAttendanceRegularizationOutTimePicker

    var mSelfAttendanceRegularizationTotalHours = ObservableField<String>("Total Hours: "+"00")
    val mSelfAttendanceRegularizationRemarks = ObservableField<String>()

    /**
     * tickCount counts minutes. For example, a tickCount of 3 adds 180 seconds to currentDateTime,
     * and 0 leaves it unchanged. The result is always measured from the same base time, not from
     * the last value shown.
     */
    fun getUpdatedTime(currentDateTime: Date, tickCount: Long) {
        val calendar = Calendar.getInstance()
        calendar.time = currentDateTime
        if (tickCount > 0) {
            calendar.add(Calendar.SECOND, (tickCount * 60).toInt())
        }
        val currentDate: Date = calendar.time
        mUpdatedDateTime.value = currentDate
    }

    /**
     * Needs todaysAttendance to be loaded, because the base time is its currentTimestamp. That
     * timestamp is parsed with a literal 'Z' in the pattern.
     */
    fun registerTimeUpdateListner() {
        val currentDateTimeString = todaysAttendance.value?.currentTimestamp
        val currentDateTime: Date = DatetimeUtility.getDateFromString(
            currentDateTimeString,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
        val seconds =
            Integer.valueOf(DatetimeUtility.getFormattedDateString(currentDateTime, "ss")).toLong()
        seconds.let {
            // first tick aligned to the next full minute
            val startTime = (60 - it)
            // Shows the base time at once, before the first interval tick.
            getUpdatedTime(currentDateTime, 0)
            timeSubscriber =
                Observable.interval(startTime, 60, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ mSeconds ->
                            getUpdatedTime(currentDateTime, mSeconds + 1)

                    }, { ErrorReportProvider.logError(it) })
            // Registered so that onCleared stops the ticker. After clear, isDisposed is true.
            timeSubscriber?.let { compositeDisposable.add(it) }
        }
    }

    fun loadTodaysAttendance() {
        val disposable = AttendanceRepositoty.getTodaysAttendance().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    todaysAttendance.value = it
                    // A later reload replaces the record but does not restart the ticker. The
                    // clock keeps counting from the timestamp of the first load.
                    if (timeSubscriber == null || timeSubscriber?.isDisposed == true) {
                        registerTimeUpdateListner()
                    }
                }
            }, { ErrorReportProvider.logError(it) })
        compositeDisposable.add(disposable)
    }

    fun markInTime(attendanceDate: String, inTime: String) {
        val disposable = AttendanceRepositoty
            .markInTime(getAttendanceParameter(attendanceDate, inTime))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The record is changed in place and then set again, so observers are notified. If
                // no record was loaded, the value stays null.
                val attendance = todaysAttendance.value
                attendance?.staffAttendanceResponseDto = it?.staffAttendanceResponseDto
                todaysAttendance.value = attendance
            }, { showResponseErrorMsg(it) })
        compositeDisposable.add(disposable)
    }

    fun markOutTime(attendanceDate: String, inTime: String, outTime: String) {
        // Requires an attendanceId from an earlier mark-in. The !! throws before any request is
        // made if there is none.
        val disposable = AttendanceRepositoty
            .markOutTime(
                todaysAttendance.value?.staffAttendanceResponseDto?.attendanceId!!,
                getAttendanceParameter(attendanceDate, inTime, outTime)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val attendance = todaysAttendance.value
                attendance?.staffAttendanceResponseDto = it?.staffAttendanceResponseDto
                todaysAttendance.value = attendance
            }, { showResponseErrorMsg(it) })
        compositeDisposable.add(disposable)
    }

    /**
     * Throws through !! if today's record or its shiftId is missing. With the default outTime, a
     * mark-in sends an empty "out-time".
     */
    fun getAttendanceParameter(attendaceDate: String, inTime: String, outTime: String = "", comment: String? = null): HashMap<String, Any>{
        map["attendance-date"] = attendaceDate
        map["in-time"] = inTime
        map["out-time"] = outTime
        map["shift-id"] = todaysAttendance.value?.shiftId!!

        if (comment != null) {
            map["comment"] = comment
        }

        return map
    }

    /**
     * Starts from a copy of the current attendanceMap, so entries from months loaded earlier are
     * kept. The query uses startDate and endDate, while the leave lookup uses the full-month
     * bounds computed in getHolidays.
     */
    fun getAttendanceByDateRange(startDate: String, endDate: String,actualStartDate: String, actualEndDate: String){
        val attendanceLeaveMap: HashMap<String, StaffAttendanceResponseDto> = HashMap()
        if(attendanceMap.value != null)
            attendanceLeaveMap.putAll(attendanceMap.value!!)
        val disposable = AttendanceRepositoty
            .getAttendanceByDateRange(startDate,endDate,"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Removing through the values view deletes those entries from the response map.
                // Null records therefore never reach the calendar. Server records overwrite
                // existing keys with the same date.
                it.attendance.values.removeIf {dto -> dto == null }
                attendanceLeaveMap.putAll(it.attendance)
                getTeacherLeaves(attendanceLeaveMap, actualStartDate,actualEndDate)
            }, {
                // On failure, leaves are still loaded on top of the data the calendar already had.
                getTeacherLeaves(attendanceLeaveMap, actualStartDate,actualEndDate)
            }
            )
        compositeDisposable.add(disposable)
    }

    fun getHolidays(startDate: String, endDate: String) {

        // startDate must match dd-MM-yyyy HH:mm:ss, or parsing fails before any request.
        val mDate = DatetimeUtility.getDateFromString(startDate, "dd-MM-yyyy HH:mm:ss")
        val localDate = LocalDate.of(mDate.getFormattedDate("yyyy").toInt(), mDate.getFormattedDate("MM").toInt(), 1)
        val firstDay = localDate
        // Widens the query to the whole month of startDate. For example, a start in a 30-day month
        // gives day 01 through day 30, and month.length accounts for leap-year Februaries.
        val lastDay = localDate.withDayOfMonth(localDate.month.length(localDate.isLeapYear()))
        val formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        val finalStartDate = firstDay.format(formatter)
        val finalEndDate = lastDay.format(formatter)

        val disposable = AttendanceRepositoty
            .getHolidays(finalStartDate,finalEndDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // containsHoliday reads this value later, while leaves are filtered in
                // getTeacherLeaves.
                holidayMaster.postValue(it)
                getAttendanceByDateRange(startDate,endDate,finalStartDate, finalEndDate)
            }, {
                // On failure, holidayMaster keeps its previous value and the chain continues.
                getAttendanceByDateRange(startDate,endDate,finalStartDate, finalEndDate)
            })
        compositeDisposable.add(disposable)
    }

    fun getTeacherLeaves(attendanceLeaveMap: HashMap<String, StaffAttendanceResponseDto>, startDate: String, endDate: String) {
        val disposable = AttendanceRepositoty
            .getTeacherLeaves(startDate, endDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy")
                val monthFirstFormat = DateTimeFormatter.ofPattern("MM-dd-yyyy")
                for(item : TeacherLeaveDto in it){
                    // Leave dates arrive as dd-MM-yyyy. Calendar keys are written as MM-dd-yyyy.
                    val endDate: LocalDate = LocalDate.parse(item.mEndDate, dtf)
                    val startDate: LocalDate = LocalDate.parse(item.mStartDate, dtf)
                    // The range is inclusive. For example, a start on day 10 and an end on day 12
                    // give a difference of 2 and three dates (i = 0, 1, 2). An end before the
                    // start gives a negative difference and adds nothing.
                    val dateDifference = ChronoUnit.DAYS.between(startDate, endDate).toInt()
                    if(dateDifference >= 0){
                        for(i in 0..dateDifference){
                            val date = monthFirstFormat.format(startDate.plusDays(i.toLong()))
                            // An attendance record always wins over a leave. When leaves overlap,
                            // the first leave in the list to claim a date keeps it.
                            if(!attendanceLeaveMap.containsKey(date)){
                                val formattedDate = DatetimeUtility.getDateFromString(date, "MM-dd-yyyy")
                                // If sandwichPolicyEnabled is null, neither sandwich check below
                                // is true. In that case only the approved-on-holiday rule can skip
                                // a date.
                                val isDateWeekOffOrHoliday = containsWeekOff(formattedDate) || containsHoliday(formattedDate)
                                // week off or holiday with sandwich policy disabled: no leave entry
                                if (isDateWeekOffOrHoliday && todaysAttendance.value?.sandwichPolicyEnabled == false) continue
                                if (item.leaveStatus == ApprovalStatus.PENDING.name || item.leaveStatus == ApprovalStatus.REJECTED.name) {
                                    // pending or rejected leave is not marked on week offs or holidays under sandwich policy
                                    if (todaysAttendance.value?.sandwichPolicyEnabled == true && isDateWeekOffOrHoliday) continue
                                } else if (item.leaveStatus == ApprovalStatus.APPROVED.name && containsHoliday(formattedDate)) {
                                    // An approved leave never covers a holiday. It does cover week
                                    // offs when the sandwich policy is enabled.
                                    continue
                                }
                                val leaveStatus = item.leaveStatus
                                if (leaveStatus != null) {
                                    // Synthetic calendar entry. It has id 0, the leave's approval
                                    // status, LEAVE as its attendance status, and the applied
                                    // leave name as its label.
                                    attendanceLeaveMap[date] =
                                        StaffAttendanceResponseDto(
                                            0,
                                            leaveStatus,
                                            date,
                                            AttendanceStatus.LEAVE.name,
                                            "",
                                            "",
                                            "normal",
                                            "",
                                            "Leave Applied: "+item.leaveAppliedName,
                                            ""
                                        )
                                }
                            }
                        }
                    }
                }
                // Posted once, after every leave is processed. On error, the map is posted as it
                // stands, including any entries added before the failure.
                attendanceMap.postValue(attendanceLeaveMap)
            }, { attendanceMap.postValue(attendanceLeaveMap)
            it.printStackTrace()
            })
        compositeDisposable.add(disposable)
    }

    public fun containsWeekOff(dateToLoop: Date): Boolean {
        val simpleDateformat = SimpleDateFormat("EEE", Locale.ENGLISH)
        // Three-letter English day name, in upper case. A Sunday gives "SUN", which
        // matches a shiftWeekOff of "sat:sun".
        val day = simpleDateformat.format(dateToLoop).uppercase(Locale.ROOT)
        // Returns false when no record or no shiftWeekOff is loaded. Both sides are upper-cased,
        // so the match ignores case.
        return todaysAttendance.value?.shiftWeekOff?.uppercase(Locale.ROOT)?.split(":")?.contains(day) == true
    }

    public fun containsHoliday(dateToLoop: Date): Boolean {
        // Compares exact dd-MM-yyyy strings with each holidayDate. Returns false when no holidays
        // have been loaded.
        val currentDate = DatetimeUtility.getFormattedDateString(dateToLoop, "dd-MM-yyyy")
        holidayMaster.value?.iterator()?.let { iterator ->
            while (iterator.hasNext()) {
                if (iterator.next().holidayDate == currentDate) return true
            }
        }
        return false
    }

    fun onClickAttendanceRegularizationInTime() {
        // Each click sets a new Event, so repeated clicks each reach the observer as a fresh
        // value.
        _selfAttendanceRegularizationInTimePicker.value = Event(Unit)
    }

    fun onClickAttendanceRegularizationOutTime() {
        _selfAttendanceRegularizationOutTimePicker.value = Event(Unit)
    }

    /**
     * keyName is the calendar key that the returned record replaces.
     */
    fun onClickSelfAttendanceRegularizationSubmit(mContext:Context, mInTime:String, mOutTime:String, selectedDate: String, comment: String, keyName:String) {
        val disposable = AttendanceRepositoty
            .attendanceRegularization(getAttendanceParameter(selectedDate, mInTime, mOutTime, comment))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A new map is built from a copy of the current one. Observers receive a new
                // instance instead of a mutated one.
                val responseMap: HashMap<String, StaffAttendanceResponseDto> = HashMap()
                if(attendanceMap.value != null)
                    responseMap.putAll(attendanceMap.value!!)
                responseMap[keyName] = it
                attendanceMap.postValue(responseMap)
                CustomSuccessDialog(mContext, R.string.str_alert_success, R.string.alert_reg_success, null)
            }, { showResponseErrorMsg(it) })
        compositeDisposable.add(disposable)
    }

    fun onClickApplyLeaveSubmit(mTeacherLeaveDto: TeacherLeaveDto): MutableLiveData<TeacherLeaveDto> {
        // A fresh LiveData is returned for each submission. It receives a value only on success,
        // and failures go to showResponseErrorMsg.
        val mTeacherLeaveDtoLiveData = MutableLiveData<TeacherLeaveDto>()
        val disposable = AttendanceRepositoty.createTeacherLeave(mTeacherLeaveDto).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mTeacherLeaveDtoLiveData.postValue(it)
            }, {
                Log.v("error",it.message.toString())
                ErrorReportProvider.logError(it)
                showResponseErrorMsg(it)
            })
        compositeDisposable.add(disposable)

        return mTeacherLeaveDtoLiveData
    }

    fun getLeaves(): MutableLiveData<List<ApplyLeaveModel>> {
        val liveData = MutableLiveData<List<ApplyLeaveModel>>()
        val disposable = AttendanceRepositoty.getApplyLeave().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                liveData.value = it
                AlertUtil.hideLoadingDialog()
            }, {
                // On failure an empty list is set, so observers still get a value. The loading
                // dialog is hidden on both paths.
                liveData.value = ArrayList()
                AlertUtil.hideLoadingDialog()
                ErrorReportProvider.logError(it)
            })
        compositeDisposable.add(disposable)
        return liveData
    }

    fun showResponseErrorMsg(throwable: Throwable){
        if (throwable is HttpException) {
            // The error body is read once with string() and parsed as JSON into TenoError. Its
            // errorMessage becomes the toast text.
            val tenoError: TenoError? = if (throwable.response() != null && throwable.response()?.errorBody() != null) {
                JSONParser.getFromJSON(
                    throwable.response()?.errorBody()?.string(),
                    TenoError::class.java
                ) as TenoError?
            } else null
            Toast.makeText(TenoContext.getInstance(), tenoError?.errorMessage, Toast.LENGTH_SHORT).show()
        } else {
            // Errors that are not HTTP errors are logged without telling the user.
            ErrorReportProvider.logError(throwable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request and the ticker, so no callback updates this view model
        // after it is cleared.
        compositeDisposable.clear()
    }
}
