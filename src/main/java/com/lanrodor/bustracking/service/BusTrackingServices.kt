/*
 * Declares the Retrofit HTTP endpoints for bus tracking: parent routes, complaints and messages,
 * the driver profile, and a driver journey from its start through location updates to status and
 * history. Every call sends the caller's token in an accessToken header. School-scoped calls take
 * the school id either as a path segment or as a schoolId query parameter. The RxJava methods do
 * no network work until subscribed. The two suspend methods run when called from a coroutine and
 * return the raw Response.
 */
package com.lanrodor.bustracking.service

import com.lanrodor.bustracking.dto.BusMessageDto
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.DriverProfileDto
import com.lanrodor.bustracking.dto.MessagesDto
import com.lanrodor.bustracking.dto.RouteDto
import com.lanrodor.bustracking.dto.RouteJourneyDto
import com.lanrodor.bustracking.dto.SelectedRouteDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface BusTrackingServices {

    /**
     * A non-2xx reply fails the Single with an HttpException instead of emitting a list.
     */
    @GET("infra/bustracking/school-route/{schoolId}")
    fun getListOfSchoolRoutes(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: Int
    ): Single<List<BusRoutesDto>>

    /**
     * Same path as getListOfSchoolRoutes with one more userId segment, so the two requests differ
     * only by that segment.
     */
    @GET("infra/bustracking/school-route/{schoolId}/{userId}")
    fun getListOfAllSavedRoutes(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: Int,
        @Path("userId") userId: Int,
    ): Single<List<BusRoutesDto>>

    /**
     * The SelectedRouteDto is serialized as the JSON body, and the route list in the reply is what
     * the Single emits.
     */
    @Headers("Content-Type: application/json")
    @POST("infra/bustracking/create/parent-route")
    fun saveRoutes(
        @Header("accessToken") accessToken: String,
        @Body mSelectedRouteDto: SelectedRouteDto
    ): Single<List<BusRoutesDto>>

    /**
     * Because the result is Response<Void>, an error HTTP status still emits a value rather than
     * failing the Single, so the caller must check isSuccessful. The mapping ids travel as one
     * query string, so several ids must already be joined into it.
     */
    @DELETE("infra/bustracking/delete-parent-route-mapping")
    @Headers("Content-Type: application/json")
    fun deleteRoutes(
        @Header("accessToken") mAccessToken: String,
        @Header("access-key") mAccessKey: String,
        @Query("schoolId") mSchoolId: String,
        @Query("parentRouteMappingIds") mParentRouteMappingIds: String,
    ): Single<Response<Void>>

    @GET("infra/bustracking/parent-message/{schoolId}/{messageId}")
    fun getMessageDetails(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: Int,
        @Path("messageId") messageId: Int,
    ): Single<MessagesDto>

    /**
     * The map is serialized as it stands into the JSON body, so its keys become the request fields
     * without any client-side check.
     */
    @Headers("Content-Type: application/json")
    @POST("infra/bustracking/create/parent-complaint")
    fun raiseComplaint(
        @Header("accessToken") mAccessToken: String,
        @Header("access-key") mAccessKey: String,
        @Body hashMap: HashMap<String, Any>
    ): Single<BusRoutesDto>

    /**
     * The lookup is keyed by schoolId and mobileNumber as query parameters rather than by path
     * ids.
     */
    @GET("infra/bustracking/school/route-details")
    fun getRouteDetails(
        @Header("accessToken") accessToken: String,
        @Query("schoolId") schoolId: String,
        @Query("mobileNumber") mobileNumber: String,
    ): Single<List<BusRoutesDto>>

    @GET("infra/bustracking/{schoolId}/parent-message")
    fun getParentMessages(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: Int,
    ): Single<BusMessageDto>

    /**
     * The Int named messageId is sent under the parentComplaintIds query name, and the Completable
     * reports only completion or error.
     */
    @PUT("infra/bustracking/update/{schoolId}/parent-message")
    fun updateMessageReadStatus(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: String,
        @Query("parentComplaintIds") messageId: Int,
    ): Completable

    @GET("infra/bustracking/{schoolId}/read-unread/parent-message")
    fun getUnreadMessagesCount(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: Int,
    ): Single<Int>

    //Routes

    @GET("infra/bustracking/school/{schoolId}/user-route")
    fun getRoutes(
        @Header("accessToken") accessToken: String,
        @Path("schoolId") schoolId: String,
    ): Single<List<RouteDto>>

    //Driver
    @GET("infra/bustracking/driver/profile")
    fun getProfile(
        @Header("accessToken") accessToken: String,
        @Query("schoolId") schoolId: String,
        @Query("mobileNumber") mobileNumber: String,
    ): Single<DriverProfileDto>

    /**
     * The licence goes in the query string and no body is sent; driverDetailId in the path picks
     * the profile.
     */
    @Headers("Content-Type:application/json")
    @PUT("infra/bustracking/update/driver/profile/{driverDetailId}")
    fun updateProfile(
        @Header("accessToken") accessToken: String,
        @Path("driverDetailId") driverDetailId: Int,
        @Query("schoolId") schoolId: String,
        @Query("driverLicence") driverLicence: String,
    ): Single<DriverProfileDto>

    /**
     * Retrofit leaves out any query parameter whose value is null, so type, diverRouteBusMappingId
     * and routeId act as optional filters, while both dates are always sent.
     */
    @GET("infra/bustracking/route/history")
    fun getBusDriveHistory(
        @Header("accessToken") accessToken: String,
        @Query("type") type: String?,
        @Query("schoolId") schoolId: String,
        @Query("diverRouteBusMappingId") diverRouteBusMappingId: Int?,
        @Query("routeId") routeId: Int?,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<List<HashMap<String, List<RouteJourneyDto>>>>

    @GET("infra/bustracking/route/journey-details")
    fun getRouteJourneyDetails(
        @Header("accessToken") accessToken: String,
        @Query("schoolId") schoolId: String,
        @Query("routeJourneyId") routeJourneyId: Int,
    ): Maybe<BusRoutesDto>

    /**
     * As a suspend call returning Response, an HTTP error status does not throw and must be read
     * from the Response, but an I/O failure throws in the calling coroutine.
     */
    @POST("infra/bustracking/route/start-journey")
    suspend fun startJourneyAsync(
        @Header("accessToken") accessToken: String,
        @Body routeJourneyDto: RouteJourneyDto
    ): Response<BusRoutesDto>

    /**
     * @param accessToken accessToken
     * @param journeyId Updates will be saved for particular journey.
     * @param schoolId school related to journey.
     * @param routeJourneyList
     *
     * @return Either onSuccess or Error
     */
    @POST("infra/bustracking/route/update-journey/locations/{journeyId}")
    suspend fun updateJourneyAsync(
        @Header("accessToken") accessToken: String,
        @Path("journeyId") journeyId: Int,
        @Query("schoolId") schoolId: String,
        @Body routeJourneyList: List<UpdateJourneyDto>
    ): Response<BusRoutesDto>

    /**
     * Posts to the same URL as updateJourneyAsync, but with RouteJourneyDto items in the body and
     * an Rx Maybe instead of a suspend result.
     */
    @Headers("Content-Type: application/json")
    @POST("infra/bustracking/route/update-journey/locations/{journeyId}")
    fun updateJourney(
        @Header("accessToken") accessToken: String,
        @Path("journeyId") journeyId: Int,
        @Query("schoolId") schoolId: String,
        @Body routeJourneyList: List<RouteJourneyDto>
    ): Maybe<BusRoutesDto>

    @GET("infra/bustracking/route/journey-status")
    fun getBusUpdates(
        @Header("accessToken") accessToken: String,
        @Query("schoolId") schoolId: String
    ): Single<List<HashMap<String, BusRoutesDto>>>
}
