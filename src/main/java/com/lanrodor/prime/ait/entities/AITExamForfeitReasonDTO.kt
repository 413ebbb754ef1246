/*
 * Gson payload wrapping one reason text under the "reason-text" JSON key.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AITExamForfeitReasonDTO(
    @Expose
    @SerializedName("reason-text")
    var reasonText: String
)
