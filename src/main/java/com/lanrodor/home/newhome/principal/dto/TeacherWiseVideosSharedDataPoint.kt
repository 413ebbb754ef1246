/*
 * Gson-mapped per-teacher row: a user id and name as strings, with the count of videos shared.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class TeacherWiseVideosSharedDataPoint(
        @SerializedName("total-video-shared")
        val totalVideosShared: Int,
        @SerializedName("user-id")
        val userId: String,
        @SerializedName("user-name")
        val userName: String
)
