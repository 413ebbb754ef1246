/*
 * Pairs a standard with its subject names for Gson, written under the hyphenated keys and read
 * from those or the camelCase alternates.
 */
package com.lanrodor.profile.teacher

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StdVsSubDto(
    @SerializedName(value = "standard-master-dto", alternate = arrayOf("standardMasterDto"))
    @Expose
    var standard: MasterStandardDto,
    @SerializedName(value = "subject-list", alternate = arrayOf("subjectList"))
    @Expose
    var subjectList: ArrayList<String>
)
