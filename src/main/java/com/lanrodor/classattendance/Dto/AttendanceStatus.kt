/*
 * Pairs an attendance day, stored as text, with a nullable presence flag.
 */
package com.lanrodor.classattendance.Dto

data class AttendanceStatus(
    val attendanceDay: String,
    val isPresence: Boolean?,

    )
