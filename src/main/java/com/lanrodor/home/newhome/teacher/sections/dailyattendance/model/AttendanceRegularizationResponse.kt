/*
 * Holds a regularization result read by Gson from hyphenated JSON keys; status fields stay plain
 * strings rather than enums.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import com.google.gson.annotations.SerializedName

data class AttendanceRegularizationResponse(

    @SerializedName("id")
    val attendanceId: Int,

    @SerializedName("approval-status")
    val approvalStatus: String,

    @SerializedName("approver-remark")
    val approverRemark: String,

    @SerializedName("attendance-date")
    val attendanceDate: String,

    @SerializedName("attendance-status")
    val attendanceStatus: String,

    @SerializedName("in-time")
    val inTime: String?,

    @SerializedName("out-time")
    val outTime: String?
)
