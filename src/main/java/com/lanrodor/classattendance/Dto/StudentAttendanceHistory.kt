/*
 * Pairs one StudentDataDto with a list of AttendanceStatus entries.
 */
package com.lanrodor.classattendance.Dto

import com.lanrodor.reportcard.entities.StudentDataDto

data class StudentAttendanceHistory(val studentData: StudentDataDto, val attendanceData: List<AttendanceStatus>)
