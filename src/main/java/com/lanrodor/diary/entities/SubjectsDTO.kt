/*
 * Gson maps the JSON keys standard and subjects onto one standard's subject names.
 */
package com.lanrodor.diary.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubjectsDTO (
    @SerializedName("standard")
    @Expose
    var standard: String,
    @SerializedName("subjects")
    @Expose
    var subjects: ArrayList<String>
)
