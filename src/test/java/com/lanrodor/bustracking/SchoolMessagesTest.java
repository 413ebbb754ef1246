/*
 * Signs in as the school and opens the bus tracker's messages from the options menu. It then opens
 * one parent message and checks the detail screen's texts, the store's read flag going from false
 * to true, and the dial intent the call button starts.
 */
package com.lanrodor.bustracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The school reads parents' messages about the buses (seeded message 851) and opens one, which marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SchoolMessagesTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    private static boolean read(String id) {
        // Reads the stored message's admin-read flag straight from the fake server, not from the
        // screen.
        return AppRunner.server().store.first("busMessages", "id", id).get("message-read-by-admin").getAsBoolean();
    }

    @Test
    public void schoolOpensParentMessage() {
        AppRunner.signIn("school");
        MainActivity a = BusTesting.openLink("/home/busTracker");
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.busRoutesFragment, 5000));
        RecyclerView routes = a.findViewById(R.id.busRoutesRecyclerView);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(routes, "Kothrud Morning") != null, 3000));
        // Checked before opening, so the later true can only come from viewing the details.
        assertFalse(read("851"));

        shadowOf(a).clickMenuItem(R.id.action_messages);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.messagesFragment, 3000));
        RecyclerView messages = a.findViewById(R.id.messagesRecyclerVew);
        assertTrue(AppRunner.waitFor(() -> BusTesting.rowWith(messages, "Bus was late by twenty minutes") != null, 3000));
        // The click goes to the row's messageAdapterLayout view, not to the row root.
        BusTesting.rowWith(messages, "Bus was late by twenty minutes").findViewById(R.id.messageAdapterLayout).performClick();

        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.messageDetailsFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Suresh Pawar"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Asha Patil"));
        assertTrue(AppRunner.visibleTexts(a).contains("MH12EF9012"));
        // The flag may reach the store after the screen shows, so it is polled rather than read
        // once.
        assertTrue(AppRunner.waitFor(() -> read("851"), 3000));

        // The school answers the parent by phone.
        a.findViewById(R.id.messagesParentDetails).findViewById(R.id.routeDriverCall).performClick();
        // Takes the next intent the activity started; ACTION_DIAL with a tel: URI only fills in
        // the dialer and does not place a call.
        android.content.Intent dial = shadowOf(a).getNextStartedActivity();
        assertTrue(android.content.Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:+919000000001".equals(dial.getDataString()));
    }
}
