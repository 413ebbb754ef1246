/*
 * Lets Gson read a JSON array of holiday objects directly, since the class itself is an ArrayList
 * of Holidays entries.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class HolidayMasterDto : ArrayList<HolidayMasterDto.Holidays>(){


    data class Holidays(

        @SerializedName("holiday-name")
        val holidayName: String,

        @SerializedName("holiday-type")
        val holidayType: String,

        @SerializedName("holiday-date")
        val holidayDate: String
    )
}
