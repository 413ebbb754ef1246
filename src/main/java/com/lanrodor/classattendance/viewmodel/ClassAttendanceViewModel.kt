/*
 * Exposes class attendance work to the UI. Each public method starts one RxJava request, through
 * the injected repository, the report card or class repositories, or the local groups table. It
 * immediately returns a fresh MutableLiveData that is filled when the request finishes. Requests
 * are subscribed on the io scheduler, and every subscription is added to compositeDisposable so
 * onCleared can end them together. Failures are logged through ErrorReportProvider and then become
 * null, an empty list or no value at all depending on the method, so each observer must know which
 * case its method uses. The attendance history method also builds a day-by-day presence grid per
 * student from the server records.
 */
package com.lanrodor.classattendance.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.classattendance.Dto.AttendanceData
import com.lanrodor.classattendance.Dto.AttendanceStatus
import com.lanrodor.classattendance.Dto.Data
import com.lanrodor.classattendance.Dto.DeleteStudentDetails
import com.lanrodor.classattendance.Dto.SavedAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentAttendanceHistory
import com.lanrodor.classattendance.Dto.StudentInfo
import com.lanrodor.classattendance.Dto.UpdateStudentDetails
import com.lanrodor.classattendance.repository.ClassAttendanceRepository
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.repository.TenoRepository
import com.lanrodor.entities.GroupEntity
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.entities.StudentDataDto
import com.lanrodor.reportcard.repository.ReportCardRepository
import com.lanrodor.xmpp.utils.DatetimeUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.stream.IntStream

import javax.inject.Inject

@SuppressLint("CheckResult")
class ClassAttendanceViewModel @Inject constructor(private val repository: ClassAttendanceRepository) : ViewModel() {
    /**
     * Holds every subscription started by the methods below, so they can be ended together when
     * the ViewModel is cleared.
     */
    val compositeDisposable = CompositeDisposable()

