/*
 * Carries a Gson-parsed AIT summary for a date range, pairing the all-school score with my-school;
 * both dates pass through AitDateTimeJsonAdapter.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class AITStatDTO(
    @SerializedName("from-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val fromDate: Date?,

    @SerializedName("to-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    val toDate: Date?,

    @SerializedName("all-school")
    val allSchool: Float? = null,

    @SerializedName("my-school")
    val mySchool: Float? = null
) {
    /**
     * True only when my-school was present, so a missing value reads as not attended, never as 0.
     */
    val isMySchoolAttendedAIT: Boolean
        get() = mySchool != null

    val isAllSchoolAttendedAIT: Boolean
        get() = allSchool != null
}
