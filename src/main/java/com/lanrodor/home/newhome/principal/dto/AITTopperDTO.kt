/*
 * Holds Gson-parsed AIT toppers per standard for a date range; unlike AITStatDTO, its JSON keys
 * are camelCase, and both dates go through AitDateTimeJsonAdapter and may be null.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class AITTopperDTO(
    @SerializedName("fromDate")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date?,

    @SerializedName("toDate")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date?,

    @SerializedName("standardToppers")
    val standardToppers: List<StandardTopper>
)
