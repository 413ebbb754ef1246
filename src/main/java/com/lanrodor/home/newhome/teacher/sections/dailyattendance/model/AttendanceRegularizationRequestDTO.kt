/*
 * Describes a regularization request body whose Kotlin field names map to hyphenated JSON keys
 * through Gson SerializedName annotations.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import com.google.gson.annotations.SerializedName

data class AttendanceRegularizationRequestDTO(


    @SerializedName("attendance-date")
    val attendanceDate: String,

    @SerializedName("comment")
    val comment: String,

    @SerializedName("in-time")
    val inTime: String,

    @SerializedName("out-time")
    val outTime: String,

    @SerializedName("shift-id")
    val shiftId: Int
)
