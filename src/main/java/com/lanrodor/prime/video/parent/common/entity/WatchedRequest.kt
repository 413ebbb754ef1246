/*
 * Groups the values for a watch-progress record: length watched, video, role and school, plus an
 * optional child, assignment, board, standard and source.
 */
package com.lanrodor.prime.video.parent.common.entity

import com.lanrodor.prime.video.parent.common.VideoSourceEnum

data class WatchedRequest(
    private val watchedLength: Long,
    private val videoId: String,
    private val role: String,
    private val childId: String?,
    private val schoolId: String,
    private val videoAssignmentID: Int?,
    private val board: String?,
    private val standard: String?,
    private val source: VideoSourceEnum?
)
