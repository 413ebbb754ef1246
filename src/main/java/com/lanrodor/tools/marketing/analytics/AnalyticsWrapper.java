/*
 * Sends analytics events to CleverTap through one static entry point, trackAnalyticsEvent, which
 * casts the property map and hands it to tagCleverTapEvent. That method fetches the default
 * CleverTap instance for TenoContext.getInstance() and pushes the event with its properties.
 */
package com.lanrodor.tools.marketing.analytics;

import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger;

import java.util.HashMap;

/**
 * This class is wrapper of Clevertap and other tools
 * It provides general API to track events.
 */

public class AnalyticsWrapper {


    /**
     * The cast is unchecked: generics are erased at runtime, so any HashMap passes and its entries
     * are not checked here.
     */
    @SuppressWarnings("unchecked")
    public static void trackAnalyticsEvent(String eventName, HashMap<String, ?> eventPropertyHashMap) {
        tagCleverTapEvent(eventName, (HashMap<String, Object>) eventPropertyHashMap);
    }

    private static void tagCleverTapEvent(String eventName, HashMap<String, Object> eventPropertyHashMap) {
        // Any Exception from getting the instance or pushing the event is printed and swallowed,
        // so tracking does not throw to the caller.
        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(TenoContext.getInstance());
            cleverTapAPI.pushEvent(eventName, eventPropertyHashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void logFacebookEvent(String eventName, HashMap<String, Object> eventPropertyHashMap) {
        try {
            FacebookEventsLogger.logCustomEvent(eventName, Bundle.EMPTY);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }
}
