/*
 * Wraps a series of VideoSharedDataPoint entries with the date range and unit for the whole
 * series, as Gson reads them from JSON.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Both range dates are parsed with AitDateTimeJsonAdapter.
 */
data class VideosSharedStatsDto(

    @SerializedName(value = "data")
    val data: ArrayList<VideoSharedDataPoint>,

    @SerializedName(value = "from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,

    @SerializedName(value = "to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,

    @SerializedName(value = "unit")
    val unit: String
)
