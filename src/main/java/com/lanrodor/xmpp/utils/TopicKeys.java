package com.lanrodor.xmpp.utils;

/**
 * Common interface for constants and enum used for topic related
 *
 */

public interface TopicKeys {

    /**
     * Keys under which a topic event's type and its data are stored.
     */
    public static final String TOPIC_EVENT_TYPE = "topic_event_type";
    public static final String TOPIC_EVENT_DATA = "topic_event_data";
}
