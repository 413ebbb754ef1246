/*
 * Standard HTTP status numbers as int constants, for comparing with
 * HttpURLConnection.getResponseCode(), as getBosOfURL does with NOT_FOUND.
 */
package com.lanrodor.commons.network;

/*
* Http status codes
* */
public interface HttpStatusCodes {
    int
            OK = 200,
    CREATED = 201,
    ACCEPTED = 202,
    CONFLICT = 409,
    NO_CONTENT = 204,
    PARTIAL_CONTENT = 206,
    UNAUTHORIZED = 401,
    FORBIDDEN = 403,
    BAD_REQUEST = 400,
    INTERNAL_SERVER_ERROR = 500,
    SERVICE_UNAVAILABLE = 503,
    BAD_GATEWAY = 502,
    GATEAY_TIMEOUT=504,
    NOT_FOUND=404,
    LOCKED=423,
    DATA_INVALID=422;
}
