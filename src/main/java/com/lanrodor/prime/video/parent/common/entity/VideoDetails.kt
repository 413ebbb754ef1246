/*
 * Holds one video record that Gson reads from JSON through its @Expose fields and that travels
 * between Android components as a Parcelable. It also gives formatted durations, a stream URL
 * decrypted on first use and a thumbnail URL built on first use. The parcel constructor reads
 * fields in the same order that writeToParcel writes them, and CREATOR sends incoming parcels back
 * through that constructor. Identity rests on tenoVideoId alone, so bookmark, rating and playback
 * state never affect equality.
 */
package com.lanrodor.prime.video.parent.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.SecurityHelper
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.xmpp.utils.DatetimeUtility

data class VideoDetails(
    @Expose
    @SerializedName("board")
    val board: String,
    @Expose
    @SerializedName("createDate")
    val createDate: String?,
    @Expose
    @SerializedName("dashVideoUrl")
    val dashVideoUrl: String?,
    @Expose
    @SerializedName("description")
    val description: String?,
    @Expose
    @SerializedName("hlsVideoUrl")
    val hlsVideoUrl: String?,
    @Expose
    @SerializedName("id")
    val id: Int,
    @Expose
    @SerializedName("isBookmarked")
    var isBookmarked: Boolean,
    @Expose
    @SerializedName("isDeleted")
    val isDeleted: Boolean,
    @Expose
    @SerializedName("isWatched")
    val isWatched: Boolean,
    @Expose
    @SerializedName("length")
    val length: Long,
    @Expose
    @SerializedName("noOfViews")
    val noOfViews: Int,
    @Expose
    @SerializedName("order")
    val order: Int,
    @Expose
    @SerializedName("rating")
    var rating: Float,
    @Expose
    @SerializedName("myRating")
    var myRating: Float,
    @Expose
    @SerializedName("standard")
    val standard: String,
    @Expose
    @SerializedName("subTopic")
    val subTopic: String?,
    @Expose
    @SerializedName("subject")
    val subject: String,
    @Expose
    @SerializedName("tenoVideoId")
    val tenoVideoId: String,
    @Expose
    @SerializedName("topic")
    val topic: String,
    @Expose
    @SerializedName("updateDate")
    val updateDate: String?,
    @Expose
    @SerializedName("videoChannelId")
    val videoChannelId: String?,
    @Expose
    @SerializedName("videoThumbnailUrl")
    private var videoThumbnailUrl: String?,
    @Expose
    @SerializedName("videoTitle")
    val videoTitle: String?,
    @Expose
    @SerializedName("videoTranscodeId")
    val videoTranscodeId: String?,
    @Expose
    @SerializedName("shareCount")
    var shareCount: Int,
    var videoDecryptURL: String?,
    var playbackPosition: Long = 0,
    var currentWindow: Int = 0
) : Parcelable {
    // Mirrors writeToParcel field for field, and any change to one must be made in the other. Each
    // boolean is one byte, where any nonzero byte is true. The !! on board, standard, subject,
    // tenoVideoId and topic throws if a null string was written for any of them.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt()
    )

    // Gives the raw length in seconds, since the length getter is renamed below.
    fun getLongLength(): Long {
        return length
    }

    // The JVM getter of the Long property length is already named getLength(). This rename keeps
    // the two signatures from clashing.
    @JvmName("getLengthText")
    fun getLength(): String {
        return DatetimeUtility.getDisplayTimeFromSeconds(length)
    }

    // playbackPosition is in milliseconds, so 90500 becomes 90 seconds, and integer division drops
    // the 500 ms.
    fun getWatchLength(): String {
        return DatetimeUtility.getDisplayTimeFromSeconds(playbackPosition / 1000)
    }

    // No file descriptors are written, so no content flags are set.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(board)
        dest.writeString(createDate)
        dest.writeString(dashVideoUrl)
        dest.writeString(description)
        dest.writeString(hlsVideoUrl)
        dest.writeInt(id)
        dest.writeByte(if (isBookmarked) 1 else 0)
        dest.writeByte(if (isDeleted) 1 else 0)
        dest.writeByte(if (isWatched) 1 else 0)
        dest.writeLong(length)
        dest.writeInt(noOfViews)
        dest.writeInt(order)
        dest.writeFloat(rating)
        dest.writeFloat(myRating)
        dest.writeString(standard)
        dest.writeString(subTopic)
        dest.writeString(subject)
        dest.writeString(tenoVideoId)
        dest.writeString(topic)
        dest.writeString(updateDate)
        dest.writeString(videoChannelId)
        dest.writeString(videoThumbnailUrl)
        dest.writeString(videoTitle)
        dest.writeString(videoTranscodeId)
        dest.writeInt(shareCount)
        dest.writeString(videoDecryptURL)
        dest.writeLong(playbackPosition)
        dest.writeInt(currentWindow)
    }

    // The decrypted hlsVideoUrl is cached in videoDecryptURL, and because that field is parceled
    // it stays cached after transfer. An empty cached value makes the method decrypt again. If
    // both fields are empty it returns null.
    fun getVideoDecryptedURL(): String? {
        if (TextUtility.isEmpty(videoDecryptURL)) {
            if (TextUtility.isEmpty(hlsVideoUrl)) {
                return null
            }
            videoDecryptURL = SecurityHelper.decrypt(hlsVideoUrl)
        }
        return videoDecryptURL
    }

    // A missing thumbnail URL is formed from the template, the literal "prod" and tenoVideoId. The
    // result is stored in the private field, so later calls and parcels reuse it.
    fun getVideoThumbURL(): String? {
        if (videoThumbnailUrl.isNullOrEmpty()) {
            videoThumbnailUrl = String.format(
                TenoUrls.BASE_URL_VIDEO_THUMBNAIL,
                "prod", tenoVideoId
            )
        }
        return videoThumbnailUrl
    }

    // Two records with different id but the same tenoVideoId are equal. hashCode uses the same key
    // so hashed collections stay consistent.
    override fun equals(other: Any?): Boolean {
        if (other !is VideoDetails) {
            return false
        }
        return tenoVideoId == other.tenoVideoId
    }

    override fun hashCode(): Int {
        return tenoVideoId.hashCode();
    }

    // Android looks up a static field named CREATOR. newArray returns an array filled with nulls
    // for the platform to fill.
    companion object CREATOR : Parcelable.Creator<VideoDetails> {
        override fun createFromParcel(parcel: Parcel): VideoDetails {
            return VideoDetails(parcel)
        }

        override fun newArray(size: Int): Array<VideoDetails?> {
            return arrayOfNulls(size)
        }
    }

}
