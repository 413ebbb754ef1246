/*
 * Builds and immediately shows a non-cancelable AlertDialog from its constructor, so creating an
 * instance is what puts the dialog on screen. There are three layouts: a plain message, a fixed
 * confirmation layout with title and message, and a caller-supplied layout whose title and message
 * view ids are passed in. Clicks on either button come back through this class's onClick to the
 * callback, tagged with the response code given at construction, so one callback can tell several
 * dialogs apart. A button text of -1 leaves that button out.
 */
package com.lanrodor.questionbank.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvovik.teno.R;

public class CustomAlertDialog implements DialogInterface.OnClickListener {

    private final Activity context;
    private final int positiveButtonText;
    private final int negativeButtonText;
    /**
     * Returned unchanged to the callback as its request code.
     */
    private final int iResponseCode;
    private final CustomAlertDialogCallback callback;
    /**
     * Resource ids for the message and title; they stay 0 when a constructor does not set them.
     */
    private int message;
    private int title;
    /**
     * Colour resources for the button text; the default pair is used unless a colour constructor
     * overrides it.
     */
    private int positiveColor = R.color.teno_orange;
    private int negativeColor = R.color.grey600;
    /**
     * Literal title and message; while empty, the resource ids above are used instead.
     */
    private String textMessage = "";
    private String textTitle = "";
    /**
     * Set once the dialog is created and shown; isShowing and hideDialog work on this reference.
     */
    private AlertDialog dialog = null;

    /**
     * Message-only dialog with the default button colours.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, int msg, int positiveButtonText, int negativeButtonText) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.callback = callback;
        this.message = msg;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        showDefaultDialog();
    }

    /**
     * Title and message from resources, shown in the confirmation layout.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, int titleResId,
                             int msgResId, int positiveButtonText, int negativeButtonText) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.title = titleResId;
        this.callback = callback;
        this.message = msgResId;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        showDialog();
    }

    /**
     * Caller's layout; a view id of -1 skips that text view, and a title or message resource of -1
     * hides the view instead.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, int layout,
                             int customTextViewTitle, int customTextViewMsg, int titleResId, int msgResId, int positiveButtonText, int negativeButtonText) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.title = titleResId;
        this.callback = callback;
        this.message = msgResId;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        showCustomViewDialog(layout, customTextViewTitle, customTextViewMsg);
    }

    /**
     * Literal title and message; the title and message ids stay 0, so the literal text is always
     * used.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, String titleResId,
                             String msgResId, int positiveButtonText, int negativeButtonText) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.callback = callback;
        this.textMessage = msgResId;
        this.textTitle = titleResId;
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        showDialog();
    }

    /**
     * Message-only dialog with caller-chosen button colours.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, int msg, int positiveButtonText, int positiveColor, int negativeButtonText, int negativeColor) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.callback = callback;
        this.message = msg;
        this.positiveButtonText = positiveButtonText;
        this.positiveColor = positiveColor;
        this.negativeButtonText = negativeButtonText;
        this.negativeColor = negativeColor;
        showDefaultDialog();
    }

    /**
     * Literal title and message with caller-chosen button colours.
     */
    public CustomAlertDialog(Activity context, int responseCode, CustomAlertDialogCallback callback, String titleResId,
                             String msgResId, int positiveButtonText, int positiveColor, int negativeButtonText, int negativeColor) {
        this.context = context;
        this.iResponseCode = responseCode;
        this.callback = callback;
        this.textTitle = titleResId;
        this.textMessage = msgResId;
        this.positiveButtonText = positiveButtonText;
        this.positiveColor = positiveColor;
        this.negativeButtonText = negativeButtonText;
        this.negativeColor = negativeColor;
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);
        TextView textView = dialogView.findViewById(R.id.txt_title);
        TextView txtViewMsg = dialogView.findViewById(R.id.txt_msg);
        // The resource is used only when the literal text is empty and an id was given. Otherwise
        // the literal is set even if empty, e.g. a String constructor given title "" gets an empty
        // title.
        if (TextUtility.isEmpty(textTitle) && title != 0)
            textView.setText(title);
        else
            textView.setText(textTitle);
        if (TextUtility.isEmpty(textMessage) && message != 0)
            txtViewMsg.setText(message);
        else
            txtViewMsg.setText(textMessage);
        builder.setView(dialogView);
        // -1 leaves the button out; the colouring steps below apply the same check.
        if (this.positiveButtonText != -1)
            builder.setPositiveButton(this.positiveButtonText, this);
        if (this.negativeButtonText != -1)
            builder.setNegativeButton(this.negativeButtonText, this);

        dialog = builder.create();
        // Requested before show, when window features may still be changed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // show must precede getButton, which returns null until the dialog has been shown and its
        // buttons built.
        dialog.show();

        if (this.positiveButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor));
        if (this.negativeButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor));
    }

    private void showCustomViewDialog(int layoutResId, int customTextView, int txtMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(layoutResId, null);
        // setView is applied again with the same view for each button, so the view is set
        // whichever buttons are present.
        if (positiveButtonText != -1)
            builder.setView(dialogView).setPositiveButton(positiveButtonText, this);
        if (this.negativeButtonText != -1)
            builder.setView(dialogView).setNegativeButton(negativeButtonText, this);
        // Only the constructor taking a layout calls this method, and it always sets title and
        // message, so -1 there means hide the view.
        if (customTextView != -1) {
            TextView textView = (TextView) dialogView.findViewById(customTextView);
            if (this.title != -1)
                textView.setText(title);
            else
                textView.setVisibility(View.GONE);
        }
        if (txtMsg != -1) {
            TextView textView = (TextView) dialogView.findViewById(txtMsg);
            if (this.message != -1)
                textView.setText(message);
            else
                textView.setVisibility(View.GONE);
        }
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        if (this.positiveButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor));
        if (this.negativeButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor));
    }

    private void showDefaultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the int-message constructors call this; a message id of 0 falls back to
        // textMessage, which is "" for them.
        if (this.message > 0)
            builder.setMessage(this.message);
        else
            builder.setMessage(this.textMessage);
        if (this.positiveButtonText != -1)
            builder.setPositiveButton(this.positiveButtonText, this);
        if (this.negativeButtonText != -1)
            builder.setNegativeButton(this.negativeButtonText, this);

        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Showing first creates the content views, so the message TextView can then be found by
        // android.R.id.message and centred, and getButton returns the buttons.
        dialog.show();

        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        if (this.positiveButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor));
        if (this.negativeButtonText != -1)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor));

    }

    /**
     * False before a dialog exists.
     */
    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    /**
     * Does nothing if no dialog exists or it is already hidden.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button value, such as neutral, is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (callback != null)
                    callback.onDialogButtonClick(iResponseCode, DialogInterface.BUTTON_POSITIVE);
                break;
            // The callback runs before the dialog is dismissed.
            case DialogInterface.BUTTON_NEGATIVE:
                if (callback != null)
                    callback.onDialogButtonClick(iResponseCode, DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
                break;
        }
    }

    /**
     * requestCode is the responseCode passed to the constructor; which is
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface CustomAlertDialogCallback {
        void onDialogButtonClick(int requestCode, int which);
    }
}
