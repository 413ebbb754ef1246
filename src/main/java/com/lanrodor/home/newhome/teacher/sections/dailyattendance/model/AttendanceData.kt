/*
 * Wraps a mutable map from String keys to staff attendance records.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import java.util.HashMap

data class AttendanceData(
    var attendance: HashMap<String, StaffAttendanceResponseDto>
)
