/*
 * Gson-parsed present, absent and unmarked attendance figures nested in AttendanceStatDTO; unlike
 * AttendanceDto, it is not Parcelable.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class AttendanceReport(
    @SerializedName("present")
    val present: Float,

    @SerializedName("absent")
    val absent: Float,

    @SerializedName("unmarked")
    val unmarked: Float
)
