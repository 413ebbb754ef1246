/*
 * Gson-mapped response whose JSON "data" key holds one Data, plus response metadata.
 */
package com.lanrodor.classattendance.Dto

import com.google.gson.annotations.SerializedName

data class SavedAttendanceDetails(
    @SerializedName("data")
    val attendanceSavedDetails: Data,val responseCode:String,
    val responseMessage: String, val timeStamp:String
)
