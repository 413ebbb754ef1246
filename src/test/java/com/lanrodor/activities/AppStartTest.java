package com.lanrodor.activities;

import static org.junit.Assert.assertTrue;

import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: a fresh install launched from the launcher reaches the pre-login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void newUserSeesPreLoginScreen() {
        MainActivity activity = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId()
                == R.id.preLoginRegisterFragment, 3000));
        assertTrue(AppRunner.server().requests().contains("GET /api-status/"));
    }
}
