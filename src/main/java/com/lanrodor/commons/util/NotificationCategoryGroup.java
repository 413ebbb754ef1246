package com.lanrodor.commons.util;

/**
 * It is the category of notification channel. You can create a group of the channel like all chat
 * channel that you want under one group. Grouping channel in category helps in Channel maagement.
 */
public enum NotificationCategoryGroup {
    /**
     * Channels refer to these ids through setGroup. Renaming one creates a new, separate group in
     * the system settings.
     */
    CHATS("channelGroupId_chats"),
    BUS_TRACKER("channelGroupId_busTracker"),
    OTHERS("channelGroupId_others");

    public final String channelGroupId;

    NotificationCategoryGroup(String channelGroupId) {
        this.channelGroupId = channelGroupId;
    }
}
