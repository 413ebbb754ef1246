package com.lanrodor.xmpp.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrodor.tools.dev.FirebaseConfigManager;

/**
 * Feature flags of the node based chat, read from Remote Config.
 */
public class XmppConfigs {

    public static boolean getXmppForTenoTipsFlag() {
        return FirebaseRemoteConfig.getInstance().getBoolean(FirebaseConfigManager.ConfigKeys.XMPP_FOR_TENO_TIPS);
    }
}
