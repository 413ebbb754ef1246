package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto

/**
 * Stores a list of grammar assessment question/answer id pairs as one JSON text column.
 */
class AssessmentAttemptedAnswerRelatedDataTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<QuestionsAttemptDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<QuestionsAttemptDto>
    {
        // An array class keeps the element type, which a List loses at runtime.
        val mTypeArray = Gson().fromJson(mValue, Array<QuestionsAttemptDto>::class.java)
        return mTypeArray.toList()
    }
}
