/*
 * Builds and posts a notification whose tap opens targetClass carrying the caller's extras. Every
 * input is fixed in the constructor. doInBackground works from the application context given by
 * TenoContext, so it needs no Activity. The static dismissNotification stands apart and clears the
 * app's notifications.
 */
package com.lanrodor.commons.cloudmessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanrodor.TenoContext;
import com.pelvovik.teno.R;

import java.util.Map;

/**
 * Posts one notification in the background. The id is also the notification's kind
 * (1/5 group message, 2 chat room, 3 one-to-one, 4 tips, else any); it goes into the tap intent's
 * extras as "notificationId" with the given extras, where NotificationClickHandler reads them.
 */
public class GenerateNotification extends AsyncTask<String, Void, Void> {

    private final String channelId;
    private final String title;
    private final String body;
    private final int notificationId;
    private final Class<?> targetClass;
    private final Map<String, String> extras;

    public GenerateNotification(String channelId, String title, String body, int notificationId,
                                Class<?> targetClass, Map<String, String> extras) {
        this.channelId = channelId;
        this.title = title;
        this.body = body;
        this.notificationId = notificationId;
        this.targetClass = targetClass;
        this.extras = extras;
    }

    @Override
    protected Void doInBackground(String... params) {
        Context context = TenoContext.getInstance();
        Intent intent = new Intent(context, targetClass);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's extras, so it overwrites any extra with the same key; it is
        // stored as a string, e.g. id 3 becomes "3".
        intent.putExtra("notificationId", String.valueOf(notificationId));
        // If targetClass is already in the task, the activities above it are closed instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code, so notifications with the same id and target share
        // one PendingIntent. UPDATE_CURRENT replaces its extras with the newest ones, and
        // IMMUTABLE stops others from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A null title or body falls back to the app name or a generic new-message text.
        String contentTitle = title != null ? title : context.getString(R.string.app_name);
        String contentText = body != null ? body : context.getString(R.string.new_message_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setColor(ContextCompat.getColor(context, R.color.tenoBrandColor))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Reusing the id replaces the earlier notification of that kind, e.g. two messages
            // posted with id 2 leave one notification showing the latest text.
            manager.notify(notificationId, builder.build());
        }
        return null;
    }

    /**
     * Cancels every notification this app has shown, not just those posted by this class.
     */
    public static void dismissNotification() {
        NotificationManager manager = (NotificationManager) TenoContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
