/*
 * Declares a two-value enum, HOMEWORK or DIARY, with no fields or behavior.
 */
package com.lanrodor.prime.usage;

public enum LaunchedFrom {

    HOMEWORK,
    DIARY

}
