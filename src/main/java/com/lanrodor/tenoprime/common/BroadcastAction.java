/*
 * Action strings used to label broadcasts about prime subscriptions, transactions and video
 * recommendations.
 */
package com.lanrodor.tenoprime.common;

public interface BroadcastAction {

    String NEW_VIDEO_RECOMMENDATION = "new_video_recommendation";
    String PRIME_SUBSCRIPTIONS_FETCHED="prime_subscriptions_fetched";
    String PRIME_SUBSCRIPTIONS_FETCH_FAILED="prime_subscriptions_fetch_failed";

    String PRIME_SUBSCRIPTIONS_CREATION_FAILED="prime_subscriptions_creation_failed";
    String PRIME_SUBSCRIPTION_CREATED="prime_subscription_created";
    String PRIME_TRANSACTION_STATUS_FETCHED="prime_transaction_status_fetched";
    /**
     * The value here ends in "fetched_failed", which differs from the constant's name.
     */
    String PRIME_TRANSACTION_STATUS_FETCH_FAILED="prime_transaction_status_fetched_failed";

}
