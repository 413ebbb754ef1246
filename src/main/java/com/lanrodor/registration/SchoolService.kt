/*
 * Declares the Retrofit endpoints that SchoolRepository calls. The paths start with a slash, so
 * Retrofit resolves them from the host root of the base URL.
 */
package com.lanrodor.registration

import com.lanrodor.registration.entity.InvitationDetails

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SchoolService {
    /**
     * Completable ignores any response body and only reports whether the POST succeeded or failed.
     */
    @POST("/user-account/school/invite-admin")
    fun inviteSchoolAdmin(@Body inviteRequestDTO: HashMap<String, Any>): Completable

    @GET("/user-account/school/invited-admin")
    fun getInvitedAdmin(): Maybe<Response<InvitationDetails>>

    @POST("/user-account/school/invite-principal")
    fun inviteSchoolPrincipal(@Body inviteRequestDTO: HashMap<String, Any>): Completable

    @GET("/user-account/school/invited-principal")
    fun getInvitedPrincipal(): Maybe<Response<InvitationDetails>>

    /**
     * The token goes in a header named accessToken and the id in the school-id query parameter. A
     * non-2xx reply reaches the Single as an error.
     */
    @GET("/infra/school/config")
    fun getSchoolConfig(@Header("accessToken") accessToken: String,
                        @Query("school-id") schoolId: Int) : Single<SchoolConfigResponseDto>
}
