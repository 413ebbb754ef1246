/*
 * Lists the assignment kinds; Gson reads and writes each constant by the same lowercase string its
 * type field holds.
 */
package com.lanrodor.home.newhome.parent.sections.assignment.enums

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class AssignmentType(val type : String) {
    @SerializedName("worksheet")
    @Expose
    WORKSHEET("worksheet"),
    @SerializedName("video")
    @Expose
    VIDEO("video");
}
