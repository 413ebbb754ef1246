/*
 * Extension helpers for display text: Date formatting delegates to DatetimeUtility with a pattern
 * the caller supplies, and Double amounts are formatted with the en-IN locale's number
 * conventions.
 */
package com.lanrodor.commons.util

import com.lanrodor.xmpp.utils.DatetimeUtility

import java.text.NumberFormat
import java.util.Date
import java.util.Locale

fun Date.getFormattedDate(format: String): String {
    return DatetimeUtility.getFormattedDateString(this, format)
}

fun Double.getDisplayAmount():String {
    return NumberFormat.getInstance(Locale("en", "in")).format(this)
}
