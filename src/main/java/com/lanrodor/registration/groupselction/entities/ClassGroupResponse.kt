/*
 * Wraps the server reply for a class group request, with the group list and response metadata.
 * Keys missing from the JSON leave their fields null.
 */
package com.lanrodor.registration.groupselction.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClassGroupResponse() {
    @Expose
    @SerializedName("classGroups")
    var classGroups: List<ClassGroup>? = null
    @Expose
    @SerializedName("responseCode")
    var responseCode: String? = null
    @Expose
    @SerializedName("responseMessage")
    var responseMessage: String? = null
    @Expose
    @SerializedName("timestamp")
    var timestamp: String? = null
}
