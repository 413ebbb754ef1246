/*
 * Callback interface that hands over the chosen groups, keyed by integer.
 */
package com.lanrodor.diary.interfaces;

import java.util.Map;

import org.json.JSONObject;

public interface OnGroupsSelectionListener {
    void onGroupsSelected(Map<Integer, JSONObject> selectedGroups);
}
