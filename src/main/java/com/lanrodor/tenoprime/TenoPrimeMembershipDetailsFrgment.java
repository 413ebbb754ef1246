/*
 * Shows the user's membership dates and, for a renewable subscription, its expiry status and a
 * renew button. Everything is read from the local subscription store when the view is created, so
 * the screen shows whatever the last fetch or creation saved and is not refreshed while open.
 * onAttach runs before onCreateView and supplies the activity that setViews uses for the action
 * bar title. Any exception while finding or filling views is logged, and the inflated view is
 * still returned.
 */
package com.lanrodor.tenoprime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

public class TenoPrimeMembershipDetailsFrgment extends Fragment implements View.OnClickListener {

    Bundle bundle;
    public View view;
    AppCompatActivity activity;


    TextView tvMembershipDuration;
    TextView tvPrimeStatus;
    Button renewPrimeBtn;

    /**
     * Arguments start as an empty bundle, so getArguments in onCreateView returns non-null.
     */
    public static TenoPrimeMembershipDetailsFrgment newInstance() {
        Bundle bundle = new Bundle();

        TenoPrimeMembershipDetailsFrgment fragment = new TenoPrimeMembershipDetailsFrgment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null when the context is not an Activity; setViews then throws on the action bar,
        // and onCreateView's catch logs it.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teno_prime_membership_details, container, false);
        try {
            bundle = getArguments();
            findViews();
            setViews();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return view;
    }

    public void findViews() {

        tvMembershipDuration = view.findViewById(R.id.tv_membership_duration);
        tvPrimeStatus = view.findViewById(R.id.tv_prime_status);
        renewPrimeBtn = view.findViewById(R.id.btn_renew_prime_membership);
    }

    public void setViews() {

        activity.getSupportActionBar().setTitle(getString(R.string.str_title_prime_membership));

        // Status and renew button start hidden and are shown only for a stored subscription with
        // renewEnabled set; the duration text is filled in either case.
        tvPrimeStatus.setVisibility(View.GONE);
        renewPrimeBtn.setVisibility(View.GONE);

        renewPrimeBtn.setOnClickListener(this);

        SubscriptionEntity primeSubscriptionEntity = PrimeSubscriptionDAO.getLatestSubscription();
        if (primeSubscriptionEntity != null && primeSubscriptionEntity.renewEnabled) {

            tvPrimeStatus.setVisibility(View.VISIBLE);
            renewPrimeBtn.setVisibility(View.VISIBLE);

            int days = TenoPrimeUtils.getDateWisePrimeStatus();

            // Status is compared as a string against the enum constant's name. When the status is
            // not expired, days drives the text: 5 gives the expire string formatted with 5, 0
            // gives the today string, and a negative count sets no text while the view stays
            // visible.
            if (primeSubscriptionEntity.status.equals(SubscriptionStatus.EXPIRED.name())) {//If status is expired
                tvPrimeStatus.setText(getString(R.string.str_prime_membership_expired));
            } else {
                //If status is not expired
                if (days > 0) {//Days left before expiry
                    tvPrimeStatus.setText(String.format(getString(R.string.str_prime_membership_expire), days));
                } else if (days == 0) {// prime expires today
                    tvPrimeStatus.setText(getString(R.string.str_prime_membership_today));
                }
            }
        }
        tvMembershipDuration.setText(TenoPrimeUtils.getPrimeDurationDates());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_renew_prime_membership:
                // Navigation runs before the analytics event. The plan selection screen is opened
                // with a null argument and the flag true passed to Helper.showFragment.
                onClickRenewPrimeMembershipButton();
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_renew_prime_membership_prime.getValue(), null);
                break;
            case R.id.tv_transaction_receipt:
                onClickTransactionReceiptBtn();
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_reciept_prime.getValue(), null);
                break;
        }
    }

    public void onClickRenewPrimeMembershipButton() {
        Helper.showFragment(activity, this, ZohoPrimePlanSelectionFragment.Companion.newInstance(null), true);
    }

    public void onClickTransactionReceiptBtn() {
    }
}
