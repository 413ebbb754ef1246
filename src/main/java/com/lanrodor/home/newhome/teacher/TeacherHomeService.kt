/*
 * Declares the Retrofit endpoints used by the teacher home, returned as RxJava sources: the
 * home-page template, fetched in full or by version, plus recommended worksheets and videos.
 */
package com.lanrodor.home.newhome.teacher

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.RecommendedWorksheetShareDTO
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface TeacherHomeService {
  @GET("infra/teno/home-page/template") fun getHomeTemplate(
    @Header("accessToken") accessToken: String, @Query("roleId") roleId: String,
    @Query("platform") platform: String
  ): Single<ResponseEntity<DataObject>>

  /**
   * Uses the same path as getHomeTemplate plus an action query, and is answered with a
   * DataObjectForVersion instead of a DataObject.
   */
  @GET("infra/teno/home-page/template") fun getHomeTemplateVersion(
    @Header("accessToken") accessToken: String, @Query("roleId") roleId: String,
    @Query("platform") platform: String, @Query("action") action: String
  ): Single<ResponseEntity<DataObjectForVersion>>

  /**
   * A Maybe may complete without a value, unlike the Single template calls.
   */
  @GET("worksheets/teachers/recommended")
  fun getRecommendedWorksheetForTeacher(): Maybe<List<RecommendedWorksheetShareDTO>>

  /**
   * The leading slash makes Retrofit resolve this path from the host root, not under the base
   * URL's path.
   */
  @GET("/videos/teachers/recommend")
  fun getRecommendedVideosForTeacher(): Maybe<List<VideoDetails>>
}
