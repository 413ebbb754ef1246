/*
 * Wraps the payment-history endpoints and the auto-renew cancel call in Rx types. Each method
 * makes a fresh service proxy from TenoRestAdapter's service. Each method except cancelAutoRenew
 * reads the access token from UserManager when the method is called, not when the result is
 * subscribed to. A single shared static instance is provided.
 */
package com.lanrodor.payments;

import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.network.TenoRestAdapter;
import com.lanrodor.tenoprime.PrimePaymentService;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryRepository {

    static public PaymentHistoryRepository paymentHistoryRepository = new PaymentHistoryRepository();

    public Maybe<List<PaymentHistoryDto>> fetchPrimePaymentHistory(String parentId) {
        String accessToken = UserManager.getInstance().getAccessToken();
        return TenoRestAdapter.Companion.getService().create(PaymentHistoryService.class)
                .getPrimePaymentHistory(parentId, accessToken)
                .defaultIfEmpty(new ArrayList<>());
    }

    public Single<String> sendPrimeReceiptEmail(String transactionId, String parentEmail) {
        String accessToken = UserManager.getInstance().getAccessToken();
        return TenoRestAdapter.Companion.getService().create(PaymentHistoryService.class)
                .sendPrimeReceiptEmail(transactionId, parentEmail, accessToken);
    }

    public Single<String> postSupportRequest(String transactionId, String subject, String description) {
        // The parent id comes from the signed-in user, not from a parameter.
        String parentId = UserManager.getInstance().getUserId();
        String accessToken = UserManager.getInstance().getAccessToken();
        return TenoRestAdapter.Companion.getService().create(PaymentHistoryService.class)
                .postPaymentSupportRequest(parentId, accessToken, transactionId, subject, description);
    }

    /**
     * Uses PrimePaymentService and passes no token or user id from here.
     */
    public Completable cancelAutoRenew() {
        return TenoRestAdapter.Companion.getService().create(PrimePaymentService.class)
                .cancelSubscriptionByUserId();
    }
}
