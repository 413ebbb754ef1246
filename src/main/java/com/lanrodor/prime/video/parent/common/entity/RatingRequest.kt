/*
 * Holds a float rating for one video plus role, school and nullable child, board and standard
 * values.
 */
package com.lanrodor.prime.video.parent.common.entity

data class RatingRequest(
        private val rating: Float,
        private val videoId: String,
        private val role: String,
        private val childId: String?,
        private val schoolId: String,
        private val board: String?,
        private val standard: String?
)
