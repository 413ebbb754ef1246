/*
 * Shows a fee payment summary built from the fragment's arguments and, when Pay is tapped, asks
 * the server for convenience charges before moving on. onCreateView inflates the layout and binds
 * the views, then setViews copies the argument bundle into the text views and keeps the raw amount
 * in amnt. onClick either sends a GET for the school's charges with the activity type and that
 * amount, or opens the terms page through an app chooser. On success the response's data object is
 * added to the same argument bundle, which is then handed to the mode-of-payment screen.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSummaryFragment extends Fragment implements View.OnClickListener{

    TextView studentName, feeType, amount, rollNo, termsAndCond, className, enrollmentId, schoolNameText;
    Button payBtn;
    RelativeLayout enrolmentIdRl, rollNoRl;
    private AppCompatActivity activity;
    private final UserManager um = UserManager.getInstance();
    private Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host so onCreateView and the request handler can use it; a context that is not
        // an Activity leaves it null.
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_payment_summary, parent, false);
        // setActionBarTitle casts the host to BaseActivity, so this fragment must be attached to
        // one.
        setActionBarTitle(activity);
        setActionBarHome(activity);
        // findViews must run before setViews, because setViews writes into the fields that
        // findViews fills.
        findViews(view);
        setViews();
        return view;
    }

    private void findViews(View view){
        enrollmentId = view.findViewById(R.id.enrollmentId);
        studentName = view.findViewById(R.id.studentName);
        feeType = view.findViewById(R.id.feeTypeTxt);
        amount = view.findViewById(R.id.amount);
        rollNo = view.findViewById(R.id.rollNo);
        payBtn = view.findViewById(R.id.pay_now_button_payment_summary_fragment);
        enrolmentIdRl = view.findViewById(R.id.enrollmentNoRelativeLayout);
        rollNoRl = view.findViewById(R.id.rollNoRelativeLayout);
        termsAndCond = view.findViewById(R.id.termsAndCond);
        className = view.findViewById(R.id.className);
        schoolNameText = view.findViewById(R.id.schoolNameText);
    }

    private void setViews(){
        payBtn.setOnClickListener(this);
        termsAndCond.setOnClickListener(this);
        // The bundle is kept in a field because the success handler adds "data" to it and forwards
        // it, so the next screen receives the original keys plus the charges.
        bundle = getArguments();

        String studentNameText = bundle.getString("studentName");
        String classNameText = bundle.getString("groupName");
        String feeTypeText = bundle.getString("feeType");
        // Kept without the currency symbol because getConvinienceCharges sends this exact string
        // as the amount parameter.
        amnt = bundle.getString("amount");
        SpannableString amountText = formatAmountString(amnt);

        studentName.setText(studentNameText);
        feeType.setText(feeTypeText);
        amount.setText(amountText);
        className.setText(classNameText);
        // Each optional row starts hidden and is shown only when its key exists; a key stored with
        // a null value still shows the row, with empty text.
        enrolmentIdRl.setVisibility(View.GONE);
        if(bundle.containsKey("enrollmentId")){
            enrolmentIdRl.setVisibility(View.VISIBLE);
            String enrollmentIdText = bundle.getString("enrollmentId");
            enrollmentId.setText(enrollmentIdText);
        }

        rollNoRl.setVisibility(View.GONE);
        if(bundle.containsKey("rollNumber")){
            rollNoRl.setVisibility(View.VISIBLE);
            String rollNoText = bundle.getString("rollNumber");
            rollNo.setText(rollNoText);
        }
        schoolNameText.setText(um.getSchoolName());
    }

    private SpannableString formatAmountString(String amount) {

        // Only prefixes the rupee sign, so "1500" becomes "₹1500"; no grouping or decimals are
        // added.
        return new SpannableString("₹" + amount);
    }

    /**
     * Set in setViews and read in getConvinienceCharges; it is null when the arguments have no
     * "amount" key.
     */
    private String amnt;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_now_button_payment_summary_fragment: {
                getConvinienceCharges();
                break;
            }
            case R.id.termsAndCond: {
                // Wrapped in a chooser so the user picks the app that opens the page.
                Uri address = Uri.parse("https://schoolapp.example/termsOfUse");
                Intent openlinkIntent = new Intent(Intent.ACTION_VIEW, address);
                openlinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(Intent.createChooser(openlinkIntent, "Open"));
                break;
            }
        }
    }

    public void setActionBarTitle(AppCompatActivity activity) {
        ((BaseActivity) activity).setActionBarAndSubtitle("Summary", null);
    }

    public void setActionBarHome(AppCompatActivity activity) { }

    private void getConvinienceCharges() {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("activity", "FEES");
            parameters.put("amount", amnt);
            // The school id is appended straight onto the base URL; the activity type and amount
            // travel in the parameter map.
            String getConvinienceChargeUrl = TenoUrls.GET_CONVINIENCE_CHARGE + um.getSchoolId();
            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.GET, getConvinienceChargeUrl, parameters, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String responseString) {
                    try {
                        // The base handler's success handling runs before the body is parsed.
                        super.serviceSuccessResponse(responseTag, responseString);
                        JSONObject object = new JSONObject(responseString);
                        JSONObject dataObject = object.getJSONObject("data");
                        // A body such as {"data":{...}} stores the inner object as a JSON string
                        // under "data"; a body without "data" throws, is logged, and no navigation
                        // happens.
                        PaymentSummaryFragment.this.bundle.putString("data", dataObject.toString());
                        Helper.showFragment(PaymentSummaryFragment.this.activity, PaymentSummaryFragment.this, FragmentEnum.MODE_OF_PAYMENT, true, PaymentSummaryFragment.this.bundle);
                    } catch (JSONException exp) {
                        ErrorReportProvider.logError(exp);
                    }

                }

                @Override
                public void serviceErrorResponse(String errorResponseTag, Map<String, String> failureParams, String responseString) {
                    super.serviceErrorResponse(errorResponseTag, failureParams, responseString);
                    try {
                        // The error body is expected to hold data.errorCode; only "101" and "404"
                        // show a toast here, and any other code shows nothing extra.
                        JSONObject responseObject = new JSONObject(responseString).getJSONObject("data");
                        String errorCode = responseObject.getString("errorCode");
                        if ("101".equals(errorCode)) {
                            Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER);
                        } else if ("404".equals(errorCode)) {
                            Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } catch (JSONException exp) {
                        // An unparsable error body is only logged, leaving the user on this
                        // screen.
                        ErrorReportProvider.logError(exp);
                    }
                }

                @Override
                public void networkErrorResponse(String errorResponseTag, VolleyError volleyError) {
                    // Only delegates, so network failures get just the base handler's behaviour.
                    super.networkErrorResponse(errorResponseTag, volleyError);
                }
            });
            stringRequestManager.makeRequest("get-convinience-charge");
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and the screen stays
            // unchanged.
            ErrorReportProvider.logError(e);
        }
    }
}
