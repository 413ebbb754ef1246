/*
 * Handles the server reply to a hash-generation request for a PayU payment. On success it copies
 * the transaction id and merchant key into the PaymentParams shared with the caller, fills a
 * PayuHashes from the "hashes" object, and calls payuPayment.launchSdkUI. On service or network
 * errors it shows a toast and does not launch the SDK.
 */
package com.lanrodor.payments;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.util.Helper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GenerateHashResponseListener extends AbstractUIResponseHandler {
    private final PayuPayment payuPayment;
    private final PaymentParams paymentParams;
    /**
     * This field is never assigned in this class.
     */
    private ProgressDialog progressDialog;

    GenerateHashResponseListener(AppCompatActivity activity, PayuPayment payuPayment, PaymentParams mPaymentParams) {
        super(activity);
        this.payuPayment= payuPayment;
        paymentParams=mPaymentParams;
    }

    /**
     * Unknown keys in "hashes" are ignored, and hashes absent from the reply stay unset in
     * PayuHashes.
     */
    @Override
    public void serviceSuccessResponse(String responseTag, String stringResponse) {
        super.serviceSuccessResponse(responseTag, stringResponse);
        PayuHashes payuHashes=new PayuHashes();
        try {
            JSONObject response = new JSONObject(stringResponse);
            JSONObject jsonObject=response.getJSONObject("data");
            paymentParams.setTxnId(jsonObject.getString("transactionId"));
            paymentParams.setKey(jsonObject.getString("merchantKey"));
            // The "hashes" value is read as a string and parsed again into its own object before
            // its keys are walked.
            JSONObject hashObject=new JSONObject(jsonObject.getString("hashes"));
            Iterator<String> paymentParamIterator = hashObject.keys();
            while (paymentParamIterator.hasNext()) {
                String key = paymentParamIterator.next();
                switch (key) {
                    case "payment_hash":
                        payuHashes.setPaymentHash(hashObject.getString(key));
                        break;
                    case "vas_for_mobile_sdk_hash":
                        payuHashes.setVasForMobileSdkHash(hashObject.getString(key));
                        break;
                    case "payment_related_details_for_mobile_sdk_hash":
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(hashObject.getString(key));
                        break;
                    case "delete_user_card_hash":
                        payuHashes.setDeleteCardHash(hashObject.getString(key));
                        break;
                    case "get_user_cards_hash":
                        payuHashes.setStoredCardsHash(hashObject.getString(key));
                        break;
                    case "edit_user_card_hash":
                        payuHashes.setEditCardHash(hashObject.getString(key));
                        break;
                    case "save_user_card_hash":
                        payuHashes.setSaveCardHash(hashObject.getString(key));
                        break;
                    case "check_offer_status_hash":
                        payuHashes.setCheckOfferStatusHash(hashObject.getString(key));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReportProvider.logError(e);
        }
        // Called even when parsing threw. It then receives whatever transaction data and hashes
        // were set before the failure.
        payuPayment.launchSdkUI(payuHashes);
    }


    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse) {
        super.serviceErrorResponse(responseTag, params, errorResponse);
        String errorMessage;
        try {
            JSONObject response = new JSONObject(errorResponse);
            JSONObject data = response.getJSONObject("data");
            String errorCode = data.getString("errorCode");
            // For error codes 101, 404 and 201, the message is read from the top level, and a
            // missing one throws into the catch so no toast appears. Other codes take
            // data.responseMessage, which is empty if absent and then falls back to the generic
            // retry text.
            if ("101".equals(errorCode)) {
                errorMessage = response.getString("responseMessage");
            }
            else if ("404".equals(errorCode)) {
                errorMessage = response.getString("responseMessage");
            }
            else if ("201".equals(errorCode)) {
                errorMessage = response.getString("responseMessage");
            }
            else {
                errorMessage = data.optString("responseMessage");
            }
            if (!errorMessage.isEmpty()) {
                Helper.showToast(errorMessage, Gravity.CENTER, Toast.LENGTH_LONG);
            }
            else {
                Helper.showToast("Service error. Please retry after sometime.", Gravity.CENTER, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // A reply without "data" or "errorCode" also lands here and shows no toast.
            ErrorReportProvider.logError(e);
        }
    }


    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
        // Every network failure shows the same generic retry text, whatever the VolleyError holds.
        Helper.showToast("Service error. Please retry after sometime.", Gravity.CENTER, Toast.LENGTH_LONG);
    }
}
