/*
 * Error code constants; the first four are strings, the last three ints, so compare each with a
 * value of its own type.
 */
package com.lanrodor.commons.network;

/**
 * Network Error messages constant
 */
public interface ErrorCodes {
    String PARAMETER_NULL_OR_BLANK = "101";
    String UNAUTHORIZED_USER = "201";
    String ENROLLMENT_ID_NOT_FOUND = "122";
    String FATAL_ERROR = "404";

    int MULTIPLE_ENROLLMENT_ID_FOUND = 9;
    int SERVER_ERROR_ENROLLMENT_ID_NOT_FOUND = 401;
    int SERVER_MAINTENANCE = 503;
}
