/*
 * Plain enum of four payment channels, carrying no data or behaviour.
 */
package com.lanrodor.tenoprime.enums;

public enum PaymentChannel {
    INAPP_IOS,
    INAPP_ANDROID,
    BENOW_UPI,
    PAYU
}
