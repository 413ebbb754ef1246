// Stand-in for the PayU India SDK's payment screen (com.payu.payuui, not served here). No payment is made: the
// screen closes at once and answers "failure" (not paid), unless a test's own call set nextStatus first or the
// merchant's record says the payment is paid (only a test's own call sets that).
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opened for a result with the payment request's fields as extras ("txnid", "totalAmount" or
 * "amount", "udf1" or the fee fields it is built from). It returns, as the SDK does, the extra
 * "payu_response" (JSON: status, txnid, addedon, amount, udf1) and "result": the merchant's answer,
 * which the gateway gets by posting the transaction id to the merchant's "surl" (given as an extra);
 * none when there is no surl or the merchant does not know the transaction. A payment the merchant
 * reports as "success" is answered as paid.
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
        String merchantAnswer = askMerchant(request.getStringExtra("surl"), request.getStringExtra("txnid"));
        try {
            if (merchantAnswer != null && "success".equals(new JSONObject(merchantAnswer).optString("statusCode"))) {
                status = "success";
            }
        } catch (JSONException e) {
            merchantAnswer = null;
        }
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
        result.putExtra("result", merchantAnswer);
        setResult("success".equals(status) ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    /** POSTs txnid to the merchant's status page (off the main thread); its body, or null. */
    private static String askMerchant(String surl, String txnId) {
        if (surl == null || !surl.startsWith("http") || txnId == null) return null;
        String[] body = new String[1];
        Thread call = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(surl).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("txnid=" + URLEncoder.encode(txnId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                if (c.getResponseCode() == 200) {
                    try (InputStream in = c.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                        body[0] = bytes.toString("UTF-8");
                    }
                }
                c.disconnect();
            } catch (IOException e) {
                body[0] = null;
            }
        });
        call.start();
        try {
            call.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return body[0];
    }
}
