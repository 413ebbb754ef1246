// Stand-in for the PayU CustomBrowser SDK (not served here): the UPI app kinds that the app's copy of
// upiintent/UPIUtil reads.
package com.payu.custombrowser.upiintent;

/** A UPI app: the name a payment request uses for it, its Android package and the lowest SDK it runs on. */
public enum Payment {
    TEZ("TEZ", "com.google.android.apps.nbu.paisa.user", 21);

    private final String paymentName;
    private final String packageName;
    private final int minSdk;

    Payment(String paymentName, String packageName, int minSdk) {
        this.paymentName = paymentName;
        this.packageName = packageName;
        this.minSdk = minSdk;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getMinSdk() {
        return minSdk;
    }
}
