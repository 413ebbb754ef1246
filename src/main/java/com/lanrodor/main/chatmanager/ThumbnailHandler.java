/*
 * Builds a thumbnail for a file named in a message bundle and broadcasts it in the same bundle.
 * Images are decoded and centre-cropped to a square edge chosen from the screen density, and
 * videos get a platform micro thumbnail. When the bundle asks for a blur thumbnail, a 32x32 PNG
 * copy is also saved on the message record keyed by primaryKey and added to the broadcast.
 * getThumbnail is a separate lookup of thumbnails that MediaStore already holds.
 */
package com.lanrodor.main.chatmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.util.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ThumbnailHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        try {
            super.handleMessage(message);

            Bundle bundle = message.getData();
            // The sender supplies the source File under the "file" key.
            File file = (File)bundle.getSerializable("file");
            String mimeType = Helper.getMimeType(file);
            Helper.getFileExtension(file);

            // Index 0 is used as the height and index 1 as the width. Every branch sets both to
            // the same value, so thumbnails come out square.
            int[] tnSize = getThumbnaiSizeByDeviceDensity();
            int tnHeight = tnSize[0];
            int tnWidth = tnSize[1];

            Bitmap bitmapThumbnail = null;

            if (Helper.isImageFile(mimeType)) {
                Bitmap mainBitmap = BitmapFactory.decodeFile(file.getPath());
                // extractThumbnail scales the decoded image and crops its centre to the chosen
                // size.
                bitmapThumbnail = ThumbnailUtils.extractThumbnail(mainBitmap, tnWidth, tnHeight);
            } else if (Helper.isVideoFile(mimeType)) {
                bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
            }

            // Files that are neither image nor video, or that fail to decode, produce no
            // broadcast.
            if (bitmapThumbnail == null)
                return;

            // Receivers read the thumbnail under this exact key spelling.
            bundle.putParcelable("thumbanail", bitmapThumbnail);
            bundle.putString("action", "updateThumbnail");

            // Only the key's presence matters, not its value. The bundle must then also carry a
            // "data" JSON string with a primaryKey.
            if (bundle.containsKey("isBlurThumbnailRequired")) {
                JSONObject jObj = new JSONObject(bundle.getString("data"));
                // Makes a 32x32 copy without filtering. It is stored as PNG bytes on the message
                // record and also broadcast.
                Bitmap lightBitmap = Bitmap.createScaledBitmap(bitmapThumbnail, 32, 32, false);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                lightBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] thumbnail = stream.toByteArray();

                MessageMaster.updateLightThumbnail(jObj.getString("primaryKey"), thumbnail);
                bundle.putParcelable("blurThumbnail", lightBitmap);
            }

            Helper.broadcastData(bundle);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Picks the square edge from the first densityDpi threshold the screen is below. For example,
     * 160 dpi gives 384, 320 gives 768, 480 gives 1024, and 640 or more keeps the default 512.
     */
    private int[] getThumbnaiSizeByDeviceDensity() {
        Context context = TenoContext.getInstance();
        int deviceResolution;
        float deviceDensity;
        deviceResolution = context.getResources().getDisplayMetrics().densityDpi;
        deviceDensity = context.getResources().getDisplayMetrics().density;
        final int hdpi = 240, mdpi = 160, whqvga =120, xhdpi = 480, as = 640;
        final int xxhdpi = 320;
        int[] tnSize = new int[]{512,512};
        if (whqvga > deviceResolution) {
            tnSize[0]=192;
            tnSize[1]=192;
        }
        if (mdpi > deviceResolution) {  //ldpi
            tnSize[0]=256;
            tnSize[1]=256;
        }
        else if (hdpi > deviceResolution) { //mdpi
            tnSize[0]=384;
            tnSize[1]=384;
        }
        else if (xxhdpi > deviceResolution) { //hdpi
            tnSize[0]=512;
            tnSize[1]=512;
        } else if (xhdpi > deviceResolution) { //xhdpi
            tnSize[0]=768;
            tnSize[1]=768;
        } else if (as > deviceResolution) { //xxhdpi
            tnSize[0]=1024;
            tnSize[1]=1024;
        }
        return tnSize;
    }

    MessageListAdapter messageListAdapter;

    /**
     * Messages run on the given looper's thread, so decoding happens there rather than on the
     * sender's thread.
     */
    public ThumbnailHandler(Looper looper, MessageListAdapter messageListAdapter) {
        super(looper);
        this.messageListAdapter=messageListAdapter;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file path, then returns the MICRO_KIND
     * thumbnail for that _ID from the image or video tables. It returns null when the file is not
     * indexed or a call throws, and the finally block closes the cursor on every path.
     */
    public Bitmap getThumbnail(ContentResolver cr, File imagePath, boolean isVideo) {
        Cursor ca = null;
        try {
            String[] projection = new String[]{MediaStore.MediaColumns._ID};
            Uri uri;
            if(!isVideo) uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            else if(isVideo) uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            else return null;

            ca = cr.query(uri, projection, MediaStore.MediaColumns.DATA + "=?", new String[]{imagePath.getPath()}, null);
            if (ca != null && ca.moveToFirst()) {
                int id = ca.getInt(ca.getColumnIndex(MediaStore.MediaColumns._ID));
                if (!isVideo) {
                    return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                } else if(isVideo) {
                    return MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (ca != null) {
                ca.close();
            }
        }
        return null;
    }

}
