/*
 * Shows a dialog that asks for an email address and hands it to EmailReceiptInteractor, either to
 * mail fee paid details or to mail a single payment receipt. emailFor picks both the dialog's
 * texts and which interactor overload runs, and params supplies the rest of the request data. The
 * dialog closes only once a valid address has been handed over without error, or when it is
 * cancelled.
 */
package com.lanrodor.payments;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import org.json.JSONObject;

public class EmailReceiptPresenter {

    /**
     * emailFor 0 means fee details and 1 means a payment receipt. Any other value leaves the
     * layout's default texts, and a valid address then only closes the dialog.
     */
    public static void showEmailReceipt(final AppCompatActivity activity, final int emailFor, final JSONObject params){

        try {
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_email_receipt);
            final Button sendMailBtn = dialog.findViewById(R.id.send_mail_button_enable_payments_dialog_fragment);
            final TextView sendEmailTitle = dialog.findViewById(R.id.sendEmailTitleTV);
            final TextView sendEmailSubTitle = dialog.findViewById(R.id.sendEmailSubTitleTV);
            final TextView invalidErrorTV = dialog.findViewById(R.id.textview_invalid_error);
            final EditText enterEmailIdEditText = dialog.findViewById(R.id.edittext_email_id);
            ImageView cancelButton = dialog.findViewById(R.id.cancel_button);
            TextInputLayout emailIdTextInputLay = dialog.findViewById(R.id.emailIdTextInput);

            // Fee Paid detail mail
            if( emailFor == 0) {

                sendMailBtn.setText(activity.getResources().getString(R.string.strBtnTitleEmailReceiptFeeDetails));
                sendEmailTitle.setText(activity.getResources().getString(R.string.strTitleEmailReceiptFeeDetails));
                sendEmailSubTitle.setText(activity.getResources().getString(R.string.strSubTitleEmailReceiptFeeDetails));
                emailIdTextInputLay.setHint(activity.getResources().getString(R.string.strHintEmailTextInputFF));

            }
            // Payment details mail
            else if( emailFor == 1) {
                sendMailBtn.setText(activity.getResources().getString(R.string.strBtnTitleEmailReceipt));
                sendEmailTitle.setText(activity.getResources().getString(R.string.strTitleEmailReceipt));
                sendEmailSubTitle.setText(activity.getResources().getString(R.string.strSubTitleEmailReceipt));
                emailIdTextInputLay.setHint(activity.getResources().getString(R.string.strHintEmailTextInput));

            }


            sendMailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String emailIdStr = enterEmailIdEditText.getText().toString().trim();

                    // An invalid address only reveals the error text, and the dialog stays open so
                    // the user can correct it. Nothing hides that text again.
                    if(TenoValidations.isValidEmail(emailIdStr)) {

                        try {
                            // The email is written into the caller's params object, which is the
                            // same JSONObject the fee details request sends as its body.
                            params.put("email", emailIdStr);
                            if (emailFor == 0) {

                                EmailReceiptInteractor.sendEmailReceipt( activity, emailFor, params);
                                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_export_fee_details_payment.getValue(),null);

                            }
                            else if (emailFor == 1) {
                                // get throws if transactionId is absent, and the cast fails on a
                                // value that is not a string. Either error is caught and logged,
                                // and the dialog stays open. enrollmentId uses opt, so it may be
                                // null.
                                String txnId = (String) params.get("transactionId");
                                String enrollmentId = (String) params.opt("enrollmentId");
                                EmailReceiptInteractor.sendEmailReceipt( activity, txnId,enrollmentId,emailIdStr);
                                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_receipt_payment.getValue(),null);

                            }
                            // The dialog closes once the interactor call returns; the server's
                            // answer is reported by the interactor's own handlers.
                            dialog.dismiss();
                            Helper.hideKeyboardWindow(view);
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }

                    }
                    else{
                        invalidErrorTV.setVisibility(View.VISIBLE);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Helper.hideKeyboardWindow(view);
                }
            });


            // Any failure while building the dialog, such as a missing view, is logged and no
            // dialog is shown.
            dialog.show();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }


    }


}
