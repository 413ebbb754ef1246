/*
 * Robolectric tests of one-to-one chat, each signing a role in and driving the real screens. They
 * then check the server store's chatMessages, the visible texts, or the app's local message table.
 * parentOpensChatWithMeera reaches the parent's one-to-one screen from a name in the group chat
 * and is shared by the first two tests. The other tests first post a message through
 * ChatScreens.command under another user's token, then sign the parent in and open the chat list
 * by link, so the message is already on the server. The refused-message test depends on the order
 * of steps: turn replies off, send, wait for the attempt, turn replies on, then resend pending
 * messages.
 */
package com.lanrodor.main.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.util.SyncHelper;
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
 * One-to-one chat: a parent opens a chat with a teacher from the teacher's name in a group chat and writes; a teacher
 * sends a sticker (one must be picked); a fee reminder in a chat leads to the fee payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {

    /** The parent opens the chat with the teacher from her name in the Class 5 A group. */
    private static MainActivity parentOpensChatWithMeera() {
        MainActivity activity = ChatScreens.groupList("parent");
        ChatScreens.tapRow(activity, "Class 5 A");
        // The group chat loads asynchronously; the name must be on screen before find can return
        // its view.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 3000);
        ChatScreens.find(activity.getWindow().getDecorView(), "Meera Iyer").performClick();
        // The helper returns only once navigation has reached the parent's one-to-one destination.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.parentOneToOne, 3000);
        // settle lets the chat screen finish creating its views, so callers can find the message
        // field at once.
        AppRunner.settle();
        return activity;
    }

    @Test
    public void parentWritesToTeacherFromHerNameInTheClassGroup() {
        MainActivity activity = parentOpensChatWithMeera();

        ((EditText) activity.findViewById(R.id.enter_message)).setText("Is there a test tomorrow?");
        activity.findViewById(R.id.send_button).performClick();
        // Sending runs asynchronously, so the store is polled until a message with this exact
        // description exists.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "description", "Is there a test tomorrow?").isEmpty(), 3000);
        AppRunner.settle();

        List<JsonObject> stored = AppRunner.server().store.where("chatMessages", "description", "Is there a test tomorrow?");
        // Exactly one stored copy; a second send would fail here.
        assertEquals(1, stored.size());
        // The parent is user 201 and the teacher 203, which matches the at-203 token and
        // receiverId 201 used in the other tests.
        assertEquals("201", stored.get(0).get("createdBy").getAsString());
        assertEquals("203", stored.get(0).get("receiverId").getAsString());
        // The sent text also appears in the parent's own chat view.
        assertTrue(AppRunner.visibleTexts(activity).contains("Is there a test tomorrow?"));
    }

    @Test
    public void parentsMessageThatTheServerRefusedIsSentWithThePendingOnes() throws Exception {
        MainActivity activity = parentOpensChatWithMeera();
        // The teacher turns replies off while the parent writes, so the server refuses the message; then on again.
        ChatScreens.command("at-203", new JSONObject().put("command", "block-unblock-chat").put("receiverId", 201).put("isAllowReply", false));
        ((EditText) activity.findViewById(R.id.enter_message)).setText("Can we meet on Friday?");
        // Replies were turned off just before this send, so the server refuses the message.
        activity.findViewById(R.id.send_button).performClick();
        // The wait is on the request log, not on the store, because a refused message is never
        // stored; it only shows that the send was attempted.
        AppRunner.waitFor(() -> AppRunner.server().requests().contains("COMMAND send-one-to-one-chat"), 3000);
        AppRunner.settle();
        // Replies are turned back on only after the refused attempt has settled, so the first
        // attempt stays refused.
        ChatScreens.command("at-203", new JSONObject().put("command", "block-unblock-chat").put("receiverId", 201).put("isAllowReply", true));

        // The pending-message retry is called directly instead of waiting for a connectivity
        // change.
        SyncHelper.sendPendingMessages();   // as when the network comes back

        // waitFor's result is asserted, so the test fails if the resent message is not stored
        // within 3 seconds.
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "description", "Can we meet on Friday?").isEmpty(), 3000));
    }

    @Test
    public void parentOpensTheFeePaymentFromTheSchoolsFeeReminder() throws Exception {
        // Sent under token at-204 as a FEE_REMINDER; contentJson is a JSON string holding the text
        // and the amount "12000".
        JSONObject reply = ChatScreens.command("at-204", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", "201").put("description", "Term 2 fees are due").put("mtype", "FEE_REMINDER")
                .put("contentJson", new JSONObject().put("content", "Term 2 fees are due").put("amount", "12000").toString()));
        assertEquals("success", reply.getString("responseCode"));
        AppRunner.signIn("parent");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Rahul Deshmukh"), 4000);
        ChatScreens.tapRow(activity, "Rahul Deshmukh");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Term 2 fees are due"), 3000);
        // The reminder label is shown along with the message text.
        assertTrue(AppRunner.visibleTexts(activity).contains("FEE REMINDER"));

        // Tapping the pay-now text leaves the chat; the wait lasts until the payment screen's
        // amount field exists.
        ChatScreens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.chat_pay_now));
        AppRunner.waitFor(() -> activity.findViewById(R.id.text_input_layout_amount) != null, 3000);
        TextInputLayout amount = activity.findViewById(R.id.text_input_layout_amount);
        // The amount field is prefilled with the 12000 from the reminder's contentJson.
        assertEquals("12000", amount.getEditText().getText().toString());
    }

    @Test
    public void teacherSendsAStickerForTheParentsChild() {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        shadowOf(activity).clickMenuItem(R.id.group_info);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Asha Patil"), 3000);
        ChatScreens.tapRow(activity, "Asha Patil");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);

        activity.findViewById(R.id.stickerButtonRL).performClick();
        AppRunner.settle();
        // Sending with no sticker selected shows the error toast and nothing is sent.
        activity.findViewById(R.id.send_sticker_text_one_to_one_chat).performClick();
        AppRunner.assertToast(activity.getString(R.string.stickerNotSelectedErrorMsg));

        RecyclerView stickers = activity.findViewById(R.id.stickerList);
        // The first sticker is picked through its view holder, so the list must already be laid
        // out; that sticker's id is 201.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.send_sticker_text_one_to_one_chat).performClick();
        // The store is queried by the stickerId field; here that is 201, which is also the
        // parent's user id.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", "stickerId", "201").isEmpty(), 3000);
        AppRunner.settle();

        JsonObject sent = AppRunner.server().store.first("chatMessages", "stickerId", "201");
        assertEquals("203", sent.get("createdBy").getAsString());
        assertEquals("201", sent.get("receiverId").getAsString());
        // The sticker is sent for child 301, and the chat shows the "For Riya" label for that
        // child.
        assertEquals("301", sent.get("childId").getAsString());
        assertTrue(AppRunner.visibleTexts(activity).contains("For Riya"));
    }

    /** A one-to-one message pushed without its text ("exline") is fetched by its token into the parent's chat. */
    @Test
    public void pushedOneToOneMessageIsFetchedByItsToken() throws Exception {
        // The parent is signed in and the app launched before the send, so the app is running when
        // the push is delivered.
        AppRunner.signIn("parent");
        AppRunner.launch();
        // The token exline-1 is the key the app later uses to fetch this message.
        JSONObject sent = ChatScreens.command("at-203", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", "201").put("description", "The trip form is due Friday").put("token", "exline-1"));
        // Pushes that the send queued for user 201 are removed, so only the push built below is
        // delivered.
        AppRunner.server().store.remove("pushes", o -> o.get("to").getAsString().equals("201"));
        JsonObject data = new JsonObject();
        // Every field is added as a string; messageId and rawSentTime come from the command's
        // reply, so the push points at the stored message, and previousMessageId is "-1".
        for (String[] kv : new String[][]{{"action", "pushMessage"}, {"userId", "201"}, {"schoolId", "101"}, {"type", "ONE_TO_ONE"},
                {"header", "exline"}, {"token", "exline-1"}, {"groupId", "0"}, {"messageId", sent.getString("messageId")},
                {"previousMessageId", "-1"}, {"rawSentTime", sent.getString("timestamp")}}) data.addProperty(kv[0], kv[1]);
        JsonObject push = new JsonObject();
        push.addProperty("to", "201");
        push.add("data", data);
        AppRunner.server().store.add("pushes", push);
        // The store's pushes for user 201 are handed to the running app.
        ChatScreens.deliverPushes("201");

        // Success means the local message table holds a message with this token, which only the
        // fetch can put there.
        assertTrue(AppRunner.waitFor(() -> MessageMaster.checkIfMessageExistsByToken("exline-1"), 3000));
    }

    @Test
    public void parentSeesTheTeachersSticker() throws Exception {
        // A sticker message with stickerId 203 for child 301, marked STICKER, with an empty
        // description.
        ChatScreens.command("at-203", new JSONObject().put("command", "send-one-to-one-chat").put("receiverId", "201")
                .put("description", "").put("stickerId", 203).put("childId", 301).put("messageContentType", "STICKER"));
        AppRunner.signIn("parent");
        AppRunner.launch();
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 4000);
        ChatScreens.tapRow(activity, "Meera Iyer");
        // The sticker view exists only once the message row has been bound; the next line then
        // checks that it is visible on screen.
        AppRunner.waitFor(() -> activity.findViewById(R.id.stickerImgView) != null, 3000);

        assertTrue(activity.findViewById(R.id.stickerImgView).isShown());
        assertTrue(AppRunner.visibleTexts(activity).toString(), AppRunner.visibleTexts(activity).contains("For Riya"));
    }
}
