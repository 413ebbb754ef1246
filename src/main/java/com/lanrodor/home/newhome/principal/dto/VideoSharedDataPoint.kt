/*
 * Describes one point of a shared-video series: a start and end date converted by
 * AitDateTimeJsonAdapter, one numeric value, and three label strings kept as they arrive.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * Positional calls must pass endDate before startDate; Gson matches by key, so JSON order does not
 * matter.
 */
data class VideoSharedDataPoint (
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("end-date")
    val endDate: Date,
    @SerializedName("label")
    val label: String,
    @SerializedName("label-type")
    val labelType: String,
    @SerializedName("label-value")
    val labelValue: String,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("start-date")
    val startDate: Date,
    @SerializedName("value")
    val value: Float
)
