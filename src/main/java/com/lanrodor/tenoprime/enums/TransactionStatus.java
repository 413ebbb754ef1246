/*
 * Five transaction states, from initiation to its possible final outcomes.
 */
package com.lanrodor.tenoprime.enums;

public enum TransactionStatus {
    INITIATED,
    SUCCESS,
    FAILED,
    CANCELLED,
    EXPIRED
}
