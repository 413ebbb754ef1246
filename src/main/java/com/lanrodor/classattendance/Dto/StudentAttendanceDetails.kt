/*
 * Gson-mapped response whose JSON "data" key holds a list of Data records, plus response metadata.
 */
package com.lanrodor.classattendance.Dto

import com.google.gson.annotations.SerializedName

data class StudentAttendanceDetails(
    @SerializedName("data")
    val attendanceData: List<Data>,val responseCode:String, val responseMessage: String,
    val timeStamp: String
)
