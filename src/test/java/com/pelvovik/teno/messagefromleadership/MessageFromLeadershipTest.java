package com.pelvovik.teno.messagefromleadership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Message from leadership (drawer "Messages"): a feature module screen the app starts by class name once Play's split
 * install reports the module installed. Here the module is built into the app; the device reports it installed the way
 * Android does for an installed split (the package's split names).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFromLeadershipTest {
    @Test
    public void teacherReadsTheLeadershipMessage() {
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).splitNames =
                new String[]{"messagefromleadership"};
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity home = AppRunner.launch();
        ((NavigationView) home.findViewById(R.id.navigation_view_main_activity)).getMenu()
                .performIdentifierAction(R.id.action_message, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageFromLeadershipActivity.class.getName(), started.getComponent().getClassName());

        MessageFromLeadershipActivity message = Robolectric.buildActivity(MessageFromLeadershipActivity.class, started).setup().get();
        AppRunner.settle();
        assertEquals("Message From Leadership", message.getSupportActionBar().getTitle().toString());
        // The page named by Remote Config's message_from_leadership_url.
        assertEquals("https://api.app.example/message-from-leadership",
                shadowOf((WebView) message.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
