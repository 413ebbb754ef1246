/*
 * Seven review states; their ordinals follow declaration order, so reordering them changes those
 * ordinals.
 */
package com.lanrodor.global.questionbank.common;

public enum GlobalReviewState {
    SUBMITTED,TENO_REVIEWED,DUPLICATE,IN_TEACHER_REVIEW,APPROVED,ACCEPTED,REJECTED
}
