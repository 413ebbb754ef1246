/*
 * Gson envelope for video-watch statistics over a from/to date range; both dates are parsed by
 * AitDateTimeJsonAdapter rather than Gson's default Date handling, and "data" holds the
 * per-standard entries.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class ClassWiseVideosWatchedStatsDto(
    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,
    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,
    @SerializedName("data")
    val classWiseVideosWatchedStatsList: ArrayList<ClassWiseVideosWatchedStats>,
    @SerializedName("subjects")
    val subjects: ArrayList<String>,
)
