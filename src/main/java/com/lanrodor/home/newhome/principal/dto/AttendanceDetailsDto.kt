/*
 * Holds Gson-parsed per-class attendance plus the school-wide total for one date range, reusing
 * ClassDto for both so the overall row has the same shape as each class row.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.ArrayList
import java.util.Date

data class AttendanceDetailsDto(
    @SerializedName("classes")
    val classData: ArrayList<ClassDto>,

    @SerializedName("overall-attendance")
    val overallData: ClassDto,

    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,

    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date
)
