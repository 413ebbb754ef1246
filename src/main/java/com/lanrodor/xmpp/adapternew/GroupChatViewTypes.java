/*
 * Integer view-type codes for group chat rows, numbered 0 through 13 with no gaps or repeats.
 */
package com.lanrodor.xmpp.adapternew;

/**
 * -----------------------------------------------------------------------------
 * | **** Maintain Integer Value of the View types *******                       |
 * -----------------------------------------------------------------------------
 */
public interface GroupChatViewTypes {
    /**
     * Each value must stay distinct, because any switch on these codes could not tell two equal
     * codes apart.
     */
    int HEADER_ALLOW_REPLY = 0;
    int TEXT_MESSAGE = 1;
    int ATTACHMENT = 2;
    int STICKER = 3;
    int IMAGE = 4;
    int VIDEO = 5;
    int META_MESSAGES = 6;
    int WORKSHEET = 7;
    int SHARE_VIDEO = 8;
    int GLOBAL_WORKSHEET = 9;
    int SPONSORSHIP_MSG = 10;
    int DELETED_MESSAGE = 11;
    int GREETING_MSG = 12;
    int DATE = 13;
}
