/*
 * Holds one attendance record read by Gson from hyphenated JSON keys; status and type fields stay
 * plain strings rather than enums.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import com.google.gson.annotations.SerializedName

data class StaffAttendanceResponseDto(

    @SerializedName("id")
    val attendanceId: Int,

    @SerializedName("approval-status")
    val approvalStatus: String,

    @SerializedName("attendance-date")
    val attendanceDate: String,

    @SerializedName("attendance-status")
    val attendanceStatus: String,

    @SerializedName("in-time")
    val inTime: String?,

    @SerializedName("out-time")
    val outTime: String?,

    @SerializedName("attendance-type")
    val attendanceType: String,

    @SerializedName("holiday-name")
    val holidayName: String?,

    @SerializedName("comment")
    val comment: String?,

    @SerializedName("approver-remark")
    val approverRemark: String?

)
