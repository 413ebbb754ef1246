package com.lanrodor.referral.dto

import com.google.gson.annotations.SerializedName
import com.lanrodor.xmpp.utils.JSONParser

data class ReferralCodeDto(
    @SerializedName("display-message") val displayMessage: String,
    @SerializedName("referral-code") val referralCode: String,
    @SerializedName("invite-screen-message") val inViteScreenMessage: String,
    @SerializedName("user-share-message") val userShareMessage: String
 ){
    fun toJSON(): String {
        return JSONParser.getToJSON(this, true)
    }
}
