/*
 * ExamSelectionAdapter compares an exam's examCreatedBy string against ADMIN's name.
 */
package com.lanrodor.reportcard.entities

enum class ExamCreatedBy {
    ADMIN,
    TEACHER
}
