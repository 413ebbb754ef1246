package com.lanrodor.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuHashes;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tenoprime.TenoPrimePaymentStatusFragment;
import com.lanrodor.tenoprime.enums.PaymentChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * One PayU payment started from a pay screen (school fee: ModeOfPaymentFragment, Prime:
 * TenoPrimePlanSelectionFragment). The string values of the screen's bundle go to the server,
 * which answers with the transaction id, merchant key and hashes (GenerateHashResponseListener);
 * then the PayU payment screen opens, and its result ("payu_response", "result") is added to the
 * bundle and shown on the screen's payment status page.
 */
public class PayuPayment {

    public static final int PAYU_REQUEST_CODE = 100;
    public static final String HASH_REQUEST_TAG = "generate-payu-hash";

    private final Activity activity;
    private final Fragment fragment;
    private final Bundle bundle;
    private final PaymentParams paymentParams = new PaymentParams();
    private PayuHashes payuHashes;
    private boolean pendingTransaction;

    public PayuPayment(Activity activity, Fragment fragment, Bundle bundle) {
        this.activity = activity;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    /**
     * Asks the server for the transaction and its hashes; the reply calls launchSdkUI.
     */
    public void navigateToPayU() {
        Map<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String || value instanceof Number) {
                params.put(key, String.valueOf(value));
            }
        }
        new ServiceRequestManager(HASH_REQUEST_TAG, TenoUrls.PAYMENTS + "hash", params,
                new GenerateHashResponseListener((AppCompatActivity) activity, this, paymentParams)).execute();
    }

    public void launchSdkUI(PayuHashes payuHashes) {
        this.payuHashes = payuHashes;
        pendingTransaction = true;
        if (fragment.isResumed()) {
            launchActivityForResult();
        }
    }

    /**
     * True while hashes are ready but the PayU screen has not been opened (the pay screen was not
     * in front when they arrived).
     */
    public boolean hasPendingTransaction() {
        return pendingTransaction;
    }

    public void launchActivityForResult() {
        pendingTransaction = false;
        Intent intent = new Intent(activity, PayUBaseActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("txnid", paymentParams.getTxnId());
        intent.putExtra("surl", TenoUrls.SURL);
        intent.putExtra("furl", TenoUrls.FURL);
        fragment.startActivityForResult(intent, PAYU_REQUEST_CODE);
    }

    public void onPayuResponse(int requestCode, int resultCode, Intent data) {
        if (requestCode != PAYU_REQUEST_CODE || data == null || data.getStringExtra("payu_response") == null) {
            return;
        }
        bundle.putString("payu_response", data.getStringExtra("payu_response"));
        bundle.putString("result", data.getStringExtra("result"));
        if (fragment instanceof ModeOfPaymentFragment) {
            NavHostFragment.findNavController(fragment).navigate(R.id.action_modeOfPaymentFragment_to_paymentStatusFragment, bundle);
        } else {
            Bundle statusData = new Bundle();
            statusData.putSerializable("paymentChannel", PaymentChannel.PAYU);
            statusData.putParcelable("paymentData", bundle);
            Helper.showFragment(activity, fragment, TenoPrimePaymentStatusFragment.newInstance(statusData), false);
        }
    }
}
