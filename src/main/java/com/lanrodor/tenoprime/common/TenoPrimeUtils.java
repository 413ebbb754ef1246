/*
 * Static helpers that derive a user's prime standing from the latest subscription stored by
 * PrimeSubscriptionDAO. They answer whether the user is prime or paid, how much time is left, and
 * the date range, and map the state to labels for React Native and CleverTap. The redirect helpers
 * add the user's role and a remote-config flag to decide whether to block a screen. Most readers
 * catch any exception, log it and fall back to a default.
 */
package com.lanrodor.tenoprime.common;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tenoprime.entity.PlanAndChannels;
import com.lanrodor.tenoprime.entity.PlanEntity;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.PlanIntervalUnit;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;
import com.lanrodor.tenoprime.enums.TenoPrimeStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kotlin.Unit;

public class TenoPrimeUtils {

    /**
     * Returns whatever the DAO holds as latest, which may be null when none is stored.
     */
    public static SubscriptionEntity getMySubscription() {
        return PrimeSubscriptionDAO.getLatestSubscription();
    }

    /**
     * Returns true for any ACTIVE subscription, free trials included. A missing subscription, or
     * any exception such as a null status, yields false.
     */
    public static boolean isUserPrime() {

        boolean isUserPrime = false;

        try {
            SubscriptionEntity subscriptionEntity = PrimeSubscriptionDAO.getLatestSubscription();

            if (subscriptionEntity != null
                    && subscriptionEntity.status.equalsIgnoreCase(SubscriptionStatus.ACTIVE.name())) {
                isUserPrime = true;
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }

        return isUserPrime;
    }

    /**
     * Applies only to students and parents; every other role gets false. A paid user gets false.
     * An unpaid user whose app is allowed, with the remote flag off, also gets false. Otherwise
     * the current activity is finished, TenoPrimeActivity is started and the method returns true.
     * isAppAllowed must not be null, since it is unboxed.
     */
    public static boolean redirectToPrimeActivityIfNotPrimeUser(FragmentActivity activity, Boolean isAppAllowed) {
        String type = UserManager.getInstance().getType();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // FirebaseRemoteConfig returns false when this key has no value.
        Boolean redirectToPractix = firebaseRemoteConfig.getBoolean("redirect_to_practix");
        boolean isStudent = RoleType.student.value.equals(type);
        boolean isParent = RoleType.parent.value.equals(type);
        boolean isPaidUser = false;
        if (isParent || isStudent) {
            isPaidUser = TenoPrimeUtils.isPaidUser();
            if (isPaidUser) {
                return false;
            }
            if (isAppAllowed && !redirectToPractix){
                return false;
            }else {
                activity.finish();
                Intent intent = new Intent(activity, TenoPrimeActivity.class);
                activity.startActivity(intent);
                return true;
            }

        }
        return false;
    }

    /**
     * Like the method above but without the paid-user check. When blocking, it shows a
     * RestrictionDialog, whose close callback does nothing, instead of leaving the activity.
     */
    public static boolean redirectOnPrimeActivityIfNotPrimeUser(FragmentActivity activity, Boolean isAppAllowed) {

        String type = UserManager.getInstance().getType();

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Boolean redirectToPractix = firebaseRemoteConfig.getBoolean("redirect_to_practix");
        boolean isStudent = RoleType.student.value.equals(type);
        boolean isParent = RoleType.parent.value.equals(type);
        if (isParent || isStudent) {
            if (isAppAllowed && !redirectToPractix) {
                return false;
            } else {
                new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> {
                    return Unit.INSTANCE;
                }).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than isUserPrime: the subscription must be ACTIVE and its plan amount must not
     * truncate to 0, so free-trial plans are excluded.
     */
    public static boolean isPaidUser() {

        boolean isUserPaidUser = false;

        try {
            SubscriptionEntity subscriptionEntity = PrimeSubscriptionDAO.getLatestSubscription();

            if (subscriptionEntity != null
                    && subscriptionEntity.status.equalsIgnoreCase(SubscriptionStatus.ACTIVE.name())
                    && subscriptionEntity.planAmount.intValue() != 0) {
                isUserPaidUser = true;
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }

        return isUserPaidUser;
    }

    /**
     * Returns -1 when there is no subscription or a date fails to parse. Time is measured from the
     * subscription's server-sent currentDate, not the device clock.
     */
    public static int getDateWisePrimeStatus() {

        int remainingDays = -1;

        try {
            SubscriptionEntity subscription = PrimeSubscriptionDAO.getLatestSubscription();

            if (subscription != null) {
                // 'Z' is a quoted literal here, so both strings are read in the device's default
                // zone. The shared offset cancels out in the difference.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date primeEndDate = sdf.parse(subscription.subEndDate);
                Date currentDate = sdf.parse(subscription.currentDate);

                if (subscription.planIntervalUnit != null && subscription.planIntervalUnit.equalsIgnoreCase(PlanIntervalUnit.MINUTES.name())) {
                    long difference_In_Time = primeEndDate.getTime() - currentDate.getTime();
                    // Keeps only the minutes within the hour: a 90-minute gap is 5,400,000 ms,
                    // which gives 90 minutes, and 90 % 60 = 30.
                    long minutes = ((int) difference_In_Time / (1000 * 60)) % 60;
                    remainingDays = (int) minutes;
                } else {
                    long difference_In_Time = primeEndDate.getTime() - currentDate.getTime();
                    // Integer division drops partial days: 36 hours gives 1.
                    long noOfDays = (difference_In_Time / (1000 * 60 * 60 * 24));
                    remainingDays = (int) noOfDays;
                }

            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }

        return remainingDays;
    }

    /**
     * Returns an empty string when there is no subscription or a date fails to parse. Minute-based
     * plans also show the hour and minute.
     */
    public static String getPrimeDurationDates() {
        String primeDurationDates = "";

        try {
            SubscriptionEntity subscription = PrimeSubscriptionDAO.getLatestSubscription();

            if (subscription != null) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat dateFormat;
                if (subscription.planIntervalUnit != null && subscription.planIntervalUnit.equalsIgnoreCase(PlanIntervalUnit.MINUTES.name())){
                    dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                }else {
                    dateFormat = new SimpleDateFormat("dd MMM yyyy");
                }
                Date primeEndDate = simpleDateFormat.parse(subscription.subEndDate);
                Date primeStartDate = simpleDateFormat.parse(subscription.subStartDate);
                primeDurationDates = String.format("%s to %s", dateFormat.format(primeStartDate), dateFormat.format(primeEndDate));
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }

        return primeDurationDates;
    }

    /**
     * Counts below 30 are shown as days. From 30 up, the count is divided by 30 as whole numbers:
     * 45 gives "1 Months" and 90 gives "3 Months".
     */
    public static String getFormatedPlanDuration(PlanAndChannels planEntity) {
        if (planEntity.masterPlanInterval < 30) {
            return planEntity.masterPlanInterval + " Days";
        } else {
            return (planEntity.masterPlanInterval / 30) + " Months";
        }
    }

    /**
     * Returns the first plan whose amount is 0, or null if none has that amount, including for an
     * empty list.
     */
    public static PlanEntity getFreeTrialPlanFromPlanList(ArrayList<PlanEntity> primePlanList) {
        PlanEntity freeTrialPlan = null;
        for (PlanEntity planEntity : primePlanList) {
            if (planEntity.planAmount == 0) {
                freeTrialPlan = planEntity;
                break;
            }
        }

        return freeTrialPlan;
    }

    /**
     * An ACTIVE status maps to in progress and any other status to expired. A zero plan amount
     * selects the free-trial label over the membership label. No stored subscription leaves
     * START_FREE_TRIAL.
     */
    public static String getPrimeStatusForReactNative() {
        //default kept to free trial
        String tenoPrimeStatus = TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.START_FREE_TRIAL);

        SubscriptionEntity subscriptionEntity = getMySubscription();
        if (subscriptionEntity != null) {
            if (subscriptionEntity.status.equalsIgnoreCase(SubscriptionStatus.ACTIVE.name())) {
                if (subscriptionEntity.planAmount.intValue() == 0) {
                    tenoPrimeStatus = TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.FREE_TRIAL_IN_PROGRESS);
                } else {
                    tenoPrimeStatus = TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.MEMBERSHIP_IN_PROGRESS);
                }
            } else {
                if (subscriptionEntity.planAmount.intValue() == 0) {
                    tenoPrimeStatus = TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.FREE_TRIAL_EXPIRED);
                } else {
                    tenoPrimeStatus = TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.MEMBERSHIP_EXPIRED);
                }
            }
        }

        return tenoPrimeStatus;
    }

