/*
 * Room converters that keep a list of WorksheetAttemptAnswerOptionsDto as one JSON string, written
 * and parsed with Gson.
 */
package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.WorksheetAttemptAnswerOptionsDto

class WorksheetAttemptAnswerOptionsTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<WorksheetAttemptAnswerOptionsDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<WorksheetAttemptAnswerOptionsDto>
    {
        // Parsing into an array type keeps the element class at runtime, so each entry becomes a
        // real DTO before it is copied into a List.
        val mTypeArray = Gson().fromJson(mValue, Array<WorksheetAttemptAnswerOptionsDto>::class.java)
        return mTypeArray.toList()
    }
}
