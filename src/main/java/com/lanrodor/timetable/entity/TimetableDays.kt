/*
 * Groups a week's timetable as seven mutable lists of TimetableDayInfo, one per day, which Gson
 * maps to the JSON keys "Monday" through "Sunday". writeToParcel writes the lists from Monday to
 * Sunday. The Parcel constructor reads them back in that same order using
 * TimetableDayInfo.CREATOR, so every entry is rebuilt through TimetableDayInfo's own Parcel
 * constructor. The two orders must stay aligned for each day's entries to land on the right day.
 */
package com.lanrodor.timetable.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TimetableDays(
    @Expose
    @SerializedName("Monday")
    var monday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Tuesday")
    var tuesday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Wednesday")
    var wednesday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Thursday")
    var thursday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Friday")
    var friday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Saturday")
    var saturday: MutableList<TimetableDayInfo>,
    @Expose
    @SerializedName("Sunday")
    var sunday: MutableList<TimetableDayInfo>
) : Parcelable {
    /**
     * Each read takes the next typed list from the Parcel, so swapping two lines would swap those
     * days' entries. If createTypedArrayList returns null, the !! throws instead of building a
     * TimetableDays with a missing day.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!,
        parcel.createTypedArrayList(TimetableDayInfo.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(monday)
        parcel.writeTypedList(tuesday)
        parcel.writeTypedList(wednesday)
        parcel.writeTypedList(thursday)
        parcel.writeTypedList(friday)
        parcel.writeTypedList(saturday)
        parcel.writeTypedList(sunday)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by its CREATOR name when it turns a Parcel back into a
     * TimetableDays.
     */
    companion object CREATOR : Parcelable.Creator<TimetableDays> {
        override fun createFromParcel(parcel: Parcel): TimetableDays {
            return TimetableDays(parcel)
        }

        override fun newArray(size: Int): Array<TimetableDays?> {
            return arrayOfNulls(size)
        }
    }
}
