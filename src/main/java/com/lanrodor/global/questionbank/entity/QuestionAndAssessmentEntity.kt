/*
 * Pairs a question with an attempt on it; the attempt may be null.
 */
package com.lanrodor.global.questionbank.entity

data class QuestionAndAssessmentEntity(
    val globalQuestionEntity: GlobalQuestionEntity,
    val globalQuestionAttemptEntity: GlobalQuestionAttemptEntity?

)
