/*
 * Element names and namespaces for the server time, stanza id and archive extensions, kept as
 * pairs in nested interfaces so each element goes with its namespace.
 */
package com.lanrodor.xmpp.utils;

/**
 * Required Extensions used for Message Archive Management
 *
 */

public interface Extensions {
    interface SERVER_TIME {
        String NAMESPACE = "com.pelvovik.teno";
        String ELEMENT = "serverTime";
    }

    interface STANZA_ID {
        String NAMESPACE = "urn:xmpp:sid:0";
        String ELEMENT = "stanza-id";
    }

    interface ARCHIVE {
        String NAMESPACE = "urn:xmpp:mam:tmp";
        String ELEMENT = "archived";
    }
}
