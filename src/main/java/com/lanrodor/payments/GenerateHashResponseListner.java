/*
 * Handles the reply of the payment hash service. On success it copies the transaction id and
 * merchant key into the shared PaymentParams, fills a PayuHashes from the returned hash names and
 * hands it to PayuPayment.launchSdkUI. Error replies and network failures end in a toast, and each
 * override first calls the base handler.
 */
package com.lanrodor.payments;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GenerateHashResponseListner extends AbstractUIResponseHandler {

    private PayuPayment payuPayment;
    private ProgressDialog progressDialog;
    private PaymentParams paymentParams;
    GenerateHashResponseListner(MainActivity activity, PayuPayment payuPayment, PaymentParams params) {
        super(activity);
        this.payuPayment = payuPayment;
        this.paymentParams = params;
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        super.serviceSuccessResponse(responseTag, response);
        PayuHashes payuHashes = new PayuHashes();
        try {
            JSONObject responseJson = new JSONObject(response);

            JSONObject dataJSON = responseJson.getJSONObject("data");
            paymentParams.setTxnId(dataJSON.getString("transactionId"));
            paymentParams.setKey(dataJSON.getString("merchantKey"));
            // The hashes entry is read as a string and parsed again as a JSON object; keys that
            // match no case in the switch are ignored.
            JSONObject hashes = new JSONObject( dataJSON.getString("hashes") );
            Iterator iterator = hashes.keys();
            while ( iterator.hasNext() ) {
                String key = (String) iterator.next();
                switch (key) {
                    case "payment_hash":
                        payuHashes.setPaymentHash(hashes.getString(key));
                        break;
                    case "vas_for_mobile_sdk_hash":
                        payuHashes.setVasForMobileSdkHash(hashes.getString(key));
                        break;
                    case "payment_related_details_for_mobile_sdk_hash":
                        payuHashes.setPaymentRelatedDetailsForMobileSdkHash(hashes.getString(key));
                        break;
                    case "delete_user_card_hash":
                        payuHashes.setDeleteCardHash(hashes.getString(key));
                        break;
                    case "get_user_cards_hash":
                        payuHashes.setStoredCardsHash(hashes.getString(key));
                        break;
                    case "edit_user_card_hash":
                        payuHashes.setEditCardHash(hashes.getString(key));
                        break;
                    case "save_user_card_hash":
                        payuHashes.setSaveCardHash(hashes.getString(key));
                        break;
                    case "check_offer_status_hash":
                        payuHashes.setCheckOfferStatusHash(hashes.getString(key));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReportProvider.logError(e);
        }
        // Runs even when parsing failed partway, so the SDK receives whatever hashes were set
        // before the exception, possibly none.
        payuPayment.launchSdkUI(payuHashes);
    }


    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
        super.serviceErrorResponse(responseTag, params, response);
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject dataJSON = responseJson.getJSONObject("data");
            // A missing data object or errorCode throws and is only logged, so no toast is shown.
            String errorCode = dataJSON.getString("errorCode");
            String message;
            // For codes 101, 404 and 201 the message comes from the top-level object, where a
            // missing key throws; any other code reads data.responseMessage with optString, which
            // yields an empty string when absent.
            if("101".equals(errorCode))
                message = responseJson.getString("responseMessage");
            else if("404".equals(errorCode))
                message = responseJson.getString("responseMessage");
            else if("201".equals(errorCode))
                message = responseJson.getString("responseMessage");
            else
                message = dataJSON.optString("responseMessage");
            // Example: errorCode 500 with no data.responseMessage gives an empty message, so the
            // generic retry text is shown.
            if(!"".equals(message)){
                Helper.showToast(message, Gravity.CENTER, Toast.LENGTH_LONG);
            } else {
                Helper.showToast("Service error. Please retry after sometime.", Gravity.CENTER, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
        // Network failures always show the generic text, since there is no server reply to take a
        // message from.
        Helper.showToast("Service error. Please retry after sometime.", Gravity.CENTER, Toast.LENGTH_LONG);
    }
}
