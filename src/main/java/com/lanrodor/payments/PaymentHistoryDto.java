/*
 * A Gson model of one payment-history entry returned by PaymentHistoryService. Each field is
 * exposed under the same JSON name as the field.
 */
package com.lanrodor.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class PaymentHistoryDto {
    @SerializedName("transactionId")
    @Expose
    String transactionId;

    @SerializedName("paymentMode")
    @Expose
    ServerEnums.PaymentMode paymentMode;

    @SerializedName("totalAmount")
    @Expose
    float totalAmount;

    /**
     * A boxed Long, so a missing date stays null; the float fields default to 0.
     */
    @SerializedName("transactionDate")
    @Expose
    Long transactionDate;

    @SerializedName("status")
    @Expose
    String status;

    @SerializedName("subscription")
    @Expose
    String subscription;

    @SerializedName("tax")
    @Expose
    float tax;

    @SerializedName("convenienceCharge")
    @Expose
    float convenienceCharge;
}
