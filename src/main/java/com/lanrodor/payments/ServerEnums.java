/*
 * Enums for payment values exchanged with the server. PaymentStatus maps its code to a display
 * label, PaymentMode pairs each mode with a lowercase text, and PaymentFor gives each category an
 * integer.
 */
package com.lanrodor.payments;

public class ServerEnums {
    public enum PaymentStatus {
        PENDING(0), SUCCESS(1), FAIL(2), CANCEL(3);

        int value;

        PaymentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The label comes from the numeric code, not the name: 0 is Pending, 1 Successful, 2
         * Failed and 3 Cancelled. Any other code would give an empty string.
         */
        @Override
        public String toString() {
            if (value == 0) {
                return "Pending";
            } else if (value == 1) {
                return "Successful";
            } else if (value == 2) {
                return "Failed";
            } else if (value == 3) {
                return "Cancelled";
            }
            return "";
        }
    }


    public enum PaymentMode {
        CREDIT_CARD("credit card"), DEBIT_CARD("debit card"), NET_BANKING("net banking"), CHEQUE("cheque"), CASH("cash"), UPI("upi"), IN_APP("in app"), ZOHO("zoho");

        String value;

        PaymentMode(String value) {
            this.value = value;
        }
    }

    public enum PaymentFor {
        OTHER(0), FEE(1), PRIME(2);
        public int value;

        PaymentFor(int value) {
            this.value = value;
        }
    }
}
