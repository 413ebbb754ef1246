/*
 * Receives Firebase Cloud Messaging callbacks and keeps the stored device token and its
 * registration flags in step with token refreshes. It also turns each incoming message into a
 * status-bar notification and, for data payloads, routes it onward. A token refresh reads and
 * writes the device ID held by UserManager and the flags in CloudMessagingHelper, then registers
 * the token with the app server and with CleverTap. Each incoming message is first copied into a
 * Bundle. Depending on which keys that Bundle holds, it feeds the notification builder, the tip
 * processor, CleverTap or CloudMessagingProcessor.
 */
package com.lanrodor.commons.cloudmessaging.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.NotificationActionHelper;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.cloudmessaging.CloudMessagingProcessor;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.NotificationCategory;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.interactor.TenoTipProcessor;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.Map;

public class TenoFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "TenoFirebaseMsgService";

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        UserManager manager = UserManager.getInstance();
        Log.d(TAG, "Refreshed token: " + token);

        // Read before setDeviceID runs below, so this still holds the previous token.
        String currentToken = manager.getDeviceID();

        // The early exit happens only when the token is unchanged and the server already has it; a
        // changed token, or the same token not yet on the server, falls through to full
        // re-registration.
        if (currentToken != null && currentToken.equals(token)) {
            if (CloudMessagingHelper.isRegisteredOnServer()) {
                return;
            }
        }
        // This uses the old device ID because setDeviceID has not run yet; moving it after that
        // call would unregister the new token instead.
        CloudMessagingHelper.unRegisterDevice( manager.getUserId(), manager.getDeviceID());

        manager.setDeviceID(token);
        // Registered-on-server is cleared here, so if it is still false at the next onNewToken
        // with the same token, the early exit above is skipped and registration runs again.
        CloudMessagingHelper.setRegistered(true);
        CloudMessagingHelper.setRegisteredOnServer(false);
        CloudMessagingHelper.setIsTokenSavedToNewSystem(false);

        sendRegistrationToServer(token);
        updateFCMTokenToCleverTap(token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Wrapped in an Exception so the error reporter records each time Firebase reports that
        // pending messages were dropped.
        ErrorReportProvider.logError(new Exception("onDeletedMessages called"));
    }

    @Override
    public void onMessageSent(@NonNull String msgId) {
        super.onMessageSent(msgId);
        Log.d("MessageSent", msgId);
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        super.onSendError(msgId, e);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.toString());
        // Every data pair is copied into a Bundle so one map can be handed to CleverTap, the
        // action helper and the processor, and extended with extra keys such as payloadType.
        Bundle data = new Bundle();
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {


            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }
        }

        // A notification payload gets a plain notification; otherwise the title, body and
        // click_action data keys drive NotificationActionHelper. This step runs for every message,
        // before the routing below.
        if (remoteMessage.getNotification() != null) {

            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        } else {
            String title = remoteMessage.getData().get("title"), body = remoteMessage.getData().get("body");
            String click_action = remoteMessage.getData().get("click_action");

            new NotificationActionHelper(getApplicationContext(), title, body, click_action, data).buildNotification();
        }

        // The null check matters because switching on a null String throws NullPointerException.
        // Any topic event returns early, even a type with no case, so it never reaches CleverTap
        // or CloudMessagingProcessor.
        if (data.containsKey("topic_event_type") && data.getString("topic_event_type") != null) {
            switch (data.getString("topic_event_type")){
                case "TENOTIPS_CONVERSATION":
                    processTenoTip(data.getString("topic_event_data"));

                    break;
            }

            return;
        }
        // Bundles holding the CleverTap key wzrk_pn go to CleverTap's own notification builder;
        // everything else is tagged payloadType=data for the app's processor.
        if (data.containsKey("wzrk_pn")) {
            CleverTapAPI.createNotification(getApplicationContext(), data);
        } else {
            data.putString("payloadType", "data");
            CloudMessagingProcessor.handleNotification(data);
        }
    }

    private void processTenoTip(String script) {
        // The tip arrives as a JSON string under topic_event_data; it is parsed into a
        // TenoTipsEntity and handed to the shared processor instance.
        TenoTipsEntity tenotipsEntity = JSONParser.getFromJSON(script, TenoTipsEntity.class);
        TenoTipProcessor.tenoTipProcessor.processTenoTip(tenotipsEntity);
    }

    private void sendNotification(String title, String messageBody) {
        // Tapping opens MainActivity with the body under the notification extra; CLEAR_TOP reuses
        // an existing instance by closing the activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification", messageBody);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras with the latest body. FLAG_ONE_SHOT lets it fire once, and
        // FLAG_IMMUTABLE supplies the mutability flag Android 12 requires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, NotificationCategory.OTHERS.channelId)
                        .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_teno))
                        .setColor(ContextCompat.getColor(this, R.color.grey600))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed ID 0, each call replaces the notification this method posted before
        // rather than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void updateFCMTokenToCleverTap(String token) {
        try {
            // Only logged-in users get the token pushed to CleverTap; failures are reported, not
            // rethrown, so they cannot abort onNewToken.
            if (!UserManager.getInstance().isLoggin()) {
                return;
            }
            CleverTapAPI.getDefaultInstance(TenoContext.getInstance())
                    .pushFcmRegistrationId(token, true);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Registers the FCM token with the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        CloudMessagingHelper.registerOnServer(token, "FirebaseInstanceIdService");
    }
}
