/*
 * Shows the prime membership plans fetched from the server, asks for a residence pincode when the
 * user has none stored, and then offers payment modes for the chosen plan and starts the payment.
 * onCreateView finds the widgets, builds the progress dialog, loads the latest subscription and
 * asks TenoPrimeInteractor for plans. Plan lists, transaction-status results and pincode-update
 * outcomes come back as local broadcasts, which the inner receiver dispatches to handler methods.
 * That receiver is registered only between onStart and onStop. Checking a payment radio button
 * posts a payment intent to the server, and the returned TransactionEntity drives either a PayU
 * launch or a UPI bottom sheet. Transaction outcomes are turned into a PaymentStatus and shown in
 * TenoPrimePaymentStatusFragment, with planEntity, bundle, transactionEntity and progressDialog
 * shared across these steps.
 */
package com.lanrodor.tenoprime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.payments.PayuPayment;
import com.lanrodor.payments.ServerEnums;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.tenoprime.adapter.TenoPrimePlanListAdapter;
import com.lanrodor.tenoprime.entity.PaymentChanneldto;
import com.lanrodor.tenoprime.entity.PlanAndChannels;
import com.lanrodor.tenoprime.entity.PrimeTxEntity;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.entity.TransactionEntity;
import com.lanrodor.tenoprime.enums.EventType;
import com.lanrodor.tenoprime.enums.PaymentChannel;
import com.lanrodor.tenoprime.enums.PaymentStatus;
import com.lanrodor.tenoprime.enums.TransactionStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.xmpp.utils.JSONParser;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Handles its own radio group changes and Next button clicks. It also receives UPI results from
 * the bottom sheet it opens, through the OnUpiTxStatusListner callback.
 */
@Deprecated
public class TenoPrimePlanSelectionFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, UpiBtmSheetFragment.OnUpiTxStatusListner {

    /**
     * Root view inflated in onCreateView; findViews reads every widget from it, so it must be set
     * before findViews runs.
     */
    private View view;
    /**
     * Created in setViews; fetchPlanList and the payment steps show it and the response handlers
     * dismiss or cancel it, so setViews must run before any of them.
     */
    private ProgressDialog progressDialog;
    /**
     * Created fresh in each onCreateView; onCheckedChanged stores "paymentMode" here, and
     * startPayuPayment reads it back before adding the PayU parameters and handing the whole
     * bundle to PayuPayment.
     */
    private Bundle bundle;
    /**
     * Set in onAttach only when the context is an Activity; it is used for the action bar,
     * dialogs, toasts, the adapter and the fragment manager.
     */
    private AppCompatActivity activity;
    /**
     * Stays null until startPayuPayment runs; onResume and onActivityResult forward to it only
     * when it is non-null.
     */
    private PayuPayment payuPayment;
    private PrimePaymentBroadcastListner primePaymentBroadcastListner;
    private boolean isBillingClientSetUpFinished;
    private final boolean isPrimePlanUpgrading = false;

    //view
    private RecyclerView rvPlanList;
    private RadioButton debitRadioBtn;
    private RadioButton creditRadioBtn;
    private RadioGroup radioGrp;
    /**
     * Null until the first successful plan-list response; selectPlanAtIndex and setPlans
     * dereference it, so they can only run after onFetchPlanListSuccessResponse.
     */
    private TenoPrimePlanListAdapter tenoPrimePlanListAdapter = null;
    /**
     * Latest subscription read from PrimeSubscriptionDAO in onCreateView; its subId is sent to
     * PayU as udf2.
     */
    private SubscriptionEntity subscriptionEntity = null;
    /**
     * Plan currently selected in the list; it is null until selectPlanAtIndex runs.
     * onClickPayButton refuses to pay without it, and the "updateUi" broadcast rebuilds payment
     * modes from its channels.
     */
    private PlanAndChannels planEntity;

