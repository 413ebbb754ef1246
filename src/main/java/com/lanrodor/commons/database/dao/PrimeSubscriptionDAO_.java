/*
 * Declares the subscription operations an implementation must supply: a direct read and a LiveData
 * read, a lookup by SubscriptionStatus, deleting everything, inserting, and updating the
 * auto-renew flag.
 */
package com.lanrodor.commons.database.dao;

import androidx.lifecycle.LiveData;

import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;

public interface PrimeSubscriptionDAO_ {
    SubscriptionEntity getSubscription();

    LiveData<SubscriptionEntity> getSubscriptionAsync();

    void deleteAllSubscriptions();

    void insertSubscription(SubscriptionEntity subscriptionEntity);

    void updatePaymentAutoRenewStatus(int renewStatus);

    SubscriptionEntity getSubscriptionByStatus(SubscriptionStatus status);

}
