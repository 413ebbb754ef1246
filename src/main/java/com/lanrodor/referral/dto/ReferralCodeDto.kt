/*
 * Gson model of a referral-code response that maps hyphenated JSON keys to its four fields; toJSON
 * serialises it back through JSONParser.
 */
package com.lanrodor.referral.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.xmpp.utils.JSONParser

data class ReferralCodeDto(
    @Expose @SerializedName("display-message") val displayMessage: String,
    @Expose @SerializedName("referral-code") val referralCode: String,
    @Expose @SerializedName("invite-screen-message") val inViteScreenMessage: String,
    @Expose @SerializedName("user-share-message") val userShareMessage: String
 ){
    fun toJSON(): String {
        return JSONParser.getToJSON(this, true)
    }
}
