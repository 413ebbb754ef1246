/*
 * Declares, for Retrofit, the HTTP calls the app makes for curriculum worksheets, grammar
 * (language) worksheets, question-bank content, worksheet search, issue reporting and worksheet
 * edits. Retrofit builds the implementation, turning each method's annotations into a request:
 * @Path values go into the URL, @Query values into the query string, @Header into a request header
 * and @Body into the converted request body. Methods returning Single or Maybe are cold, so
 * nothing is sent until they are subscribed. Suspend methods send on call and return the decoded
 * body directly.
 */
package com.lanrodor.worksheets

import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.questionbank.entity.QuestionMasterEntity
import com.lanrodor.worksheets.edit.newflow.EditWorksheetModel
import com.lanrodor.worksheets.entity.Worksheet
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.dto.LanguageTopicsDto
import com.lanrodor.worksheets.main.dto.ReportAnIssueDto
import com.lanrodor.worksheets.main.dto.SelectedAnswersDto
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.dto.TopicDto
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto
import com.lanrodor.worksheets.main.dto.assessment.GrammarAssessmentDto
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.ArrayList

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths that start with "/" are resolved from the host root and drop any path segment the base URL
 * carries, while the other paths are appended to the base URL's path, so the two forms can reach
 * different prefixes.
 */
interface WorksheetService {


    /**
     * The language name fills one path segment; Retrofit URL-encodes it, so spaces or slashes in
     * it stay inside that segment.
     */
    @GET("grammar/worksheets/languages/{languageName}/topics")
    fun topicsForLanguagesApi(
        @Path("languageName") languageName: String,
    ): Single<TopicDto>

    /**
     * Same response type as questionsApi, but this one reads the benchmarks sub-resource of the
     * worksheet.
     */
    @GET("worksheets/{worksheetId}/benchmarks")
    fun allAnalysisApi(@Path("worksheetId") worksheetId: String?): Single<SolvedDto>

    /**
     * Retrofit throws IllegalArgumentException while building the request if worksheetId is null,
     * so the nullable type does not make null usable here.
     */
    @GET("worksheets/{worksheetId}")
    fun questionsApi(@Path("worksheetId") worksheetId: String?): Single<SolvedDto>

    @GET("worksheets/assessment/{attemptId}")
    fun subjectAssessmentApi(@Path("attemptId") attemptId: String?): Single<SolvedDto>

    /**
     * The content type comes from the caller rather than a fixed annotation, so each caller must
     * pass one that matches how the body converter encodes SelectedAnswersDto.
     */
    @POST("worksheets/assessment")
    fun subjectScoreApi(
        @Header("content-type") contentType: String,
        @Body selectedAnswersDto: SelectedAnswersDto
    ): Single<SolvedDto>

    /**
     * A null page, size or lite is left out of the query string, so the server's own defaults
     * apply; a non-2xx response is thrown as an HttpException from the suspend call.
     */
    @GET("worksheets/assigned")
    suspend fun homeworkAllApi(
        @Query("page") page: String?,
        @Query("size") size: String?,
        @Query("lite") lite: String?
    ): List<WorksheetsDetailsDto>

    @GET("worksheets/assessment/submitted")
    suspend fun solvedAllApi(
        @Query("page") page: String?,
        @Query("size") size: String?
    ): List<SolvedDto>

    /**
     * Boolean flags are sent as the text "true" or "false", and both are always present because
     * they are non-null.
     */
    @GET("worksheets/recommended")
    fun recommendedApi(
        @Query("lite") lite: Boolean,
        @Query("toggle") toggle: Boolean,
        @Query("board") board: String?,
        @Query("standard") standard: String?
    ): Single<WorksheetsDetailsDto>

    @GET("worksheets/topicswise/assessmentlist")
    fun subjectsTopicWiseWorksheetsApi(
        @Query("page") page: String?,
        @Query("size") size: String?,
        @Query("subject") subject: String?,
        @Query("topic") topic: String?,
        @Query("board") board: String?,
        @Query("standard") standard: String?
    ): Single<List<SolvedDto>>

    /**
     * The parameter named name is sent as the board query, and subjectName as subject.
     */
    @GET("worksheets/topicswise")
    fun topicsApi(
        @Query("board") name: String?,
        @Query("standard") standard: String?,
        @Query("subject") subjectName: String?
    ): Single<TopicDto>

    @GET("grammar/worksheets/languages")
    fun languagesApi(): Single<List<String>>

    /**
     * Grammar worksheets use level where curriculum lists use board and standard; any null filter
     * is omitted.
     */
    @GET("grammar/worksheets")
    fun languagesTopicsWorksheetsApi(
        @Query("page") page: String?,
        @Query("size") size: String?,
        @Query("subject") subject: String?,
        @Query("topic") topic: String?,
        @Query("level") level: String?
    ): Single<LanguageTopicsDto>

    @GET("grammar/worksheets/{worksheetId}/attempt")
    fun languageQuestionsApi(@Path("worksheetId") worksheetId: String?): Single<List<WorksheetAttemptDto>>

