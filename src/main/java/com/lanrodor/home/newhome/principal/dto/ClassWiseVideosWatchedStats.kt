/*
 * Gson model of one standard's video-watch totals with a per-subject breakdown, mapped from
 * hyphenated JSON keys.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class ClassWiseVideosWatchedStats(
    @SerializedName("standard")
    val standard: Int,
    @SerializedName("total-video-watched")
    val totalVideosWatched: Int,
    @SerializedName("subjects")
    val subjectWiseData: ArrayList<SubjectWiseVideosWatchedData>,
)
