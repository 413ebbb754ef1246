/*
 * Robolectric tests of where MainActivity lands on start. For each signed-in role they check which
 * home it opens, then where a shared-text intent goes and where the taps of two kinds of
 * notification lead. launchAs signs in, launches, and waits until routing leaves the blank
 * fragment. parentsNotificationOf signs the parent in, has a sender post a message through
 * ChatScreens, and delivers the one resulting push. It returns the notification's tap intent,
 * which the test passes to a new MainActivity.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.navigation.NavDestination;
import androidx.test.core.app.ApplicationProvider;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Launch routing (MainBlankFragment): a signed-in user's launch opens the home of the user's role. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
    private static MainActivity launchAs(String role) {
        AppRunner.signIn(role);
        MainActivity activity = AppRunner.launch();
        // The wait's result is ignored so the caller's assertEquals reports the destination
        // actually reached; the printed label helps read a failure.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        System.out.println("ROLE " + role + " -> " + AppRunner.nav(activity).getCurrentDestination().getLabel());
        return activity;
    }

    private static int homeAfterLaunch(String role) {
        return AppRunner.nav(launchAs(role)).getCurrentDestination().getId();
    }

    @Test
    public void parentOpensParentHome() {
        assertEquals(R.id.newHomeFragment, homeAfterLaunch("parent"));
    }

    @Test
    public void studentOpensStudentHome() {
        // The student lands on the same home destination as the parent.
        assertEquals(R.id.newHomeFragment, homeAfterLaunch("student"));
    }

    @Test
    public void teacherOpensTeacherHome() {
        assertEquals(R.id.newHomeFragmentForTeachers, homeAfterLaunch("teacher"));
    }

    @Test
    public void adminOpensAdminHome() {
        // The "school" account opens the admin home.
        assertEquals(R.id.newHomeFragmentForAdmin, homeAfterLaunch("school"));
    }

    @Test
    public void principalOpensPrincipalHome() {
        assertEquals(R.id.newHomeForPrincipal, homeAfterLaunch("principal"));
    }

    @Test
    public void driverOpensBusTracking() {
        // The driver's start destination sits inside the bus-tracking nested graph, so its parent
        // graph's id is compared.
        assertEquals(R.id.nav_graph_bus_tracking,
                AppRunner.nav(launchAs("driver")).getCurrentDestination().getParent().getId());
    }

    @Test
    public void sharedTextOpensTheChosenGroupsChat() {
        AppRunner.signIn("teacher");
        // A text/plain ACTION_SEND naming group 501 in groupList, addressed to MainActivity by
        // class name.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Homework")
                .putStringArrayListExtra("groupList", new ArrayList<>(List.of("501")))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertTrue(AppRunner.waitFor(() -> {
            NavDestination d = AppRunner.nav(activity).getCurrentDestination();
            // The destination or its parent may still be null while the activity starts, hence the
            // null checks.
            return d != null && d.getParent() != null && d.getParent().getId() == R.id.nav_graph_group_chat;
        }, 4000));
        // The activity's intent ends up holding the chosen group as groupId.
        assertEquals("501", activity.getIntent().getStringExtra("groupId"));
    }

    /**
     * A teacher's group message reaches the parent as a notification; its tap starts MainActivity with the
     * notification's extras: the start goes to the parent's home and opens that group's chat above it, showing the
     * message (BaseActivity.loginState hands the extras to NotificationClickHandler).
     */
    @Test
    public void notificationTapOpensThatGroupsChat() throws Exception {
        // The teacher's token sends a NORMAL message to group 503; the helper returns the tap
        // intent of the parent's notification.
        Intent tap = parentsNotificationOf("at-203", new JSONObject().put("groupId", "503")
                .put("groupList", new JSONArray().put("503")).put("messageId", "tap-test-1").put("token", "tap-test-1")
                .put("description", "Bring your atlas").put("mtype", "NORMAL"));
        assertEquals("pushNotification", tap.getStringExtra("action"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The result is not asserted here; the next lines check the destination and texts and give
        // clearer failures.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.parentChatWindowFragmentXMPP
                && AppRunner.visibleTexts(activity).contains("Bring your atlas"), 4000);
        assertEquals(R.id.parentChatWindowFragmentXMPP, AppRunner.nav(activity).getCurrentDestination().getId());
        AppRunner.nav(activity).getBackStackEntry(R.id.newHomeFragment);   // the home stays below (throws if not)
        // The visible texts are the failure message; both the group's name and the message must be
        // on screen.
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.visibleTexts(activity).containsAll(List.of("Class 5 A", "Bring your atlas")));
    }

    /** A new message in the parent's chat room (group 520) posts a chat-room notification; its tap opens the chat room alone, and Back leaves it. */
    @Test
    public void chatRoomNotificationTapOpensTheChatRoom() throws Exception {
        // The sender token at-204 posts to the parent's chat room, group 520.
        Intent tap = parentsNotificationOf("at-204", new JSONObject().put("groupId", "520")
                .put("groupList", new JSONArray().put("520")).put("token", "room-tap-1").put("description", "Snacks list is up"));
        // The notificationId extra is checked to confirm the tap comes from a chat-room
        // notification.
        assertEquals("2", tap.getStringExtra("notificationId"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.parentChatWindowFragmentXMPP, 4000);
        // Lets the chat window draw its messages before the texts are read.
        AppRunner.settle();
        assertEquals(R.id.parentChatWindowFragmentXMPP, AppRunner.nav(activity).getCurrentDestination().getId());
        // The chat was opened with the room's group id as its argument.
        assertEquals("520", AppRunner.nav(activity).getCurrentBackStackEntry().getArguments().getString("groupId"));
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.visibleTexts(activity).contains("Snacks list is up"));
        activity.onBackPressed();
        // Back leads to the parent's home.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.newHomeFragment, 3000));
    }

    /** The parent signs in; the sender (by access token) posts the message, its one push reaches the parent's
     *  device as a notification, and the notification's tap intent is answered. */
    private static Intent parentsNotificationOf(String senderToken, JSONObject message) throws Exception {
        // The parent must be signed in on the device so the push for 201 becomes a notification.
        launchAs("parent");
        // Clears earlier pushes to 201 so the count below covers only this message.
        AppRunner.server().store.remove("pushes", o -> o.get("to").getAsString().equals("201"));
        // put adds the command to the same message object and returns it, so the whole message is
        // sent as one command.
        ChatScreens.command(senderToken, message.put("command", "send-message-v3"));
        assertEquals(1, ChatScreens.deliverPushes("201"));
        NotificationManager nm = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRunner.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
        // contentIntent is a PendingIntent; its shadow keeps the Intent it wraps, which is what a
        // tap would start.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }
}
