/*
 * Callback for a tap on a prime alert, or for its dismissal.
 */
package com.lanrodor.tenoprime.common;

import com.lanrodor.tenoprime.enums.TenoPrimeStatus;

public interface OnPrimeAlertResponseListener {

    void onPrimeAlertClicked(TenoPrimeStatus status);

    void onPrimeAlertDismissed(Boolean saveAlert);

}
