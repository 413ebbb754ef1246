/*
 * Gson writes the list as a JSON array. jsonToArrayList reads it back through an array class,
 * which Gson can build without a generic type token, then copies it into a List.
 */
package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.SelectedAnswersDto

/**
 * Stores a list of submitted assessments as one JSON text column.
 */
class AssessmentSelectedAnswerOptionsTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<SelectedAnswersDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<SelectedAnswersDto>
    {
        val mTypeArray = Gson().fromJson(mValue, Array<SelectedAnswersDto>::class.java)
        return mTypeArray.toList()
    }
}
