/*
 * Holds one question and its answer options as read from JSON through Gson, with each hyphenated
 * key mapped to a field by SerializedName. It can also be passed between Android components as a
 * Parcelable. Questions sort by questionRenderSequence, so a list can be put into display order.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.lanrodor.prime.ait.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuestionDTO(
    @SerializedName("answers")
    @Expose
    var optionDTOS: List<OptionDTO>,

    @SerializedName("question-id")
    @Expose
    var questionId: String,

    @SerializedName("question-image")
    @Expose
    var questionImage: String? = null,

    @SerializedName("question-text")
    @Expose
    var questionText: String,

    @SerializedName("question-type")
    @Expose
    var questionType: String,

    @SerializedName("question-render-sequence")
    @Expose
    var questionRenderSequence: Long,
) : Parcelable, Comparable<QuestionDTO> {

    /**
     * Only questionRenderSequence is compared, so two questions with the same sequence compare as
     * 0 even when their other fields differ.
     */
    override fun compareTo(other: QuestionDTO) =
        questionRenderSequence.compareTo(other.questionRenderSequence)

    /**
     * Only questionImage may come back null; the other reads use !!, which throws if the parcel
     * holds null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(OptionDTO)!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong()
    ) {
    }

    /**
     * The order of these writes must match the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(optionDTOS)
        parcel.writeString(questionId)
        parcel.writeString(questionImage)
        parcel.writeString(questionText)
        parcel.writeString(questionType)
        parcel.writeLong(questionRenderSequence)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild QuestionDTO instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QuestionDTO> {
        override fun createFromParcel(parcel: Parcel): QuestionDTO {
            return QuestionDTO(parcel)
        }

        override fun newArray(size: Int): Array<QuestionDTO?> {
            return arrayOfNulls(size)
        }
    }


}
