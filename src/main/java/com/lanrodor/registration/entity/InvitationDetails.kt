/*
 * Carries one invitation's id, status, invited role and mobile number, read from JSON through Gson
 * key names and passed between Android components as a Parcelable. The parcel constructor must
 * read the fields in the same order that writeToParcel writes them: id, status name, role name,
 * then number.
 */
package com.lanrodor.registration.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InvitationDetails(

    @SerializedName("invitation-id")
    val invitationId: String,

    @SerializedName("invitation-status")
    val invitationStatus: InvitationStatus,

    @SerializedName("invited-role")
    val invitedRole: UserRole,

    @SerializedName("mobile-no")
    val mobileNo: Long

) : Parcelable {

    /**
     * Each string read is forced with !!, so a missing string, or a name that toEnumValue does not
     * recognize, throws a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        InvitationStatus.toEnumValue(parcel.readString()!!)!!,
        UserRole.toEnumValue(parcel.readString()!!)!!,
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(invitationId)
        // The enums travel as their names so the parcel constructor can turn them back into
        // constants with toEnumValue.
        parcel.writeString(invitationStatus.name)
        parcel.writeString(invitedRole.name)
        parcel.writeLong(mobileNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the CREATOR name when it rebuilds instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<InvitationDetails> {
        override fun createFromParcel(parcel: Parcel): InvitationDetails {
            return InvitationDetails(parcel)
        }

        override fun newArray(size: Int): Array<InvitationDetails?> {
            return arrayOfNulls(size)
        }
    }

}
