/*
 * Describes one selectable filter that Gson reads under several key spellings, that travels in an
 * Android Parcel, and that sorts by sequence. Because equality and hashing use id alone, sets and
 * maps treat filters with equal ids as one even when their names or selection differ.
 */
package com.lanrodor.home.newhome.principal.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FilterDto(
    @SerializedName("display-name", alternate = ["displayName"])
    val displayName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("sequence", alternate = ["render-sequence"])
    val sequence: Int,
    @SerializedName("is-selected", alternate = ["isSelected", "selected"])
    val isSelected: Boolean
) : Parcelable, Comparable<FilterDto> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeString(id)
        parcel.writeInt(sequence)
        // Selection goes out as a single byte, 1 or 0; the Parcel constructor reads any non-zero
        // byte back as true.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Filters are identified by id only
    override fun equals(other: Any?): Boolean {
        return if (other is FilterDto) other.id == this.id else super.equals(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun compareTo(other: FilterDto): Int {
        return this.sequence.compareTo(other.sequence)
    }

    companion object CREATOR : Parcelable.Creator<FilterDto> {
        override fun createFromParcel(parcel: Parcel): FilterDto {
            return FilterDto(parcel)
        }

        override fun newArray(size: Int): Array<FilterDto?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string makes the !!
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    ) {
    }
}
