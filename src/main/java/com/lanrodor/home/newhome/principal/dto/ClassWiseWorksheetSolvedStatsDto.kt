/*
 * Gson envelope for worksheet-solving statistics over a date range; both dates go through
 * AitDateTimeJsonAdapter, and the per-standard entries come from the "classwise-solved-data" key,
 * unlike the video envelope's "data" key.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class ClassWiseWorksheetSolvedStatsDto(
    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date,
    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date,
    @SerializedName("classwise-solved-data")
    val classWiseWorksheetSolvedStatsList: ArrayList<ClassWiseWorksheetSolvedStats>,
    @SerializedName("subjects")
    val subjects: ArrayList<String>,
)
