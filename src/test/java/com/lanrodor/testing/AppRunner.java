package com.lanrodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.AccountCacheManager;
import com.lanrodor.commons.sharedpreferences.RelationCacheManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.viewmodel.TenoViewModel;
import com.lanrodor.registration.MigrationRepository;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and the app the way the launcher does, and reads what the screen shows. */
public final class AppRunner {
    private AppRunner() {
    }

    /** The stand-in server every test talks to. */
    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** POSTs to a path of the stand-in server (e.g. its test controls under /__stub/); returns the status. */
    public static int post(String pathAndQuery) {
        server();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example" + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            int status = c.getResponseCode();
            c.disconnect();
            return status;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server call failed: " + pathAndQuery, e);
        }
    }

    /** Launches MainActivity through the launcher intent and lets the start settle. */
    public static MainActivity launch() {
        server();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** Launches MainActivity with a link of the app's own host (VIEW intent, as a tapped link does) and lets it settle. */
    public static MainActivity launchLink(String url) {
        server();
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper while background work (network, Rx, Volley) finishes, for at most two seconds. */
    public static void settle() {
        until(() -> false, 2000);
    }

    /** Runs the main looper until the condition holds or the time is up (thrice the time given, for loaded machines). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        return until(condition, 3 * millis);
    }

    /** Points Remote Config at a settings file of this JVM (the values the service would serve) holding these lines. */
    public static File remoteConfig(String lines) throws IOException {
        File settings = File.createTempFile("remote-config", ".properties");
        settings.deleteOnExit();
        java.nio.file.Files.writeString(settings.toPath(), lines);
        System.setProperty(com.google.firebase.remoteconfig.FirebaseRemoteConfig.FILE_PROPERTY, settings.getPath());
        return settings;
    }

    /** Under native graphics: all lines of the text fit its view, and the view is as wide as the text or half the screen (not squeezed to a column). */
    public static void showsWhole(TextView text) {
        Layout lines = text.getLayout();
        String words = text.getText().toString();
        org.junit.Assert.assertTrue(words, lines.getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        float room = text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
        org.junit.Assert.assertTrue(words, room >= Math.min(Layout.getDesiredWidth(text.getText(), text.getPaint()), text.getResources().getDisplayMetrics().widthPixels / 2f));
    }

    /** Asserts that the latest toast says this, waiting while the app may still be answering a reply. */
    public static void assertToast(String expected) {
        org.junit.Assert.assertTrue("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), waitFor(() ->
                expected.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 3000));
    }

    private static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The NavController of the activity's NavHostFragment. */
    public static NavController nav(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).getNavController();
        }
        throw new IllegalStateException("no NavHostFragment");
    }

    /** The texts of every shown TextView (buttons included), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of every shown TextView under the view (a list row, a dialog's view). */
    public static List<String> visibleTextsOf(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Mobile numbers of the seeded users (stubs/server/data/seed.json "users"), by role. */
    public static String mobileOf(String role) {
        switch (role) {
            case "parent": return "9000000001";
            case "student": return "9000000002";
            case "teacher": return "9000000003";
            case "school": return "9000000004";
            case "principal": return "9000000005";
            case "driver": return "9000000006";
            default: throw new IllegalArgumentException("no seeded user for role " + role);
        }
    }

    /**
     * Signs the seeded user of the role in (RoleType values "parent", "student", "teacher", "school" (the admin),
     * "driver", and "principal" for the school's principal): asks the server for an OTP and verifies it, then stores
     * the verified user as the OTP screen does after a successful verification. A following launch() opens the
     * role's home.
     */
    public static void signIn(String role) {
        signInMobile(mobileOf(role));
    }

    /** Signs in the seeded user with this mobile number, as signIn(role) does. */
    public static void signInMobile(String mobile) {
        AccountCacheManager.INSTANCE.clear();
        RelationCacheManager.INSTANCE.clear();
        try {
            controller(new JSONObject().put("command", "generate-otp").put("mobileNumber", mobile)
                    .put("countryCode", "91"));
            JSONObject verified = controller(new JSONObject().put("command", "verify-otp-v3")
                    .put("enteredOtp", server().otpFor(mobile)).put("mobileNumber", mobile).put("countryCode", "91"));
            if (!verified.optBoolean("isRegistered")) throw new IllegalStateException("not registered: " + mobile);
            // What MobileVerificationFragment and OtpEnterCodeFragment store.
            UserManager um = UserManager.getInstance();
            um.setMobileNumber(mobile);
            um.setCountryCode("91");
            JSONObject details = new JSONObject(verified.getString("userDetails"));
            um.putData(details);
            um.setSubScriptionCompleted("initial_subscription_complete", true);
            if (Boolean.parseBoolean(details.optString("isTncAccepted"))) um.setTNCVersion(details.getString("tncVersion"));
            if (details.getInt("roleId") == 3 && details.has("childList")) {
                ChildMaster.addChildDetails(new JSONArray(details.getString("childList")));
            }
            um.setBooleanValue("isMobileConfirmed", true);
            // A school user's account (admin or principal), fetched at login.
            if ("school".equals(um.getType())) {
                MigrationRepository.INSTANCE.getMigrationProfile(null).subscribeOn(Schedulers.io()).blockingGet();
            }
            // The school's feature switches, fetched by the OTP screen before it goes home.
            MutableLiveData<?> config = new TenoViewModel().fetchSchoolConfig();
            waitFor(() -> config.getValue() != null, 3000);
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("sign-in of " + mobile + " failed", e);
        }
    }

    /** Posts a command to the stand-in's /TenoJava/controller.do as the app's Volley requests do. */
    private static JSONObject controller(JSONObject command) throws IOException, JSONException {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example/TenoJava/controller.do").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("command=" + URLEncoder.encode(command.toString(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
