// Stand-in for Google Play services fused location (play-services-location): the Google Play services app that
// serves fused locations is a host that is not here, so the device location comes from android.location.LocationManager.
package com.google.android.gms.location;

/** Accuracy wished for a location request. */
public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private Priority() {
    }
}
