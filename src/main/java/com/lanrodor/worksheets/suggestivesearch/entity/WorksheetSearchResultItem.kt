/*
 * Holds one worksheet search result, which Gson reads from JSON by the serialized field names and
 * which passes between Android components as a Parcelable. Both enums are stored in the parcel by
 * their constant names. The secondary constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.lanrodor.worksheets.suggestivesearch.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType

data class WorksheetSearchResultItem(
    @SerializedName(value = "title")
    @Expose
    val title: String,

    @SerializedName(value = "type")
    @Expose
    val type: ResultType,

    @SerializedName(value = "subject")
    @Expose
    val subject: String?,

    @SerializedName(value = "category")
    @Expose
    val category: WorksheetCategory

) : Parcelable {
    /**
     * Throws if title, type or category was written as null, or if an enum name does not match a
     * constant; only subject may be absent.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ResultType.valueOf(parcel.readString()!!),
        parcel.readString(),
        WorksheetCategory.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type.name)
        // A null subject is written as a null string, and readString gives it back as null.
        parcel.writeString(subject)
        parcel.writeString(category.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorksheetSearchResultItem> {
        override fun createFromParcel(parcel: Parcel): WorksheetSearchResultItem {
            return WorksheetSearchResultItem(parcel)
        }

        override fun newArray(size: Int): Array<WorksheetSearchResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
