/*
 * Null-or-empty test for org.json arrays: true for null or zero length.
 */
package com.lanrodor.commons.util;

import org.json.JSONArray;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static boolean IsJsonArrayNullOrEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
