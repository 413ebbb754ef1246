/*
 * Wraps a worksheet count and the per-topic WorksheetTopic list, parsed by Gson and made
 * Parcelable so the whole list travels with it.
 */
package com.lanrodor.worksheets.explore

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WorksheetTopicDetails(
        @SerializedName("worksheetCount") @Expose val worksheetCount: Int,
        @SerializedName("totalAndSharedWorksheetsInTopic") @Expose val totalAndSharedWorksheetsInTopic: List<WorksheetTopic>
) : Parcelable {
    /**
     * Mirrors writeToParcel: the count first, then the typed list rebuilt with
     * WorksheetTopic.CREATOR. A list written as null makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.createTypedArrayList(WorksheetTopic.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(worksheetCount)
        parcel.writeTypedList(totalAndSharedWorksheetsInTopic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetTopicDetails> {
        override fun createFromParcel(parcel: Parcel): WorksheetTopicDetails {
            return WorksheetTopicDetails(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetTopicDetails?> {
            return arrayOfNulls(size)
        }
    }
}
