/*
 * Lists the fixed set of approval states as named constants.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

enum class ApprovalStatus {
     ATTENDANCE_PENDING,APPROVAL_PENDING,PENDING,APPROVED,REJECTED
}
