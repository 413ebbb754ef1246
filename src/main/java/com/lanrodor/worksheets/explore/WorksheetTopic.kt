/*
 * Holds one topic's name with its total and shared worksheet counts, read from JSON through the
 * Gson annotations and passed between Android components as a Parcelable.
 */
package com.lanrodor.worksheets.explore

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WorksheetTopic(
        @SerializedName("topic") @Expose val topic: String,
        @SerializedName("totalWorksheetCount") @Expose val totalWorksheetCount: Int,
        @SerializedName("sharedWorksheetCount") @Expose val sharedWorksheetCount: Int
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them: the topic, then the two
     * counts. The !! throws if the topic string was null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topic)
        parcel.writeInt(totalWorksheetCount)
        parcel.writeInt(sharedWorksheetCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetTopic> {
        override fun createFromParcel(parcel: Parcel): WorksheetTopic {
            return WorksheetTopic(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetTopic?> {
            return arrayOfNulls(size)
        }
    }
}
