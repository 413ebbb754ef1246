package com.lanrodor.commons.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local paths for picked files. A file: Uri is its own path; a content: Uri is copied into the
 * app's cache folder under its display name, and that copy's path is returned.
 */
public final class FileManagerUtils {

    private FileManagerUtils() {
    }

    /**
     * The absolute path of a readable copy of the Uri's file, or null when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] data = getData(context, uri, null, null);
        if (data == null) {
            return null;
        }
        return data[2];
    }

    /**
     * {size in bytes, display name, path} of the Uri's file (copied into the cache for a
     * content: Uri), or null when it can't be read.
     */
    public static String[] getData(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new String[]{String.valueOf(file.length()), file.getName(), file.getAbsolutePath()};
        }
        String displayName = null;
        long size = -1;
        try (Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                    if (displayName != null) {
                        displayName = new File(displayName).getName();
                    }
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "file";
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, displayName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return null;
        }
        return new String[]{String.valueOf(size >= 0 ? size : copy.length()), displayName, copy.getAbsolutePath()};
    }
}
