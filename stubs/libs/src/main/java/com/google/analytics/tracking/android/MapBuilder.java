// Stand-in for Google Analytics v3 (not served here): builds hit parameter maps; nothing is sent.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameters of one hit: "&t" its type, and for events category, action, label and value. */
public class MapBuilder {
    private final Map<String, String> map = new HashMap<>();

    private MapBuilder() {
    }

    private MapBuilder put(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().put("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label)
                .put("&ev", value == null ? null : Long.toString(value));
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
