package com.lanrodor.bustracking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.robolectric.shadows.ShadowDialog;


/** What bus-tracking tests share: the device's location (permission, GPS fix, its address) and row lookups. */
final class BusTesting {
    private BusTesting() {
    }

    /** Grants the location permission and puts the device at the place, whose address PlaceGeocoder gives. */
    static void deviceAt(String addressLine, double lat, double lng) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        PlaceGeocoder.place = addressLine;
    }

    /** Launches the app from the launcher, then opens the app link (as a tap on it does while the app runs). */
    static MainActivity openLink(String path) {
        MainActivity a = AppRunner.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example" + path))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        AppRunner.settle();
        return a;
    }

    /** Taps the positive button of the app's alert dialog (CustomAlertDialog). */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.attAlertYesTextView).performClick();
        AppRunner.settle();
    }

    /** The row of the list that shows the text, or null. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (has(row, text)) return row;
        }
        return null;
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Swipes a swipe button to its end and lets go, as a finger does. */
    static void swipe(SeekBar bar) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(100);
        l.onStopTrackingTouch(bar);
    }
}
