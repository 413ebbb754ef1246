package com.lanrodor.main;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrodor.commons.cloudmessaging.fcm.TenoFirebaseMessagingService;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ways through the chat screens as a user goes: the home's "My groups" tab, a row of a list. */
public final class ChatScreens {
    private ChatScreens() {
    }

    /** Signs the role in, launches the app and taps "My groups" on the role's home; returns on the group list. */
    public static MainActivity groupList(String role) {
        AppRunner.signIn(role);
        MainActivity activity = AppRunner.launch();
        int home = "teacher".equals(role) ? R.id.newHomeFragmentForTeachers : R.id.newHomeFragment;
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == home, 3000);
        BottomNavigationView tabs = activity.findViewById("teacher".equals(role)
                ? R.id.bottom_navigation_view : R.id.bottom_navigation_view_home_fragment);
        tabs.setSelectedItemId(R.id.action_my_groups);
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.groupListFragment, 3000);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).size() > 1, 3000);
        return activity;
    }

    /** Taps the clickable view that holds the shown text (a row, a card), and lets the app settle. */
    public static void tap(View root, String text) {
        View label = find(root, text);
        if (label == null) throw new AssertionError("no " + text);
        View target = label;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        AppRunner.settle();
    }

    /** Taps the list row that shows the text, and waits until the screen leaves the destination it was on. */
    public static void tapRow(MainActivity activity, String text) {
        // The list may still be filling in its rows.
        AppRunner.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 3000);
        View label = find(activity.getWindow().getDecorView(), text);
        if (label == null) throw new AssertionError("no row " + text + " in " + AppRunner.visibleTexts(activity));
        int from = AppRunner.nav(activity).getCurrentDestination().getId();
        View row = label;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() != from, 3000);
        AppRunner.settle();
    }

    /** Taps the row of a ListView that shows the text (the list's item click), and lets the app settle. */
    public static void tapListItem(MainActivity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no row " + text + " in " + AppRunner.visibleTexts(activity));
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppRunner.settle();
    }

    /** The fragment of that type anywhere under the manager (a dialog a screen showed), or null. */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = shown(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Posts a command to the server as another user's device would (signed in with that access token). */
    public static JSONObject command(String accessToken, JSONObject command) {
        AppRunner.server();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.app.example/TenoJava/controller.do").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("accessToken", accessToken);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("command=" + URLEncoder.encode(command.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the pushes the server addressed to the user to the app's messaging service, as the push service would,
     * and drops them from the server's outbox; returns how many.
     */
    public static int deliverPushes(String userId) {
        List<JsonObject> pushes = AppRunner.server().store.where("pushes", "to", userId);
        TenoFirebaseMessagingService service = Robolectric.setupService(TenoFirebaseMessagingService.class);
        for (JsonObject push : pushes) {
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : push.getAsJsonObject("data").entrySet()) data.put(e.getKey(), e.getValue().getAsString());
            service.onMessageReceived(new RemoteMessage.Builder(userId + "@fcm.example").setData(data).build());
        }
        AppRunner.server().store.remove("pushes", o -> o.get("to").getAsString().equals(userId));
        AppRunner.settle();
        return pushes.size();
    }

    /** Presses and holds a finger on the shown text inside the list, as a user does to select a message. */
    public static void longPress(View list, String text) {
        float[] xy = centre(list, text);
        if (xy[1] < 0 || xy[1] > list.getHeight()) {   // scrolled out of sight: bring it into view first
            list.scrollBy(0, (int) (xy[1] - list.getHeight() / 2f));
            AppRunner.settle();
            xy = centre(list, text);
        }
        float x = xy[0];
        float y = xy[1];
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
    }

    /** Puts a finger down and up on the middle of the view, where the window shows it, as a user taps it. */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
    }

    private static float[] centre(View list, String text) {
        View label = find(list, text);
        if (label == null) throw new AssertionError("no " + text);
        int[] at = new int[2];
        int[] origin = new int[2];
        label.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        return new float[]{at[0] - origin[0] + label.getWidth() / 2f, at[1] - origin[1] + label.getHeight() / 2f};
    }

    /** The shown TextView whose text is exactly that, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
