/*
 * Describes one topic's video counts and its total and watched lengths, read from the named JSON
 * keys by Gson, and formats those lengths for display. Sorting a list of these puts topics in
 * ascending topicOrder.
 */
package com.lanrodor.prime.video.parent.common.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.xmpp.utils.DatetimeUtility

data class TopicDetails(
    @field:Expose
    @field:SerializedName("numberOfVideos")
    val numberOfVideos: Int,
    @field:Expose
    @field:SerializedName("numberOfWatchedVideos")
    val numberOfWatchedVideos: Int,
    @field:Expose
    @field:SerializedName("topicName")
    val topicName: String,
    @field:Expose
    @field:SerializedName("topicOrder")
    val topicOrder: Int,
    @field:Expose
    @field:SerializedName("videosLength")
    val videosLength: Long,
    @field:Expose
    @field:SerializedName("watchedVideosTotalLength")
    val watchedVideosTotalLength: Long
) :
    Comparable<TopicDetails> {
    /**
     * Recomputed on each read from videosLength, which the formatter takes as seconds.
     */
    val totalLength: String
        get() = DatetimeUtility.getDisplayTimeFromSeconds(videosLength)

    val totalWatchedLength: String
        get() = DatetimeUtility.getDisplayTimeFromSeconds(watchedVideosTotalLength)

    override fun compareTo(other: TopicDetails): Int {
        // Orders 2 and 5 give -3, so this topic sorts first.
        return topicOrder - other.topicOrder
    }
}
