/*
 * Gson model of an exam's topper listing. It holds the exam id, board, standard, subject, title,
 * topics and duration, four dates, and a list of Topper entries. Each of the four date fields is
 * read and written through AitDateTimeJsonAdapter rather than Gson's default Date handling.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.util.AitDateTimeJsonAdapter
import java.util.Date

/**
 * board, title and topics are nullable and default to null, while toppers defaults to an empty
 * list. The other fields are non-null and have no default.
 */
data class AitExamToppersDTO(
    @Expose
    @SerializedName("aitExamId")
    var aitExamId: Long,
    @Expose
    @SerializedName("board")
    var board: String? = null,
    @Expose
    @SerializedName("exam-duration")
    var examDuration: Long,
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
    @SerializedName("result-declaration-date")
    @JsonAdapter(AitDateTimeJsonAdapter::class)
    var resultDeclarationDate: Date,
    @Expose
    @SerializedName("standard")
    var standard: String,
    @Expose
    @SerializedName("subject")
    var subject: String,
    @Expose
    @SerializedName("title")
    var title: String? = null,
    @Expose
    @SerializedName("topics")
    var topics: List<String>? = null,
    @Expose
    @SerializedName("toppers")
    var toppers: List<Topper> = arrayListOf()
)
