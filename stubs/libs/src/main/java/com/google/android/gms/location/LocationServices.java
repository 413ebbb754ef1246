// Stand-in for Google Play services fused location (play-services-location): the Google Play services app that
// serves fused locations is a host that is not here, so the device location comes from android.location.LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Entry point: a {@link FusedLocationProviderClient} over the device's LocationManager. */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new DeviceLocationClient(activity.getApplicationContext());
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new DeviceLocationClient(context.getApplicationContext());
    }

    private static final class DeviceLocationClient implements FusedLocationProviderClient {
        private static final Map<LocationCallback, LocationListener> LISTENERS = new HashMap<>();
        private final LocationManager locationManager;

        DeviceLocationClient(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        /** GPS when it is on (high accuracy), else the network provider, else any enabled provider. */
        private String provider(int priority) {
            List<String> enabled = locationManager.getProviders(true);
            if (priority == Priority.PRIORITY_HIGH_ACCURACY && enabled.contains(LocationManager.GPS_PROVIDER)) {
                return LocationManager.GPS_PROVIDER;
            }
            if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
                return LocationManager.NETWORK_PROVIDER;
            }
            return enabled.isEmpty() ? null : enabled.get(0);
        }

        /**
         * The cancellation token is ignored in this stub, while in Play services cancelling it
         * cancels the request. This stub also returns the newest last known location of any age,
         * while the real client returns a cached fix only when it is recent enough.
         */
        @SuppressWarnings("MissingPermission")
        @Override
        public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
            final TaskCompletionSource<Location> source = new TaskCompletionSource<>();
            try {
                Location newest = null;
                for (String name : locationManager.getProviders(true)) {
                    Location known = locationManager.getLastKnownLocation(name);
                    if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                        newest = known;
                    }
                }
                String provider = provider(priority);
                if (newest != null || provider == null) {
                    source.setResult(newest);
                } else {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, new SimpleListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationManager.removeUpdates(this);
                            source.trySetResult(location);
                        }
                    }, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                source.setException(e);
            }
            return source.getTask();
        }

        @SuppressWarnings("MissingPermission")
        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
            String provider = provider(request.getPriority());
            if (provider == null) {
                return Tasks.forResult(null);
            }
            LocationListener listener = new SimpleListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                }
            };
            try {
                synchronized (LISTENERS) {
                    LocationListener old = LISTENERS.put(callback, listener);
                    if (old != null) {
                        locationManager.removeUpdates(old);
                    }
                }
                locationManager.requestLocationUpdates(provider, request.getIntervalMillis(), 0f, listener,
                        looper != null ? looper : Looper.getMainLooper());
                return Tasks.forResult(null);
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener;
            synchronized (LISTENERS) {
                listener = LISTENERS.remove(callback);
            }
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }
    }

    /** Listener with the provider callbacks that older Android versions require. */
    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
