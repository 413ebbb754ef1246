package com.lanrodor.activities;

import static org.junit.Assert.assertTrue;

import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start: a fresh install launched from the launcher asks the server's status and reaches the pre-login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void newUserSeesPreLoginScreen() {
        int before = AppRunner.server().requests().size();
        MainActivity activity = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId()
                == R.id.preLoginRegisterFragment, 3000));
        assertTrue(activity.findViewById(R.id.button_login_pre_login_register_fragment).isShown());
        assertTrue(AppRunner.waitFor(() -> {
            List<String> requests = AppRunner.server().requests();
            return requests.subList(before, requests.size()).contains("GET /api-status/");
        }, 3000));
    }
}
