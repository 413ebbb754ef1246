/*
 * Gson-serializable pairing of a worksheet id with question ids under hyphenated JSON keys; the
 * HashSet drops duplicate ids and serializes as a JSON array.
 */
package com.lanrodor.worksheets.edit.newflow.grammar.addquestions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashSet

data class GlobalEditWorksheetModel(
        @SerializedName("worksheet-id")
        @Expose
        val mWorksheetId: String,
        @SerializedName("question-ids")
        @Expose
        val questionIds: HashSet<String>
)
