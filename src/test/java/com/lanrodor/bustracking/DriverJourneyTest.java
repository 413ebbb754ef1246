/*
 * Drives the app under Robolectric as a signed-in driver through whole journeys: from driver home,
 * through the route list and the swipe-to-start bar, to the live journey screen, then through a
 * breakdown, a resume or a lost network to the end. Each step is checked both on screen and in the
 * test server's stored journey record. BusTesting.deviceAt sets the device position and the place
 * name the geocoder shadow gives it, so it must run before any action whose point should carry
 * that place. Each journey record holds a points array whose last entry is the newest status,
 * which lastPoint and lastStatus read. startJourney is shared with DriverRecordsTest, and three
 * tests build the started LocationUpdateService themselves.
 */
package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.bustracking.service.LocationUpdateService;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

/** A driver's journeys: driver home, the route list, swipe to start, the live journey screen, a breakdown, the end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class, qualifiers = "w360dp-h760dp")
public class DriverJourneyTest {
    /**
     * Id of the navigation destination now shown. The tests compare it with fragment ids from R.id
     * to tell which screen is up.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    @Test
    public void driverStartsPickupReportsBreakdownAndEndsIt() {
        // Set before launch so that the STARTED point written later is named Karve Road, Kothrud,
        // which the checks below expect on screen and in the store.
        BusTesting.deviceAt("Karve Road, Kothrud", 18.5074, 73.8077);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        // waitFor reports whether the condition held within the given milliseconds, and a false
        // result fails the assert. A driver sign-in lands on driver home.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 3000));

        // The pickup button leads to the route list for PICKUP journeys, as the journey-type check
        // below confirms.
        a.findViewById(R.id.busPickupServiceImageButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        // The rows are awaited before the lookup used for the swipe, since the route list fills
        // after the screen opens.
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, "Kothrud Morning") != null, 3000));

        // The journey starts by swiping the row's seek bar, not by a tap.
        BusTesting.swipe(BusTesting.rowWith(routes, "Kothrud Morning").findViewById(R.id.btnStartJourneySeekBar));
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.routeJourneyUpdates, 3000));
        // The start place is awaited separately and for longer, because it reaches the screen
        // after navigation has finished.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Karve Road, Kothrud"), 5000));

        // The record is looked up in the test server's store by route id. Later assertions read
        // this same object again and expect to see points added after this query.
        List<JsonObject> journeys = AppRunner.server().store.where("busJourneys", "route-id", "501");
        assertEquals(1, journeys.size());
        JsonArray points = journeys.get(0).getAsJsonArray("points");
        // The first point of a new journey is STARTED, named from the device location set above.
        assertEquals("STARTED", points.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("Karve Road, Kothrud", points.get(0).getAsJsonObject().get("location").getAsString());
        assertEquals("PICKUP", journeys.get(0).get("journey-type").getAsString());

        // The bus breaks down: the driver reports it, then ends the journey from the breakdown screen.
        BusTesting.deviceAt("Paud Phata", 18.51, 73.82);
        // The device moved just before this, so the BREAKDOWN point records the new place.
        a.findViewById(R.id.btnBusBreakdownOnRoute).performClick();
        // A breakdown needs confirmation; the screen only changes once the dialog is confirmed.
        BusTesting.confirmDialog();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverBusBreakdown, 5000));
        // The breakdown screen shows the bus registration number.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("MH12AB1234"), 3000));
        assertEquals("BREAKDOWN", lastStatus(journeys.get(0)));
        assertEquals("Paud Phata", lastPoint(journeys.get(0)).get("location").getAsString());

        // Ending from the breakdown screen also needs confirmation, and it then opens the journey
        // details.
        a.findViewById(R.id.btnEndJourney).performClick();
        BusTesting.confirmDialog();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.journeyDetailsFragment, 5000));
        assertEquals("ENDED", lastStatus(journeys.get(0)));
    }

    /**
     * Points are appended, so the last entry is the newest. An empty array would throw here.
     */
    private static JsonObject lastPoint(JsonObject journey) {
        JsonArray points = journey.getAsJsonArray("points");
        return points.get(points.size() - 1).getAsJsonObject();
    }

    private static String lastStatus(JsonObject journey) {
        return lastPoint(journey).get("status").getAsString();
    }

    /** Starts a journey of the type on the route, from driver home, and waits for the live journey screen. */
    static MainActivity startJourney(int typeButton, String route, String place) {
        // The same coordinates serve every caller; only the place name differs, and it is what the
        // final wait looks for.
        BusTesting.deviceAt(place, 18.56, 73.78);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 3000));
        a.findViewById(typeButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, route) != null, 3000));
        BusTesting.swipe(BusTesting.rowWith(routes, route).findViewById(R.id.btnStartJourneySeekBar));
        // Unlike the first test, this waits only for the start place to appear, which happens once
        // the live journey screen is up.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(place), 5000));
        return a;
    }

    @Test
    public void locationServiceUploadsDropJourneyUntilDriverEndsIt() throws InterruptedException {
        // Drop journeys start from their own home button; the route list and the swipe work the
        // same way.
        MainActivity a = startJourney(R.id.busDropServiceImageButton, "Baner Loop", "Baner Gaon");

        // The journey screen started the location service; the system runs it, and it uploads where the bus goes.
        Intent started = shadowOf(a).getNextStartedService();
        // Robolectric records a started service instead of running it, so the test checks the
        // recorded intent and then builds the service from it.
        assertEquals(LocationUpdateService.class.getName(), started.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 stands in for the system
        // starting the service. The controller is kept so the service can be destroyed at the end.
        ServiceController<LocationUpdateService> service =
                Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
        Thread.sleep(2500); // the app keeps one point per ~2 s at the default 12 s interval
        // Moving only after the wait lets the next upload carry the new place.
        BusTesting.deviceAt("Balewadi Stadium", 18.575, 73.775);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Balewadi Stadium"), 5000));
        // Takes the last record on the route, relying on new journeys being appended at the end.
        // Once the bus has moved, its latest point is RUNNING.
        List<JsonObject> running = AppRunner.server().store.where("busJourneys", "route-id", "502");
        assertEquals("RUNNING", lastStatus(running.get(running.size() - 1)));

        // The end swipe makes the activity stop the service. Robolectric only records the stop, so
        // the test destroys the controller itself.
        BusTesting.swipe(a.findViewById(R.id.btnEndJourneySeekBar));
        assertEquals(LocationUpdateService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.journeyDetailsFragment, 5000));
        // The details screen lists both the last place and the start place.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Balewadi Stadium"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Baner Gaon"));

        List<JsonObject> onRoute = AppRunner.server().store.where("busJourneys", "route-id", "502");
        JsonObject journey = onRoute.get(onRoute.size() - 1);
        JsonArray points = journey.getAsJsonArray("points");
        // The final point is ENDED, and the journey keeps its DROP type.
        assertEquals("ENDED", points.get(points.size() - 1).getAsJsonObject().get("status").getAsString());
        assertEquals("DROP", journey.get("journey-type").getAsString());
    }

    /** The bus passes a place the geocoder has no address for: that point is skipped and the journey goes on to its end. */
    @Test
    public void locationServiceSkipsPlaceWithoutAddress() {
        MainActivity a = startJourney(R.id.busPickupServiceImageButton, "Baner Loop", "Baner Gaon");
        // Started by hand as in the drop test, so that location updates are uploaded.
        ServiceController<LocationUpdateService> service =
                Robolectric.buildService(LocationUpdateService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        List<JsonObject> onRoute = AppRunner.server().store.where("busJourneys", "route-id", "502");
        JsonObject journey = onRoute.get(onRoute.size() - 1);
        // A null place name leaves the geocoder shadow with no address for this position.
        BusTesting.deviceAt(null, 18.57, 73.77);
        // settle lets pending work run. The latest point is still STARTED, so no point was stored
        // for the unnamed position.
        AppRunner.settle();
        assertEquals("STARTED", lastStatus(journey));

        // The shadow's static place is set directly so that the end point gets a name, which the
        // last assertion checks.
        PlaceGeocoder.place = "Balewadi Phata";
        BusTesting.swipe(a.findViewById(R.id.btnEndJourneySeekBar));
        service.destroy();
        // The end point is awaited rather than assumed, because it is stored after the swipe
        // returns.
        assertTrue(AppRunner.waitFor(() -> "ENDED".equals(lastStatus(journey)), 5000));
        assertEquals("Balewadi Phata", lastPoint(journey).get("location").getAsString());
    }

    @Test
    public void pointsSavedOfflineAreSentOnReconnect() throws InterruptedException {
        MainActivity a = startJourney(R.id.busPickupServiceImageButton, "Baner Loop", "Baner Gaon");
        ServiceController<LocationUpdateService> service =
                Robolectric.buildService(LocationUpdateService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        List<JsonObject> onRoute = AppRunner.server().store.where("busJourneys", "route-id", "502");
        JsonObject journey = onRoute.get(onRoute.size() - 1);

        // The phone loses its network; the bus moves on and the point is kept on the phone only.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later. Setting no active network
        // makes the app see no connection, and the broadcast tells its receivers about the change.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Same wait as in the drop test before moving, so the move yields a new point.
        Thread.sleep(2500);
        BusTesting.deviceAt("Balewadi Phata", 18.57, 73.77);
        // The screen still shows the new place while offline, but the store's latest point stays
        // STARTED, so nothing was sent.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Balewadi Phata"), 5000));
        assertEquals("STARTED", lastStatus(journey));

        // The network comes back: the app sends the kept point.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the saved network and broadcasting again lets the app send the point it kept.
        a.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRunner.waitFor(() -> "Balewadi Phata".equals(lastPoint(journey).get("location").getAsString()), 5000));
        // The point sent late carries RUNNING, like a point uploaded while online.
        assertEquals("RUNNING", lastStatus(journey));

        BusTesting.swipe(a.findViewById(R.id.btnEndJourneySeekBar));
        // Destroyed by hand, as Robolectric only records the stop.
        service.destroy();
        assertTrue(AppRunner.waitFor(() -> "ENDED".equals(lastStatus(journey)), 5000));
    }

    @Test
    public void driverResumesJourneyAfterBreakdown() {
        MainActivity a = startJourney(R.id.busPickupServiceImageButton, "Baner Loop", "Baner Gaon");
        List<JsonObject> onRoute = AppRunner.server().store.where("busJourneys", "route-id", "502");
        JsonObject journey = onRoute.get(onRoute.size() - 1);
        // Set before the breakdown so its point is named Sus Road.
        BusTesting.deviceAt("Sus Road", 18.55, 73.77);
        a.findViewById(R.id.btnBusBreakdownOnRoute).performClick();
        BusTesting.confirmDialog();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverBusBreakdown, 5000));

        // Moving before the resume makes the RESUMED point record Pashan Circle.
        BusTesting.deviceAt("Pashan Circle", 18.54, 73.79);
        // Resume also needs confirmation and returns to the live journey screen.
        a.findViewById(R.id.btnResumeJourney).performClick();
        BusTesting.confirmDialog();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.routeJourneyUpdates, 5000));
        assertEquals("RESUMED", lastStatus(journey));
        assertEquals("Pashan Circle", lastPoint(journey).get("location").getAsString());
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Pashan Circle"), 3000));

        BusTesting.swipe(a.findViewById(R.id.btnEndJourneySeekBar));
        // This test never built the location service, yet ending still stores an ENDED point.
        assertTrue(AppRunner.waitFor(() -> "ENDED".equals(lastStatus(journey)), 5000));
    }
}
