package com.lanrodor.xmpp.interactor;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.service.FutureRequestManager;
import com.lanrodor.xmpp.utils.DatetimeUtility;
import com.lanrodor.xmpp.utils.JSONParser;
import com.lanrodor.xmpp.utils.XMPPConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TenoTipsInteractor_ {

    /**
     * This is the single-node form. The caller supplies the latest time instead of reading it from
     * the DAO, and connectivity is not checked.
     */
    public static void getMissedTenoTips(String node, String latestMessageTime) {

        HashMap<String, String> urlParams = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();


        try {
            RequestFuture<String> requestFuture = RequestFuture.newFuture();

            long sinceDatetime = 0;

            // A null latest time selects the previous-quarter start and the history path, as in
            // TenoTipsInteractor.
            if (latestMessageTime == null) {
                sinceDatetime = DatetimeUtility.getPreviousQuarterDateTime() / 1000;
            } else {
                sinceDatetime = DatetimeUtility.getTimeInSeconds("yyyy-MM-dd'T'HH:mm:ss.SSS",
                        latestMessageTime);
            }

            urlParams.put("nodeId", node);
            urlParams.put("since", String.valueOf(sinceDatetime));

            headers.put("id", UserManager.getInstance().getJabberedId());
            headers.put("pass", UserManager.getInstance().getJabberedPassword());

            FutureRequestManager futureRequestManager =
                    new FutureRequestManager(0, XMPPConstants.ServiceURL.STR_GET_CONVERSATION,
                            urlParams, headers, requestFuture, requestFuture);
            futureRequestManager.makeRequest("get_conversation");

            String response = requestFuture.get(30L, TimeUnit.SECONDS);

            if (response != null) {
                ArrayList<TenoTipsEntity> messageList = (ArrayList<TenoTipsEntity>) JSONParser.getFromJSON(response,
                        new TypeToken<List<TenoTipsEntity>>() {
                        }.getType());

                if (latestMessageTime != null) {
                    TenoTipProcessor.tenoTipProcessor.processTenoTips(messageList);
                } else {
                    TenoTipProcessor.tenoTipProcessor.processTenoTipHistory(messageList);
                }
            }
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }
}
