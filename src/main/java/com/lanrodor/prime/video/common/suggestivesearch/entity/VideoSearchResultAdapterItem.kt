/*
 * Pairs a nullable search result with the row kind it shows as.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

data class VideoSearchResultAdapterItem
    (var videoSearchResultItem: VideoSearchResultItem?, var itemType: ResultItemType)