    @POST("grammar/assessments")
    fun languageScoreApi(
        @Header("content-type") contentType: String,
        @Body grammarAssessmentDto: GrammarAssessmentDto?
    ): Single<HomeworkDto>

    /**
     * The grammar counterpart of allAnalysisApi, decoded as HomeworkDto rather than SolvedDto.
     */
    @GET("grammar/worksheets/{worksheetId}/benchmarks")
    fun languagesAnalysisApi(@Path("worksheetId") worksheetId: String?): Single<HomeworkDto>

    /**
     * Root-relative, unlike the other grammar paths, so it ignores any path prefix in the base
     * URL.
     */
    @GET("/grammar/worksheets/{worksheetId}/view")
    fun languageAnswersApi(@Path("worksheetId") worksheetId: String?): Single<List<GlobalQuestionEntity>>

    @GET("grammar/worksheets/assigned")
    suspend fun homeworkLanguagesApi(
        @Query("page") page: String?,
        @Query("size") size: String?,
        @Query("lite") lite: String?
    ): List<HomeworkDto>

    @GET("grammar/assessments/submitted")
    suspend fun solvedLanguagesApi(
        @Query("page") page: String?,
        @Query("size") size: String?
    ): List<HomeworkDto>

    /**
     * The path placeholder is assessmentId, but the Kotlin parameter is attemptId.
     */
    @GET("grammar/assessments/{assessmentId}")
    fun languageAssessmentApi(@Path("assessmentId") attemptId: String?): Single<GlobalWorksheetAssessment>

    /**
     * The standard argument fills the class path segment, and all four path values must be
     * non-null.
     */
    @GET("/cms/boards/{board}/classes/{class}/subjects/{subject}/topics/{topic}/subtopics")
    fun getSubTopics(
        @Path("board") board: String?,
        @Path("class") standard: String?,
        @Path("subject") subject: String?,
        @Path("topic") topic: String?,
        @Query("serviceConsumer") serviceConsumer: String?
    ): Maybe<List<String>>

    /**
     * The studentClass argument is bound to the standard placeholder.
     */
    @GET("cms/boards/{board}/classes/{standard}/subjects")
    fun browseBySubjectsApi(
        @Path("board") board: String?,
        @Path("standard") studentClass: String?,
        @Query("serviceConsumer") serviceConsumer: String?
    ): Single<List<String>>

    /**
     * page and size are non-null primitives, so they are always sent, while a null board,
     * standard, subject, topic, sub-topic or level is dropped. For example, page 0 with size 20
     * and only subject set sends just subject, page and size.
     */
    @GET("/cms/questions")
    fun getQuestions(
        @Query("board") board: String?,
        @Query("standard") standard: String?,
        @Query("subject") subject: String?,
        @Query("topic") topic: String?,
        @Query("sub-topic") sub_topic: String?,
        @Query("level") level: String?,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<QuestionEntity>>

    @GET("/cms/masterdata")
    fun getMasterDetails(
        @Query("serviceConsumer") serviceConsumer: String?
    ): Single<ArrayList<QuestionMasterEntity>>

    /**
     * The searchKey argument is sent under the query name text.
     */
    @GET("/worksheets/suggest")
    fun getSearchSuggestions(
        @Query("board") board: String?,
        @Query("standard") standard: String?,
        @Query("subject") subject: String?,
        @Query("text") searchKey: String?
    ): Maybe<List<WorksheetSearchSuggestion>>

    /**
     * The raw input goes out as text and the chosen suggestion as seltext, so the server can tell
     * typed input from a picked suggestion.
     */
    @GET("/worksheets/keysearch")
    fun getSearchResult(
        @Query("board") boardName: String?,
        @Query("standard") studentClass: String?,
        @Query("subject") subject: String?,
        @Query("text") inputKey: String?,
        @Query("seltext") selectedText: String?
    ): Maybe<List<WorksheetSearchResultSection>>

    /**
     * Retrofit binds arguments by annotation, not by position, so this order, which differs from
     * languageQuestionFlagged, only changes how callers pass arguments.
     */
    @POST("cms/questions/{questionId}/flag")
    fun cmsQuestionFlagged(
        @Body reportAnIssueDto: ReportAnIssueDto?,
        @Header("content-type") contentType: String,
        @Path("questionId") questionId: String?
    ): Single<Boolean>


    /**
     * The path is root-relative and keeps its trailing slash as written.
     */
    @PUT("/worksheets/")
    fun editWorksheetApi(
        @Header("Content-Type") contentType: String,
        @Body editWorksheetModel: EditWorksheetModel
    ): Single<Worksheet>


    /**
     * With a Unit return, the response body is discarded, and only success or failure reaches the
     * subscriber.
     */
    @POST("grammar/questions/{questionId}/flagged")
    fun languageQuestionFlagged(
        @Header("content-type") contentType: String,
        @Path("questionId") questionId: String?,
        @Body reportAnIssueDto: ReportAnIssueDto?
    ): Single<Unit>
}
