/*
 * Enumerates three row kinds: header, item and separator.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

enum class ResultItemType {
    HEADER,
    ITEM,
    SEPARATOR
}
