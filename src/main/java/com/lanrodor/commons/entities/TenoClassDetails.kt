/*
 * Wraps a list of ClassDetails that Gson reads from and writes to the JSON key "classes".
 */
package com.lanrodor.commons.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TenoClassDetails(
    @Expose
    @SerializedName("classes")
    var classes:List<ClassDetails>
)
