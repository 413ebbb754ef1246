/*
 * Declares Retrofit calls for the home-page template, each sending the access token as a header
 * and the role and platform as query parameters. The version call adds an action parameter and
 * returns DataObjectForVersion, and both results arrive wrapped in ResponseEntity.
 */
package com.lanrodor.home.newhome.principal

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.DataObject

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface SchoolManagementService {

    @GET("infra/teno/home-page/template")
    fun getHomeTemplate(
        @Header("accessToken") accessToken: String,
        @Query("roleId") roleId: String,
        @Query("platform") platform: String
    ): Single<ResponseEntity<DataObject>>


    @GET("infra/teno/home-page/template")
    fun getHomeTemplateVersion(
        @Header("accessToken") accessToken: String,
        @Query("roleId") roleId: String,
        @Query("platform") platform: String,
        @Query("action") action: String
    ): Single<ResponseEntity<DataObjectForVersion>>
}
