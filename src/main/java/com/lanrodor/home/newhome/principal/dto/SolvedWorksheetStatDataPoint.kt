/*
 * Gson-mapped point of a solved-worksheet statistics series. It holds a start-to-end date window,
 * a label with its type and value as strings, and a Float value, and both dates are decoded by
 * AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class SolvedWorksheetStatDataPoint(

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
