/*
 * Binds an answer option to JSON keys via Gson.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.SerializedName

/**
 * Without Expose, a Gson that excludes unexposed fields skips all of these.
 */
data class SelectedAnswerOptionsDto (

    @SerializedName("answerId")
    var mAnswerId: String,

    @SerializedName("renderSequenceNo")
    var mRenderSequenceNo: Int,

    @SerializedName("text")
    var mText: String,

    @SerializedName("richText")
    var mRichText: String,

    @SerializedName("imageURL")
    var mImageUrl: String,

    @SerializedName("videoURL")
    var mVideoUrl: String

)
