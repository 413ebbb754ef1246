/*
 * Shared string keys for the prime features; TITLE and SUB_TITLE match the argument keys that the
 * bottom sheet writes.
 */
package com.lanrodor.prime;

public interface PrimeConstants {
    String PRIME_APP = "prime-app";
    String PRIME_TOKEN = "prime-token";
    String APP_ID = "appId";
    String PRIME_INTRO_URL = "prime_intro_url";
    String PRIME_FEATURE = "prime-feature";
    String STUDENT_INFO = "student-info";
    String TITLE="title";
    String SUB_TITLE="subTitle";
}
