/*
 * Runs a foreground service that asks for high-accuracy location fixes. While a driver route
 * mapping is known, it turns each fix into an address and passes it to SaveBusLocation as a
 * RUNNING update. onCreate starts the location updates and registers a broadcast receiver before
 * any journey data arrives. onStartCommand then fills the journey fields from the intent extras
 * and posts the ongoing notification, whose address line the receiver rewrites later. onDestroy
 * releases both registrations.
 */
package com.lanrodor.bustracking.service

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.IBinder

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavDeepLinkBuilder

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.bustracking.common.RouteJourneyUpdatesArgs
import com.lanrodor.bustracking.driver.SaveBusLocation
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NotificationCategory

class LocationUpdateService : Service() {

    var busRouteDto: BusRoutesDto? = null
    var journeyType: String? = null
    var saveBusLocation: SaveBusLocation? = null
    /**
     * Also serves as the foreground notification id, so receiver updates replace that same
     * notification; it stays -1 when the extra is absent.
     */
    var journeyId: Int = -1
    var routeName: String? = null

    // Used to update the running notification.
    var mNotificationManager: NotificationManager? = null

    // This field used to show notification running notification.
    private var notificationBuilder: NotificationCompat.Builder? = null

    private var fusedLocationClient: FusedLocationProviderClient? = null

    var diverRouteBusMappingId: Int? = null

    /**
     * Updates start in onCreate, so fixes can arrive before onStartCommand sets
     * diverRouteBusMappingId; those fixes are dropped, not saved.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // Locations are saved only while a route mapping id is known.
            if (diverRouteBusMappingId != null) saveNewLocation(locationResult.lastLocation)
        }
    }

    /**
     * onCreate overwrites this with the remote config value before building the request, so 12000
     * ms never reaches the location request.
     */
    var locationInterval = 12000L

    /**
     * START_STICKY lets the system recreate the service after it is killed, possibly with a null
     * intent. In that case the let block is skipped and the fields keep what they already hold.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let {
            journeyId = it.getInt("journeyId", -1)
            busRouteDto = it.getParcelable("busRouteDto")
            journeyType = it.getString("journeyType")
            diverRouteBusMappingId = busRouteDto?.diverRouteBusMappingId
        }

        // Without both a mapping id and a journey type, saveBusLocation stays null, and
        // saveNewLocation then does nothing through the safe call.
        if (busRouteDto?.diverRouteBusMappingId != null && journeyType != null)
            saveBusLocation = SaveBusLocation.getInstance(this)

        generateForegroundNotification(intent?.extras?.getString("addressLine"))
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter("com.lanrodor.bustracking.BusLocationUpdates")
        // busLocationUpdatesReceiver is declared further down, but as a property initializer it is
        // already built when onCreate runs.
        Helper.registerAppReceiver(this, busLocationUpdatesReceiver, filter)

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        locationInterval = remoteConfig.getLong("location_fetch_interval")

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            locationInterval
        ).build()

        // Without fine-location permission no request is made, and nothing here checks the
        // permission again later.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null
            )
        }
    }

    private fun generateForegroundNotification(notificationTitle: String? = null) {
        // Below API 26 no builder is made and startForeground is never called, so the receiver's
        // updates have nothing to change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val contentText = resources.getString(R.string.channel_name_busTracker)
            mNotificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationBuilder = NotificationCompat.Builder(
                applicationContext,
                NotificationCategory.BUS_TRACKING.channelId
            ).setContentTitle(busRouteDto?.routeName ?: "Bus is running")
                .setContentText(notificationTitle ?: "Touch to open")
                .setSubText(contentText)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true)

            // JourneyType.valueOf throws if journeyType is not exactly the name of one of its
            // constants. A tap opens routeJourneyUpdates with the route, the journey id and a
            // RUNNING status.
            if (busRouteDto != null && journeyType != null) {
                val pendingIntent = NavDeepLinkBuilder(this)
                    .setGraph(R.navigation.nav_graph_main)
                    .setDestination(R.id.routeJourneyUpdates)
                    .setArguments(
                        RouteJourneyUpdatesArgs(
                            busRouteDto!!,
                            JourneyType.valueOf(journeyType!!),
                            journeyId,
                            BusRunningStatus.RUNNING
                        ).toBundle()
                    )
                    .createPendingIntent()

                notificationBuilder?.setContentIntent(pendingIntent)
            }
            notificationBuilder?.setColor(ContextCompat.getColor(this, R.color.tenoBrandColor))
            startForeground(journeyId, notificationBuilder?.build())
        }
    }

    private fun saveNewLocation(location: Location?) {
        // A null location, or an address lookup that yields null, ends the call, so no update is
        // saved for that fix.
        val address = Helper.getAddressFromCoordinates(location) ?: return
        saveBusLocation?.saveLocation(
            address,
            BusRunningStatus.RUNNING.name
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver and the location callback that onCreate registered.
        unregisterReceiver(busLocationUpdatesReceiver)
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * This broadcast will update foreground notification journey address line.
     */
    private val busLocationUpdatesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val busRunningStatus = intent?.getStringExtra("busRunningStatus")
            // Other statuses leave the last address showing. A RUNNING broadcast re-posts under
            // journeyId, which replaces the shown notification, and setOnlyAlertOnce keeps it from
            // alerting again.
            if (busRunningStatus != null && busRunningStatus == BusRunningStatus.RUNNING.name) {
                val addressLine = intent.getStringExtra("addressLine")
                notificationBuilder?.setContentText(addressLine)
                mNotificationManager?.notify(journeyId, notificationBuilder?.build())
            }
        }
    }
}
