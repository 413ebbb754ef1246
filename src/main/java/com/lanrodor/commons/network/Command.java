/*
 * Holds one server request as a map: the key "command" names the action and other keys carry its
 * parameters, set one by one or copied from a JSON object. formatCommandToJson turns the map into
 * the JSON that HttpServiceManager posts, while getMap wraps the map's string form in a single
 * entry.
 */
package com.lanrodor.commons.network;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To create and hold command to be send to server
 */
public class Command {
    private final Map<String, Object> command = new HashMap<>();

    /**
     * Creates a command for action
     */
    public Command(String command) {
        this.command.put("command", command);
    }

    /**
     * Sets parameter for server
     * ex: "enrollmentId", "GOOG"
     *
     * @param parameter Name of parameter what to send
     * @param value     Value of parameter
     */
    public void setParameter(String parameter, Object value) {
        // A repeated name replaces the earlier value, and the name "command" replaces the action
        // itself.
        this.command.put(parameter, value);
    }

    /**
     * Returns the live map, so changes made through it change this command.
     */
    public Map<String, Object> getCommand() {
        return command;
    }

    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        // Uses Map.toString, giving text like {command=x, a=1}, not JSON.
        map.put("command", command.toString());
        return map;
    }

    /**
     * Every key is copied and replaces an existing value; a key whose read fails is reported and
     * skipped.
     */
    public void setJsonMap(JSONObject cmdJson) {
        Iterator iterator = cmdJson.keys();
        while (iterator.hasNext()) {
            String thisKey = iterator.next().toString();
            try {
                command.put(thisKey, cmdJson.get(thisKey));
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    public JSONObject formatCommandToJson(){
        JSONObject jsonObject = new JSONObject();
        if (command != null) {
            Set<Map.Entry<String, Object>> mapEntries = getCommand().entrySet();
            try {
                // A put that throws ends the loop, so later entries are left out of the returned
                // object.
                for (Map.Entry<String, Object> mapEntry : mapEntries) {
                    String key = mapEntry.getKey();
                    Object value = mapEntry.getValue();
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        return jsonObject;
    }
}
