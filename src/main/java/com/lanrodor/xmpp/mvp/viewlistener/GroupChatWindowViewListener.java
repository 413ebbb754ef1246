/*
 * Adds group chat delivery to the base view callbacks: a batch of messages with a retrieve count,
 * a single message, or a doPostMessageSetting call.
 */
package com.lanrodor.xmpp.mvp.viewlistener;

import com.lanrodor.entities.GroupChatEntity;

import java.util.ArrayList;

public interface GroupChatWindowViewListener extends BaseViewListener {
    void onChatMessagesAvailable(ArrayList<GroupChatEntity> lstGroupChatEntity,int retrieveCount);
    void onChatMessagesAvailable(GroupChatEntity groupChatEntity);
    void doPostMessageSetting();
}
