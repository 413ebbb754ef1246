/*
 * Six states; five share names with GlobalReviewState, but the two enum types never convert
 * automatically.
 */
package com.lanrodor.global.questionbank.common;

public enum QuestionState {
  SUBMITTED, TENO_REVIEWED, IN_TEACHER_REVIEW, REJECTED, APPROVED, PENDING
}
