/*
 * Lifecycle states a global bank question can be in, including moderation outcomes.
 */
package com.lanrodor.global.questionbank.common

enum class GlobalQuestionState {
    SUBMITTED, APPROVED, FLAGGED, DELETED, TENO_APPROVED, TENO_REJECTED;
}
