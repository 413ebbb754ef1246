/*
 * Shows the user's premium subscription payment history as a list, and lets them open a support
 * dialog for a payment or cancel auto-renewal. onCreateView finds the views, shows a loading
 * message and asks the fragment-scoped PrimeHistoryViewModel for the history. The LiveData result
 * then picks the empty, error or list state, while a missing connection shows the offline state
 * before any request is made. The inner adapter reads the stored subscription to mark which row is
 * the current active plan, and routes its support and cancel links back to this fragment's
 * onClick. Cancelling goes through a confirmation dialog whose callback calls the ViewModel and
 * rebinds the adapter with the subscription it returns.
 */
package com.lanrodor.payments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.common.CustomAlertDialog;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class PrimeHistoryFragment extends Fragment implements View.OnClickListener, CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * Views, adapter and dialog are held here and rebuilt by onCreateView; the adapter is created
     * once per view, so a rebuilt view gets one again.
     */
    private View view = null;
    /**
     * Used for the layout manager, the progress and confirmation dialogs, and the fragment manager
     * that shows the support dialog.
     */
    private AppCompatActivity activity = null;
    private RecyclerView paymentHistoryRV = null;
    private LinearLayoutManager recyclerViewLayoutManager = null;
    private PrimeHistoryAdapter historyAdapter = null;
    private View noInternetView = null;
    private Button tryAgainButton = null;
    private TextView noInternetTV = null;
    private PrimeHistoryViewModel primeHistoryViewModel;
    private CustomAlertDialog customAlertDialog;
    /**
     * Request code given to the auto-renew confirmation dialog; onDialogButtonClick ignores
     * callbacks that carry any other code.
     */
    private static final int RESPONSE_CODE_DIALOG = 100;

    public PrimeHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an AppCompatActivity.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prime_payment_history, container, false);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it outlives view
        // recreation and is cleared only when the fragment itself is destroyed.
        primeHistoryViewModel = ViewModelProviders.of(this).get(PrimeHistoryViewModel.class);
        // findViews must run first, because setViews and the state methods dereference the fields
        // it fills.
        findViews();
        setViews();
        showLoadingDataView();
        loadPrimePaymentHistory();
        return view;
    }


    private void findViews() {
        paymentHistoryRV = view.findViewById(R.id.paymentHistoryRV);
        noInternetView = view.findViewById(R.id.noInternetLayout);
        noInternetTV = noInternetView.findViewById(R.id.noInternetTxt);
        tryAgainButton = noInternetView.findViewById(R.id.tryAgainButton);
    }

    private void setViews() {
        tryAgainButton.setOnClickListener(this);
    }

    /**
     * Checks connectivity first and, when offline, shows the retry panel without calling the
     * ViewModel. Each call observes a fresh LiveData tied to the fragment's lifecycle, so a retry
     * adds another observer rather than replacing one.
     */
    private void loadPrimePaymentHistory() {
        if (!Helper.isNetworkConnected()) {
            showNoInternetErrorView();
            return;
        }

        primeHistoryViewModel.fetchPrimePaymentHistory().observe(this, result -> {
            // An error result shows the panel with retry; a null or empty list shows the empty
            // message with no retry button.
            if (result.getError() != null) {
                showDataErrorView();
            } else {
                List<PaymentHistoryDto> paymentHistoryResponseList = result.getResult();
                if (paymentHistoryResponseList == null || paymentHistoryResponseList.isEmpty())
                    showDataEmptyView();
                else {
                    // The adapter and list are bound only on the first non-empty result for this
                    // view; later results leave the existing rows unchanged.
                    if (paymentHistoryRV.getAdapter() == null) {
                        // Reads the stored subscription synchronously inside the observer; the
                        // adapter compares it with each row to find the current plan.
                        SubscriptionEntity subscriptionEntity = TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscription();
                        historyAdapter = new PrimeHistoryAdapter(paymentHistoryResponseList, subscriptionEntity);
                        recyclerViewLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        paymentHistoryRV.setLayoutManager(recyclerViewLayoutManager);
                        paymentHistoryRV.setAdapter(historyAdapter);
                        showDataAvailableView();
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the retry button and from the support and cancel-auto-renew links
        // of rows, all of which register this fragment as their listener.
        switch (view.getId()) {

            case R.id.tryAgainButton:
                loadPrimePaymentHistory();
                break;
            case R.id.tv_support:
                // The tag is the row's PaymentHistoryDto set during binding, so the support dialog
                // gets that row's transaction id and status.
                PaymentHistoryDto paymentHistoryDto = (PaymentHistoryDto) view.getTag();
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_support_prime_payment.getValue(), null);

                support(paymentHistoryDto);
                break;
            case R.id.tv_cancel_auto_renew:
                trackAutoRenewEvent();
                // Nothing is cancelled here; the choice comes back through onDialogButtonClick
                // with RESPONSE_CODE_DIALOG.
                customAlertDialog = new CustomAlertDialog(activity, RESPONSE_CODE_DIALOG, this, R.string.strAutoRenewCancelDialogMessage, R.string.str_yes, R.string.str_no);
                break;
        }
    }

    @Override
    public void onDialogButtonClick(int responseCode, int action) {
        // Positive records "Yes", shows a progress dialog and calls cancelAutoRenew; any other
        // button only records "No".
        if (responseCode == RESPONSE_CODE_DIALOG) {
            if (action == DialogInterface.BUTTON_POSITIVE) {
                trackAutoRenewConfirmEvent("Yes");
                showLoadingDialog();
                primeHistoryViewModel.cancelAutoRenew().observe(this, subscriptionEntity -> {
                    hideLoadingDialog();
                    // A null result or any non-success status only shows the generic error toast.
                    // On success the adapter's subscription is replaced and every row is rebound,
                    // so validity text and the cancel link follow the refreshed record.
                    if (subscriptionEntity != null && subscriptionEntity.getNetworkStatus() == NetworkStatus.SUCCESS) {
                        Helper.showToast(getString(R.string.strAutoRenewMessage), Toast.LENGTH_LONG, Gravity.CENTER);
                        historyAdapter.activeSubscription = subscriptionEntity.getResult();
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        Helper.showToast(getString(R.string.str_error_message), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                });
            } else {
                trackAutoRenewConfirmEvent("No");
            }
        }
    }


    /**
     * Binds one row per payment. activeSubscription decides which transaction row shows a validity
     * date and a cancel link, and it is replaced in place after a successful cancel.
     */
    class PrimeHistoryAdapter extends RecyclerView.Adapter<PrimeHistoryAdapter.MyViewHolder> {
        private final List<PaymentHistoryDto> historyData;
        private SubscriptionEntity activeSubscription;
        /**
         * The time uses an English locale so the AM/PM marker is fixed; the date pattern takes
         * month names from the device default locale.
         */
        private final Format timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        private final Format dateFormat = new SimpleDateFormat("d MMM yyyy");

        PrimeHistoryAdapter(List<PaymentHistoryDto> data, SubscriptionEntity activeSubscription) {
            this.historyData = data;
            this.activeSubscription = activeSubscription;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView paymentFor, totalAmount, status, transactionId, tvDateTime, tvSupport, tvPlanValidity;

            TextView tvCancelAutoRenew;

            /**
             * The cancel link's listener is registered once per inflated row, while the support
             * link's listener is set again on each bind.
             */
            MyViewHolder(View view) {
                super(view);

                paymentFor = view.findViewById(R.id.tv_plan_name);
                tvCancelAutoRenew = view.findViewById(R.id.tv_cancel_auto_renew);
                tvCancelAutoRenew.setOnClickListener(PrimeHistoryFragment.this);
                totalAmount = view.findViewById(R.id.tv_plan_amount);
                status = view.findViewById(R.id.tv_transaction_status);
                tvDateTime = view.findViewById(R.id.tv_date_time);
                tvSupport = view.findViewById(R.id.tv_support);
                transactionId = view.findViewById(R.id.transactionId);
                tvPlanValidity = view.findViewById(R.id.tv_plan_validity);
            }

            /**
             * The adapter passes this holder as holder, so the unqualified tvCancelAutoRenew and
             * holder's fields belong to the same row. Builds the time-and-date text, then the
             * validity and cancel-link state, then the amount, id and status.
             */
            public void onBindViewHolder(MyViewHolder holder, int position) {

                //get time
                final PaymentHistoryDto entity = historyData.get(position);
                StringBuilder transactionDate = new StringBuilder();
                // If the date cannot be built or formatted, the error is logged and the row shows
                // whatever was appended before the failure, possibly nothing.
                try {
                    Date currentReceiptDate = new Date(entity.transactionDate);

                    transactionDate.append(timeFormat.format(currentReceiptDate));
                    transactionDate.append(", ").append(dateFormat.format(currentReceiptDate));
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }


                // Reset first because holders are recycled: a row that once showed the cancel link
                // or validity must not keep it when rebound to another payment.
                tvCancelAutoRenew.setVisibility(View.GONE);
                holder.tvPlanValidity.setText("");
                // A row counts as current only if its transaction id equals the subscription's
                // latest transaction id and the status is ACTIVE. Every other row, including older
                // payments under an active plan, is labelled expired.
                if (entity.transactionId.equals(activeSubscription.latestPrimeTransactionId) && activeSubscription.status.equals(SubscriptionStatus.ACTIVE.name())) {
                    Date subEndDate = DatetimeUtility.getDateFromString(activeSubscription.subEndDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // If the end date string does not parse, the validity text stays empty, though
                    // the cancel link can still appear.
                    if (subEndDate != null) {
                        String planValidity = DatetimeUtility.getFormattedDateString(subEndDate, "d MMM yyyy");
                        holder.tvPlanValidity.setTextColor(getResources().getColor(R.color.textprimary));
                        holder.tvPlanValidity.setText(getString(R.string.strValidUpTo, planValidity));
                    }
                    // The cancel link shows only for a recurring subscription. The underline flag
                    // is ORed into the existing paint flags so the other flags are kept.
                    if (activeSubscription.isRecurring) {
                        tvCancelAutoRenew.setVisibility(View.VISIBLE);
                        tvCancelAutoRenew.setPaintFlags(tvCancelAutoRenew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tvCancelAutoRenew.setText(R.string.strCancelAutoRenew);

                    }
                } else {
                    holder.tvPlanValidity.setTextColor(getResources().getColor(R.color.redregister));
                    holder.tvPlanValidity.setText(R.string.strExpired);
                }

                // For example, a totalAmount of 499 becomes "₹ 499".
                String rupees = formatAmountString(String.valueOf(entity.totalAmount));
                holder.paymentFor.setText(entity.subscription);
                holder.totalAmount.setText(rupees);
                // Keeps only the text after the last hyphen, so "ab-cd-42" shows "42". An id with
                // no hyphen gives lastIndexOf -1, so substring(0) keeps the whole id.
                holder.transactionId.setText(getString(R.string.strTransactionId, entity.transactionId.substring(entity.transactionId.lastIndexOf("-") + 1).trim()));
                holder.tvDateTime.setText(transactionDate.toString());
                // The server status string is compared with enum constant names, and the
                // constant's toString supplies the display label. Support stays hidden only for
                // successful payments, and any unrecognised status is shown as failed.
                if (ServerEnums.PaymentStatus.SUCCESS.name().equals(entity.status)) {
                    holder.status.setTextColor(getResources().getColor(R.color.teno_green_messagelist));
                    holder.status.setText(ServerEnums.PaymentStatus.SUCCESS.toString());
                    holder.tvSupport.setVisibility(View.GONE);

                } else if (ServerEnums.PaymentStatus.PENDING.name().equals(entity.status)) {
                    holder.status.setTextColor(getResources().getColor(R.color.grey600));
                    holder.status.setText(ServerEnums.PaymentStatus.PENDING.toString());
                    holder.tvSupport.setVisibility(View.VISIBLE);

                } else if (ServerEnums.PaymentStatus.CANCEL.name().equals(entity.status)) {
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.CANCEL.toString());
                    holder.tvSupport.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.redregister));
                    holder.status.setText(ServerEnums.PaymentStatus.FAIL.toString());
                    holder.tvSupport.setVisibility(View.VISIBLE);
                }

                holder.tvSupport.setTag(entity);
                holder.tvSupport.setOnClickListener(PrimeHistoryFragment.this);
            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.row_prime_history, parent, false);
            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // getItemViewType returns 0 for every position, so each row goes through the holder's
            // own bind method.
            if (holder.getItemViewType() == 0)
                holder.onBindViewHolder(holder, position);
        }


        @Override
        public int getItemCount() {
            return historyData.size();
        }

        private String formatAmountString(String amount) {

            Spannable amountWithRupee = new SpannableString("₹ " + amount);
            return amountWithRupee.toString();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * The no-internet layout also serves as a general message panel: the loading, empty, error and
     * offline states each hide the list, show the panel and set its text. Only the error and
     * offline states show the retry button.
     */
    private void showLoadingDataView() {
        paymentHistoryRV.setVisibility(View.GONE);
        noInternetView.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);

        noInternetTV.setText(getResources().getString(R.string.paymentHistoryFetchingData));
    }

    /**
     * Reached only when the adapter is first set on a non-empty result.
     */
    private void showDataAvailableView() {
        paymentHistoryRV.setVisibility(View.VISIBLE);
        noInternetView.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
    }

    private void showDataEmptyView() {
        paymentHistoryRV.setVisibility(View.GONE);
        noInternetView.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);

        noInternetTV.setText(getResources().getString(R.string.noPaymentHistoryTxt));
    }

    private void showDataErrorView() {
        paymentHistoryRV.setVisibility(View.GONE);
        noInternetView.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);

        noInternetTV.setText(getResources().getString(R.string.str_error_message));
    }

    private void showNoInternetErrorView() {
        paymentHistoryRV.setVisibility(View.GONE);
        noInternetView.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);

        noInternetTV.setText(getResources().getString(R.string.noInternetTxt));
    }


    /**
     * Opens the transaction support dialog with PaymentFor.PRIME and the payment's id and status,
     * using the host activity's fragment manager.
     */
    public void support(PaymentHistoryDto paymentHistoryDto) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentFor", ServerEnums.PaymentFor.PRIME);
        bundle.putString("transactionId", paymentHistoryDto.transactionId);
        bundle.putString("status", paymentHistoryDto.status);
        TransactionSupportDialogFragment dialogFragment = TransactionSupportDialogFragment.newInstance(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), TransactionSupportDialogFragment.class.getName());
    }

    /**
     * Shown before the cancel request and hidden in its observer, whether the request succeeds or
     * fails.
     */
    private void showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
    }

    private void hideLoadingDialog() {
        AlertUtil.hideLoadingDialog();
    }

    /**
     * Any exception from analytics is logged and swallowed so that it cannot interrupt the
     * confirmation handling.
     */
    private void trackAutoRenewConfirmEvent(String confirmStr) {
        try {
            HashMap<String, Object> properties = new HashMap<String, Object>();
            properties.put("state", confirmStr);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CONFIRM_CANCEL_AUTO_RENEWAL_PRIME.getValue(), properties);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void trackAutoRenewEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CANCEL_AUTO_RENEWAL_PRIME.getValue(), null);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }


}
