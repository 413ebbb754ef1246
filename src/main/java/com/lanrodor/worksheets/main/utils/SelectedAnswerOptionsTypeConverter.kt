/*
 * Room converters that store a list of SelectedAnswerOptionsDto as one JSON text column and turn
 * it back into a list with Gson.
 */
package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto

class SelectedAnswerOptionsTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<SelectedAnswerOptionsDto>) : String
    {
        return Gson().toJson(mValue)
    }


    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<SelectedAnswerOptionsDto>
    {
        // An array class carries its element type at runtime, so Gson builds real DTOs; toList
        // then copies the array into a List.
        val mTypeArray = Gson().fromJson(mValue, Array<SelectedAnswerOptionsDto>::class.java)
        return mTypeArray.toList()
    }
}
