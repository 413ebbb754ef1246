/*
 * Pairs a board with its list of standards and their subjects. Gson reads both hyphenated and
 * camel-case JSON keys into it, and it passes between components as a Parcelable. The parcel holds
 * the board, then the entry count, then each entry's standard followed by its subject list, so
 * this write order and the parcel constructor's read order must change together.
 */
package com.lanrodor.profile.teacher

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BoardVsStdVsSubDto(

    @SerializedName(value = "board-dto", alternate = ["boardDto"])
    @Expose
    var board: BoardDto,

    @SerializedName(value = "std-and-subject-list", alternate = ["stdAndSubjectList"])
    @Expose
    var stdVsSubMap: ArrayList<StdVsSubDto>) : Parcelable {

  /**
   * Reads the count once, then builds one StdVsSubDto per index, so a count of zero gives an empty
   * list. A standard or subject list read back as null fails the non-null assertion.
   */
  constructor(parcel: Parcel) : this(parcel.readParcelable(BoardDto::class.java.classLoader)!!,
      ArrayList((0 until parcel.readInt()).map {
        StdVsSubDto(parcel.readParcelable(MasterStandardDto::class.java.classLoader)!!, parcel.createStringArrayList()!!) }))

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(board, flags)
    // StdVsSubDto is not Parcelable, so each entry is written as its standard and subject list.
    parcel.writeInt(stdVsSubMap.size)
    stdVsSubMap.forEach { parcel.writeParcelable(it.standard, flags); parcel.writeStringList(it.subjectList) }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BoardVsStdVsSubDto) return false

    // Relies on BoardDto.equals, which checks only the code, so values whose boards differ only by
    // name still match when their lists are equal.
    if (board != other.board) return false
    if (stdVsSubMap != other.stdVsSubMap) return false

    return true
  }

  override fun hashCode(): Int {
    var result = board.hashCode()
    result = 31 * result + stdVsSubMap.hashCode()
    return result
  }

  companion object CREATOR : Parcelable.Creator<BoardVsStdVsSubDto> {
    override fun createFromParcel(parcel: Parcel): BoardVsStdVsSubDto {
      return BoardVsStdVsSubDto(parcel)
    }

    override fun newArray(size: Int): Array<BoardVsStdVsSubDto?> {
      return arrayOfNulls(size)
    }
  }
}
