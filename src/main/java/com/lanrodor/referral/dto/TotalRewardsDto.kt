/*
 * Gson model of one reward total, also parcelled by hand. writeToParcel and the private factory at
 * the bottom must use the same order: count, name, then the reward type's enum name.
 */
package com.lanrodor.referral.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TotalRewardsDto(
    @SerializedName("received-count") val receivedCount: Int,
    @SerializedName("reward-name") val rewardName: String,
    @SerializedName("reward-type") val rewardType: RewardType
)  : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(receivedCount)
        dest.writeString(rewardName)
        dest.writeString(rewardType.name)
    }

    /**
     * Naming the companion CREATOR supplies the static CREATOR field that Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<TotalRewardsDto> {
        override fun createFromParcel(parcel: Parcel): TotalRewardsDto {
            return TotalRewardsDto(parcel)
        }

        override fun newArray(size: Int): Array<TotalRewardsDto?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * A null string fails at !!, and an unknown type name makes valueOf throw
 * IllegalArgumentException.
 */
private fun TotalRewardsDto(parcel: Parcel) = TotalRewardsDto(
    parcel.readInt(),
    parcel.readString()!!,
    RewardType.valueOf(parcel.readString()!!))
