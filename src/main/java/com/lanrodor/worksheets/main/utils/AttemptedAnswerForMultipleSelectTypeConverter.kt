package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.AttemptAnswersDto

/**
 * Stores a list of attempted answers (several for a multiple-select question) as one JSON text column.
 */
class AttemptedAnswerForMultipleSelectTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<AttemptAnswersDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<AttemptAnswersDto>
    {
        // An array class keeps the element type, which a List loses at runtime.
        val mTypeArray = Gson().fromJson(mValue, Array<AttemptAnswersDto>::class.java)
        return mTypeArray.toList()
    }
}
