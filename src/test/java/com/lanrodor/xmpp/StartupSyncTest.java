/*
 * Signs in as a teacher, launches the app through AppRunner and checks what startup leaves in
 * UserManager and on AppRunner's server: the global node fetched with a GET to
 * /xmpp/nodes/global/2, and a device row rewritten when Firebase hands the service a new token.
 * Both tests poll with waitFor because the fetch and the registration finish in the background.
 */
package com.lanrodor.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrodor.commons.cloudmessaging.fcm.TenoFirebaseMessagingService;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of a signed-in app fetches the role's global push node and keeps it for the topic subscription; a refreshed
 * push token is registered again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    @Test
    public void teacherStartStoresTheTeachersGlobalNode() {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        // The result of waitFor is ignored here, so if no node arrives within 3000 ms the asserts
        // below fail instead.
        AppRunner.waitFor(() -> UserManager.getInstance().getGlobalNode() != null, 3000);

        assertTrue(AppRunner.server().requests().contains("GET /xmpp/nodes/global/2"));
        assertEquals("global-teacher", UserManager.getInstance().getGlobalNode());
    }

    @Test
    public void aRefreshedPushTokenReRegistersTheDevice() {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        // Read before the refresh so the old device row can be checked as gone afterwards; null
        // means no token was stored yet, and the second assert accepts that.
        String old = UserManager.getInstance().getDeviceID();
        TenoFirebaseMessagingService service = Robolectric.setupService(TenoFirebaseMessagingService.class);
        service.onNewToken("fcm-token-refreshed");
        AppRunner.waitFor(() -> AppRunner.server().store.first("devices", "deviceId", "fcm-token-refreshed") != null, 3000);

        assertEquals("203", AppRunner.server().store.first("devices", "deviceId", "fcm-token-refreshed").get("userId").getAsString());
        assertTrue("the old token is dropped", old == null || AppRunner.server().store.first("devices", "deviceId", old) == null);
        assertEquals("fcm-token-refreshed", UserManager.getInstance().getDeviceID());
    }
}
