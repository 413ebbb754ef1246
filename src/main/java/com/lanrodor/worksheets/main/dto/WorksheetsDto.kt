/*
 * Describes one worksheet record as a Gson-mapped data class: each property's @SerializedName
 * gives its hyphenated JSON key, and @Expose keeps it in when Gson excludes unannotated fields.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * mSubTopic is typed Any, so Gson fills it with whatever the JSON holds: a string becomes String,
 * a number Double, an object a map. Equality and hashing cover all thirteen var properties, so
 * changing one alters the hash.
 */
data class WorksheetsDto(@SerializedName("worksheet-id")
               @Expose
               var mWorksheetId: String,


               @SerializedName("title")
               @Expose
               var mTitle: String,

               @SerializedName("subject")
               @Expose
               var mSubject: String,

               @SerializedName("topic")
               @Expose
               var mTopic: String,

               @SerializedName("sub-topic")
               @Expose
               var mSubTopic: Any,

               @SerializedName("worksheet-state")
               @Expose
               var mWorksheetState: String,

               @SerializedName("worksheet-level")
               @Expose
               var mWorksheetLevel: Int,

               @SerializedName("worksheet-type")
               @Expose
               var mWorksheetType: String,

               @SerializedName("assessment-id")
               @Expose
               var mAssessmentId: String?,

               @SerializedName("created-by")
               @Expose
               var mCreatedBy: Int,

               @SerializedName("created-date")
               @Expose
               var mCreatedDate: String,

               @SerializedName("assessment-score")
               @Expose
               var mAssessmentScore: Double,

               @SerializedName("total-marks")
               @Expose
               var mTotalMarks: Double) {

}
