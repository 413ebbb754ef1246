/*
 * Fetches the global node for the current user's role and subscribes to it. getGlobalNode returns
 * at once when the device is offline. Otherwise it sends a GET whose URL is filled with the role
 * id of the stored user type, plus a type=role parameter. On success the body is parsed as a
 * ResponseEntity wrapping a Node, and its data goes to processGlobalNode, which saves the node id
 * in UserManager and then subscribes to it through TopicManager.
 */
package com.lanrodor.xmpp.interactor;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.Node;
import com.lanrodor.entities.ResponseEntity;
import com.lanrodor.xmpp.manager.TopicManager;
import com.lanrodor.xmpp.utils.JSONParser;
import com.lanrodor.xmpp.utils.XMPPConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GlobalNodeInteractor {

    public static void getGlobalNode() {
        if (!Helper.isNetworkConnected()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        try {
            params.put("type", "role");
            // Failures while building or sending the request are reported through
            // ErrorReportProvider rather than thrown to the caller.
            new StringRequestManager(Request.Method.GET, String.format(XMPPConstants.ServiceURL.STR_GET_GLOBAL_NODE, RoleType.getRoleId(UserManager.getInstance().getType())), params, header, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String result) {
                    try {
                        // The anonymous TypeToken subclass carries the generic argument Node, so
                        // the parser gets the full ResponseEntity<Node> type instead of a raw one.
                        Type tokenType = new TypeToken<ResponseEntity<Node>>() {}.getType();
                        ResponseEntity<Node> response = JSONParser.getFromJSON(result, tokenType);
                        // A missing data field yields null, which processGlobalNode ignores, while
                        // any parse or subscription failure is only printed.
                        processGlobalNode(response.data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both error callbacks defer to the base handler, so errors get only its default
                // handling.
                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> params, String error) {
                    super.serviceErrorResponse(responseTag, params, error);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                }
            }).makeRequest("get_global_node");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    private static void processGlobalNode(Node node) {
        if (node == null) {
            return;
        }
        // The id is saved before subscribing, so it is stored even if the subscription then
        // throws.
        UserManager.getInstance().setGlobalNode(node.nodeId);
        TopicManager.getInstance().subscribeTopic(node.nodeId);
    }
}
