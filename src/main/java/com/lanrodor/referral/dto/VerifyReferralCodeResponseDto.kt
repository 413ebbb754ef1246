/*
 * Carries the coupon code and reward message that Gson reads from hyphenated JSON keys.
 */
package com.lanrodor.referral.dto

import com.google.gson.annotations.SerializedName

data class VerifyReferralCodeResponseDto(
        @SerializedName("coupon-code")
        val couponCode: String,
        @SerializedName("reward-message")
        val rewardMessage: String
)
