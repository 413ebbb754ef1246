// Stand-in for the PayU India SDK (not served here): a plain holder of the payment request's fields that the
// app sets. No payment is made through it; nothing here ever reports a payment as done.
package com.payu.india.Model;

/** The payment request: transaction id and merchant key (the transaction id is read back by the app's PayuPayment). */
public class PaymentParams {
    private String txnId;
    private String key;

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTxnId() {
        return txnId;
    }
}
