package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * A received attachment: the first tap downloads it through a pre-signed URL, the next opens it; a photo's row takes
 * a finger on its overlay and its picture. (A class of its own:
 * FileProvider keeps the first test's storage folder for the whole JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentDownloadTest {
    private static final String CONTENT = "%PDF-1.4 Fractions worksheet, page 1";

    @Test
    public void parentDownloadsAndOpensTheTeachersDocument() throws Exception {
        // A photo, whose bytes the teacher's device puts at its pre-signed URL, and the document.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JsonObject photo = new JsonObject();
        photo.addProperty("s3Key", "k-503-photo");
        photo.addProperty("schoolId", 101);
        photo.addProperty("signature", "sig-2");
        AppRunner.server().store.add("attachments", photo);
        HttpURLConnection put = (HttpURLConnection) new URL("https://api.app.example/objects/k-503-photo?signature=sig-2").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "image/jpeg");
        try (OutputStream out = put.getOutputStream()) {
            out.write(jpeg.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        ChatScreens.command("at-203", new JSONObject().put("command", "send-message-v3").put("groupList", "[503]").put("fileData",
                new JSONObject().put("contentType", "jpg").put("size", jpeg.size()).put("fileName", "photo.jpg").put("s3Key", "k-503-photo")));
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
        assertTrue(opened(activity).contains("k-503-notes"));

        // The photo's row: a finger on the download overlay fetches the photo whole; then nothing spins, no "Pay" shows,
        // and a finger on the picture opens it.
        RecyclerView list = activity.findViewById(R.id.rvMessageList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        AppRunner.settle();
        ChatScreens.touch(photoRow(activity).findViewById(R.id.downloadBtnLayout));
        AppRunner.waitFor(() -> AppRunner.server().requests().stream().anyMatch(r -> r.startsWith("GET /objects/k-503-photo")), 5000);
        AppRunner.settle();
        assertFalse(photoRow(activity).findViewById(R.id.downloadBtnLayout).isShown());
        assertFalse(photoRow(activity).findViewById(R.id.prog_bar).isShown());
        assertFalse(photoRow(activity).findViewById(R.id.pay_now_button_for_message).isShown());
        ChatScreens.touch(photoRow(activity).findViewById(R.id.thumbnail_container));
        assertTrue(opened(activity).contains("k-503-photo"));
    }

    /** The row of the photo as the chat shows it now. */
    private static View photoRow(MainActivity activity) {
        return (View) activity.findViewById(R.id.thumbnailImageLayout).getParent();
    }

    /** What the app last asked another app to show ("" if nothing). */
    private static String opened(MainActivity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction())) opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? "" : opened.getData().toString();
    }
}
