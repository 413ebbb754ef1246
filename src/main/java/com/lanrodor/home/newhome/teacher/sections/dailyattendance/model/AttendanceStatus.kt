/*
 * Lists the fixed set of attendance states as named constants.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

enum class AttendanceStatus {
    ABSENT,HALF_DAY,LATE_MARK,PUBLIC_HOLIDAY,WEEKLY_OFF,LEAVE,PENDING,PRESENT
}
