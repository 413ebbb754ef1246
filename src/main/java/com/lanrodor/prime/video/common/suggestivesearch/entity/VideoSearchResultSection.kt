/*
 * Groups result items under a section title and type, filled from JSON by Gson and passed as a
 * Parcelable. The items go into the parcel first as a typed list, using each item's own
 * writeToParcel, then the title and the type name. The parcel constructor reads them back in that
 * same order.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoSearchResultSection(
    @SerializedName("items")
    @Expose
    val items: List<VideoSearchResultItem>,

    @SerializedName("title")
    @Expose
    val title: String,

    @SerializedName("type")
    @Expose
    val type: ResultType
) : Parcelable {

    /**
     * createTypedArrayList rebuilds the items through VideoSearchResultItem.CREATOR. A null title
     * or type name throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(VideoSearchResultItem.CREATOR)!!,
        parcel.readString()!!,
        ResultType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeString(title)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSearchResultSection> {
        override fun createFromParcel(parcel: Parcel): VideoSearchResultSection {
            return VideoSearchResultSection(parcel)
        }

        override fun newArray(size: Int): Array<VideoSearchResultSection?> {
            return arrayOfNulls(size)
        }
    }
}
