/*
 * Attendance flag keyed by uuid; both fields are nullable.
 */
package com.lanrodor.classattendance.Dto

data class StudentAttendanceStatus(val uuid: String?, val isPresence: Boolean?)
