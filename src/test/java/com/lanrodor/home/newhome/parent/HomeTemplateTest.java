package com.lanrodor.home.newhome.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavDestination;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.home.TermsAndConditionDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Homes from the server's templates: segments in order, the disk cache and version check, each role's tiles; the terms popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplateTest {
    /** A fresh start of the app process, signed in as the role. */
    private static MainActivity start() {
        AppSession.INSTANCE.clear();
        return AppRunner.launch();
    }

    private static long templateCalls() {
        return AppRunner.server().requests().stream().filter(r -> r.equals("GET /infra/teno/home-page/template")).count();
    }

    @Test
    public void parentHomeShowsVisibleSegmentsInTemplateOrder() throws Exception {
        AppRunner.signIn("parent");
        MainActivity a = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));

        List<String> texts = AppRunner.visibleTexts(a);
        assertTrue(texts.indexOf("Messages from school") < texts.indexOf("Your School"));
        assertTrue(texts.indexOf("Timetable") < texts.indexOf("More in School"));
        assertTrue(texts.contains("Report Card"));
        assertFalse(texts.contains("Pay School Fees"));   // isVisible false in the template
        // The template is kept on disk with the server's version.
        JsonObject t = AppRunner.server().store.first("homeTemplates", "key", "3");
        assertEquals(t.get("version").getAsInt(), ConfigSettings.getInstance().getNewHomeVersion());
        String cached = new String(Files.readAllBytes(new File(a.getFilesDir(), "TenoNewJson.txt").toPath()));
        assertTrue(cached.contains("more_in_school"));
    }

    @Test
    public void cachedTemplateIsKeptUntilTheServerHasANewerOne() {
        AppRunner.signIn("student");
        MainActivity first = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(first).contains("Timetable"), 5000));

        // Same version on the server: the cached template is shown and only the version is asked for.
        long before = templateCalls();
        MainActivity second = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(second).contains("Timetable"), 5000));
        AppRunner.settle();
        assertEquals(before + 1, templateCalls());

        // A newer template hides "Your School": the home fetches it and drops the segment.
        assertEquals(200, AppRunner.post("/__stub/home/template?key=4&identifier=your_school&visible=false"));
        try {
            MainActivity third = start();
            assertTrue(AppRunner.waitFor(() -> !AppRunner.visibleTexts(third).contains("Timetable"), 5000));
            assertEquals(before + 3, templateCalls());
            assertEquals(AppRunner.server().store.first("homeTemplates", "key", "4").get("version").getAsInt(),
                    ConfigSettings.getInstance().getNewHomeVersion());
        } finally {
            // The server outlives this test: give the student's template its segment back for the others.
            AppRunner.post("/__stub/home/template?key=4&identifier=your_school&visible=true");
        }
    }

    /** A "Learn and practice" segment that comes with no apps leaves the rest of the parent's home standing. */
    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void parentHomeStandsWhenThePrimeSegmentHasNoApps() {
        JsonObject t = AppRunner.server().store.first("homeTemplates", "key", "3");
        JsonObject prime = null;
        for (JsonElement seg : t.getAsJsonArray("segments")) {
            if (seg.getAsJsonObject().get("identifier").getAsString().equals("prime_features")) prime = seg.getAsJsonObject();
        }
        JsonElement apps = prime.remove("apps");
        prime.add("apps", new JsonArray());
        t.addProperty("version", t.get("version").getAsInt() + 1);
        try {
            AppRunner.signIn("parent");
            MainActivity a = start();
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));
            assertTrue(AppRunner.visibleTexts(a).contains("Learn and practice"));
        } finally {
            prime.add("apps", apps);
            t.addProperty("version", t.get("version").getAsInt() + 1);
        }
    }

    /** The shown view with exactly this text, walked up to the cell that takes the tap. */
    private static View tile(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tile(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the current screen is the destination of the id or sits in its graph. */
    private static boolean in(MainActivity a, int id) {
        for (NavDestination d = AppRunner.nav(a).getCurrentDestination(); d != null; d = d.getParent()) {
            if (d.getId() == id) return true;
        }
        return false;
    }

    /**
     * Signs the role in, starts the app and taps each tile of its home's grids in turn: a tile opens a screen of the app
     * (a destination or graph id, then back to the home) or another activity (its class, then the user comes back).
     */
    private static void tilesOpen(String role, int homeId, Object... tileAndJob) {
        AppRunner.signIn(role);
        AppSession.INSTANCE.clear();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.pelvovik.teno", MainActivity.class.getName())).setup();
        MainActivity a = c.get();
        for (int i = 0; i < tileAndJob.length; i += 2) {
            String text = (String) tileAndJob[i];
            Object job = tileAndJob[i + 1];
            assertTrue(text, AppRunner.waitFor(() -> in(a, homeId) && tile(a.getWindow().getDecorView(), text) != null, 5000));
            tile(a.getWindow().getDecorView(), text).performClick();
            if (job instanceof Integer) {
                assertTrue(text, AppRunner.waitFor(() -> in(a, (Integer) job), 5000));
                AppRunner.nav(a).popBackStack(homeId, false);
            } else {
                Intent[] next = new Intent[1];
                assertTrue(text, AppRunner.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                        && next[0].getComponent() != null && next[0].getComponent().getClassName().matches((String) job), 5000));
                c.pause().resume();
            }
        }
    }

    private static final String WORKSHEETS = "com.lanrodor.worksheets.main.activity.Worksheets(Main|Welcome)Activity";

    // Each role in a fresh app (the home keeps one cached template), in a tall window: every segment is laid out.
    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void parentTilesOpenBusTrackingWorksheetsAndMathGym() {
        tilesOpen("parent", R.id.newHomeFragment, "Bus Tracking", R.id.nav_graph_bus_tracking, "Worksheets", WORKSHEETS,
                "Math Gym", com.lanrodor.mathgame.HomeActivity.class.getName());
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void studentWorksheetsTileOpensWorksheets() {
        tilesOpen("student", R.id.newHomeFragment, "Worksheets", WORKSHEETS);
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void teacherTilesOpenReportCardAndWorksheets() {
        tilesOpen("teacher", R.id.newHomeFragmentForTeachers, "Report Card", R.id.nav_graph_reportcard,
                "Worksheets", R.id.worksheetGetStartedFragment);
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void schoolTilesOpenBusTrackingAndWorksheets() {
        tilesOpen("school", R.id.newHomeFragmentForAdmin, "Bus Tracking", R.id.nav_graph_bus_tracking,
                "Worksheets", R.id.worksheetGetStartedFragment);
    }

    @Test
    public void olderAcceptedTermsShowThePopupAndOkStoresTheNewVersion() {
        AppRunner.signIn("parent");
        UserManager.getInstance().setTNCVersion("0.9");
        MainActivity a = start();
        String tag = TermsAndConditionDialogFragment.class.getName();
        assertTrue(AppRunner.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        DialogFragment popup = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertFalse(popup.isCancelable());

        popup.getView().findViewById(R.id.button_ok_terms_and_conditions_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> "1.0".equals(UserManager.getInstance().getTNCVersion()), 5000));
        assertEquals("1.0", AppRunner.server().store.first("users", "userId", "201").get("tncVersion").getAsString());
    }
}
