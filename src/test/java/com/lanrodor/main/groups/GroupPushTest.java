/*
 * Checks that a message another member posts reaches a parent's open class chat by push. The test
 * opens the class group and drops pushes already queued for user 201. It then issues
 * send-message-v3 commands through ChatScreens.command and hands the queued pushes over with
 * ChatScreens.deliverPushes. It waits for the text on screen and checks that the local group chat
 * table holds the message exactly once. A second command sends a fee reminder whose contentJson
 * carries an amount, and the test follows its Pay button to the fee form.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.textfield.TextInputLayout;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message another member sends reaches the app as a push: it is stored and shows in the open chat, a fee reminder with its amount. */
@RunWith(RobolectricTestRunner.class)
public class GroupPushTest {

    @Test
    public void teachersNewMessageShowsInParentsOpenChat() throws Exception {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"), 3000);
        // Clears pushes already queued for user 201, so the delivery count asserted below covers
        // only this send.
        AppRunner.server().store.remove("pushes", o -> o.get("to").getAsString().equals("201"));

        JSONObject sent = ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3")
                .put("groupId", "503").put("groupList", new JSONArray().put("503")).put("messageId", "push-test-1")
                .put("token", "push-test-1").put("description", "Sports day on Monday").put("mtype", "NORMAL"));
        assertEquals("success", sent.getString("responseCode"));
        // Exactly one push must be delivered. A second would mean a leftover or duplicated push.
        assertEquals(1, ChatScreens.deliverPushes("201"));
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Sports day on Monday"), 3000);

        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.visibleTexts(activity).contains("Sports day on Monday"));
        // Counts rows carrying this token in group 503's stored messages. A count of 2 would mean
        // the push was written twice.
        assertEquals(1, TenoAppDatabase.buildDatabase().groupChatDAO().getGroupMessagesByGroupIDOrderedByPrimaryKey("503", 0, 50).stream()
                .filter(m -> "push-test-1".equals(m.token)).count());

        // A fee reminder comes with its amount: "Pay" opens "Pay school fees" with it.
        ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3").put("groupId", "503")
                .put("groupList", new JSONArray().put("503")).put("token", "push-fee-1").put("description", "Picnic fee due")
                .put("mtype", "FEE_REMINDER").put("contentJson", new JSONObject().put("amount", "750").toString()));
        ChatScreens.deliverPushes("201");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Picnic fee due"), 3000);
        // Taps by text on the whole decor view, so the Pay button is found wherever the reminder
        // row is laid out.
        ChatScreens.tap(activity.getWindow().getDecorView(), "Pay");
        AppRunner.waitFor(() -> activity.findViewById(R.id.text_input_layout_amount) != null, 3000);
        // The amount field is pre-filled from the pushed contentJson, so "750" must survive the
        // push unchanged.
        assertEquals("750", ((TextInputLayout) activity.findViewById(R.id.text_input_layout_amount)).getEditText().getText().toString());
    }
}
