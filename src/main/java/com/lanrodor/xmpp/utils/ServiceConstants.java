/*
 * Request parameter key names; a constant's name can differ from its value, e.g. ROLE_TYPE sends
 * "type" and TIPIDS sends "tips".
 */
package com.lanrodor.xmpp.utils;

public interface ServiceConstants {
    public static final String NODEID = "nodeId";
    public static final String PASS = "pass";
    public static final String USER_ID = "userId";
    public static final String SINCE = "since";
    public static final String ID = "id";
    public static final String ROLE_TYPE = "type";
    public static final String TIPIDS = "tips";
}
