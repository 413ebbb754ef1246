// Stand-in for Google Play services fused location (play-services-location): the Google Play services app that
// serves fused locations is a host that is not here, so the device location comes from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

/** Current location and location updates of the device. */
public interface FusedLocationProviderClient {
    /** Completes with the device's newest known location, else with its next fix (null if there is no provider). */
    Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken);

    /** Delivers locations at about the request's interval until {@link #removeLocationUpdates}. */
    Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper);

    Task<Void> removeLocationUpdates(LocationCallback callback);
}
