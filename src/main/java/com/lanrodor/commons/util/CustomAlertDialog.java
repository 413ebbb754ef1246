/*
 * Builds, shows and styles an AlertDialog inside its constructor, so creating the object is what
 * displays it. Each button is added only when its text is non-null. This object listens to both
 * buttons: every click dismisses the dialog, and only a positive click reaches the callback.
 */
package com.lanrodor.commons.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvovik.teno.R;

/**
 * A message dialog with text buttons, shown as soon as it is built. The positive button reports
 * to the callback; the negative one only closes the dialog.
 */
public class CustomAlertDialog implements DialogInterface.OnClickListener {

    public interface CustomAlertDialogCallback {
        void onDialogButtonClick(int button);
    }

    private final CustomAlertDialogCallback callback;
    private final AlertDialog dialog;

    public CustomAlertDialog(Activity context, CustomAlertDialogCallback callback, String message,
                             String positiveButtonText, String negativeButtonText) {
        // Uses the app's orange for the positive button and grey600 for the negative one.
        this(context, callback, message, positiveButtonText, R.color.teno_orange, negativeButtonText, R.color.grey600);
    }

    public CustomAlertDialog(Activity context, CustomAlertDialogCallback callback, String message,
                             String positiveButtonText, int positiveColor, String negativeButtonText, int negativeColor) {
        this.callback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, this);
        }
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, this);
        }
        dialog = builder.create();
        // Requested before show, since a window feature must be set before the dialog's content is
        // installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shown before styling, because the message view and the buttons exist only once the
        // dialog is shown; before that, getButton returns null.
        dialog.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
        if (positiveButtonText != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor));
        }
        if (negativeButtonText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor));
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
            // which is DialogInterface.BUTTON_POSITIVE here, so the callback always receives that
            // value.
            callback.onDialogButtonClick(which);
        }
        // Runs after the callback, for either button.
        dialogInterface.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
