/*
 * Holds one message record that Gson fills from JSON using the hyphenated keys in each
 * SerializedName annotation, and implements Parcelable so the record can be flattened into an
 * Android Parcel and rebuilt from it. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel is read back by position rather than by name.
 */
package com.lanrodor.bustracking.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MessagesDto(
    @SerializedName("created-date")
    val createdDate: String,
    @SerializedName("date")
    val date: String?,
    @SerializedName("id")
    val messageId: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("message-read-by-admin")
    val messageReadByAdmin: Boolean?,
    @SerializedName("mobile-number")
    val mobileNumber: String?,
    @SerializedName("parent-name")
    val parentName: String,
    @SerializedName("parent-mobile-number")
    val parentMobileNumber: String?,
    @SerializedName("driver-name")
    val driverName: String?,
    @SerializedName("driver-mobile-number")
    val driverMobileNumber: String?,
    @SerializedName("bus-no")
    val busNumber: String?,
    @SerializedName("bus-registration-number")
    val busRegNumber: String?,
    @SerializedName("route-journey-details-id")
    val routeJourneyDetailsId: Int?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel wrote them. The three non-null strings use !!,
     * so a null stored there throws on read. readValue followed by as? gives back null for a
     * missing Boolean or Int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Nullable Boolean and Int go through writeValue, which stores a type tag and so can
     * round-trip null, unlike writeInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdDate)
        parcel.writeString(date)
        parcel.writeInt(messageId)
        parcel.writeString(message)
        parcel.writeValue(messageReadByAdmin)
        parcel.writeString(mobileNumber)
        parcel.writeString(parentName)
        parcel.writeString(parentMobileNumber)
        parcel.writeString(driverName)
        parcel.writeString(driverMobileNumber)
        parcel.writeString(busNumber)
        parcel.writeString(busRegNumber)
        parcel.writeValue(routeJourneyDetailsId)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessagesDto> {
        override fun createFromParcel(parcel: Parcel): MessagesDto {
            return MessagesDto(parcel)
        }

        override fun newArray(size: Int): Array<MessagesDto?> {
            return arrayOfNulls(size)
        }
    }
}
