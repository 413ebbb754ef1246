/*
 * Shows a confirmation dialog with cancel and send buttons and hands the choice back to the
 * previous navigation destination. The result is a Bundle stored under "result" in that
 * destination's SavedStateHandle, with "result_code" set to RESULT_OK or RESULT_CANCELED.
 * newInstance stores the extra-titles flag in the arguments, and onCreateView reads it before
 * setViews picks the title text and subtitle visibility. The messageSent flag links the send path
 * to onDismiss, so an OK result is not overwritten by a cancel.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.FragmentKt;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

public class SendMessageDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    private View view = null;
    private Button cancelButton = null;
    private Button sendMessageButton = null;
    private TextView title = null;
    private TextView subTitle1 = null;
    private TextView subTitle2 = null;
    private OnDialogResponseListener dialogResponseListener;
    /**
     * Set before dismissing on send, so that onDismiss skips writing RESULT_CANCELED.
     */
    private boolean messageSent = false;
    /**
     * Static, so it is shared by all instances; each onCreateView overwrites it from its own
     * arguments before setViews reads it.
     */
    private static boolean canShowExtraTitles;
    public static String CAN_SHOW_EXTRA_TITLES = "canShowExtraTitles";

    public static SendMessageDialogFragment newInstance(boolean canShowExtraTitles) {
        Bundle args = new Bundle();
        args.putBoolean(CAN_SHOW_EXTRA_TITLES, canShowExtraTitles);
        SendMessageDialogFragment dialogFragment = new SendMessageDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_send_message, container, false);
        // getArguments must be non-null here, which holds when the dialog is built through
        // newInstance.
        canShowExtraTitles = getArguments().getBoolean(CAN_SHOW_EXTRA_TITLES);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        title = view.findViewById(R.id.title);
        subTitle1 = view.findViewById(R.id.sendMsgSubTitle1);
        subTitle2 = view.findViewById(R.id.sendMsgSubTitle2);
        cancelButton = view.findViewById(R.id.cancelButton);
        sendMessageButton = view.findViewById(R.id.sendMessage);
    }

    public void setViews() {

        // Removes the dialog's title bar so that only the inflated layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (canShowExtraTitles) {
            title.setText(getString(R.string.strSendMsgTitle2));
            subTitle1.setVisibility(View.VISIBLE);
            subTitle2.setVisibility(View.VISIBLE);
        } else {
            title.setText(getString(R.string.strSendMsgTitle1));
            subTitle1.setVisibility(View.GONE);
            subTitle2.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog window exists, so the dialog spans the screen width
        // while its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal other than the send path writes RESULT_CANCELED under "result"; the send
        // path writes RESULT_OK under the same key.
        super.onDismiss(dialog);
        if (messageSent) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result_code", Activity.RESULT_CANCELED);
        FragmentKt.findNavController(this).getPreviousBackStackEntry().
                getSavedStateHandle().set("result", bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                onCancelClick();
                break;

            case R.id.sendMessage:
                onSendMessageClick();
                // The analytics event is sent after the result has already been written.
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_message_fee_details_payment.getValue(), null);
                break;
        }
    }

    public void onCancelClick() {
        getDialog().dismiss();
    }

    /**
     * Order matters: messageSent is set before dismiss so the dismiss callback returns early, and
     * RESULT_OK is written afterwards.
     */
    public void onSendMessageClick() {
        messageSent = true;
        getDialog().dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("result_code", Activity.RESULT_OK);
        FragmentKt.findNavController(this).getPreviousBackStackEntry().
                getSavedStateHandle().set("result", bundle);
    }
}
