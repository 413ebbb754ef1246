/*
 * Drives the teacher's attachment flow through the chat screens against the test server. pick
 * opens Class 5 A, writes the file into the app's cache and answers the document chooser with its
 * URI. The two tests differ only in the file name, so the extension decides whether a document is
 * sent or refused.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Attachments in a class group: picked, uploaded through the pre-signed URL and sent. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    /**
     * The upload check compares the server's stored body with this string exactly.
     */
    private static final String CONTENT = "%PDF-1.4 Fractions worksheet, page 1";

    /** Picks the file through the chat's attachment button and the "Documents" choice, as the teacher of Class 5 A. */
    private static MainActivity pick(String name) throws Exception {
        MainActivity activity = ChatScreens.groupList("teacher");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChatScreens.tapRow(activity, "Class 5 A");
        File picked = new File(activity.getCacheDir(), name);
        Files.write(picked.toPath(), CONTENT.getBytes(StandardCharsets.UTF_8));

        activity.findViewById(R.id.selectAttachment).performClick();
        AppRunner.settle();
        // The sheet is found by its class name as the tag; if no sheet is showing, this is null
        // and the next line throws.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TypeOfAttachmentBottomSheetDialogFragment.class.getName());
        ChatScreens.tap(sheet.requireView(), activity.getString(R.string.attachment_type_document));
        // The Documents choice starts an activity for result, and answering it with the file's URI
        // does what the system picker would.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppRunner.settle();
        return activity;
    }

    @Test
    public void teacherSendsADocumentToTheClassGroup() throws Exception {
        MainActivity activity = pick("fractions.pdf");
        assertTrue(AppRunner.visibleTexts(activity).contains("fractions.pdf"));

        activity.findViewById(R.id.send_attachment_btn).performClick();
        AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages", o -> o.has("attachmentDetails")).isEmpty(), 5000);
        List<JsonObject> sent = AppRunner.server().store.where("groupMessages", o -> o.has("attachmentDetails"));
        assertEquals(1, sent.size());
        assertEquals("503", sent.get(0).get("groupId").getAsString());
        // attachmentDetails is stored as a JSON string, so it is parsed again to reach the s3Key
        // that links the message to the uploaded object.
        JsonObject details = JsonParser.parseString(sent.get(0).get("attachmentDetails").getAsString()).getAsJsonObject();
        JsonObject stored = AppRunner.server().store.first("attachments", "s3Key", details.get("s3Key").getAsString());
        assertEquals(CONTENT, stored.get("body").getAsString());
    }

    @Test
    public void aFileOfAnotherTypeIsRefused() throws Exception {
        // Counted before picking because the store may already hold rows; the check is that the
        // count stays unchanged.
        int asked = AppRunner.server().store.where("attachments", o -> true).size();
        MainActivity activity = pick("setup.exe");

        // Read from the latest dialog's own window, since the refusal shows there and not among
        // the activity's views.
        assertTrue(AppRunner.visibleTextsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.chat_invalid_file)));
        // The attachment preview stays gone, leaving nothing to send.
        assertEquals(View.GONE, activity.findViewById(R.id.lay_attachment).getVisibility());
        assertEquals(asked, AppRunner.server().store.where("attachments", o -> true).size());
    }
}
