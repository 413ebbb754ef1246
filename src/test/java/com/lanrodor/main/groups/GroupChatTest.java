/*
 * Exercises the group chat screens against the test server. Each test signs in a teacher, parent
 * or school admin and walks from the My groups list into the window that navigation picks for the
 * group and role. The tests check destination ids and titles, the texts a window shows, what the
 * server's store holds after a send, and pushes delivered back into the app. sendingOff and
 * sendWhileOff turn the school's send permission off around a run and check the restriction
 * dialog. One test reads the raw form field Retrofit sends, to show JSON containing a plus sign
 * arrives unchanged.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.chatmessages.ChatService;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.entities.FooterEntity;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.main.services.GroupServices;
import com.lanrodor.network.TenoRestAdapter;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.pelvovik.teno.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group list, the chat window the router picks for a role, reading a group's history and sending in it, and the
 * dialog that tells why nothing was sent while sending is turned off for the school.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void teacherGroupListOpensClassGroupInTheAdminWindow() {
        // The teacher's list holds only the groups that teacher is in, which the Class 2 B check
        // below relies on.
        MainActivity activity = ChatScreens.groupList("teacher");
        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Class 5 A"));
        assertFalse("not subscribed to Class 2 B", texts.contains("Class 2 B"));

        ChatScreens.tapRow(activity, "Class 5 A");
        // A teacher opening a class group lands on the admin window, not the parent window used in
        // the parent test.
        assertEquals(R.id.adminChatWindowFragmentXMPP, AppRunner.nav(activity).getCurrentDestination().getId());
        assertEquals("Class 5 A", activity.getSupportActionBar().getTitle().toString());
        backLandsOnGroupList(activity);
    }

    /** A synced group's creation time (the server's epoch millis) reads back whole through the group store. */
    @Test
    public void syncedGroupKeepsItsCreationTime() {
        ChatScreens.groupList("teacher");
        // The returned activity is unused; opening the group list is what gets group 503 into the
        // local store read here. The expected value is the server's time in epoch millis, so any
        // step that lost milliseconds fails the equality.
        assertEquals(1700000000000L, TenoAppDatabase.buildDatabase().groupsDAO().getGroupById("503").created_time.getTime());
    }

    /** Back from a chat leaves it for the group list the user came from, under that screen's own title. */
    private static void backLandsOnGroupList(MainActivity activity) {
        activity.onBackPressed();
        // The destination is polled rather than read at once, because the back navigation may
        // finish on a later looper turn.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.groupListFragment, 3000));
        // The chat had set the action bar title to the group's name, so a title left over from the
        // chat fails here.
        assertEquals("My groups", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void parentReadsClassGroupHistoryButMayNotReply() {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        // A parent gets the parent window, whose send layout is checked as hidden below.
        assertEquals(R.id.parentChatWindowFragmentXMPP, AppRunner.nav(activity).getCurrentDestination().getId());
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"), 3000);

        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Welcome to Class 5 A")
                && texts.contains("Bring your maths notebook tomorrow") && texts.contains("Meera Iyer"));
        // The chatmessagegroup string must show and sendLayout must be gone; together these make
        // the window read-only for the parent.
        assertTrue(texts.contains(activity.getString(R.string.chatmessagegroup)));
        assertEquals(View.GONE, activity.findViewById(R.id.sendLayout).getVisibility());
        backLandsOnGroupList(activity);
    }

    /** A footer row after a group's messages is a row of its own, not one more message read past the list's end. */
    @Test
    public void footerRowAfterTheMessagesIsNotBoundAsAMessage() {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        RecyclerView list = activity.findViewById(R.id.rvMessageList);
        GroupChatMessageAdapter adapter = (GroupChatMessageAdapter) list.getAdapter();
        // Waits on the adapter's message count, so the footer goes in only after real messages
        // exist; with none, the footer would sit at position 0 and test nothing.
        assertTrue(AppRunner.waitFor(() -> adapter.getNormalItemCount() > 0, 3000));
        // Appended after the messages, the footer sits one past the last normal item; binding it
        // as a message would read past the message list.
        adapter.add(new FooterEntity());
        adapter.notifyDataSetChanged();
        list.scrollToPosition(adapter.getItemCount() - 1);
        AppRunner.settle();
        // A view holder at the last position shows the footer row was created and bound without
        // throwing.
        assertTrue(list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1) != null);
    }

    /** A teacher's fee reminder with a video or a photo: the parent's "Pay" on either opens the school-fee payment. */
    @Test
    public void parentPaysFromAFeeReminderVideoOrPhoto() throws Exception {
        // One fee reminder per attachment type is sent as the teacher through the server command.
        // The jpg one goes last, which the wait on the last s3Key below relies on.
        for (String type : new String[] {"mp4", "jpg"}) {
            ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3").put("groupList", "[503]")
                    .put("mtype", "FEE_REMINDER").put("contentJson", new JSONObject().put("amount", "2500").toString())
                    .put("fileData", new JSONObject().put("contentType", type).put("size", 1000)
                            .put("fileName", "fees." + type).put("s3Key", "k-503-fees-" + type)));
        }
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        // The video's row is second to last and the photo's row is last, in the order they were
        // sent; i picks both the layout id and the scroll offset.
        int[] rows = {R.id.thumbnailVideoLayout, R.id.thumbnailImageLayout};   // the last two messages
        for (int i = 0; i < 2; i++) {
            int row = rows[i];
            RecyclerView list = activity.findViewById(R.id.rvMessageList);
            List<GroupChatEntity> items = ((GroupChatMessageAdapter) list.getAdapter()).getNormalItems();
            // Waits until the newest message is the jpg reminder, so count - 2 + i points at the
            // two reminders; with an item count of 5, i = 0 scrolls to 3 and i = 1 to 4.
            assertTrue(AppRunner.waitFor(() -> !items.isEmpty() && "k-503-fees-jpg".equals(items.get(items.size() - 1).s3Key), 3000));
            list.scrollToPosition(list.getAdapter().getItemCount() - 2 + i);
            assertTrue(AppRunner.waitFor(() -> activity.findViewById(row) != null, 3000));
            // The pay button is looked up inside the row holding the thumbnail, so it belongs to
            // that message and not to another row.
            View pay = ((View) activity.findViewById(row).getParent()).findViewById(R.id.pay_now_button_for_attachment);
            assertTrue(pay.isShown());
            pay.performClick();
            assertTrue(i == 0 ? "video" : "photo", AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.paySchoolFeesFragment, 3000));
            // Back returns to the parent window, so the second pass starts from the same screen as
            // the first.
            activity.onBackPressed();
            assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.parentChatWindowFragmentXMPP, 3000));
        }
    }

    /** The command's JSON reaches the server as sent, a "+" in it (a device model such as "Galaxy S10+") included. */
    @Test
    public void historyAndGroupCommandsReachTheServerAsSent() {
        AppRunner.signIn("parent");
        List<String> read = new ArrayList<>();
        Retrofit app = TenoRestAdapter.Companion.getService();
        // Rebuilds the app's Retrofit with its own OkHttp client plus an interceptor, so requests
        // still reach the test server while each form body is recorded.
        Retrofit watched = app.newBuilder().client(((OkHttpClient) app.callFactory()).newBuilder().addInterceptor(chain -> {
            // value(0) is the decoded value of the first form field. An unescaped '+' would decode
            // to a space, so the comparison below shows whether it survived.
            read.add(((FormBody) chain.request().body()).value(0));   // the field as a form decoder reads it
            return chain.proceed(chain.request());
        }).build()).build();
        String history = "{\"command\":\"get-group-all-messages\",\"groupId\":503,\"deviceModel\":\"Galaxy S10+\"}";
        String groups = "{\"command\":\"get-group-updates\",\"lastGrpSyncTime\":0,\"deviceModel\":\"Galaxy S10+\"}";
        // subscribeOn(io) with blockingGet runs the call off the test thread but still waits for
        // it to finish.
        watched.create(ChatService.class).getGroupsAllMessages(history).subscribeOn(Schedulers.io()).blockingGet();
        watched.create(GroupServices.class).getGroups(groups).subscribeOn(Schedulers.io()).blockingGet();
        // Both commands must arrive in call order and equal to the strings passed in.
        assertEquals(Arrays.asList(history, groups), read);
    }

    @Test
    public void teacherSendsTextToClassGroup() {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Test on fractions on Friday");
        activity.findViewById(R.id.send_button).performClick();
        AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages", "description",
                "Test on fractions on Friday").isEmpty(), 3000);
        AppRunner.settle();

        List<JsonObject> stored = AppRunner.server().store.where("groupMessages", "description", "Test on fractions on Friday");
        assertEquals(1, stored.size());
        assertEquals("503", stored.get(0).get("groupId").getAsString());
        assertEquals("203", stored.get(0).get("createdBy").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains("Test on fractions on Friday"));
        // The input must be cleared after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.enter_message)).getText().toString());
    }

    /** "Allow replies" lets the class's parents post, and a parent's message shows in her window; "Block replies" stops it again. */
    @Test
    public void teacherAllowsParentRepliesAndBlocksThemAgain() throws Exception {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_main_activity)).getMenu();
        // The waits below poll this object for allowReply to change as each toggle lands.
        JsonObject group = AppRunner.server().store.first("chatGroups", "groupId", "503");
        // The window's menu, once it has replaced the list's, offers to allow replies.
        assertTrue(AppRunner.waitFor(() -> menu.findItem(R.id.toggle_allow_reply) != null
                && activity.getString(R.string.allowReply).equals(String.valueOf(menu.findItem(R.id.toggle_allow_reply).getTitle())), 3000));
        // Runs the item's action as a tap would; the same item then switches from allow to block,
        // as the title check shows.
        menu.performIdentifierAction(R.id.toggle_allow_reply, 0);
        assertTrue(AppRunner.waitFor(() -> group.get("allowReply").getAsBoolean(), 3000));
        AppRunner.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.allowReplyStatusLayout).getVisibility());
        assertEquals(activity.getString(R.string.blockReply), menu.findItem(R.id.toggle_allow_reply).getTitle().toString());

        // The parent posts through the server command as her device would, so the teacher's window
        // is the only screen under test.
        assertEquals("success", parentPosts("Can we bring calculators?").getString("responseCode"));
        // The parent's post queued a push for the teacher's user, and delivering it is what brings
        // the message into the open window.
        ChatScreens.deliverPushes("203");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Can we bring calculators?"), 3000));

        menu.performIdentifierAction(R.id.toggle_allow_reply, 0);
        assertTrue(AppRunner.waitFor(() -> !group.get("allowReply").getAsBoolean(), 3000));
        // Once replies are blocked, the same kind of post is answered with failure.
        assertEquals("failure", parentPosts("And protractors?").getString("responseCode"));
    }

    private static JSONObject parentPosts(String text) throws JSONException {
        return ChatScreens.command("at-201", new JSONObject().put("command", "send-message-v3")
                .put("groupList", new JSONArray().put("503")).put("description", text).put("mtype", "NORMAL"));
    }

    /** All Teachers (replies on): the teacher writes in its window, which shows just the send row; the admin reads it there. */
    @Test
    public void teacherWritesInAllTeachersAndTheAdminReadsIt() {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "All Teachers");
        assertEquals(R.id.teacherChatWindowFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        EditText input = activity.findViewById(R.id.enter_message);
        assertEquals(activity.getString(R.string.chat_type_message), input.getHint().toString());
        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Send") && texts.contains("Replies are on"));
        assertFalse(texts.toString(), texts.contains("Yes") || texts.contains("Delete"));
        input.setText("Staff meeting at 3 pm");
        activity.findViewById(R.id.send_button).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("groupMessages", "description", "Staff meeting at 3 pm") != null, 3000));
        // The All Teachers row stores its message under group 502, distinct from class group 503.
        assertEquals("502", AppRunner.server().store.first("groupMessages", "description", "Staff meeting at 3 pm").get("groupId").getAsString());

        // Switches the signed-in user for the next launch; the teacher's activity is not used
        // after this.
        AppRunner.signIn("school");
        // The admin reaches its group list through the app link instead of the tabs that groupList
        // taps.
        MainActivity admin = AppRunner.launchLink("https://app.example/mygroups");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(admin).contains("All Teachers"), 3000);
        ChatScreens.tapRow(admin, "All Teachers");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(admin).contains("Staff meeting at 3 pm"), 5000));
        // The admin sees the same replies-are-on status as the teacher.
        assertTrue(AppRunner.visibleTexts(admin).contains("Replies are on"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text widths
    public void teacherIsToldWhyNothingWasSentWhileSendingIsOff() {
        // Wrapped so that the school's flag is restored even if an assertion inside throws.
        sendingOff(() -> {
            MainActivity activity = ChatScreens.groupList("teacher");
            ChatScreens.tapRow(activity, "Class 5 A");
            sendWhileOff(activity, "Sports day moved to Monday", R.string.restriction_dialog_text_admin_teacher);
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real text widths
    public void parentIsToldWhyNothingWasSentWhileSendingIsOff() {
        sendingOff(() -> {
            MainActivity activity = ChatScreens.groupList("parent");
            ChatScreens.tapRow(activity, "Parents' Room");
            AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Class 5 A Parents"), 3000);
            // A parent is shown str_restriction_video, a different text from the teacher's, even
            // for a plain text message.
            sendWhileOff(activity, "Who has the sports day list?", R.string.str_restriction_video);
        });
    }

    /** Runs the steps with sending turned off in the school's config (read at sign-in), and turns it on again. */
    private static void sendingOff(Runnable steps) {
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        // Set before steps.run, so the sign-in inside groupList already reads it.
        school.addProperty("is-send-message-allowed", false);
        try {
            steps.run();
        } finally {
            school.addProperty("is-send-message-allowed", true);
        }
    }

    /** Taps Send: a dialog with an image tells why in its whole text, its one button closes it, and the server stores nothing. */
    private static void sendWhileOff(MainActivity activity, String text, int why) {
        ((EditText) activity.findViewById(R.id.enter_message)).setText(text);
        activity.findViewById(R.id.send_button).performClick();
        AppRunner.settle();
        // The dialog is reached through the shadow's record of the latest dialog shown, not
        // through a fragment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.findViewById(R.id.restriction_dialog_rootView);
        // The whole list of visible texts is compared in order, so any extra text, such as a
        // second button, fails the check.
        assertEquals(Arrays.asList(activity.getString(why), activity.getString(R.string.str_got_it)),
                AppRunner.visibleTextsOf(root));
        // showsWhole relies on the native graphics mode set on both calling tests.
        AppRunner.showsWhole(dialog.findViewById(R.id.tv_restriction_message));
        assertTrue(((ImageView) dialog.findViewById(R.id.iv_restriction)).getDrawable() != null);
        ChatScreens.tap(root, activity.getString(R.string.str_got_it));
        // The Got it button must close the dialog.
        assertFalse(dialog.isShowing());
        // Checked after the dialog closes, so a send triggered by closing it would be caught too.
        assertTrue(AppRunner.server().store.where("groupMessages", "description", text).isEmpty());
    }
}
