/*
 * Robolectric shadow that replaces Geocoder's reverse lookup with the place name a test has set.
 */
package com.lanrodor.bustracking;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoder for bus-tracking tests: names the place a test put the device at (BusTesting.deviceAt). */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    /**
     * Volatile, so a value the test thread sets is seen by the thread that geocodes; null means no
     * place is set.
     */
    static volatile String place;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        // With no place the lookup finds nothing; otherwise it returns one address at the asked
        // coordinates, whatever maxResults is.
        if (place == null) return out;
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, place);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        out.add(a);
        return out;
    }
}
