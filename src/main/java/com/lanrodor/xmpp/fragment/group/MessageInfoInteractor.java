/*
 * Sends a GET request for the read acknowledgements of one group message and passes the parsed
 * MessageStatusDto, or the error, to the caller's listener.
 */
package com.lanrodor.xmpp.fragment.group;

import com.android.volley.Request;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.xmpp.model.MessageStatusDto;

import java.util.HashMap;

public class MessageInfoInteractor {
    public static void fetchMessageReadCount(GroupChatEntity groupChatEntity, WebResponseListener<MessageStatusDto> webResponseListener) {
        HashMap<String,String> params = new HashMap<>();
        params.put("messageToken", groupChatEntity.token);
        // The message is identified by its token; messageId is sent as an empty value.
        params.put("messageId", "");
        WebRequestManager<MessageStatusDto> manager = new WebRequestManager<>(Request.Method.GET, MessageStatusDto.class, Task.GET_ACK_EVENTS_FOR_MESSAGE, TenoUrls.GET_ACK_EVENTS_FOR_MESSAGE, null, params, null, webResponseListener);
        manager.processRequest();
    }
}
