/*
 * Manages question images on local storage. copyImageFile decodes the source image through
 * getThumbnail, which downsamples large images against a 1280-pixel limit. It then writes the
 * result as a PNG under a random UUID name in the question image directory. Errors in either step
 * are sent to the error reporter and returned as null. deleteFileFromSDCard removes a file if it
 * exists and only logs failures.
 */
package com.lanrodor.questionbank.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;

public class QuestionUtility {

    public static String copyImageFile(String sourcePath) {

        File storageDir = new File(Helper.getQuestionImageDirectoryPath());
        // Keeps the source extension from its last dot; for example "/a/b.jpg" becomes a random
        // UUID followed by ".jpg", even though the bytes are written as PNG.
        String fileName = UUID.randomUUID() + sourcePath.substring(sourcePath.lastIndexOf("."));
        Bitmap bitmap = getThumbnail(sourcePath);
        File destinationFile = new File(storageDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(destinationFile);
            // PNG is lossless, so the encoder ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Recycling frees the decoded pixels right away, since the bitmap is not returned to
            // the caller.
            bitmap.recycle();
        } catch (Exception e) {
            HashMap<String, String> customErrorInfo = new HashMap<>();
            customErrorInfo.put("sourcePath", sourcePath);
            // Both paths are attached to the error report so a failed copy can be traced to its
            // files.
            customErrorInfo.put("destPath", destinationFile.getPath());
            ErrorReportProvider.logError(e, customErrorInfo);
            return null;
        }

        return destinationFile.getPath();
    }

    public static Bitmap getThumbnail(String path) {
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills only outWidth and outHeight and
            // allocates no pixel memory.
            BitmapFactory.decodeFile(path, bmpFactoryOptions);
            // Downsample so that neither side exceeds 1280 pixels
            int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) 1280);
            int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) 1280);
            if (heightRatio > 1 || widthRatio > 1) {
                // The larger ratio wins. For example, a 4000x3000 image gives a widthRatio of 4
                // (4000/1280 rounded up) and a heightRatio of 3, so inSampleSize is 4. Images no
                // larger than 1280 on both sides keep the default sample size.
                if (heightRatio > widthRatio) {
                    bmpFactoryOptions.inSampleSize = heightRatio;
                } else {
                    bmpFactoryOptions.inSampleSize = widthRatio;
                }
            }
            // Bounds mode must be turned off again, or the second decode would also return no
            // bitmap.
            bmpFactoryOptions.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, bmpFactoryOptions);
        } catch (Throwable ex) {
            ErrorReportProvider.logError(ex);
            return null;
        }
    }

    public static void deleteFileFromSDCard(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
