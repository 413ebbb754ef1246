/*
 * Reports GPS state to a callback when location providers change: turnedOn if the GPS provider is
 * enabled, turnedOff otherwise.
 */
package com.lanrodor.commons.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Registered for android.location.PROVIDERS_CHANGED; tells its callback whether GPS is now on
 * or off.
 */
public class GPSProviderReceiver extends BroadcastReceiver {

    public interface GpsCallBack {
        void turnedOff();

        void turnedOn();
    }

    private final GpsCallBack callBack;

    /**
     * The callback may be null; the receiver then ignores every broadcast.
     */
    public GPSProviderReceiver(GpsCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, a null intent or a missing callback are ignored.
        if (callBack == null || intent == null || !LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callBack.turnedOn();
        } else {
            callBack.turnedOff();
        }
    }
}
