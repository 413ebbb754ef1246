/*
 * Robolectric tests of a driver's start-up in MainActivity, each signing in as "driver" through
 * AppRunner and launching the app. The location disclosure dialog leads to the location permission
 * request, which answerLocation replies to as the system would. Granting it and later switching
 * GPS off brings up a dialog that opens the location settings. Refusing it opens the app's details
 * settings page. A journey row written to the local database is posted to the fake server after a
 * connectivity broadcast. CustomAlertDialog's single process-wide dialog is dismissed around every
 * test, so no leftover dialog hides the one a test expects.
 */
package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.bustracking.common.entity.BusJourneyEntity;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.CustomAlertDialog;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Driver start-up: the location disclosure and permission, then the GPS watch while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class DriverStartupTest {
    /**
     * Runs both before and after each test, so a dialog left by any earlier test in the same JVM
     * is gone before the next test looks for its own.
     */
    @Before
    @After
    public void closeLeftDialog() {
        // CustomAlertDialog keeps one dialog for the process and shows no other while that one shows.
        if (CustomAlertDialog.Companion.getDialog() != null) CustomAlertDialog.Companion.getDialog().dismiss();
    }

    /**
     * Takes the dialog Robolectric saw created last and requires it to be showing, with one of its
     * visible texts equal to the given text.
     */
    private static Dialog shownDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        // The assertion message is the list of visible texts, so a failure shows what the dialog
        // actually said.
        assertTrue(AppRunner.visibleTextsOf(d.getWindow().getDecorView()).toString(),
                AppRunner.visibleTextsOf(d.getWindow().getDecorView()).contains(text));
        return d;
    }

    /** The location request the screen made, answered as the system's permission dialog would. */
    private static void answerLocation(MainActivity main, int result) {
        // The activity's latest permission request; checking its first entry ties this answer to
        // the location ask and not to some other permission.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        // The permission is granted on the application's shadow only for a grant, so later
        // permission checks by the app agree with the answer; a denial leaves it ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Calls the activity's callback directly with the request's own code and permissions, and
        // a one-entry result array matching the single permission checked above.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{result});
        // Runs the work the callback posted before the test inspects dialogs or started
        // activities.
        AppRunner.settle();
    }

    @Test
    public void driverAllowsLocationAndIsAskedToTurnGpsBackOn() {
        AppRunner.signIn("driver");
        MainActivity main = AppRunner.launch();
        Dialog disclosure = shownDialog(main.getString(R.string.location_permission_disclosure));
        disclosure.findViewById(R.id.attAlertYesTextView).performClick();
        answerLocation(main, PackageManager.PERMISSION_GRANTED);
        // Drops the activities started so far, so the next started activity read at the end can
        // only come from the GPS dialog.
        shadowOf(main).clearNextStartedActivities();

        // Location turned off while the app runs.
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The provider is switched off on the shadow, then the providers-changed broadcast tells
        // the running activity that the state changed.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppRunner.settle();
        Dialog gps = shownDialog(main.getString(R.string.str_gps_alert_msg));
        gps.findViewById(R.id.attAlertYesTextView).performClick();
        // The positive button of the GPS dialog must start the system's location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Location refused: the app's own settings page opens, where the permission can still be given. */
    @Test
    public void refusedLocationOpensAppSettings() {
        AppRunner.signIn("driver");
        MainActivity main = AppRunner.launch();
        shownDialog(main.getString(R.string.location_permission_disclosure)).findViewById(R.id.attAlertYesTextView).performClick();
        answerLocation(main, PackageManager.PERMISSION_DENIED);
        // Reads the application's started activities rather than the activity's, discarding each
        // intent until one has the app-details settings action.
        Intent settings = shadowOf(main.getApplication()).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(main.getApplication()).getNextStartedActivity();
        }
        // The settings intent's data is "package:" followed by this app's package name, which
        // selects this app's page.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /** A location saved while offline (not yet sent) goes to the server once the network is back. */
    @Test
    public void pendingJourneyIsUploadedOnReconnect() {
        // Seeds the server with a journey whose points array is empty; the final check reads this
        // same object's points.
        JsonObject journey = new JsonObject();
        journey.addProperty("route-journey-details-id", 9061);
        journey.addProperty("route-id", 501);
        journey.addProperty("school-id", 101);
        journey.addProperty("user-id", "206");
        journey.addProperty("journey-type", "PICKUP");
        journey.add("points", new JsonArray());
        AppRunner.server().store.add("busJourneys", journey);

        AppRunner.signIn("driver");
        MainActivity main = AppRunner.launch();
        // Inserted after launch, with journey details id 9061 matching the seeded server journey,
        // so the upload has a server journey to add its point to.
        TenoAppDatabase.buildDatabase().getBusTrackerDao().insertBusEntity(new BusJourneyEntity(null, 601, 9061,
                "2026-01-05", "PICKUP", "Kothrud Depot", "Kothrud Morning", "RUNNING", "2026-01-05T07:10:00.000Z", 0));

        // The connectivity broadcast is what triggers sending the locally stored row.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits up to 5000 ms for exactly one point. Its location and status must be the entity's
        // location and status strings.
        assertTrue(AppRunner.waitFor(() -> journey.getAsJsonArray("points").size() == 1, 5000));
        JsonObject point = journey.getAsJsonArray("points").get(0).getAsJsonObject();
        assertEquals("Kothrud Depot", point.get("location").getAsString());
        assertEquals("RUNNING", point.get("status").getAsString());
    }
}
