// Stand-in for the PayU India SDK (not served here): a plain holder of the hashes the merchant server sends.
// No payment is made through it; nothing here ever reports a payment as done.
package com.payu.india.Model;

/** The request hashes, one field a hash kind, as the server hands them over. */
public class PayuHashes {
    private String paymentHash;
    private String vasForMobileSdkHash;
    private String paymentRelatedDetailsForMobileSdkHash;
    private String deleteCardHash;
    private String storedCardsHash;
    private String editCardHash;
    private String saveCardHash;
    private String checkOfferStatusHash;


    public void setPaymentHash(String hash) { paymentHash = hash; }


    public void setVasForMobileSdkHash(String hash) { vasForMobileSdkHash = hash; }


    public void setPaymentRelatedDetailsForMobileSdkHash(String hash) { paymentRelatedDetailsForMobileSdkHash = hash; }


    public void setDeleteCardHash(String hash) { deleteCardHash = hash; }


    public void setStoredCardsHash(String hash) { storedCardsHash = hash; }


    public void setEditCardHash(String hash) { editCardHash = hash; }


    public void setSaveCardHash(String hash) { saveCardHash = hash; }


    public void setCheckOfferStatusHash(String hash) { checkOfferStatusHash = hash; }
}
