/*
 * Declares the Retrofit endpoints that TenoRepository calls, each returning an RxJava Maybe or
 * Single. Most paths are relative to the adapter's base URL. uploadFile is the exception, since it
 * takes a full URL at call time.
 */
package com.lanrodor.commons.services

import com.lanrodor.commons.entities.PreSignedURL
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.entities.UserDetails
import com.lanrodor.entities.ResponseEntity
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface TenoServices {

    /**
     * schoolId fills the path segment, and the type and flag are appended to the query string.
     */
    @GET("/infra/teno/school/{schoolId}/classes")
    fun getTimetableClasses(
        @Path("schoolId") schoolId: String, @Query("type") timetable: String,
        @Query("includeClassGroupOtherwise") includeClassGroupOtherwise: Boolean
    ): Maybe<ResponseEntity<TenoClassDetails>>

    /**
     * All four arguments travel as query parameters, so this POST carries no body.
     */
    @POST("/infra/application/objstore")
    fun getPreSignedUrl(
        @Query("objId") fileName: String,
        @Query("bucketName") bucketName: String, @Query("regionName") regionName: String,
        @Query("secretKey") secretKey: String
    ): Single<ResponseEntity<PreSignedURL>>

    /**
     * Retrofit form-encodes params, so the caller passes the plain JSON.
     */
    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun registerUserV1(@Field("command") params: String): Single<UserDetails>

    @PUT
    fun uploadFile(@Url preSignedURL: String, @Body file: RequestBody): Single<Response<Void>>

}
