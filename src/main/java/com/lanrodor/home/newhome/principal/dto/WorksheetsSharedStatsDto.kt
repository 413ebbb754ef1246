/*
 * Wraps the WorksheetSharedDataPoint series with the date range and unit for the whole series, as
 * Gson reads them from JSON.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * The from-date and to-date keys are parsed with AitDateTimeJsonAdapter.
 */
data class WorksheetsSharedStatsDto(

    @SerializedName(value = "data")
    val data: ArrayList<WorksheetSharedDataPoint>,

    @SerializedName(value = "from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,

    @SerializedName(value = "to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,

    @SerializedName(value = "unit")
    val unit: String
)
