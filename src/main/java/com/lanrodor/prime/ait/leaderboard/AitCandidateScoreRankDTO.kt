/*
 * Holds one candidate's score and ranks for one exam as read from JSON by Gson, each property
 * bound to a hyphenated key through @SerializedName on its backing field. The city, state and
 * child values are nullable, so callers must handle their absence, while the other properties are
 * declared non-null.
 */
package com.lanrodor.prime.ait.leaderboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, so a non-null property such as schoolName can still hold null at
 * runtime when its key is missing from the JSON.
 */
data class AitCandidateScoreRankDTO(

  @field:SerializedName("ait-exam-id")
  @field:Expose
  val aitExamId: Int,

  @field:SerializedName("all-india-rank")
  @field:Expose
  val allIndiaRank: Int,

  @field:SerializedName("attempt-duration")
  @field:Expose
  val attemptDuration: Int,

  @field:SerializedName("role-id")
  @field:Expose
  val roleId: Int,

  @field:SerializedName("child-name")
  @field:Expose
  val childName: String?,

  @field:SerializedName("city-name")
  @field:Expose
  val cityName: String?,

  @field:SerializedName("city-rank")
  @field:Expose
  val cityRank: Int?,

  @field:SerializedName("state-name")
  @field:Expose
  val stateName: String?,

  @field:SerializedName("state-rank")
  @field:Expose
  val stateRank: Int?,

  @field:SerializedName("child-id")
  @field:Expose
  val childId: Int?,

  @field:SerializedName("school-name")
  @field:Expose
  val schoolName: String,

  @field:SerializedName("school-rank")
  @field:Expose
  val schoolRank: Int,

  @field:SerializedName("score")
  @field:Expose
  val score: Int,

  @field:SerializedName("total-marks")
  @field:Expose
  val totalScore: Int,

  @field:SerializedName("user-name")
  @field:Expose
  val userName: String,

  @field:SerializedName("user-id")
  @field:Expose
  val userId: Int,

  @field:SerializedName("exam-duration")
  @field:Expose
  val examDuration: Int
)
