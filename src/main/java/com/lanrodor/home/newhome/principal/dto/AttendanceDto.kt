/*
 * Holds one absent, present and unmarked attendance triple that Gson fills from JSON and that
 * Android can pass between components as a Parcel, nested inside ClassDto.
 */
package com.lanrodor.home.newhome.principal.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AttendanceDto(
    @SerializedName("absent")
    val absent: Float,

    @SerializedName("present")
    val present: Float,

    @SerializedName("unmarked")
    val unmarked: Float
) : Parcelable {
    /**
     * Reads the three floats in the order writeToParcel writes them: absent, present, unmarked;
     * changing either order would silently swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(absent)
        parcel.writeFloat(present)
        parcel.writeFloat(unmarked)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AttendanceDto> {
        override fun createFromParcel(parcel: Parcel): AttendanceDto {
            return AttendanceDto(parcel)
        }

        override fun newArray(size: Int): Array<AttendanceDto?> {
            return arrayOfNulls(size)
        }
    }
}
