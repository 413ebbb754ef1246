/*
 * A dialog asks the user whether they want to pay, and sends the answer to the server. On submit
 * it builds a JSON body of the form {"paymentInterested": "Yes" or "No"} and posts it to
 * TenoUrls.PARENT_INTERESTED_IN_PAYMENT through StringRequestManager. The response handler is
 * given this fragment as its callback, so the outcome comes back through onResponse. On success
 * the answer is recorded in ConfigSettings, the dialog closes and a thank-you toast appears. On
 * failure a toast appears and the dialog stays open for another try.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.network.api.ResponseHandlers;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import org.json.JSONObject;

public class InterestedInPaymentDialogFragment extends DialogFragment implements View.OnClickListener, OnResponseCallback {

    private RadioGroup interest;
    private View view = null;
    private Button submit = null;
    /**
     * Set in onAttach and passed to the response handler in submit; it is null when the host
     * context is not an Activity.
     */
    private AppCompatActivity activity = null;

    public static InterestedInPaymentDialogFragment newInstance() {
        return new InterestedInPaymentDialogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_interested_in_payment, container, false);
        getDialog().setTitle("Payment Interest");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // findViews must run before setViews, because setViews attaches the listener to the button
        // that findViews looks up.
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        interest = (RadioGroup) view.findViewById(R.id.interest_radio_group_interested_in_payment_dialog_fragment);
        submit = (Button) view.findViewById(R.id.submit_button_interested_in_payment_dialog_fragment);
    }

    public void setViews() {
        submit.setOnClickListener(this);
    }

    public void submit() {
        try {
            JSONObject params = new JSONObject();
            // Only the yes button counts as "Yes"; any other choice, including nothing checked (id
            // -1), sends "No".
            if(interest.getCheckedRadioButtonId() == R.id.yes_radio_button_interested_in_payment_dialog_fragment) {
                params.put("paymentInterested","Yes");
            } else {
                params.put("paymentInterested","No");
            }
            // Passing this fragment as the callback is what routes the server's boolean outcome to
            // onResponse below.
            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.POST, TenoUrls.PARENT_INTERESTED_IN_PAYMENT, null, new ResponseHandlers().new IsPaymentEnabledResponseHandler(activity,this,true));
            // The body must be set on the underlying Volley request before makeRequest sends it.
            stringRequestManager.volleyStringRequest.setBody(params);
            stringRequestManager.makeRequest("interested-in-payment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.submit_button_interested_in_payment_dialog_fragment:
                submit();
                break;
        }
    }

    @Override
    public void onResponse(boolean responseValue) {
        if(responseValue) {
            ConfigSettings.setBooleanValue("isInterestedInPaymentShown",true);
            // The reply may come after the app was left and its state saved.
            dismissAllowingStateLoss();
            Helper.showToast("Thank you", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            Helper.showToast("Sorry we couldn't register your request." + "Please try again later.", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }
}
