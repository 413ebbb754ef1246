/*
 * Robolectric tests that drive the running app through the ChatScreens and AppRunner helpers and
 * check the results against the test server's store. The first test is run as the teacher. It
 * opens the class group, opens group info from the menu, checks which members are listed, and taps
 * a parent to reach the one-to-one chat. The second signs in a parent, opens the ask-a-question
 * screen by deep link, picks a teacher and sends a message. It then checks the sender and receiver
 * ids stored on the server. Each step waits on visible text or on the navigation destination
 * before asserting, because loading and sending finish asynchronously.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/**
 * Group info from the class group's menu: the group's members (synced from the server); a tap opens a chat. The parent's
 * "ask a question" list (the teachers and school of her groups) does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Test
    public void teacherSeesClassGroupMembersAndOpensChatWithAParent() {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        shadowOf(activity).clickMenuItem(R.id.group_info);
        // Waits for a member's name because the list fills only after the members are synced. An
        // assertion right after the menu click could see an empty list.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Asha Patil"), 3000);

        List<String> texts = AppRunner.visibleTexts(activity);
        assertEquals(R.id.groupInfoFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(texts.toString(), texts.contains("Asha Patil") && texts.contains("Parent of Riya Patil")
                && texts.contains("Rahul Deshmukh"));
        assertFalse("the teacher herself is not listed", texts.contains("Meera Iyer"));

        ChatScreens.tapRow(activity, "Asha Patil");
        // Polls the navigation destination instead of asserting at once, because the tap reaches
        // the one-to-one chat asynchronously.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);
        assertEquals(R.id.teacherOneToOne, AppRunner.nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void parentAsksATeacherAQuestion() {
        AppRunner.signIn("parent");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/askaquestion");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 4000);
        assertEquals(R.id.askAQuestionFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(AppRunner.visibleTexts(activity).contains("Rahul Deshmukh"));
        assertFalse("parents are not listed", AppRunner.visibleTexts(activity).contains("Nisha Rao"));

        ChatScreens.tapListItem(activity, "Meera Iyer");
        AppRunner.waitFor(() -> activity.findViewById(R.id.enter_message) != null, 3000);
        ((EditText) activity.findViewById(R.id.enter_message)).setText("When is the parents' meeting?");
        activity.findViewById(R.id.send_button).performClick();
        // Polls the server store until a chat message with this text exists. An empty where result
        // means the send has not reached the server yet.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "description", "When is the parents' meeting?").isEmpty(), 3000);

        JsonObject asked = AppRunner.server().store.first("chatMessages", "description", "When is the parents' meeting?");
        // The stored message must name the signed-in parent as creator and the tapped teacher as
        // receiver, both by id, so this pins down who sent it and to whom.
        assertEquals("201", asked.get("createdBy").getAsString());
        assertEquals("203", asked.get("receiverId").getAsString());
    }
}
