/*
 * Two-state plan status enum with no fields or methods.
 */
package com.lanrodor.tenoprime.enums;

public enum PlanStatus {
    ACTIVE,
    INACTIVE
}
