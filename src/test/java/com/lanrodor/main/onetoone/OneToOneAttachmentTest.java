/*
 * Robolectric tests drive the app's real chat screens against the in-process test server from
 * AppRunner.server(), whose store holds chat messages and uploaded attachment objects. The send
 * and reject tests share pick, which takes a teacher from the group list through group info into a
 * one-to-one chat. pick then answers the document chooser with a file written to the cache. The
 * download test works the other way: it seeds an attachment object and sends messages through
 * ChatScreens.command under another user's token, then signs the parent in, so the chat list
 * already holds those messages when it loads.
 */
package com.lanrodor.main.onetoone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.main.chatmanager.QueueService;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;

/**
 * Files in a one-to-one chat: a teacher sends one (pre-signed upload), a parent downloads and opens one and sees a
 * photo's picture. The download test runs first (names in order): FileProvider keeps the storage folder of the JVM's
 * first test for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OneToOneAttachmentTest {
    /**
     * These bytes are the picked file's contents and the expected stored body, so the upload test
     * checks the exact text round trip; the download test reuses them as the seeded body and their
     * length as the declared size.
     */
    private static final String CONTENT = "%PDF-1.4 Term 2 timetable";

    /** The teacher opens her chat with Nisha Rao (Class 5 A's group info) and picks the file as a document. */
    private static MainActivity pick(String name) throws Exception {
        MainActivity activity = ChatScreens.groupList("teacher");
        // Granting READ_MEDIA_IMAGES on the application shadow makes any permission check in the
        // attachment flow report it as granted, with no prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChatScreens.tapRow(activity, "Class 5 A");
        shadowOf(activity).clickMenuItem(R.id.group_info);
        // Group info loads its member list asynchronously, so the row is tapped only after the
        // name is visible.
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Nisha Rao"), 3000);
        ChatScreens.tapRow(activity, "Nisha Rao");
        // The attachment button belongs to the teacher's one-to-one screen, so the helper waits
        // for navigation to reach it before going on.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);
        // The file sits in the activity's cache dir so the file Uri returned below points at
        // readable bytes; its name carries the extension the app judges, pdf in the send test and
        // exe in the reject test.
        File picked = new File(activity.getCacheDir(), name);
        Files.write(picked.toPath(), CONTENT.getBytes(StandardCharsets.UTF_8));

        activity.findViewById(R.id.selectAttachment).performClick();
        AppRunner.settle();
        // The type sheet is looked up with its class name as the tag and cast to DialogFragment so
        // its view can be searched for the document option.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TypeOfAttachmentBottomSheetDialogFragment.class.getName());
        ChatScreens.tap(sheet.requireView(), activity.getString(R.string.attachment_type_document));
        // Choosing the document type starts an activity for result; this pops that request, and
        // receiveResult answers it with RESULT_OK and the file's Uri as if the user had picked it.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // settle lets the app handle the result and build the preview before callers assert on it.
        AppRunner.settle();
        return activity;
    }

    /**
     * No assertion: the test passes if create, startCommand and destroy all run without throwing.
     */
    @Test
    public void theSystemStartsTheUploadQueueServiceOfTheManifest() {
        // The platform makes a service that the manifest names through its no-argument constructor.
        Robolectric.buildService(QueueService.class, new Intent()).create().startCommand(0, 1).destroy();
    }

    @Test
    public void teacherSendsADocumentToAParent() throws Exception {
        MainActivity activity = pick("timetable.pdf");
        // The preview shows the picked file's name before anything is sent.
        assertTrue(AppRunner.visibleTexts(activity).contains("timetable.pdf"));

        activity.findViewById(R.id.send_attachment_btn).performClick();
        // Only messages that carry attachmentDetails and are addressed to receiver 221 count, so
        // plain text messages are ignored.
        Predicate<JsonObject> toNisha = o -> o.has("attachmentDetails") && o.get("receiverId").getAsString().equals("221");
        // Upload and send run asynchronously, so the store is polled for up to 5 seconds.
        AppRunner.waitFor(() -> !AppRunner.server().store.where("chatMessages", toNisha).isEmpty(), 5000);
        List<JsonObject> sent = AppRunner.server().store.where("chatMessages", toNisha);
        // Exactly one match, so a doubled send also fails the test.
        assertEquals(1, sent.size());
        assertEquals("203", sent.get(0).get("createdBy").getAsString());
        // attachmentDetails is stored as a JSON string, so it is parsed again to read its fields.
        JsonObject details = JsonParser.parseString(sent.get(0).get("attachmentDetails").getAsString()).getAsJsonObject();
        assertEquals("timetable.pdf", details.get("displayFileName").getAsString());
        // The s3Key in the message links it to the uploaded object; matching that object's body
        // with CONTENT shows the bytes themselves went through the upload.
        assertEquals(CONTENT, AppRunner.server().store.first("attachments", "s3Key", details.get("s3Key").getAsString()).get("body").getAsString());
    }

    @Test
    public void teacherCannotSendAFileOfAnotherType() throws Exception {
        // Counting attachments first lets the last assertion prove that nothing new was uploaded,
        // rather than that the store is empty.
        int asked = AppRunner.server().store.where("attachments", o -> true).size();
        MainActivity activity = pick("setup.exe");

        // The rejection message appears in the latest dialog's window, not in the activity's
        // views.
        assertTrue(AppRunner.visibleTextsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.chat_invalid_file)));
        // The attachment preview stays hidden after the rejection.
        assertEquals(View.GONE, activity.findViewById(R.id.lay_attachment).getVisibility());
        assertEquals(asked, AppRunner.server().store.where("attachments", o -> true).size());
    }

    @Test
    public void parentDownloadsAndOpensTheTeachersDocument() throws Exception {
        // The seeded object is found by s3Key, and its body is what the download request receives.
        JsonObject file = new JsonObject();
        file.addProperty("s3Key", "k-chat-timetable");
        file.addProperty("schoolId", 101);
        file.addProperty("signature", "sig-2");
        file.addProperty("body", CONTENT);
        file.addProperty("contentType", "application/pdf");
        AppRunner.server().store.add("attachments", file);
        // size is CONTENT.length(), 25 for this all-ASCII text, so it equals the byte count; s3Key
        // matches the seeded object.
        JSONObject details = new JSONObject().put("contentType", "pdf").put("size", CONTENT.length())
                .put("displayFileName", "timetable.pdf").put("fileName", "k-chat-timetable.pdf").put("s3Key", "k-chat-timetable");
        // Sent under the token at-203 to receiver 201, so the message is in the parent's chat
        // before the parent signs in.
        JSONObject reply = ChatScreens.command("at-203", new JSONObject().put("command", "send-one-to-one-chat")
                .put("receiverId", "201").put("description", "").put("attachmentDetails", details));
        assertEquals("success", reply.getString("responseCode"));
        // The photo's details are built from a copy made through toString, so the timetable's
        // details object is left unchanged; only type, names and key differ.
        ChatScreens.command("at-203", new JSONObject().put("command", "send-one-to-one-chat").put("receiverId", "201").put("description", "")
                .put("attachmentDetails", new JSONObject(details.toString()).put("contentType", "jpg").put("displayFileName", "photo.jpg")
                        .put("fileName", "k-chat-photo.jpg").put("s3Key", "k-chat-photo")));

        AppRunner.signIn("parent");
        AppRunner.launch();
        // Opening by link lands on the one-to-one chat list.
        MainActivity activity = AppRunner.launchLink("https://app.example/onetoonechat");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Meera Iyer"), 4000);
        ChatScreens.tapRow(activity, "Meera Iyer");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("timetable.pdf"), 3000);
        // The photo's row shows its picture.
        ImageView picture = activity.findViewById(R.id.thumbnail_container);
        // isShown requires the view and all its ancestors to be visible; a non-null drawable shows
        // that the picture was loaded.
        assertTrue(picture.isShown() && picture.getDrawable() != null);
        // The first tap starts the download; the wait watches the server's request log for the GET
        // of this object's key.
        ChatScreens.tap(activity.getWindow().getDecorView(), "timetable.pdf");
        AppRunner.waitFor(() -> AppRunner.server().requests().stream().anyMatch(r -> r.startsWith("GET /objects/k-chat-timetable")), 5000);
        AppRunner.settle();
        // Once the file has been downloaded and settled, a second tap on the same row opens it.
        ChatScreens.tap(activity.getWindow().getDecorView(), "timetable.pdf");

        // Other activities may have been started first, so started intents are drained until the
        // first ACTION_VIEW one.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The failure message is the Uri itself; the check only needs the object's key somewhere
        // in it.
        assertTrue(opened.getData().toString(), opened.getData().toString().contains("k-chat-timetable"));
    }
}
