package com.lanrodor.tools.marketing.analytics.facebook

import android.os.Bundle

import com.facebook.appevents.AppEventsLogger
import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider

import java.util.Currency

import kotlin.jvm.JvmStatic

object FacebookEventsLogger {

    /**
     * Created on first use, inside the calls' try blocks (an SDK that is not initialized is then
     * reported, not thrown); every event below goes through this one logger.
     */
    private val appEventsLogger: AppEventsLogger by lazy { AppEventsLogger.newLogger(TenoContext.getInstance()) }

    @JvmStatic
    fun logCustomEvent(eventName: String, params: Bundle? = null) {
        // Analytics failures are reported but never thrown, so a logging call cannot break the
        // caller's flow.
        try {
            appEventsLogger.logEvent(eventName, params)
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    @JvmStatic
    fun logPurchase(amount: Double, params: Bundle? = null) {
        try {
            // Currency is always INR, and toBigDecimal goes through the decimal string, so 19.99
            // stays 19.99.
            appEventsLogger.logPurchase(amount.toBigDecimal(), Currency.getInstance("INR"), params)
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }
}
