/*
 * Gson-mapped per-subject row holding the total number of videos watched.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class SubjectWiseVideosWatchedData(
    @SerializedName("subject")
    val subject: String,
    @SerializedName("total-video-watched")
    val totalVideosWatched: Int
)
