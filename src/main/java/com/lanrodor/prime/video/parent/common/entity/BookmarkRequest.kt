/*
 * Holds a watched length for one video plus role, school and nullable child, board and standard
 * values.
 */
package com.lanrodor.prime.video.parent.common.entity

data class BookmarkRequest(
        private val watchedLength: Long,
        private val videoId: String,
        private val role: String,
        private val childId: String?,
        private val schoolId: String,
        private val board: String?,
        private val standard: String?
)
