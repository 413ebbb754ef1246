/*
 * Single topic event type string whose value equals its constant name.
 */
package com.lanrodor.xmpp.utils;

/**
 * Topic event types
 */
public interface TopicEventType {
    public static final String TENOTIPS_CONVERSATION = "TENOTIPS_CONVERSATION";
}
