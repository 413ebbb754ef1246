/*
 * Holds one exam paper from JSON: the exam id, the user's exam id and its questions, with
 * @SerializedName mapping the hyphenated keys. As a Parcelable it can travel in a Bundle or
 * Intent, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.lanrodor.prime.ait.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AitPaperDTO(
    @SerializedName("ait-exam-id")
    @Expose
    var aitExamId: Long,
    @SerializedName("ait-user-exam-id")
    @Expose
    var aitUserExamId: Long,
    @SerializedName("questions")
    @Expose
    var questionDTOS: MutableList<QuestionDTO>
):Parcelable {
    /**
     * Reads in the exact order writeToParcel writes: two longs, then the list built through
     * QuestionDTO.CREATOR. The !! cannot trip on parcels written here, because questionDTOS is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.createTypedArrayList(QuestionDTO.CREATOR)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(aitExamId)
        parcel.writeLong(aitUserExamId)
        parcel.writeTypedList(questionDTOS)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AitPaperDTO> {
        override fun createFromParcel(parcel: Parcel): AitPaperDTO {
            return AitPaperDTO(parcel)
        }

        override fun newArray(size: Int): Array<AitPaperDTO?> {
            return arrayOfNulls(size)
        }
    }
}
