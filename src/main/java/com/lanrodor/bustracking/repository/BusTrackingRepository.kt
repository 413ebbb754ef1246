/*
 * Gives the bus tracking screens one place to reach the remote bus-tracking service and the local
 * journey table. Each remote method reads the access token, school and, where needed, mobile
 * number or user id from the shared UserManager at call time, so values set after login are used
 * without rebuilding anything. Local methods store journey locations as rows and later update
 * those rows through the DAO. Singles and DAO results are returned for the caller to subscribe to,
 * and the suspend variants must run inside a coroutine.
 */
package com.lanrodor.bustracking.repository

import com.lanrodor.bustracking.common.entity.BusJourneyEntity
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.RouteJourneyDto
import com.lanrodor.bustracking.dto.SelectedRouteDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.service.BusTrackingServices
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.TenoRestAdapter
import io.reactivex.Single
import retrofit2.Response

object BusTrackingRepository {

    /**
     * Created once, when the object is first used, and shared by every call below.
     */
    private val service = TenoRestAdapter.getService().create(BusTrackingServices::class.java)
    val busTrackerDao = TenoAppDatabase.buildDatabase().busTrackerDao
    val um = UserManager.getInstance()

    fun getBusUpdates() = service.getBusUpdates(um.accessToken, um.schoolId)

    fun getRouteDetails() = service.getRouteDetails(um.accessToken, um.schoolId, um.mobileNumber)
    /**
     * Unlike getBusUpdates, this asserts that schoolId is non-null and throws NullPointerException
     * before any request if it is missing.
     */
    fun getRoutes() = service.getRoutes(um.accessToken, um.schoolId!!)

    fun getRouteJourneyDetails(journeyId: Int) =
        service.getRouteJourneyDetails(um.accessToken, um.schoolId, journeyId)

    fun updateJourney(journeyId: Int, routeJourneyDtoList: List<RouteJourneyDto>) =
        service.updateJourney(um.accessToken, journeyId, um.schoolId, routeJourneyDtoList)


    fun saveLocation(
        diverRouteBusMappingId: Int,
        journeyId: Int,
        journeyDate: String,
        journeyType: String,
        location: String,
        routeName: String,
        status: String,
        journeyTime: String
    ): Long {
        // The id is passed as null and the last field as 0. Every other value comes straight from
        // the arguments.
        val busJourneyEntity = BusJourneyEntity(
            null,
            diverRouteBusMappingId,
            journeyId,
            journeyDate,
            journeyType,
            location,
            routeName,
            status,
            journeyTime,
            0
        )
        // Returns the DAO's insert result and throws if it is null. This row id is the value
        // updateApiStatus later takes.
        return busTrackerDao.insertBusEntity(busJourneyEntity)!!
    }

    fun getLastLocationDetails(journeyId: Int) =
        busTrackerDao.getLastLocationDetails(journeyId)


    /**
     * Picks the DAO update by journeyId. A null value updates the row through updateApiStatus, and
     * any other value writes that journey id onto the row.
     */
    fun updateApiStatus(rowId: Long, journeyId: Int?) {
        if (journeyId == null)
            // Subscribing with no callbacks starts the update, but the caller gets neither
            // completion nor error.
            busTrackerDao.updateApiStatus(rowId).subscribe()
        else
            busTrackerDao.updateJourneyId(rowId, journeyId).subscribe()
    }

    suspend fun startJourneyAsync(routeJourneyDto: RouteJourneyDto) =
        service.startJourneyAsync(um.accessToken, routeJourneyDto)

    suspend fun updateJourneyAsync(
        journeyId: Int,
        routeJourneyDtoList: List<UpdateJourneyDto>
    ) =
        service.updateJourneyAsync(um.accessToken, journeyId,um.schoolId, routeJourneyDtoList)

    /**
     * Null filters are passed on unchanged. The service takes type before schoolId, which differs
     * from this signature's order.
     */
    fun getBusDroveHistory(
        routeBusMappingId: Int?,
        routeId: Int?,
        type: String?,
        startDate: String,
        endDate: String
    ) =
        service.getBusDriveHistory(
            um.accessToken,
            type,
            um.schoolId,
            routeBusMappingId,
            routeId,
            startDate,
            endDate
        )


    fun getProfle() = service.getProfile(um.accessToken, um.schoolId, um.mobileNumber)

    fun updateDriverProfle(driverDetailId: Int, driverLicence: String) =
        service.updateProfile(um.accessToken, driverDetailId, um.schoolId, driverLicence)

    /**
     * schoolId must be set and parse as an integer. Otherwise a NullPointerException or
     * NumberFormatException is thrown before the request.
     */
    fun getUnreadMessageCount() = service.getUnreadMessagesCount(um.accessToken,um.schoolId!!.toInt())

    fun getParentMessages() = service.getParentMessages(um.accessToken,um.schoolId!!.toInt())

    fun getMessagesDetails(messageInt: Int) = service.getMessageDetails(um.accessToken,um.schoolId!!.toInt(),messageInt)

    fun updateMessageReadStatus(messageId: Int) = service.updateMessageReadStatus(um.accessToken,um.schoolId,messageId)

    fun getListOfSchoolRoutesApi(): Single<List<BusRoutesDto>> {
        return service.getListOfSchoolRoutes(um.accessToken, um.schoolId!!.toInt())
    }

    fun saveRoutesApi(mSelectedRouteDto: SelectedRouteDto): Single<List<BusRoutesDto>> {
        return service.saveRoutes(um.accessToken, mSelectedRouteDto)
    }

    /**
     * Needs both schoolId and userId to be set and numeric, for the same reason as the message
     * calls above.
     */
    fun getListOfAllSavedRoutesApi(): Single<List<BusRoutesDto>> {
        return service.getListOfAllSavedRoutes(
            um.accessToken,
            um.schoolId!!.toInt(),
            um.userId!!.toInt()
        )
    }

    fun deleteRoutesApi(mParentRouteMappingIds: String): Single<Response<Void>> {
        return service.deleteRoutes(um.accessToken, um.userId, um.schoolId, mParentRouteMappingIds)
    }

    fun raiseComplaintApi(mHashMap: HashMap<String, Any>): Single<BusRoutesDto> {
        return service.raiseComplaint(um.accessToken, um.userId, mHashMap)
    }
}
