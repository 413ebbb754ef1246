/*
 * Holds one labelled time bucket of AIT figures, pairing the "my-school" value with the
 * "all-school" value; because Gson fills fields directly, a missing key leaves either figure null.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

data class TimewiseAITStat(
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("start-date")
    val startDate: Date,
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    @SerializedName("end-date")
    val endDate: Date,
    @SerializedName("all-school")
    val allSchool: Float? = null,
    @SerializedName("my-school")
    val mySchool: Float? = null,
    @SerializedName("label")
    val label: String
) {
    /**
     * True whenever the "my-school" figure is present, even at 0.0; only an absent or null value
     * gives false.
     */
    fun isMySchoolAttendedAIT(): Boolean {
        return mySchool != null
    }

    /**
     * Same check for the "all-school" figure, kept apart so either side can be missing alone.
     */
    fun isAllSchoolAttendedAIT(): Boolean {
        return allSchool != null
    }
}
