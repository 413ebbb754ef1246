package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A driver's journey: driver home, the route list, swipe to start, and the live journey screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class DriverJourneyTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    @Test
    public void driverStartsPickupBySwipingRoute() {
        BusTesting.deviceAt("Karve Road, Kothrud", 18.5074, 73.8077);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 3000));

        a.findViewById(R.id.busPickupServiceImageButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, "Kothrud Morning") != null, 3000));

        BusTesting.swipe(BusTesting.rowWith(routes, "Kothrud Morning").findViewById(R.id.btnStartJourneySeekBar));
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.routeJourneyUpdates, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Karve Road, Kothrud"), 5000));

        List<JsonObject> journeys = AppRunner.server().store.where("busJourneys", "route-id", "501");
        assertEquals(1, journeys.size());
        JsonArray points = journeys.get(0).getAsJsonArray("points");
        assertEquals("STARTED", points.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("Karve Road, Kothrud", points.get(0).getAsJsonObject().get("location").getAsString());
        assertEquals("PICKUP", journeys.get(0).get("journey-type").getAsString());
    }

    /** Starts a journey of the type on the route, from driver home, and waits for the live journey screen. */
    static MainActivity startJourney(int typeButton, String route, String place) {
        BusTesting.deviceAt(place, 18.56, 73.78);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 3000));
        a.findViewById(typeButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, route) != null, 3000));
        BusTesting.swipe(BusTesting.rowWith(routes, route).findViewById(R.id.btnStartJourneySeekBar));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(place), 5000));
        return a;
    }

    @Test
    public void driverEndsJourneyAndSeesSummary() {
        MainActivity a = startJourney(R.id.busDropServiceImageButton, "Baner Loop", "Baner Gaon");
        BusTesting.deviceAt("Balewadi Phata", 18.57, 73.77);
        BusTesting.swipe(a.findViewById(R.id.btnEndJourneySeekBar));
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.journeyDetailsFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Balewadi Phata"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Baner Gaon"));

        List<JsonObject> onRoute = AppRunner.server().store.where("busJourneys", "route-id", "502");
        JsonObject journey = onRoute.get(onRoute.size() - 1);
        JsonArray points = journey.getAsJsonArray("points");
        assertEquals("ENDED", points.get(points.size() - 1).getAsJsonObject().get("status").getAsString());
        assertEquals("DROP", journey.get("journey-type").getAsString());
    }
}
