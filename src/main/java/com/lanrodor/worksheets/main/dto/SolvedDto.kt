/*
 * Holds one worksheet submission as read from JSON: the worksheet's own details, who submitted it
 * and for which child, its scores and school-wide and Teno-wide statistics, plus the nested
 * question and per-question attempt lists. Gson fills every property through the @SerializedName
 * keys, and the two list properties are parsed into QuestionsDto and QuestionAttemptDto by the
 * same rules. Every property carries @Expose, so all of them are read and written even when Gson
 * is built to skip fields that lack it.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SolvedDto(
    @SerializedName("id")
    @Expose
    var mId: String,
    @SerializedName("attemptId")
    @Expose
    var mAttemptId: String?,
    @SerializedName("worksheetId")
    @Expose
    var mWorksheetId: String,
    @SerializedName("worksheetTitle")
    @Expose
    var mWorksheetTitle: String,
    @SerializedName("worksheetLevel")
    @Expose
    var mWorksheetLevel: String,
    @SerializedName("worksheetType")
    @Expose
    var mWorksheetType: String,
    @SerializedName("worksheetStatus")
    @Expose
    var mWorksheetStatus: String,
    @SerializedName("userId")
    @Expose
    var mUserId: Long,
    @SerializedName("tenoAccountId")
    @Expose
    var mTenoAccountId: Any,
    @SerializedName("authorId")
    @Expose
    var mAuthorId: String,
    @SerializedName("createDate")
    @Expose
    var mCreateDate: String,
    @SerializedName("publishDate")
    @Expose
    var mPublishDate: String,
    @SerializedName("updateDate")
    @Expose
    var mUpdateDate: String,
    @SerializedName("updateBy")
    @Expose
    var mUpdateBy: Long,
    @SerializedName("isDeleted")
    @Expose
    var mIsDeleted: Boolean,
    @SerializedName("isEditable")
    @Expose
    var mIsEditable: Boolean,
    @SerializedName("board")
    @Expose
    var mBoard: String,
    @SerializedName("standard")
    @Expose
    var mStandard: String,
    @SerializedName("subject")
    @Expose
    var mSubject: String,
    @SerializedName("topic")
    @Expose
    var mTopicName: String,
    @SerializedName("subTopic")
    @Expose
    var mSubTopic: String,
    @SerializedName("totalMarks")
    @Expose
    var mTotalMarks: Double,
    @SerializedName("passingMarks")
    @Expose
    var mPassingMarks: Any,
    @SerializedName("questionCount")
    @Expose
    var mQuestionCount: Long,
    @SerializedName("questions")
    @Expose
    var mQuestions: ArrayList<QuestionsDto>,
    @SerializedName("scope")
    @Expose
    var mScope: String,
    @SerializedName("isRemedial")
    @Expose
    var mIsRemedial: Boolean,
    @SerializedName("shareCount")
    @Expose
    var mShareCount: Long,
    @SerializedName("version")
    @Expose
    var mVersion: String,
    @SerializedName("attemptCount")
    @Expose
    var mAttemptCount: Long,
    @SerializedName("schoolId")
    @Expose
    var mSchoolId: Long,
    @SerializedName("submitterId")
    @Expose
    var mSubmitterId: Long?,
    @SerializedName("submitterRoleId")
    @Expose
    var mSubmitterRoldId: Long,
    @SerializedName("submitterName")
    @Expose
    var mSubmmitterName: String,
    @SerializedName("submitterChildId")
    @Expose
    var mSubmitterChildId: Long,
    @SerializedName("submitterChildName")
    @Expose
    var mSubmitterChildName: String,
    @SerializedName("assessmentScore")
    @Expose
    var mAssessmentScore: Double,
    @SerializedName("submittedTime")
    @Expose
    var mSubmittedTime: String,
    @SerializedName("shareByUserId")
    @Expose
    var mShareByUserId: Long,
    @SerializedName("shareByUserName")
    @Expose
    var mShareByUserName: Any,
    @SerializedName("questionsAttempt")
    @Expose
    var mQuestionAttempt: ArrayList<QuestionAttemptDto>,
    @SerializedName("source")
    @Expose
    var mSource: Any?,
    @SerializedName("activeQuestionsAttempt")
    @Expose
    var mActiveQuestionsAttempt: Any?,
    @SerializedName("worksheetCreateDate")
    @Expose
    var mWorksheetCreateDate: Any?,
    @SerializedName("rating")
    @Expose
    var mRating: Any?,
    @SerializedName("comment")
    @Expose
    var mComment: Any?,
    @SerializedName("assessedDate")
    @Expose
    var mAssessmentDate: Any,
    @SerializedName("authorName")
    @Expose
    var mAutherName: Any,
    @SerializedName("timeTaken")
    @Expose
    var mTimeTaken: Any,
    @SerializedName("deleted")
    @Expose
    var mDeleted: Boolean,
    @SerializedName("attemptCountTeno")
    @Expose
    var mAttemptCountTeno: Long,
    @SerializedName("attemptCountSchool")
    @Expose
    var mAttemptCountSchool: Long,
    @SerializedName("highestScoreTeno")
    @Expose
    var mHighestScoreTeno: Long,
    @SerializedName("highestScoreSchool")
    @Expose
    var mHighestScoreSchool: Long,
    @SerializedName("avgScoreTeno")
    @Expose
    var mAverageScoreTeno: Long,
    @SerializedName("avgScoreSchool")
    @Expose
    var mAverageScoreSchool: Long,
    @SerializedName("worksheetName")
    @Expose
    var mWorksheetName: String?
)
