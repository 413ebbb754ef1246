/*
 * Robolectric tests of two MainActivity prompts. The first signs in a parent and picks the
 * permission request out of the intents the launch started. It feeds back a denied result, then
 * follows the resulting alert's confirm button to the app's notification settings. The second
 * swaps the shadow ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION. It
 * then checks, through stripShown, whether any window of the activity shows the strip's text. A
 * shared hook dismisses any leftover alert both before and after each test.
 */
package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.lanrodor.commons.util.ViewUtils;
import com.lanrodor.commons.CustomAlertDialog;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The notification permission prompt (API 33+) with its settings shortcut, and the "No internet" strip. */
@RunWith(RobolectricTestRunner.class)
public class AppPromptsTest {
    /**
     * Running at both ends keeps a dialog left open by one test from blocking the next test's
     * alert.
     */
    @Before
    @After
    public void closeLeftDialog() {
        // CustomAlertDialog keeps one dialog for the process and shows no other while that one shows.
        if (CustomAlertDialog.Companion.getDialog() != null) CustomAlertDialog.Companion.getDialog().dismiss();
    }

    @Test
    public void deniedNotificationsLeadToTheAppsNotificationSettings() {
        AppRunner.signIn("parent");
        MainActivity main = AppRunner.launch();
        Intent ask = null;
        // Drains every started intent and keeps the last one whose action is the permission
        // request, whatever else the launch started around it.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) ask = i;
        }
        assertNotNull(ask);
        assertEquals("android.permission.POST_NOTIFICATIONS",
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        // The user answers "Don't allow".
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{"android.permission.POST_NOTIFICATIONS"})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // RESULT_OK with a DENIED entry in the results array is how a "Don't allow" answer
        // arrives. settle then lets the activity react and show its alert.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, answer);
        AppRunner.settle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppRunner.visibleTextsOf(alert.getWindow().getDecorView()).contains("Please turn on the notification permission"));
        alert.findViewById(R.id.attAlertYesTextView).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private static boolean stripShown(Activity activity) {
        // Searches every view the shadow window manager holds, so the strip is found whichever of
        // the activity's windows it was added to.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View v : windows.getViews()) {
            if (AppRunner.visibleTextsOf(v).contains("No internet")) return true;
        }
        return false;
    }

    @Test
    public void stripShowsWhileOffline() {
        AppRunner.signIn("teacher");
        MainActivity main = AppRunner.launch();
        assertFalse(stripShown(main));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the later step can restore the same connected state.
        NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.settle();
        assertTrue(stripShown(main));

        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.settle();
        assertFalse(stripShown(main));
        // Also checks the app-wide flag, so that both the strip's view and ViewUtils agree once
        // the device is back online.
        assertFalse(ViewUtils.isNoInternetVisible());
    }
}