    /**
     * Uses the same status mapping as the React Native method, labelled for CleverTap and pushed
     * as the "Prime Status" profile field. Any failure is logged and nothing is pushed.
     */
    public static void tagPrimeStatusToCleverTap() {
        try {
            //default kept to free trial
            String tenoPrimeStatus = TenoPrimeStatus.getStatusForCleverTap(TenoPrimeStatus.START_FREE_TRIAL);

            SubscriptionEntity subscriptionEntity = getMySubscription();
            if (subscriptionEntity != null) {
                if (subscriptionEntity.status.equalsIgnoreCase(SubscriptionStatus.ACTIVE.name())) {
                    if (subscriptionEntity.planAmount.intValue() == 0) {
                        tenoPrimeStatus = TenoPrimeStatus.getStatusForCleverTap(TenoPrimeStatus.FREE_TRIAL_IN_PROGRESS);
                    } else {
                        tenoPrimeStatus = TenoPrimeStatus.getStatusForCleverTap(TenoPrimeStatus.MEMBERSHIP_IN_PROGRESS);
                    }
                } else {
                    if (subscriptionEntity.planAmount.intValue() == 0) {
                        tenoPrimeStatus = TenoPrimeStatus.getStatusForCleverTap(TenoPrimeStatus.FREE_TRIAL_EXPIRED);
                    } else {
                        tenoPrimeStatus = TenoPrimeStatus.getStatusForCleverTap(TenoPrimeStatus.MEMBERSHIP_EXPIRED);
                    }
                }
            }
            HashMap<String, Object> profileUpdate = new HashMap<>();
            profileUpdate.put("Prime Status", tenoPrimeStatus);

            Helper.pushProfileUpdateToCleverTap(profileUpdate);

        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

}
