/*
 * Checks a file the user picked before it is attached to a chat message and, if it passes,
 * describes it as a JSON object. processUpload reads the file's size and display name. It rejects
 * the file with a dialog when its extension is not in ChatConfig.mimeTypesList or its size is over
 * 50 MiB, and with a toast when it is empty. Otherwise it returns the size, name, extension and
 * URI string. Every rejection and every thrown error returns null, so callers must treat null as
 * "do not send".
 */
package com.lanrodor.xmpp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.xmpp.utils.ChatConfig;

import org.json.JSONObject;

public class FileProviderUtils {

    public static JSONObject processUpload(Activity activity, Uri uri) {
        try {

            activity.getContentResolver().getType(uri);
            //Get information on the selected file
            String[] fileDetails = FileManagerUtils.getData(activity, uri, null, null);
            JSONObject currentFileObject;
            // fileDetails holds the size as a decimal string at index 0 and the display name at
            // index 1.
            String displayName = fileDetails[1];
            String [] splitFileFerNames = displayName.split("\\.");
            // the extension is the part after the last dot
            String returnedType = splitFileFerNames[splitFileFerNames.length - 1];
            if(!ChatConfig.mimeTypesList.contains(returnedType)){
                showInvalidFilePopUp(activity);
                return null;
            }

            // A size string that is not numeric throws NumberFormatException here, which the catch
            // below turns into a null result.
            long filesize = Long.valueOf(fileDetails[0]);
            // 50 * 1048576 = 52,428,800 bytes; the int product fits without overflow before it is
            // widened for the long comparison.
            if (filesize > (50 * 1048576)) {
                showFileSizeExceedPopUp(activity);
                return null;
            }

            // Checked only after the upper bound, so an empty file gets a toast rather than a
            // dialog.
            if (filesize == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }

            currentFileObject = new JSONObject();
            currentFileObject.put("size", filesize);
            currentFileObject.put("displayFileName", displayName);
            currentFileObject.put("contentType", returnedType);
            currentFileObject.put("filePath", uri.toString());
            return currentFileObject;
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
        return null;
    }

    private static void showFileSizeExceedPopUp(Activity activity) {
        // The dialog is cancelable, so back or an outside tap closes it as well as the button.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_file_size);
        dialog.setCancelable(true);
        dialog.show();
        Button buttonCreate = dialog.findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private static void showInvalidFilePopUp(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invalid_file);
        dialog.setCancelable(true);
        dialog.show();
        Button buttonOk = dialog.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }
}
