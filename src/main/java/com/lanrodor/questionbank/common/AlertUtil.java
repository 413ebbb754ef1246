/*
 * Static UI helpers: title-less popups built from fixed layouts, short toasts centred on screen,
 * and one shared progress dialog. The progress dialog lives in a single static field, so only the
 * latest one is tracked: showing a new one first dismisses any that is still showing, and
 * isShowing and hideLoadingDialog act on that latest instance.
 */
package com.lanrodor.questionbank.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;

public class AlertUtil {
    private static ProgressDialog progressDialog;

    public static void showInvalidFilePopUp(final AppCompatActivity context) {
        final Dialog popupDialog = new Dialog(context);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.dialog_invalid_file);
        popupDialog.setCancelable(true);
        popupDialog.show();
        // The OK button only dismisses the dialog; because it is cancelable, back or an outside
        // tap also closes it.
        popupDialog.findViewById(R.id.buttonOk).setOnClickListener(v -> popupDialog.dismiss());
    }

    public static void showFileSizeExceedPopUp(final AppCompatActivity context, View.OnClickListener listener) {
        final Dialog popupDialog = new Dialog(context);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupDialog.setContentView(R.layout.activity_file_size);
        popupDialog.setCancelable(true);
        // The caller's listener gets clicks on the create button.
        popupDialog.show();
        ((Button) popupDialog.findViewById(R.id.buttonCreate)).setOnClickListener(listener);
    }

    public static void showToast(Context context, int message) {
        // Resolves the string resource, then uses the String overload, so both show the same
        // centred toast.
        showToast(context, context.getString(message));
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLoadingDialog(Context mContext, String message) {
        // A null context does nothing and leaves any current dialog showing.
        if (mContext == null) return;
        // Dismisses a still-showing earlier dialog before the static field is overwritten;
        // otherwise nothing could close that dialog later.
        hideLoadingDialog();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until hideLoadingDialog or a newer showLoadingDialog
        // call.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static boolean isShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    public static void hideLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden; the field keeps the old
        // instance.
        if (isShowing())
            progressDialog.dismiss();
    }
}
