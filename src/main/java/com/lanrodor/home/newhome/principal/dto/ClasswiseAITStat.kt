/*
 * Gson model of a standard's optional my-school and all-school AIT values.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class ClasswiseAITStat(
    @SerializedName("standard")
    val standard: String,
    @SerializedName("all-school")
    val allSchool: Float? = null,
    @SerializedName("my-school")
    val mySchool: Float? = null,
) {
    /**
     * Absent or null JSON values make this false.
     */
    fun isMySchoolAttendedAIT() = mySchool != null

    fun isAllSchoolAttendedAIT() = allSchool != null
}
