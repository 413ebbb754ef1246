/*
 * Names the channels an invitation can be sent through, each tagged with an int value;
 * getInviteViaApp matches a non-null name case-insensitively, so "SMS" or "sms" gives SMS, and any
 * unlisted name gives Others.
 */
package com.lanrodor.invite;

public enum InviteViaApp {
    WhatsApp(0),
    SMS(1),
    Messanger(2),
    Others(3);

    int value;

    InviteViaApp(int value) {
        this.value = value;
    }

    public static InviteViaApp getInviteViaApp(String role) {
        switch (role.toLowerCase()) {
            case "whatsapp":
                return WhatsApp;
            case "sms":
                return SMS;
            case "messanger":
                return Messanger;
            default:
                return Others;
        }
    }
}
