/*
 * Carries one bus route assignment between Android components. Gson fills it from JSON through the
 * SerializedName keys, and it travels as a Parcelable. writeToParcel writes all seventeen fields
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so both lists must change together. Nullable numbers go through writeValue and readValue
 * so that null survives the trip.
 */
package com.lanrodor.bustracking.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BusRoutesDto(
        @SerializedName("school-id") val schoolId: Int,
        @SerializedName("bus-number") val busNumber: Int?,
        @SerializedName("bus-registration-number") val busRegistrationNumber: String?,
        @SerializedName("route-detail-id") val routeDetailsId: Int,
        @SerializedName("diver-route-bus-mapping-id") val diverRouteBusMappingId: Int,
        @SerializedName("route-name") var routeName: String?,
        @SerializedName("journey-type") var journeyType: String?,
        @SerializedName("journey-date") val journeyDate: String?,
        @SerializedName("driver-name") val driverName: String?,
        @SerializedName("driver-mobile-number") val driverMobileNumber: String?,
        @SerializedName("route-journey-details-id") val routeJourneyDetailId: Int?,
        @SerializedName("lattest-bus-route-status") val latestBusRouteStatus: String?,
        @SerializedName("route-location-response-dto-list") var routeJourneyList: MutableList<UpdateJourneyDto>?,
        @SerializedName("route-id") val mRouteId: Int?,
        @SerializedName("route-already-added-by-parent") val mRouteAlreadyAddedByParent: Boolean,
        @SerializedName("route-details-id")
        val mRouteDetailsId: Long?,
        @SerializedName("parent-route-mapping-id")
        val mParentRouteMappingId: Long?) : Parcelable {
        /**
         * Each read here mirrors the write at the same position in writeToParcel. Reading one
         * field out of turn shifts every later value, so a String slot would take bytes meant for
         * an Int. The as? casts give null when the stored value was null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readString(),
                parcel.createTypedArrayList(UpdateJourneyDto.CREATOR),
                parcel.readValue(Int::class.java.classLoader) as? Int,
                parcel.readByte() != 0.toByte(),
                parcel.readValue(Long::class.java.classLoader) as? Long,
                parcel.readValue(Long::class.java.classLoader) as? Long) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(schoolId)
                // writeValue stores a type tag with the value, so a null busNumber is written as
                // null and comes back as null from readValue.
                parcel.writeValue(busNumber)
                parcel.writeString(busRegistrationNumber)
                parcel.writeInt(routeDetailsId)
                parcel.writeInt(diverRouteBusMappingId)
                parcel.writeString(routeName)
                parcel.writeString(journeyType)
                parcel.writeString(journeyDate)
                parcel.writeString(driverName)
                parcel.writeString(driverMobileNumber)
                parcel.writeValue(routeJourneyDetailId)
                parcel.writeString(latestBusRouteStatus)
                // The constructor rebuilds this list with createTypedArrayList and
                // UpdateJourneyDto.CREATOR, so each element goes through its own writeToParcel; a
                // null list reads back as null.
                parcel.writeTypedList(routeJourneyList)
                parcel.writeValue(mRouteId)
                // The flag travels as one byte, 1 or 0, and the constructor turns any nonzero byte
                // back into true.
                parcel.writeByte(if (mRouteAlreadyAddedByParent) 1 else 0)
                parcel.writeValue(mRouteDetailsId)
                parcel.writeValue(mParentRouteMappingId)
        }

        /**
         * Zero says the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android looks for a field named CREATOR to rebuild parcels of this type, and
         * createFromParcel hands the work to the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<BusRoutesDto> {
                override fun createFromParcel(parcel: Parcel): BusRoutesDto {
                        return BusRoutesDto(parcel)
                }

                override fun newArray(size: Int): Array<BusRoutesDto?> {
                        return arrayOfNulls(size)
                }
        }
}
