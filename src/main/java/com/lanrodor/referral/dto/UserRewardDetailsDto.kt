/*
 * Gson container holding the referred users and the per-reward totals.
 */
package com.lanrodor.referral.dto

import com.google.gson.annotations.SerializedName

data class UserRewardDetailsDto(
    @SerializedName("referred-users")
    val referredUsers: ArrayList<ReferredUsersDto>,
    @SerializedName("total-rewards")
    val totalRewards: ArrayList<TotalRewardsDto>
)
