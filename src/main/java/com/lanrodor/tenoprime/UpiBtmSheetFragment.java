/*
 * Runs a UPI payment inside a bottom sheet. It asks the server for a UPI deep link, opens a UPI
 * app with it and reads the app's result. When that result is not final, it polls the server for
 * the transaction status during a two-minute countdown. Each stage rewrites the message, counter
 * and progress bar, and waiting stages block dismissal while ending stages allow it. Final
 * outcomes go to the target fragment through OnUpiTxStatusListner, and cancellations, reported
 * failures and timeouts are posted to the server keyed by the transaction's primeTxId.
 */
package com.lanrodor.tenoprime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkUtils;
import com.lanrodor.commons.util.UriUtils;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.tenoprime.entity.BenowUpiStatus;
import com.lanrodor.tenoprime.entity.PaymentChanneldto;
import com.lanrodor.tenoprime.entity.TransactionEntity;
import com.lanrodor.tenoprime.entity.UpiDeepLinkDto;
import com.lanrodor.tenoprime.entity.UpiTxStatusDto;
import com.lanrodor.tenoprime.enums.PaymentStatus;
import com.lanrodor.tenoprime.enums.TransactionStatus;
import com.lanrodor.worksheets.entity.TenoError;

import java.util.HashMap;

public class UpiBtmSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Request code shared by the deep-link launch and the store fallback, so both returns reach
     * the same branch of onActivityResult.
     */
    private final int UPI_REQUEST_CODE = 0;
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_CHOOSE_APP = 2;

    private LinearLayout llUpi;
    private TextView tvMessage;
    private ProgressBar progressBar;
    private TextView tvCounter;
    private Button btnTestUpi;

    /**
     * Read from the arguments in onCreateView; getUpi, polling and postTransactionStatus all send
     * it, so it must be set before any of them runs.
     */
    private TransactionEntity transactionEntity;
    /**
     * Kept so onDestroyView can stop the countdown, which would otherwise keep updating views and
     * polling the server after the view is gone.
     */
    private CountDownTimer statusTimer;
    private static final String TAG = "UpiBtmSheetFragment";

    public static UpiBtmSheetFragment newInstance(PaymentChanneldto upi, TransactionEntity transactionEntity) {
        Bundle args = new Bundle();

        args.putParcelable("transactionEntity", transactionEntity);
        UpiBtmSheetFragment listDialogFragment = new UpiBtmSheetFragment();

        listDialogFragment.setArguments(args);
        return listDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The deep-link request starts as soon as the view exists; a failure while inflating or
        // loading arguments is logged and can return a null view.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_upi_payment, container, false);
            findViews(view);
            transactionEntity = getArguments().getParcelable("transactionEntity");
            getUpi();
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
        return view;
    }

    /**
     * Rejects any target that does not implement OnUpiTxStatusListner, a null target included,
     * which lets the result handlers cast getTargetFragment() without checking its type.
     */
    @Override
    public void setTargetFragment(@Nullable Fragment fragment, int requestCode) {
        if (!(fragment instanceof OnUpiTxStatusListner))
            throw new IllegalArgumentException("Fragment must implement OnUpiTxStatusListner");

        super.setTargetFragment(fragment, requestCode);
    }

    private void findViews(View view) {
        llUpi = view.findViewById(R.id.ll_upi);
        tvMessage = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);
        tvCounter = view.findViewById(R.id.tv_counter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels a running countdown before teardown, since its ticks write to the views bound in
     * findViews.
     */
    @Override
    public void onDestroyView() {
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Launches whatever app handles the link as an ACTION_VIEW intent; if none can, or launching
     * fails otherwise, a store page opens instead under the same request code, so returning from
     * the store also reaches the UPI branch of onActivityResult.
     */
    private void openUPIAPP(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(response));
                startActivityForResult(intent, UPI_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=in.org.npci.upiapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityForResult(intent, UPI_REQUEST_CODE);

            } catch (Exception e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=in.org.npci.upiapp");
                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), UPI_REQUEST_CODE);
            }
        } else {
            // An empty link switches the sheet to the failed view, which is cancelable.
            Toast.makeText(getActivity(), "Response is null", Toast.LENGTH_SHORT).show();
            createGetUpiDeepLinkFailedView();
        }
    }

    /**
     * Shows the non-cancelable initializing view, then asks the server for a deep link; success
     * switches to processing and opens the UPI app, while a server or network error switches to
     * the cancelable failed view.
     */
    public void getUpi() {
        createGetUpiDeepLinkView();

        UpiInteractor.getUpiDeepLinkFromServer(transactionEntity, new WebResponseListener<UpiDeepLinkDto>() {
            @Override
            public void onSuccessResponse(Task tag, UpiDeepLinkDto upiDeepLinkDto) {
                Log.d(TAG, upiDeepLinkDto.benowUpiDeepLink);
                createProcessingView();
                openUPIAPP(upiDeepLinkDto.benowUpiDeepLink);
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                String s = "Teno Error : " + error.errorMessage;
                Log.d(TAG, s);
                createGetUpiDeepLinkFailedView();
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError volleyError) {
                // Any error switches to the failed view; a network response, if present, is
                // logged first.
                if (volleyError.networkResponse != null) {
                    String s = "Volley Error : " + NetworkUtils.parseNetworkResponse(volleyError.networkResponse);
                    Log.d(TAG, s);
                }
                createGetUpiDeepLinkFailedView();

            }
        });
    }

    /**
     * SUCCESS and SUBMITTED start server polling, FAILURE ends at once, and any other status, or
     * no response at all, is decided by the result code. An app-chooser result just starts the
     * returned intent. Exceptions are logged and leave the sheet on its current view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
            if (requestCode == UPI_REQUEST_CODE) {
                if (data != null && data.getExtras() != null && !TextUtility.isEmpty(data.getExtras().getString("response"))) {
                    String response = data.getExtras().getString("response");
                    Log.d(TAG, "Response : " + response);
                    // The "response" extra is parsed as query parameters. A missing "Status" key
                    // falls back to the activity result code.
                    HashMap<String, String> data_map = UriUtils.getQueryParams(response);

                    String status = data_map.get("Status");
                    if ("SUCCESS".equalsIgnoreCase(status)) {
                        showProgressAndVerifyStatusWithServer(data_map);
                    } else if ("FAILURE".equalsIgnoreCase(status)) {
                        // The failure is shown and posted as FAILED; the target is told ERROR and
                        // the sheet is dismissed only when a target is set, otherwise the failed
                        // view stays open.
                        createGetUpiTxStatusFailedView();
                        postTransactionStatus(TransactionStatus.FAILED);
                        if (getTargetFragment() != null) {
                            ((OnUpiTxStatusListner) getTargetFragment()).OnUpiTxStatus(PaymentStatus.ERROR);
                            dismiss();
                        }
                    } else if ("SUBMITTED".equalsIgnoreCase(status)) {
                        showProgressAndVerifyStatusWithServer(data_map);
                    } else {
                        handleBasedOnResultCode(resultCode);
                    }
                } else {
                    Log.d(TAG, "Data is null");
                    handleBasedOnResultCode(resultCode);
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_APP) {
                if (data != null && data.getComponent() != null && !TextUtils.isEmpty(data.getComponent().flattenToShortString())) {
                    String packageName = data.getComponent().flattenToShortString();
                    startActivity(data);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * RESULT_CANCELED shows a toast and the cancelled view and posts CANCELLED; RESULT_OK without
     * a usable response still polls the server; any other code changes nothing.
     */
    private void handleBasedOnResultCode(int resultCode) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Helper.showToast("Transaction Cancelled", Toast.LENGTH_LONG, Gravity.CENTER);
            createTransactionCancelledView();
            postTransactionStatus(TransactionStatus.CANCELLED);
        } else if (resultCode == Activity.RESULT_OK) {
            showProgressAndVerifyStatusWithServer(null);
        }
    }

    /**
     * Counts down 120 s in 1 s ticks and redraws the counter on each tick. The value named mins
     * holds whole seconds left: 115000 ms gives 115, shown as "01:55" and polled, and 90000 ms
     * gives 90, polled since 90 % 30 is 0. When time runs out, FAILED is posted and the sheet
     * dismissed. Each call replaces statusTimer, so onDestroyView cancels only the latest timer.
     */
    private void showProgressAndVerifyStatusWithServer(final HashMap<String, String> data_map) {
        statusTimer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long mins = millisUntilFinished / 1000;
                String s = DateUtils.formatElapsedTime(mins);
                createGetUpiTxStatusView(s);
                if (mins == 115 || mins % 30 == 0) {
                    Log.d(TAG, "Making call to Server at " + s);
                    getUpiTxStatus(this);
                }
            }

            @Override
            public void onFinish() {
                createCouldNtGetTxStatusView();
                postTransactionStatus(TransactionStatus.FAILED);
                dismiss();
            }
        }.start();
    }

    /**
     * Only SUCCESS or FAILED from the server stops the countdown and shows the final view; the
     * target hears SUCCESS or ERROR and the sheet is dismissed when a target is set. Other
     * statuses and request errors are only logged, so the next scheduled poll retries. Nothing is
     * posted to the server on this path.
     */
    private void getUpiTxStatus(final CountDownTimer countDownTimer) {

        UpiInteractor.getUpiTransactionStatus(transactionEntity, new WebResponseListener<UpiTxStatusDto>() {
            @Override
            public void onSuccessResponse(Task tag, UpiTxStatusDto upiTxStatusDto) {
                Log.d(TAG, " : " + upiTxStatusDto.txStatus.name());
                if (upiTxStatusDto.txStatus == TransactionStatus.SUCCESS || upiTxStatusDto.txStatus == TransactionStatus.FAILED) {
                    countDownTimer.cancel();
                    boolean isSuccess = upiTxStatusDto.txStatus == TransactionStatus.SUCCESS;
                    if (isSuccess) {
                        createGetUpiTxStatusSuccessView();
                    } else {
                        createGetUpiTxStatusFailedView();
                    }
                    if (getTargetFragment() != null) {
                        ((OnUpiTxStatusListner) getTargetFragment()).OnUpiTxStatus(isSuccess ? PaymentStatus.SUCCESS : PaymentStatus.ERROR);
                        dismiss();
                    }
                }
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError error) {
                String s = "Teno Error : " + error.errorMessage;
                Log.d(TAG, s);
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError volleyError) {
                String s = "Volley Error : " + NetworkUtils.parseNetworkResponse(volleyError.networkResponse);
                Log.d(TAG, s);
            }
        });
    }

    /**
     * Waiting views like this one turn off cancelling so the sheet cannot be dismissed
     * mid-request; the ending views turn it back on.
     */
    public void createGetUpiDeepLinkView() {
        tvMessage.setText("Initializing UPI Payment");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setCancelable(false);
    }

    public void createGetUpiDeepLinkFailedView() {
        tvMessage.setText("Payment Initialization Failed");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setCancelable(true);

    }

    public void createProcessingView() {
        tvMessage.setText("Processing Transaction");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setCancelable(false);

    }

    public void createTransactionCancelledView() {
        tvMessage.setText("Transaction Cancelled");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setCancelable(true);

    }

    /**
     * The only view that shows the counter; it gets the formatted time from every tick.
     */
    public void createGetUpiTxStatusView(String time) {
        tvMessage.setText("Getting UPI Transaction Status");
        tvCounter.setVisibility(View.VISIBLE);
        tvCounter.setText(time);
        progressBar.setVisibility(View.VISIBLE);
        setCancelable(false);

    }

    public void createCouldNtGetTxStatusView() {
        tvMessage.setText("Could't Get UPI transaction Status");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setCancelable(true);

    }

    public void createGetUpiTxStatusFailedView() {
        tvMessage.setText("UPI transaction Failed");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setCancelable(true);

    }

    public void createGetUpiTxStatusSuccessView() {
        tvMessage.setText("UPI transaction Successful");
        tvCounter.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setCancelable(true);
    }

    /**
     * Sends a BenowUpiStatus carrying the given status and the transaction's primeTxId; used for
     * cancellations, reported failures and timeouts.
     */
    public void postTransactionStatus(TransactionStatus transactionStatus) {
        BenowUpiStatus status = new BenowUpiStatus();
        status.txStatus = transactionStatus;
        status.primeTxId = transactionEntity.primeTxId;
        UpiInteractor.postUpiTransactionStatus(status);
    }


    /**
     * Implemented by the target fragment, which receives SUCCESS or ERROR once the transaction
     * reaches a final state.
     */
    public interface OnUpiTxStatusListner {
        void OnUpiTxStatus(PaymentStatus paymentStatus);
    }
}
