/*
 * Carries a date range and the per-teacher data points for shared worksheets; both dates are read
 * and written through AitDateTimeJsonAdapter instead of Gson's default Date handling.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class TeacherWiseWorksheetSharedStatsDto(
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("from-date")
    val fromDate: Date,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("to-date")
    val toDate: Date,
    @SerializedName("teachers-data")
    val teacherWiseWorksheetSharedDataPointList: ArrayList<TeacherWiseWorksheetSharedDataPoint>
)
