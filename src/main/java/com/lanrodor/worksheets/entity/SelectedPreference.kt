/*
 * Fields go into the parcel in declaration order, and the Parcel constructor reads them back in
 * that same order. Reordering one side would, for example, put the subject into standard.
 */
package com.lanrodor.worksheets.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable choice of board, standard, subject and topic; topic is var, so it can change after creation.
 */
data class SelectedPreference(
    val board: String,
    val standard: String,
    val subject: String,
    var topic: String
) : Parcelable {
    /**
     * Each read asserts non-null, so a parcel holding a null string here throws
     * NullPointerException instead of building a preference.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(board)
        parcel.writeString(standard)
        parcel.writeString(subject)
        parcel.writeString(topic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedPreference> {
        override fun createFromParcel(parcel: Parcel): SelectedPreference {
            return SelectedPreference(parcel)
        }

        override fun newArray(size: Int): Array<SelectedPreference?> {
            return arrayOfNulls(size)
        }
    }
}
