/*
 * Carries one teacher-feedback record, the type emitted by the save request's Single.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

data class FeedbackDto(
    val childId: Int,
    val classGroup: String,
    val createDate: Long,
    val enrollmentNo: String,
    val feedbackMessage: String,
    val errorMessage:String?,
    val id: Int?,
    val mobileNumber: String,
    val parentName: String,
    val rating: String,
    val schoolId: Int,
    val studentName: String,
    val teacherId: Int,
    val teacherName: String,
    val updateDate: Long
)
