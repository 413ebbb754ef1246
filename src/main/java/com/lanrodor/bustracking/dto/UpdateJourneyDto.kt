/*
 * Holds one journey update that Gson maps to and from the hyphenated or renamed JSON keys in the
 * annotations, and that Android passes between components as a Parcelable. The secondary
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.lanrodor.bustracking.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UpdateJourneyDto(
    @SerializedName("route-journey-details-id")
    val routeJourneyDetailsId: Int?,

    @SerializedName("location")
    val addressLine: String,

    @SerializedName("time")
    val arrivalTime: String,

    @SerializedName("status")
    val runningStatus: String
) : Parcelable {

    /**
     * The non-null assertions throw if any string slot comes back null. The id can legitimately
     * come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null id survives the round trip, which
        // writeInt could not do.
        parcel.writeValue(routeJourneyDetailsId)
        parcel.writeString(addressLine)
        parcel.writeString(arrivalTime)
        parcel.writeString(runningStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateJourneyDto> {
        override fun createFromParcel(parcel: Parcel): UpdateJourneyDto {
            return UpdateJourneyDto(parcel)
        }

        override fun newArray(size: Int): Array<UpdateJourneyDto?> {
            return arrayOfNulls(size)
        }
    }
}
