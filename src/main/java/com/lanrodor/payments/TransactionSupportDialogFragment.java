/*
 * Shows a support-request dialog for one payment transaction. onCreateView reads the arguments
 * (paymentFor, status, transactionId, isGSTEnabled) and then calls findViews, setAdapters and
 * setViews in that order, because each step uses views or fields set by the one before. The user
 * picks a reason from a spinner, which copies its text into a read-only field, and types a query.
 * On submit, fee payments send a "payment-support-mail" command through ServiceRequestManager and
 * UIResponseHandler. Other payment types post through TxSupportDialogViewModel and observe a
 * LiveData result. Both paths close the dialog once a response arrives.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.network.DataResult;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for clicks, query text changes, spinner selection
 * and query focus changes.
 */
public class TransactionSupportDialogFragment extends DialogFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    private ImageView cancel;
    private Spinner reasons;
    private TextView reasonError;
    private TextInputEditText reasonEdit;
    private TextInputEditText query;
    private TextView queryError, count;
    private Button submit;
    private View v = null;
    /**
     * Compared with PaymentStatus.SUCCESS.name() to choose which list of reasons the spinner
     * offers.
     */
    private String transactionStatus = null;
    private AppCompatActivity activity = null;
    private String transactionId;
    private ServerEnums.PaymentFor paymentFor;
    private TxSupportDialogViewModel txSupportDialogViewModel;
    private TextView hintLine;
    /**
     * Boolean.valueOf gives false for a missing argument or any value other than "true" (case
     * ignored), so this is never null when setViews unboxes it.
     */
    private Boolean isGSTEnabled;

    public TransactionSupportDialogFragment() {
    }

    /**
     * The bundle must carry the keys read in onCreateView, plus "enrollmentId" when a fee support
     * mail is submitted.
     */
    public static TransactionSupportDialogFragment newInstance(Bundle bundle) {
        TransactionSupportDialogFragment fragment = new TransactionSupportDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity reference is used later for adapters, resources, the loader and the
        // snackbar.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_fragment_transaction_support, container, false);
        // The ViewModel is scoped to this fragment.
        txSupportDialogViewModel = ViewModelProviders.of(this).get(TxSupportDialogViewModel.class);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentFor = (ServerEnums.PaymentFor) getArguments().getSerializable("paymentFor");
        transactionStatus = getArguments().getString("status");
        transactionId = getArguments().getString("transactionId");
        isGSTEnabled = Boolean.valueOf(getArguments().getString("isGSTEnabled"));
        getDialog().setTitle("Support");
        // The order matters: setAdapters and setViews use the views that findViews looks up.
        findViews();
        setAdapters();
        setViews();
        return v;
    }


    public void findViews() {
        cancel = v.findViewById(R.id.cancel_image_transaction_support_dialog_fragment);
        reasons = v.findViewById(R.id.reasons_spinner_transaction_support_dialog_fragment);
        reasonError = v.findViewById(R.id.reson_error_text_transaction_support_dialog_fragment);
        reasonEdit = v.findViewById(R.id.reason_edit_transaction_support_dialog_fragment);
        // TYPE_NULL keeps the keyboard from opening on this field; its text comes only from
        // spinner selections, and tapping it opens the spinner through onClick.
        reasonEdit.setInputType(InputType.TYPE_NULL);
        query = v.findViewById(R.id.query_edit_transaction_support_dialog_fragment);
        queryError = v.findViewById(R.id.query_error_text_transaction_support_dialog_fragment);
        count = v.findViewById(R.id.count_text_transaction_support_dialog_fragment);
        submit = v.findViewById(R.id.submit_button_transaction_support_dialog_fragment);
        hintLine = v.findViewById(R.id.hintText);
        // Gives focus to the base layout so the query field does not start focused.
        v.findViewById(R.id.rl_base_layout).requestFocus();
    }

    public void setAdapters() {
        ArrayAdapter<CharSequence> adapter;
        // Only a status equal to "SUCCESS" gets the reasons list; any other status, including a
        // missing one, gets reasonOthers.
        if (ServerEnums.PaymentStatus.SUCCESS.name().equals(transactionStatus)) {
            adapter = ArrayAdapter.createFromResource(activity, R.array.reasons, android.R.layout.simple_dropdown_item_1line);
        } else {
            adapter = ArrayAdapter.createFromResource(activity, R.array.reasonOthers, android.R.layout.simple_dropdown_item_1line);
        }
        reasons.setAdapter(adapter);
    }

    public void setViews() {
        reasons.setOnItemSelectedListener(this);
        reasonEdit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        query.addTextChangedListener(this);
        query.setOnFocusChangeListener(this);
        Resources resources = activity.getResources();
        String hintText;
        // Fee payments name GST or service tax in the hint depending on isGSTEnabled; every other
        // payment type always names GST.
        if (ServerEnums.PaymentFor.FEE.equals(paymentFor)) {
            hintText = isGSTEnabled ? String.format(resources.getString(R.string.chargesNotRefundableStr), resources.getString(R.string.gstStr))
                    :  String.format(resources.getString(R.string.chargesNotRefundableStr), resources.getString(R.string.serviceTaxStr));
        } else {
            hintText = String.format(resources.getString(R.string.chargesNotRefundableStr), resources.getString(R.string.gstStr));
        }
        hintLine.setText(hintText);
    }

    public void cancel() {
        dismiss();
    }


    public void openSpinner() {
        reasons.performClick();
    }

    public boolean isValidInput() {
        String q = query.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty.
        return !(q.equalsIgnoreCase("") || q.length() == 0 || q.isEmpty());
    }

    public void submit() {
        if (isValidInput()) {
            queryError.setVisibility(TextView.GONE);
            JSONObject object = new JSONObject();
            try {
                object.put("command", "payment-support-mail");
                // get() passes the stored value through whatever its type; org.json's put with a
                // null value leaves the key out.
                object.put("enrollmentId", getArguments().get("enrollmentId"));
                object.put("subject", reasonEdit.getText().toString().trim());
                object.put("description", query.getText().toString().trim());
                object.put("loggedInUserId", UserManager.getInstance().getUserId());
                object.put("txnId", getArguments().getString("transactionId"));

                Map<String, String> map = new HashMap<>();
                // The whole command JSON is sent as a single string under the form field
                // "command".
                map.put("command", object.toString());

                // The loader is shown, and the reply is handled by the inner UIResponseHandler,
                // which dismisses the dialog.
                new ServiceRequestManager("payment-support-mail", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity, true)).execute();

            } catch (JSONException e) {
                // A JSON build failure is mailed as an error report, and nothing is sent to the
                // server.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        } else {
            // Shows the query error label and sends nothing; the dialog stays open.
            queryError.setVisibility(TextView.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.cancel_image_transaction_support_dialog_fragment) {
            cancel();
        } else if (id == R.id.reason_edit_transaction_support_dialog_fragment) {
            openSpinner();
        } else if (id == R.id.submit_button_transaction_support_dialog_fragment) {
            // The analytics event is tagged after submit() whether or not validation passed.
            if (ServerEnums.PaymentFor.FEE.equals(paymentFor)) {
                submit();
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_submit_support_payment.getValue(), null);
            } else {
                postPrimeSupportQuery();
            }
        }

    }

    /**
     * Empty input returns without showing queryError, and the dialog stays open.
     */
    private void postPrimeSupportQuery() {
        if (isValidInput()) {
            String subject = reasonEdit.getText().toString().trim();
            String description = query.getText().toString().trim();

            txSupportDialogViewModel.logSubmitSupportQueryEvent(subject,description);
            // The fragment is the lifecycle owner, so results stop arriving once it is destroyed;
            // any result closes the dialog, and only SUCCESS also shows the confirmation snackbar.
            txSupportDialogViewModel.postSupportRequest(transactionId, subject, description).observe(this, new Observer<DataResult<String>>() {
                @Override
                public void onChanged(DataResult<String> stringDataResult) {
                    if (stringDataResult.getNetworkStatus().equals(NetworkStatus.SUCCESS)) {
                        dismiss();
                        Helper.showSimpleTextOnSnackBar(activity, getResources().getString(R.string.getBackToUStr));
                    } else {
                        dismiss();
                    }
                }
            });
        }

    }


    /**
     * An inner class, so it can reach the enclosing fragment to check whether it is attached and
     * to dismiss it.
     */
    public class UIResponseHandler extends AbstractUIResponseHandler {

        private final AppCompatActivity activity;

        public UIResponseHandler(AppCompatActivity activity, boolean showLoader) {
            super(activity, showLoader);
            this.activity = activity;
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String serviceResponseString) {
            super.serviceSuccessResponse(responseTag, serviceResponseString);
            // The reply can arrive after the dialog is gone; a detached fragment cannot give
            // resources, so the method stops here.
            if (!TransactionSupportDialogFragment.this.isAdded()) {
                return;
            }

            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // host's state has been saved.
            TransactionSupportDialogFragment.this.dismissAllowingStateLoss();
            Helper.showSimpleTextOnSnackBar(activity, TransactionSupportDialogFragment.this.getResources().getString(R.string.getBackToUStr));

        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> additionalData, String serviceResponseString) {
            super.serviceErrorResponse(responseTag, additionalData, serviceResponseString);
            if (TransactionSupportDialogFragment.this.isAdded())
                TransactionSupportDialogFragment.this.dismissAllowingStateLoss();
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
            if (TransactionSupportDialogFragment.this.isAdded())
                TransactionSupportDialogFragment.this.dismissAllowingStateLoss();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String currentReason = parent.getItemAtPosition(position).toString();
        // Mirrors the chosen reason into the read-only field; submit and postPrimeSupportQuery
        // read the subject from that field.
        reasonEdit.setText(currentReason);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Hides the soft keyboard when the query field loses focus.
            if (v.getId() == R.id.query_edit_transaction_support_dialog_fragment) {

                TenoUtilities.getInstance().hideSoftKeyboard(query, activity);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int counts, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The parameter named count hides the field, so this.count is needed; 42 typed characters
        // show as "42/150".
        this.count.setText(s.length() + "/150");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
