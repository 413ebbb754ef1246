/*
 * Names the states a user's exam can take, from registration through ranking and practice.
 */
package com.lanrodor.prime.ait.leaderboard

enum class UserExamState {
    NOT_REGISTERED,
    REGISTERED,
    STARTED,
    SUBMITTED,
    LATE_SUBMISSION,
    MISSED,
    RANK_GENERATED,
    PRACTICE_STARTED,
    PRACTICE_SUBMITTED,
    FORFEITED,
    ATTEMPT_EXHAUSTED
}
