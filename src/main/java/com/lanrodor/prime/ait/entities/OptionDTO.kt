/*
 * Holds one answer option: its id, an optional image URL, its display order and its text. Equality
 * goes by answerId alone, and the natural ordering goes by renderSequenceNo, so sorting a list of
 * options puts them into display order.
 */
package com.lanrodor.prime.ait.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OptionDTO(
    @SerializedName("answer-id")
    @Expose
    var answerId: String,
    @SerializedName("image-url")
    @Expose
    var imageUrl: String? = null,
    @SerializedName("render-sequence-no")
    @Expose
    var renderSequenceNo: Long = -1L,
    @SerializedName("text")
    @Expose
    var text: String = ""
) : Parcelable, Comparable<OptionDTO> {
    /**
     * Reads in write order. imageUrl uses a plain readString, so a written null comes back as
     * null, while the non-null answerId and text satisfy the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerId)
        parcel.writeString(imageUrl)
        parcel.writeLong(renderSequenceNo)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionDTO> {
        override fun createFromParcel(parcel: Parcel): OptionDTO {
            return OptionDTO(parcel)
        }

        override fun newArray(size: Int): Array<OptionDTO?> {
            return arrayOfNulls(size)
        }
    }

    // Options are identified by their answer id only
    override fun equals(other: Any?): Boolean {
        if (other !is OptionDTO) return false
        return this.answerId == other.answerId
    }

    override fun toString(): String {
        return "OptionDTO(answerId=$answerId, imageUrl=$imageUrl, renderSequenceNo=$renderSequenceNo, text=$text)"
    }

    override fun hashCode(): Int {
        var result = answerId.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + renderSequenceNo.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    /**
     * Only renderSequenceNo counts. For example, 2 against 5 gives a negative result, so the first
     * option sorts first, and an unset -1 sorts ahead of both.
     */
    override fun compareTo(other: OptionDTO): Int {
        return this.renderSequenceNo.compareTo(other.renderSequenceNo)
    }
}
