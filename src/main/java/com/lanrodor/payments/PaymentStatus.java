/*
 * Shows the outcome of a PayU payment described by the "payu_response" JSON in the fragment
 * arguments, optionally combined with a merchant result passed as "result". onCreateView parses
 * both and derives a Status, which is SUCCESS only when both sides report success. It then shows
 * the matching banner and fills school, transaction id, date, time, amount and charge from the
 * PayU response and its udf1 field. While the status is in process, it queries the payments
 * endpoint by transaction id and, on a reply, recomputes the status and redraws. Shared fields
 * carry state between steps, so calculateStatus, populateUi and getTransactionStatus must run in
 * that order.
 */
package com.lanrodor.payments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.callbacks.SetActionbar;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStatus extends Fragment implements View.OnClickListener,SetActionbar {

    TextView paymentSuccessful,paymentFailure, paymentInProcess,amount, convinienceCharge, schoolName, time, date, txnId;
    Button send_email_receipt, paymentHistory, goToMyGrps;
    String payuStatus;
    JSONObject payuResponse;
    String enrollmentIdStr;
    MainActivity activity;
    JSONObject merchantResponse;
    JSONObject merchantData;
    private Bundle bundle;
    private JSONObject udf1;
    private String convinienceChargeStr;
    private String amountStr;
    String txnIdStr;
    private String addedOn;
    /**
     * "success" and "error" are the only values calculateStatus reacts to. This is set from the
     * result's statusCode or from a later status query; null means no merchant answer yet.
     */
    String merchantStatus;
    /**
     * Stays null until calculateStatus runs. getTransactionStatus, populateUi and both event
     * loggers read it.
     */
    Status status;
    /**
     * Fetched once when the fragment is constructed; only the school name is read from it here.
     */
    UserManager um = UserManager.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_status ,container, false);
        try{

            bundle =  getArguments();

            activity=(MainActivity)getActivity();
            setActionBarTitle(activity);
            setActionBarHome(activity);
            ((MainActivity) getActivity()).getSupportActionBar().hide();

            // payu_response must be present and hold "status". Otherwise the exception skips all
            // setup below, although the event is still logged after the catch.
            payuResponse = new JSONObject(bundle.getString("payu_response"));
            payuStatus = payuResponse.getString("status");
            // A "result" key present with a null value counts as no merchant result.
            if (bundle.containsKey("result") && bundle.getString("result") != null) {
                getMerchantData(bundle);

            } else {
                getTransactionStatus();
                HashMap<String,String> hm=new HashMap<>();
                hm.put("payu_response",payuResponse.toString());
                hm.put("merchantResponse",String.valueOf(merchantResponse));
                // No merchant result came with the arguments, so merchantResponse is still null
                // and is reported as the text "null".
                ErrorReportProvider.logError(new Exception("Merchant Data is Null"), hm);
            }

            paymentSuccessful = view.findViewById(R.id.paymentSuccessful);
            paymentFailure = view.findViewById(R.id.paymentFailure);
            paymentInProcess = view.findViewById(R.id.paymentInProgress);
            amount = view.findViewById(R.id.amount);
            convinienceCharge = view.findViewById(R.id.convinienceCharge);
            schoolName = view.findViewById(R.id.schoolName);
            time = view.findViewById(R.id.time);
            date= view.findViewById(R.id.date);
            txnId = view.findViewById(R.id.txnId);


            send_email_receipt = view.findViewById(R.id.send_email_receipt);
            send_email_receipt.setOnClickListener(this);

            paymentHistory = view.findViewById(R.id.paymentHistory);
            paymentHistory.setOnClickListener(this);

            goToMyGrps = view.findViewById(R.id.goToMyGrps);
            goToMyGrps.setOnClickListener(this);
            calculateStatus();
            populateUi();
            // Must follow calculateStatus and populateUi: it sends a request only when status is
            // IN_PROCESS, and it builds the URL from txnIdStr, which populateUi sets.
            getTransactionStatus();

        }catch(Exception e){
            HashMap<String,String> hm=new HashMap<>();
            hm.put("payu_response",String.valueOf(payuResponse));
            hm.put("merchantResponse",String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e,hm);
        }
        // This call is outside the try, so an event is logged even when setup failed. Fields not
        // yet set go out as null.
        logPaymentMadeEvent();
        return view;
    }

    private void calculateStatus() {
        // Checked in order. PayU "success" with merchant "success" gives SUCCESS. Otherwise PayU
        // "failure" or merchant "error" gives ERROR, so PayU "success" with merchant "error" is
        // ERROR. Anything else, such as PayU "success" with no merchant status yet, is IN_PROCESS.
        if (payuStatus.equals("success") && (merchantStatus != null && merchantStatus.equals("success"))) {
           status = Status.SUCCESS;
        } else if ((payuStatus.equals("failure") || (merchantStatus != null && merchantStatus.equals("error")))) {
            status = Status.ERROR;
        } else {
            status = Status.IN_PROCESS;
        }
    }

    private void getMerchantData(Bundle bundle) {
        try {
            // "result" is a JSON string whose "statusCode" becomes merchantStatus and whose "data"
            // is itself a JSON string, parsed a second time. A failure partway leaves the later
            // fields null.
            merchantResponse = new JSONObject(bundle.getString("result"));
            merchantStatus = merchantResponse == null ? null : merchantResponse.getString("statusCode");
            merchantData = new JSONObject(merchantResponse.getString("data"));
        } catch (Exception e) {
            HashMap<String,String> hm=new HashMap<>();
            hm.put("payu_response",payuResponse.toString());
            hm.put("merchantResponse",String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e,hm);
        }
    }

    private void populateUi() {
        // Only ever makes banners visible and hides the receipt button. It never hides a banner
        // shown earlier, which is why the status refresh resets visibility before calling it
        // again.
        if (status == Status.SUCCESS) {
            paymentSuccessful.setVisibility(View.VISIBLE);
        } else if (status == Status.ERROR) {
            paymentFailure.setVisibility(View.VISIBLE);
            send_email_receipt.setVisibility(View.GONE);
        } else {
            paymentInProcess.setVisibility(View.VISIBLE);
            send_email_receipt.setVisibility(View.GONE);
        }
        populateUiUsingPayUResponse();
    }

    private void populateUiUsingPayUResponse() {
        try {
            schoolName.setText(um.getSchoolName());
            txnIdStr = payuResponse.getString("txnid");
            txnId.setText(txnIdStr);
            addedOn = payuResponse.getString("addedon");
            // addedon is split at spaces: the first part goes to the date view and the second to
            // the time view. A value without a space throws here; the catch logs it, and the
            // amount and charge are left unset.
            String[] splits = addedOn.split(" ");
            time.setText(splits[1]);
            date.setText(splits[0]);
            setBaseAmountAndConvinienceCharge();
        } catch (Exception e) {
            HashMap<String,String> hm=new HashMap<>();
            hm.put("payu_response",payuResponse.toString());
            hm.put("merchantResponse",String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e,hm);
        }
    }

    private void setBaseAmountAndConvinienceCharge() {
        try {
            // udf1 holds a JSON object string whose quotes may arrive as the entity &quot;, which
            // is stripped before parsing. Each key is optional, and an absent one leaves its field
            // null; that null then flows into the receipt popup and the analytics events.
            String udf1Str = payuResponse.getString("udf1").replace("&quot;", "");
            udf1 = new JSONObject(udf1Str);
            if (udf1.has("convinienceCharge")) {
                convinienceChargeStr = udf1.getString("convinienceCharge");
                convinienceCharge.setText("₹"+ convinienceChargeStr);
            }
            if (udf1.has("amount")) {
                amountStr = udf1.getString("amount");
                amount.setText("₹"+ amountStr);
            }

            if(udf1.has("enrollmentId")){
               enrollmentIdStr = udf1.getString("enrollmentId");
            }
        } catch (JSONException e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    /**
     * Each per-field setter catches its own errors, so a missing key in merchantData blanks only
     * that field while the rest still fill.
     */
    private void populateUiUsingMerchatResponse() {
        try {
            setSchoolName();
            setBaseAmount();
            setTransactionId();
            setConvinienceCharge();
            String[] splits = payuResponse.getString("addedon").split(" ");
            time.setText(splits[1]);
            date.setText(splits[0]);
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void setSchoolName() {
        schoolName.setText(um.getSchoolName());
    }

    private void setConvinienceCharge() {
        try {
            // The charge is derived as totalAmount minus amount and shown as a raw double, with no
            // ₹ prefix or rounding. For example, amount 1000 and totalAmount 1020.5 display
            // "20.5".
            double amount = merchantData.getDouble("amount");
            double totalAmount = merchantData.getDouble("totalAmount");
            double convinienceCharge = totalAmount - amount;
            this.convinienceCharge.setText(String.valueOf(convinienceCharge));
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void setTotalAmount() {
        try {
            amount.setText(merchantData.getString("totalAmount"));
            txnId.setText(merchantData.getString("transactionId"));
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void setTransactionId() {
        try {
            txnId.setText(merchantData.getString("transactionId"));
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void setBaseAmount() {
        try {
            amount.setText(merchantData.getString("amount"));
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // txnIdStr comes from the PayU response and enrollmentIdStr from udf1; either is null
            // if its key was missing.
            case  R.id.send_email_receipt : Helper.showEmailReceiptPopup(activity, txnIdStr, enrollmentIdStr);
                                            break;

            case  R.id.goToMyGrps :
                                           activity.onBackPressed();
                                            break;

            case  R.id.paymentHistory :
                                            Helper.showFragment(activity, this, FragmentEnum.PAYMENT_HISTORY, true);
                                            break;
        }
    }

    @Override
    public void setActionBarTitle(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;activity.setActionBarAndSubtitle("Payment status", null); }

    @Override
    public void setActionBarHome(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
        activity.setDrawerVisibility(false);
        activity.setActionBarHomeIcon(false,false);
    }

    private void getFinalStatus() {
        if (payuStatus.equals("success")) {
        }
    }


    /**
     * logFirebaseEvent runs first, then logCleverTapEvent. Each catches its own failure, so one
     * failing does not stop the other. A null status makes status.toString() throw, which ends in
     * that method's catch.
     */
    private void logPaymentMadeEvent() {
        logFirebaseEvent();
        logCleverTapEvent();
    }

    private void logCleverTapEvent() {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("amount", amountStr);
            properties.put("convinienceCharge", convinienceChargeStr);
            properties.put("transactionId", txnIdStr);
            properties.put("status", status.toString());
            properties.put("timestamp", addedOn);
            Helper.tagCleverTapEvent("PAYMENT_MADE", properties);
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void logFirebaseEvent() {
        try {
            // A fresh local Bundle, separate from the arguments field it shadows.
            Bundle bundle =new Bundle();
            bundle.putString("amount", amountStr);
            bundle.putString("convinienceCharge", convinienceChargeStr);
            bundle.putString("transactionId", txnIdStr);
            bundle.putString("status", status.toString());
            bundle.putString("timestamp", addedOn);
            Helper.LogFirebaseEvent("PAYMENT_MADE", bundle);
        } catch (Exception e) {
            HashMap<String, String> hm = new HashMap<>();
            hm.put("payu_response", payuResponse.toString());
            hm.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, hm);
        }
    }

    private void getTransactionStatus() {
        try {
            // Only an in-process payment is queried. Success and error are treated as final, so no
            // request is made for them.
            if (status == Status.IN_PROCESS) {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("type","txnId");
                // Sends a GET to TenoUrls.PAYMENTS with the transaction id appended, passing a map
                // holding type=txnId.
                new StringRequestManager(Request.Method.GET, TenoUrls.PAYMENTS + txnIdStr, hm, new AbstractUIResponseHandler((androidx.appcompat.app.AppCompatActivity) getActivity()) {
                    @Override
                    public void serviceSuccessResponse(String tag, String response) {
                        super.serviceSuccessResponse(tag, response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            // The answer's statusCode is the query's own; the payment's is the
                            // transaction's "status" in its data.
                            merchantResponse = responseObj;
                            merchantData = responseObj.getJSONObject("data");
                            // Maps the transaction's status by enum constant name. A match with
                            // SUCCESS's name gives "success" and FAIL's gives "error". Any other
                            // value, including a missing one (which optString returns as an empty
                            // string), keeps the previous merchantStatus.
                            String txStatus = merchantData.optString("status");
                            merchantStatus = ServerEnums.PaymentStatus.SUCCESS.name().equals(txStatus) ? "success"
                                    : ServerEnums.PaymentStatus.FAIL.name().equals(txStatus) ? "error" : merchantStatus;
                            calculateStatus();
                            // Resets the in-process banner and the receipt button first, since
                            // populateUi cannot hide a banner it showed earlier or reshow the
                            // hidden receipt button on success.
                            paymentInProcess.setVisibility(status == Status.IN_PROCESS ? View.VISIBLE : View.GONE);
                            send_email_receipt.setVisibility(status == Status.SUCCESS ? View.VISIBLE : View.GONE);
                            // Redraws the banner and re-reads the PayU fields. The analytics event
                            // is not logged again, so it keeps the status known at view creation.
                            populateUi();
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }
                    }

                    @Override
                    public void serviceErrorResponse(String tag, Map<String, String> postParams, String response) {
                        // Error replies go only to the base handler. The status stays IN_PROCESS,
                        // and nothing here retries the query.
                        super.serviceErrorResponse(tag, postParams, response);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag, VolleyError error) {
                        super.networkErrorResponse(responseTag, error);
                    }
                }).makeRequest("get-transaction-status");
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }



    /**
     * toString returns the lowercase label, so IN_PROCESS appears as "inProgress" in logged
     * events. name() still returns the constant's identifier, because the field named name does
     * not replace that method.
     */
    public  enum  Status {
        SUCCESS("success",0),
        ERROR("error",1),
        IN_PROCESS("inProgress",2);

        int value;
        String name;
        Status(String name, int value) {
           this.value = value;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
