/*
 * Describes a worksheet topic with its total, solved and shared worksheet counts. Gson maps it
 * from JSON through the hyphenated keys, and it can be passed between components as a Parcelable.
 * The parcel constructor must read the string and the three ints in exactly the order
 * writeToParcel writes them.
 */
package com.lanrodor.global.worksheets.explore

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GlobalWorksheetTopic(
    @SerializedName("topic")
    @Expose
    val topic: String,
    @SerializedName("total-worksheet-count")
    @Expose
    val totalWorksheetCount: Int,
    @SerializedName("solved-worksheet-count")
    @Expose
    val solvedWorksheetCount: Int,
    @SerializedName("shared-count")
    @Expose
    val sharedWorksheetCount: Int
) : Parcelable {
    /**
     * Because all three counts are ints, swapping two readInt calls would not fail but would
     * silently mix up the counts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topic)
        parcel.writeInt(totalWorksheetCount)
        parcel.writeInt(solvedWorksheetCount)
        parcel.writeInt(sharedWorksheetCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlobalWorksheetTopic> {
        override fun createFromParcel(parcel: Parcel): GlobalWorksheetTopic {
            return GlobalWorksheetTopic(parcel)
        }

        override fun newArray(size: Int): Array<GlobalWorksheetTopic?> {
            return arrayOfNulls(size)
        }
    }
}
