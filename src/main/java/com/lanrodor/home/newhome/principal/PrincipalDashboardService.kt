/*
 * Declares Retrofit calls for the home template endpoint. Both use the same path and the same
 * three query parameters but expect different response types.
 */
package com.lanrodor.home.newhome.principal

import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.DataObject

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface PrincipalDashboardService {


    @GET("/user-account/templates")
    fun getHomeTemplate(
        @Query("action") action: String,
        @Query("platform") platform: String,
        @Query("template-type") templateType: String
    ): Single<DataObject>


    /**
     * Same request as getHomeTemplate, with the body parsed as DataObjectForVersion instead.
     */
    @GET("/user-account/templates")
    fun getHomeTemplateVersion(
        @Query("action") action: String,
        @Query("platform") platform: String,
        @Query("template-type") templateType: String
    ): Single<DataObjectForVersion>
}
