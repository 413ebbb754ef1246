/*
 * Declares Retrofit GET endpoints for the admin home screen. Each one sends the access token as an
 * "accessToken" header and returns an RxJava Single wrapping a ResponseEntity. The two template
 * methods share a path and differ only in the extra "action" query and the type they parse. The
 * two getInvitationCountDetails overloads differ only in the extra type query, and the second one
 * returns attendance lists rather than counts.
 */
package com.lanrodor.home.newhome.admin

import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.entities.AttendanceMarkingDetails
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.entities.InvitationCountDetails
import com.lanrodor.home.newhome.commons.entities.DataObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface AdminHomeService {

    @GET("infra/teno/home-page/template")
    fun getHomeTemplate(
        @Header("accessToken")
        accessToken: String,
        @Query("roleId")
        roleId: String,
        @Query("platform")
        platform: String
    ): Single<ResponseEntity<DataObject>>

    @GET("infra/teno/home-page/template")
    fun getHomeTemplateVersion(
        @Header("accessToken")
        accessToken: String,
        @Query("roleId")
        roleId: String,
        @Query("platform")
        platform: String,
        @Query("action")
        action: String
    ): Single<ResponseEntity<DataObjectForVersion>>

    @GET("infra/dashboard/{schoolId}/all")
    fun getInvitationCountDetails(
        @Header("accessToken")
        accessToken: String,
        @Path("schoolId")
        schoolId: String
    ): Single<ResponseEntity<InvitationCountDetails>>

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root rather than
     * against the path of the base URL.
     */
    @GET("/attendance/dashboard/{schoolId}")
    fun getInvitationCountDetails(
        @Header("accessToken")
        accessToken: String,
        @Path("schoolId")
        schoolId: String,
        @Query("type")type: String
    ): Single<ResponseEntity<AttendanceMarkingDetails>>
}
