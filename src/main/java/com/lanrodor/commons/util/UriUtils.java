/*
 * Parses a raw query string of the form key=value&key=value into a map, returning an empty map for
 * null input.
 */
package com.lanrodor.commons.util;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

import java.util.HashMap;

public class UriUtils {

    public static HashMap<String, String> getQueryParams(String query) {
        HashMap<String, String> queryParams = new HashMap<>();

        if (query == null) {
            return queryParams;
        }

        try {
            String[] params = query.split("&");

            for (String param : params) {
                // Only the first '=' splits, so "a=b=c" yields key "a" and value "b=c"; pieces
                // without '=' are skipped.
                int iEqual = param.indexOf("=");

                if (iEqual != -1) {
                    // Values are not URL-decoded, and a repeated key keeps its last value.
                    queryParams.put(param.substring(0, iEqual), param.substring(iEqual + 1));
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the map built so far is returned.
            ErrorReportProvider.logError(e);
        }

        return queryParams;
    }
}
