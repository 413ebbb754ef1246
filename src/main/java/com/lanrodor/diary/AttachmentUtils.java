/*
 * Checks a picked file before it is uploaded and tells the user when it is rejected. processUpload
 * resolves the Uri to a file path and applies, in order, a path check, an extension allow-list, a
 * size ceiling and an empty-file check; each failure shows a popup or toast and returns null. A
 * file that passes comes back as AttachmentData with its path, extension, size and name, and any
 * Throwable on the way is logged and also yields null.
 */
package com.lanrodor.diary;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;

public class AttachmentUtils {
    /**
     * Cancelable popup for a rejected file type; its buttonOk only dismisses it.
     */
    public static void showInvalidFilePopUp(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invalid_file);
        dialog.setCancelable(true);
        dialog.show();

        dialog.findViewById(R.id.buttonOk).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Cancelable popup for a file over the size limit; the button with id buttonCreate only
     * dismisses it.
     */
    public static void showFileSizeExceedPopUp(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_file_size);
        dialog.setCancelable(true);
        dialog.show();
        Button btnCreate = (Button) dialog.findViewById(R.id.buttonCreate);
        btnCreate.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private String validatedFilePath(Context context, Uri uri) {
        String filePath = FileManagerUtils.getPath(context, uri);
        Log.d("FILE_PATH", String.valueOf(filePath));
        if (filePath == null) {
            Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
            return null;
        }
        return null;
    }

    public static AttachmentData processUpload(Context context, Uri uri, boolean isSingleFileSelected) {
        AttachmentData attachmentData = new AttachmentData();
        try {
            String filePath;


            filePath = FileManagerUtils.getPath(context, uri);
            Log.d("FILE_PATH", String.valueOf(filePath));
            if (filePath == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }
            attachmentData.filePath = filePath;

            File file = new File(filePath);

            String mimeType = null;
            String fileExtension = Helper.getFileExtension(file);
            if (fileExtension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                // The mimeType field receives the extension string itself; the value looked up in
                // MimeTypeMap is only logged.
                attachmentData.mimeType = fileExtension;
                Log.d("MimeType", mimeType);
            }
            // The allow-list is matched against the extension string, not the MIME type.
            if (!ChatConfig.mimeTypesList.contains(fileExtension)) {
                AttachmentUtils.showInvalidFilePopUp(context);
                return null;
            }
            long length = file.length();
            attachmentData.fileSize = length;
            // 50 MB upload limit
            if (length > 52428800L) {
                AttachmentUtils.showFileSizeExceedPopUp(context);
                return null;
            }

            // File.length() also returns 0 for a path that does not exist, so such paths end here
            // too.
            if (length == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }
            String fileName = file.getName();
            attachmentData.name = fileName;

        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
            return null;
        }

        return attachmentData;
    }

}
