/*
 * Two-value enum recording a success or failure outcome.
 */
package com.lanrodor.tenoprime.enums;

public enum ZohoStatus {
    ZOHO_SUCCESS,
  ZOHO_FAILED
}
