/*
 * Holds one point of a video-watched statistics series as Gson reads it from JSON, mapping
 * hyphenated keys to properties and parsing both dates with AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Gson fills these properties by reflection, so a key missing from the JSON can leave a non-null
 * property null.
 */
data class VideoWatchedDataPoint(

    @SerializedName(value = "end-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val endDate: Date,

    @SerializedName(value = "label")
    val label: String,

    @SerializedName(value = "label-type")
    val labelType: String,

    @SerializedName(value = "label-value")
    val labelValue: String,

    @SerializedName(value = "start-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val startDate: Date,

    @SerializedName(value = "value")
    val value: Float
)
