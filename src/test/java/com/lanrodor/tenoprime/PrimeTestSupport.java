package com.lanrodor.tenoprime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the Prime screens the way a signed-in user does: a link of the app's own host, then the activity it starts. */
final class PrimeTestSupport {
    private PrimeTestSupport() {
    }

    /** Forgets the role's Prime state on the server (unpaid) and signs the role in. */
    static void freshSignIn(String role) {
        AppRunner.post("/__stub/prime/reset?userId=" + userId(role));
        AppRunner.signIn(role);
    }

    /** The test plays the payment gateway: the role's user has paid for the plan. */
    static void paidFor(String role, String planCode) {
        if (AppRunner.post("/__stub/prime/pay?status=SUCCESS&userId=" + userId(role) + "&planCode=" + planCode) != 200) {
            throw new AssertionError("stand-in payment failed");
        }
    }

    /** Signs the role in afresh, opens the link in the app and starts the activity of that class the app asked for. */
    static <T extends Activity> T openLink(String role, String path, Class<T> type) {
        freshSignIn(role);
        return open(path, type);
    }

    /** Opens the link in the app (as the signed-in user) and starts the activity of that class the app asked for. */
    static <T extends Activity> T open(String path, Class<T> type) {
        MainActivity main = AppRunner.launchLink("https://app.example" + path);
        return next(main, type);
    }

    /** The next activity of that class the given one started, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next(), with its controller (to pause and resume it while another screen is on top). */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
                AppRunner.settle();
                return controller;
            }
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    static Fragment shown(TenoPrimeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String userId(String role) {
        return "parent".equals(role) ? "201" : "202";
    }
}
