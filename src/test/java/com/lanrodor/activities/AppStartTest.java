package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.cloudmessaging.fcm.TenoFirebaseMessagingService;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The start: what the app does at each start and on each return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Remote Config, as fetched at start, asks the app to check whether its local data must be reset. */
    @BeforeClass
    public static void remoteConfigAsksForResetCheck() throws IOException {
        AppRunner.remoteConfig("check_for_reset_require=true\n");
    }

    private static long count(String request) {
        return AppRunner.server().requests().stream().filter(request::equals).count();
    }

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

    /** A student pays on the web while the app is in the background: back in the foreground the app holds the new membership. */
    @Test
    public void eachReturnToForegroundRefreshesPrimeSubscription() {
        Application app = ApplicationProvider.getApplicationContext();
        // The process lifecycle, started as androidx.startup's provider starts it on a device.
        new ProcessLifecycleInitializer().create(app);
        AppRunner.post("/__stub/prime/reset?userId=202");
        AppRunner.signIn("student");
        long before = count("GET /prime/subscriptions/202");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        assertTrue(AppRunner.waitFor(() -> count("GET /prime/subscriptions/202") > before, 5000));

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(200, AppRunner.post("/__stub/prime/pay?status=SUCCESS&userId=202&planCode=PRIME_M1_AUTO"));
        long inBackground = count("GET /prime/subscriptions/202");
        main.start().resume();
        assertTrue(AppRunner.waitFor(() -> count("GET /prime/subscriptions/202") > inBackground, 5000));
        assertTrue(AppRunner.waitFor(() -> "ACTIVE".equals(Single.fromCallable(() ->
                TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscription().status)
                .subscribeOn(Schedulers.io()).blockingGet()), 5000));
        main.pause().stop().destroy();
        AppRunner.post("/__stub/prime/reset?userId=202");
    }

    /** Firebase hands the app a new token: the server gets the device (add-device), and the old token is removed. */
    @Test
    public void newPushTokenIsRegisteredOnServer() {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        TenoFirebaseMessagingService service = Robolectric.setupService(TenoFirebaseMessagingService.class);
        service.onNewToken("token-a-203");
        assertTrue(AppRunner.waitFor(() -> devices("203").equals(List.of("token-a-203")), 5000));
        assertTrue(AppRunner.waitFor(CloudMessagingHelper::isRegisteredOnServer, 3000));
        assertEquals(1086, (int) UserManager.getInstance().getIntValue("addDeviceVersionCode"));

        service.onNewToken("token-b-203");
        assertTrue(AppRunner.waitFor(() -> devices("203").equals(List.of("token-b-203")), 5000));
        assertEquals("token-b-203", UserManager.getInstance().getDeviceID());
    }

    private static List<String> devices(String userId) {
        return AppRunner.server().store.where("devices", "userId", userId).stream()
                .map(d -> d.get("deviceId").getAsString()).toList();
    }

    /** Remote Config asks for the reset check and the server holds a reset for the teacher: the start resets local data once. */
    @Test
    public void startResetsLocalDataWhenServerAsks() {
        AppRunner.signIn("teacher");
        JsonObject reset = new JsonObject();
        reset.addProperty("userId", "203");
        reset.addProperty("time", 1765000000000L);
        AppRunner.server().store.add("cacheResets", reset);

        int before = AppRunner.server().requests().size();
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> reset.has("answered"), 5000));
        assertTrue(AppRunner.waitFor(() -> Long.valueOf(1765000000000L).equals(UserManager.getInstance().getLongValue("lastAccResetTime")), 5000));
        // The emptied data is fetched again: the user's own details (and the groups).
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().subList(before, AppRunner.server().requests().size())
                .contains("COMMAND get-user-details"), 5000));
    }

    /** Files the app left in its external cache go when every screen of the app is out of view. */
    @Test
    public void cacheIsClearedWhenTheAppIsHidden() throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        File shared = new File(app.getExternalCacheDir(), "shared-photo.jpg");
        Files.writeString(shared.toPath(), "jpeg");
        AppRunner.launch();
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(!shared.exists());
    }
}
