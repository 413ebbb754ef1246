/*
 * Collects the string constants the video code shares: field and key names, the asset name and
 * "Default" key used for subject themes, the "drawable" resource type for identifier lookup, and
 * preference keys.
 */
package com.lanrodor.prime.video.parent.common

object VideoConstants {

    const val VIDEO_DETAILS = "videoDetails"
    const val DESCRIPTION = "description"
    const val TITLE = "title"
    const val LENGTH = "length"
    const val HLS_VIDEO_URL = "hlsVideoURL"
    const val BOARD = "board"
    const val SUBJECT = "subject"
    const val STANDARD = "standard"
    const val TOPIC = "topic"
    const val VIDEOID = "VideoId"
    const val RATING = "rating"
    /**
     * Same string as SubjectDrawableUtility.IMAGE_NAME.
     */
    const val IMAGE_NAME = "imageName"
    const val THEME_COLOR = "themeColor"
    const val SOURCE = "Source"

    const val SUBJECT_NAME = "subjectName"
    const val TOPIC_NAME = "topicName"
    const val TARGET = "target"

    const val VIDEO_NAME = "videoName"
    const val VIDEO_SUBJECT = "videoSubject"
    const val VIDEO_TOPIC = "videoTopic"
    const val VIDEO_BOARD = "videoBoard"
    const val VIDEO_STANDARD = "videoStandard"
    /**
     * Differs from VIDEOID only in letter case, so the two are distinct keys.
     */
    const val VIDEO_ID = "videoId"
    const val CHILD_ID = "childId"
    const val TENO_VIDEO_ID = "tenoVideoId"
    const val SUBJECT_THEME_META_DATA = "SubjectThemeMetaData"
    /**
     * getSubjectDataByName falls back to the entry under this key when the requested subject is
     * missing.
     */
    const val DEFAULT = "Default"

    const val STR_DRAWABLE = "drawable"

    const val VIDEO_PREFERENCE_BOARD = "video_preference_board"
    const val VIDEO_PREFERENCE_STANDARD = "video_preference_standard"
    const val VIDEO_PREFERENCE_SUBJECT = "video_preference_subject"
    const val VIDEO_PREFERENCE_CHILD_ID = "video_preference_child_id"

    object VideoTarget {
        const val HOMEWORK = "homework"
        const val ALL_VIDEOS = "allVideos"
    }
}
