/*
 * Holds a Gson-parsed attendance summary for a date range: the AttendanceReport figures, which may
 * be absent, alongside the school's total student count; dates pass through
 * AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class AttendanceStatDTO(
    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date?,

    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date?,

    @SerializedName("attendance")
    val attendanceReport: AttendanceReport? = null,

    @SerializedName("total-students")
    val totalStudents: Int
)
