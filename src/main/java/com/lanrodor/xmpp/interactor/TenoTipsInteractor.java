/*
 * Fetches Teno tips missed while the app was away from the conversation service and hands them to
 * TenoTipProcessor for storage. syncTenoTips moves the work onto a background executor, and
 * getMissedTenoTips collects the system group's node and the user's global node. The private
 * overload then queries each node in turn, blocking on a RequestFuture. For each node, the newest
 * stored tip, or the previous quarter when there is none, sets the "since" parameter and also
 * picks the processing path. The public two-argument overload repeats the same request for one
 * node and timestamp supplied by the caller.
 */
package com.lanrodor.xmpp.interactor;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.TenoTipsDAO;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.xmpp.service.FutureRequestManager;
import com.lanrodor.xmpp.utils.DatetimeUtility;
import com.lanrodor.xmpp.utils.JSONParser;
import com.lanrodor.xmpp.utils.XMPPConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TenoTipsInteractor {

    /**
     * Use this instead of calling getMissedTenoTips directly on the main thread, because each
     * node's fetch blocks on requestFuture.get for up to 30 seconds.
     */
    public static void syncTenoTips() {

        DefaultExecutorSupplier.getInstance().runLightWeightTaskInBackground(
                new PriorityRunnable(TaskPriority.IMMEDIATE) {
                    @Override
                    public void run() {
                        getMissedTenoTips();
                    }
                });
    }


    /**
     * Nodes are queried with the system group node first and the global node second, and either
     * may be missing; with neither, the loop below does nothing.
     */
    public static void getMissedTenoTips() {

        if (!Helper.isNetworkConnected()) return;

        try {
            // Get key nodes
            ArrayList<String> keyNodes = new ArrayList<>();

            JSONObject groupDetailsByGroupType =
                    GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());

            if (groupDetailsByGroupType != null && groupDetailsByGroupType.has("nodeId")) {
                keyNodes.add(groupDetailsByGroupType.getString("nodeId"));
            }

            String globalNode = UserManager.getInstance().getGlobalNode();
            if (globalNode != null) {
                keyNodes.add(globalNode);
            }

            getMissedTenoTips(keyNodes);

        } catch (Exception e) {
            // A JSONException from getString lands here too, in which case no node is fetched at
            // all.
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Get the missed messages from teno tips service
     */
    private static void getMissedTenoTips(ArrayList<String> nodes) {

        try {
            // Get Conversation item for each nodes one by one sequentially
            for (String node : nodes) {
                RequestFuture<String> requestFuture = RequestFuture.newFuture();

                // Connectivity is checked again before each node, so losing the network part way
                // through ends the whole sync and skips the remaining nodes.
                if (!Helper.isNetworkConnected()) return;

                HashMap<String, String> urlParams = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>();

                long sinceDatetime = 0;
                String latestMessageDateTime = TenoTipsDAO.tenoTipsDAO.getLatestMessageDateTime(node);

                // Both branches yield seconds: the quarter start is divided by 1000 to match, and
                // getTimeInSeconds parses the stored timestamp with the same pattern
                // TenoTipProcessor writes.
                if (latestMessageDateTime == null) {
                    sinceDatetime = DatetimeUtility.getPreviousQuarterDateTime() / 1000;
                } else {
                    sinceDatetime = DatetimeUtility.getTimeInSeconds("yyyy-MM-dd'T'HH:mm:ss.SSS",
                            latestMessageDateTime);
                }

                urlParams.put("nodeId", node);
                urlParams.put("since", String.valueOf(sinceDatetime));

                headers.put("id", UserManager.getInstance().getJabberedId());
                headers.put("pass", UserManager.getInstance().getJabberedPassword());

                FutureRequestManager futureRequestManager =
                        new FutureRequestManager(Request.Method.GET, XMPPConstants.ServiceURL.STR_GET_CONVERSATION,
                                urlParams, headers, requestFuture, requestFuture);
                futureRequestManager.makeRequest("get_conversation");

                // A timeout or request failure throws out of the loop into the single outer catch,
                // so one failing node also abandons every node after it.
                String response = requestFuture.get(30L, TimeUnit.SECONDS);

                if (response != null) {
                    ArrayList<TenoTipsEntity> messageList = (ArrayList<TenoTipsEntity>) JSONParser.getFromJSON(response,
                            new TypeToken<List<TenoTipsEntity>>() {
                            }.getType());

                    // The same null test that chose the since value picks the path. A node with no
                    // local tips gets this first batch stored as read history with no
                    // notification. Later batches go through processTenoTips, which notifies the
                    // user.
                    if (latestMessageDateTime != null) {
                        TenoTipProcessor.tenoTipProcessor.processTenoTips(messageList);
                    } else {
                        TenoTipProcessor.tenoTipProcessor.processTenoTipHistory(messageList);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public ArrayList<TenoTipsEntity> getLocalTenoTips() {
        // Reads straight from the DAO on the caller's thread.
        return TenoTipsDAO.tenoTipsDAO.fetchAllTenoTips();
    }

    public void markTenoTipAsRead() {
        TenoTipsDAO.tenoTipsDAO.updateTenoTipReadStatus(0, 1);
    }

    private void markTenoTipAsReadACK() {
        TenoTipsDAO.tenoTipsDAO.updateTenoTipDeliveredStatus(3, 2);
        TenoTipsDAO.tenoTipsDAO.updateTenoTipDeliveredStatus(0, 2);
    }

    private void markTenoTipAsDeliveredACK() {
        TenoTipsDAO.tenoTipsDAO.updateTenoTipDeliveredStatus(0, 3);
    }

    /**
     * This form has no connectivity check and catches Throwable rather than Exception. It runs on
     * the caller's thread and can block there for up to 30 seconds.
     */
    public static void getMissedTenoTips(String node, String latestMessageTime) {

        HashMap<String, String> urlParams = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();


        try {
            RequestFuture<String> requestFuture = RequestFuture.newFuture();

            long sinceDatetime = 0;

            // A null latest time selects the previous-quarter start and the history path, as in
            // the node-list form.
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
                    new FutureRequestManager(Request.Method.GET, XMPPConstants.ServiceURL.STR_GET_CONVERSATION,
                            urlParams, headers, requestFuture, requestFuture);
            futureRequestManager.makeRequest("get_conversation");

            String response = requestFuture.get(30L, TimeUnit.SECONDS);

            // A parse that yields null still reaches the processor methods, which return early on
            // a null or empty list.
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
