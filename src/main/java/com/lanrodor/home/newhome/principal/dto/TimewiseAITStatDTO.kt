/*
 * Groups TimewiseAITStat buckets under a range kept as plain strings, not Date values.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class TimewiseAITStatDTO(
    @SerializedName("from-date")
    val fromDate: String,
    @SerializedName("to-date")
    val toDate: String,
    @SerializedName("data")
    val data: List<TimewiseAITStat>,
)
