/*
 * Enumerates six question states, including PENDING and REJECTED.
 */
package com.lanrodor.questionbank.common;

public enum QuestionState {
    SUBMITTED, TENO_REVIEWED, IN_TEACHER_REVIEW,
    REJECTED, APPROVED, PENDING

}
