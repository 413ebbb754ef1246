/*
 * Robolectric test that puts the fake server into maintenance through a stub endpoint, with a
 * message. It checks that the start then launches MaintenanceActivity, which shows that message
 * and finishes when its OK button is tapped.
 */
package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Server maintenance: api-status/ answering 503 sends the start to MaintenanceActivity with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class ServerMaintenanceTest {
    @After
    public void endMaintenance() {
        // Posts the stub endpoint with no msg parameter after each test.
        AppRunner.post("/__stub/maintenance");
    }

    @Test
    public void serverUnderMaintenanceShowsItsMessageUntilOk() {
        // In the form-encoded query, "+" stands for a space, so the screen must show "Back at
        // six".
        assertEquals(200, AppRunner.post("/__stub/maintenance?msg=Back+at+six"));
        ShadowActivity main = shadowOf(AppRunner.launch());
        // A one-slot array, because the lambda below cannot assign a local variable.
        Intent[] started = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll drains every started intent and keeps the last one that targets
            // MaintenanceActivity, until one turns up within 5000 ms.
            for (Intent i = main.getNextStartedActivity(); i != null; i = main.getNextStartedActivity()) {
                if (i.getComponent() != null && MaintenanceActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 5000));

        // Builds the maintenance screen from the intent the app started, so its message comes from
        // that intent.
        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, started[0]).setup().get();
        TextView message = screen.findViewById(R.id.tv_content_maintenance);
        assertNotNull(message);
        assertEquals("Back at six", message.getText().toString());
        screen.findViewById(R.id.btn_maintenance_ok).performClick();
        assertTrue(screen.isFinishing());
    }
}
