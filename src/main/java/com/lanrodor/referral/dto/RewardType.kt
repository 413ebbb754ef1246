/*
 * Kinds of reward; TotalRewardsDto parcels each constant by name.
 */
package com.lanrodor.referral.dto

enum class RewardType {
    NO_REWARD,
    SUB_EXTENSION,
    DISCOUNT,
    SAME_VOUCHER,
    UNIQUE_VOUCHER
}
