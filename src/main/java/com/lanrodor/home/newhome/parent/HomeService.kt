/*
 * Declares the Retrofit endpoints the home screen loads from: the page template, assignments
 * shared with the user, upcoming tests, and recommended worksheets and videos. Each call returns
 * an RxJava Single or Maybe, and the HTTP request is made only when that stream is subscribed.
 */
package com.lanrodor.home.newhome.parent

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.entity.Worksheet
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface HomeService {

    @GET("infra/teno/home-page/template")
    fun getHomeTemplate(
        @Header("accessToken") accessToken: String,
        @Query("roleId") roleId: String,
        @Query("platform") platform: String
    ): Single<ResponseEntity<DataObject>>

    /**
     * Uses the same path as getHomeTemplate; the added action parameter selects the response that
     * is parsed into DataObjectForVersion.
     */
    @GET("infra/teno/home-page/template")
    fun getHomeTemplateVersion(
        @Header("accessToken") accessToken: String,
        @Query("roleId") roleId: String,
        @Query("platform") platform: String,
        @Query("action") action: String,
    ): Single<ResponseEntity<DataObjectForVersion>>

    @GET("infra/teno/assignments/shared-with-me")
    fun getAssignmentsSharedWithMe(
        @Header("accessToken") accessToken: String
    ): Single<ResponseEntity<List<UserAssignment>>>

    /**
     * A List query parameter is repeated once per element, so [a, b] sends
     * student-info=a&student-info=b. This call and the two below send no accessToken header.
     */
    @GET("ait/exams")
    fun getUpcomingTest(
        @Query("exam-state") examState: String,
        @Query("student-info") boardStandard: List<String>
    ): Maybe<List<AitExamDTO>>

    /**
     * Unlike the calls above, this body is the bare list and is not wrapped in ResponseEntity.
     */
    @GET("worksheets/seriesait/recommended")
    fun getRecommendedWorksheetList(
        @Query("lite") lite: Boolean,
        @Query("recommend-request") boardStandardSubjectTopicChild: List<String>
    ): Single<List<Worksheet>>

    @GET("videos/seriesait/recommend")
    fun getRecommendedVideoList(
        @Query("recommend-request") boardStandardSubjectTopicChild: List<String>
    ): Single<List<VideoDetails>>
}
