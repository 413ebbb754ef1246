/*
 * Singleton that subscribes the device to Firebase Cloud Messaging topics named by node ids.
 * doTopicSubscription subscribes to the system group's node, when that group is stored and has a
 * nodeId, and then to the user's global node when one is set.
 */
package com.lanrodor.xmpp.manager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
This class is responsible to subscribe node and unsubscribe node.
 */
public class TopicManager {

    private static TopicManager nodeManager;


    /**
     * Same lazy creation as the other managers: an unlocked fast path, with a recheck under the
     * class lock.
     */
    public static TopicManager getInstance() {
        if (nodeManager != null) {
            return nodeManager;
        } else {
            synchronized (TopicManager.class) {
                if (nodeManager == null) {
                    nodeManager = new TopicManager();
                }
                return nodeManager;
            }
        }
    }


    public void doTopicSubscription() {
        try {
            // A JSONException raised here skips the global-node subscription below, since both
            // share one try block.
            final JSONObject systemOrGroup = GroupMaster.getGroupDetailsByGroupType(GroupType.system.getGroupTypeValue());

            if (systemOrGroup != null && systemOrGroup.has("nodeId")) {
                subscribeTopic(systemOrGroup.getString("nodeId"));
            }
            final String globalNode = UserManager.getInstance().getGlobalNode();

            if (globalNode != null) {
                subscribeTopic(globalNode);
            }


        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }


    public void subscribeTopic(final String nodeId) {
        // Subscription completes asynchronously; the returned task is not observed, so this call
        // does not wait or report failures.
        FirebaseMessaging.getInstance().subscribeToTopic(nodeId);
    }

    /**
     * Private counterpart of subscribeTopic, using the node id as the topic name.
     */
    private void unsubscribeTopic(final String nodeId) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(nodeId);
    }
}
