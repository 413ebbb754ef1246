/*
 * Holds one child's id and name together with the board and standard chosen for them, plus an
 * error message for each of those two choices, all as non-null strings. Gson fills it from JSON,
 * and Parcelable lets it pass between Android components. The board, standard and error fields are
 * var, so they can change after creation while the id and names stay fixed.
 */
package com.lanrodor.prime.ait.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildBoardStandard(
    @SerializedName("id")
    @Expose
    val id: String,
    @SerializedName("fName")
    @Expose
    val fName: String,

    @SerializedName("lName")
    @Expose
    val lName: String,

    @SerializedName("board")
    @Expose
    var board: String,

    @SerializedName("boardError")
    @Expose
    var boardError: String,

    @SerializedName("standard")
    @Expose
    var standard: String,

    @SerializedName("standardId")
    @Expose
    var standardId: String,

    @SerializedName("standardError")
    @Expose
    var standardError: String
) :
    Parcelable {
    /**
     * Reads the eight strings in the same order writeToParcel writes them. Because every field is
     * a String, reordering either side would not fail; it would silently swap values, for example
     * putting board into lName.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fName)
        parcel.writeString(lName)
        parcel.writeString(board)
        parcel.writeString(boardError)
        parcel.writeString(standard)
        parcel.writeString(standardId)
        parcel.writeString(standardError)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChildBoardStandard> {
        override fun createFromParcel(parcel: Parcel): ChildBoardStandard {
            return ChildBoardStandard(parcel)
        }

        override fun newArray(size: Int): Array<ChildBoardStandard?> {
            return arrayOfNulls(size)
        }
    }
}
