/*
 * Holds one video assignment as read from JSON by Gson and lets Android components pass it between
 * each other as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR connects that constructor to the Parcelable framework, so
 * both sides must be changed together.
 */
package com.lanrodor.prime.video.parent.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoHomework(
    @Expose
    @SerializedName("assignerID")
    val assignerId: Int,
    @Expose
    @SerializedName("assignerRole")
    val assignerRole: String?,
    @Expose
    @SerializedName("childID")
    var childId: Int?,
    @Expose
    @SerializedName("groupID")
    val groupId: Int,
    @Expose
    @SerializedName("shareDate")
    val shareDate: String?,
    @Expose
    @SerializedName("videoAssignmentID")
    val videoAssignmentId: Int,
    @Expose
    @SerializedName("video")
    val video: VideoDetails?
) : Parcelable {

    /**
     * Reads values in the same order writeToParcel wrote them. The nullable childId goes through
     * readValue, so a written null comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(VideoDetails::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(assignerId)
        dest.writeString(assignerRole)
        // writeValue stores a type tag with the value, which lets a null childId survive the round
        // trip where writeInt could not take null.
        dest.writeValue(childId)
        dest.writeInt(groupId)
        dest.writeString(shareDate)
        dest.writeInt(videoAssignmentId)
        // The nested VideoDetails is read back by the matching readParcelable call in the parcel
        // constructor.
        dest.writeParcelable(video, flags)
    }

    override fun describeContents(): Int = 0

    // Homework entries are considered equal when they share the same assignment id.
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is VideoHomework) {
            return false
        }
        return other.videoAssignmentId == videoAssignmentId
    }

    override fun hashCode(): Int {
        return videoAssignmentId + groupId + assignerId
    }

    companion object CREATOR : Parcelable.Creator<VideoHomework> {
        override fun createFromParcel(parcel: Parcel) = VideoHomework(parcel)
        override fun newArray(size: Int) = arrayOfNulls<VideoHomework?>(size)
    }
}
