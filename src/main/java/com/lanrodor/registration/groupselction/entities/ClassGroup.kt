/*
 * Holds one class group's name and id, filled by Gson from JSON and passed between screens as a
 * Parcelable. Both fields are nullable, and the parcel stores them in a fixed order.
 */
package com.lanrodor.registration.groupselction.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClassGroup(
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("id")
    var id: Int? = null
): Parcelable {
    /**
     * Reads the fields in the same order as writeToParcel; readValue allows a null id to come back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * The write order, name then id, must match the parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassGroup> {
        override fun createFromParcel(parcel: Parcel): ClassGroup {
            return ClassGroup(parcel)
        }

        override fun newArray(size: Int): Array<ClassGroup?> {
            return arrayOfNulls(size)
        }
    }

}
