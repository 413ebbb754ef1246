/*
 * Plain enum of two time units for a plan interval.
 */
package com.lanrodor.tenoprime.enums;

public enum PlanIntervalUnit {
    MINUTES,
    DAYS
}
