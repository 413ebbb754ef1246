/*
 * Holds one bus journey record and makes it Parcelable so it can travel inside a Bundle. The
 * secondary constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * hands that constructor to the framework. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, rowId, routeName and apiStatus are left out of JSON.
 */
package com.lanrodor.bustracking.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

data class BusJourneyEntity(
    var rowId: Long? = null,

    @Expose
    val diverRouteBusMappingId: Int,

    @Expose
    var journeyId: Int? = null,

    @Expose
    val journeyDate: String,

    @Expose
    val journeyType: String,

    @Expose
    val location: String,

    val routeName: String,

    @Expose
    val status: String,

    @Expose
    val journeyTime: String,

    var apiStatus: Int

) : Parcelable {

    /**
     * The reads must mirror writeToParcel field for field. The two nullable ids use readValue, so
     * a null written by writeValue comes back as null. Each !! relies on the string properties
     * being non-null when they were written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(rowId)
        parcel.writeInt(diverRouteBusMappingId)
        parcel.writeValue(journeyId)
        parcel.writeString(journeyDate)
        parcel.writeString(journeyType)
        parcel.writeString(location)
        parcel.writeString(routeName)
        parcel.writeString(status)
        parcel.writeString(journeyTime)
        parcel.writeInt(apiStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild single entities and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BusJourneyEntity> {
        override fun createFromParcel(parcel: Parcel): BusJourneyEntity {
            return BusJourneyEntity(parcel)
        }

        override fun newArray(size: Int): Array<BusJourneyEntity?> {
            return arrayOfNulls(size)
        }
    }
}
