/*
 * Tag values that route the attendance card's action button click.
 */
@file:JvmName("AttendanceStatsSegmentKt")

package com.lanrodor.home.newhome.principal.dashboard.attendancestats

const val ATTENDANCE_NORMAL_CASE = "attendance_normal_case"

const val ATTENDANCE_ZERO_CASE = "attendance_zero_case"
