/*
 * Robolectric tests of the app's upgrade checks against the fake server's data. At start, the app
 * asks the server for the android recommended version only when the last check time in UserManager
 * is more than 12 hours old. It stores the answer, and a start after that opens
 * ForceUpgradeActivity when the stored version is newer. A separate test sets a newer minimum
 * version on one app entry of the parent home, which shows an optional-upgrade dialog instead of
 * opening that app. Server records changed by a test are put back in an @After method or a finally
 * block, because the server store is shared by the tests of the JVM.
 */
package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tinyapps.ReactNativeContainerActivity;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Force upgrade: the server's recommended version, checked every 12 hours, stops an older app at its next start. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeTest {
    /**
     * The first appVersions record whose deviceType is "android"; tests edit this object to change
     * what the server answers.
     */
    private static JsonObject android() {
        return AppRunner.server().store.first("appVersions", "deviceType", "android");
    }

    @After
    public void restoreVersion() {
        // Puts back 1086, which the second test shows is a version that starts the app normally
        // without forcing an upgrade.
        android().addProperty("recommendedVersion", 1086);
    }

    /**
     * Drains the activity's queue of started intents until one targets the given class by explicit
     * component name, or returns null when the queue runs out. Intents it passes over are
     * consumed, so a later call cannot see them.
     */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static int upgradeChecks() {
        // Counts the entries of the server's request log equal to the force-upgrade command, so a
        // test can tell whether a start asked the server.
        return (int) AppRunner.server().requests().stream().filter("COMMAND check-for-force-upgrade"::equals).count();
    }

    @Test
    public void newerRecommendedVersionForcesTheUpgradeAtNextStart() {
        AppRunner.signIn("teacher");
        // 13 × 3,600,000 ms is 46,800,000 ms, or 13 hours ago, past the 12-hour window, so this
        // start asks the server.
        UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis() - 13 * 3600_000L);
        android().addProperty("recommendedVersion", 2000);

        MainActivity first = AppRunner.launch();
        // Waits up to 10 s for the server's answer of 2000 to be stored.
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getRecommendedVersion() == 2000, 10000));
        // The first start only stores the new version; the upgrade screen is not opened until the
        // next start.
        assertNull(started(first, ForceUpgradeActivity.class));

        MainActivity next = AppRunner.launch();
        Intent upgrade = started(next, ForceUpgradeActivity.class);
        assertNotNull(upgrade);
        // Compares the whole flag set, so the intent must carry exactly new-task and clear-task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, upgrade.getFlags());

        ForceUpgradeActivity screen = Robolectric.buildActivity(ForceUpgradeActivity.class, upgrade).setup().get();
        screen.findViewById(R.id.updateButton).performClick();
        // The update button opens a VIEW intent whose data is the store's details URL followed by
        // the app's package name.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(screen.getString(R.string.str_play_store_app_details_url)
                + screen.getString(R.string.str_play_store_teno_app_package_name), store.getDataString());
    }

    /** Checked less than 12 hours ago: the server is not asked again, and the current app starts as usual. */
    @Test
    public void recentCheckIsNotRepeatedAndCurrentAppStarts() {
        AppRunner.signIn("teacher");
        // One hour ago is inside the 12-hour window, so the launch below must not add a
        // force-upgrade request.
        UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis() - 3600_000L);
        int before = upgradeChecks();
        MainActivity main = AppRunner.launch();
        assertEquals(before, upgradeChecks());

        // Moving the time back to 13 hours ago lets the next launch make exactly one more check.
        UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis() - 13 * 3600_000L);
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> upgradeChecks() == before + 1, 10000));
        MainActivity again = AppRunner.launch();
        // The server still answers 1086, so the stored version is 1086 and the third start opens
        // no upgrade screen.
        assertEquals(1086, (int) UserManager.getInstance().getRecommendedVersion());
        assertNull(started(again, ForceUpgradeActivity.class));
        // The first launch went on to the teachers' home.
        assertEquals(R.id.newHomeFragmentForTeachers, AppRunner.nav(main).getCurrentDestination().getId());
    }

    /** The parent home's app entry for this build's version: a newer minimum version asks for an optional upgrade. */
    private static void feeReceiptsNeeds(int version) {
        // Sets minimumAppVersion on each entry with appId "ta-1" in the home template keyed "3",
        // and skips segments that have no apps array.
        JsonObject template = AppRunner.server().store.first("homeTemplates", "key", "3");
        for (JsonElement segment : template.getAsJsonArray("segments")) {
            if (!segment.getAsJsonObject().has("apps")) continue;
            for (JsonElement app : segment.getAsJsonObject().getAsJsonArray("apps")) {
                if (app.getAsJsonObject().has("appId") && "ta-1".equals(app.getAsJsonObject().get("appId").getAsString())) {
                    app.getAsJsonObject().addProperty("minimumAppVersion", version);
                }
            }
        }
        // Each call raises the template's version by one. For example, 5 becomes 6, and then 7
        // after the cleanup call in the finally block.
        template.addProperty("version", template.get("version").getAsInt() + 1);
    }

    @Test
    public void appNeedingNewerVersionOffersOptionalUpgrade() {
        feeReceiptsNeeds(2000);
        // The finally block lowers the minimum to 1 again even when an assertion fails.
        try {
            AppRunner.signIn("parent");
            AppSession.INSTANCE.clear();
            MainActivity main = AppRunner.launch();
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("Fee Receipts"), 5000));
            ArrayList<View> found = new ArrayList<>();
            main.getWindow().getDecorView().findViewsWithText(found, "Fee Receipts", View.FIND_VIEWS_WITH_TEXT);
            // Walks up from the text view to the ancestor with the segment cell's id, which is the
            // view the test taps.
            ViewParent cell = found.get(0).getParent();
            while (((View) cell).getId() != R.id.parent_view_more_in_school_segment) cell = cell.getParent();
            // Clears earlier starts, so the check below sees only what the tap started.
            shadowOf(main).clearNextStartedActivities();
            ((View) cell).performClick();
            AppRunner.settle();

            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertTrue(AppRunner.visibleTextsOf(ask.getWindow().getDecorView()).contains(main.getString(R.string.str_update_available)));
            // The app itself must not be opened while the optional-upgrade dialog asks.
            assertNull(started(main, ReactNativeContainerActivity.class));
            // The dialog's positive button opens the same store page as the force-upgrade screen.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle();
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(main.getString(R.string.str_play_store_app_details_url)
                    + main.getString(R.string.str_play_store_teno_app_package_name), store.getDataString());
        } finally {
            feeReceiptsNeeds(1);
        }
    }
}
