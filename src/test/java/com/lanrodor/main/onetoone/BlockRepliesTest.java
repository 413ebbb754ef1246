package com.lanrodor.main.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

/** A teacher blocks a parent's replies in their one-to-one chat; the parent's next message is refused. */
@RunWith(RobolectricTestRunner.class)
public class BlockRepliesTest {

    @Test
    public void teacherBlocksParentRepliesFromTheChatMenu() throws Exception {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        shadowOf(activity).clickMenuItem(R.id.group_info);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Nisha Rao"), 3000);
        ChatScreens.tapRow(activity, "Nisha Rao");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);

        shadowOf(activity).clickMenuItem(R.id.allow_block_reply);
        AppRunner.waitFor(() -> AppRunner.server().requests().contains("COMMAND block-unblock-chat"), 3000);
        AppRunner.settle();

        assertEquals("Nisha Rao can no longer reply to you", ShadowToast.getTextOfLatestToast());
        List<JsonObject> chats = AppRunner.server().store.where("chats", o -> o.get("userA").getAsString().equals("203")
                && o.get("userB").getAsString().equals("221") || o.get("userA").getAsString().equals("221")
                && o.get("userB").getAsString().equals("203"));
        assertFalse(chats.get(0).get("allowReply").getAsBoolean());
        JSONObject reply = ChatScreens.command("at-221", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", 203).put("description", "But I have a question").put("token", "blocked-try-1"));
        assertEquals("failure", reply.getString("responseCode"));
    }
}
