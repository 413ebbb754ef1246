/*
 * Posts a message into the All Parents group through the server command, then opens that group as
 * a parent. It checks the window, the message with its sender, and the messagingDisabledTxt
 * string.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A school-wide broadcast group: the router opens the broadcast window, which shows the school's message. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastGroupTest {

    @Test
    public void parentReadsTheSchoolsMessageInAllParents() throws Exception {
        // Sent before the app launches, so the message is already on the server when the group's
        // history loads.
        ChatScreens.command("at-204", new JSONObject().put("command", "send-message-v3").put("groupId", "501")
                .put("groupList", new JSONArray().put("501")).put("token", "all-parents-closed")
                .put("description", "School closed on Monday").put("mtype", "NORMAL"));

        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "All Parents");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("School closed on Monday"), 3000);

        // This broadcast group opens the plain chat window, not one of the role-specific windows.
        assertEquals(R.id.chatWindowFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("School closed on Monday") && texts.contains("Rahul Deshmukh"));
        assertTrue(texts.contains(activity.getString(R.string.messagingDisabledTxt)));
    }
}
