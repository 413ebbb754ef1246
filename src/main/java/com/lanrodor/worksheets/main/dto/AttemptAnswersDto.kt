/*
 * Gson model for one answer option, with each field mapped to its @SerializedName key; the rich
 * text and URL fields are typed Any, so their parsed shape follows the JSON.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AttemptAnswersDto(

	@Expose
	@SerializedName("answerId")
	var mAnswerId: String,

	@Expose
	@SerializedName("renderSequenceNo")
	var mRenderSequenceNo: Int,

	@Expose
	@SerializedName("text")
	var mText: String?,

	@Expose
	@SerializedName("richText")
	var mRichText: Any,

	@Expose
	@SerializedName("imageURL")
	var mImageUrl: Any,

	@Expose
	@SerializedName("videoURL")
	var mVideoUrl: Any
)
