/*
 * Exercises what a long press on a message in a class group chat offers: delete for everyone or
 * only for oneself, and the who-read-it screen. It also checks the teacher's row of message-type
 * buttons. Every test enters the chat through classGroup, which waits for the welcome message so
 * the list is filled before a long press looks up a row by its text. Delete tests check both the
 * screen and the isDeleted flag of the seeded rows in the server store. The read-by test writes a
 * READ acknowledgement straight into the store, and the last test backs out of message info before
 * the receipts request is answered.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A selected message (long press) in a class group: delete for everyone, and who has read it. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {

    /**
     * Opens the group list for the given role, taps the class group and waits for its welcome
     * message. Callers can then long-press rows at once.
     */
    private static MainActivity classGroup(String role) {
        MainActivity activity = ChatScreens.groupList(role);
        ChatScreens.tapRow(activity, "Class 5 A");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"), 3000);
        return activity;
    }

    @Test
    public void teacherDeletesHerMessageForEveryone() {
        MainActivity activity = classGroup("teacher");
        ChatScreens.longPress(activity.findViewById(R.id.rvMessageList), "Welcome to Class 5 A");
        activity.findViewById(R.id.deleteMsg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On her own message the teacher is offered delete for everyone. For the parent below the
        // same view must be GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_delete_for_everyone).getVisibility());
        dialog.findViewById(R.id.tv_delete_for_everyone).performClick();
        AppRunner.waitFor(() -> !AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"), 3000);

        // Only the long-pressed message, seed-503-1, is flagged. seed-503-2 staying false shows
        // the delete hit one token, not the whole chat.
        assertTrue(AppRunner.server().store.first("groupMessages", "token", "seed-503-1").get("isDeleted").getAsBoolean());
        assertFalse(AppRunner.server().store.first("groupMessages", "token", "seed-503-2").get("isDeleted").getAsBoolean());
        assertFalse(AppRunner.visibleTexts(activity).contains("Welcome to Class 5 A"));
        // The deleted row says so, and shows nothing else (no sponsorship button).
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("You deleted this message"), 3000));
        assertFalse(AppRunner.visibleTexts(activity).contains("Sponsorship message"));
    }

    /** The teacher's message types (normal, classwork, homework, fee reminder) each show whole, on one line, the row scrolling sideways where the screen is narrow. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // real text widths
    public void teachersMessageTypesShowWhole() {
        MainActivity activity = classGroup("teacher");
        View types = activity.findViewById(R.id.type_radio_group_teacher_chat_window);
        // A zero width means layout has not run yet, and the text layout checks below would
        // measure nothing.
        assertTrue(AppRunner.waitFor(() -> types.isShown() && types.getWidth() > 0, 3000));
        for (int id : new int[] {R.id.message_radio_button_teacher_chat_window, R.id.classwork_radio_button_teacher_chat_window,
                R.id.homework_radio_button_teacher_chat_window, R.id.fee_reminder_radio_button_teacher_chat_window}) {
            android.widget.TextView type = activity.findViewById(id);
            // Without scrolling, a button lying past the narrow screen edge would fail the
            // visible-rect check even though it is drawn whole.
            type.requestRectangleOnScreen(new android.graphics.Rect(0, 0, type.getWidth(), type.getHeight()), true);   // scrolled to, as a user would
            AppRunner.settle();
            android.text.Layout text = type.getLayout();
            android.graphics.Rect seen = new android.graphics.Rect();
            // Four checks for each type: one line, nothing ellipsized, a text width inside the
            // padded width, and the full width visible on screen. For example, a button 200 wide
            // with paddings of 16 on each side must lay its text out in at most 168.
            assertEquals(type.getText().toString(), 1, text.getLineCount());
            assertEquals(type.getText().toString(), 0, text.getEllipsisCount(0));
            assertTrue(type.getText().toString(), text.getLineWidth(0) <= type.getWidth() - type.getTotalPaddingLeft() - type.getTotalPaddingRight());
            assertTrue(type.getText().toString(), type.getGlobalVisibleRect(seen) && seen.width() == type.getWidth());
        }
    }

    @Test
    public void parentMayOnlyDeleteATeachersMessageForHerself() {
        MainActivity activity = classGroup("parent");
        ChatScreens.longPress(activity.findViewById(R.id.rvMessageList), "Bring your maths notebook tomorrow");
        activity.findViewById(R.id.deleteMsg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a parent acting on a teacher's message, delete for everyone is hidden, which leaves
        // only delete for me.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_delete_for_everyone).getVisibility());
        dialog.findViewById(R.id.tv_delete_for_me).performClick();
        AppRunner.settle();

        assertFalse(AppRunner.visibleTexts(activity).contains("Bring your maths notebook tomorrow"));
        // Delete for me changes only this device. The server row keeps isDeleted false.
        assertFalse(AppRunner.server().store.first("groupMessages", "token", "seed-503-2").get("isDeleted").getAsBoolean());
    }

    @Test
    public void teacherSeesWhoReadHerMessage() {
        JsonObject ack = new JsonObject();   // the parent's phone acknowledged reading it (see ReadReceiptTest)
        ack.addProperty("message_token", "seed-503-2");
        ack.addProperty("user_id", 201);
        ack.addProperty("ack_type", "READ");
        ack.addProperty("timestamp", "2023-11-15T08:00:00+05:30");
        // The acknowledgement is in the store before classGroup opens the chat, so it is already
        // there whenever the info screen queries the server.
        AppRunner.server().store.add("messageAcks", ack);

        MainActivity activity = classGroup("teacher");
        ChatScreens.longPress(activity.findViewById(R.id.rvMessageList), "Bring your maths notebook tomorrow");
        activity.findViewById(R.id.messageInfo).performClick();
        // The read-by line is formatted with 1, matching the single acknowledgement added above.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains(activity.getString(R.string.str_read_by, 1)), 3000);

        List<String> texts = AppRunner.visibleTexts(activity);
        assertEquals(R.id.messageInfoFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.str_read_by, 1)) && texts.contains("Asha Patil"));
        // Nisha Rao, a parent of the group with no child, is named a parent, not the parent of a child with no name.
        assertEquals(texts.toString(), "Parent", texts.get(texts.indexOf("Nisha Rao") + 1));
    }

    /** Leaving "who read it" before the server answers: the late answer finds the screen gone and the chat goes on. */
    @Test
    public void leavingMessageInfoBeforeTheAnswerKeepsTheChat() throws Exception {
        // Posts a fresh message to the group through a server command before the chat opens, so
        // there is a known newest row to long-press.
        ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3").put("groupList", "[503]")
                .put("description", "Sports day on Friday").put("mtype", "NORMAL"));
        MainActivity activity = classGroup("teacher");
        RecyclerView list = activity.findViewById(R.id.rvMessageList);
        // The new message is the newest and may sit below the visible part of the list, so the
        // list is scrolled to its last item first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.settle();
        ChatScreens.longPress(list, "Sports day on Friday");
        NavHostFragment host = ChatScreens.shown(activity.getSupportFragmentManager(), NavHostFragment.class);
        // Remembers the chat's destination id so it can be compared after the late answer arrives.
        int chat = AppRunner.nav(activity).getCurrentDestination().getId();
        // Request count before message info opens. Only requests made after this point are
        // searched below.
        int before = AppRunner.server().requests().size();
        activity.findViewById(R.id.messageInfo).performClick();
        host.getChildFragmentManager().executePendingTransactions();   // the screen opens and asks the server
        assertEquals(R.id.messageInfoFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        activity.onBackPressed();   // before the answer is in
        host.getChildFragmentManager().executePendingTransactions();
        // Waits until a receipts request appears among the new requests, proving the screen asked
        // the server before it was left.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().subList(before, AppRunner.server().requests().size())
                .stream().anyMatch(r -> r.contains("/teno/message/receipts")), 3000));
        AppRunner.settle();
        // After the late answer the destination must still be the chat, so the answer neither
        // navigated nor ended the chat.
        assertEquals(chat, AppRunner.nav(activity).getCurrentDestination().getId());
    }
}
