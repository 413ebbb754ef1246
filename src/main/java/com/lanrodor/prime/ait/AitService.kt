/*
 * Declares the Retrofit interface behind AitRepository, mapping each HTTP call under /ait, plus
 * one under /videos, to an RxJava 2 return type. Paths start with a slash, so they resolve from
 * the host root of the base URL rather than under its path. With the RxJava 2 call adapter,
 * methods returning Response keep failing statuses as values with their code. The other methods
 * deliver a failing status as an error.
 */
package com.lanrodor.prime.ait

import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.entities.AitPaperDTO
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO
import com.lanrodor.prime.ait.entities.QuestionAttemptDTO
import com.lanrodor.prime.ait.leaderboard.AitCandidateScoreRankDTO
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AitService {

    @GET("/ait/exams")
    fun getAitExams(
        @Query("exam-state") examState: String,
        @Query("order") order: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("student-info") studentInfo: List<String>
    ): Maybe<List<AitExamDTO>>

    /**
     * This hits the same endpoint as getAitExams, with the map's keys and values added as query
     * parameters so filters are chosen at run time.
     */
    @GET("/ait/exams")
    fun getAitExamsResponse(
        @QueryMap queryMap: Map<String,String> ,
        @Query("student-info") studenInfo: List<String>): Single<ArrayList<AitExamDTO>>

    @GET("/ait/leaderboard/{aitExamId}")
    fun getLeaderboard(@Path("aitExamId") testId: Long): Maybe<List<AitCandidateScoreRankDTO>>

    /**
     * Path values such as schoolId, cityName and stateName are URL-encoded by Retrofit, so names
     * containing spaces still form a valid path.
     */
    @GET("/ait/leaderboard/{aitExamId}/school/{schoolId}")
    fun getSchoolLeaderboard(
        @Path("aitExamId") testId: Long,
        @Path("schoolId") schoolId: String
    ): Maybe<List<AitCandidateScoreRankDTO>>

    @GET("/ait/leaderboard/{aitExamId}/city/{cityName}")
    fun getResultsBasedOnCity(
        @Path("aitExamId") aitExamId: Long,
        @Path("cityName") cityName: String
    ): Maybe<List<AitCandidateScoreRankDTO>>

    @GET("/ait/leaderboard/{aitExamId}/state/{stateName}")
    fun getResultsBasedOnState(
        @Path("aitExamId") aitExamId: Long,
        @Path("stateName") stateName: String
    ): Maybe<List<AitCandidateScoreRankDTO>>

    @GET("/ait/user-exams/latest-results")
    fun getMyLatestExamResults(
        @Query("student-info") studentInfo: List<String>
    ): Maybe<List<AitExamDTO>>

    @GET("/ait/leaderboard/toppers")
    fun getExamToppers(
        @Query("student-info") studentInfo: List<String>
    ): Maybe<List<AitExamToppersDTO>>

    /**
     * The body returned is the registration as the server holds it; AitRepository reads its
     * userExamId to start the exam.
     */
    @POST("/ait/user-exams")
    fun registerForExam(@Body examRegistrationDTO: ExamRegistrationDTO): Single<ExamRegistrationDTO>

    /**
     * Wrapped in Response so the caller can check isSuccessful and the status code instead of
     * receiving an error.
     */
    @POST("/ait/user-exams/{user-exam-id}/start")
    fun startExam(@Path("user-exam-id") userExamId: Long): Single<Response<AitPaperDTO>>

    /**
     * A Completable discards any response body, so only completion or failure is reported.
     */
    @POST("/ait/user-exams/{user-exam-id}/submit")
    fun submitPaper(
        @Path("user-exam-id") userExamId: Long, @Body questionAttemptDTOList: List<QuestionAttemptDTO>
    ): Completable

    /**
     * A Maybe of Response<Unit> keeps the status for the caller while no body is read.
     */
    @POST("/ait/user-exams/{user-exam-id}/forfeit")
    fun markExamForfeit(
            @Path("user-exam-id") userExamId: Long, @Body aitExamForfeitFeedbackDTO: AITExamForfeitFeedbackDTO
    ): Maybe<Response<Unit>>

    @POST("/ait/user-exams/{user-exam-id}/feedback")
    fun submitExamFeedback(
            @Path("user-exam-id") userExamId: Long, @Body aitExamFeedbackDTO: AITExamFeedbackDTO
    ): Maybe<Response<Unit>>

    @GET("/videos/recommendedvideos")
    fun fetchRecommenndedVideo(@Query("board") board: String, @Query("standard") standard: String): Single<VideoDetails>

    @GET("/ait/exams/attempted")
    fun getAttemptedUserExam(@Query("student-info") studentInfo:String, @Query("page") page: Long, @Query("size") size: Int): Maybe<List<AitExamDTO>>

    @GET("/ait/exams/missed")
    fun getMissedUserExam(@Query("student-info") studentInfo:String, @Query("page") page: Long, @Query("size") size: Int): Maybe<List<AitExamDTO>>
}
