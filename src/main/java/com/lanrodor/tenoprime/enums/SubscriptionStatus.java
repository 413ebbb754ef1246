/*
 * Four subscription lifecycle states: two payment-pending states alongside active and expired.
 */
package com.lanrodor.tenoprime.enums;

public enum SubscriptionStatus {
    SUB_PAYMENT_PENDING,
    ACTIVE,
    REN_PAYMENT_PENDING,
    EXPIRED
}
