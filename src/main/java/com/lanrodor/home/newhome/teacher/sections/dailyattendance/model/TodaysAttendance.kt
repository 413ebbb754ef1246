/*
 * Holds the shift and attendance data for the current day. Gson fills it from JSON whose
 * hyphenated keys are mapped by each SerializedName, so renaming a Kotlin property leaves parsing
 * unchanged.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import com.google.gson.annotations.SerializedName

/**
 * Only sandwichPolicyEnabled and staffAttendanceResponseDto are nullable types, so callers must
 * null-check them. currentTimestamp and those two are var and can be reassigned after parsing.
 */
data class TodaysAttendance(

    @SerializedName("shift-id")
    val shiftId: Int,
    @SerializedName("shift-name")
    val shiftName: String,
    @SerializedName("shift-start-time")
    val shiftStartTime: String,
    @SerializedName("shift-end-time")
    val shiftEndTime: String,
    @SerializedName("late-mark")
    val lateMarkTime: String,
    @SerializedName("current-timestamp")
    var currentTimestamp: String,
    @SerializedName("shift-week-off")
    val shiftWeekOff: String,
    @SerializedName("shift-created-date")
    val shiftCreatedDate: String,
    @SerializedName("school-sandwich-policy-enabled")
    var sandwichPolicyEnabled: Boolean?,
    @SerializedName("staff-attendance-response-dto")
    var staffAttendanceResponseDto: StaffAttendanceResponseDto?
)
