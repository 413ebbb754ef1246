/*
 * Exercises the one-to-one chat side of the app for parent, teacher and school admin users.
 * Messages are seeded by sending server commands with another user's token, before or after the
 * signed-in user launches. The tests then inspect notifications from Robolectric's
 * NotificationManager shadow and navigate through the onetoonechat deep link. at() turns the
 * current navigation destination into its resource name, so checks compare names such as
 * "parentOneToOne". The block-all helpers drive the list's menu dialog and read the menu title,
 * which flips between its block and unblock labels.
 */
package com.lanrodor.main.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.main.onetoone.list.BlockAllDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chat notifications, the recent one-to-one chats (with search), and starting a new chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    /**
     * Returns the entry name of the current destination's id, for example "oneToOneChatFragment"
     * for the recent-chats list.
     */
    private static String at(MainActivity activity) {
        return activity.getResources().getResourceEntryName(AppRunner.nav(activity).getCurrentDestination().getId());
    }

    /**
     * The sender is chosen only by its token, and receiverId is passed as given, here always a
     * user id string.
     */
    private static void write(String fromToken, String to, String text) throws Exception {
        ChatScreens.command(fromToken, new JSONObject().put("command", "send-one-to-one-chat").put("receiverId", to).put("description", text));
    }

    /**
     * Reads the notifications posted so far to the application's NotificationManager through its
     * Robolectric shadow.
     */
    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void parentIsNotifiedOfATeachersMessageAndReadsItInTheRecentChats() throws Exception {
        // The message is written before sign-in. The single notification right after launch
        // therefore comes from a message that was waiting when the app started.
        write("at-203", "201", "Riya did well in the test");
        AppRunner.signIn("parent");
        AppRunner.launch();
        assertEquals(1, notifications().size());
        assertEquals("Riya did well in the test", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The deep link opens the recent-chats list, which shows each chat's last message. Tapping
        // the row then moves to parentOneToOne with the same text.
        MainActivity list = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("Meera Iyer"), 4000);
        assertEquals("oneToOneChatFragment", at(list));
        assertTrue(AppRunner.visibleTexts(list).contains("Riya did well in the test"));
        ChatScreens.tapRow(list, "Meera Iyer");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("Riya did well in the test"), 3000);
        assertEquals("parentOneToOne", at(list));
        assertTrue(AppRunner.visibleTexts(list).contains("Riya did well in the test"));
    }

    /** A message to the parent while its app runs reaches the device as a push; the notification's tap opens that chat. */
    @Test
    public void tappingTheNotificationOfATeachersMessageOpensThatChat() throws Exception {
        AppRunner.signIn("parent");
        AppRunner.launch();
        // Pushes already queued for user 201 are removed first, so deliverPushes returning 1
        // counts only the push for the new message.
        AppRunner.server().store.remove("pushes", o -> o.get("to").getAsString().equals("201"));
        write("at-203", "201", "Please bring the library book");
        assertEquals(1, ChatScreens.deliverPushes("201"));
        assertTrue(AppRunner.waitFor(() -> !notifications().isEmpty(), 3000));
        // The saved Intent of the notification's PendingIntent starts a fresh MainActivity, just
        // as tapping the notification would.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        AppRunner.waitFor(() -> "parentOneToOne".equals(at(chat)) && AppRunner.visibleTexts(chat).contains("Please bring the library book"), 3000);
        assertEquals("parentOneToOne", at(chat));
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("Please bring the library book"));
    }

    @Test
    public void searchNarrowsTheRecentChats() throws Exception {
        // Two teachers write, so the list holds two chats before the search narrows them.
        write("at-203", "201", "Please sign the diary");
        write("at-204", "201", "School closes early on Friday");
        AppRunner.signIn("parent");
        AppRunner.launch();
        MainActivity list = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(list).contains("Rahul Deshmukh"), 3000);
        assertTrue(AppRunner.visibleTexts(list).contains("Meera Iyer"));

        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
        // The query is typed without submitting, so the list must filter as the text changes. The
        // lowercase "rahul" still keeps the capitalised name, so the match ignores case.
        search.setQuery("rahul", false);
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(list).contains("Rahul Deshmukh"));
        assertFalse(AppRunner.visibleTexts(list).contains("Meera Iyer"));
    }

    @Test
    public void teacherIsNotNotifiedOfAParentsMessageAndStartsANewChat() throws Exception {
        write("at-201", "203", "Riya will be absent tomorrow");
        AppRunner.signIn("teacher");
        AppRunner.launch();
        // Unlike the parent, the teacher gets no notification for a message that was waiting at
        // launch.
        assertTrue(notifications().isEmpty());

        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Riya will be absent tomorrow"), 3000);
        assertEquals("oneToOneChatFragment", at(activity));
        // The floating button leads to initiateOneToOneChatFragment, whose contact list is awaited
        // before a row is tapped.
        activity.findViewById(R.id.fabInitiateNewChat).performClick();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Nisha Rao"), 3000);
        assertEquals("initiateOneToOneChatFragment", at(activity));

        ChatScreens.tapRow(activity, "Nisha Rao");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Can we meet on Thursday?");
        activity.findViewById(R.id.send_button).performClick();
        // Sending is asynchronous, so the store is polled for the message text before its sender
        // and receiver are read.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "description", "Can we meet on Thursday?").isEmpty(), 3000);

        JsonObject sent = AppRunner.server().store.first("chatMessages", "description", "Can we meet on Thursday?");
        // The stored message must name the signed-in teacher (203) as sender and the tapped
        // contact (221) as receiver.
        assertEquals("203", sent.get("createdBy").getAsString());
        assertEquals("221", sent.get("receiverId").getAsString());
    }

    @Test
    public void schoolAdminStartsANewChatWithATeacher() throws Exception {
        // A parent's message to user 204 gives the school admin's chat list a row to wait for
        // before the new-chat button is used.
        write("at-201", "204", "Is the bus late today?");
        AppRunner.signIn("school");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Asha Patil"), 3000);
        activity.findViewById(R.id.fabInitiateNewChat).performClick();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 3000);

        ChatScreens.tapRow(activity, "Meera Iyer");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.schoolOneToOne, 3000);
        assertEquals("schoolOneToOne", at(activity));
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Staff meeting at 3 pm");
        activity.findViewById(R.id.send_button).performClick();
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "description", "Staff meeting at 3 pm").isEmpty(), 3000);

        JsonObject sent = AppRunner.server().store.first("chatMessages", "description", "Staff meeting at 3 pm");
        assertEquals("204", sent.get("createdBy").getAsString());
        assertEquals("203", sent.get("receiverId").getAsString());
    }

    /** Confirms the block-all / allow-all dialog that the list's menu item opens. */
    private static void confirmBlockAll(MainActivity activity) {
        // The same menu item and dialog button serve both blocking and allowing all, so calling
        // this twice toggles the setting.
        shadowOf(activity).clickMenuItem(R.id.menu_one_to_one_allow_block_all);
        AppRunner.settle();
        // The dialog is looked up among the child fragments of each top-level fragment. If it is
        // missing, orElse(null) makes the next line throw a NullPointerException.
        BlockAllDialogFragment dialog = (BlockAllDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof BlockAllDialogFragment).findFirst().orElse(null);
        dialog.requireView().findViewById(R.id.tvBlockAll).performClick();
        AppRunner.settle();
    }

    /**
     * The menu title shows the current state: the block-all label while replies are allowed, the
     * unblock label after blocking.
     */
    private static String allowBlockAllTitle(MainActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_one_to_one_allow_block_all).getTitle().toString();
    }

    @Test
    public void teacherBlocksAllRepliesAndAllowsThemAgain() throws Exception {
        write("at-202", "203", "Is the project due on Monday?");
        AppRunner.signIn("teacher");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Kabir Shah"), 3000);
        assertEquals(activity.getString(R.string.menu_block_all), allowBlockAllTitle(activity));

        confirmBlockAll(activity);
        // The chatSettings record for 203 appears only once the block reaches the server. The
        // title change is awaited separately because it follows the server's reply.
        AppRunner.waitFor(() -> AppRunner.server().store.first("chatSettings", "userId", "203") != null, 3000);
        AppRunner.waitFor(() -> activity.getString(R.string.menu_unblock_all).equals(allowBlockAllTitle(activity)), 3000);
        assertTrue(AppRunner.server().store.first("chatSettings", "userId", "203").get("blockAll").getAsBoolean());
        assertEquals(activity.getString(R.string.menu_unblock_all), allowBlockAllTitle(activity));
        // The same parent message is refused while blockAll is true and accepted after it is
        // cleared, which shows the flag alone decides delivery.
        JSONObject refused = ChatScreens.command("at-202", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", "203").put("description", "And the chart?"));
        assertEquals("failure", refused.getString("responseCode"));

        confirmBlockAll(activity);
        AppRunner.waitFor(() -> activity.getString(R.string.menu_block_all).equals(allowBlockAllTitle(activity)), 3000);
        assertFalse(AppRunner.server().store.first("chatSettings", "userId", "203").get("blockAll").getAsBoolean());
        JSONObject accepted = ChatScreens.command("at-202", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", "203").put("description", "And the chart?"));
        assertEquals("success", accepted.getString("responseCode"));
    }
}
