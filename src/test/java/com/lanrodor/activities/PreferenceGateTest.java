package com.lanrodor.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanrodor.prime.ait.preference.AitExamPreferenceActivity;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The board/class preference gate: a parent whose child has no board picks one before the rest of the start-up runs. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceGateTest {
    /** Whether the start-up sent the user's last login, made at or after the time. */
    private static boolean loginSentSince(String userId, long time) {
        return !AppRunner.server().store.where("lastLogins", o -> o.get("userId").getAsString().equals(userId)
                && o.get("lastLogin").getAsLong() >= time).isEmpty();
    }

    private static Intent gateOf(MainActivity main) {
        for (ShadowActivity.IntentForResult i = shadowOf(main).getNextStartedActivityForResult(); i != null;
             i = shadowOf(main).getNextStartedActivityForResult()) {
            if (i.intent.getComponent() != null
                    && AitExamPreferenceActivity.class.getName().equals(i.intent.getComponent().getClassName())) return i.intent;
        }
        return null;
    }

    /** Backing out of the preference screen leaves the rest of the start-up undone; the next start asks again. */
    @Test
    public void childWithoutBoardOpensPreferencesFirst() {
        JsonObject riya = AppRunner.server().store.first("children", "childId", "301");
        riya.addProperty("board", "");
        try {
            AppRunner.signIn("parent");
            long start = System.currentTimeMillis();
            MainActivity main = AppRunner.launch();
            Intent gate = gateOf(main);
            assertNotNull(gate);
            shadowOf(main).receiveResult(gate, Activity.RESULT_CANCELED, null);
            AppRunner.settle();
            assertFalse("start-up waits for the preferences", loginSentSince("201", start));

            MainActivity again = AppRunner.launch();
            gate = gateOf(again);
            assertNotNull(gate);
            assertFalse(loginSentSince("201", start));
            // The preference screen finishes with RESULT_OK (AitExamPreferenceActivity.finishAndProceed).
            shadowOf(again).receiveResult(gate, Activity.RESULT_OK, new Intent());
            assertTrue(AppRunner.waitFor(() -> loginSentSince("201", start), 5000));
        } finally {
            riya.addProperty("board", "CBSE");
        }
    }
}
