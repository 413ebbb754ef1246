package com.lanrodor.tenoprime.enums;

/**
 * Outcome of a Prime payment as the status screen shows it; {@link #name} is the text compared
 * with the status values the server sends.
 */
public enum PaymentStatus {
    SUCCESS("SUCCESS"),
    IN_PROGRESS("IN_PROGRESS"),
    ERROR("ERROR");

    public final String name;

    PaymentStatus(String name) {
        this.name = name;
    }
}
