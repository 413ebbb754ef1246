// Stand-in for Google Play services fused location (play-services-location): the Google Play services app that
// serves fused locations is a host that is not here, so the device location comes from android.location.LocationManager.
package com.google.android.gms.location;

/** Receives the locations of {@link FusedLocationProviderClient#requestLocationUpdates}. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
