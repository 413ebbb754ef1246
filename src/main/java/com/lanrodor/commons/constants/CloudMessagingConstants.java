/*
 * String constants for cloud messaging: key names for registration status and the device ID, plus
 * sender ID values.
 */
package com.lanrodor.commons.constants;

public class CloudMessagingConstants {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_ID = "deviceId";

    public static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";
    public static final String FIREBASE_SENDER_ID = "YOUR_FIREBASE_SENDER_ID";

}
