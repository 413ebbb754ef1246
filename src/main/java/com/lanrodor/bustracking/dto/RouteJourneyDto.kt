/*
 * Carries one bus route journey between JSON and Android components. Gson fills each field from
 * the hyphenated JSON key in its SerializedName annotation, and the Parcelable methods flatten and
 * rebuild the same fields. writeToParcel and the Parcel constructor must handle the fields in one
 * identical order with matching write and read calls, because a Parcel stores no field names.
 * Adding or reordering a property means changing both places.
 */
package com.lanrodor.bustracking.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteJourneyDto(
    @field:SerializedName("diver-route-bus-mapping-id")
    val diverRouteBusMappingId: Int?,

    @field:SerializedName("route-journey-details-id")
    val routeJourneyDetailsId: Int?,

    @field:SerializedName("id")
    var journeyId: Int? = null,

    @field:SerializedName("journey-date")
    val journeyDate: String?,

    @field:SerializedName("journey-type")
    val journeyType: String?,

    @field:SerializedName("location")
    val location: String,

    @field:SerializedName("start-location")
    val startLocation: String?,

    @field:SerializedName("start-location-time")
    val startLocationTime: String?,

    @field:SerializedName("end-location")
    val endLocation: String?,

    @field:SerializedName("end-location-time")
    val endLocationTime: String?,

    @field:SerializedName("route-name")
    val routeName: String?,

    @field:SerializedName("school-id")
    val schoolId: Int?,

    @field:SerializedName("status")
    var status: String?,

    @field:SerializedName("time")
    var journeyTime: String,

    @field:SerializedName("user-id")
    val userId: Int?
) : Parcelable {

    // Reads the fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    /**
     * Nullable Int fields go through writeValue, which stores a type tag, so a null comes back as
     * null from readValue and the as? Int cast. writeString also keeps a null String.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(diverRouteBusMappingId)
        parcel.writeValue(routeJourneyDetailsId)
        parcel.writeValue(journeyId)
        parcel.writeString(journeyDate)
        parcel.writeString(journeyType)
        // location and journeyTime are non-null. The constructor's readString()!! on the sixth and
        // fourteenth slots therefore holds for any parcel this method wrote.
        parcel.writeString(location)
        parcel.writeString(startLocation)
        parcel.writeString(startLocationTime)
        parcel.writeString(endLocation)
        parcel.writeString(endLocationTime)
        parcel.writeString(routeName)
        parcel.writeValue(schoolId)
        parcel.writeString(status)
        parcel.writeString(journeyTime)
        parcel.writeValue(userId)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, which naming the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<RouteJourneyDto> {
        override fun createFromParcel(parcel: Parcel): RouteJourneyDto {
            return RouteJourneyDto(parcel)
        }

        override fun newArray(size: Int): Array<RouteJourneyDto?> {
            return arrayOfNulls(size)
        }
    }
}
