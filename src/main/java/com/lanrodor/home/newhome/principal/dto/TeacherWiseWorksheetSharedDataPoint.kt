/*
 * Gson-mapped per-teacher worksheet-sharing row for a start-to-end date window, with both dates
 * decoded by AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Holds the teacher's name, numeric user id and worksheets-shared total, plus a students-solved
 * percentage taken from JSON as given.
 */
data class TeacherWiseWorksheetSharedDataPoint(
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("end-date")
    val endDate: Date,
    @SerializedName("name")
    val name: String,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("start-date")
    val startDate: Date,
    @SerializedName("students-solved-percentage")
    val studentsSolvedPercentage: Float,
    @SerializedName("total-worksheets-shared")
    val totalWorksheetsShared: Int,
    @SerializedName("user-id")
    val userId: Int
)
