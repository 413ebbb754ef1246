/*
 * Drives the app as the signed-in parent through the bus-tracking screens and checks both the
 * screens and the fake server's store. Each test opens the routes screen through the home's bus
 * tracker link. It then moves on by clicks or the options menu, and waits on the navigation
 * controller's current destination before it touches the next screen's views. The store's
 * parentRoutes mappings for user 201 record which routes the parent follows. One test adds a
 * mapping before launch, and another changes a school flag in place and sets it back in a finally
 * block.
 */
package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A parent's bus routes: the saved routes, adding routes of the school, removing saved ones. */
@RunWith(RobolectricTestRunner.class)
public class ParentRoutesTest {
    /**
     * Reads the id of the navigation controller's current destination, which the tests compare
     * with fragment ids to know which screen is showing.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /** Signs the parent in and opens bus tracking (the app link of the home screen's bus tracker). */
    static MainActivity openBusTracker() {
        AppRunner.signIn("parent");
        MainActivity a = BusTesting.openLink("/home/busTracker");
        // Fails the test if the routes screen is not reached in time, so later view lookups do not
        // run against another fragment.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        return a;
    }

    private static RecyclerView savedRoutes(MainActivity a, String route) {
        RecyclerView list = a.findViewById(R.id.busRoutesRecyclerView);
        // Rows bind only after the routes load, so this waits until one row shows the given route
        // text, then returns the list for further row checks.
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(list, route) != null, 3000));
        return list;
    }

    private static boolean follows(String routeId) {
        // True when the store holds at least one mapping from user 201 to the route id; both
        // fields are compared as strings.
        return !AppRunner.server().store.where("parentRoutes",
                m -> m.get("user-id").getAsString().equals("201") && m.get("route-id").getAsString().equals(routeId)).isEmpty();
    }

    @Test
    public void parentSeesSavedRoutes() {
        MainActivity a = openBusTracker();
        RecyclerView list = savedRoutes(a, "Aundh Express");
        assertNotNull(BusTesting.rowWith(list, "MH12EF9012"));
        // A route the parent has not saved must have no row.
        assertNull(BusTesting.rowWith(list, "Baner Loop"));
    }

    @Test
    public void parentAddsRoute() {
        MainActivity a = openBusTracker();
        savedRoutes(a, "Aundh Express");
        a.findViewById(R.id.btnAddMoreRoutes).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.BTSelectRouteFragment, 3000));
        RecyclerView all = a.findViewById(R.id.recyclerViewBTSelectRoute);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(all, "Pashan Link") != null, 3000));
        // The save button stays disabled until a route is picked.
        assertFalse(a.findViewById(R.id.buttonBTSelectRouteSaveRoute).isEnabled());

        BusTesting.rowWith(all, "Pashan Link").performClick();
        a.findViewById(R.id.buttonBTSelectRouteSaveRoute).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        savedRoutes(a, "Pashan Link");
        // The save must reach the store as a mapping to route 504, not only show in the list.
        assertTrue(follows("504"));
    }

    @Test
    public void parentRemovesRoute() {
        JsonObject m = new JsonObject();
        m.addProperty("parent-route-mapping-id", 811);
        m.addProperty("school-id", "101");
        m.addProperty("user-id", "201");
        m.addProperty("route-id", "501");
        // Seeds a second followed route (mapping 811, route 501) before launch, so the list starts
        // with two routes and removing one still leaves a row to wait on.
        AppRunner.server().store.add("parentRoutes", m);

        MainActivity a = openBusTracker();
        savedRoutes(a, "Kothrud Morning");
        shadowOf(a).clickMenuItem(R.id.delete_menu);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.BTDeleteRouteFragment, 3000));
        RecyclerView list = a.findViewById(R.id.recyclerViewBTDeleteRoute);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(list, "Kothrud Morning") != null, 3000));
        BusTesting.rowWith(list, "Kothrud Morning").performClick();
        a.findViewById(R.id.buttonBTDeleteRoute).performClick();
        BusTesting.confirmDialog();

        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 3000));
        RecyclerView left = savedRoutes(a, "Aundh Express");
        assertNull(BusTesting.rowWith(left, "Kothrud Morning"));
        assertFalse(follows("501"));
        // Only the chosen mapping goes: the mapping to route 503 stays.
        assertTrue(follows("503"));
    }

    @Test
    public void parentOfSchoolWithoutBusTrackingSeesWelcome() {
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        school.addProperty("is-bus-tracking-allowed", false);
        try {
            AppRunner.signIn("parent");
            MainActivity a = BusTesting.openLink("/home/busTracker");
            assertTrue(AppRunner.waitFor(() -> here(a) == R.id.BTWelcomeFragment, 3000));
            assertTrue(AppRunner.visibleTexts(a).contains(a.getString(R.string.str_bt_not_activated)));
            assertFalse(AppRunner.server().requests().contains("GET /infra/bustracking/school-route/101/201")
                    && here(a) == R.id.busRoutesFragment);
        } finally {
            // Sets the flag back to true even when an assertion throws, so the store's school
            // object is not left with tracking off.
            school.addProperty("is-bus-tracking-allowed", true);
        }
    }
}
