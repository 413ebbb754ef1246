package com.lanrodor.worksheets.main.utils

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lanrodor.worksheets.main.dto.QueAttemptDto

/**
 * Stores a list of assessment question attempts (several answers each) as one JSON text column.
 */
class AssessmentAttemptedAnswerForMultipleSelectTypeConverter
{
    @TypeConverter
    fun arrayListToJson(mValue: List<QueAttemptDto>) : String
    {
        return Gson().toJson(mValue)
    }

    @TypeConverter
    fun jsonToArrayList(mValue: String) : List<QueAttemptDto>
    {
        // An array class keeps the element type, which a List loses at runtime.
        val mTypeArray = Gson().fromJson(mValue, Array<QueAttemptDto>::class.java)
        return mTypeArray.toList()
    }
}
