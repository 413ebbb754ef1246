package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A received attachment: the first tap downloads it through a pre-signed URL, the next opens it. (A class of its own:
 * FileProvider keeps the first test's storage folder for the whole JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {
    private static final String CONTENT = "%PDF-1.4 Fractions worksheet, page 1";

    @Test
    public void parentDownloadsAndOpensTheTeachersDocument() throws Exception {
        JsonObject file = new JsonObject();
        file.addProperty("s3Key", "k-503-notes");
        file.addProperty("schoolId", 101);
        file.addProperty("signature", "sig-1");
        file.addProperty("body", CONTENT);
        file.addProperty("contentType", "application/pdf");
        AppRunner.server().store.add("attachments", file);
        JSONObject fileData = new JSONObject().put("contentType", "pdf").put("size", CONTENT.length())
                .put("fileName", "notes.pdf").put("s3Key", "k-503-notes");
        JSONObject reply = ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3")
                .put("groupList", "[503]").put("fileData", fileData));
        assertTrue(reply.toString(), reply.has("sentMessages"));

        MainActivity activity = ChatScreens.groupList("parent");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ChatScreens.tapRow(activity, "Class 5 A");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("notes.pdf"), 3000);
        ChatScreens.tap(activity.getWindow().getDecorView(), "notes.pdf");
        AppRunner.waitFor(() -> AppRunner.server().requests().stream().anyMatch(r -> r.startsWith("GET /objects/k-503-notes")), 5000);
        AppRunner.settle();
        ChatScreens.tap(activity.getWindow().getDecorView(), "notes.pdf");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString(), opened.getData().toString().contains("k-503-notes"));
    }
}
