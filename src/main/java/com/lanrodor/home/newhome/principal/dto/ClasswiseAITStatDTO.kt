/*
 * Gson envelope for per-standard AIT values; unlike the other envelopes, its dates stay unparsed
 * strings.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class ClasswiseAITStatDTO(
    @SerializedName("from-date")
    val fromDate: String,
    @SerializedName("to-date")
    val toDate: String,
    @SerializedName("data")
    val data: List<ClasswiseAITStat>
)
