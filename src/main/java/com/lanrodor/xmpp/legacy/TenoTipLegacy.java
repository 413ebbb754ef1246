/*
 * Priority-pool task that turns a push Bundle into a tip entity for the tip processor. Only a
 * message with a token and the "inline" header is built; anything else is ignored without logging.
 * The node id falls back to the user's global node when the bundle has none. Parse failures are
 * caught and reported.
 */
package com.lanrodor.xmpp.legacy;

import android.os.Bundle;

import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.xmpp.interactor.TenoTipProcessor;
import com.lanrodor.xmpp.utils.DatetimeUtility;

public class TenoTipLegacy extends PriorityRunnable {

    private final Bundle extraData;

    public TenoTipLegacy(final Bundle extraData, final TaskPriority pi) {
        super(pi);
        this.extraData = extraData;
    }

    @Override
    public void run() {

        try {

            final String description = extraData.getString("description");
            final String header = extraData.getString("header");
            final String token = extraData.getString("token");
            final String groupId = extraData.getString("groupId", null);
            // A missing or non-numeric rawSentTime throws NumberFormatException, which the catch
            // below handles, so no tip is processed.
            final Long rawSentTime = Long.valueOf(extraData.getString("rawSentTime"));

            final String audience = extraData.getString("audience", null);
            String nodeId = extraData.getString("nodeId");
            // Without a nodeId in the bundle, the tip is attached to the user's global node.
            if (nodeId == null) {
                nodeId = UserManager.getInstance().getGlobalNode();
            }

            if (token != null && "inline".equals(header)) {
                TenoTipsEntity tenoTipsEntity = new TenoTipsEntity();
                tenoTipsEntity.tenoTipId = token;
                tenoTipsEntity.message.messageText = description;
                // Push tips are plain text, so no extra message data is kept.
                tenoTipsEntity.message.messageExtraData = null;
                // The raw send time is stored as an ISO-formatted date string rather than as the
                // number.
                tenoTipsEntity.createdAt = DatetimeUtility.getFormattedDateinISOTimeZone(rawSentTime);
                tenoTipsEntity.message.messageType = MessageContentType.TEXT.name();
                tenoTipsEntity.audience = audience;
                tenoTipsEntity.node.groupId = groupId;
                tenoTipsEntity.node.nodeId = nodeId;
                TenoTipProcessor.tenoTipProcessor.processTenoTip(tenoTipsEntity);
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

}
