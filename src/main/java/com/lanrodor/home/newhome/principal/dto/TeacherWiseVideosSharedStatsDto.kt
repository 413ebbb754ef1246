/*
 * Gson-mapped response for teacher-wise video sharing over a date range. The from and to dates are
 * decoded by AitDateTimeJsonAdapter, and the teachers array is mapped to
 * TeacherWiseVideosSharedDataPoint rows.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.ArrayList
import java.util.Date

data class TeacherWiseVideosSharedStatsDto(
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("from-date")
    val fromDate: Date,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("to-date")
    val toDate: Date,
    @SerializedName("teachers")
    val teacherWiseVideosSharedDataPointList: ArrayList<TeacherWiseVideosSharedDataPoint>
)
