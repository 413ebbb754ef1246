/*
 * Shows a paged list of the user's payment history and lets them email a receipt or ask for
 * support on a single transaction. Starting the fragment registers a local broadcast receiver and
 * asks SyncHelper for page 0. Results come back as "updateUi" broadcasts: a "refreshHistory"
 * action appends that page to historyData, and a "historyError" action clears everything and shows
 * a retry screen. The adapter renders the same historyData list the fragment appends to. Scrolling
 * close to the end asks for the next page until the server's reported total is reached. Stopping
 * the fragment unregisters the receiver and empties the list, so each start loads from the first
 * page again.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Number of rows between the last visible row and the end of the list at which the next page
     * is requested. For example, with 20 rows loaded and row 16 the last one visible, 20 - 16 = 4
     * is within this value, so a load starts.
     */
    public static final int DIFFERENCE_COUNT = 5;
    private View view = null;
    private AppCompatActivity activity = null;

    private RecyclerView paymentHistoryRV = null;
    /**
     * Only ever appended to, cleared or read in place, never reassigned, because HistoryAdapter
     * holds this same list instance and sees every change once notified.
     */
    private final List<JSONObject> historyData = new ArrayList<JSONObject>();
    private LinearLayoutManager recyclerViewLayoutManager = null;
    private HistoryAdapter historyAdapter = null;
    private ScrollListener scrollListener = null;

    /**
     * Index of the next page to ask SyncHelper for. It advances only when a non-empty page arrives
     * and is reset to 0 on error and in onStop.
     */
    private int historyPage = 0;

    private View noInternetView = null;
    private Button tryAgainButton = null;
    private TextView noInternetTV = null;

    private ClickListner clickListner = null;

    /**
     * Total number of payments reported by the latest "refreshHistory" broadcast. Paging stops
     * once historyData holds this many rows.
     */
    private int totalHistory = 0;

    /**
     * Handles results of the history sync, which arrive as "updateUi" broadcasts carrying an
     * "action" extra. The receiver is live only between onStart and onStop.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String action = b.getString("action");
            try {
                // A missing or empty "payments" extra is treated as an empty array. The list then
                // keeps its rows, the total is still updated, and historyPage stays put so the
                // same page is requested again next time.
                if ("refreshHistory".equals(action)) {
                    String paymentsString = b.getString("payments");
                    int paymentCount = b.getInt("totalCount");
                    if (paymentsString == null || paymentsString.isEmpty()) {
                        paymentsString = "[]";
                    }
                    JSONArray payments = new JSONArray(paymentsString);
                    addHistory(payments);
                    // Called after addHistory so that showView sees the new rows and picks the
                    // list, or the "no payment history" text when everything is still empty.
                    showView(false, false);
                    totalHistory = paymentCount;
                    if (payments.length() > 0) {
                        historyPage++;
                    }
                    refreshList();
                } else if ("historyError".equals(action)) {
                    historyData.clear();
                    historyAdapter.notifyDataSetChanged();
                    historyPage = 0;
                    totalHistory = 0;
                    showView(true, false);
                }
            } catch (Exception e) {
                HashMap<String, String> extraInfo = new HashMap<String, String>();
                extraInfo.put("extraInfo", b.toString());
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as an AppCompatActivity because support() needs its support fragment manager and
        // the adapter uses it as the inflation context.
        activity = (context instanceof Activity ? (AppCompatActivity) context : null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_history, container, false);
        // Must run before initializeViews, which uses the views found here.
        findViews();
        initializeViews();
        return view;
    }

    private void findViews() {
        paymentHistoryRV = (RecyclerView) view.findViewById(R.id.paymentHistoryRV);
        noInternetView = view.findViewById(R.id.noInternetLayout);
        // The message text and the retry button live inside the placeholder layout, so they are
        // looked up from it rather than from the root view.
        noInternetTV = (TextView) noInternetView.findViewById(R.id.noInternetTxt);
        tryAgainButton = (Button) noInternetView.findViewById(R.id.tryAgainButton);
    }

    private void initializeViews() {
        // The adapter gets this fragment as its click callback, so taps on a row's support area
        // land in onClick below.
        historyAdapter = new HistoryAdapter(historyData, this);
        recyclerViewLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        scrollListener = new ScrollListener();
        clickListner = new ClickListner();

        paymentHistoryRV.setLayoutManager(recyclerViewLayoutManager);
        paymentHistoryRV.setAdapter(historyAdapter);
        paymentHistoryRV.setOnScrollListener(scrollListener);
        tryAgainButton.setOnClickListener(clickListner);

        // Starts in the "fetching" state: the list is hidden and the placeholder shows a loading
        // message with no retry button until the first broadcast arrives.
        showView(false, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("updateUi");
        // The receiver is registered before the first load is requested, so a result broadcast
        // that follows the request reaches this fragment.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
        loadPaymentHistory();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        // Clearing the list and resetting the page means that the next onStart reloads from page 0
        // instead of adding duplicate pages.
        historyData.clear();
        historyAdapter.notifyDataSetChanged();
        historyPage = 0;
    }

    /**
     * Appends every non-null object in the array, in order. Entries that are not JSON objects give
     * null from optJSONObject and are skipped by the overload below.
     */
    public void addHistory(JSONArray paymentHistory) {
        if (paymentHistory == null) {
            return;
        }
        for (int i = 0; i < paymentHistory.length(); i++) {
            addHistory(paymentHistory.optJSONObject(i));
        }
    }

    private void addHistory(JSONObject paymentHistoryItem) {
        if (paymentHistoryItem == null) {
            return;
        }
        historyData.add(paymentHistoryItem);
    }

    private void loadPaymentHistory() {
        // The page is requested by index only. Its result comes back asynchronously through
        // mBroadcastReceiver, not through a return value.
        SyncHelper.syncPaymentHistory(historyPage);
    }

    /**
     * Picks one of four screens, checked in this order: fetching (placeholder with loading text,
     * no retry); any rows loaded (list only, whatever isError says); no rows and an error
     * (no-internet text with retry button); no rows and no error (empty-history text).
     */
    private void showView(boolean isError, boolean isFetchingPayment) {
        if (isFetchingPayment) {
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
            noInternetTV.setText(getResources().getString(R.string.paymentHistoryFetchingData));
        } else if (!historyData.isEmpty()) {
            paymentHistoryRV.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
        } else if (historyData.isEmpty() && isError) {
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.VISIBLE);
            noInternetTV.setText(getResources().getString(R.string.noInternetTxt));
        } else {
            paymentHistoryRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            tryAgainButton.setVisibility(View.GONE);
            noInternetTV.setText(getResources().getString(R.string.noPaymentHistoryTxt));
        }
    }

    /**
     * A full data-set change can move the viewport. The first visible row is captured beforehand
     * and scrolled back to after the next layout pass, which is why the scroll is posted and not
     * run right away.
     */
    private void refreshList() {
        // Save the scroll position.
        final int firstPosition = recyclerViewLayoutManager.findFirstVisibleItemPosition();
        historyAdapter.notifyDataSetChanged();

        // Restore scroll position.
        paymentHistoryRV.post(new Runnable() {
            @Override
            public void run() {
                paymentHistoryRV.scrollToPosition(firstPosition);
            }
        });
    }

    /**
     * Opens the transaction support dialog for one fee payment. The values come from the tag that
     * onBindViewHolder set on the row's support view.
     */
    public void support(String transactionId, String enrollmentId, String status, String isGSTEnabled) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentFor", ServerEnums.PaymentFor.FEE);
        bundle.putString("transactionId", transactionId);
        bundle.putString("enrollmentId", enrollmentId);
        bundle.putString("status", status);
        bundle.putString("isGSTEnabled", isGSTEnabled);

        TransactionSupportDialogFragment transactionSupportDialogFragment = TransactionSupportDialogFragment.newInstance(bundle);
        transactionSupportDialogFragment.show(activity.getSupportFragmentManager(), TransactionSupportDialogFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        // The tag has the form "id_<transactionId>_<enrollmentId>_<status>_<gstFlag>", so
        // splitting on "_" puts the four values at indexes 1 to 4. For example
        // "id_T9_E4_SUCCESS_true" gives T9, E4, SUCCESS, true.
        String[] id = v.getTag().toString().split("_");
        int viewId = v.getId();
        // Only the row support view is handled here. The retry button has its own ClickListner.
        if (viewId == R.id.supportRl) {
            support(id[1], id[2], id[3], id[4]);
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_support_payment.getValue(), null);
        }
    }

    /**
     * Binds one payment JSON object per row. It reads the fragment's shared history list and calls
     * back into the fragment for support taps.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

        private List<JSONObject> historyData = null;
        /**
         * Time of day is always formatted in English, while the date pattern uses the device's
         * default locale.
         */
        private final Format timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        private final Format dateFormat = new SimpleDateFormat("d MMM yyyy");
        private final View.OnClickListener clickListenerCallBack;


        public HistoryAdapter(List<JSONObject> historyData, View.OnClickListener clickListenerCallBack) {
            this.historyData = historyData;
            this.clickListenerCallBack = clickListenerCallBack;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the host activity as context, captured from the outer fragment.
            View itemView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_payment_history, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            JSONObject paymentObject = historyData.get(position);
            // optString gives "" for missing keys, so every later check treats a missing field and
            // an empty field the same way.
            String feePaymentFor = paymentObject.optString("paymentFor");
            String feePaidAmount = paymentObject.optString("amount");
            String feeTotalCharges = paymentObject.optString("totalCharges");
            String feePaymentMode = paymentObject.optString("paymentMode");
            String feeStudentName = paymentObject.optString("studentName");
            String feePaymentStatus = paymentObject.optString("status");
            String feeGroupName = paymentObject.optString("groupName");
            String feeTransactionId = paymentObject.optString("transactionId");
            String feeEnrollmentId = "";
            String feeCreatedDate = paymentObject.optString("createdOn");
            String feeDate = "";
            String feeTime = "";
            // Holders are reused across rows, so the optional roll number and enrollment views are
            // hidden first and shown again only when this row has a non-empty value.
            holder.rollNo.setVisibility(View.GONE);
            if (Helper.isValidJSONValue(paymentObject, "rollNumber")) {
                String rollNumber = paymentObject.optString("rollNumber");
                if (!rollNumber.equals("")) {
                    holder.rollNo.setVisibility(View.VISIBLE);
                    holder.rollNo.setText(rollNumber);
                }
            }
            holder.enrollmentNo.setVisibility(View.GONE);
            if (Helper.isValidJSONValue(paymentObject, "enrollmentId")) {
                feeEnrollmentId = paymentObject.optString("enrollmentId");
                if (!feeEnrollmentId.equals("")) {
                    holder.enrollmentNo.setVisibility(View.VISIBLE);
                    holder.enrollmentNo.setText(feeEnrollmentId);
                }
            }
            // createdOn is expected to be epoch milliseconds as a string. A non-numeric value
            // makes Long.valueOf throw, which is reported, and date and time then stay empty.
            if (!feeCreatedDate.isEmpty()) {
                try {
                    long timestamp = Long.valueOf(feeCreatedDate);
                    Date date = new Date(timestamp);
                    feeDate = dateFormat.format(date);
                    feeTime = timeFormat.format(date);
                    // The trailing comma and space let the time view and date view read as one
                    // line, such as "09:05 PM, " followed by the date.
                    feeTime = feeTime + ", ";
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }
            // Server enum names are turned into display labels. Any other value is shown exactly
            // as received.
            if (ServerEnums.PaymentFor.FEE.name().equals(feePaymentFor)) {
                feePaymentFor = "School Fees";
            } else if (ServerEnums.PaymentFor.OTHER.name().equals(feePaymentFor)) {
                feePaymentFor = "Other";
            }
            String feeTotalAmount = formatAmountString(feePaidAmount);
            String totalAtTeno = formatAmountString(feeTotalCharges);
            String totalServiceTax = formatAmountString(paymentObject.optString("totalTax"));

            try {
                // A tax split holding "serviceTax" marks an older service-tax transaction. Any
                // other split counts as GST. The resulting flag travels in the support tag. A
                // missing split throws and is reported, leaving label and flag unchanged.
                JSONObject tenoTaxSplit = paymentObject.getJSONObject("tenoTaxSplit");
                if (tenoTaxSplit.has("serviceTax")) {
                    holder.serviceTaxText.setText(getResources().getString(R.string.str_service_tax_at_title));
                    holder.isGSTEnabledForTransaction = false;
                } else {
                    holder.serviceTaxText.setText(getResources().getString(R.string.str_gst_tax_at_title));
                    holder.isGSTEnabledForTransaction = true;
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

            // The refund block is hidden by default and shown again only by the three refund
            // branches below.
            holder.mainlinearLayoutRefund.setVisibility(View.GONE);
            if (!feePaymentStatus.isEmpty()) {
                holder.status.setVisibility(View.VISIBLE);
                if (ServerEnums.PaymentStatus.SUCCESS.name().equals(feePaymentStatus)) {
                    holder.status.setTextColor(getResources().getColor(R.color.teno_green_messagelist));
                    // Only successful and refund-completed payments show the receipt view and get
                    // a click listener for emailing the receipt.
                    holder.status.setText(ServerEnums.PaymentStatus.SUCCESS.toString());
                    holder.receipt.setVisibility(View.VISIBLE);
                    addEmailReceiptListener(holder.receipt, feeTransactionId, feeEnrollmentId);
                } else if (ServerEnums.PaymentStatus.PENDING.name().equals(feePaymentStatus)) {
                    holder.status.setTextColor(getResources().getColor(R.color.grey600));
                    holder.status.setText(ServerEnums.PaymentStatus.PENDING.toString());
                    holder.receipt.setVisibility(View.GONE);
                } else if (ServerEnums.PaymentStatus.CANCEL.name().equals(feePaymentStatus)) {
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.CANCEL.toString());
                    holder.receipt.setVisibility(View.GONE);
                } else if ("REFUND_COMPLETED".equals(feePaymentStatus)) {
                    // A completed refund shows both the refund status line and the refunded
                    // amount, and replaces the status text with a fixed "Refunded" label.
                    holder.mainlinearLayoutRefund.setVisibility(View.VISIBLE);
                    holder.linearLayoutRefundAmount.setVisibility(View.VISIBLE);
                    holder.linearLayoutRefundStatus.setVisibility(View.VISIBLE);
                    holder.refundStatusTxt.setText("Refunded Amount");
                    holder.imgRefundStatus.setVisibility(View.GONE);
                    String refundAmount = paymentObject.optString("refundAmount");
                    holder.refundAmount.setText(formatAmountString(refundAmount));
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setTextColor(getResources().getColor(R.color.textprimary));
                    holder.status.setText("Refunded");
                    holder.receipt.setVisibility(View.VISIBLE);
                    addEmailReceiptListener(holder.receipt, feeTransactionId,feeEnrollmentId);
                } else if ("REFUND_INITIATED".equals(feePaymentStatus)) {
                    // Refunds still in progress or failed show only the status line, and hide the
                    // normal status text and the refunded amount.
                    holder.mainlinearLayoutRefund.setVisibility(View.VISIBLE);
                    holder.linearLayoutRefundStatus.setVisibility(View.VISIBLE);
                    holder.imgRefundStatus.setVisibility(View.VISIBLE);
                    holder.refundStatusTxt.setText("Refund in Process...");
                    holder.receipt.setVisibility(View.GONE);
                    holder.linearLayoutRefundAmount.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                } else if ("REFUND_FAILED".equals(feePaymentStatus)) {
                    holder.mainlinearLayoutRefund.setVisibility(View.VISIBLE);
                    holder.linearLayoutRefundStatus.setVisibility(View.VISIBLE);
                    holder.refundStatusTxt.setText("Refund failed");
                    holder.receipt.setVisibility(View.GONE);
                    holder.imgRefundStatus.setVisibility(View.GONE);
                    holder.linearLayoutRefundAmount.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.FAIL.toString());
                    holder.receipt.setVisibility(View.GONE);
                }

                // Rows with a started or completed refund have their detail texts greyed out.
                // Every other row sets them back to the normal colour, because a recycled holder
                // may still carry grey from an earlier row.
                if(feePaymentStatus.equals("REFUND_INITIATED") || feePaymentStatus.equals("REFUND_COMPLETED")){
                    holder.conTransCharges.setTextColor(getResources().getColor(R.color.grey600));
                    holder.serviceTaxText.setTextColor(getResources().getColor(R.color.grey600));
                    holder.modeOfPaymentText.setTextColor(getResources().getColor(R.color.grey600));
                    holder.paymentFor.setTextColor(getResources().getColor(R.color.grey600));
                    holder.totalAmount.setTextColor(getResources().getColor(R.color.grey600));
                    holder.convenienceAmount.setTextColor(getResources().getColor(R.color.grey600));
                    holder.serviceText.setTextColor(getResources().getColor(R.color.grey600));
                    holder.modeOfPayment.setTextColor(getResources().getColor(R.color.grey600));
                    holder.userName.setTextColor(getResources().getColor(R.color.grey600));
                    holder.enrollmentNo.setTextColor(getResources().getColor(R.color.grey600));
                    holder.groupName.setTextColor(getResources().getColor(R.color.grey600));
                    holder.rollNo.setTextColor(getResources().getColor(R.color.grey600));
                }else {
                    holder.conTransCharges.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.serviceTaxText.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.modeOfPaymentText.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.paymentFor.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.totalAmount.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.convenienceAmount.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.serviceText.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.modeOfPayment.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.userName.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.enrollmentNo.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.groupName.setTextColor(getResources().getColor(R.color.teno_black));
                    holder.rollNo.setTextColor(getResources().getColor(R.color.teno_black));
                }
            } else {
                // With no status, the status view shows empty text and an empty status goes into
                // the support tag, so onClick still finds five parts.
                holder.status.setText(feePaymentStatus);
                feePaymentStatus = "";
            }
            holder.paymentFor.setText(feePaymentFor);
            holder.totalAmount.setText(feeTotalAmount);
            holder.convenienceAmount.setText(totalAtTeno);
            holder.serviceText.setText(totalServiceTax);
            holder.modeOfPayment.setText(feePaymentMode);
            holder.userName.setText(feeStudentName);
            holder.groupName.setText(feeGroupName);
            holder.transactionId.setText(feeTransactionId);
            holder.time.setText(feeTime);
            holder.date.setText(feeDate);
            // Boolean.toString turns the flag into "true" or "false", the form support() forwards
            // as its isGSTEnabled argument.
            holder.support.setTag("id_" + feeTransactionId + "_" + feeEnrollmentId + "_" + feePaymentStatus + "_" + holder.isGSTEnabledForTransaction.toString());
            holder.support.setOnClickListener(clickListenerCallBack);
        }

        /**
         * The transaction and enrollment ids are captured per binding, so each receipt tap sends
         * the ids of the row the view was last bound to, even after recycling.
         */
        private void addEmailReceiptListener(View layout, final String feeTransactionId, final String feeEnrollmentId) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject paymentObject;
                    try {
                        paymentObject = new JSONObject();
                        paymentObject.put("transactionId", feeTransactionId);
                        paymentObject.put("enrollmentId", feeEnrollmentId);
                        // The presenter gets only the two ids wrapped in a new JSON object, not
                        // the full payment record. Any failure while building or showing it is
                        // logged, not thrown.
                        EmailReceiptPresenter.showEmailReceipt(activity, 1, paymentObject);
                        Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_receipt_payment.getValue(), null);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }
            });
        }

        private String formatAmountString(String amount) {
            // Puts a fixed leading character and a space before the raw amount text. The amount
            // itself is not parsed or rounded, so an empty amount still shows the prefix.
            return new SpannableString("\u20B9 " + amount).toString();
        }

        @Override
        public int getItemCount() {
            // Reads the size straight from the shared list, so it always matches historyData after
            // notifyDataSetChanged.
            return historyData.size();
        }

        /**
         * Caches the row's child views so that binding does not repeat findViewById on every
         * scroll.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView paymentFor, totalAmount, convenienceAmount, serviceText, modeOfPayment, userName, status, enrollmentNo, transactionId, time, date;
            RelativeLayout receipt, support;
            TextView groupName, refundStatusTxt, refundAmount;
            LinearLayout mainlinearLayoutRefund, linearLayoutRefundStatus, linearLayoutRefundAmount;
            ImageView imgRefundStatus;

            TextView conTransCharges, serviceTaxText, modeOfPaymentText, rollNo;
            /**
             * Set for each binding from the tax split and carried into the support tag. It starts
             * as false for a new holder.
             */
            Boolean isGSTEnabledForTransaction = false;

            public MyViewHolder(View view) {
                super(view);
                paymentFor = (TextView) view.findViewById(R.id.schoolFee);
                totalAmount = (TextView) view.findViewById(R.id.rupee);
                convenienceAmount = (TextView) view.findViewById(R.id.chargeRupee);
                serviceText = (TextView) view.findViewById(R.id.serviceTaxAmount);
                modeOfPayment = (TextView) view.findViewById(R.id.modeOfPayment);
                userName = (TextView) view.findViewById(R.id.name);
                status = (TextView) view.findViewById(R.id.transactionStatus);
                enrollmentNo = (TextView) view.findViewById(R.id.userNo);
                transactionId = (TextView) view.findViewById(R.id.transactionIdVal);
                time = (TextView) view.findViewById(R.id.time);
                date = (TextView) view.findViewById(R.id.dateVal);
                receipt = (RelativeLayout) view.findViewById(R.id.receipt_layout_payment_history);
                support = (RelativeLayout) view.findViewById(R.id.supportRl);
                groupName = (TextView) view.findViewById(R.id.groupName);
                refundStatusTxt = (TextView) view.findViewById(R.id.refundStatusTxt);
                refundAmount = (TextView) view.findViewById(R.id.refundAmount);
                mainlinearLayoutRefund = (LinearLayout) view.findViewById(R.id.refund_status_layout_payment_history);
                linearLayoutRefundStatus = (LinearLayout) view.findViewById(R.id.layout_refund_status);
                linearLayoutRefundAmount = (LinearLayout) view.findViewById(R.id.refund_amount_layout_payment_history);
                imgRefundStatus = (ImageView) view.findViewById(R.id.refundClock);
                conTransCharges = (TextView) view.findViewById(R.id.conTransCharges);
                serviceTaxText = (TextView) view.findViewById(R.id.serviceTaxText);
                modeOfPaymentText = (TextView) view.findViewById(R.id.modeOfPaymentText);
                rollNo = (TextView) view.findViewById(R.id.rollNo);
            }
        }
    }

    /**
     * Requests the next history page as the user scrolls down near the end of what has been
     * loaded.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Last visible position seen on the previous scroll callback. Comparing it with the
         * current one tells whether the list is moving down or up.
         */
        private int mLastLastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = recyclerViewLayoutManager.getItemCount();
            int lastVisibleItem = recyclerViewLayoutManager.findLastVisibleItemPosition();

            // The check runs before the direction is worked out. When it returns early,
            // mLastLastVisibleItem is not updated for this callback.
            if (!checkIfOnScrollActionRequired(totalItemCount)) {
                return;
            }

            if (mLastLastVisibleItem < lastVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
                // Load the next page of payment history when scrolling down nears the end
                int historySize = historyData.size();
                // Both conditions must hold: at most DIFFERENCE_COUNT rows left below the
                // viewport, and fewer rows loaded than the server total. For example, 30 loaded of
                // 30 stops further requests even at the very bottom.
                if ((historySize - lastVisibleItem) <= DIFFERENCE_COUNT && historySize < totalHistory) {
                    loadPaymentHistory();
                }
            }

            if (mLastLastVisibleItem > lastVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
            }
            mLastLastVisibleItem = lastVisibleItem;
        }

        /**
         * Scroll-driven loading is blocked while a payment history sync is running, so repeated
         * scroll events cannot queue duplicate requests for the same page. It is also skipped when
         * fewer than 10 items are loaded. The zero check is already covered by the 10-item rule.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            if (SyncHelper.isSyncPaymentHistoryCallInProgress) {
                return false;
            }
            if (totalItemCount == 0) {
                return false;
            }
            return totalItemCount >= 10;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Handles only the retry button on the no-internet placeholder.
     */
    private class ClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tryAgainButton) {
                // After a "historyError" broadcast historyPage is 0, so a retry asks for the first
                // page again.
                loadPaymentHistory();
            }
        }
    }
}
