/*
 * Carries a school's feature switches and logo file name as parsed from JSON by Gson, and lets the
 * object pass between Android components as a Parcelable. Gson fills the constructor properties
 * from hyphenated JSON keys. writeToParcel flattens them in a fixed order, and the secondary
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lanrodor.registration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SchoolConfigResponseDto(
    @SerializedName("school-id") val schoolId: Int,
    @SerializedName("is-invitation-allowed") val isInvitationAllowed: Boolean,
    @SerializedName("is-send-message-allowed") val isSendMessageAllowed: Boolean,
    @SerializedName("is-worksheet-allowed") val isWorksheetAllowed: Boolean,
    @SerializedName("is-video-allowed") val isVideoAllowed: Boolean,
    @SerializedName("school-logo-file-name") val mSchoolLogoFileName: String?,
    @SerializedName("is-bus-tracking-allowed") val isBusTrackingEnabled: Boolean
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly: the int, four flag bytes, the nullable logo name,
     * then the bus flag. Any byte other than 0 reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(schoolId)
        parcel.writeByte(if (isInvitationAllowed) 1 else 0)
        parcel.writeByte(if (isSendMessageAllowed) 1 else 0)
        parcel.writeByte(if (isWorksheetAllowed) 1 else 0)
        parcel.writeByte(if (isVideoAllowed) 1 else 0)
        // writeString accepts null, so a missing logo name comes back as null after the round
        // trip.
        parcel.writeString(mSchoolLogoFileName)
        parcel.writeByte(if (isBusTrackingEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SchoolConfigResponseDto> {
        override fun createFromParcel(parcel: Parcel): SchoolConfigResponseDto {
            return SchoolConfigResponseDto(parcel)
        }

        override fun newArray(size: Int): Array<SchoolConfigResponseDto?> {
            return arrayOfNulls(size)
        }
    }
}
