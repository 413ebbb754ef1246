/*
 * Wraps the subscription-plan backend calls and reports their outcomes to the rest of the app
 * through broadcasts, not through return values or caller callbacks. Each public method builds a
 * URL and Task and sends them through WebRequestManager or StringRequestManager. Its anonymous
 * listener turns success, Volley errors and server-typed errors into broadcasts keyed by an action
 * string and a responseState or response_message extra. Subscription responses replace the local
 * subscription store through PrimeSubscriptionDAO. In-app transaction posts delete their pending
 * rows from PaymentTransactionDAO once the server has settled them, which
 * retryPendingTxStatusUpdates relies on to resend only unconfirmed ones.
 */
package com.lanrodor.tenoprime;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.PaymentTransactionDAO;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tenoprime.entity.PaymentChanneldto;
import com.lanrodor.tenoprime.entity.PayuTxEntity;
import com.lanrodor.tenoprime.entity.PlanAndChannels;
import com.lanrodor.tenoprime.entity.PlanEntity;
import com.lanrodor.tenoprime.entity.PrimeTxEntity;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.PaymentChannel;
import com.lanrodor.tenoprime.enums.TransactionStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.entity.TenoError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenoPrimeInteractor {
    /**
     * Re-posts every locally stored transaction entry without broadcasting the outcome. Rows leave
     * the table only inside postTransactionStatus's callbacks, so an entry that hits a network
     * error stays and is sent again on the next call. Calling this twice before the replies arrive
     * posts the same entries twice.
     */
    public static void retryPendingTxStatusUpdates(){

        List<PrimeTxEntity> primeTxEntities = PaymentTransactionDAO.getAllTxEntries();

        for(PrimeTxEntity primeTxEntity:primeTxEntities){

            postTransactionStatus(primeTxEntity, false);

        }

    }
    /**
     * Fetches the first-version plan list, keeps only plans sold through INAPP_ANDROID or PAYU,
     * orders them by price and broadcasts them under "planListResponse". The three outcomes share
     * that action and differ in responseState: "success" carries successData, "error" carries
     * volleyErrorData and "tenoError" carries tenoErrorData.
     */
    public static void fetchPlanList() {

        String url = TenoUrls.PRIME.GET_PRIME_PLANS;
        Task task = Task.GET_PRIME_PLANS;
        WebResponseListener<ArrayList<PlanEntity>> listener = new WebResponseListener<ArrayList<PlanEntity>>() {
            @Override
            public void onSuccessResponse(Task tag, ArrayList<PlanEntity> planList) {

                // Filtering mutates planList in place, so the ignored return value does not
                // matter; sortPlans then sees only the kept plans.
                filterPlans(planList);

                //sort list
                ArrayList<PlanEntity> sortedPlans = sortPlans(planList);

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "success");
                intent.putExtra("successData", sortedPlans);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);

            }

            private ArrayList<PlanEntity> sortPlans(ArrayList<PlanEntity> planList) {
                // Sorts descending by planAmount: for amounts 199, 999, 499 the comparator yields
                // 999, 499, 199. Collections.sort is stable, so equal amounts keep the server's
                // order.
                Collections.sort(planList, (o1, o2) -> {

                    if (o1.planAmount < o2.planAmount) {
                        return 1;
                    } else if (o1.planAmount > o2.planAmount) {
                        return -1;
                    }
                    return 0;
                });

                return planList;
            }

            private ArrayList<PlanEntity> filterPlans(ArrayList<PlanEntity> planList) {

                Iterator<PlanEntity> iterator = planList.iterator();

                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                while (iterator.hasNext()) {
                    PlanEntity plan = iterator.next();
                    if (!plan.paymentChannel.equals(PaymentChannel.INAPP_ANDROID)
                            && !plan.paymentChannel.equals(PaymentChannel.PAYU))
                        iterator.remove();
                }

                return planList;
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "error");
                intent.putExtra("volleyErrorData", error);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError e) {

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "tenoError");
                intent.putExtra("tenoErrorData", e);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);

            }
        };


        Type listType = new TypeToken<ArrayList<PlanEntity>>() {
        }.getType();
        // The TypeToken keeps the generic element type, which a plain class literal would lose, so
        // the parser can build PlanEntity elements.
        new WebRequestManager<ArrayList<PlanEntity>>(Request.Method.GET, listType, task, url, null, null, null, listener).processRequest();
    }

    /**
     * Same flow as fetchPlanList, for plans that each carry several payment channels. It
     * broadcasts under the same "planListResponse" action, so a receiver cannot tell from the
     * action alone which version answered.
     */
    public static void fetchPlanListV2() {

        String url = TenoUrls.PRIME.GET_PRIME_PLANS_V2;
        Task task = Task.GET_PRIME_PLANS_V2;
        WebResponseListener<ArrayList<PlanAndChannels>> listener = new WebResponseListener<ArrayList<PlanAndChannels>>() {
            @Override
            public void onSuccessResponse(Task tag, ArrayList<PlanAndChannels> planList) {

                filterPlans(planList);

                //sort list
                ArrayList<PlanAndChannels> sortedPlans = sortPlans(planList);

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "success");
                intent.putExtra("successData", sortedPlans);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);

            }

            private ArrayList<PlanAndChannels> sortPlans(ArrayList<PlanAndChannels> planList) {
                Collections.sort(planList, (o1, o2) -> {

                    // Orders by masterPlanAmount, largest first, not by any per-channel amount.
                    if (o1.masterPlanAmount < o2.masterPlanAmount) {
                        return 1;
                    } else if (o1.masterPlanAmount > o2.masterPlanAmount) {
                        return -1;
                    }
                    return 0;
                });

                return planList;
            }

            private ArrayList<PlanAndChannels> filterPlans(ArrayList<PlanAndChannels> planList) {

                Iterator<PlanAndChannels> iterator = planList.iterator();

                while (iterator.hasNext()) {
                    PlanAndChannels planAndChannel = iterator.next();
                    // A plan survives if at least one of its channels is supported; a plan with an
                    // empty channel list is dropped because the check returns false.
                    if(!checkIfHasSupportedPaymentChannels(planAndChannel.paymentChanneldtos))
                        iterator.remove();
                }

                return planList;
            }

            private boolean checkIfHasSupportedPaymentChannels(List<PaymentChanneldto> paymentModes) {

                for(PaymentChanneldto paymentChannel : paymentModes){
                    // Returns on the first match, so the order inside paymentModes does not change
                    // the outcome. BENOW_UPI is accepted here but not by the first-version filter.
                    if(paymentChannel.paymentChannel.equals(PaymentChannel.INAPP_ANDROID)
                            || paymentChannel.paymentChannel.equals(PaymentChannel.PAYU)
                            || paymentChannel.paymentChannel.equals(PaymentChannel.BENOW_UPI))
                        return true;

                }
                return false;
            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "error");
                intent.putExtra("volleyErrorData", error);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError e) {

                Intent intent = new Intent("planListResponse");
                intent.putExtra("responseState", "tenoError");
                intent.putExtra("tenoErrorData", e);
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);

            }
        };


        Type listType = new TypeToken<ArrayList<PlanAndChannels>>() {
        }.getType();
        new WebRequestManager<ArrayList<PlanAndChannels>>(Request.Method.GET, listType, task, url, null, null, null, listener).processRequest();
    }

    /**
     * Loads the user's subscription and mirrors it into the local store. The user id goes into the
     * URL and, together with the school id, into a request body sent with the GET.
     */
    @Deprecated
    public static void getSubscriptionByUserId() {

        try {

            UserManager userManager = UserManager.getInstance();

            SubscriptionEntity requestSubscription = new SubscriptionEntity();
            requestSubscription.userId = userManager.getUserId();
            requestSubscription.schoolId = userManager.getSchoolId();

            String url = String.format(TenoUrls.PRIME.GET_SUBSCRIPTIONS, userManager.getUserId());
            Task task = Task.GET_SUBSCRIPTIONS;
            WebResponseListener<SubscriptionEntity> listener = new WebResponseListener<SubscriptionEntity>() {
                @Override
                public void onSuccessResponse(Task tag, SubscriptionEntity subscriptionEntityFromServer) {

                    try {

                        // Replaces every stored subscription with the server's one. If this or the
                        // broadcast throws, the failure action is broadcast instead and the
                        // exception is logged.
                        PrimeSubscriptionDAO.deleteAllAndInsertLatestSubscription(subscriptionEntityFromServer);

                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "success");
                        bundle.putParcelable("subscription_entity", subscriptionEntityFromServer);
                        broadcastResponse(bundle, "prime_subscriptions_fetched");

                    } catch (Exception e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "failed");
                        broadcastResponse(bundle, "prime_subscriptions_fetch_failed");
                        ErrorReportProvider.logError(e);
                    }

                    // Runs at the end of every callback here, so the analytics prime tag is
                    // refreshed from whatever the store now holds.
                    TenoPrimeUtils.tagPrimeStatusToCleverTap();

                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {

                    // A 404 means the user has no subscription. The local store is cleared and the
                    // result is reported as a success with response_code 404, so receivers must
                    // check that key to tell "none" from a fetched entity. networkResponse is null
                    // for errors with no HTTP reply, such as timeouts, and those fall to the
                    // failure branch.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {

                        PrimeSubscriptionDAO.deleteAllSubscriptions();

                        Bundle bundle = new Bundle();
                        bundle.putInt("response_code", 404);
                        bundle.putString("response_message", "success");
                        broadcastResponse(bundle, "prime_subscriptions_fetched");
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "failed");
                        broadcastResponse(bundle, "prime_subscriptions_fetch_failed");
                    }

                    TenoPrimeUtils.tagPrimeStatusToCleverTap();

                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response_message", "tenoError");
                    broadcastResponse(bundle, "prime_subscriptions_fetch_failed");

                    TenoPrimeUtils.tagPrimeStatusToCleverTap();

                }
            };

            new WebRequestManager<SubscriptionEntity>(Request.Method.GET, SubscriptionEntity.class, task, url, null, null, requestSubscription.toJSON(), listener).processRequest();

        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("response_message", "failed");
            broadcastResponse(bundle, "prime_subscriptions_fetch_failed");
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Posts a new subscription and, on success, stores the returned one as the only local
     * subscription. The action names differ in number: success is "prime_subscription_created"
     * while every failure uses "prime_subscriptions_creation_failed", so receivers must register
     * both spellings exactly.
     */
    public static void createSubscription(SubscriptionEntity requestSubscription) {

        try {
            String url = TenoUrls.PRIME.CREATE_SUBSCRIPTION;
            Task task = Task.CREATE_SUBSCRIPTION;
            WebResponseListener<SubscriptionEntity> listener = new WebResponseListener<SubscriptionEntity>() {
                @Override
                public void onSuccessResponse(Task tag, SubscriptionEntity subscriptionEntityFromServer) {

                    try {

                        PrimeSubscriptionDAO.deleteAllAndInsertLatestSubscription(subscriptionEntityFromServer);

                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "success");
                        bundle.putParcelable("subscription_entity", subscriptionEntityFromServer);
                        // If storing throws, this broadcast and the free-trial analytics event
                        // below are both skipped.
                        broadcastResponse(bundle, "prime_subscription_created");

                        //Analytics purpose
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.started_free_trial.getValue(), null);

                    } catch (Exception e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "failed");
                        broadcastResponse(bundle, "prime_subscriptions_creation_failed");
                    }

                    // Only the success callback refreshes the analytics prime tag; the error
                    // callbacks leave it as it was.
                    TenoPrimeUtils.tagPrimeStatusToCleverTap();

                }

                @Override
                public void onErrorResponse(Task tag, VolleyError error) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response_message", "failed");

                    broadcastResponse(bundle, "prime_subscriptions_creation_failed");

                }

                @Override
                public void onTenoErrorResponse(Task tag, TenoError e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response_message", "tenoError");
                    broadcastResponse(bundle, "prime_subscriptions_creation_failed");
                }
            };

            new WebRequestManager<SubscriptionEntity>(Request.Method.POST, SubscriptionEntity.class, task, url, null, null, requestSubscription.toJSON(), listener).processRequest();


        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("response_message", "failed");
            broadcastResponse(bundle, "prime_subscriptions_creation_failed");
            ErrorReportProvider.logError(e);
        }

    }


    /**
     * Asks the backend for a payment transaction's state by appending txnIdStr to
     * TenoUrls.PAYMENTS with type=txnId as a parameter, then broadcasts the JSON under "data" as
     * the merchantResponse string. Every failure uses "prime_transaction_status_fetched_failed",
     * told apart by response_message: "failed" for server errors or unparseable replies,
     * "networkError" for Volley errors and "tenoError" for exceptions while setting up the
     * request.
     */
    public static void getPayuTransactionStatus(String txnIdStr) {

        try {

            Map<String, String> params = new HashMap<>();

            params.put("type", "txnId");

            String url = TenoUrls.PAYMENTS + txnIdStr;
            StringRequestManager TenoStringRequestManager = new StringRequestManager(Request.Method.GET, url, params, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String responseString) {
                    super.serviceSuccessResponse(responseTag, responseString);
                    try {

                        // A reply that is not a JSON object, or that lacks a "data" object, throws
                        // JSONException here and is reported as "failed".
                        JSONObject jsonObject = new JSONObject(responseString);

                        JSONObject getResponse = jsonObject.getJSONObject("data");

                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "success");
                        bundle.putString("merchantResponse", getResponse.toString());
                        broadcastResponse(bundle, "prime_transaction_status_fetched");

                    } catch (Exception e) {
                        Bundle bundle = new Bundle();
                        bundle.putString("response_message", "failed");
                        broadcastResponse(bundle, "prime_transaction_status_fetched_failed");
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> headerParams, String responseError) {
                    super.serviceErrorResponse(responseTag, headerParams, responseError);

                    Bundle bundle = new Bundle();
                    bundle.putString("response_message", "failed");
                    broadcastResponse(bundle, "prime_transaction_status_fetched_failed");

                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                    Bundle bundle = new Bundle();
                    bundle.putString("response_message", "networkError");
                    broadcastResponse(bundle, "prime_transaction_status_fetched_failed");
                }
            });


            // This tag is the responseTag that the handler callbacks receive.
            TenoStringRequestManager.makeRequest("get-transaction-status");

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
                Bundle bundle = new Bundle();
                bundle.putString("response_message", "tenoError");
                broadcastResponse(bundle, "prime_transaction_status_fetched_failed");
        }

    }

    /**
     * Broadcasts the action with an empty bundle, so receivers get no response_message.
     */
    private static void broadcastError(String ACTION) {
        Bundle bundle = new Bundle();
        Helper.broadcastData(ACTION, bundle);
    }

    private static void broadcastSuccess(Bundle bundle, String ACTION) {
        Helper.broadcastData(ACTION, bundle);
    }

    /**
     * The subscription and payment-status methods broadcast through here. It forwards the bundle
     * and action unchanged to Helper.broadcastData.
     */
    private static void broadcastResponse(Bundle bundle, String ACTION) {
        Helper.broadcastData(ACTION, bundle);
    }

    /**
     * Sends an in-app purchase result and clears its pending row once the server has settled it.
     * The row is deleted on success and on the PRIME_TX_ALREADY_PROCESSED error type; a Volley
     * error or any other server error type leaves it for retryPendingTxStatusUpdates. Deletion
     * happens regardless of shouldBroadcastResult, which only controls the "postTransactionStatus"
     * broadcast.
     */
    public static void postTransactionStatus(final PrimeTxEntity primePurchaseResponse, boolean shouldBroadcastResult){

        String url = TenoUrls.PRIME.POST_IN_APP_TRANSACTION_STATUS;
        Task task = Task.POST_IN_APP_TRANSACTION_STATUS;
        String requestBody = primePurchaseResponse.toJson();

        WebResponseListener<ArrayList<PlanEntity>> listener = new WebResponseListener<ArrayList<PlanEntity>>() {
            @Override
            public void onSuccessResponse(Task tag, ArrayList<PlanEntity> response) {

                //Transaction processed, delete its pending entry
                PaymentTransactionDAO.deleteTxEntryByTxId(primePurchaseResponse.primeTxId);

                if(shouldBroadcastResult) {

                    Intent intent = new Intent("postTransactionStatus");
                    intent.putExtra("responseState", "success");
                    intent.putExtra("successData", response);
                    // The originating entity rides along with every outcome, so a receiver can
                    // match the reply to its transaction.
                    intent.putExtra("primeTxEntity", primePurchaseResponse);
                    LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
                }

            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {

                if(shouldBroadcastResult) {

                    Intent intent = new Intent("postTransactionStatus");
                    intent.putExtra("responseState", "error");
                    intent.putExtra("volleyErrorData", error);
                    intent.putExtra("primeTxEntity", primePurchaseResponse);
                    LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
                }
            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError e) {

                //Transaction already processed, delete its pending entry
                if("PRIME_TX_ALREADY_PROCESSED".equals(e.tenoErrorType))
                    PaymentTransactionDAO.deleteTxEntryByTxId(primePurchaseResponse.primeTxId);

                if(shouldBroadcastResult) {

                    Intent intent = new Intent("postTransactionStatus");
                    intent.putExtra("responseState", "tenoError");
                    intent.putExtra("tenoErrorData", e);
                    intent.putExtra("primeTxEntity", primePurchaseResponse);
                    LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
                }


            }
        };


        Type listType = new TypeToken<ArrayList<PlanEntity>>() {
        }.getType();
        // The reply is typed as a plan list but is only passed through as successData; the
        // pending-row deletion does not depend on its content.
        new WebRequestManager<ArrayList<PlanEntity>>(Request.Method.POST, listType, task, url, null, null, requestBody, listener).processRequest();

    }

    /**
     * Reports a PAYU payment as CANCELLED, building the entity from the bundle keys primeTxId,
     * totalAmount and paymentMode. A missing key leaves that field null because Bundle.getString
     * returns null.
     */
    public static void clearPayuTransactionStatus(Bundle bundle, String txnId) {
        PayuTxEntity orderDetailEntity = new PayuTxEntity();
        orderDetailEntity.primeTxId = bundle.getString("primeTxId");
        orderDetailEntity.transactionStatus = TransactionStatus.CANCELLED;
        orderDetailEntity.billedAmount = bundle.getString("totalAmount");
        orderDetailEntity.channelTxId=txnId;
        orderDetailEntity.payuPaymentMode = bundle.getString("paymentMode");
        postPayuTransactionStatus(orderDetailEntity);

    }

    /**
     * Post prime transaction status to notify transaction status to backend server
     */
    public static void postPayuTransactionStatus(final PayuTxEntity primePurchaseResponse) {

        String url = TenoUrls.PRIME.POST_PAYU_TRANSACTION_STATUS;
        Task task = Task.POST_PAYU_TRANSACTION_STATUS;

        String requestBody = primePurchaseResponse.toJSON();

        // Every callback is empty, so the outcome is neither stored nor broadcast, and the caller
        // learns nothing about whether the post reached the server.
        WebResponseListener<Object> listener = new WebResponseListener<Object>() {
            @Override
            public void onSuccessResponse(Task tag, Object response) {

            }

            @Override
            public void onErrorResponse(Task tag, VolleyError error) {

            }

            @Override
            public void onTenoErrorResponse(Task tag, TenoError e) {

            }
        };


        new WebRequestManager<Object>(Request.Method.POST, Object.class, task, url, null, null, requestBody, listener).processRequest();

    }

    /**
     * Update residence pincode to backend server
     */
    public static void updateUserResidencePincode(String pincode) throws JSONException {
        JSONObject requestObject = new JSONObject();
        // trim() throws NullPointerException for a null pincode; the declared JSONException comes
        // from put. The null second argument is passed as is to Helper.updateUserDetails.
        requestObject.put("pincode", pincode.trim());
        Helper.updateUserDetails(requestObject, null);
    }
}
