/*
 * Covers reply blocking from both sides of a one-to-one chat. The teacher's test reaches the chat
 * through a group's info, blocks replies from the menu, then checks the toast, the status text and
 * the stored chat flag. It also sends a parent's message straight to the server to see it refused.
 * The parent's test sets the block up with server commands alone, then opens the chat list through
 * the deep link and checks the disabled-messaging text and the hidden send bar.
 */
package com.lanrodor.main.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A teacher blocks a parent's replies in their one-to-one chat: her window says replies are off, the parent's next
 * message is refused, and the parent's chat window shows that sending is off instead of the send bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockRepliesTest {

    @Test
    public void teacherBlocksParentRepliesFromTheChatMenu() throws Exception {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        // The one-to-one chat is reached through the group's info screen and a member row, and the
        // wait confirms that navigation landed on teacherOneToOne.
        shadowOf(activity).clickMenuItem(R.id.group_info);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Nisha Rao"), 3000);
        ChatScreens.tapRow(activity, "Nisha Rao");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);

        // The toast and status text are checked only after the server has logged the
        // block-unblock-chat command.
        shadowOf(activity).clickMenuItem(R.id.allow_block_reply);
        AppRunner.waitFor(() -> AppRunner.server().requests().contains("COMMAND block-unblock-chat"), 3000);
        AppRunner.settle();

        AppRunner.assertToast("Nisha Rao can no longer reply to you");
        assertEquals(activity.getString(R.string.allow_block_status_replies_off),
                ((TextView) activity.findViewById(R.id.allowBlockReplyStatusTV)).getText().toString());
        // Because && binds tighter than ||, this matches a chat stored either as 203 with 221 or
        // as 221 with 203.
        List<JsonObject> chats = AppRunner.server().store.where("chats", o -> o.get("userA").getAsString().equals("203")
                && o.get("userB").getAsString().equals("221") || o.get("userA").getAsString().equals("221")
                && o.get("userB").getAsString().equals("203"));
        assertFalse(chats.get(0).get("allowReply").getAsBoolean());
        // The message is sent with the parent's token (at-221) directly to the server, so the
        // refusal comes from the stored allowReply flag and not from the app's UI.
        JSONObject reply = ChatScreens.command("at-221", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", 203).put("description", "But I have a question").put("token", "blocked-try-1"));
        assertEquals("failure", reply.getString("responseCode"));
    }

    @Test
    public void parentSeesRepliesOffInTheBlockedChat() throws Exception {
        // The teacher's message gives the parent's chat window a known text to wait for before its
        // send bar is checked.
        ChatScreens.command("at-203", new JSONObject().put("command", "send-one-to-one-chat").put("receiverId", 201)
                .put("description", "Please send the consent form"));
        // The block is set through the same command the menu sends, with isAllowReply false,
        // before the parent signs in.
        JSONObject blocked = ChatScreens.command("at-203", new JSONObject().put("command", "block-unblock-chat")
                .put("receiverId", 201).put("isAllowReply", false));
        assertEquals("success", blocked.getString("responseCode"));

        AppRunner.signIn("parent");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 4000);
        ChatScreens.tapRow(activity, "Meera Iyer");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Please send the consent form"), 3000);

        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.messagingDisabledTxt)));
        // The blocked chat hides sendLayout entirely (GONE) and shows the disabled-messaging text
        // in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.sendLayout).getVisibility());
    }
}
