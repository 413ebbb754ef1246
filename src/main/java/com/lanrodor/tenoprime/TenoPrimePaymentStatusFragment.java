/*
 * Shows the outcome of a Prime membership payment as one of three panels (success, pending or
 * failed) and works out that outcome from the fragment arguments. onCreateView inflates the layout
 * and findViews binds the widgets. setViews then hides everything, derives the shared status
 * string from the payment channel and renders it. For PayU, status combines the PayU response with
 * the merchant server result. When that result is missing, the fragment requests the transaction
 * status, and the local broadcast receiver later recomputes status and renders again. The receiver
 * is registered only between onStart and onStop, so replies that arrive while the fragment is
 * stopped are not handled.
 */
package com.lanrodor.tenoprime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tenoprime.entity.PayuTxEntity;
import com.lanrodor.tenoprime.enums.PaymentChannel;
import com.lanrodor.tenoprime.enums.PaymentStatus;
import com.lanrodor.tenoprime.enums.TransactionStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;

import org.json.JSONObject;

public class TenoPrimePaymentStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * status is the single value the render methods compare against PaymentStatus names; it is
     * non-null once setStatusByPaymentChannel has run, because that method falls back to
     * IN_PROGRESS.
     */
    String status, txnIdStr, merchantStatus, payuStatus;
    JSONObject payuResponse, merchantResponse, merchantData;
    LinearLayout llSuccess, llPending, llFailed;
    Button btnExplore, btnRetryPayment;
    TextView tvMembershipDuration;
    TextView btnTransactionReceipt;
    AppCompatActivity activity;
    public View view;
    /**
     * Starts as the fragment arguments; on the PayU path it is replaced by the nested
     * "paymentData" bundle, so later reads of "result" come from that inner bundle.
     */
    Bundle bundle;

    public static TenoPrimePaymentStatusFragment newInstance(Bundle data) {
        TenoPrimePaymentStatusFragment fragment = new TenoPrimePaymentStatusFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the context is not an Activity; findViews, the broadcast
        // registration and the click handlers all use it.
        if (context instanceof Activity)
            activity = (AppCompatActivity) context;
        else
            activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An exception during binding or status resolution is logged and the view field is still
        // returned, so the screen keeps whatever panels were set before the failure; it is null
        // only if inflation itself failed.
        try {
            view = inflater.inflate(R.layout.fragment_teno_prime_payment_status, container, false);
            bundle = getArguments();
            findViews();
            setViews();
            return view;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("prime_subscriptions_fetched");
        intentFilter.addAction("prime_subscriptions_fetch_failed");
        intentFilter.addAction("prime_transaction_status_fetched");
        intentFilter.addAction("prime_transaction_status_fetched_failed");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Must run before setViews, since every render method writes to the widgets bound here; it
     * also needs activity to have a support action bar for the title.
     */
    public void findViews() {
        activity.getSupportActionBar().setTitle(getString(R.string.str_title_prime_membership));
        llSuccess = (LinearLayout) view.findViewById(R.id.ll_teno_prime_payment_success);
        tvMembershipDuration = llSuccess.findViewById(R.id.tv_membership_duration);
        llFailed = (LinearLayout) view.findViewById(R.id.ll_teno_prime_payment_failed);
        llPending = (LinearLayout) view.findViewById(R.id.ll_teno_prime_payment_pending);
        btnExplore = (Button) view.findViewById(R.id.btn_explore_worksheet);
        btnRetryPayment = (Button) view.findViewById(R.id.btn_retry_payment);
        btnTransactionReceipt = (TextView) view.findViewById(R.id.tv_transaction_receipt);
    }

    /**
     * Order matters: hideAllLayouts resets every panel and button, setStatusByPaymentChannel fills
     * status, and only then can onPaymentStatusAvailable render it.
     */
    public void setViews() {
        hideAllLayouts();
        setStatusByPaymentChannel();
        onPaymentStatusAvailable();
    }

    public void hideAllLayouts() {
        llSuccess.setVisibility(View.GONE);
        llPending.setVisibility(View.GONE);
        llFailed.setVisibility(View.GONE);
        btnExplore.setVisibility(View.GONE);
        btnRetryPayment.setVisibility(View.GONE);
        btnTransactionReceipt.setVisibility(View.GONE);
    }

    /**
     * SUCCESS shows the success panel, the explore button and the membership dates; IN_PROGRESS
     * shows pending with no retry; any other value, including ERROR or an unknown name from the
     * bundle, shows failed with retry. Callers hide the other panels first.
     */
    public void showLayoutByStatus() {
        if (status.equalsIgnoreCase(PaymentStatus.SUCCESS.name)) {
            llSuccess.setVisibility(View.VISIBLE);
            btnExplore.setVisibility(View.VISIBLE);
            btnRetryPayment.setVisibility(View.GONE);
            setDurationDates();
        } else if (status.equalsIgnoreCase(PaymentStatus.IN_PROGRESS.name)) {
            llPending.setVisibility(View.VISIBLE);
            btnRetryPayment.setVisibility(View.GONE);
        } else {
            llFailed.setVisibility(View.VISIBLE);
            btnRetryPayment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing bundle or "paymentChannel" key gives IN_PROGRESS; in-app and Benow UPI take the
     * PaymentStatus passed in the arguments; PayU derives it from the responses. An exception is
     * logged and, like an unrecognised channel, can leave status null, which the check below turns
     * into IN_PROGRESS. Click listeners are attached on every path.
     */
    public void setStatusByPaymentChannel() {
        try {
            if (bundle != null && bundle.containsKey("paymentChannel")) {
                PaymentChannel paymentChannel = (PaymentChannel) bundle.getSerializable("paymentChannel");
                if(paymentChannel != null && paymentChannel.equals(PaymentChannel.PAYU)) {

                    bundle = bundle.getParcelable("paymentData");
                    payuResponse = new JSONObject(bundle.getString("payu_response"));

                    payuStatus = payuResponse.getString("status");
                    txnIdStr = payuResponse.getString("txnid");

                    // With a usable merchant result it is parsed at once; otherwise a loading
                    // dialog is shown, the status is requested by txnid and the missing merchant
                    // data is reported, and the broadcast receiver later hides the dialog and
                    // finishes the job.
                    if (isValidResultFromServer()) {
                        getMerchantData();
                    } else {
                        AlertUtil.showLoadingDialog(activity, getString(R.string.strPrecessing));
                        TenoPrimeInteractor.getPayuTransactionStatus(txnIdStr);
                        HashMap<String, String> logData = new HashMap<>();
                        logData.put("payu_response", payuResponse.toString());
                        logData.put("merchantResponse", String.valueOf(merchantResponse));
                        ErrorReportProvider.logError(new Exception("Merchant Data is Null"), logData);
                    }
                    // The raw PayU status assigned here is overwritten by calculatePayuStatus on
                    // the next line.
                    status = payuResponse.getString("status");
                    calculatePayuStatus();
                }else if(paymentChannel != null && paymentChannel.equals(PaymentChannel.INAPP_ANDROID)){
                    PaymentStatus paymentStatus = (PaymentStatus) bundle.getSerializable("paymentStatus");
                    status = paymentStatus.name;
                }else if(paymentChannel != null && paymentChannel.equals(PaymentChannel.BENOW_UPI)){
                    PaymentStatus paymentStatus = (PaymentStatus) bundle.getSerializable("paymentStatus");
                    status = paymentStatus.name;
                }
            } else {
                status = PaymentStatus.IN_PROGRESS.name;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        if (status == null) {
            status = PaymentStatus.IN_PROGRESS.name;
        }

        btnExplore.setOnClickListener(this);
        btnRetryPayment.setOnClickListener(this);
        btnTransactionReceipt.setOnClickListener(this);
    }

    /**
     * The "result" entry counts as usable only when it is present, non-null and not the literal
     * text "null", so a serialised null from the server counts as missing.
     */
    public boolean isValidResultFromServer() {
        return bundle.containsKey("result") && bundle.getString("result") != null && !bundle.getString("result").equalsIgnoreCase("null");
    }

    /**
     * Fills merchantStatus from the bundle's "result" JSON (its "statusCode", keeping its "data"
     * object in merchantData). When that result is unusable, it reads instead the "status" field
     * of merchantData, which the broadcast receiver has already set. Parse failures are logged
     * with both responses and leave merchantStatus unchanged.
     */
    private void getMerchantData() {
        try {
            if (isValidResultFromServer()) {
                merchantResponse = new JSONObject(bundle.getString("result"));
                merchantStatus = merchantResponse.getString("statusCode");
                merchantData = new JSONObject(merchantResponse.getString("data"));
            } else if (merchantData.has("status")) {
                merchantStatus = merchantData.getString("status");
            }
        } catch (Exception e) {
            HashMap<String, String> logData = new HashMap<>();
            logData.put("payu_response", payuResponse.toString());
            logData.put("merchantResponse", String.valueOf(merchantResponse));
            ErrorReportProvider.logError(e, logData);
        }
    }

    /**
     * The merchant side is needed only for success: PayU "success" with merchant "success" gives
     * SUCCESS; PayU "success" with merchant status still null gives IN_PROGRESS; PayU "failure"
     * gives ERROR whatever the merchant said, and so does merchant "error".
     */
    private void calculatePayuStatus() {
        if (payuStatus.equalsIgnoreCase("success") && merchantStatus != null && merchantStatus.equalsIgnoreCase("success")) {
            status = PaymentStatus.SUCCESS.name;
        } else if (payuStatus.equalsIgnoreCase("failure") || (merchantStatus != null && merchantStatus.equalsIgnoreCase("error"))) {
            status = PaymentStatus.ERROR.name;
        } else {
            status = PaymentStatus.IN_PROGRESS.name;
        }
    }

    /**
     * Runs from setViews and again from the receiver. On SUCCESS it shows a loading dialog and
     * fetches the subscription, whose broadcast reply refreshes the dates. On ERROR it marks the
     * stored PayU transaction cancelled. IN_PROGRESS starts nothing further.
     */
    public void onPaymentStatusAvailable() {
        hideAllLayouts();
        showLayoutByStatus();
        if (status.equalsIgnoreCase(PaymentStatus.SUCCESS.name)) {
            AlertUtil.showLoadingDialog(activity,getString(R.string.strPrecessing));
            TenoPrimeInteractor.getSubscriptionByUserId();
        } else if (status.equalsIgnoreCase(PaymentStatus.ERROR.name)) {
            clearPayuTxIntent();
        }
    }

    public void setDurationDates(){
        tvMembershipDuration.setText(TenoPrimeUtils.getPrimeDurationDates());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_explore_worksheet:
                onClickExploreWorksheetButton();
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_explore_paid_prime.getValue(), null);
                break;
            case R.id.btn_retry_payment:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_retry_transaction_failed_prime.getValue(), null);
                onClickRetryButton();
                break;
            case R.id.tv_transaction_receipt:
                onClickTransactionReceiptBtn();
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_reciept_prime.getValue(), null);
                break;
        }
    }

    public void onClickExploreWorksheetButton() {
        activity.finish();
    }

    /**
     * Marks the stored PayU transaction cancelled before going back to the previous screen for
     * another attempt.
     */
    public void onClickRetryButton() {
        clearPayuTxIntent();
        activity.onBackPressed();
    }

    /**
     * Reads "primeTxEntity" from the original fragment arguments, not from the bundle field, which
     * on the PayU path points at the nested payment data; the entity is set to CANCELLED and
     * posted.
     */
    private void clearPayuTxIntent(){
        PayuTxEntity payuTxEntity = getArguments().getParcelable("primeTxEntity");
        payuTxEntity.transactionStatus = TransactionStatus.CANCELLED;
        TenoPrimeInteractor.postPayuTransactionStatus(payuTxEntity);
    }

    public void onClickTransactionReceiptBtn() {

    }

    /**
     * Hides any loading dialog on every action, failures included, and subscription replies of
     * either kind refresh the dates. A fetched transaction status is parsed into merchantData,
     * then status is recomputed and rendered again. The local bundle shadows the field, so
     * getMerchantData still checks the stored "result" and, finding it unusable, reads
     * merchantData's "status". A failed status fetch leaves the current view as it is.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            AlertUtil.hideLoadingDialog();
            switch (action) {
                case "prime_subscriptions_fetched":
                case "prime_subscriptions_fetch_failed":
                    setDurationDates();
                    break;
                case "prime_transaction_status_fetched":
                    try {
                        String response = bundle.getString("merchantResponse");
                        merchantData = new JSONObject(response);
                        getMerchantData();
                        calculatePayuStatus();
                        onPaymentStatusAvailable();
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                    break;
                case "prime_transaction_status_fetched_failed":
                    break;
            }
        }
    };
}
