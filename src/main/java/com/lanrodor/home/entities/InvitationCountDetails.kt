/*
 * Carries three invitation counts, which Gson fills from hyphenated JSON keys and which Android
 * can pass between components as a Parcelable. CREATOR rebuilds an instance through the secondary
 * constructor. That constructor reads the ints back in the same order that writeToParcel writes
 * them.
 */
package com.lanrodor.home.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InvitationCountDetails(
    @SerializedName("student-invitation-count")
    @Expose val studentInvitationCount: Int,
    @SerializedName("parent-invitation-count")
    @Expose val parentInvitationCount: Int,
    @SerializedName("teacher-invitation-count")
    @Expose val teacherInvitationCount: Int
): Parcelable {
    /**
     * Reads the student, parent and teacher counts in that order. Changing the order here or in
     * writeToParcel without changing the other would swap the counts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(studentInvitationCount)
        parcel.writeInt(parentInvitationCount)
        parcel.writeInt(teacherInvitationCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvitationCountDetails> {
        override fun createFromParcel(parcel: Parcel): InvitationCountDetails {
            return InvitationCountDetails(parcel)
        }

        override fun newArray(size: Int): Array<InvitationCountDetails?> {
            return arrayOfNulls(size)
        }
    }
}
