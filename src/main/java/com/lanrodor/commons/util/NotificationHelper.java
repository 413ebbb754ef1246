/*
 * Registers the app's notification channel groups and channels with NotificationManager, on API 26
 * (O) and above only; on older versions the method does nothing. Three groups are created first,
 * then five channels, and each channel names one of those groups through setGroup. All ids come
 * from NotificationCategoryGroup and NotificationCategory, and the system stores the user's
 * per-channel settings against them. Display names come from string resources. The system keeps a
 * channel's importance and sound once it exists, so changing those values here does not alter a
 * channel already created on a device; only names are updated.
 */
package com.lanrodor.commons.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification Helper class is used to create the notification channel.
 */
public class NotificationHelper {


    /**
     * This method creates the Notification channel. Notification channel groups and its channels are
     * showed on the following finder :
     * Settings > Apps & notifications > APP INFO > Notifications > click on gearIcon (top right)
     *
     * @param context just to retrieve systemService.
     */
    public static void createDefaultNotificationChannel(Context context) {
        // The channel APIs used below only exist from API 26, so the whole body sits behind this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //We are creating our channel in group name Chats
            List<NotificationChannelGroup> notificationChannelGroups = new ArrayList<>();

            // The same local variables are reused for each group, so each block must set both the
            // id and the name before adding.
            String channelGroupId = NotificationCategoryGroup.CHATS.channelGroupId;
            String channelGroupName = context.getString(R.string.channel_group_name_chats);
            notificationChannelGroups.add(new NotificationChannelGroup(channelGroupId, channelGroupName));

            channelGroupId = NotificationCategoryGroup.OTHERS.channelGroupId;
            channelGroupName = context.getString(R.string.channel_group_name_others);
            notificationChannelGroups.add(new NotificationChannelGroup(channelGroupId, channelGroupName));

            // The bus tracker group takes its display name from the same string resource as the
            // bus tracking channel.
            channelGroupId = NotificationCategoryGroup.BUS_TRACKER.channelGroupId;;
            channelGroupName = context.getString(R.string.channel_name_busTracker);
            notificationChannelGroups.add(new NotificationChannelGroup(channelGroupId, channelGroupName));


            // Groups are registered before any channel, so the group ids passed to setGroup below
            // already name existing groups; running this again with the same ids updates names and
            // adds no duplicates.
            notificationManager.createNotificationChannelGroups(notificationChannelGroups);

            List<NotificationChannel> notificationChannels = new ArrayList<>();

            String channelId =  NotificationCategory.GROUP_CHAT.channelId;
            String channelName = context.getString(R.string.channel_name_group_chat);
            // Every channel except bus tracking uses default importance.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // Both chat channels share the CHATS group, while OTHERS and REMINDERS share the
            // OTHERS group.
            notificationChannel.setGroup(NotificationCategoryGroup.CHATS.channelGroupId);
            notificationChannels.add(notificationChannel);

            channelId =  NotificationCategory.ONE_TO_ONE_CHAT.channelId;
            channelName = context.getString(R.string.channel_name_onetoone_Chat);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setGroup(NotificationCategoryGroup.CHATS.channelGroupId);
            notificationChannels.add(notificationChannel);

            channelId =  NotificationCategory.OTHERS.channelId;
            channelName = context.getString(R.string.channel_name_others);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setGroup(NotificationCategoryGroup.OTHERS.channelGroupId);
            notificationChannels.add(notificationChannel);

            //Other
            channelId =  NotificationCategory.REMINDERS.channelId;
            channelName = context.getString(R.string.channel_name_reminders);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setGroup(NotificationCategoryGroup.OTHERS.channelGroupId);
            notificationChannels.add(notificationChannel);

            //BUS TRACKING 
            channelId =  NotificationCategory.BUS_TRACKING.channelId;
            channelName = context.getString(R.string.channel_name_busTracker);
            // Bus tracking is the only channel with high importance, its own sound settings and a
            // lock-screen visibility rule.
            importance = NotificationManager.IMPORTANCE_HIGH;
            Uri soundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // The sound is the device's default notification tone, tagged as a notification of
            // speech content.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // VISIBILITY_SECRET hides this channel's notifications on a locked screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setSound(soundURI, audioAttributes);
            notificationChannel.setGroup(NotificationCategoryGroup.BUS_TRACKER.channelGroupId);
            notificationChannels.add(notificationChannel);

            // All five channels are registered in one call, after their groups exist.
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }
}
