// Stand-in for the PayU India SDK's payment screen (com.payu.payuui, not served here). No payment is made: the
// screen closes at once and answers "failure" (not paid), unless a test's own call set nextStatus first.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opened for a result with the payment request's fields as extras ("txnid", "totalAmount" or
 * "amount", "udf1" or the fee fields it is built from). It returns, as the SDK does, the extra
 * "payu_response" (JSON: status, txnid, addedon, amount, udf1) and "result" (the merchant's answer:
 * none here).
 */
public class PayUBaseActivity extends Activity {

    /** Status of the next answer; only a test sets it to "success". Reset after each answer. */
    public static String nextStatus = "failure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String status = nextStatus;
        nextStatus = "failure";
        JSONObject response = new JSONObject();
        try {
            response.put("status", status);
            response.put("txnid", request.getStringExtra("txnid"));
            response.put("addedon", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            String amount = request.getStringExtra("totalAmount");
            response.put("amount", amount != null ? amount : request.getStringExtra("amount"));
            String udf1 = request.getStringExtra("udf1");
            if (udf1 == null) {
                JSONObject fee = new JSONObject();
                fee.put("convinienceCharge", String.valueOf(request.getDoubleExtra("convinienceCharge", 0)));
                fee.put("amount", request.getStringExtra("amount"));
                fee.put("enrollmentId", request.getStringExtra("enrollmentId"));
                udf1 = fee.toString();
            }
            response.put("udf1", udf1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent result = new Intent();
        result.putExtra("payu_response", response.toString());
        result.putExtra("result", (String) null);
        setResult("success".equals(status) ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
