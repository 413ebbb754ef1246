/*
 * Keys for reading fields from a UPI payment app's response.
 */
package com.lanrodor.tenoprime.common;

public interface UpiConstants {
    String RESPONSE = "response";
    String RESPONSE_CODE = "responseCode";
    String STATUS = "Status";
    String APPROVAL_REFERENCE_NO = "ApprovalRefNo";
    String TXN_ID = "txnId";
    String TXN_REF = "txnRef";
}
