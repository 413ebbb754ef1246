/*
 * Groups a list of attendance records with a class name, school id and creation time.
 */
package com.lanrodor.classattendance.Dto

data class Data(
    val attendanceList: List<AttendanceData>,
    val className: String,
    val createdTime: Long?,
    val schoolId: Int,

    )
