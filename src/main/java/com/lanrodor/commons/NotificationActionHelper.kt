/*
 * Turns a push message into a system notification and picks the screen it opens. buildNotification
 * does nothing unless the title, body and click action are all present. For OPEN_BUS_TRACKER it
 * parses a bus route object from the bundle, uses its journey detail id as the notification id,
 * deep links into the navigation graph according to the route status and broadcasts that status.
 * Any other action opens MainActivity on the general channel. buildNotification fills the fields,
 * and sendNotification and getDefaultPendingIntent read them, so the fields must be set before
 * those run.
 */
package com.lanrodor.commons

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder
import com.pelvovik.teno.R
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.common.RouteJourneyUpdatesArgs
import com.lanrodor.bustracking.driver.JourneyDetailsFragmentArgs
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.commons.util.NotificationCategory
import com.lanrodor.xmpp.utils.JSONParser

class NotificationActionHelper(
    private val applicationContext: Context,
    private val notificationTitle: String?,
    private val notificationBody: String?,
    private val clickAction: String?,
    val bundle: Bundle
) {

    /**
     * Set by buildNotification before sendNotification reads it; a null value leaves the
     * notification with no tap action.
     */
    var pendingIntent: PendingIntent? = null
    /**
     * Serves as both the notify id and the request code of the default PendingIntent, so messages
     * that keep the default of 1 replace one another.
     */
    var notificationId: Int = 1
    var channelId: String? = null
    var subText: String? = null

    fun buildNotification() {

        if (notificationTitle != null &&
            notificationBody != null &&
            clickAction != null
        ) {
            when (clickAction) {
                "OPEN_BUS_TRACKER" -> {
                    channelId = NotificationCategory.BUS_TRACKING.channelId
                    subText = applicationContext.resources.getString(R.string.channel_name_busTracker)
                    val busRoutesDto =
                        JSONParser.getFromJSON(bundle.getString("busRouteDto"), BusRoutesDto::class.java)
                    // When parsing gives null, the method returns with no notification and no
                    // broadcast.
                    if (busRoutesDto != null) {
                        // This runs before any PendingIntent is built, so getDefaultPendingIntent
                        // uses the journey id as its request code: for id 42, both the
                        // notification id and the request code are 42.
                        busRoutesDto.routeJourneyDetailId?.let {
                            notificationId = it
                        }

                        val latestBusRouteStatus = busRoutesDto.latestBusRouteStatus
                        // Running states (STARTED, BREAKDOWN, RESUMED) open the live updates
                        // screen, ENDED opens the journey details screen, and any other status
                        // falls back to MainActivity.
                        if (latestBusRouteStatus == BusRunningStatus.STARTED.name ||
                            latestBusRouteStatus == BusRunningStatus.BREAKDOWN.name ||
                            latestBusRouteStatus == BusRunningStatus.RESUMED.name
                        ) {
                            pendingIntent = if (busRoutesDto.routeJourneyDetailId != null &&
                                busRoutesDto.journeyType != null
                            ) {
                                // valueOf throws IllegalArgumentException when the string matches
                                // no enum constant, and that ends buildNotification before any
                                // notification is posted.
                                val journeyType = JourneyType.valueOf(busRoutesDto.journeyType!!)
                                val routeJourneyDetailsId = busRoutesDto.routeJourneyDetailId!!

                                val busRunningStatus = BusRunningStatus.valueOf(busRoutesDto.latestBusRouteStatus!!)

                                val routeJourneyUpdatesArgs =
                                    RouteJourneyUpdatesArgs(
                                        busRoutesDto,
                                        journeyType,
                                        routeJourneyDetailsId,
                                        busRunningStatus
                                    )

                                getPendingIntentWithDeepLink(
                                    R.id.routeJourneyUpdates,
                                    routeJourneyUpdatesArgs.toBundle()
                                )

                            } else {
                                getDefaultPendingIntent()
                            }
                        } else if (latestBusRouteStatus == BusRunningStatus.ENDED.name) {
                            pendingIntent =
                                if (busRoutesDto.routeJourneyDetailId != null &&
                                    busRoutesDto.routeName != null
                                ) {
                                    // The route name is passed as the first argument of
                                    // JourneyDetailsFragmentArgs; the deep link needs both the
                                    // name and the journey id, and without them the default intent
                                    // is used.
                                    val journeyType = busRoutesDto.routeName!!
                                    val routeJourneyDetailsId = busRoutesDto.routeJourneyDetailId!!

                                    val journeyDetailsArgs =
                                        JourneyDetailsFragmentArgs(
                                            journeyType,
                                            false,
                                            routeJourneyDetailsId
                                        )
                                    getPendingIntentWithDeepLink(
                                        R.id.journeyDetailsFragment,
                                        journeyDetailsArgs.toBundle()
                                    )
                                } else {
                                    getDefaultPendingIntent()
                                }
                        } else {
                            pendingIntent = getDefaultPendingIntent()
                        }

                        //Broadcast Updates
                        broadcastBusTrackerNotification(busRoutesDto)

                    } else {
                        return
                    }
                }
                else -> {
                    // Every other click action goes to the OTHERS channel with no sub text and
                    // opens MainActivity.
                    channelId = NotificationCategory.OTHERS.channelId
                    pendingIntent = getDefaultPendingIntent()
                }
            }

            sendNotification()
        }
    }

    /**
     * When channelId is null nothing is posted; both branches of buildNotification assign it
     * before this call.
     */
    private fun sendNotification() {
        channelId?.let {
            val notificationBuilder = NotificationCompat.Builder(applicationContext, it)
                .setContentTitle(notificationTitle)
                .setContentText(notificationBody)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(
                    ContextCompat.getColor(applicationContext, R.color.tenoBrandColor)
                )
            subText?.let { notificationBuilder.setSubText(it) }
            val notification = notificationBuilder.build()

            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling notify with an id that is already showing replaces that notification, so a
            // newer update for the same journey overwrites the earlier one.
            notificationManager.notify(notificationId, notification)
        }
    }

    private fun getDefaultPendingIntent(): PendingIntent {
        //Creating an Intent for MainActivity
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            putExtra("notification", notificationBody)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        // Extras do not distinguish PendingIntents, so the notificationId is the request code and
        // FLAG_UPDATE_CURRENT refreshes the extras. FLAG_ONE_SHOT lets it fire once, and
        // FLAG_IMMUTABLE stops senders from changing its intent.
        return PendingIntent.getActivity(applicationContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Opens the main navigation graph at the given destination and passes the bundle as that
     * destination's arguments.
     */
    private fun getPendingIntentWithDeepLink(destinationId: Int, bundle: Bundle): PendingIntent {

        return NavDeepLinkBuilder(applicationContext)
            .setGraph(R.navigation.nav_graph_main)
            .setDestination(destinationId)
            .setArguments(bundle)
            .createPendingIntent()
    }

    /**
     * Sends an implicit broadcast with the journey id, status and route name, so any receiver
     * registered for this action can update; it is sent whichever status branch was taken.
     */
    private fun broadcastBusTrackerNotification(busRoutesDto: BusRoutesDto) {
        val intent = Intent().apply {
            putExtra("route-journey-details-id", busRoutesDto.routeJourneyDetailId)
            putExtra("status", busRoutesDto.latestBusRouteStatus)
            putExtra("route-name", busRoutesDto.routeName)
            action = "com.lanrodor.bustracking.BusRunningStatus"
        }
        applicationContext.sendBroadcast(intent)
    }
}
