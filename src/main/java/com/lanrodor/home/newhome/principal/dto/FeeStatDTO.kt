/*
 * Holds the total amount collected between two dates; Gson maps it to hyphenated JSON keys and
 * converts both dates through AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class FeeStatDTO(
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("from-date")
    val fromDate: Date,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("to-date")
    val toDate: Date,
    @SerializedName("total-amount-collected")
    val totalAmountCollected: Double
)
