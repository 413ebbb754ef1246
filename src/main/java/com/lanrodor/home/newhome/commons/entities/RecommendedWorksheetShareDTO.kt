/*
 * Carries worksheet sharing counts for one board, standard, subject and topic, filled in by Gson
 * and able to be written into an Android Parcel. writeToParcel writes the six fields in
 * constructor order, and the Parcel constructor reads them back in that same order, so the two
 * must change together. CREATOR sends unparcelling through that constructor.
 */
package com.lanrodor.home.newhome.commons.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecommendedWorksheetShareDTO(
    @SerializedName("board")
    @Expose
    val board: String?,

    @SerializedName("sharedWorksheetCount")
    @Expose
    val sharedWorksheetCount: Int,

    @SerializedName("standard")
    @Expose
    val standard: String?,

    @SerializedName("subject")
    @Expose
    val subject: String?,

    @SerializedName("topic")
    @Expose
    val topic: String?,

    @SerializedName("totalWorksheetCount")
    @Expose
    val totalWorksheetCount: Int
) : Parcelable {
    /**
     * readString may return null, which the nullable String properties accept, while the two Int
     * fields are read back as plain ints.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(board)
        parcel.writeInt(sharedWorksheetCount)
        parcel.writeString(standard)
        parcel.writeString(subject)
        parcel.writeString(topic)
        parcel.writeInt(totalWorksheetCount)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendedWorksheetShareDTO> {
        override fun createFromParcel(parcel: Parcel): RecommendedWorksheetShareDTO {
            return RecommendedWorksheetShareDTO(parcel)
        }

        override fun newArray(size: Int): Array<RecommendedWorksheetShareDTO?> {
            return arrayOfNulls(size)
        }
    }
}
