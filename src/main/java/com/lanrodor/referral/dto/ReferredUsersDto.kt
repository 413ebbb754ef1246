/*
 * Gson model of one referred user; AitDateTimeJsonAdapter parses the onboard time.
 */
package com.lanrodor.referral.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter

import java.util.Date

data class ReferredUsersDto(
    @SerializedName("first-name") val firstName: String,
    @SerializedName("last-name") val lastName: String,
    @SerializedName("onboard-time") @JsonAdapter(AitDateTimeJsonAdapter::class) val onboardTime: Date,
    @SerializedName("user-id") val userId: Int
    ): Comparable<ReferredUsersDto> {
    /**
     * Orders by onboardTime only, so sorting puts the earliest first, and two users onboarded at
     * the same instant compare as 0.
     */
    override fun compareTo(other: ReferredUsersDto): Int {
        return onboardTime.compareTo(other.onboardTime)
    }
}
