/*
 * Lists the prime features, each tagged with a fixed integer value from 0 to 8.
 */
package com.lanrodor.prime;

public enum PrimeApps {
    WORKSHEETS(0),
    VIDEO(1),
    GK_QUIZ(2),
    MATH_GYM(3),
    ATTENDANCE(4),
    MARKS(5),
    MEMORIES(6),
    TIME_TABLE(7),
    AIT(8);
    public final int value;

    PrimeApps(int value) {
        this.value = value;
    }
}
