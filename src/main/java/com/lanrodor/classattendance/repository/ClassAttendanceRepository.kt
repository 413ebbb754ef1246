/*
 * Forwards class attendance and student record calls to ClassAttendanceService, adding the current
 * user's access token and school id to each request. Both values are read from the UserManager
 * singleton once, when the repository is built, and are reused for every later call. Each method
 * returns the service's Rx Maybe or Single unchanged. No scheduling, mapping or error handling
 * happens here.
 */
package com.lanrodor.classattendance.repository

import com.lanrodor.classattendance.Dto.AttendanceData
import com.lanrodor.classattendance.Dto.Data
import com.lanrodor.classattendance.Dto.DeleteStudentDetails
import com.lanrodor.classattendance.Dto.SavedAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentAttendanceDetails
import com.lanrodor.classattendance.Dto.StudentInfo
import com.lanrodor.classattendance.Dto.UpdateStudentDetails
import com.lanrodor.classattendance.service.ClassAttendanceService
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.reportcard.entities.StudentDataDto
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject

class ClassAttendanceRepository @Inject constructor(
    private val classAttendanceService: ClassAttendanceService
) {
    /**
     * Captured at construction, so a repository that outlives a login change keeps sending the old
     * school id.
     */
    val schoolId = UserManager.getInstance().schoolId
    /**
     * Captured at construction, so a refreshed token is not picked up by an existing instance.
     */
    val mAccessToken = UserManager.getInstance().accessToken

    /**
     * The date range is passed through as Long values, and the fixed "name" argument goes with
     * every request.
     */
    fun getAttendanceByClassName(
        className: String,
        startDate: Long,
        endDate: Long
    ): Maybe<StudentAttendanceDetails> {
        return classAttendanceService.getAtendanceByClassName(
            mAccessToken, schoolId, className, startDate, endDate, "name"
        )

    }

    /**
     * Creates a new attendance record for the class, while updateAttendance sends the same payload
     * shape to the service's update call.
     */
    fun saveAttendance(className: String, attendanceData: AttendanceData): Maybe<ResponseEntity<Data>> {
        return classAttendanceService.saveAttendance(mAccessToken, schoolId, className, attendanceData)

    }

    fun updateAttendance(className: String, attendanceData: AttendanceData): Maybe<ResponseEntity<Data>> {
        return classAttendanceService.updateAttendance(mAccessToken, schoolId, className, attendanceData)
    }

    /**
     * Start and end dates may be null and are passed through as they are. The result is a Single
     * carrying a String response body.
     */
    fun exportAttendanceDetails(
        className: String,
        emailId: String,
        startDate: Long?,
        endDate: Long?,
    ): Single<ResponseEntity<String>> {
        return classAttendanceService.exportAttendanceDetails(
            mAccessToken,
            schoolId,
            className,
            "name",
            emailId,
            startDate,
            endDate
        )
    }

    /**
     * Unlike the other range queries, the dates here are Strings, and the student UUID comes
     * before the class name in the service call.
     */
    fun fetchStudentDetails(
        className: String,
        studentUUID: String,
        startDate: String,
        endDate: String
    ): Single<ResponseEntity<StudentInfo>> {
        return classAttendanceService.getStudentDetail(
            mAccessToken,
            schoolId,
            studentUUID,
            className,
            startDate,
            endDate
        )
    }


    /**
     * The response wraps a StudentDataDto, which the caller can use in place of the one it sent.
     */
    fun addNewStudent(
        className: String,
        studentDataDto: StudentDataDto
    ): Single<ResponseEntity<StudentDataDto>> {
        return classAttendanceService.addNewStudent(
            mAccessToken,
            schoolId,
            className,
            studentDataDto
        )
    }

    fun updateStudentDetails(
        className: String,
        updateStudentDetails: UpdateStudentDetails
    ): Single<SavedAttendanceDetails> {
        return classAttendanceService.updateStudentDetails(
            mAccessToken,
            schoolId,
            className,
            updateStudentDetails
        )
    }

    /**
     * Update and delete both return SavedAttendanceDetails rather than a ResponseEntity wrapper.
     */
    fun deleteStudent(className: String, deleteStudentDetails: DeleteStudentDetails)
            : Single<SavedAttendanceDetails> {
        return classAttendanceService.deleteStudentDetails(
            mAccessToken,
            schoolId,
            className,
            deleteStudentDetails
        )
    }


}
