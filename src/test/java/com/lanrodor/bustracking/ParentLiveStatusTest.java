/*
 * Follows, as a parent, a running bus on its live journey screen, reached through
 * ParentRoutesTest.openBusTracker and the route row. A refresh picks up a point added to the
 * store. Pushes carry the driver's breakdown and journey end both to the screen and to a
 * notification. A complaint raised from the route's bottom sheet is stored with the journey and
 * bus it concerns. Driver-side points come in two ways: they are written straight into the store's
 * journey record, or driverReports posts them to the journey's update endpoint. complaints reads
 * the stored messages back by their text.
 */
package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** On a phone-sized screen (the journey screen is long), a parent follows a running bus (seeded DROP journey 902 on "Aundh Express") and complains to the school. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ParentLiveStatusTest {
    /**
     * Id of the navigation destination now shown, compared with R.id fragment ids.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /**
     * The journey opens from the row's details area. Seeing Parihar Chowk shows that the seeded
     * points have loaded.
     */
    private static MainActivity openLiveStatus() {
        MainActivity a = ParentRoutesTest.openBusTracker();
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, "Aundh Express") != null, 3000));
        BusTesting.rowWith(routes, "Aundh Express").findViewById(R.id.routeDetailsLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.routeJourneyUpdates, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Parihar Chowk"), 3000));
        return a;
    }

    private static MainActivity openComplaint() {
        MainActivity a = openLiveStatus();
        // The route name opens a bottom sheet dialog. settle lets it show before it is taken as
        // the latest dialog.
        a.findViewById(R.id.busRouteNameAdmin).performClick();
        AppRunner.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The raise-complaint item leaves the sheet for the complaint screen.
        sheet.findViewById(R.id.bottomSheetRaiseComplaintLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.BTRaiseComplaintFragment, 3000));
        return a;
    }

    private static List<JsonObject> complaints(String text) {
        // Matches stored messages by their exact text.
        return AppRunner.server().store.where("busMessages", "message", text);
    }

    @Test
    public void parentSeesNewStopAfterRefresh() {
        MainActivity a = openLiveStatus();
        // Ending the journey is the driver's: the parent gets no swipe bar.
        assertFalse(a.findViewById(R.id.btnEndJourneySeekBar).isShown());
        assertFalse(AppRunner.visibleTexts(a).contains(a.getString(R.string.route_swipe_to_end_journey)));
        // The point is appended straight to the store's journey record, so the screen only shows
        // it after a refresh.
        JsonObject point = new JsonObject();
        point.addProperty("route-journey-details-id", 902);
        point.addProperty("location", "Sanewadi Bridge");
        point.addProperty("time", "2026-01-01T14:05:00.000Z");
        point.addProperty("status", "RUNNING");
        AppRunner.server().store.first("busJourneys", "route-journey-details-id", "902").getAsJsonArray("points").add(point);

        // The refresh re-reads the journey and confirms with a toast.
        a.findViewById(R.id.btnRefreshJourney).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Sanewadi Bridge"), 3000));
        AppRunner.assertToast(a.getString(R.string.str_updated_just_now));
    }

    @Test
    public void parentRaisesComplaint() {
        MainActivity a = openComplaint();
        ((EditText) a.findViewById(R.id.textInputEditTextBTRaiseComplaintMessage)).setText("Driver skipped our stop");
        // Submitting shows a confirmation dialog; the wait checks that its Got It button exists
        // before tapping it.
        a.findViewById(R.id.buttonBTRaiseComplaintSubmit).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogBTRaiseComplaintGotIt) != null, 3000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogBTRaiseComplaintGotIt).performClick();
        // Dismissing the dialog returns to the live journey screen.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.routeJourneyUpdates, 3000));

        // Exactly one message is stored, carrying the parent's name, the journey id as text and
        // the bus registration number.
        List<JsonObject> sent = complaints("Driver skipped our stop");
        assertEquals(1, sent.size());
        assertEquals("Asha Patil", sent.get(0).get("parent-name").getAsString());
        assertEquals("902", sent.get(0).get("route-journey-details-id").getAsString());
        assertEquals("MH12EF9012", sent.get(0).get("bus-registration-number").getAsString());
    }

    @Test
    public void emptyComplaintIsNotSent() {
        MainActivity a = openComplaint();
        // Counted beforehand so that the check below shows nothing was added.
        int before = AppRunner.server().store.all("busMessages").size();
        a.findViewById(R.id.buttonBTRaiseComplaintSubmit).performClick();
        AppRunner.settle();
        // An empty message is stopped on the phone with a toast, and the complaint screen stays.
        AppRunner.assertToast("Message cannot be empty");
        assertEquals(R.id.BTRaiseComplaintFragment, here(a));
        assertEquals(before, AppRunner.server().store.all("busMessages").size());
    }

    /** The driver's app reports a point of journey 902 (as LocationUpdateService does), with the driver's token. */
    private static void driverReports(String location, String status) throws Exception {
        // Posts one point, as a one-element JSON array, to the journey's update endpoint, with the
        // driver's access token in a header.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "https://api.app.example/infra/bustracking/route/update-journey/locations/902").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("accessToken", "at-206");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("[{\"location\":\"" + location + "\",\"time\":\"2026-01-01T14:10:00.000Z\",\"status\":\""
                + status + "\"}]").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Any reply other than 200 fails the test before any push is delivered.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void parentFollowsPushedBreakdownAndEnd() throws Exception {
        MainActivity a = openLiveStatus();
        driverReports("Bremen Chowk", "BREAKDOWN");
        // deliverPushes returns how many pushes went out, and one is expected for each report.
        assertEquals(1, com.lanrodor.main.ChatScreens.deliverPushes("201"));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Bremen Chowk"), 3000));
        android.app.NotificationManager nm = (android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification id is the journey id 902. Its title is the route name, and its text is
        // the status and place.
        android.app.Notification n = org.robolectric.Shadows.shadowOf(nm).getNotification(902);
        assertEquals("Aundh Express", n.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("BREAKDOWN: Bremen Chowk", n.extras.getString(android.app.Notification.EXTRA_TEXT));

        driverReports("Aundh Gaon", "ENDED");
        assertEquals(1, com.lanrodor.main.ChatScreens.deliverPushes("201"));
        // An ENDED push moves the parent to the journey status screen, which also mentions the
        // earlier breakdown.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.journeyStatusFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("The journey has ended"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("The bus broke down on the way"));

        // A tap on the ended-journey notification opens the journey's details, with the driver to call.
        android.content.Intent tap = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(nm).getNotification(902).contentIntent).getSavedIntent();
        MainActivity details = org.robolectric.Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The new activity opens on the journey details with the driver's name, and the complaint
        // option is still offered.
        assertTrue(AppRunner.waitFor(() -> here(details) == R.id.journeyDetailsFragment
                && AppRunner.visibleTexts(details).contains("Suresh Pawar"), 3000));
        assertTrue(AppRunner.visibleTexts(details).contains(details.getString(R.string.str_bt_raise_complaint)));
    }
}
