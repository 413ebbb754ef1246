/*
 * Declares the report and memories HTTP endpoints as a Retrofit interface with RxJava return
 * types. Preset endpoints return filter choices, and their ids are the kind the preset-id stats
 * calls take. The teacher-wise, class-wise and some AIT calls take from-date and to-date strings
 * instead. Single emits one value or an error, while Maybe may also complete with no value.
 * getToken returns the raw Response, so the status code reaches the caller.
 */
package com.lanrodor.home.newhome.principal.dashboard

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.newhome.principal.dto.AITStatDTO
import com.lanrodor.home.newhome.principal.dto.AITTopperDTO
import com.lanrodor.home.newhome.principal.dto.AttendanceDetailsDto
import com.lanrodor.home.newhome.principal.dto.AttendanceStatDTO
import com.lanrodor.home.newhome.principal.dto.ClassWiseVideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.ClassWiseWorksheetSolvedStatsDto
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Being internal, this interface can only be used within its module. ReportRepository gets its
 * implementation from RestServiceProvider.
 */
internal interface ReportService {

    /**
     * Returns filter of Worksheet report
     */
    @GET("/reports/worksheets/presets")
    fun getWorksheetPresets(): Single<ArrayList<FilterDto>>


    /**
     * Returns filter of AIT report
     */
    @GET("/reports/ait/presets")
    fun getAITPresets(): Single<ArrayList<FilterDto>>

    /**
     * Returns shared worksheet stats
     */
    @GET("/reports/worksheets/shared-stats")
    fun getSharedWorksheetStats(
        @Query("preset-id")
        presetId: String
    ): Single<WorksheetsSharedStatsDto>

    /***
     * Returns teacher wise shared worksheet stats
     */
    @GET("/reports/worksheets/shared-stats/teacher-wise")
    fun getTeacherWiseSharedWorksheetStats(
        @Query("from-date")
        startDate: String,
        @Query("to-date")
        endDate: String
    ): Maybe<TeacherWiseWorksheetSharedStatsDto>

    /**
     * Returns solved worksheet stats
     */
    @GET("/reports/worksheets/solved-stats")
    fun getSolvedWorksheetStats(
        @Query("preset-id")
        presetId: String
    ): Single<WorksheetsSolvedStatsDto>

    /**
     * Returns class wise worksheets solved data
     */
    @GET("/reports/worksheets/solved-stats/class-wise")
    fun getClassWiseSolvedWorksheetsData(
        @Query("from-date")
        fromDate: String,
        @Query("to-date")
        toDate: String
    ): Maybe<ClassWiseWorksheetSolvedStatsDto>

    /**
     * Returns filter of Video Statistics Report
     */
    @GET("/reports/video-stats/presets")
    fun getVideoPresets(): Single<ArrayList<FilterDto>>

    /**
     * Returns watched video stats
     */
    @GET("/reports/video-stats/watch-stats")
    fun getWatchedVideosStats(
        @Query("preset-id")
        presetId: String
    ): Single<VideosWatchedStatsDto>

    /**
     * Returns standard wise watched video stats
     */
    @GET("reports/video-stats/watch-stats/standards")
    fun getClassWiseWatchedVideoStats(
        @Query("from-date")
        startDate: String,
        @Query("to-date")
        endDate: String

    ): Maybe<ClassWiseVideosWatchedStatsDto>

    /**
     * Returns shared video stats
     */
    @GET("/reports/video-stats/shared-stats")
    fun getSharedVideosStats(
        @Query("preset-id")
        presetId: String
    ): Single<VideosSharedStatsDto>

    /**
     * The query keys are hyphenated. Returning Response<String> means a non-2xx status arrives as
     * a normal emission, not as an error.
     */
    @GET("/reports/generate/token")
    fun getToken(
        @Query("account-id")
        accountId: Int,
        @Query("account-relation-id")
        accountRelationId: Int
    ): Single<Response<String>>


    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than from the host root. The same holds for the other slash-less paths in this interface.
     */
    @GET("reports/video-stats/shared-stats/teachers")
    fun getTeacherWiseSharedVideosStats(
        @Query("from-date")
        startDate: String,
        @Query("to-date")
        endDate: String
    ): Maybe<TeacherWiseVideosSharedStatsDto>

    /**
     * Unlike the report calls, this one sends its access token as an accessToken header on each
     * call. It pages results with page and size, and the list arrives wrapped in ResponseEntity.
     */
    @GET("/memories/images")
    fun getRecentMemories(@Header("accessToken") accessToken :String,@Query("userId") userId: Int, @Query("schoolId") schoolId:Int,@Query("page") page:Int,@Query("size") size:Int): Single<ResponseEntity<List<MemoriesDetails>>>

    /**
     * Returns the attendance filter choices. Their ids are the kind passed as preset-id to the two
     * attendance calls below.
     */
    @GET("/reports/attendance/presets")
    fun getAttendancePresets(): Single<ArrayList<FilterDto>>

    @GET("/reports/attendance/result-stat")
    fun getAttendanceResultStats(
        @Query("preset-id")
        presetId: String,
        @Query("from-date")
        fromDate: String? = null,
        @Query("to-date")
        toDate: String? = null
    ): Maybe<AttendanceStatDTO>

    /**
     * Class-wise attendance is selected by preset alone; there is no date range.
     */
    @GET("/reports/attendance/result-stat/class-wise")
    fun getAttendanceDetails(@Query("preset-id") presetId: String): Maybe<AttendanceDetailsDto>

    /**
     * Follows the same optional-date pattern as attendance: only non-null dates are added to the
     * query string.
     */
    @GET("/reports/ait/result-stat")
    fun getAITResultStats(
        @Query("preset-id")
        presetId: String,
        @Query("from-date")
        fromDate: String? = null,
        @Query("to-date")
        toDate: String? = null
    ): Maybe<AITStatDTO>

    /**
     * Both dates are required here, and the result is a Single, unlike the preset-based AIT calls,
     * which return Maybe.
     */
    @GET("reports/ait/result-stat/class-wise")
    fun getClasswiseAITResultStats(
        @Query("from-date")
        fromDate: String,
        @Query("to-date")
        toDate: String
    ): Single<ClasswiseAITStatDTO>

    /**
     * Takes a preset id plus optional dates. Any null date is left out of the request.
     */
    @GET("reports/ait/result-stat/time-wise")
    fun getTimewiseAITResultStats(
        @Query("preset-id")
        presetId: String,
        @Query("from-date")
        fromDate: String? = null,
        @Query("to-date")
        toDate: String? = null
    ): Maybe<TimewiseAITStatDTO>

    /**
     * Like the class-wise AIT call, this one takes only a date range. It receives the dates as
     * preformatted strings, because this interface does no formatting itself.
     */
    @GET("reports/ait/result-stat/toppers")
    fun getClasswiseAITTopper(
        @Query("from-date")
        fromDate: String,
        @Query("to-date")
        toDate: String
    ): Single<AITTopperDTO>
}
