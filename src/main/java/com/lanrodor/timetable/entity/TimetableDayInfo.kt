/*
 * Holds one timetable entry as five strings (subject, start time, end time, description, meeting
 * link), which Gson reads and writes through the @Expose fields and which Android can pass in a
 * Parcel. writeToParcel writes the strings in declaration order. The Parcel constructor reads them
 * back in that same order, and CREATOR builds instances through that constructor.
 */
package com.lanrodor.timetable.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class TimetableDayInfo(
    @Expose
    var subjectName: String,
    @Expose
    var startTime: String,
    @Expose
    var endTime: String,
    @Expose
    var description: String,
    @Expose
    var meetingLink: String
) : Parcelable {
    /**
     * Reads are positional and must mirror writeToParcel; if a read returns null, the !! stops
     * construction with a NullPointerException.
     */
    constructor(parcel: Parcel?) : this(
        parcel?.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectName)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(description)
        parcel.writeString(meetingLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimetableDayInfo> {
        override fun createFromParcel(parcel: Parcel): TimetableDayInfo {
            return TimetableDayInfo(parcel)
        }

        override fun newArray(size: Int): Array<TimetableDayInfo?> {
            return arrayOfNulls(size)
        }
    }
}
