/*
 * Holds one leave record exchanged as JSON through Gson, where each @SerializedName maps a
 * hyphenated key such as "start-date" or "number-of-days" onto a Kotlin property. Dates travel as
 * strings, and ids and counts as integers. The nullable properties accept keys that are absent or
 * null.
 */
package com.lanrodor.selfattendance.applyleave

import com.google.gson.annotations.SerializedName

data class TeacherLeaveDto(
        @SerializedName("comment")
        var mComment: String,
        @SerializedName("leave-status")
        val leaveStatus: String?,
        @SerializedName("leave-applied-name")
        val leaveAppliedName: String?,
        @SerializedName("leave-name")
        val leaveName: String?,
        @SerializedName("start-date")
        var mStartDate: String,
        @SerializedName("end-date")
        var mEndDate: String,
        @SerializedName("id")
        var mId: Int?,
        @SerializedName("name")
        var mName: String?,
        @SerializedName("number-of-days")
        var mNumberOfDays: Int,
        @SerializedName("school-id")
        var mSchoolId: Int,
        @SerializedName("school-leave-id")
        var mSchoolLeaveId: Int,
        @SerializedName("errorMessage")
        var mErrorMessage: String?,
        @SerializedName("shift-id")
        var mShiftId: Int?
)
