/*
 * Declares the Retrofit HTTP endpoints for grammar worksheets and questions: creating, editing,
 * sharing and listing worksheets, browsing subjects, topics and questions, flagging a question,
 * and reading assessments and scores. Retrofit generates the implementation at runtime. Every
 * method returns an RxJava Single or Maybe, which sends the request when it is subscribed to.
 * Bodies and responses are the DTO and entity types, converted by whichever converter the Retrofit
 * instance is built with.
 */
package com.lanrodor.global.worksheets

import com.lanrodor.global.questionbank.common.GlobalQuestionState
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.dto.GlobalQuestionsListDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetCreateDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetListDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetResult
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetUpdateDto
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.global.worksheets.explore.GlobalWorksheetTopicDetails
import com.lanrodor.worksheets.edit.newflow.grammar.addquestions.GlobalEditWorksheetModel

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GlobalWorksheetService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while paths without
     * one are resolved relative to the base URL's path.
     */
    @PUT("/grammar/worksheets")
    fun updateWorksheet(@Body globalWorksheetUpdateDto: GlobalWorksheetUpdateDto): Single<GlobalWorksheet>

    @POST("/grammar/worksheets")
    fun createWorksheet(@Body globalWorksheetCreateDto: GlobalWorksheetCreateDto): Single<GlobalWorksheet>

    /**
     * Posts the share request and emits the response body as a String.
     */
    @POST("grammar/worksheets/share")
    fun shareToGroup(@Body worksheetShareDto: GlobalWorksheetShareDto): Maybe<String>


    /**
     * Retrofit leaves out a query parameter whose value is null, so a null subject or topic
     * removes that filter from the request; the level, page and size parameters are always sent.
     */
    @GET("/grammar/worksheets")
    fun getWorksheets(
        @Query("subject") subject: String?, @Query("topic") topic: String?, @Query("level") worksheetLevel: Int,
        @Query("page") page: Int, @Query("size") size: Int
    ): Single<GlobalWorksheetListDto>

    /**
     * Same query parameters as getWorksheets, but the response is a plain list of worksheets
     * rather than a list DTO.
     */
    @GET("/grammar/worksheets/teacher")
    fun getWorksheetsForTeachers(
        @Query("subject") subject: String?, @Query("topic") topic: String?, @Query("level") worksheetLevel: Int,
        @Query("page") page: Int, @Query("size") size: Int
    ): Single<ArrayList<GlobalWorksheet>>

    @GET("/grammar/worksheets/languages/{language}/topics")
    fun getWorksheetTopics(
        @Path("language") language: String
    ): Single<GlobalWorksheetTopicDetails>

    @GET("grammar/questions/languages")
    fun getGlobalSubjects(): Single<ArrayList<String>>

    @GET("grammar/worksheets/my-worksheets")
    fun getMyWorksheets(@Query("subject") subject: String?, @Query("page") page: Int,
                        @Query("size") size: Int
    ): Single<ArrayList<GlobalWorksheet>>

    @GET("grammar/worksheets/share")
    fun getSharedWorksheets(
        @Query("subject") subject: String?, @Query("page") pageNumber: Int,
        @Query("size") pageSize: Int
    ): Single<ArrayList<GlobalWorksheet>>


    /**
     * The worksheet id fills the worksheet-id path segment, and the response is that worksheet's
     * question entities.
     */
    @GET("/grammar/worksheets/{worksheet-id}/view")
    fun getQuestionsByWorksheetId(@Path("worksheet-id") worksheetId: String): Single<ArrayList<GlobalQuestionEntity>>

    /**
     * From Kotlin, a call that omits state sends the APPROVED value of GlobalQuestionState. Unlike
     * the worksheet lists, page here is a Long.
     */
    @GET("/grammar/questions")
    fun getQuestions(
        @Query("subject") subject: String?,
        @Query("topic") topic: String?,
        @Query("sub-topic") subTopic: String?,
        @Query("question-level") mQuestionLevel: String?,
        @Query("page") page: Long,
        @Query("size") size: Int,
        @Query("state") state: GlobalQuestionState = GlobalQuestionState.APPROVED
    ): Maybe<GlobalQuestionsListDto>

    @GET("grammar/questions/languages/{language}/topics")
    fun getTopics(@Path("language") language: String): Single<List<String>>

    /**
     * The path variable is named language but is filled from the subject argument; topic and
     * serviceConsumer are dropped from the URL when null.
     */
    @GET("/grammar/questions/languages/{language}/topics/subtopics")
    fun getSubTopics(
        @Path("language") subject: String,
        @Query("topic") topic: String?,
        @Query("serviceConsumer") serviceConsumer: String?,
    ): Maybe<MutableList<String>>

    /**
     * Because the result type is Response, HTTP error codes arrive as an emitted Response, not as
     * an error signal, so callers must check its status themselves.
     */
    @POST("grammar/questions/{question-id}/flagged")
    fun reportAnIssueOfQuestion(
        @Path("question-id") questionId: String,
        @Body body: HashMap<String, String?>
    ): Maybe<Response<String>>

    /**
     * The attempt id is placed in the assessment-id path segment.
     */
    @GET("grammar/assessments/{assessment-id}")
    fun getWorksheetAssessmentByAttemptId(@Path("assessment-id") attemptId: String): Single<GlobalWorksheetAssessment>


    /**
     * A null groupId leaves out the group-id filter.
     */
    @GET("grammar/worksheets/share/{worksheet-id}/scores")
    fun getWorksheetScores(
        @Path("worksheet-id") worksheetId: String,
        @Query("group-id")groupId: String?
    ): Single<GlobalWorksheetResult>


    @GET("grammar/worksheets/share/{worksheet-id}/groups")
    fun getWorksheetSharedWithGroupIds(@Path("worksheet-id") worksheetId: String): Single<GlobalWorksheetShareDto>

    /**
     * Uses the same PUT path as updateWorksheet but with an explicit Content-Type header; Retrofit
     * omits the header when mContentType is null.
     */
    @PUT("/grammar/worksheets")
    fun editWorksheetApi(
        @Header("Content-Type") mContentType: String?,
        @Body mGlobalEditWorksheetModel: GlobalEditWorksheetModel?
    ): Single<GlobalWorksheet>

}
