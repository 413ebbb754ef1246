/*
 * Shows a paged list of fee payments with their totals, an optional from/to date filter, and one
 * of several screen states: loading, list, error with retry, empty, empty within the filter, or
 * payments not enabled. loadFeePaidDetails asks FeePaidDetailsInteractor for a page using the
 * current page number and filter timestamps. The reply comes back as an "updateUi" local
 * broadcast, whose receiver appends rows to feePaidDetaildData, the list shared with the adapter,
 * then picks the state through showView. The receiver is registered in onStart and removed in
 * onStop, which also empties the list and resets the page, so each start reloads from the first
 * page. Scrolling near the end of the loaded rows requests the next page.
 */
package com.lanrodor.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.FloatingWindow;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnDialogResponseListener so the send-message dialog's result, read back from the
 * back-stack saved state in addOnResultLiveDataObserver, ends in onDialogResponse or
 * onDialogDismiss.
 */
public class FeePaidDetailsFragment extends Fragment implements OnDialogResponseListener {

    /** The bar's title while this screen shows, as the payment setup's graph labels it. */
    private static final String TITLE = "Fees paid";
    /**
     * Root of the inflated layout; findViews resolves every child view from it.
     */
    private View view;
    /**
     * Number of rows from the end of the loaded list at which the next page is requested: with 20
     * rows loaded and last visible position 15, 20 - 15 = 5 <= 5, so a load starts.
     */
    public static final int DIFFERENCE_COUNT = 5;
    /**
     * Set in onAttach; cast to BaseActivity for the bar title, and used as the context for the
     * broadcast manager, layout manager, inflater and date picker.
     */
    private AppCompatActivity activity;
    private RecyclerView feePaidDetailsRV;
    private LinearLayoutManager recyclerViewLayoutManager;
    private FeePaidDetailsAdapter feePaidDetailsAdapter;
    private ScrollListener scrollListener;
    private RelativeLayout cardTotalOfTransaction;
    /**
     * Filled from the broadcast's totalCount and totalSuccess extras, not from the rows loaded so
     * far.
     */
    private TextView transactionsCountTV, totalFeesPaidAmountTV;
    private Button exportFeesPaidDetailButton;

    /**
     * One layout serves two states: the loading text without the retry button, and the no-internet
     * text with it.
     */
    private View noInternetView;
    private Button tryAgainButton;
    private TextView noDataTV;

    /**
     * Shown when payments are enabled, no filter is set and no rows came back; its button opens
     * the send-message dialog.
     */
    private View noFeesPaidDetailsView;
    private Button viewMessageButton;

    /**
     * Shown instead of the plain empty view when both filter dates are set and no rows match.
     */
    private View noFeesPaidDetailsInAppliedFilterView;

    /**
     * When payments are disabled this is the only state view showView turns on, whatever the data.
     */
    private View paymentNotEnabledView;
    private Button enablePaymentNowButton;

    /**
     * Summary of the applied range, shown above any state whenever both timestamps are non-zero.
     */
    private View appliedFiltersView;
    private TextView clearAppliedFiltersButton;
    private TextView selectedFromDateTV;
    private TextView selectedToDateTV;

    /**
     * Filter panel opened from the menu item; hideAllViews hides it, so any later showView call
     * closes it.
     */
    private View filtersToApplyView;
    private TextView fromHintTV, toHintTV;
    private TextView selectedFromDateToFilterTV;
    private TextView selectedTosDateToFilteTV;
    private TextView fromDateErrorTV, toDateErrorTV, dateRangeErrorTV;
    private Button applyFiltersButton;

    private RelativeLayout fromDateLayout;
    private RelativeLayout toDateLayout;
    private TextView clearFilters;

    /**
     * Built in onCreateView from a string resource pattern; formats both filter labels and each
     * row's date.
     */
    SimpleDateFormat sdf = null;

    /**
     * One listener for every button, dispatching on view id.
     */
    private ClickListner clickListner;

    private UserManager um;
    /**
     * Read from UserManager in each onCreateView; the constructor's true holds only until then.
     */
    private boolean isPaymentEnabled;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify call for the rows to update.
     */
    private final List<JSONObject> feePaidDetaildData = new ArrayList<>();
    /**
     * feePaidDetailsPage is the next page to request, starting at 0; totaldetails is the server's
     * total count from the last reply and caps scroll paging.
     */
    private int feePaidDetailsPage, totaldetails;

    /**
     * Epoch milliseconds; 0 means no date chosen. loadFeePaidDetails and the export pass whatever
     * these hold.
     */
    private long selectedFromTimestamp;
    private long selectedToTimestamp;
    /**
     * Tells the shared date listener which field the picked date belongs to; set just before the
     * picker opens.
     */
    private boolean isFromDateSelected;
    /**
     * One calendar for both pickers: each picker opens at the last date picked, and each pick
     * overwrites its time fields.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Null until onCreateOptionsMenu runs; the show/hide helpers do nothing while it is null.
     */
    private Menu feePaidDetailMenu;

