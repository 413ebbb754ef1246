/*
 * Per-student attendance summary with yearly and shorter-period present and absent counts and a
 * day-to-presence map.
 */
package com.lanrodor.classattendance.Dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.reportcard.entities.StudentDataDto

import java.util.HashMap

data class StudentInfo(
    @Expose
    val absentDaysYearly:Int,
    @Expose
    val presentDaysYearly:Int,
    @Expose
    val presentDays:Int,
    @Expose
    val absentDays:Int,
    @Expose var studentData: StudentDataDto?,
    @Expose @SerializedName("attendanceData") var dayAttendanceMap : HashMap<String,Boolean>?,
)
