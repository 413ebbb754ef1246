/*
 * Plain enum of three event kinds, with no fields or behaviour.
 */
package com.lanrodor.tenoprime.enums;

public enum EventType {
    SUB,
    REN,
    UNSUB
}
