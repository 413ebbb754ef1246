/*
 * Sends the bus's current location to the server for the route the driver set up, and broadcasts
 * the outcome within the app. setRouteDetails must be called first, because saveLocation returns
 * without doing anything while any of the four route fields is null. Each save runs as one
 * coroutine on the IO dispatcher, held in updateJob, so a call that arrives while that job is
 * still active is dropped. A save is recorded with BusTrackingRepository. It then either starts
 * the journey when journeyId is -1 or posts an update, and the result is reported through
 * sendLocationBroadcast.
 */
package com.lanrodor.bustracking.driver

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrodor.bustracking.dto.RouteJourneyDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.repository.BusTrackingRepository
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SaveBusLocation(val context: Context) {
    var diverRouteBusMappingId: Int? = null
    var journeyId: Int? = null
    var journeyType: String? = null
    var routeName: String? = null
    var updateJob: Job? = null
    /**
     * Minimum gap in milliseconds between RUNNING saves. This default is replaced by the remote
     * config value in setRouteDetails.
     */
    var locationInterval: Long = 12000

    fun setRouteDetails(diverRouteBusMappingId: Int, journeyId: Int, journeyType: String, routeName: String?) {
        this.diverRouteBusMappingId = diverRouteBusMappingId
        this.journeyId = journeyId
        this.journeyType = journeyType
        this.routeName = routeName
        // If the key has no value, FirebaseRemoteConfig returns 0. The gap check in saveLocation
        // then compares against -10000 and practically never skips a save.
        locationInterval = FirebaseRemoteConfig.getInstance().getLong("location_fetch_interval")
    }

    fun saveLocation(addressLine: String, busRunningStatus: String) {
        if (diverRouteBusMappingId == null || journeyId == null || journeyType == null || routeName == null) {
            return
        }

        // Drops this location entirely rather than queueing it, so only one save runs at a time.
        if (updateJob?.isActive == true && updateJob?.isCompleted == false) {
            return
        }

        updateJob = CoroutineScope(Dispatchers.IO).launch {
            val currentTime = Calendar.getInstance()
            val currentDate = DatetimeUtility.getFormattedDateString(currentTime.time, "yyyy-MM-dd")
            val currentDateTime = DatetimeUtility.getFormattedDateString(currentTime.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The throttle applies only to RUNNING updates on a journey the server already knows.
            // Starts, stops and the first save with id -1 always go through.
            if (busRunningStatus == BusRunningStatus.RUNNING.name && !(journeyId != null && journeyId == -1)) {
                val lastLocation = async { BusTrackingRepository.getLastLocationDetails(journeyId!!) }.await()
                // With no previous location on record, nothing is saved and no broadcast is sent.
                // The job cancels itself and ends.
                if (lastLocation == null) {
                    updateJob?.cancel()
                    return@launch
                } else {
                    val lastLocationDate = DatetimeUtility.getDateFromString(lastLocation.journeyTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    val difference = currentTime.time.time - lastLocationDate.time
                    // The threshold is the interval minus 10 seconds. For example, with 12000 the
                    // threshold is 2000 ms: a last fix 1500 ms ago skips this save, while one 2500
                    // ms ago lets it proceed.
                    if (TimeUnit.MILLISECONDS.toMillis(difference) < locationInterval - 10000) {
                        updateJob?.cancel()
                        return@launch
                    }
                }
            }
            val locationStatus = async {
                BusTrackingRepository.saveLocation(
                    diverRouteBusMappingId!!,
                    journeyId!!,
                    currentDate,
                    journeyType!!,
                    addressLine,
                    routeName!!,
                    busRunningStatus,
                    currentDateTime
                )
            }.await()

            // A null result from the repository, or no network, skips the server call. The
            // broadcast still carries the address but no journey detail id.
            if (locationStatus == null || !NetworkConnectionUtils.isNetworkConnected(context)) {
                sendLocationBroadcast(addressLine, currentDateTime, busRunningStatus, null)
                return@launch
            }
            val response = async {
                // A journey id of -1 means the journey has not been started on the server yet
                if (journeyId != null && journeyId == -1) {
                    // Start request for a new journey. The school and user ids come from the
                    // signed-in user held by UserManager.
                    val routeJourneyDto = RouteJourneyDto(
                        diverRouteBusMappingId,
                        null,
                        null,
                        currentDate,
                        journeyType,
                        addressLine,
                        null,
                        null,
                        null,
                        null,
                        routeName,
                        UserManager.getInstance().schoolId.toInt(),
                        busRunningStatus,
                        currentDateTime,
                        UserManager.getInstance().userId.toInt()
                    )
                    BusTrackingRepository.startJourneyAsync(routeJourneyDto)
                } else {
                    val updateJourneyList = ArrayList<UpdateJourneyDto>()
                    updateJourneyList.add(UpdateJourneyDto(null, addressLine, currentDateTime, busRunningStatus))
                    BusTrackingRepository.updateJourneyAsync(journeyId!!, updateJourneyList)
                }
            }.await()
            if (response.isSuccessful) {
                val responseBody = response.body()
                // The id returned by a successful start replaces -1. Later saves then use the
                // update path and become subject to the interval check.
                if (journeyId == -1 && responseBody?.routeJourneyDetailId != null) {
                    journeyId = responseBody.routeJourneyDetailId
                    BusTrackingRepository.updateApiStatus(locationStatus, journeyId)
                } else {
                    BusTrackingRepository.updateApiStatus(locationStatus, null)
                }
                sendLocationBroadcast(addressLine, currentDateTime, busRunningStatus, responseBody?.routeJourneyDetailId)
            } else {
                response.errorBody()?.let { Log.e(SaveBusLocation::class.java.name, it.string()) }
                // A null address tells receivers that the server rejected the location.
                sendLocationBroadcast(null, currentDateTime, busRunningStatus, null)
            }
        }
    }

    /**
     * Turns the ISO timestamp into an uppercase "hh:mm aa" time, for example "09:05 PM", before
     * sending it.
     */
    private fun sendLocationBroadcast(addressLine: String?, journeyTime: String, busRunningStatus: String, routeJourneyDetailId: Int?) {
        val addressDateTime = DatetimeUtility.getDateFromString(journeyTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val time = DatetimeUtility.getFormattedDateString(addressDateTime, "hh:mm aa")
        val intent = Intent()
        intent.putExtra("routeJourneyDetailId", routeJourneyDetailId)
        intent.putExtra("addressLine", addressLine)
        intent.putExtra("busRunningStatus", busRunningStatus)
        // For STARTED, the routeJourneyDetailId extra is overwritten with the current journeyId,
        // which replaces the value passed in.
        if (busRunningStatus == BusRunningStatus.STARTED.name) {
            intent.putExtra("routeJourneyDetailId", journeyId)
        }
        intent.putExtra("journeyTime", time.uppercase())
        intent.action = "com.lanrodor.bustracking.BusLocationUpdates"
        // Limits delivery to receivers inside this app's own package.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    companion object {
        @Volatile
        private var instance: SaveBusLocation? = null

        /**
         * Double-checked locking creates the instance once. The context from the first call is
         * kept for every later caller.
         */
        fun getInstance(context: Context): SaveBusLocation {
            return instance ?: synchronized(this) {
                instance ?: SaveBusLocation(context).also { instance = it }
            }
        }
    }
}
