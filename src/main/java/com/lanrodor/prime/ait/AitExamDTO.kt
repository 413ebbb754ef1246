/*
 * Holds one AIT exam record that Gson builds from JSON, with each property bound to a hyphenated
 * key and every date read through AitDateTimeJsonAdapter. The companion's DIFF_CALLBACK lets a
 * RecyclerView list tell rows apart by aitExamId and redraw a row when any property changes. The
 * equals override also identifies a record by aitExamId alone, and hashCode starts from that id.
 */
package com.lanrodor.prime.ait

import androidx.recyclerview.widget.DiffUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import com.lanrodor.prime.ait.leaderboard.UserExamState
import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * The nullable properties, such as the attempt id, the ranks, score and the attempt times, may be
 * null. The isGlobal default of false applies only when Kotlin code calls this constructor without
 * that argument.
 */
data class AitExamDTO(
    @Expose
    @SerializedName("ait-attempt-id")
    var aitAttemptId: String?,
    @Expose
    @SerializedName("ait-exam-id")
    var aitExamId: Long,
    @Expose
    @SerializedName("ait-exam-state")
    var aitExamState: AitExamState,
    @Expose
    @SerializedName("all-india-rank")
    var allIndiaRank: Int?,
    @Expose
    @SerializedName("attempt-duration")
    var attemptDuration: Int?,
    @Expose
    @SerializedName("attempt-start-time")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var attemptStartTime: Date?,
    @Expose
    @SerializedName("attempt-submit-time")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var attemptSubmitTime: Date?,
    @Expose
    @SerializedName("board")
    var board: String,
    @Expose
    @SerializedName("child-id")
    var childId: Int?,
    @Expose
    @SerializedName("user-name")
    var userName: String?,
    @Expose
    @SerializedName("child-name")
    var childName: String?,
    @Expose
    @SerializedName("city-name")
    val cityName: String?,
    @Expose
    @SerializedName("city-rank")
    val cityRank: Int?,
    @Expose
    @SerializedName("state-name")
    val stateName: String?,
    @Expose
    @SerializedName("state-rank")
    val stateRank: Int?,
    @Expose
    @SerializedName("exam-duration")
    var examDuration: Int,
    @Expose
    @SerializedName("exam-end-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var examEndDate: Date,
    @Expose
    @SerializedName("exam-publish-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var examPublishDate: Date,
    @Expose
    @SerializedName("exam-start-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var examStartDate: Date,
    @Expose
    @SerializedName("number-of-questions")
    var numberOfQuestions: Int,
    @Expose
    @SerializedName("result-declaration-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var resultDeclarationDate: Date,
    @Expose
    @SerializedName("school-rank")
    var schoolRank: Int?,
    @Expose
    @SerializedName("score")
    var score: Int?,
    @Expose
    @SerializedName("standard")
    var standard: String,
    @Expose
    @SerializedName("subject")
    var subject: String,
    @Expose
    @SerializedName("system-time")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var systemTime: Date,
    @Expose
    @SerializedName("title")
    var title: String,
    @Expose
    @SerializedName("topics")
    var topics: ArrayList<String>,
    @Expose
    @SerializedName("total-register-users")
    var totalRegisterUsers: Int,
    @Expose
    @SerializedName("total-marks")
    var totalMarks: Int?,
    @Expose
    @SerializedName("user-exam-id")
    var userExamId: Long?,
    @Expose
    @SerializedName("user-exam-state")
    var userExamState: UserExamState,
    @Expose
    @SerializedName("remedial-threshold-score")
    var remedialThresholdScore: Int,
    @Expose
    @SerializedName("is-global")
    var isGlobal: Boolean = false
) : Serializable {
    companion object {
        /**
         * DiffUtil first asks areItemsTheSame to pair old and new rows, then asks
         * areContentsTheSame only for the pairs it matched, to decide whether a row must be
         * rebound.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AitExamDTO>() {
            override fun areItemsTheSame(oldItem: AitExamDTO, newItem: AitExamDTO): Boolean {
                // Matching on aitExamId keeps a row in place when its state or score changes, for
                // example from LIVE to COMPLETED, so the list sees an update rather than a removal
                // and an insertion.
                return oldItem.aitExamId == newItem.aitExamId
            }

            // This compares the generated toString(), which covers every field, since the equals
            // override below compares aitExamId only.
            override fun areContentsTheSame(oldItem: AitExamDTO, newItem: AitExamDTO): Boolean {
                return oldItem.toString() == newItem.toString()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null javaClass, so the check returns false for null as well as for
        // any other type.
        if (javaClass != other?.javaClass) return false
        other as AitExamDTO

        // No other property is compared, so two records with the same aitExamId but a different
        // score or state count as equal.
        if (aitExamId != other.aitExamId) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, with aitExamId 5, examDuration 60 and numberOfQuestions 20, the result is
        // 5, then 31*5+60 = 215, then 31*215+20 = 6685.
        var result = aitExamId.hashCode()
        result = 31 * result + examDuration
        result = 31 * result + numberOfQuestions
        return result
    }
}
