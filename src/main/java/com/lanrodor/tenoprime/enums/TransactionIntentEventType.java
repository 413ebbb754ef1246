/*
 * Plain enum of three intent event kinds, with no fields or behaviour.
 */
package com.lanrodor.tenoprime.enums;

public enum TransactionIntentEventType {
    SUB,
    REN,
    UNSUB
}
