/*
 * Checks that reading group messages sends READ acknowledgements, which the server stores in
 * messageAcks. readBy looks them up by message token and user id. Each test opens a chat as the
 * parent, waits for its messages to show, presses back, and then waits until acknowledgements for
 * user 201 appear. The second test first posts a message to group 501 through a server command, so
 * there is an unread message to mark.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Reading a group's messages sends read receipts, from which the server answers who read a message. */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    /**
     * user_id is compared as a string, so a numeric or a string id in a stored ack both match
     * "201". Acks of any type other than READ are ignored.
     */
    private static boolean readBy(String userId, String token) {
        List<JsonObject> acks = AppRunner.server().store.where("messageAcks", "message_token", token);
        return acks.stream().anyMatch(a -> a.get("user_id").getAsString().equals(userId)
                && a.get("ack_type").getAsString().equals("READ"));
    }

    @Test
    public void parentReadingTheClassGroupSendsReadReceipts() {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"), 3000);
        activity.onBackPressed();
        AppRunner.waitFor(() -> readBy("201", "seed-503-1") && readBy("201", "seed-503-2"), 4000);

        assertTrue(readBy("201", "seed-503-1"));
        assertTrue(readBy("201", "seed-503-2"));
    }

    /** Leaving a broadcast group's window marks its unread messages read on the server (update-group-messages-status). */
    @Test
    public void parentLeavingAllParentsMarksItsMessagesRead() throws Exception {
        ChatScreens.command("at-204", new JSONObject().put("command", "send-message-v3").put("groupList", new JSONArray().put("501"))
                .put("token", "all-parents-1").put("description", "School reopens on Monday").put("mtype", "NORMAL"));
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "All Parents");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("School reopens on Monday"), 3000);
        activity.onBackPressed();

        assertTrue(AppRunner.waitFor(() -> readBy("201", "all-parents-1"), 4000));
    }
}
