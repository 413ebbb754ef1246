/*
 * Makes thumbnails for image and video files on a background looper and broadcasts them. A sender
 * posts a Message whose Bundle holds the source File under "file", plus optional flags.
 * handleMessage sizes a square target from the screen density, builds the thumbnail, and puts it
 * back into that same Bundle. When a blur copy is requested, a 32×32 PNG is stored against the
 * diary attachment or group chat row named in the Bundle. The enriched Bundle then goes out as a
 * "thumbnailLoaded" broadcast.
 */
package com.lanrodor.xmpp.chatmanager;

import android.content.ContentResolver;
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
import android.util.DisplayMetrics;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.entities.GroupChatEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GroupThumbnailHandler extends Handler {

    public GroupThumbnailHandler(Looper looper){
        super(looper);
    }


    /**
     * Runs on the looper given to the constructor, so decoding and database writes happen off the
     * posting thread. The sender gets nothing back: unsupported or undecodable files produce no
     * broadcast, and any exception is only logged.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            int[] dim;

            Bundle data = msg.getData();
            File originalFile = (File) data.getSerializable("file");
            String attachmentType = Helper.getMimeType(originalFile);
            String ext = Helper.getFileExtension(originalFile);

            // Index 0 is used as height and index 1 as width. The helper fills both with the same
            // value, so the target is square.
            dim = getThumbnaiSizeByDeviceDensity();


            int height = dim[0];
            int width = dim[1];

            Bitmap bitmap = null;
            if (Helper.isImageFile(attachmentType)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Reads only the image size into outWidth and outHeight, without allocating
                // pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(originalFile.getPath(), opts);
                opts.inSampleSize = 1;
                // Doubles the sample size while one more halving would still cover the target in
                // both dimensions. Example, a 4000×3000 photo with a 512 target: 1→2 (2000×1500
                // covers it), 2→4 (1000×750 covers it), then 4000/8 = 500 < 512 stops the loop.
                // The image is decoded at about 1000×750.
                while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height) {
                    opts.inSampleSize *= 2;
                }
                opts.inJustDecodeBounds = false;
                Bitmap bMap = BitmapFactory.decodeFile(originalFile.getPath(), opts);
                // Scales and center-crops to exactly width×height, so a differing aspect ratio is
                // cut rather than stretched.
                bitmap = ThumbnailUtils.extractThumbnail(bMap, width, height);
            } else if (Helper.isVideoFile(attachmentType)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(originalFile.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
            }

            // Reached when the MIME type is neither image nor video, or when decoding yields
            // nothing. No broadcast is sent in that case.
            if(bitmap == null) {
                return;
            }
            // The Bundle key is spelled "thumbanail", and readers of the broadcast must use that
            // exact key.
            data.putParcelable("thumbanail", bitmap);
            data.putString("action", "updateThumbnail");

            if(data.containsKey("isBlurThumbnailRequired")) {
                Bitmap blurBitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, false);

                // "diary" in any letter case selects an AttachmentData parcelable under "data",
                // stored by its s3Key. Any other value expects a serializable GroupChatEntity
                // under "data", stored by its id.
                if(data.containsKey("thumbnailFor") && data.getString("thumbnailFor").equalsIgnoreCase("diary")) {
                    AttachmentData attachmentData = (AttachmentData) data.getParcelable("data");
                    if(attachmentData != null) {
                        if(blurBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            AttachmentMaster.getInstance().updateLightThumbnail(attachmentData.s3Key, stream.toByteArray());
                            data.putParcelable("blurThumbnail", blurBitmap);
                        }
                        data.putString("s3Key", attachmentData.s3Key);
                    }
                } else {
                    GroupChatEntity chatEntity = (GroupChatEntity) data.getSerializable("data");
                    if(chatEntity != null) {
                        if(blurBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            GroupChatDAO.groupChatDAO.updateLightThumbnail(chatEntity.id, stream.toByteArray());
                            data.putParcelable("blurThumbnail", blurBitmap);
                        }
                        // groupId and primaryKey are added only when a chat entity was present.
                        data.putString("groupId", chatEntity.groupId);
                        data.putLong("primaryKey", chatEntity.id);
                    }

                }
            }
            Helper.broadcastData("thumbnailLoaded", data);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }



    /**
     * Tests the current densityDpi against thresholds in ascending order, and the first threshold
     * it falls below sets the edge length. Example: 160 dpi is not below DENSITY_MEDIUM (160) but
     * is below DENSITY_HIGH (240), giving 384. 320 dpi first falls below DENSITY_XXHIGH (480),
     * giving 768.
     */
    private int[] getThumbnaiSizeByDeviceDensity() {
        int densityDpi = TenoContext.getInstance().getResources().getDisplayMetrics().densityDpi;
        float density = TenoContext.getInstance().getResources().getDisplayMetrics().density;

        int[] dim = new int[2];
        dim[0] = 512;
        dim[1] = 512;

        if (DisplayMetrics.DENSITY_LOW > densityDpi) {
            // ldpi
            dim[0] = 192;
            dim[1] = 192;
        }
        if (DisplayMetrics.DENSITY_MEDIUM > densityDpi) {
            // mdpi
            dim[0] = 256;
            dim[1] = 256;
        } else if (DisplayMetrics.DENSITY_HIGH > densityDpi) {
            // hdpi
            dim[0] = 384;
            dim[1] = 384;
        } else if (DisplayMetrics.DENSITY_XHIGH > densityDpi) {
            // xhdpi
            dim[0] = 512;
            dim[1] = 512;
        } else if (DisplayMetrics.DENSITY_XXHIGH > densityDpi) {
            // xxhdpi
            dim[0] = 768;
            dim[1] = 768;
        } else if (DisplayMetrics.DENSITY_XXXHIGH > densityDpi) {
            // xxxhdpi
            dim[0] = 1024;
            dim[1] = 1024;
        }
        return dim;
    }

    /**
     * Looks up the MediaStore row whose file-path column equals originalFile's path, in the video
     * or image table as isVideo selects. It returns the system's micro thumbnail for that row's
     * id. Returns null when the file is not indexed or when any call throws, and the cursor is
     * closed in every case.
     */
    public Bitmap getThumbnail(ContentResolver cr, File originalFile, boolean isVideo) {
        Cursor ca = null;
        try {
            Uri queryUri = null;
            if (isVideo) {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            String[] projection = {MediaStore.Images.ImageColumns._ID};
            ca = cr.query(queryUri, projection, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{originalFile.getPath()}, null);
            if (ca != null && ca.moveToFirst()) {
                int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                if (!isVideo) {
                    return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                } else if (isVideo) {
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
