/*
 * Two constants, HOMEWORK and VIDEO_APP, with no values or members attached.
 */
package com.lanrodor.prime.video.parent.common

enum class VideoSourceEnum {
    HOMEWORK,

    VIDEO_APP
}