    /**
     * Builds the fragment with an empty argument bundle; the fragment reads no arguments.
     */
    public static FeePaidDetailsFragment newInstance() {
        Bundle args = new Bundle();
        FeePaidDetailsFragment fragment = new FeePaidDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Resets every field to its default; all view references stay null until onCreateView and
     * findViews run.
     */
    public FeePaidDetailsFragment() {
        view = null;
        activity = null;
        feePaidDetailsRV = null;
        recyclerViewLayoutManager = null;
        feePaidDetailsAdapter = null;
        scrollListener = null;
        cardTotalOfTransaction = null;
        exportFeesPaidDetailButton = null;
        noInternetView = null;
        tryAgainButton = null;
        noDataTV = null;
        noFeesPaidDetailsView = null;
        viewMessageButton = null;
        noFeesPaidDetailsInAppliedFilterView = null;
        paymentNotEnabledView = null;
        enablePaymentNowButton = null;
        appliedFiltersView = null;
        clearAppliedFiltersButton = null;
        selectedFromDateTV = null;
        selectedToDateTV = null;
        filtersToApplyView = null;
        fromHintTV = null;
        toHintTV = null;
        selectedFromDateToFilterTV = null;
        selectedTosDateToFilteTV = null;
        fromDateErrorTV = null;
        toDateErrorTV = null;
        dateRangeErrorTV = null;
        applyFiltersButton = null;
        fromDateLayout = null;
        toDateLayout = null;
        clearFilters = null;
        clickListner = null;
        um = null;
        isPaymentEnabled = true;
        feePaidDetailsPage = 0;
        totaldetails = 0;
        selectedFromTimestamp = 0L;
        selectedToTimestamp = 0L;
        isFromDateSelected = true;
        feePaidDetailMenu = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves activity null; any Activity is cast to
        // AppCompatActivity.
        activity = context instanceof Activity? (AppCompatActivity)context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fee_paid_detail, container, false);
        // UserManager is fetched before isPaymentEnabled is read, because showView, called from
        // setViews, depends on that flag.
        um = UserManager.getInstance();
        isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
        String dateFormat = getResources().getString(R.string.dateFormatForFeePaidDetails);
        // Must exist before setViews, since showView may format the filter dates with it.
        sdf = new SimpleDateFormat(dateFormat);
        // findViews comes first because setViews attaches listeners and adapters to the views it
        // finds.
        findViews();
        setViews();
        // Needed for onCreateOptionsMenu to be called, which is where feePaidDetailMenu gets set.
        setHasOptionsMenu(true);
        // Shown by a fragment transaction (drawer, fee stats) the bar would keep the home's title; on leaving, the bar
        // takes the title of the destination then shown, as the navigation graph gives it.
        ((BaseActivity) activity).setActionBarAndSubtitle(TITLE, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A destination with a null label leaves the bar's title as it was.
        CharSequence label = NavHostFragment.findNavController(this).getCurrentDestination().getLabel();
        if (label != null) ((BaseActivity) activity).setActionBarAndSubtitle(label.toString(), null);
    }

    /**
     * Views inside the no-internet, applied-filter and filter-panel layouts are looked up within
     * those layouts, so each id resolves inside its own sub-layout.
     */
    private void findViews() {
        feePaidDetailsRV = view.findViewById(R.id.feePaidDetailsRV);
        cardTotalOfTransaction = view.findViewById(R.id.cardTotalOfTransaction);
        // The list and totals start hidden so nothing shows before the first showView call.
        cardTotalOfTransaction.setVisibility(View.GONE);
        feePaidDetailsRV.setVisibility(View.GONE);
        transactionsCountTV = view.findViewById(R.id.transactionsCountTV);
        totalFeesPaidAmountTV = view.findViewById(R.id.totalFeesPaidAmountTV);
        exportFeesPaidDetailButton = view.findViewById(R.id.exportFeePaidDetails);

        noInternetView = view.findViewById(R.id.noInternetLayout);
        noDataTV = noInternetView.findViewById(R.id.noInternetTxt);
        tryAgainButton = noInternetView.findViewById(R.id.tryAgainButton);

        noFeesPaidDetailsView = view.findViewById(R.id.noFeesPaidDetails);
        viewMessageButton = noFeesPaidDetailsView.findViewById(R.id.viewMessageButton);
        noFeesPaidDetailsInAppliedFilterView = view.findViewById(R.id.noFeesPaidDetailsInAppliedFilterView);

        paymentNotEnabledView = view.findViewById(R.id.paymentNotEnabled);
        enablePaymentNowButton = paymentNotEnabledView.findViewById(R.id.enablePaymentNow);

        appliedFiltersView = view.findViewById(R.id.filtersApplied);
        clearAppliedFiltersButton = appliedFiltersView.findViewById(R.id.clearTextToShow);
        selectedFromDateTV = appliedFiltersView.findViewById(R.id.selectedFromDate);
        selectedToDateTV = appliedFiltersView.findViewById(R.id.selectedToDate);

        filtersToApplyView = view.findViewById(R.id.filtersToApply);
        fromHintTV = filtersToApplyView.findViewById(R.id.fromHint);
        toHintTV = filtersToApplyView.findViewById(R.id.toHint);
        selectedFromDateToFilterTV = filtersToApplyView.findViewById(R.id.fromDateTV);
        selectedTosDateToFilteTV = filtersToApplyView.findViewById(R.id.toDateTV);
        applyFiltersButton = filtersToApplyView.findViewById(R.id.applyFilter);

        fromDateLayout = filtersToApplyView.findViewById(R.id.fromDateLayout);
        toDateLayout = filtersToApplyView.findViewById(R.id.toDateLayout);
        clearFilters = filtersToApplyView.findViewById(R.id.clearText);

        fromDateErrorTV = filtersToApplyView.findViewById(R.id.fromDateErrorTV);
        toDateErrorTV = filtersToApplyView.findViewById(R.id.toDateErrorTV);
        dateRangeErrorTV = filtersToApplyView.findViewById(R.id.errorDateRange);
    }

    private void setViews() {
        // The adapter gets the fragment's own list, not a copy.
        feePaidDetailsAdapter = new FeePaidDetailsAdapter(feePaidDetaildData);
        recyclerViewLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        scrollListener = new ScrollListener();
        clickListner = new ClickListner();
        feePaidDetailsRV.setLayoutManager(recyclerViewLayoutManager);
        feePaidDetailsRV.setAdapter(feePaidDetailsAdapter);
        // Paging is driven only by this listener's onScrolled.
        feePaidDetailsRV.setOnScrollListener(scrollListener);
        tryAgainButton.setOnClickListener(clickListner);
        viewMessageButton.setOnClickListener(clickListner);
        enablePaymentNowButton.setOnClickListener(clickListner);
        exportFeesPaidDetailButton.setOnClickListener(clickListner);
        clearAppliedFiltersButton.setOnClickListener(clickListner);
        applyFiltersButton.setOnClickListener(clickListner);
        fromDateLayout.setOnClickListener(clickListner);
        toDateLayout.setOnClickListener(clickListner);
        clearFilters.setOnClickListener(clickListner);
        // Apply stays disabled until a date is picked; onDateSet enables it.
        disableApplyFiltersButton();
        // Starts in the loading state (or payments-off) until the first broadcast reply calls
        // showView again.
        showView(false, true);
    }

    /**
     * Picks one state after hiding all of them, checking in order: payments off, fetching, rows
     * present, error with no rows, filter set with no rows, then plain empty. For example, a
     * filter set, no rows and no error shows the empty-within-filter view together with the filter
     * menu item so the range can be changed. The menu item ends up visible only in the list state
     * and in the empty-within-filter state, since hideAllViews hides it first.
     */
    private void showView(boolean isErrorResponse, boolean isFetchingData) {
        hideAllViews();
        if (selectedFromTimestamp != 0L && selectedToTimestamp != 0L) {
            appliedFiltersView.setVisibility(View.VISIBLE);
            selectedFromDateTV.setText(sdf.format(selectedFromTimestamp));
            selectedToDateTV.setText(sdf.format(selectedToTimestamp));
        }
        if (!isPaymentEnabled) {
            paymentNotEnabledView.setVisibility(View.VISIBLE);
        } else {
            if (isFetchingData) {
                noInternetView.setVisibility(View.VISIBLE);
                tryAgainButton.setVisibility(View.GONE);
                noDataTV.setText(getResources().getString(R.string.fetchingFeesDetailsData));
            } else if (!feePaidDetaildData.isEmpty()) {
                cardTotalOfTransaction.setVisibility(View.VISIBLE);
                feePaidDetailsRV.setVisibility(View.VISIBLE);
                exportFeesPaidDetailButton.setVisibility(View.VISIBLE);
                showMenuItem();
            } else if (feePaidDetaildData.isEmpty() && isErrorResponse) {
                noInternetView.setVisibility(View.VISIBLE);
                tryAgainButton.setVisibility(View.VISIBLE);
                noDataTV.setText(getResources().getString(R.string.noInternetTxt));
            } else if (feePaidDetaildData.isEmpty() && selectedFromTimestamp != 0L && selectedToTimestamp != 0L) {
                noFeesPaidDetailsInAppliedFilterView.setVisibility(View.VISIBLE);
                showMenuItem();
            } else {
                noFeesPaidDetailsView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also hides the filter panel and the menu item; an exception is logged and stops the
     * remaining hides.
     */
    private void hideAllViews() {
        try {
            cardTotalOfTransaction.setVisibility(View.GONE);
            feePaidDetailsRV.setVisibility(View.GONE);
            noInternetView.setVisibility(View.GONE);
            noFeesPaidDetailsView.setVisibility(View.GONE);
            paymentNotEnabledView.setVisibility(View.GONE);
            exportFeesPaidDetailButton.setVisibility(View.GONE);
            appliedFiltersView.setVisibility(View.GONE);
            noFeesPaidDetailsInAppliedFilterView.setVisibility(View.GONE);
            filtersToApplyView.setVisibility(View.GONE);
            hideMenuItem();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu, or if the filter item is missing
     * from it.
     */
    public void hideMenuItem() {
        try {
            if (feePaidDetailMenu != null) {
                MenuItem filterMenuItem = feePaidDetailMenu.findItem(R.id.filterDetails);
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same null guards as hideMenuItem; errors are logged instead of thrown.
     */
    public void showMenuItem() {
        try {
            if (feePaidDetailMenu != null) {
                MenuItem filterMenuItem = feePaidDetailMenu.findItem(R.id.filterDetails);
                if (filterMenuItem != null) {
                    filterMenuItem.setVisible(true);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered before the request goes out, so a reply broadcast finds it in
        // place.
        IntentFilter mStatusIntentFilter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, mStatusIntentFilter);
        // Requests from the page number onStop reset to 0, with any stored filter dates.
        loadFeePaidDetails();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only this
        // screen's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_fees_paid_details, menu);
        // Stored so showView can later show or hide the filter item.
        feePaidDetailMenu  = menu;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens the filter panel and logs an analytics event; the super result is returned, so the
        // item is not marked handled here.
        if (item.getItemId() == R.id.filterDetails) {
            onClickFilterFeePaidDetails();
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_filter_fee_details_payment.getValue(), null );
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart's registration. Clearing the rows and resetting the page means the
        // next onStart reloads from page 0 instead of appending the same pages again.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        feePaidDetaildData.clear();
        feePaidDetailsAdapter.notifyDataSetChanged();
        feePaidDetailsPage = 0;
    }

    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void onDialogResponse(Bundle dialogResultData) {
        // A positive dialog result sends the make-payment message text through the presenter; the
        // result bundle itself is not read.
        FeePaidDetailsPresenter.findAndSendMessageInGroup(getString(R.string.strMakePaymentMsgDescription));
    }

    /**
     * Binds each payment JSON object to a row, using the fragment's activity, date format and
     * resources; it holds the fragment's list, so it sees additions only after a notify call.
     */
    class FeePaidDetailsAdapter extends RecyclerView.Adapter<FeePaidDetailsAdapter.FeeDetailsViewHolder> {
        private List<JSONObject> feePaidDetaildData;

        public FeePaidDetailsAdapter(List<JSONObject> feesData) {
            this.feePaidDetaildData = feesData;
        }

        @Override
        public FeeDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.fee_paid_detail_list_status, viewGroup, false);
            return new FeePaidDetailsAdapter.FeeDetailsViewHolder(view);
        }

        @SuppressLint("CutPasteId")
        @Override
        public void onBindViewHolder(FeePaidDetailsAdapter.FeeDetailsViewHolder viewHolder, int pos) {
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text.
            JSONObject data = feePaidDetaildData.get(pos);
            String paymentFor = data.optString("paymentFor");
            String amount = data.optString("amount");
            String paymentMode = data.optString("paymentMode");
            String studentName = data.optString("studentName");
            String status = data.optString("status");
            String groupName = data.optString("groupName");
            String createdOn = data.optString("createdOn");
            String createdOnText = "";
            // createdOn is parsed as epoch milliseconds; a non-numeric value is logged and the
            // date is left blank.
            if(!createdOn.isEmpty()) {
                try {
                    Date date = new Date(Long.valueOf(createdOn));
                    createdOnText = sdf.format(date);
                } catch (Exception apiReportException) {
                    ErrorReportProvider.logError(apiReportException);
                }
            }

            // Only the FEE and OTHER names are replaced with labels; any other value is shown as
            // received.
            if (ServerEnums.PaymentFor.FEE.name().equals(paymentFor)) {
                paymentFor = "School Fees";
            } else if (ServerEnums.PaymentFor.OTHER.name().equals(paymentFor)){
                paymentFor = "Other";
            }

            // The currency prefix is joined to the amount with no space: "500" shows as the prefix
            // followed directly by 500.
            String amountText = getResources().getString(R.string.rupeesTxt)+amount;

            // Known statuses get their own label and colour, and the three refund states share the
            // refund colour. Any other non-empty status is shown as FAIL in red; an empty status
            // sets empty text and no colour.
            if (!status.isEmpty()) {
                if (ServerEnums.PaymentStatus.SUCCESS.name().equals(status)) {
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.teno_green_messagelist));
                    viewHolder.statusOfTransaction.setText(ServerEnums.PaymentStatus.SUCCESS.toString());
                } else if (ServerEnums.PaymentStatus.PENDING.name().equals(status)) {
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.grey600));
                    viewHolder.statusOfTransaction.setText(ServerEnums.PaymentStatus.PENDING.toString());
                } else if (ServerEnums.PaymentStatus.CANCEL.name().equals(status)) {
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.redregister));
                    viewHolder.statusOfTransaction.setText(ServerEnums.PaymentStatus.CANCEL.toString());
                }else if ("REFUND_COMPLETED".equals(status)) {
                    viewHolder.statusOfTransaction.setText("Refunded Amount");
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.orangeColorRefund));
                }else if ("REFUND_INITIATED".equals(status)) {
                    viewHolder.statusOfTransaction.setText("Refund in Process...");
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.orangeColorRefund));
                }else if ("REFUND_FAILED".equals(status)) {
                    viewHolder.statusOfTransaction.setText("Refund failed");
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.orangeColorRefund));
                } else {
                    viewHolder.statusOfTransaction.setTextColor(getResources().getColor(R.color.redregister));
                    viewHolder.statusOfTransaction.setText(ServerEnums.PaymentStatus.FAIL.toString());
                }
            } else {
                viewHolder.statusOfTransaction.setText(status);
            }

            viewHolder.feesTypeOfTransaction.setText(paymentFor);
            viewHolder.amountOfTransaction.setText(amountText);
            viewHolder.studentNameForTransaction.setText(studentName);
            viewHolder.classNameTxt.setText(groupName);
            viewHolder.dateOfTransaction.setText(createdOnText);
            // Hidden on every bind so a reused row does not keep the previous row's enrollment
            // number; shown again only when Helper.isValidJSONValue accepts the field.
            viewHolder.enrollmentNoForTransaction.setVisibility(View.GONE);

            if (Helper.isValidJSONValue(data, "enrollmentId")) {
                viewHolder.enrollmentNoForTransaction.setVisibility(View.VISIBLE);
                String enrollmentId = data.optString("enrollmentId");
                viewHolder.enrollmentNoForTransaction.setText(enrollmentId);
            }

            // Maps the lower-case payment modes to display labels; unknown modes are shown as
            // received.
            switch(paymentMode) {
                case "cash":
                    paymentMode = "Cash";
                    break;
                case "net banking":
                    paymentMode = "Net Banking";
                    break;
                case "credit card":
                    paymentMode = "Credit Card";
                    break;
                case "debit card":
                    paymentMode = "Debit Card";
                    break;
                case "cheque":
                    paymentMode = "Cheque";
                    break;
                default:
                    break;
            }

            viewHolder.paymentModeOfTransaction.setText(paymentMode);
        }

        @Override
        public int getItemCount() {
            return feePaidDetaildData.size();
        }

        /**
         * Caches the row's text views so binding avoids repeated lookups.
         */
        public class FeeDetailsViewHolder extends RecyclerView.ViewHolder {

            TextView feesTypeOfTransaction, amountOfTransaction,paymentModeOfTransaction, studentNameForTransaction, statusOfTransaction,
                    enrollmentNoForTransaction, dateOfTransaction, classNameTxt;

            public FeeDetailsViewHolder(View v) {
                super(v);
                feesTypeOfTransaction = v.findViewById(R.id.feesTypeOfTransaction);
                amountOfTransaction = v.findViewById(R.id.amountOfTransaction);
                paymentModeOfTransaction = v.findViewById(R.id.paymentModeOfTransaction);
                studentNameForTransaction = v.findViewById(R.id.studentNameForTransaction);
                statusOfTransaction = v.findViewById(R.id.statusOfTransaction);
                enrollmentNoForTransaction = v.findViewById(R.id.enrollmentNoForTransaction);
                dateOfTransaction = v.findViewById(R.id.dateOfTransaction);
                classNameTxt = v.findViewById(R.id.classNameTxt);
            }
        }

    }

    /**
     * Requests the next page when the list is scrolled down close to the end of the loaded rows.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Last visible position from the previous callback, compared against the current one to
         * tell the scroll direction; starts at 0.
         */
        private int mLastLastVisibleItem;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemsCount = recyclerViewLayoutManager.getItemCount();
            int currentLastVisibleItem = recyclerViewLayoutManager.findLastVisibleItemPosition();
            // On this early return the stored last position is not updated.
            final boolean isOnScrollActionRequired = checkIfOnScrollActionRequired(totalItemsCount);
            if(!isOnScrollActionRequired) {
                return;
            }

            // Scrolling down: with 20 rows loaded, totaldetails 45 and last visible position 16,
            // 20 - 16 = 4 <= 5 and 20 < 45, so a page is requested; once 45 rows are loaded no
            // more requests go out.
            if(mLastLastVisibleItem < currentLastVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
                int loadedItemsCount = feePaidDetaildData.size();
                if ((loadedItemsCount-currentLastVisibleItem)<=DIFFERENCE_COUNT
                        && loadedItemsCount < totaldetails){
                    loadFeePaidDetails();
                }
            }

            // Scrolling up only logs.
            if(mLastLastVisibleItem > currentLastVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
            }

            mLastLastVisibleItem = currentLastVisibleItem;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Blocks paging while the interactor's static flag shows a request in flight, so one
         * scroll does not send duplicate requests, and when fewer than 10 rows exist.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemsCount) {
            if(FeePaidDetailsInteractor.isSyncFeePaidDetailsCallInProgress) {
                return false;
            }
            if(totalItemsCount ==0) {
                return false;
            }
            return totalItemsCount >= 10;
        }
    }

    /**
     * A null array is ignored. optJSONObject gives null for entries that are not objects, and the
     * single-object overload skips those. Rows are appended without notifying; the receiver's
     * refreshList does that.
     */
    public void addFeePaidDetails(JSONArray feesDetailsArray) {
        if(feesDetailsArray == null) {
            return;
        }
        for(int i = 0; i <feesDetailsArray.length(); i++){
            addFeePaidDetails(feesDetailsArray.optJSONObject(i));
        }
    }

    private void addFeePaidDetails(JSONObject fessDetailsObject) {
        if(fessDetailsObject==null) {
            return;
        }
        feePaidDetaildData.add(fessDetailsObject);
    }

    /**
     * Returns at once; the rows arrive later through the broadcast receiver. Timestamps of 0 mean
     * no bound.
     */
    private void loadFeePaidDetails() {
        FeePaidDetailsInteractor.prepareJSONForFeePaidDetailRequest(feePaidDetailsPage, selectedFromTimestamp, selectedToTimestamp);
    }

    /**
     * The first visible position is taken before the notify and restored in a posted call after
     * layout, so appending a page keeps the reader where they were, for example still at row 12
     * after ten rows are added at the end.
     */
    private void refreshList() {
        final int firstPosition = recyclerViewLayoutManager.findFirstVisibleItemPosition();
        feePaidDetailsAdapter.notifyDataSetChanged();
        feePaidDetailsRV.post(new Runnable() {
            @Override public void run() {
                feePaidDetailsRV.scrollToPosition(firstPosition);
            }
        });
    }

    /**
     * Handles the interactor's replies, which carry an "action" extra naming either a page of
     * results or an error.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String action = b.getString("action");
            try {
                if ("refreshFeePaidDetails".equals(action)) {
                    String paymentDetails = b.getString("payments");
                    int totalCount = b.getInt("totalCount");
                    if(paymentDetails==null || paymentDetails.isEmpty()) {
                        // Substituting "[]" keeps the JSON parse from throwing and leads to an
                        // empty state.
                        paymentDetails = "[]";
                    }
                    JSONArray paymentArray = new JSONArray(paymentDetails);

                    // Rows are added before showView so the state is chosen from the updated list.
                    addFeePaidDetails(paymentArray);
                    showView(false, false);

                    double totalSum = b.getDouble("totalSuccess");
                    // The count is turned into text first; setText with an int would treat it as a
                    // resource id.
                    transactionsCountTV.setText(""+totalCount);
                    // Double concatenation keeps one decimal place: a totalSuccess of 1500 shows
                    // as the prefix, a space and 1500.0.
                    String totalFees = getResources().getString(R.string.rupeesTxt)+ " " +totalSum;
                    totalFeesPaidAmountTV.setText(totalFees);

                    totaldetails = totalCount;
                    // The page advances only when rows came back, so an empty reply does not skip
                    // a page.
                    if(paymentArray.length()>0){
                        feePaidDetailsPage++;
                    }
                    refreshList();
                } else if ("feePaidDetailsError".equals(action)) {
                    // Emptying everything makes showView pick the retry state, since the list is
                    // empty and isErrorResponse is true.
                    feePaidDetaildData.clear();
                    feePaidDetailsAdapter.notifyDataSetChanged();
                    feePaidDetailsPage = 0;
                    totaldetails = 0;
                    showView(true, false);
                }
            } catch(Exception e){
                Map<String, String> errorData = new HashMap<>();
                errorData.put("extraInfo",b.toString());
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * Opens the send-message dialog with its extra titles turned off, restores the bar title once
     * a non-dialog destination is shown, and waits for the dialog's result.
     */
    public void viewMessageToMakePayments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SendMessageDialogFragment.CAN_SHOW_EXTRA_TITLES, false);
        NavHostFragment.findNavController(FeePaidDetailsFragment.this)
                .navigate(R.id.action_global_sendMessageDialogFragment, bundle);
        // Shown by a fragment transaction, the screen lies over the home's destination, whose title the bar takes back
        // when the message closes: it keeps this screen's, as on the payment setup's destination.
        NavHostFragment.findNavController(this).addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, Bundle arguments) {
                // Floating destinations such as the dialog itself are skipped; the first
                // non-floating one resets the title and removes the listener, so it runs once.
                if (destination instanceof FloatingWindow) return;
                controller.removeOnDestinationChangedListener(this);
                ((BaseActivity) activity).setActionBarAndSubtitle(TITLE, null);
            }
        });

        // Called after navigate, so the previous back-stack entry is the one below the dialog.
        addOnResultLiveDataObserver();
    }

    /**
     * Handles a single result: after one delivery the key is removed and the observer detaches
     * itself. It is tied to the view lifecycle, so it also stops when the view is destroyed.
     */
    private void addOnResultLiveDataObserver() {
        // The dialog hands its result, under "result", to the back-stack entry below it: this screen's, or, shown by a
        // fragment transaction (drawer, fee stats), that of the destination it was shown over. The closing that follows a
        // Send leaves a cancel there, which would answer the next dialog at once: it is dropped first.
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getPreviousBackStackEntry();
        navBackStackEntry.getSavedStateHandle().remove("result");
        MutableLiveData<Bundle> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        liveData.observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle dialogResultData) {
                // BUTTON_POSITIVE is -1; any other code, including the 0 that getInt returns when
                // the key is missing, counts as a dismiss.
                if (dialogResultData.getInt("result_code") == DialogInterface.BUTTON_POSITIVE) {
                    onDialogResponse(dialogResultData);
                } else {
                    onDialogDismiss();
                }
                // Removing the key keeps a later observer from receiving this result again.
                navBackStackEntry.getSavedStateHandle().remove("result");
                liveData.removeObserver(this);
            }
        });
    }

    public void goToEnablePaymentScreen() {
        // Shown by a fragment transaction (drawer, fee stats) the current destination is the home, which has none of
        // this graph's actions: the payment setup graph's first screen picks the step, as the drawer's "Enable payment".
        if (NavHostFragment.findNavController(this).getCurrentDestination().getId() != R.id.feePaidDetailsFragment) {
            NavHostFragment.findNavController(this).navigate(R.id.nav_graph_payment_setup);
            return;
        }
        // The stage flags and filing status are read from UserManager and passed on, so the next
        // screen knows which setup steps are done.
        Bundle bundle = new Bundle();
        Boolean isStage1Complete = um.getBooleanValue("isStage1Complete");
        Boolean isStage2Complete = um.getBooleanValue("isStage2Complete");
        Boolean isStage3Complete = um.getBooleanValue("isStage3Complete");
        String businessFilingStatus = um.getValue("businessFilingStatus");
        bundle.putBoolean("isPaymentEnabled", isPaymentEnabled);
        bundle.putString("businessFilingStatus", businessFilingStatus);
        bundle.putBoolean("isStage1Complete", isStage1Complete);
        bundle.putBoolean("isStage2Complete", isStage2Complete);
        bundle.putBoolean("isStage3Complete", isStage3Complete);

        // A missing or empty filing status sends the user to the details-entry step first;
        // otherwise straight to enabling payment.
        if (businessFilingStatus == null || businessFilingStatus.equalsIgnoreCase("")) {
            NavHostFragment.findNavController(FeePaidDetailsFragment.this)
                    .navigate(R.id.action_feePaidDetailsFragment_to_enterGSTINDetailsFragment, bundle);
        } else {
            NavHostFragment.findNavController(FeePaidDetailsFragment.this)
                    .navigate(R.id.action_feePaidDetailsFragment_to_enablePaymentFragment, bundle);
        }
    }

    /**
     * Hands the current range to the interactor; timestamps of 0 mean no range was chosen.
     */
    public void exportFeesPaidDetails() {
        FeePaidDetailsInteractor.prepareJSONForEmailReceiptRequest(activity, selectedFromTimestamp, selectedToTimestamp);
    }

    /**
     * Leaves the filter panel as the only visible state; the next showView call, for example from
     * a broadcast reply, closes it again.
     */
    public void onClickFilterFeePaidDetails() {
        hideAllViews();
        showHideClearFiltersButton();
        filtersToApplyView.setVisibility(View.VISIBLE);
    }

    /**
     * The clear button shows whenever at least one date is set.
     */
    public void showHideClearFiltersButton() {
        clearFilters.setVisibility(View.VISIBLE);
        if (selectedFromTimestamp == 0 && selectedToTimestamp == 0) {
            clearFilters.setVisibility(View.GONE);
        }
    }

    /**
     * An invalid range leaves the error texts showing and loads nothing. A valid one empties the
     * list and page, then reloads, and the reply's showView closes the panel and shows the
     * applied-range bar.
     */
    public void onClickApplyFilter() {
        if (isDateRangeValid()) {
            clearAllDataSets();
            loadFeePaidDetails();
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_apply_filter_fee_details_payment.getValue(), null);
        }
    }

    public void hideDateRangeErrors() {
        fromDateErrorTV.setVisibility(View.GONE);
        toDateErrorTV.setVisibility(View.GONE);
        dateRangeErrorTV.setVisibility(View.GONE);
    }

    /**
     * Reports one error at a time: both dates missing, then from missing, then to missing, then
     * from after to. A from-date at 00:00:00 and a to-date at 23:59:59 of the same day are valid,
     * since from < to.
     */
    public boolean isDateRangeValid() {
        boolean isDateRangeValid = false;
        hideDateRangeErrors();
        if (selectedFromTimestamp == 0 && selectedToTimestamp == 0) {
            dateRangeErrorTV.setVisibility(View.VISIBLE);
            dateRangeErrorTV.setText(getResources().getString(R.string.strErrorNoDateRange));
        } else if (selectedFromTimestamp == 0) {
            fromDateErrorTV.setVisibility(View.VISIBLE);
            fromDateErrorTV.setText(getResources().getString(R.string.strErrorFromDate));
        } else if (selectedToTimestamp == 0) {
            toDateErrorTV.setVisibility(View.VISIBLE);
            toDateErrorTV.setText(getResources().getString(R.string.strErrorToDate));
        } else {
            if (selectedFromTimestamp > selectedToTimestamp) {
                dateRangeErrorTV.setVisibility(View.VISIBLE);
                dateRangeErrorTV.setText(getResources().getString(R.string.strErrorFromDateGreater));
            } else {
                isDateRangeValid = true;
            }
        }
        return isDateRangeValid;
    }

    /**
     * The dates are zeroed before loadFeePaidDetails so the request goes out with no range,
     * bringing back the unfiltered list from page 0.
     */
    public void clearAllFiltersFromAppliedFilters() {
        appliedFiltersView.setVisibility(View.GONE);
        clearAllDataSets();
        clearFromDate();
        clearToDate();
        disableApplyFiltersButton();
        loadFeePaidDetails();
    }

    /**
     * Resetting the page to 0 makes the next load start from the first page.
     */
    public void clearAllDataSets(){
        feePaidDetaildData.clear();
        feePaidDetailsAdapter.notifyDataSetChanged();
        feePaidDetailsPage = 0;
    }

    /**
     * Resets only the panel's inputs and errors; it neither reloads nor touches the rows already
     * loaded.
     */
    public void clearFiltersToApplyFilter() {
        clearFromDate();
        clearToDate();
        disableApplyFiltersButton();
        hideDateRangeErrors();
        showHideClearFiltersButton();
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift; a timestamp
     * of 0 marks the date as unset.
     */
    public void clearFromDate() {
        fromHintTV.setVisibility(View.INVISIBLE);
        selectedFromDateToFilterTV.setText(getResources().getString(R.string.strFromDateHint));
        selectedFromDateToFilterTV.setTextColor(getResources().getColor(R.color.grey));
        selectedFromTimestamp = 0L;
    }

    public void clearToDate() {
        toHintTV.setVisibility(View.INVISIBLE);
        selectedTosDateToFilteTV.setText(getResources().getString(R.string.strToDateHint));
        selectedTosDateToFilteTV.setTextColor(getResources().getColor(R.color.grey));
        selectedToTimestamp = 0L;
    }

    /**
     * Greys the button as well as disabling it, so its look matches its state.
     */
    public void disableApplyFiltersButton() {
        applyFiltersButton.setBackgroundColor(getResources().getColor(R.color.grey_default));
        applyFiltersButton.setEnabled(false);
    }

    public void enableApplyFiltersButton() {
        applyFiltersButton.setBackgroundColor(getResources().getColor(R.color.tenoBrandColor));
        applyFiltersButton.setEnabled(true);
    }

    /**
     * Sets the target field before opening the shared picker, since the listener reads
     * isFromDateSelected when the date is set.
     */
    public void showDatePickerToSelectFromDate() {
        isFromDateSelected = true;
        onClickSelectDate();
    }

    public void showDatePickerToSelectToDate() {
        isFromDateSelected = false;
        onClickSelectDate();
    }

    /**
     * Opens on the calendar's date: the current date at first, then the last date picked.
     */
    public void onClickSelectDate() {
        new DatePickerDialog(activity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The time fields are set so the range covers whole days. Apply is enabled after any single
     * pick; the check for both dates waits until Apply is pressed.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // From-date starts at the beginning of the day, to-date ends at its last second
            if (isFromDateSelected) {
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);
            } else {
                myCalendar.set(Calendar.HOUR_OF_DAY, 23);
                myCalendar.set(Calendar.MINUTE, 59);
                myCalendar.set(Calendar.SECOND, 59);
            }
            updateDateTV();
            showHideClearFiltersButton();
            enableApplyFiltersButton();
        }
    };

    /**
     * Stores the calendar's epoch milliseconds into the field chosen by isFromDateSelected, then
     * shows the formatted date, its hint label and dark text.
     */
    private void updateDateTV() {
        if (isFromDateSelected) {
            selectedFromTimestamp = myCalendar.getTime().getTime();
            selectedFromDateToFilterTV.setText(sdf.format(myCalendar.getTime()));
            fromHintTV.setVisibility(View.VISIBLE);
            selectedFromDateToFilterTV.setTextColor(getResources().getColor(com.payu.payuui.R.color.black));
        } else {
            selectedToTimestamp = myCalendar.getTime().getTime();
            selectedTosDateToFilteTV.setText(sdf.format(myCalendar.getTime()));
            toHintTV.setVisibility(View.VISIBLE);
            selectedTosDateToFilteTV.setTextColor(getResources().getColor(com.payu.payuui.R.color.black));
        }
    }

    /**
     * Dispatches every button click by view id; ids not listed are ignored.
     */
    private class ClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tryAgainButton:
                    loadFeePaidDetails();
                    break;

                case R.id.viewMessageButton:
                    viewMessageToMakePayments();
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_view_message_fee_details_payment.getValue(), null );
                    break;

                case R.id.enablePaymentNow:
                    goToEnablePaymentScreen();
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_do_it_now_payment.getValue(), null );
                    break;

                case R.id.exportFeePaidDetails:
                    exportFeesPaidDetails();
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_export_fee_details_payment.getValue(), null );
                    break;

                case R.id.clearTextToShow:
                    clearAllFiltersFromAppliedFilters();
                    break;

                case R.id.fromDateLayout:
                    showDatePickerToSelectFromDate();
                    break;

                case R.id.toDateLayout:
                    showDatePickerToSelectToDate();
                    break;

                case R.id.applyFilter:
                    onClickApplyFilter();
                    break;

                case R.id.clearText:
                    clearFiltersToApplyFilter();
                    break;
            }
        }
    }

}
