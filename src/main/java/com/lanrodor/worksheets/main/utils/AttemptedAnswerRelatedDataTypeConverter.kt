package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.QuestionAttemptDto

/**
 * Stores a list of question attempts with their answers as one JSON text column.
 */
class AttemptedAnswerRelatedDataTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<QuestionAttemptDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<QuestionAttemptDto>
    {
        // An array class keeps the element type, which a List loses at runtime.
        val mTypeArray = Gson().fromJson(mValue, Array<QuestionAttemptDto>::class.java)
        return mTypeArray.toList()
    }
}
