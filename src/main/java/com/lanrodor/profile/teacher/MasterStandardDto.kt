/*
 * Holds one school standard as it is read from JSON by Gson, which accepts hyphenated or camelCase
 * keys. It sorts by displayOrder and travels through navigation bundles as a Parcelable.
 */
package com.lanrodor.profile.teacher

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MasterStandardDto(
    @Expose
    @SerializedName(value = "standard-id",alternate = ["standardId"])
    val standardId: String,
    @Expose
    @SerializedName(value = "standard-code",alternate = ["standardCode"])
    val standardCode: String,
    @Expose
    @SerializedName(value = "standard-name",alternate = ["standardName"])
    val standardName: String,
    @Expose
    @SerializedName(value = "display-order",alternate = ["displayOrder"])
    val displayOrder: Int,
    @Expose
    @SerializedName(value = "pre-school",alternate = ["preSchool"])
    val preSchool: Boolean

): Parcelable, Comparable<MasterStandardDto> {


    /**
     * Compares displayOrder alone, so 2 against 5 gives -1. Two standards with the same order give
     * 0 even when equals would call them different.
     */
    override fun compareTo(other: MasterStandardDto): Int {
        if(this.displayOrder > other.displayOrder){
            return 1
        }else if(this.displayOrder < other.displayOrder){
            return -1
        }
        return 0
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string throws
     * through !!, and any nonzero byte means preSchool is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(standardId)
        parcel.writeString(standardCode)
        parcel.writeString(standardName)
        parcel.writeInt(displayOrder)
        // The boolean is stored as a single byte, 1 or 0, matching the read in the parcel
        // constructor.
        parcel.writeByte(if (preSchool) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and Bundle.getParcelable uses it to rebuild the standard.
     */
    companion object CREATOR : Parcelable.Creator<MasterStandardDto> {
        override fun createFromParcel(parcel: Parcel): MasterStandardDto {
            return MasterStandardDto(parcel)
        }

        override fun newArray(size: Int): Array<MasterStandardDto?> {
            return arrayOfNulls(size)
        }
    }
}
