package com.lanrodor.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start of a signed-in app fetches the role's global push node and keeps it for the topic subscription. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    @Test
    public void teacherStartStoresTheTeachersGlobalNode() {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        AppRunner.waitFor(() -> UserManager.getInstance().getGlobalNode() != null, 3000);

        assertTrue(AppRunner.server().requests().contains("GET /xmpp/nodes/global/2"));
        assertEquals("global-teacher", UserManager.getInstance().getGlobalNode());
    }
}
