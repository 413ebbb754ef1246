/*
 * Converts HTML text to a styled Spanned, choosing the Html.fromHtml overload the device's API
 * level supports.
 */
package com.lanrodor.commons.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class StringUtils {

    private StringUtils() {
    }

    /** HTML text as styled text; null gives an empty text. */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY keeps the pre-N block spacing, so output matches the older
            // call.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
