/*
 * Carries a board, a standard and a child id, which Gson maps to the JSON keys board, standard and
 * child-id.
 */
package com.lanrodor.prime.ait.leaderboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BoardStdChild(
    @Expose
    @SerializedName("board")
    val board: String,
    @Expose
    @SerializedName("standard")
    val std: String,
    @Expose
    @SerializedName("child-id")
    val childId: Int
)
