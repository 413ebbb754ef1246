/*
 * Holds one topic's video count, order and shared-video details, mapped to and from JSON by Gson.
 * Comparison uses topicOrder only, so sorting a list arranges topics in ascending order.
 */
package com.lanrodor.prime.video.teacher.common.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SharedTopicVideo(
    @SerializedName("numberOfVideos")
    @Expose
    val numberOfVideos: Int,
    @SerializedName("topicName")
    @Expose
    val topicName: String,
    @SerializedName("topicOrder")
    @Expose
    val topicOrder: Int,
    @SerializedName("numberOfSharedVideos")
    @Expose
    var numberOfSharedVideos: Int,
    @SerializedName("videoIdList")
    @Expose
    var videoIdList: ArrayList<VideoId>,
    @SerializedName("isSharedCountFetched")
    @Expose
    var isSharedCountFetched: Boolean
) : Comparable<SharedTopicVideo> {
    override fun compareTo(other: SharedTopicVideo): Int {
        // The sign of the difference decides the order: order 3 against 5 yields -2, so 3 sorts
        // first, and equal orders yield 0.
        return topicOrder - other.topicOrder
    }
}
