/*
 * Holds a worksheet count and a list of topic entries. Gson fills it from JSON using the
 * hyphenated SerializedName keys, and it travels between Android components as a Parcelable. The
 * Parcel constructor must read the fields in the same order writeToParcel writes them: the int
 * first, then the typed list.
 */
package com.lanrodor.global.worksheets.explore

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GlobalWorksheetTopicDetails(
    @Expose @SerializedName("worksheet-count") val worksheetCount: Int,
    @Expose @SerializedName("worksheet-analysis") val totalAndSharedWorksheetsInTopic: List<GlobalWorksheetTopic>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.createTypedArrayList(GlobalWorksheetTopic.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(worksheetCount)
        parcel.writeTypedList(totalAndSharedWorksheetsInTopic)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android parcel framework finds it as the static field it needs when
     * rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<GlobalWorksheetTopicDetails> {
        override fun createFromParcel(parcel: Parcel): GlobalWorksheetTopicDetails {
            return GlobalWorksheetTopicDetails(parcel)
        }

        override fun newArray(size: Int): Array<GlobalWorksheetTopicDetails?> {
            return arrayOfNulls(size)
        }
    }
}
