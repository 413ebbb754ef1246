/*
 * Names the gated features; a constant's name is sent as the prime-feature query value and read
 * back in usage records.
 */
package com.lanrodor.prime.usage

enum class PrimeAppFeature {
    WORKSHEET_SOLVE,
    GK_PLAY,
    VIDEO_WATCH,
    MATH_GYM_PLAYED,
    AIT_REGISTER_ATTEMPT,
    AIT_VIEW_RESULT,
    AIT_VIEW_RANK,
    WORKSHEET_REMEDIAL,
    WORKSHEET_VIEW_ANSWER,
    MATH_GYM_LEADERBOARD,
    GK_LEADERBOARD,
    GK_DAILY_QUIZ,
}
