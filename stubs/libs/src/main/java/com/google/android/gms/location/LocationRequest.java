// Stand-in for Google Play services fused location (play-services-location): the Google Play services app that
// serves fused locations is a host that is not here, so the device location comes from android.location.LocationManager.
package com.google.android.gms.location;

/** How often and how precisely locations are wished. */
public final class LocationRequest {
    /** Same value as {@link Priority#PRIORITY_HIGH_ACCURACY}. */
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private final int priority;
    private final long intervalMillis;

    private LocationRequest(int priority, long intervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;

        public Builder(int priority, long intervalMillis) {
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        public LocationRequest build() {
            return new LocationRequest(priority, intervalMillis);
        }
    }
}
