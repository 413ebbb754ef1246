/*
 * Shows a fee payment summary and, when the user asks to pay, fetches convenience charges before
 * moving on to the payment-mode screen. onCreateView reads enrollment id, student name, fee type
 * and amount from the fragment arguments and fills the text views. It also keeps the arguments
 * bundle and the raw amount in fields. Tapping pay sends a Volley GET with the amount, and a
 * successful reply's data object is added to that same bundle, which is then handed to the next
 * fragment. The view must be created before any click, since both click paths use fields set
 * there.
 */
package com.lanrodor.payments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.callbacks.SetActionbar;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be MainActivity: onCreateView and both action bar methods cast to it, and any
 * other host throws ClassCastException.
 */
public class PaymentSummary extends Fragment implements View.OnClickListener,SetActionbar {
    TextView enrollmentId, studentName, feeType, amount, termsAndCond;
    Button payBtn;
    private MainActivity activity;
    /**
     * Raw amount string from the arguments, kept unformatted because it is sent as the request's
     * amount parameter while the screen shows the symbol-prefixed form.
     */
    private String amnt;
    private Bundle bundle;
    private UserManager um = UserManager.getInstance();

    public PaymentSummary() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_summary, container, false);
        activity = ((MainActivity) getActivity());
        setActionBarTitle(activity);
        setActionBarHome(activity);
        enrollmentId = (TextView) view.findViewById(R.id.enrollmentId);
        studentName = (TextView) view.findViewById(R.id.studentName);
        feeType = (TextView) view.findViewById(R.id.feeTypeTxt);
        amount = (TextView) view.findViewById(R.id.amount);
        payBtn = (Button) view.findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
        termsAndCond = (TextView) view.findViewById(R.id.termsAndCond);
        termsAndCond.setOnClickListener(this);
        // getArguments returns null when no arguments were set, so the fragment must be created
        // with a bundle; a missing key only yields null text in its view.
        bundle = getArguments();
        String enrollmentIdStr = bundle.getString("enrollmentId");
        String studentNameStr = bundle.getString("studentName");
        String feeTypeStr = bundle.getString("feeType");
        amnt = bundle.getString("amount");
        SpannableString amountStr = formatAmountString(amnt);
        enrollmentId.setText(enrollmentIdStr);
        studentName.setText(studentNameStr);
        feeType.setText(feeTypeStr);
        amount.setText(amountStr);
        return view;
    }

    /**
     * Prefixes the amount with a fixed symbol and does no parsing: "500" becomes the symbol
     * followed by 500, and a null amount gives the symbol followed by the text null.
     */
    private SpannableString formatAmountString(String amount) {
        return new SpannableString("\u20b9" + amount);
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in onCreateView reach this method; any other id falls
        // through with no action.
        switch (view.getId()) {
            case R.id.payBtn:
                getConvinienceCharges();
                break;
            case R.id.termsAndCond:
                String url = "https://schoolapp.example/termsOfUse";
                Uri uri = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // createChooser asks the user to pick a browser app each time instead of opening a
                // default one.
                startActivity(Intent.createChooser(browserIntent, "Open"));
                break;

        }
    }

    @Override
    public void setActionBarTitle(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
        activity.setActionBarAndSubtitle("Summary", null);
    }

    @Override
    public void setActionBarHome(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
        activity.setDrawerVisibility(false);
        activity.setActionBarHomeIcon(true, false);
    }

    private void getConvinienceCharges() {

        try {
            // Query parameters: activity is fixed to FEES and amount is the raw argument string,
            // so the display symbol never reaches the server.
            HashMap<String, String> hm = new HashMap<>();
            hm.put("activity", "FEES");
            hm.put("amount", amnt);
            // The school id from UserManager is appended straight after the URL constant, with no
            // separator added here.
            StringRequestManager manager = new StringRequestManager(Request.Method.GET, TenoUrls.GET_CONVINIENCE_CHARGE + um.getSchoolId(), hm, new AbstractUIResponseHandler((androidx.appcompat.app.AppCompatActivity) getActivity()) {
                @Override
                public void serviceSuccessResponse(String tag, String response) {
                    try {
                        // The superclass handler runs first. Navigation happens only if the body
                        // parses and holds a data object; otherwise the JSONException is logged
                        // and the user stays on this screen.
                        super.serviceSuccessResponse(tag, response);
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        // Adding data to the existing bundle means the next fragment gets the
                        // original four entries plus the charge details as a JSON string.
                        bundle.putString("data", data.toString());
                        Helper.showFragment(activity, PaymentSummary.this, FragmentEnum.MODE_OF_PAYMENT, true, bundle);
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String tag, Map<String, String> param, String response) {
                    super.serviceErrorResponse(tag, param, response);
                    try {
                        // Reads data.errorCode from the error body. Codes 101 and 404 both show
                        // the same long, centered toast, any other code shows nothing here, and an
                        // unparsable body is only logged.
                        String errorCode = new JSONObject(response).getJSONObject("data").getString("errorCode");
                        if ("101".equals(errorCode)) {
                            Helper.showToast("Something went wrong" ,Toast.LENGTH_LONG ,Gravity. CENTER);
                        } else if ("404".equals(errorCode)) {
                            Helper.showToast("Something went wrong" ,Toast.LENGTH_LONG ,Gravity. CENTER);
                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    // Network failures get only the superclass handling.
                    super.networkErrorResponse(responseTag, error);
                }
            });
            // Nothing is sent until makeRequest runs; the string is this request's tag.
            manager.makeRequest("get-convinience-charge");
        } catch (Exception e) {
            // Any exception while building or starting the request is only logged, so the tap can
            // end with no visible feedback.
            ErrorReportProvider.logError(e);
        }

    }

}
