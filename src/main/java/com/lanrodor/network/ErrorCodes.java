/*
 * Error code strings for service responses, kept as shared constants.
 */
package com.lanrodor.network;

public interface ErrorCodes {

    String PARAMETER_NULL_OR_BLANK = "101";
    String ENROLLMENT_ID_NOT_FOUND = "122";
    String UNAUTHORIZED_USER = "201";

    String FATAL_ERROR = "404";

}
