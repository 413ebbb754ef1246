/*
 * Enumerates seven review states, including DUPLICATE and ACCEPTED.
 */
package com.lanrodor.questionbank.common;

public enum ReviewState {
    SUBMITTED, TENO_REVIEWED, DUPLICATE, IN_TEACHER_REVIEW,
    APPROVED, ACCEPTED, REJECTED

}
