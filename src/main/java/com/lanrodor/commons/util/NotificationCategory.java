package com.lanrodor.commons.util;

/**
 * It is the channel ID. Against this channel ID user's settings will be
 * saved so create id wisely.
 */
public enum NotificationCategory {
    /**
     * Each channelId is saved by the system along with the user's settings. Renaming an id creates
     * a new channel with default settings.
     */
    GROUP_CHAT("channelId_groupChat"),
    ONE_TO_ONE_CHAT("channelId_oneToOneChat"),
    OTHERS("channelId__others"),
    REMINDERS("channelId_reminders"),
    BUS_TRACKING("channelId_busTracking");

    public final String channelId;

    NotificationCategory(String channelId){
        this.channelId = channelId;
    }
}
