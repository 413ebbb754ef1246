/*
 * Shows a dialog that gathers fee reminder text and an optional amount and returns them to the
 * target fragment. onCreateView inflates the layout and calls setupView, which fills in the
 * template message, finds the fields and wires the send button and the amount focus listener. Send
 * validates both fields; on success it passes a Bundle with "feestext" and "feesamount" to the
 * listener and dismisses, and every dismissal also calls the listener's onDialogDismiss. The
 * target fragment is cast to OnDialogResponseListener without a check.
 */
package com.lanrodor.main.chatmanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

/**
 * Dialog to collect a fee reminder message and amount
 */
public class PayFeesDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnFocusChangeListener {

    private EditText etFeeReminderMessage;
    private EditText etFeeAmount;
    private TextView tvFeeAmountError;
    private TextView tvFeeMessageError;
    private OnDialogResponseListener dialogResponseListener;

    /**
     * Returns a new instance of dialog
     *
     * @return new dialog fragment
     */
    public static PayFeesDialogFragment newInstance() {
        // The arguments bundle is empty; nothing is passed in.
        Bundle bundle = new Bundle();
        PayFeesDialogFragment dialogFragment = new PayFeesDialogFragment();
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fee_reminder, container, false);

        setupView(view);

        return view;
    }

    /**
     * Setup screen
     *
     * @param rootView root view of dialog fragment
     */
    void setupView(View rootView) {
        // Asked for during onCreateView, before the dialog's content is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Throws ClassCastException if the target fragment does not implement the listener, and
        // leaves it null when no target is set.
        dialogResponseListener = (OnDialogResponseListener) getTargetFragment();

        etFeeReminderMessage = rootView.findViewById(R.id.fee_reminder_text_pay_fees_dialog_fragment);
        etFeeReminderMessage.setText(R.string.str_template_fees_reminder);

        // Focuses the message field with the cursor after the template text.
        etFeeReminderMessage.requestFocus();
        etFeeReminderMessage.setSelection(etFeeReminderMessage.getText().length());

        etFeeAmount = rootView.findViewById(R.id.et_fee_amount);
        tvFeeAmountError = rootView.findViewById(R.id.tv_fee_amount_error);
        tvFeeMessageError = rootView.findViewById(R.id.tv_fee_message_error);

        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only valid input builds the result; otherwise the dialog stays open with the
                // error text shown.
                if (validateFields(etFeeReminderMessage.getText().toString(), etFeeAmount.getText().toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("feestext", etFeeReminderMessage.getText().toString());
                    bundle.putString("feesamount", etFeeAmount.getText().toString());

                    dialogResponseListener.onDialogResponse(bundle);
                    getDialog().dismiss();
                }
            }
        });

        etFeeAmount.setOnFocusChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart so the dialog's window spans the full width and fits its content in
        // height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Validates fields if they return any error messages or not
     *
     * @return true if field doesn't have any error else false
     */
    private boolean validateFields(String strMessage, String strAmount) {

        // Message checks run first and stop at the first error; an empty amount is then accepted
        // as valid, while a non-empty one must pass isNumeric.
        if (TextUtils.isEmpty(strMessage)) {
            tvFeeMessageError.setText(R.string.str_fees_reminder_error_message);
            tvFeeMessageError.setVisibility(View.VISIBLE);
            return false;
        } else if (strMessage.length() > AppConstants.MAXIMUM_MESSAGE_LENGTH) {
            tvFeeMessageError.setText("Limit of 4000 characters exceeded");
            tvFeeMessageError.setVisibility(View.VISIBLE);
            return false;
        } else {
            tvFeeMessageError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(strAmount)) {
            return true;
        }

        if (!TenoUtilities.getInstance().isNumeric(strAmount)) {
            tvFeeAmountError.setText(R.string.str_fees_reminder_invalid_amount_message);
            tvFeeAmountError.setVisibility(View.VISIBLE);

            return false;
        } else {
            tvFeeAmountError.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, including after a successful send.
        dialogResponseListener.onDialogDismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs an analytics event each time the amount field gains focus.
        if (hasFocus && v.getId() == R.id.et_fee_amount) {
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_enter_amount_fee_reminder_payment.getValue(), null);
        }
    }
}
