/*
 * Message delivery states with codes 0 to 7: three receive-side states, then four send-side
 * states, then permanent failure.
 */
package com.pelvovik.teno.model;

public enum MessageStatus {

    RECEIVE_PENDING(0),
    RECEIVED(1),
    RECEIVED_READ(2),
    SEND_PENDING(3),
    SENT(4),
    DELIVERED(5),
    SENT_READ(6),
    PERMANENTLY_FAILED(7);

    public final int value;

    private MessageStatus(int value) {
        this.value = value;
    }

    /**
     * Matches by code and returns a camel-case label. For example, SENT_READ, with code 6, gives
     * "sentRead".
     */
    public String getStrValue(){
        if (this.value == RECEIVE_PENDING.value) return "receivePending";
        else if (this.value == RECEIVED.value) return "received";
        else if (this.value == RECEIVED_READ.value) return "receivedRead";
        else if (this.value == SEND_PENDING.value) return "sendPending";
        else if (this.value == SENT.value) return "sent";
        else if (this.value == DELIVERED.value) return "delivered";
        else if (this.value == SENT_READ.value) return "sentRead";
        else if (this.value == PERMANENTLY_FAILED.value) return "permanentlyFailed";
        else return null;
    }

    public int getValue () {
        return value;
    }

}
