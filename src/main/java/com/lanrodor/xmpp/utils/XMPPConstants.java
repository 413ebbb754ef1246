package com.lanrodor.xmpp.utils;

import com.lanrodor.commons.util.TenoUrls;

/**
 * Service URLs of the chat (node) service; they live on the app's own backend, BASE_URL.
 */
public class XMPPConstants {

    public static class ServiceURL {
        /** GET; %s = role id. */
        public static final String STR_GET_GLOBAL_NODE = TenoUrls.BASE_URL + "/xmpp/nodes/global/%s";
        /** GET; %s = user id. */
        public static final String STR_GET_XMPP_USER_CREDENTIALS = TenoUrls.BASE_URL + "/xmpp/users/%s/credentials";
        /** POST; body holds the user id. */
        public static final String STR_POST_XMPP_USER_CREDENTIALS = TenoUrls.BASE_URL + "/xmpp/users/credentials";
        /** GET; query nodeId and since. */
        public static final String STR_GET_CONVERSATION = TenoUrls.BASE_URL + "/xmpp/conversation";
    }
}
