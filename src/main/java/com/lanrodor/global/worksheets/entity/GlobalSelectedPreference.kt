/*
 * Holds a chosen subject and topic for passing between Android components as a Parcelable; CREATOR
 * rebuilds it with the parcel constructor, which reads the two strings in the order writeToParcel
 * writes them.
 */
package com.lanrodor.global.worksheets.entity

import android.os.Parcel
import android.os.Parcelable

data class GlobalSelectedPreference(
    val subject: String,
    var topic: String
) : Parcelable {
    /**
     * Throws a NullPointerException if either string read back is null, since both properties are
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subject)
        parcel.writeString(topic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlobalSelectedPreference> {
        override fun createFromParcel(parcel: Parcel): GlobalSelectedPreference {
            return GlobalSelectedPreference(parcel)
        }

        override fun newArray(size: Int): Array<GlobalSelectedPreference?> {
            return arrayOfNulls(size)
        }
    }
}
