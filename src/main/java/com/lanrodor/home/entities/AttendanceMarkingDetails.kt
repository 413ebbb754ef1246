/*
 * Holds two lists of integers that Gson fills from the JSON keys "absent" and "present".
 */
package com.lanrodor.home.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AttendanceMarkingDetails(
    @SerializedName("absent")
    @Expose
    val absent: List<Int>,
    @SerializedName("present")
    @Expose
    val present: List<Int>
)
