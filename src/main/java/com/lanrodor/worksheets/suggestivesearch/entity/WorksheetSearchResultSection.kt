/*
 * Holds a titled, typed group of worksheet search results as parsed by Gson. It is Parcelable
 * because it nests each item's own parcel form. The write and read order must match: first the
 * item list, then the title, then the type name.
 */
package com.lanrodor.worksheets.suggestivesearch.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType

data class WorksheetSearchResultSection(
    @SerializedName(value = "items")
    @Expose
    val items: List<WorksheetSearchResultItem>,
    @SerializedName(value = "title")
    @Expose
    val title: String,
    @SerializedName(value = "type")
    @Expose
    val type: ResultType
) : Parcelable {
    /**
     * createTypedArrayList rebuilds each item through WorksheetSearchResultItem.CREATOR, and the
     * non-null assertions throw if the list or the title was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(WorksheetSearchResultItem.CREATOR)!!,
        parcel.readString()!!,
        ResultType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(items)
        parcel.writeString(title)
        // The type is stored by its enum name, and ResultType.valueOf in the constructor turns it
        // back into the constant.
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetSearchResultSection> {
        override fun createFromParcel(parcel: Parcel): WorksheetSearchResultSection {
            return WorksheetSearchResultSection(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetSearchResultSection?> {
            return arrayOfNulls(size)
        }
    }
}
