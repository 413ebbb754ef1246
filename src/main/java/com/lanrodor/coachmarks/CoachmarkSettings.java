package com.lanrodor.coachmarks;

import com.lanrodor.commons.sharedpreferences.AndroidMap;

import java.util.Map;

/**
 * Single shared instance over one AndroidMap. Every method reads or writes only the map named
 * CoachmarkConstants.CoachmarkSettingsMap.
 */
public class CoachmarkSettings {
    private static final CoachmarkSettings coachmarkSettings = new CoachmarkSettings();
    private static final AndroidMap map = new AndroidMap();

    private CoachmarkSettings() {
    }

    public static CoachmarkSettings getInstance() {
        return coachmarkSettings;
    }

    /**
     * Checks whether the coachmark settings contain the given key.
     */
    public boolean contains(String Key) {
        return map.containsKey(CoachmarkConstants.CoachmarkSettingsMap, Key);
    }

    /**
     * Removes all saved coachmark settings
     */
    public void clearSharedPreferences() {
        map.clear(CoachmarkConstants.CoachmarkSettingsMap);
    }

    /**
     * Removes a specific key from the coachmark settings
     */
    public void remove(String Key) {
        map.remove(CoachmarkConstants.CoachmarkSettingsMap, Key);
    }

    /**
     * Returns the {@linkplain Map} of all the coachmark settings
     */
    public Map<String, ?> getAll() {
        return map.getAll(CoachmarkConstants.CoachmarkSettingsMap);
    }

    /**
     * Sets the coachmark setting key and value
     */
    public void setValue(String Key, String Value) {
        map.put(CoachmarkConstants.CoachmarkSettingsMap, Key, Value);
    }

    /**
     * Returns the coachmark setting value based on key
     */
    public String getValue(String Key) {
        // The expected class is passed to the map, and the result is cast to that same type.
        return (String) map.get(CoachmarkConstants.CoachmarkSettingsMap, Key, String.class);
    }

    /**
     * Sets the coachmark setting key and Boolean value
     */
    public void setBooleanValue(String Key, Boolean Value) {
        // The value is unboxed, so passing null throws NullPointerException instead of storing
        // anything.
        map.put(CoachmarkConstants.CoachmarkSettingsMap, Key, Value.booleanValue());
    }

    /**
     * Returns the coachmark setting Boolean value based on key
     */
    public Boolean getBooleanValue(String Key) {
        return (Boolean) map.get(CoachmarkConstants.CoachmarkSettingsMap, Key, Boolean.class);
    }
}
