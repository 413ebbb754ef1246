/*
 * Holds the string keys used to pass values between report card screens in Bundles.
 */
package com.lanrodor.reportcard.common

class ReportCardConstants {
    companion object {
        const val EXAM_DETAILS_DTO = "exam_details_dto"
        const val EXAM_CREATED_BY = "exam_created_by"
        const val EXAM_SESSION_ID = "session_id"
        const val EXAM_ID = "exam_id"
        const val EXAM_MARKS_LIST = "marks_list"
        const val EXAM_NAME = "exam_name"
        const val CLASS_NAME = "class_name"
        const val SUBJECT_NAME = "subject_name"
        const val CLASS_ID = "class_id"
        const val EDIT_EXAM = "edit_exam"
        const val CREATE_NEW_TEST = "create_new_test"
        /**
         * Together with CLASS_NAME, these keys are read from the fragment arguments by
         * ExamSelectionFragment; their values equal the argument names that the report card action
         * puts in its Bundle.
         */
        const val STUDENT_ID = "studentId"
        const val ENROLLMENT_ID = "enrollmentId"
        const val STUDENT_NAME = "studentName"
        const val IS_FROM_TEST_CREATED_BY_TEACHER = "isFromTestCreatedByTeacher"
    }
}
