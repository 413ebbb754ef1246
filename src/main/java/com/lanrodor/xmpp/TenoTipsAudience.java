/*
 * String constants naming audiences; DEFAULT is null rather than a string.
 */
package com.lanrodor.xmpp;

public interface TenoTipsAudience {
    String ALL = "ALL";
    String NON_PRIME = "NON_PRIME";
    String PRIME = "PRIME";
    String DEFAULT = null;
}
