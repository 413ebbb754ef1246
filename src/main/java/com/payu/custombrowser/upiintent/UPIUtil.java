package com.payu.custombrowser.upiintent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UPIUtil {

    /**
     * Only TEZ can return true, and only when the device SDK is at least its minimum and its
     * package is installed; the flags value 0 just probes whether the package is there.
     */
    public boolean isPaymentMethodSupported(Context context, Payment payment) {
        switch (payment) {
            case TEZ:
                if (Build.VERSION.SDK_INT >= payment.getMinSdk()) {
                    try {
                        context.getPackageManager().getPackageInfo(payment.getPackageName(), 0);
                        return true;
                    } catch (PackageManager.NameNotFoundException e) {
                        return false;
                    }
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * Example: "bankcode=tez&amount=10" with key "BANKCODE" gives "tez". A pair written as "key="
     * splits to one part and is skipped, and a missing key yields an empty string.
     */
    String getValuePostData(String postData, String key) {
        String[] pdata = postData.split("&");
        for (String pdatum : pdata) {
            String[] dataObtained = pdatum.split("=");
            if (dataObtained.length >= 2) {
                if (key.equalsIgnoreCase(dataObtained[0])) {
                    return dataObtained[1];
                }
            }
        }
        return "";
    }

    public Payment getSupportedPayment(String postData) {
        if (postData != null) {
            String paymentName = getValuePostData(postData, "bankcode");
            for (Payment payment : Payment.values()) {
                if (payment.getPaymentName().equalsIgnoreCase(paymentName)) {
                    return payment;
                }
            }
        }
        return null;
    }

    /**
     * Values are appended unencoded in the order pa, pn, am, tr, tid; the uri argument becomes pa.
     */
    public String getUPIIntent(final String uri,
                               final String pn,
                               final String amount,
                               final String tid,
                               final String tr) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("upi://pay?");
        stringBuilder.append("pa=").append(uri);
        stringBuilder.append("&").append("pn=").append(pn);
        stringBuilder.append("&").append("am=").append(amount);
        stringBuilder.append("&").append("tr=").append(tr);
        stringBuilder.append("&").append("tid=").append(tid);
        return stringBuilder.toString();
    }
}
