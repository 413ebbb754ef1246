/*
 * Describes one answer choice of a worksheet attempt as Gson reads it from JSON.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every key is hyphenated, so these SerializedName annotations bind them to the m-prefixed
 * properties.
 */
data class WorksheetAttemptAnswerOptionsDto (

    @SerializedName("answer-id")
    @Expose
    var mAnswerId:String,

    @SerializedName("answer-text")
    @Expose
    var mAnswerText:String,

    @SerializedName("answer-image-url")
    @Expose
    var mAnswerImageUrl:String,

    @SerializedName("render-sequence")
    @Expose
    var mRenderSequence:Int,

)
