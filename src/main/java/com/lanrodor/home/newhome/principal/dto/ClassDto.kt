/*
 * Holds one class's name, student count and optional AttendanceDto, parsed by Gson and passed
 * between Android components as a Parcel; the overall row in AttendanceDetailsDto uses it too.
 */
package com.lanrodor.home.newhome.principal.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClassDto(
    @SerializedName("attendance")
    val attendance: AttendanceDto?,

    @SerializedName("standard")
    val standardName: String,

    @SerializedName("total-students")
    val totalStudents: Int
) : Parcelable {
    /**
     * Reads in writeToParcel's order; AttendanceDto's class loader rebuilds the nested parcel,
     * which may come back null, while standardName is asserted non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(AttendanceDto::class.java.classLoader),
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(attendance, flags)
        parcel.writeString(standardName)
        parcel.writeInt(totalStudents)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassDto> {
        override fun createFromParcel(parcel: Parcel): ClassDto {
            return ClassDto(parcel)
        }

        override fun newArray(size: Int): Array<ClassDto?> {
            return arrayOfNulls(size)
        }
    }
}
