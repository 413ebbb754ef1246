/*
 * Runs on the priority pool and turns a push-message Bundle into a group chat update. It first
 * checks whether the message that precedes this one (previousMessageToken) is already stored
 * locally. If it is, an "inline" message is built from the bundle fields and handed to the group
 * chat processor, while an "exline" message is fetched by its token. If it is not, it asks the
 * interactor for messages starting from the newest stored message id, or with 0 when the group has
 * nothing stored. Every failure is caught and reported.
 */
package com.lanrodor.xmpp.legacy;

import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.SourceType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.xmpp.interactor.GroupChatProcessor;
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor;

import org.json.JSONObject;

public class GroupMessageFCMProcessor extends PriorityRunnable {

    private final Bundle extraData;

    public GroupMessageFCMProcessor(final Bundle extraData, final TaskPriority pi) {
        super(pi);
        this.extraData = extraData;
    }

    @Override
    public void run() {

        try {
            final String groupId = extraData.getString("groupId", null);
            final String token = extraData.getString("token");
            final String messageId = extraData.getString("messageId");
            final String description = extraData.getString("description");
            // A missing contentJson becomes an empty string, so the entity never carries null
            // content.
            final String contentJson = extraData.getString("contentJson") == null ? "" : extraData.getString("contentJson");
            final String header = extraData.getString("header");
            final String createdBy = extraData.getString("createdBy");
            // A missing or non-numeric rawSentTime throws NumberFormatException; it is caught
            // below and the whole message is dropped.
            final Long rawSentTime = Long.valueOf(extraData.getString("rawSentTime"));
            final String previousMessageToken = extraData.getString("previousMessageToken");

            // This lookup decides the branch: with the previous message present, this message can
            // be appended directly; otherwise the local history has a gap and is refetched
            // instead.
            final boolean isMessageAvailable = GroupChatDAO.groupChatDAO.checkIfMessageExistsByToken(previousMessageToken);
            // Only messageId is checked here; groupId may still be null on the paths below.
            if (messageId != null) {

                if (isMessageAvailable) {
                    if ("inline".equals(header)) {

                        GroupChatEntity groupChatEntity = new GroupChatEntity();

                        // The entity's messageId takes the token, not the bundle's messageId,
                        // which serves only as the presence check above.
                        groupChatEntity.messageId = token;

                        groupChatEntity.token = token;
                        groupChatEntity.description = description;
                        groupChatEntity.contentJson = contentJson;
                        groupChatEntity.createdBy = createdBy;
                        groupChatEntity.messageTimestamp = rawSentTime;

                        // The message counts as received both locally and on the server; the XMPP
                        // status stays NONE because it arrived through push.
                        groupChatEntity.tenoStatus = MessageStatus.RECEIVED;
                        groupChatEntity.statusOnServer = MessageStatus.RECEIVED;
                        groupChatEntity.xmppStatus = MessageStatus.NONE;

                        groupChatEntity.messageSubType = MType.getEnumValue(extraData.getString("mtype"));

                        // When attachmentDetails is present, getString and getLong throw
                        // JSONException for missing keys, which the catch below handles; the
                        // thumbnail alone is optional and may stay null.
                        if (extraData.containsKey("attachmentDetails")) {
                            JSONObject attachmentsDetailsJson = new JSONObject(extraData.getString("attachmentDetails"));

                            groupChatEntity.messageType = MessageContentType.ATTACHMENT;
                            // The contentType value is looked up as a file extension; an unknown
                            // one gives a null mime type.
                            groupChatEntity.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachmentsDetailsJson.getString("contentType"));
                            // Download progress starts at zero bytes of sizeInBytes.
                            groupChatEntity.progressInBytes = 0L;
                            groupChatEntity.sizeInBytes = attachmentsDetailsJson.getLong("size");
                            groupChatEntity.fileName = attachmentsDetailsJson.getString("displayFileName");
                            groupChatEntity.s3Key = attachmentsDetailsJson.getString("s3Key");
                            groupChatEntity.thumbnailURL = attachmentsDetailsJson.optString("s3ThumbURL", null);
                        } else {
                            groupChatEntity.messageType = MessageContentType.TEXT;
                        }
                        groupChatEntity.groupId = groupId;
                        GroupChatProcessor.groupChatProcessor.processGroupChat(groupChatEntity, SourceType.FCM);

                    } else if ("exline".equals(header)) {
                        // An "exline" message carries only its token, so the full message is
                        // requested by token, passing this class's simple name. Any other header
                        // does nothing.
                        GroupChatWindowInteractor.getMsgByMsgToken(token, groupId, getClass().getSimpleName());
                    }
                } else {

                    // The previous message is missing, so the newly arrived message is not stored
                    // directly.
                    final String latestMessageId = GroupChatDAO.groupChatDAO.getLatestMessageId(groupId);

                    if (latestMessageId != null) {
                        GroupChatWindowInteractor.getLatestMessage(groupId, latestMessageId, null);
                    } else {
                        GroupChatWindowInteractor.getPreviousMessage(groupId, 0, null);
                    }
                }

            } else {
                Log.d("PushMessage", "Message Id or Group Id is null");
            }


        } catch (Throwable throwable) {
            // Catching Throwable also covers Errors, so nothing escapes the pool thread.
            ErrorReportProvider.logError(throwable);
        }
    }
}
