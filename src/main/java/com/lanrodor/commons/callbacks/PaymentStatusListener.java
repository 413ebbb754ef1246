/*
 * Callback reporting whether a payment finished successfully, as one boolean.
 */
package com.lanrodor.commons.callbacks;

public interface PaymentStatusListener {
    void onPaymentResponse(boolean isSucccess);
}
