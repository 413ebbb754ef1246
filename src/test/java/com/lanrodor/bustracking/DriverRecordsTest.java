package com.lanrodor.bustracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A driver's records from the driver home menu: the last week's journeys and the driver profile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class, qualifiers = "w360dp-h760dp")
public class DriverRecordsTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    private static MainActivity driverHome() {
        BusTesting.deviceAt("Kothrud Depot", 18.50, 73.80);
        AppRunner.signIn("driver");
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverHomeFragment, 5000));
        return a;
    }

    private static long historyCalls() {
        return AppRunner.server().requests().stream().filter("GET /infra/bustracking/route/history"::equals).count();
    }

    @Test
    public void driverSeesLastWeeksJourneyOfRoute() {
        MainActivity a = driverHome();
        long before = historyCalls();
        shadowOf(a).clickMenuItem(R.id.action_history);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busDroveHistory, 3000));
        Spinner routes = a.findViewById(R.id.busDroveHistoryRouteSpinner);
        assertTrue(AppRunner.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 2, 3000));
        // The first route is shown first; its (empty) week arrives before the driver picks another route.
        assertTrue(AppRunner.waitFor(() -> historyCalls() > before, 3000));
        AppRunner.settle();
        routes.setSelection(1);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Baner Gaon Depot"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("PICKUP"));
    }

    @Test
    public void driverProfileDialsEmergencyContact() {
        MainActivity a = driverHome();
        shadowOf(a).clickMenuItem(R.id.action_profile);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.driverProfileFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Sita Kumar"), 3000));
        a.findViewById(R.id.profileSchoolContact).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertTrue(Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:9000000016".equals(dial.getDataString()));
    }

    @Test
    public void driverOpensBusDetailsOfRunningJourney() {
        MainActivity a = DriverJourneyTest.startJourney(R.id.busPickupServiceImageButton, "Kothrud Morning", "Karve Road, Kothrud");
        a.findViewById(R.id.btnRouteBusDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.routeDetailsFragment, 3000));
        assertTrue(AppRunner.visibleTexts(a).containsAll(java.util.List.of("12", "MH12AB1234")));
    }
}
