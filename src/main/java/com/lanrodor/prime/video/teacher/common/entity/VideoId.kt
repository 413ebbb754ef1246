/*
 * Wraps a single video identifier string so Gson can read it from JSON and Android can pass it
 * between components as a Parcelable.
 */
package com.lanrodor.prime.video.teacher.common.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoId(
    @SerializedName("videoId")
    @Expose
    val videoId: String
) : Parcelable {
    /**
     * Reads fields in the same order that writeToParcel writes them, and a null string fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoId> {
        override fun createFromParcel(parcel: Parcel): VideoId {
            return VideoId(parcel)
        }

        override fun newArray(size: Int): Array<VideoId?> {
            return arrayOfNulls(size)
        }
    }
}