    private ConstraintLayout clPincode;
    private EditText etPincode;
    private TextView tvFullName, tvSelectPaymentMode;
    private Button btnNext;
    private LinearLayout llPaymentModes;
    /**
     * Server's reply to the payment-intent request; its primeTxId is passed to PayU as both udf1
     * and primeTxId.
     */
    private TransactionEntity transactionEntity;

    private final String TAG = TenoPrimePlanSelectionFragment.class.getName();

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads the
     * arguments.
     */
    @NonNull
    public static TenoPrimePlanSelectionFragment newInstance() {
        Bundle args = new Bundle();

        TenoPrimePlanSelectionFragment fragment = new TenoPrimePlanSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Cleared first so that a non-Activity context leaves no reference from an earlier attach.
        activity = null;
        if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teno_prime_plan_selection, container, false);
        // The order matters here. findViews must fill the widget fields before setViews wires
        // listeners and creates the progress dialog, and fetchPlanList shows that dialog. Any
        // exception is logged and the inflated view is still returned, possibly only partly set
        // up.
        try {
            bundle = new Bundle();
            findViews();
            setViews();

            subscriptionEntity = PrimeSubscriptionDAO.getLatestSubscription();

            fetchPlanList();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so broadcasts sent while the fragment is
        // stopped are not delivered to it.
        primePaymentBroadcastListner = new PrimePaymentBroadcastListner();
        IntentFilter intentFilter = new IntentFilter();
        // These three actions are the cases matched in PrimePaymentBroadcastListner.onReceive.
        intentFilter.addAction("planListResponse");
        intentFilter.addAction("postTransactionStatus");
        intentFilter.addAction("updateUi");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(primePaymentBroadcastListner, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(primePaymentBroadcastListner);
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored");
    }

    private void fetchPlanList() {
        progressDialog.setMessage("Fetching Plan List");
        progressDialog.show();
        // The plan list is not returned here; it arrives later as a "planListResponse" broadcast,
        // whose handlers dismiss the dialog shown above.
        TenoPrimeInteractor.fetchPlanListV2();
    }

    /**
     * After a 1000 ms delay on the main looper, pops the back stack down to this fragment; an
     * IllegalStateException from that pop is logged instead of thrown.
     */
    private void showRefreshedUi() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try {
                Helper.clearBackStackTillFragment(activity, TenoPrimePlanSelectionFragment.class.getName());
            } catch (IllegalStateException e) {
                ErrorReportProvider.logError(e);
            }
        }, 1000);
    }

    public void findViews() {
        tvSelectPaymentMode = view.findViewById(R.id.tv_select_payment_mode);
        rvPlanList = view.findViewById(R.id.rv_teno_prime_plan_list);
        debitRadioBtn = view.findViewById(R.id.rb_debit);
        creditRadioBtn = view.findViewById(R.id.rb_credit);
        radioGrp = view.findViewById(R.id.rg_payment_mode);
        clPincode = view.findViewById(R.id.layout_pincode);
        tvFullName = view.findViewById(R.id.tv_full_name);
        etPincode = view.findViewById(R.id.et_pincode);
        btnNext = view.findViewById(R.id.btnNext);
        llPaymentModes = view.findViewById(R.id.ll_payment_modes);
    }

    /**
     * Needs activity from onAttach and the widgets from findViews; it sets the action-bar title,
     * the radio-group listener and the Next click listener.
     */
    public void setViews() {

        activity.getSupportActionBar().setTitle(getString(R.string.str_title_prime_membership));

        radioGrp.setOnCheckedChangeListener(this);

        progressDialog = new ProgressDialog(activity);
        // Not cancelable by the user, so it stays until a response handler dismisses or cancels
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        btnNext.setOnClickListener(this);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A PayU transaction still pending when the fragment resumes is relaunched, so returning
        // to the screen resumes the payment flow.
        if (payuPayment != null && payuPayment.hasPendingTransaction()) {
            payuPayment.launchActivityForResult();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        long currentTimeStamp = System.currentTimeMillis();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Activity results are passed to PayU only when a PayU payment was started; otherwise they
        // are ignored.
        if (payuPayment != null) {
            payuPayment.onPayuResponse(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.btnNext) {
            // The trimmed pincode must pass TenoValidations.validatePinCode; otherwise a snackbar
            // is shown and nothing is sent.
            String pincode = etPincode.getText().toString().trim();
            if (!TenoValidations.validatePinCode(pincode).isValid) {
                Snackbar.make(clPincode, "Please enter valid pincode", Snackbar.LENGTH_LONG).show();

            } else {
                try {
                    // Next is disabled so the pincode cannot be submitted twice. The "updateUi"
                    // broadcast re-enables it on failure, and on success it shows the payment
                    // modes instead.
                    btnNext.setEnabled(false);
                    TenoPrimeInteractor.updateUserResidencePincode(pincode);
                } catch (JSONException e) {
                    ErrorReportProvider.logError(e);
                }
            }
        }
    }

    /**
     * Takes the plan at the given adapter position, marks it selected, and then shows either the
     * pincode form or the payment modes. The pincode form is shown when UserManager has no stored
     * pincode. After a plan-list response this is called with 0, so the first remaining plan is
     * selected.
     */
    public void selectPlanAtIndex(int position) {
        planEntity = tenoPrimePlanListAdapter.getItem(position);
        tenoPrimePlanListAdapter.togglePlanSelection(planEntity);

        if (TextUtility.isEmpty(UserManager.getInstance().getPincode())) {
            createFillPincodeView();
        } else {
            createPaymentModeView(planEntity.paymentChanneldtos);
        }


        // Tracks the selection with the plan's masterPlanAmount as the "amount" property.
        HashMap<String, Object> clevertTapProperties = new HashMap<>();
        clevertTapProperties.put("amount", planEntity.masterPlanAmount);
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_select_pack_prime.getValue(), clevertTapProperties);
    }

    /**
     * Swaps the payment-mode area for the pincode form and fills the name label as first name, a
     * space, then last name.
     */
    public void createFillPincodeView(){
        llPaymentModes.setVisibility(View.GONE);
        clPincode.setVisibility(View.VISIBLE);
        UserManager userManager = UserManager.getInstance();
        tvFullName.setText(userManager.getFirstName() + " " + userManager.getLastName());
        btnNext.setOnClickListener(this);
        return;
    }
    /**
     * Shows one radio button per payment channel of the plan. With a null or empty list it hides
     * the group and its label and returns, leaving the pincode layout as it was. Otherwise all
     * buttons are hidden first and re-shown per channel. For example, channels [PAYU, BENOW_UPI]
     * show debit, credit and UPI, and keep Google Play hidden.
     */
    public void createPaymentModeView(List<PaymentChanneldto> paymentChanneldto){
        if (paymentChanneldto == null || paymentChanneldto.isEmpty()) {
            radioGrp.setVisibility(View.GONE);
            tvSelectPaymentMode.setVisibility(View.GONE);
            return;
        }

        // Clearing the check fires onCheckedChanged with -1, which that method ignores. A button
        // checked for an earlier plan therefore does not stay checked.
        radioGrp.clearCheck();
        for (int index = 0; index < radioGrp.getChildCount(); index++) {
            radioGrp.getChildAt(index).setVisibility(View.GONE);
        }
        clPincode.setVisibility(View.GONE);
        llPaymentModes.setVisibility(View.VISIBLE);
        radioGrp.setVisibility(View.VISIBLE);
        tvSelectPaymentMode.setVisibility(View.VISIBLE);
        for (PaymentChanneldto iterator : paymentChanneldto) {
            // PAYU enables both the debit and the credit buttons with the same channel object.
            // Channels other than these three produce no button.
            if (iterator.paymentChannel.equals(PaymentChannel.PAYU)) {
                createPaymentModeRow(radioGrp.findViewById(R.id.rb_debit), iterator);
                createPaymentModeRow(radioGrp.findViewById(R.id.rb_credit), iterator);
            } else if (iterator.paymentChannel.equals(PaymentChannel.BENOW_UPI)) {
                createPaymentModeRow(radioGrp.findViewById(R.id.rb_upi), iterator);
            } else if (iterator.paymentChannel.equals(PaymentChannel.INAPP_ANDROID)) {
                createPaymentModeRow(radioGrp.findViewById(R.id.rb_google_play), iterator);
            }

        }
    }

    /**
     * Shows and enables one payment button and tags it with its channel object. onCheckedChanged
     * reads that tag to know which plan and channel were picked. A null button, as findViewById
     * gives when the id is not in the group, is skipped.
     */
    public void createPaymentModeRow(@Nullable RadioButton selectedRadioButton, PaymentChanneldto paymentChanneldto) {
        if (selectedRadioButton == null) {
            return;
        }
        selectedRadioButton.setVisibility(View.VISIBLE);
        selectedRadioButton.setEnabled(true);
        selectedRadioButton.setTextColor(getResources().getColor(R.color.textprimary));
        selectedRadioButton.setTag(paymentChanneldto);
    }

    /**
     * Posts a new transaction to the payment-intent endpoint and, on success, starts the payment
     * for the given channel. The transaction carries device details, the user, the event type and
     * the plan code, with status INITIATED and no primeTxId. The server's reply becomes the
     * transactionEntity field.
     */
    private void createAnPaymentIntent(@NonNull PaymentChanneldto paymentChanneldto, @NonNull EventType eventType) {

        progressDialog.setMessage("Initiating payment");
        progressDialog.show();


        String url = TenoUrls.PRIME.CREATE_PRIME_INTENT;
        // This local variable hides the field of the same name; the field is set only from the
        // server's response below.
        TransactionEntity transactionEntity = new TransactionEntity();
        transactionEntity.appVersion = String.valueOf(Helper.getAppVersionCode());
        transactionEntity.deviceModel = Build.MODEL;
        transactionEntity.deviceType = "android";
        transactionEntity.osVersion = Build.VERSION.RELEASE;
        transactionEntity.userId = UserManager.getInstance().getUserId();
        transactionEntity.eventType = eventType;
        transactionEntity.planCode = paymentChanneldto.planCode;
        transactionEntity.primeTxId = null;
        transactionEntity.txStatus = TransactionStatus.INITIATED;

        String data = JSONParser.getToJSON(transactionEntity, true);

        WebRequestManager<TransactionEntity> webRequestManager = new WebRequestManager<>(Request.Method.POST,
                TransactionEntity.class, Task.CREATE_PRIME_INTENT, url, null, null,
                data, new WebResponseListener<TransactionEntity>() {
            @Override
            public void onErrorResponse(Task tag, @NonNull VolleyError error) {
                Toast.makeText(activity, "Error occured, please try after sometime", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                System.out.println();
            }

            @Override
            public void onSuccessResponse(Task tag, TransactionEntity response) {
                // Must be stored before startPayuPayment, which reads its primeTxId.
                TenoPrimePlanSelectionFragment.this.transactionEntity = response;
                progressDialog.dismiss();
                switch (paymentChanneldto.paymentChannel) {
                    case PAYU:
                        startPayuPayment(paymentChanneldto);
                        break;
                    case INAPP_ANDROID:
                        List<String> productList = new ArrayList<>();

                        productList.add(response.planCode);

                        break;
                    case BENOW_UPI:
                        // The bottom sheet gets both the channel and the server's transaction.
                        // Setting this fragment as target, with request code 1, is how the sheet
                        // can call back OnUpiTxStatus here.
                        BottomSheetDialogFragment tenoBottomSheetDialogFragment = UpiBtmSheetFragment.newInstance(paymentChanneldto, response);
                        tenoBottomSheetDialogFragment.setTargetFragment(TenoPrimePlanSelectionFragment.this, 1);
                        tenoBottomSheetDialogFragment.show(activity.getSupportFragmentManager(), UpiBtmSheetFragment.class.getName());
                        break;

                }


            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                Toast.makeText(activity, "Error occured, please try after sometime", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                System.out.println();
            }
        });

        webRequestManager.processRequest();
    }

    /**
     * The dialog is shown only on request, and a failure to show it is logged without stopping the
     * post. The result comes back as a "postTransactionStatus" broadcast, whose receiver cancels
     * the dialog.
     */
    private void postTransactionStatus(PrimeTxEntity primePurchaseResponse, boolean showIndeterminateProgressDialog) {
        if (showIndeterminateProgressDialog) {
            try {
                progressDialog.setMessage("Posting Payment Status");
                progressDialog.show();
            } catch (Exception ex) {
                ErrorReportProvider.logError(ex);
            }
        }
        TenoPrimeInteractor.postTransactionStatus(primePurchaseResponse, true);
    }

    public void setButtonText(String buttonType) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Starts a payment intent with EventType.REN for UPI and Google Play right away. PAYU starts
     * only when isValidateInputs finds a checked radio button. The analytics event is tracked
     * whenever a plan is selected, even when PAYU validation fails and no intent is created.
     * Without a plan, only a toast is shown.
     */
    public void onClickPayButton(@NonNull PaymentChanneldto paymentChanneldto) {
        if (planEntity != null) {
            if (paymentChanneldto.paymentChannel.equals(PaymentChannel.BENOW_UPI)) {
                createAnPaymentIntent(paymentChanneldto, EventType.REN);
            } else if (paymentChanneldto.paymentChannel.equals(PaymentChannel.PAYU) && isValidateInputs()) {
                createAnPaymentIntent(paymentChanneldto, EventType.REN);
            } else if (paymentChanneldto.paymentChannel.equals(PaymentChannel.INAPP_ANDROID)) {
                createAnPaymentIntent(paymentChanneldto, EventType.REN);
            }
            HashMap<String, Object> clevertTapProperties = new HashMap<>();
            clevertTapProperties.put("amount", paymentChanneldto.planAmount);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_pay_securely_prime.getValue(), clevertTapProperties);
        } else {
            Helper.showToast(getString(R.string.str_error_select_plan), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }


    public boolean isValidateInputs() {

        boolean isValid = true;

        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        int selectedId = radioGrp.getCheckedRadioButtonId();

        if (selectedId == -1) {
            Helper.showToast(getString(R.string.str_error_select_mode_of_payment), Toast.LENGTH_LONG, Gravity.CENTER);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Runs each time the checked button changes, including the -1 sent by clearCheck, which
     * returns early. The button's tag holds the channel object set in createPaymentModeRow. Credit
     * and debit stay checked, which PAYU validation relies on. Google Play records no payment mode
     * and tracks no mode event.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedRadioBtnId) {

        if (selectedRadioBtnId == -1) {
            return;
        }

        RadioButton selectedRadioBtn = (RadioButton) radioGroup.findViewById(selectedRadioBtnId);
        // Guards against acting on a button that is reported but not actually checked.
        if (!selectedRadioBtn.isChecked()) {
            return;
        }
        PaymentChanneldto paymentChanneldto = (PaymentChanneldto) selectedRadioBtn.getTag();

        switch (selectedRadioBtnId) {
            case R.id.rb_credit:
                bundle.putString("paymentMode", "Credit Cards");
                tagCleverTap("Credit Cards");
                onClickPayButton(paymentChanneldto);
                break;
            case R.id.rb_debit:
                bundle.putString("paymentMode", "Debit Cards");
                tagCleverTap("Debit Cards");
                onClickPayButton(paymentChanneldto);
                break;
            case R.id.rb_upi:
                bundle.putString("paymentMode", "UPI");
                tagCleverTap("UPI");
                onClickPayButton(paymentChanneldto);
                // UPI is unchecked again right after starting, because a change event fires only
                // when the check changes. This lets the user pick UPI again later.
                radioGroup.clearCheck();
                break;
            case R.id.rb_google_play:
                onClickPayButton(paymentChanneldto);
                break;
        }
    }

    /**
     * Tracks which payment mode was tapped under the "paymentMode" property.
     */
    public void tagCleverTap(String paymentMode) {
        HashMap<String, Object> clevertTapProperties = new HashMap<>();
        clevertTapProperties.put("paymentMode", paymentMode);
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_payment_mode_prime.getValue(), clevertTapProperties);
    }

    /**
     * Fills the shared bundle with the PayU parameters and launches PayU. It needs
     * transactionEntity from a successful payment-intent response and subscriptionEntity from
     * onCreateView. The amount is sent as String.valueOf(planAmount), and a new random requestId
     * is made for each attempt.
     */
    public void startPayuPayment( @NonNull PaymentChanneldto paymentChanneldto) {

        Map<String, Object> clevertTapProperties = new HashMap<>();
        clevertTapProperties.put("paymentMode", bundle.getString("paymentMode"));

        // The PRIME payment-for value is stored as its decimal string form.
        bundle.putString("paymentFor", new StringBuilder(String.valueOf(ServerEnums.PaymentFor.PRIME.value)).toString());
        bundle.putString("udf1", transactionEntity.primeTxId);
        bundle.putString("udf2", subscriptionEntity.subId);
        bundle.putString("udf3", paymentChanneldto.planCode);
        bundle.putString("totalAmount", String.valueOf(paymentChanneldto.planAmount));
        bundle.putString("productInfo", paymentChanneldto.planName);
        bundle.putString("studentName", UserManager.getInstance().getFirstName());
        bundle.putString("requestId", UUID.randomUUID().toString());
        bundle.putString("primeTxId", transactionEntity.primeTxId);
        // PayuPayment receives this fragment along with the bundle. onResume and onActivityResult
        // later route pending launches and results back to this same object.
        payuPayment = new PayuPayment(activity, TenoPrimePlanSelectionFragment.this, bundle);
        payuPayment.navigateToPayU();
    }

    /**
     * Appends the given plans to the adapter's current data and sets it back. A null list leaves
     * the data unchanged, though setData is still called.
     */
    private void setPlans(ArrayList<PlanAndChannels> planList) {
        ArrayList<PlanAndChannels> data = tenoPrimePlanListAdapter.getData();
        if (planList != null) {
            data.addAll(planList);
        }
        tenoPrimePlanListAdapter.setData(data);
    }


    /**
     * Opens the payment-status screen for the UPI channel with the status reported by the bottom
     * sheet.
     */
    @Override
    public void OnUpiTxStatus(PaymentStatus paymentStatus) {

        Bundle data = new Bundle();

        data.putSerializable("paymentChannel", PaymentChannel.BENOW_UPI);
        data.putSerializable("paymentStatus", paymentStatus);

        Helper.showFragment((AppCompatActivity) getActivity(), TenoPrimePlanSelectionFragment.this,
                TenoPrimePaymentStatusFragment.newInstance(data), false);
    }


    /**
     * Dispatches on the broadcast action. For plan lists and transaction status, the
     * "responseState" extra chooses among "success", "tenoError" and "error". Each state carries
     * its payload in its own extra. A state outside these three is ignored.
     */
    private class PrimePaymentBroadcastListner extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            switch (action) {
                case "planListResponse":
                    String responseState = intent.getStringExtra("responseState");
                    Task tag = (Task) intent.getSerializableExtra("tag");
                    if ("success".equals(responseState)) {
                        // The success payload is an ArrayList of plans passed as a serializable
                        // extra; the cast is unchecked.
                        ArrayList<PlanAndChannels> response = (ArrayList<PlanAndChannels>) intent.getSerializableExtra("successData");
                        onFetchPlanListSuccessResponse(tag, response);
                    } else if ("tenoError".equals(responseState)) {
                        TenoError error = intent.getParcelableExtra("tenoErrorData");
                        onFetchPlanListTenoErrorResponse(tag, error);
                    } else if ("error".equals(responseState)) {
                        VolleyError error = (VolleyError) intent.getSerializableExtra("volleyErrorData");
                        onFetchPlanListErrorResponse(tag, error);
                    }
                    break;

                case "postTransactionStatus":
                    responseState = intent.getStringExtra("responseState");
                    PrimeTxEntity primePurchaseResponse = intent.getParcelableExtra("primeTxEntity");
                    tag = (Task) intent.getSerializableExtra("tag");
                    // The progress dialog is cancelled before any outcome is handled, whatever the
                    // response state.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    if ("success".equals(responseState)) {
                        onPostTransactionResponseSuccess(primePurchaseResponse);
                    } else if ("tenoError".equals(responseState)) {
                        onPostTransactionResponseTenoError(intent, primePurchaseResponse);
                    } else if ("error".equals(responseState)) {
                        onPostTransactionResponseVolleyError(intent, primePurchaseResponse);
                    }
                    break;
                case "updateUi":
                    // The "action" extra reports the pincode update result. On success the payment
                    // modes of the current plan are shown. On failure Next is re-enabled so the
                    // user can retry.
                    Bundle extras = intent.getExtras();
                    String updationStatus = extras.getString("action");
                    if ("detailsUpdated".equals(updationStatus)) {
                        Snackbar.make(clPincode, "Pincode updated", Snackbar.LENGTH_LONG).show();
                        createPaymentModeView(planEntity.paymentChanneldtos);
                    } else if ("detailsUpdationFailed".equals(updationStatus)) {
                        btnNext.setEnabled(true);
                        Snackbar.make(clPincode, "Pincode updation failed", Snackbar.LENGTH_LONG).show();
                    }
                    break;
            }

        }
    }

    /**
     * Maps a network failure of the status post to a status screen for the in-app channel. The
     * status starts as IN_PROGRESS. FAILED becomes ERROR and SUCCESS stays IN_PROGRESS. CANCELLED
     * keeps the default IN_PROGRESS and still shows the screen.
     */
    private void onPostTransactionResponseVolleyError(Intent intent, PrimeTxEntity primeTxEntity) {
        VolleyError error = (VolleyError) intent.getSerializableExtra("volleyErrorData");
        Bundle data = new Bundle();

        data.putSerializable("paymentChannel", PaymentChannel.INAPP_ANDROID);
        data.putSerializable("paymentStatus", PaymentStatus.IN_PROGRESS);

        if (primeTxEntity.transactionStatus.equals(TransactionStatus.FAILED)) {
            data.putSerializable("paymentStatus", PaymentStatus.ERROR);
        } else if (primeTxEntity.transactionStatus.equals(TransactionStatus.SUCCESS)) {
            data.putSerializable("paymentStatus", PaymentStatus.IN_PROGRESS);
        } else if (primeTxEntity.transactionStatus.equals(TransactionStatus.CANCELLED)) {
            ; //do nothing
        }

        Helper.showFragment((AppCompatActivity) getActivity(), TenoPrimePlanSelectionFragment.this,
                TenoPrimePaymentStatusFragment.newInstance(data), false);
    }

    /**
     * Maps a server error on the status post to a status screen for the in-app channel. FAILED
     * becomes ERROR. SUCCESS becomes ERROR only for "INAPP_TX_VERIFICATION_FAILED" and IN_PROGRESS
     * otherwise. CANCELLED returns with no screen. Any other status shows the screen with no
     * paymentStatus extra.
     */
    private void onPostTransactionResponseTenoError(Intent intent, PrimeTxEntity primeTxEntity) {
        TenoError tenoError = intent.getParcelableExtra("tenoErrorData");
        Bundle data = new Bundle();
        data.putSerializable("paymentChannel", PaymentChannel.INAPP_ANDROID);

        if (primeTxEntity.transactionStatus.equals(TransactionStatus.FAILED)) {
            data.putSerializable("paymentStatus", PaymentStatus.ERROR);
        } else if (primeTxEntity.transactionStatus.equals(TransactionStatus.SUCCESS)) {
            if ("INAPP_TX_VERIFICATION_FAILED".equals(tenoError.tenoErrorType)) {
                data.putSerializable("paymentStatus", PaymentStatus.ERROR);
            } else {
                data.putSerializable("paymentStatus", PaymentStatus.IN_PROGRESS);
            }
        } else if (primeTxEntity.transactionStatus.equals(TransactionStatus.CANCELLED)) {
            return; //do nothing
        }

        Helper.showFragment((AppCompatActivity) getActivity(), TenoPrimePlanSelectionFragment.this,
                TenoPrimePaymentStatusFragment.newInstance(data), false);
    }

    /**
     * Maps a successful status post to a status screen: SUCCESS stays SUCCESS, FAILED becomes
     * ERROR, and CANCELLED returns with no screen. Any other status shows the screen with no
     * paymentStatus extra.
     */
    private void onPostTransactionResponseSuccess(PrimeTxEntity primePurchaseResponse) {
        Bundle data = new Bundle();
        data.putSerializable("paymentChannel", PaymentChannel.INAPP_ANDROID);

        if (primePurchaseResponse.transactionStatus.equals(TransactionStatus.SUCCESS)) {
            data.putSerializable("paymentStatus", PaymentStatus.SUCCESS);
        } else if (primePurchaseResponse.transactionStatus.equals(TransactionStatus.FAILED)) {
            data.putSerializable("paymentStatus", PaymentStatus.ERROR);
        } else if (primePurchaseResponse.transactionStatus.equals(TransactionStatus.CANCELLED)) {
            return; //do nothing
        }

        Helper.showFragment((AppCompatActivity) getActivity(), TenoPrimePlanSelectionFragment.this,
                TenoPrimePaymentStatusFragment.newInstance(data), false);
    }


    /**
     * Shows a generic toast and dismisses the progress dialog; the plan list stays empty.
     */
    public void onFetchPlanListErrorResponse(Task tag, @NonNull VolleyError error) {
        Toast.makeText(activity, "Error occured", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        System.out.println();
    }

    /**
     * Builds a new adapter with a horizontal list on every success, so any earlier selection is
     * replaced. Plans with masterPlanAmount 0 are dropped, and the first remaining one is
     * selected. For example, amounts [0, 499, 999] become [499, 999] and the 499 plan is selected.
     */
    public void onFetchPlanListSuccessResponse(Task tag, ArrayList<PlanAndChannels> response) {
        progressDialog.dismiss();
        tenoPrimePlanListAdapter = new TenoPrimePlanListAdapter(activity, TenoPrimePlanSelectionFragment.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false);
        rvPlanList.setLayoutManager(layoutManager);
        rvPlanList.setAdapter(tenoPrimePlanListAdapter);
        rvPlanList.setNestedScrollingEnabled(false);
        Iterator<PlanAndChannels> iteratorItem = response.iterator();
        while (iteratorItem.hasNext()) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from the list inside a for-each loop would throw.
            if (iteratorItem.next().masterPlanAmount == 0) {
                iteratorItem.remove();
            }
        }
        tenoPrimePlanListAdapter.setData(response);
        selectPlanAtIndex(0);
    }

    /**
     * Three known error types each get their own toast. Any other type only dismisses the dialog.
     */
    public void onFetchPlanListTenoErrorResponse(Task tag, @NonNull TenoError error) {
        progressDialog.dismiss();

        switch (error.tenoErrorType) {
            case "ACTIVE_SUBSCRIPTION_NOT_FOUND":
                Toast.makeText(activity, "No active subscription found", Toast.LENGTH_SHORT).show();
                break;

            case "ACTIVE_PLAN_CODE_NOT_FOUND":
                Toast.makeText(activity, "Invalid plan code", Toast.LENGTH_SHORT).show();
                break;

            case "PRIME_TX_ALREADY_IN_PROGRESS":
                Toast.makeText(activity, "Transaction already in progress by this user", Toast.LENGTH_SHORT).show();
                break;
        }
    }


}
