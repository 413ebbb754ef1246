/*
 * Opens Parents' Room from a parent's group list and sends a message in the class's parents room.
 * It checks that the server stored one copy in group 505 under the parent's user id, and that the
 * screen shows it.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A parent in a chat room: the group list's "Parents' Room" opens the rooms as tabs, where parents may write. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Test
    public void parentWritesInTheClassParentsRoom() {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Parents' Room");
        // Waits for the room tab's title, so the input and button found below belong to the loaded
        // room.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Class 5 A Parents"), 3000);
        assertEquals(R.id.chatRoomFragment, AppRunner.nav(activity).getCurrentDestination().getId());

        ((EditText) activity.findViewById(R.id.enter_message)).setText("Who is bringing snacks on Friday?");
        activity.findViewById(R.id.send_button).performClick();
        AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages", "description",
                "Who is bringing snacks on Friday?").isEmpty(), 3000);
        // Lets the sent row draw before the visible-text check.
        AppRunner.settle();

        List<JsonObject> stored = AppRunner.server().store.where("groupMessages", "description", "Who is bringing snacks on Friday?");
        // Exactly one, so a double send fails here.
        assertEquals(1, stored.size());
        assertEquals("505", stored.get(0).get("groupId").getAsString());
        assertEquals("201", stored.get(0).get("createdBy").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains("Who is bringing snacks on Friday?"));
    }
}
