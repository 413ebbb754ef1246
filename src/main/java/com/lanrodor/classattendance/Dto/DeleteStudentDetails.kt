/*
 * Wraps a list of student attendance statuses in one object.
 */
package com.lanrodor.classattendance.Dto

data class DeleteStudentDetails(
    val studentData: List<StudentAttendanceStatus>
)
