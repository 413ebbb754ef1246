/*
 * Request holding a user's XMPP login id and password as plain strings.
 */
package com.lanrodor.entities.request;

public class UserXMPPCredentials {
    public String jabberedId;
    public String jabberedPassword;
}
