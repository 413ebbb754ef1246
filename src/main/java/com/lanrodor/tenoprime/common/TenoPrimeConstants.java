/*
 * Shared string keys for prime transaction data, request params, response states and mini-app
 * identifiers.
 */
package com.lanrodor.tenoprime.common;

public interface TenoPrimeConstants {

    String SUBSCRIPTION_ENTITY = "subscription_entity";
    String TRANSACTION_ENTITY = "transactionEntity";
    String PRIME_TX_ENTITY = "primeTxEntity";
    String PRIME_TX_ID = "primeTxId";
    String CHANNEL_TX_ID = "channelTxId";
    String PAYMENT_CHANNEL = "paymentChannel";
    String PAYMENT_STATUS = "paymentStatus";
    String BILLED_AMOUNT = "billedAmount";
    /**
     * UpiInteractor uses this as the param key that carries a transaction's primeTxId.
     */
    String INTENT_ID = "intentId";
    String RESPONSE_CODE = "response_code";
    String RESPONSE_MESSAGE = "response_message";
    String PAYU_PAYMENT_DATA = "paymentData";
    String PAYU_PAYMENT_MODE = "payuPaymentMode";

    /**
     * Labels for how a request ended.
     */
    interface ResponseState {

        String SUCCESS = "success";
        String FAILED = "failed";
        String NETWORK_ERROR = "networkError";
        String TENO_ERROR = "tenoError";

    }

    /**
     * String identifiers for each in-app mini app.
     */
    interface TinyAppIdentifiers {

        String ATTENDANCE = "attendance";
        String TIME_TABLE = "timeTable";
        String WORKSHEET = "worksheets";
        String GK_QUIZ = "gkquiz";
        String MEMORIES = "memories";
        String MARKS = "marks";

    }

}
