/*
 * Holds one attendance record for a class and school: the day, creation time, teacher contact
 * details, student lists and modification fields. Gson reads the JSON key "students" into
 * presentStudents, and the other fields keep their own names.
 */
package com.lanrodor.classattendance.Dto

import com.google.gson.annotations.SerializedName
import com.lanrodor.reportcard.entities.StudentDataDto

data class AttendanceData(
    val className: String?,
    val schoolId: Int?,
    val attendanceDay: Long,
    val createdTime: Long?,
    val schoolName: String,
    val studentData: List<StudentDataDto>?,
    val groupData: String?,
    @SerializedName("students")
    val presentStudents: List<StudentAttendanceStatus>?,
    val teacherId: String,
    val teacherName: String,
    val teacherPhoneNumber: String,
    val emailId: String,
    val modifiedBy: String?,
    val modifiedTime: String?,
    val deleted: Boolean?,

)
