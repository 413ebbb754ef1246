/*
 * Request body for editing a worksheet: Gson serialises the worksheet id and question ids under
 * the keys "worksheet-id" and "question-ids".
 */
package com.lanrodor.worksheets.edit.newflow

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EditWorksheetModel(
        @SerializedName("worksheet-id")
        @Expose
        var mWorksheetId: String,
        @SerializedName("question-ids")
        @Expose
        var mQuestionIds: ArrayList<String>
) {
}
