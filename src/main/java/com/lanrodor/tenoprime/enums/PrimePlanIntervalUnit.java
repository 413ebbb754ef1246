/*
 * Two interval units, declared with DAYS first, so their ordinals are the reverse of
 * PlanIntervalUnit's.
 */
package com.lanrodor.tenoprime.enums;

public enum PrimePlanIntervalUnit {
    DAYS,
    MINUTES
}
