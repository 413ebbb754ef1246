/*
 * Exam-level states held in AitExamDTO.aitExamState; Gson reads them by constant name.
 */
package com.lanrodor.prime.ait

enum class AitExamState {
    PUBLISHED, LIVE, RESULT_PENDING, COMPLETED
}