    fun getClasses(): MutableLiveData<List<ClassDetails>?> {

        val data = MutableLiveData<List<ClassDetails>?>()
        // Because observeOn switches to the main thread, these callbacks may set value directly
        // instead of using postValue. A failure sets null, so observers must treat null as no
        // classes loaded.
        compositeDisposable.add(TenoRepository.getClasses("attendance", false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: ResponseEntity<TenoClassDetails> ->
                    run {
                        data.value = t.data.classes

                    }
                }, {
                    run {

                        data.value = null
                        ErrorReportProvider.logError(it)
                    }

                }))
        return data

    }

    fun getAttendanceByClassName(className: String, startDate: Long, endDate: Long): MutableLiveData<List<Data>> {

        val data = MutableLiveData<List<Data>>()
        compositeDisposable.add(repository.getAttendanceByClassName(className, startDate, endDate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: StudentAttendanceDetails ->
                    run {
                        // An empty result and a failed request both post an empty list, so
                        // observers cannot tell no records apart from an error.
                        if (t.attendanceData.size > 0) {
                            data.postValue(t.attendanceData)
                        } else {
                            data.postValue(ArrayList())
                        }
                    }
                }, {
                    run {
                        ErrorReportProvider.logError(it)
                        data.postValue(ArrayList())
                    }
                }))
        return data
    }

    fun getAllStudent(className: String, setAttendanceStatus: Boolean): MutableLiveData<List<StudentDataDto>> {
        val data: MutableLiveData<List<StudentDataDto>> = MutableLiveData()
        compositeDisposable.add(ReportCardRepository.getAllStudentByClass(className).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                    // When the flag is set, every student is marked present before posting; this
                    // changes the objects inside the response itself.
                    if (setAttendanceStatus) {
                        it.data.forEach { t ->
                            t.isPresence = true
                        }
                    }
                    data.postValue(it.data)

                }, {
                    // On failure nothing is posted, so the LiveData stays without a value; only
                    // the loading dialog is hidden.
                    ErrorReportProvider.logError(it)
                    AlertUtil.hideLoadingDialog()
                }))
        return data

    }

    fun getSubscribedGroups(): MutableLiveData<HashMap<String, String>> {

        val data = MutableLiveData<HashMap<String, String>>()
        // Groups come from the local database, not from the server.
        compositeDisposable.add(TenoAppDatabase.buildDatabase().groupsDAO().getSubscribedGroups().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->

                    val hm = HashMap<String, String>()
                    // Builds a groupId to groupName map; if two entries share a groupId, the later
                    // one overwrites the earlier one.
                    list.forEach { t: GroupEntity ->
                        run {
                            hm.put(t.groupId, t.groupName)
                        }
                    }
                    data.postValue(hm)
                }, {
                    ErrorReportProvider.logError(it)
                    // A failed query posts null rather than an empty map.
                    data.postValue(null)
                }))

        return data
    }

    fun submitMarkedAttendane(className: String, studentData: AttendanceData): MutableLiveData<ResponseEntity<Data>> {
        val data = MutableLiveData<ResponseEntity<Data>>()
        // subscribeOn controls where the subscription starts regardless of its place in the chain,
        // so after observeOn the request still runs on io and results arrive on the main thread.
        compositeDisposable.add(repository.saveAttendance(className, studentData)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    data.postValue(it)

                }, {
                    // A failure posts null, so observers must handle a null ResponseEntity.
                    ErrorReportProvider.logError(it)
                    data.postValue(null)
                }))
        return data
    }
    fun updateMarkedAttendane(className: String, studentData: AttendanceData): MutableLiveData<ResponseEntity<Data>> {
        val data = MutableLiveData<ResponseEntity<Data>>()
        compositeDisposable.add(repository.updateAttendance(className, studentData)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    data.postValue(it)

                }, {
                    // As with saving, a failure posts null.
                    ErrorReportProvider.logError(it)
                    data.postValue(null)
                }))
        return data
    }


    /**
     * The server is asked for the later of startDate and actualStartDate, while the day grid below
     * still starts at startDate, so records before actualStartDate are never requested.
     */
    fun getAttendanceHistoryByClassName(className: String, actualStartDate: Long, startDate: Long, endDate: Long, studentsList: List<StudentDataDto>): MutableLiveData<List<StudentAttendanceHistory>> {

        val data = MutableLiveData<List<StudentAttendanceHistory>>()
        var attendanceHistoryList: ArrayList<StudentAttendanceHistory>
        // There is no observeOn here, so the whole grid is built on an io thread, and only
        // postValue may be used to publish it.
        compositeDisposable.add(repository.getAttendanceByClassName(className,
                if (startDate > actualStartDate) startDate else actualStartDate, endDate)
                .subscribeOn(Schedulers.io())
                .subscribe({ t: StudentAttendanceDetails ->
                    try {
                        var presence: Boolean?
                        var dayMatched: Boolean
                        val attendanceDataList: List<Data> = t.attendanceData
                        attendanceHistoryList = ArrayList<StudentAttendanceHistory>()
                        // Students are handled in studentsList order, so the result list lines up
                        // with the input list, one history per student.
                        IntStream.rangeClosed(1, studentsList.size).forEach { i1 ->
                            run {
                                val student: StudentDataDto = studentsList.get(i1 - 1)

                                val attendanceStatusList: ArrayList<AttendanceStatus> = ArrayList<AttendanceStatus>()
                                // The grid starts at local midnight of startDate's day and runs
                                // while the day start is at or before endDate. Example: startDate
                                // Monday 14:30 and endDate Wednesday 10:00 give Monday, Tuesday
                                // and Wednesday. Wednesday 00:00 is before 10:00, while Thursday
                                // 00:00 is past it, so each student gets three statuses.
                                val startCalendar = Calendar.getInstance()
                                startCalendar.timeInMillis = startDate
                                startCalendar.set(Calendar.HOUR_OF_DAY, 0)
                                startCalendar.set(Calendar.MINUTE, 0)
                                startCalendar.set(Calendar.SECOND, 0)
                                startCalendar.set(Calendar.MILLISECOND, 0)
                                // One status per day; days without a record for the student get a null status
                                while (startCalendar.timeInMillis <= endDate) {

                                    presence = null
                                    dayMatched = false
                                    // Only the first element of attendanceDataList is searched,
                                    // through its attendanceList of day records; an empty
                                    // attendanceDataList leaves every day null.
                                    if (attendanceDataList.size > 0) IntStream.rangeClosed(1, attendanceDataList.get(0).attendanceList.size).forEach { i2 ->
                                        run {
                                            if (!dayMatched) {
                                                val attnData: AttendanceData = attendanceDataList.get(0).
                                                        attendanceList.get(i2 - 1)
                                                val attendanceDayCalendar = Calendar.getInstance()
                                                attendanceDayCalendar.timeInMillis = attnData.attendanceDay
                                                // Days match by their yyyy-MM-dd strings in the
                                                // device time zone, so any time of day within the
                                                // same calendar day counts.
                                                if (DatetimeUtility.getFormattedDateString(startCalendar.getTime(), "yyyy-MM-dd").equals(DatetimeUtility
                                                                .getFormattedDateString(attendanceDayCalendar.time, "yyyy-MM-dd"))) {

                                                    // Only the first entry for this day is looked at
                                                    dayMatched = true
                                                    if (attnData.studentData != null) {
                                                        IntStream.rangeClosed(1, attnData.studentData.size).forEach { i3 ->
                                                            run {

                                                                // Once presence has been set from a non-null value,
                                                                // later entries with the same uuid are skipped, so
                                                                // the first match wins.
                                                                if (presence == null) {

                                                                    if (student.uuid == (attnData.studentData.get(i3 - 1)).uuid) {
                                                                        presence = attnData.studentData.get(i3 - 1).isPresence
                                                                        // A matched day is keyed by the record's own
                                                                        // attendanceDay timestamp, while an unmatched day
                                                                        // below is keyed by the loop day's midnight.
                                                                        attendanceStatusList.add(AttendanceStatus(attnData.attendanceDay.toString(),
                                                                                presence))
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (presence == null) {
                                        attendanceStatusList.add(AttendanceStatus((startCalendar.timeInMillis).toString(), null))
                                    }

                                    // Calendar.add on DATE keeps the wall-clock time, so the step
                                    // stays at midnight even across daylight saving changes.
                                    startCalendar.add(Calendar.DATE, 1)
                                }
                                attendanceHistoryList.add(StudentAttendanceHistory(student, attendanceStatusList))
                            }
                        }
                        data.postValue(attendanceHistoryList)
                    } catch (exception: Exception) {
                        // Any exception while building the grid posts an empty list, the same
                        // result as a failed request.
                        ErrorReportProvider.logError(exception)
                        data.postValue(ArrayList())
                    }
                }, {
                    run {
                        ErrorReportProvider.logError(it)
                        data.postValue(ArrayList())
                    }
                }))
        return data
    }

    fun exportAttendanceHistory(className: String, emailId: String, startDate: Long?, endDate: Long?): MutableLiveData<ResponseEntity<String>> {
        val data = MutableLiveData<ResponseEntity<String>>()
        // Posts the server response, or null on failure; the nullable dates are passed to the
        // repository unchanged.
        compositeDisposable.add(repository.exportAttendanceDetails(className, emailId, startDate, endDate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: ResponseEntity<String> ->
                    run {
                        data.postValue(t)
                    }
                }, {
                    run {
                        ErrorReportProvider.logError(it)
                        data.postValue(null)
                    }
                }))
        return data
    }

    fun fetchStudentDetails(className: String, studentUUID: String, startDate: String, endDate: String): MutableLiveData<StudentInfo> {
        val data = MutableLiveData<StudentInfo>()
        compositeDisposable.add(repository.fetchStudentDetails(className, studentUUID, startDate, endDate)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    // Only the StudentInfo inside the ResponseEntity is posted; a failure posts
                    // null.
                    data.postValue(it.data)

                }, {
                    ErrorReportProvider.logError(it)
                    data.postValue(null)
                }))
        return data
    }

    /**
     * This method and the two student edits below only log a failure and post nothing, so an
     * observer of the returned LiveData is never called when the request fails.
     */
    fun addNewStudentDetails(className: String, studentDataDto: StudentDataDto): MutableLiveData<ResponseEntity<StudentDataDto>> {
        val data = MutableLiveData<ResponseEntity<StudentDataDto>>()
        compositeDisposable.add(repository.addNewStudent(className, studentDataDto)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    data.postValue(it)

                }, {
                    ErrorReportProvider.logError(it)
                }))
        return data
    }

    fun updateStudentDetails(className: String, updateStudentDetails: UpdateStudentDetails): MutableLiveData<SavedAttendanceDetails> {
        val data = MutableLiveData<SavedAttendanceDetails>()
        compositeDisposable.add(repository.updateStudentDetails(className, updateStudentDetails)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    data.postValue(it)

                }, {
                    ErrorReportProvider.logError(it)
                }))
        return data
    }

    fun deleteStudent(className: String, deleteStudentDetails: DeleteStudentDetails):
            MutableLiveData<SavedAttendanceDetails> {
        val data = MutableLiveData<SavedAttendanceDetails>()
        compositeDisposable.add(repository.deleteStudent(className, deleteStudentDetails)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({

                    data.postValue(it)

                }, {
                    ErrorReportProvider.logError(it)
                }))
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every stored subscription but leaves the container usable, so pending
        // requests stop before their callbacks can post.
        compositeDisposable.clear()
    }


}
