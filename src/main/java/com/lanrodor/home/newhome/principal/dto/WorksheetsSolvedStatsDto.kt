/*
 * Wraps a SolvedWorksheetStatDataPoint series with its date range and unit, as Gson reads them
 * from JSON.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Both range dates are parsed with AitDateTimeJsonAdapter, and each JSON key maps to the property
 * named in its annotation.
 */
data class WorksheetsSolvedStatsDto(

    @SerializedName(value = "from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,

    @SerializedName(value = "to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,

    @SerializedName(value = "data")
    val data: ArrayList<SolvedWorksheetStatDataPoint>,

    @SerializedName(value = "unit")
    val unit: String
)
