/*
 * Holds one search result that Gson fills from JSON by the serialized names, and that moves
 * between Android components as a Parcelable. The parcel constructor reads the fields in the same
 * order writeToParcel writes them. The type travels as its enum constant name. The thumbnail URL
 * is private and mutable: videoThumbURL fills it from the video id when needed. A later parcel
 * write then carries the filled value rather than the one from JSON.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.TenoUrls

@Suppress("DEPRECATION")
data class VideoSearchResultItem(
    @SerializedName("title")
    @Expose
    val title: String,

    @SerializedName("type")
    @Expose
    val type: ResultType,

    @SerializedName("subject")
    @Expose
    val subject: String?,

    @SerializedName("video-id")
    @Expose
    val videoId: String?,

    @SerializedName("videoThumbnailUrl")
    @Expose
    private var videoThumbnailUrl: String?
) : Parcelable {

    /**
     * Reads the fields in writeToParcel order. A null title or type name throws, and valueOf
     * throws on a name that no ResultType constant matches.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ResultType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * If the videoId is null, the stored thumbnail URL is returned as is.
     * Otherwise a missing or empty thumbnail URL is built from the videoId
     * with the "prod" environment and kept for later calls.
     */
    val videoThumbURL
        get(): String? {
            if (videoId!=null){
                if (videoThumbnailUrl.isNullOrEmpty()){
                    videoThumbnailUrl = String.format(TenoUrls.BASE_URL_VIDEO_THUMBNAIL,"prod",videoId)
                }
            }
            return videoThumbnailUrl
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type.name)
        parcel.writeString(subject)
        parcel.writeString(videoId)
        parcel.writeString(videoThumbnailUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSearchResultItem> {
        override fun createFromParcel(parcel: Parcel): VideoSearchResultItem {
            return VideoSearchResultItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoSearchResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
