/*
 * Holds a board's code and name, mapped from the JSON keys "code" and "name" through Gson, and
 * passes it between Android components as a Parcelable. Equality and the hash code depend only on
 * the code, so two boards with the same code and different names count as equal.
 */
package com.lanrodor.profile.teacher

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BoardDto(

    @SerializedName(value = "code")
    @Expose
    val boardCode: String,

    @SerializedName(value = "name")
    @Expose
    val boardName: String) : Parcelable {

  /**
   * Reads the two strings in the order writeToParcel writes them, code first. A null string fails
   * the non-null assertion.
   */
  constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

  override fun writeToParcel(parcel: Parcel, flags: Int) {

    parcel.writeString(boardCode)
    parcel.writeString(boardName)
  }

  override fun equals(other: Any?): Boolean {

    if (other is BoardDto) {

      return boardCode == other.boardCode
    }
    return super.equals(other)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun hashCode(): Int {

    var result = boardCode.hashCode()
    // Only the code takes part, matching equals; for example, code hash 5 gives 31 * 5 = 155.
    result = 31 * result
    return result
  }

  companion object CREATOR : Parcelable.Creator<BoardDto> {

    override fun createFromParcel(parcel: Parcel): BoardDto {
      return BoardDto(parcel)
    }

    override fun newArray(size: Int): Array<BoardDto?> {
      return arrayOfNulls(size)
    }
  }
}
