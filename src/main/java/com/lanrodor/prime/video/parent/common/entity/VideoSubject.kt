/*
 * Holds a subject name and icon URL, which carry the Gson annotations, along with a theme colour
 * and image value that have none. It moves all four between components as a Parcelable, with the
 * parcel constructor and writeToParcel kept in the same field order.
 */
package com.lanrodor.prime.video.parent.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoSubject(
    @Expose
    @SerializedName("subject")
    var subject: String,
    @Expose
    @SerializedName("subjectIconUrl")
    val subjectIconUrl: String,
    var themeColor: String,
    var subjectImage: Int
) : Parcelable {

    /**
     * Each string is asserted non-null with !!, so a parcel holding a null string throws
     * NullPointerException instead of building a subject.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subject)
        dest.writeString(subjectIconUrl)
        dest.writeString(themeColor)
        dest.writeInt(subjectImage)
    }

    override fun describeContents(): Int = 0

    /**
     * Compares all four properties. hashCode below combines the same four, so equal subjects hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoSubject) return false
        if (subject != other.subject) return false
        if (subjectIconUrl != other.subjectIconUrl) return false
        if (themeColor != other.themeColor) return false
        if (subjectImage != other.subjectImage) return false
        return true
    }

    override fun hashCode(): Int {
        // Multiply-by-31 fold: with hash values 1, 2 and 3 and an image of 4, the result is
        // ((1*31+2)*31+3)*31+4 = 31810.
        var result = subject.hashCode()
        result = 31 * result + subjectIconUrl.hashCode()
        result = 31 * result + themeColor.hashCode()
        result = 31 * result + subjectImage
        return result
    }

    companion object CREATOR : Parcelable.Creator<VideoSubject> {
        override fun createFromParcel(parcel: Parcel) = VideoSubject(parcel)
        override fun newArray(size: Int) = arrayOfNulls<VideoSubject?>(size)
    }
}
