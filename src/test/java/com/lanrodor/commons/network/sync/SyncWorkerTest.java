package com.lanrodor.commons.network.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Background sync: the trigger broadcast starts the service, which hands the sync to the worker; the worker pings daily. */
@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {
    private static long pingsOf(String userId) {
        return AppRunner.server().requests().stream().filter(("POST /infra/teno/users/" + userId + "/active-ping")::equals).count();
    }

    @Test
    public void triggerRunsTheWorkerWhichSendsTheDailyPing() {
        Application app = ApplicationProvider.getApplicationContext();
        // One WorkManager per process: the one an earlier test of this JVM made (for its own application) goes first.
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run)
                .setDefaultProcessName(Application.getProcessName()).build());
        // A driver: start-up sends no pings for drivers, so the one seen is the worker's.
        AppRunner.signIn("driver");
        UserManager.getInstance().setLastActivePingTime(System.currentTimeMillis() - 25 * 3600_000L);
        long before = pingsOf("206");

        app.sendBroadcast(new Intent().setClass(app, SyncTriggerListner.class));
        AppRunner.settle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MessageSyncService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageSyncService.class, service).create().startCommand(0, 1);

        assertTrue(AppRunner.waitFor(() -> pingsOf("206") == before + 1, 10000));
        assertTrue(AppRunner.waitFor(() -> System.currentTimeMillis() - UserManager.getInstance().getLastActivePingTime() < 60_000, 3000));
    }
}
