/*
 * Builds the worksheet search URL from the current page, a fixed page size, the search text and
 * the filter map, then passes it to SearchInteractor. page is public, mutable state: the calling
 * fragment sets it to 0 on reset and raises it after each successful response, and getWorksheets
 * only reads it.
 */
package com.lanrodor.worksheets.search;

import com.lanrodor.commons.util.TenoUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter {
    public int page = 0;
    public static final int DEFAULT_SIZE = 10;

    /**
     * Example: term "fractions", page 2 and filter {"Class": ["5"]} give
     * "...?page=2&size=10&lite=true&text=fractions&standard=5&". Every part ends with "&", so the
     * URL keeps a trailing one.
     */
    public void getWorksheets(String searchTerm, Map<String, List<String>> filterData) {
        // No request is sent when there is neither search text nor any non-empty filter list.
        if ((searchTerm == null || searchTerm.isEmpty()) && isFilterEmpty(filterData)) {
            return;
        }
        StringBuilder sb = new StringBuilder(TenoUrls.SEARCH_WORKSHEETS + "?");
        sb.append("page=" + page + "&");
        sb.append("size=" + DEFAULT_SIZE + "&");
        sb.append("lite=true" + "&");
        if (searchTerm != null && !searchTerm.isEmpty()) {
            Map<String, String> textParam = new HashMap<>();
            textParam.put("text", searchTerm);
            sb.append(encodeParameters(textParam, "UTF-8"));
        }
        String url = sb.append(getUrlParams(filterData)).toString();
        SearchInteractor.searchWorksheets(url);
    }

    /**
     * Returns true for a null map or one whose lists are all null or empty, and false once any
     * list has at least one value.
     */
    public boolean isFilterEmpty(Map<String, List<String>> data) {
        boolean isFilterEmpty = true;
        if (data == null) {
            return isFilterEmpty;
        }
        for (Map.Entry<String, List<String>> item : data.entrySet()) {
            List<String> values = item.getValue();
            if (values != null && !values.isEmpty()) {
                isFilterEmpty = false;
                break;
            }
        }
        return isFilterEmpty;
    }

    /**
     * Emits one key=value pair per list element, repeating the key: {"subject": ["Math",
     * "Science"]} gives "subject=Math&subject=Science&". "class" in any case becomes "standard",
     * "board" and "subject" are lowercased, and other keys pass through unchanged; entries with
     * null lists are skipped.
     */
    private String getUrlParams(Map<String, List<String>> params) {
        String urlParams = "";
        String key;
        Map<String, String> param;
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (int i = 0; entry.getValue() != null && i < entry.getValue().size(); i++) {
                    key = entry.getKey().toString();
                    if ("class".equalsIgnoreCase(key)) {
                        key = "standard";
                    }
                    if ("board".equalsIgnoreCase(key) || "subject".equalsIgnoreCase(key)) {
                        key = key.toLowerCase();
                    }
                    param = new HashMap<>();
                    param.put(key, entry.getValue().get(i));
                    urlParams += encodeParameters(param, "UTF-8");
                }
            }
        }
        return urlParams;
    }

    /**
     * Converts Map to URL encoded string, i.e. key1=value1&key2=value2&.
     */
    static String encodeParameters(Map<String, String> params, String paramsEncoding) {
        // URLEncoder uses form encoding, so a space becomes "+": {"text": "long division"} gives
        // "text=long+division&".
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name is rethrown unchecked. Every Java platform supports
            // "UTF-8", the only name passed in this class.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
