package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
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
    private static long lastLoginsOf(String userId) {
        return AppRunner.server().requests().stream().filter(("POST /infra/teno/users/" + userId + "/last-login")::equals).count();
    }

    @Test
    public void childWithoutBoardOpensPreferencesFirst() {
        JsonObject riya = AppRunner.server().store.first("children", "childId", "301");
        riya.addProperty("board", "");
        try {
            AppRunner.signIn("parent");
            long before = lastLoginsOf("201");
            MainActivity main = AppRunner.launch();
            ShadowActivity.IntentForResult gate = null;
            for (ShadowActivity.IntentForResult i = shadowOf(main).getNextStartedActivityForResult(); i != null;
                 i = shadowOf(main).getNextStartedActivityForResult()) {
                if (i.intent.getComponent() != null
                        && AitExamPreferenceActivity.class.getName().equals(i.intent.getComponent().getClassName())) gate = i;
            }
            assertNotNull(gate);
            AppRunner.settle();
            assertEquals("start-up waits for the preferences", before, lastLoginsOf("201"));

            // The preference screen finishes with RESULT_OK (AitExamPreferenceActivity.finishAndProceed).
            shadowOf(main).receiveResult(gate.intent, Activity.RESULT_OK, new Intent());
            assertTrue(AppRunner.waitFor(() -> lastLoginsOf("201") == before + 1, 5000));
        } finally {
            riya.addProperty("board", "CBSE");
        }
    }

    /** Backing out of the preference screen leaves the rest of the start-up undone. */
    @Test
    public void cancelledPreferencesKeepStartUpWaiting() {
        JsonObject arjun = AppRunner.server().store.first("children", "childId", "302");
        arjun.addProperty("board", "");
        try {
            AppRunner.signIn("parent");
            long before = lastLoginsOf("201");
            MainActivity main = AppRunner.launch();
            ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
            while (gate != null && (gate.intent.getComponent() == null
                    || !gate.intent.getComponent().getClassName().equals(AitExamPreferenceActivity.class.getName()))) {
                gate = shadowOf(main).getNextStartedActivityForResult();
            }
            assertNotNull(gate);
            shadowOf(main).receiveResult(gate.intent, Activity.RESULT_CANCELED, null);
            AppRunner.settle();
            assertEquals(before, lastLoginsOf("201"));
        } finally {
            arjun.addProperty("board", "CBSE");
        }
    }
}
