/*
 * Holds one question record as Gson reads it from or writes it to JSON, with one property per key.
 * Each @SerializedName fixes the JSON key, so renaming a Kotlin property leaves the wire format
 * unchanged. @Expose only takes effect when the Gson instance is built to skip fields that lack
 * it. Answer options and correct answers share the AttemptAnswersDto element type, and reviewer
 * profiles arrive as a list of strings.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any accept whatever value the key holds, so Gson yields its generic types such
 * as a string, a Double, a list or a map, and callers must check the type before use. Among the
 * strings only explanationText is declared nullable, but Gson sets fields by reflection, so a
 * missing key is not checked against the non-null declarations.
 */
data class QuestionsDto(

    @SerializedName("id") @Expose var mId: String,
    @SerializedName("questionId") @Expose var mQuestionId: String,
    @SerializedName("authorId") @Expose var mAuthorId: String,
    @SerializedName("userId") @Expose var mUserId: Long,
    @SerializedName("tenoAccountId") @Expose var mTenoAccountId: Any,
    @SerializedName("questionType") @Expose var mQuestionType: String,
    @SerializedName("questionState") @Expose var mQuestionState: String,
    @SerializedName("questionLevel") @Expose var mQuestionLevel: String,
    @SerializedName("board") @Expose var mBoard: String,
    @SerializedName("standard") @Expose var mStandard: String,
    @SerializedName("subject") @Expose var mSubject: String,
    @SerializedName("topic") @Expose var mTopic: String,
    @SerializedName("subTopic") @Expose var mSubTopic: String,
    @SerializedName("isDeleted") @Expose var mIsDeleted: Boolean,
    @SerializedName("createDate") @Expose var mCreateDate: String,
    @SerializedName("updateDate") @Expose var mUpdateDate: String,
    @SerializedName("publishDate") @Expose var mPublishDate: Any,
    @SerializedName("questionText") @Expose var mQuestionText: String,
    @SerializedName("questionRichText") @Expose var mQuestionRichText: String,
    @SerializedName("questionImage") @Expose var mQuestionImage: String,
    @SerializedName("questionVideo") @Expose var mQuestionVideo: Any,
    @SerializedName("answerOptions") @Expose var mAnswerOptions: ArrayList<AttemptAnswersDto>,
    @SerializedName("correctAnswers") @Expose var mCorrectAnswers: ArrayList<AttemptAnswersDto>,
    @SerializedName("explanationText") @Expose var mExplanationtext: String?,
    @SerializedName("explanationRichText") @Expose var mExplanationRichText: Any,
    @SerializedName("explanationImage") @Expose var mExplanationImage: Any,
    @SerializedName("questionHash") @Expose var mQuestionHash: String,
    @SerializedName("usageCount") @Expose var mUsageCount: Long,
    @SerializedName("questionWeight") @Expose var mQuestionWeight: Double,
    @SerializedName("tags") @Expose var mTag: Any,
    @SerializedName("reviewerProfiles") @Expose var mReviewerProfiles: ArrayList<String>,
    @SerializedName("vendorId") @Expose var mVendor: Any,
    @SerializedName("cmsVersion") @Expose var mCmsVersion: String,
    @SerializedName("authorizedBy") @Expose var mAuthorizedBy: Any,
    @SerializedName("usageCounter") @Expose var mUsageCounter: Any
)
