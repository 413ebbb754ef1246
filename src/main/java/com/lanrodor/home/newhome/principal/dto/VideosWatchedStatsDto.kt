/*
 * Wraps the VideoWatchedDataPoint series for one date range and unit, as Gson reads it from JSON.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Properties are matched by their JSON key, not by position, so their order here does not matter.
 */
data class VideosWatchedStatsDto(

    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,

    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,

    @SerializedName("data")
    val data: ArrayList<VideoWatchedDataPoint>,

    @SerializedName("unit")
    val unit: String
)
