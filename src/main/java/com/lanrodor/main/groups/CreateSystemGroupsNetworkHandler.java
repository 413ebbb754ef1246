/*
 * Builds JSON command requests for standard/division setup and for group creation, and posts each
 * one as a single "command" form parameter through ServiceRequestManager to
 * TenoUrls.TENO_JAVA_SERVICE. createStdDivision reports its outcome only by app-wide broadcasts.
 * createGroups expands every standard into one group per division, using prepareRequest and
 * getJsonObject. It then posts the groups, stores each group the server reports as created in
 * GroupMaster, broadcasts multipleGroupsCreated and steps the activity back. User and school ids
 * are read from the UserManager singleton.
 */
package com.lanrodor.main.groups;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.JsonUtils;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSystemGroupsNetworkHandler {
    private static final UserManager um = UserManager.getInstance();

    public static void createStdDivision(JSONArray arrStd, JSONArray arrDiv, final AppCompatActivity activity) {
        // When offline it returns with no broadcast at all, so listeners for
        // standards_division_created or standards_division_failed hear nothing.
        if(!Helper.isNetworkConnected()) {
            return;
        }

        try {
            JSONObject objCommand = new JSONObject();
            objCommand.put("command", "standard-division-management");
            objCommand.put("loggedInUserId", um.getUserId());
            objCommand.put("schoolId", um.getSchoolId());
            objCommand.put("standard", arrStd);
            // The division key is sent only when at least one division exists; standards are
            // always sent, even when null or empty.
            if(arrDiv != null && arrDiv.length() >= 1) {
                objCommand.put("division", arrDiv);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("command", objCommand.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("create-std-div",
                    TenoUrls.TENO_JAVA_SERVICE, params, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    try {
                        super.serviceSuccessResponse(responseTag, response);

                        // The response must hold string fields "standards" and "divisions". If
                        // either is missing, getString throws, and the catch sends the failure
                        // broadcast and logs the raw response.
                        JSONObject objResp = new JSONObject(response);
                        String standards = objResp.getString("standards");
                        String divisions = objResp.getString("divisions");

                        Bundle b = new Bundle();
                        b.putString("standards", standards);
                        b.putString("divisions", divisions);

                        broadcastSuccess(b);
                    } catch (Exception e) {
                        broadcastError();

                        HashMap<String, String> rParams = new HashMap<>();
                        rParams.put("response", response);
                        ErrorReportProvider.logError(e, rParams);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> params,
                                                 String errorResponse) {
                    super.serviceErrorResponse(responseTag, params, errorResponse);
                    // Server errors, network errors, parse errors and errors while building the
                    // request all end in the same failure broadcast, so a listener need not tell
                    // them apart.
                    broadcastError();
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                    broadcastError();
                }
            });

            serviceRequestManager.execute();
        } catch (JSONException e) {
            broadcastError();
            ErrorReportProvider.logError(e);
        }
    }

    public static void broadcastSuccess(Bundle b) {
        Helper.broadcastData("standards_division_created", b);
    }

    public static void broadcastError() {
        Helper.broadcastData("standards_division_failed", new Bundle());
    }

    /**
     * Appends one group per standard and division pair to arrGroups in place, and returns that
     * same array. Standards ["5","6"] with divisions ["A","B"] add four groups, and with no
     * divisions they add two. A null arrDivisions, or an element missing "name" or an id, throws
     * inside the try; that call is then logged and returns null, and groups already appended stay
     * in arrGroups. Callers rely on the appended entries, not on the return value.
     */
    private static JSONArray prepareRequest(JSONArray arrStandard, JSONArray arrDivisions, JSONArray arrGroups,
                                            String higherDivisionPrefix) {
        try {
            for (int i = 0; i < arrStandard.length(); i++) {
                JSONObject objStandard = arrStandard.getJSONObject(i);
                String stdName = objStandard.getString("name");
                String stdId = objStandard.getString("standardId");

                if(arrDivisions.length() == 0) {
                    JSONObject objGroup = getJsonObject(stdName, stdId, null, null, higherDivisionPrefix);
                    arrGroups.put(objGroup);
                } else {
                    for (int y = 0; y < arrDivisions.length(); y++) {
                        JSONObject objDivision = arrDivisions.getJSONObject(y);
                        String divisionName = objDivision.getString("name");
                        String divisionId = objDivision.getString("divisionId");

                        JSONObject objGroup = getJsonObject(stdName, stdId, divisionName, divisionId,
                                higherDivisionPrefix);
                        arrGroups.put(objGroup);
                    }
                }
            }

            return arrGroups;
        } catch (Throwable ex) {
            ErrorReportProvider.logError(ex);
            return null;
        }
    }

    /**
     * Builds one group whose standardDivisionMapping holds a single entry; divisionId is added
     * only when non-empty. With stdName "5", divName "A" and prefix "Class", the name is "Class
     * 5A"; a null prefix gives "5A"; with no division the name is just "5" and the prefix is not
     * used.
     */
    private static JSONObject getJsonObject(String stdName, String stdId, String divName, String divId,
                                            String higherDivisionPrefix) throws JSONException {
        JSONObject objStdDiv = new JSONObject();
        objStdDiv.put("standardId", stdId);
        if(divId != null && !divId.isEmpty()) {
            objStdDiv.put("divisionId", divId);
        }

        JSONArray arrStdDiv = new JSONArray();
        arrStdDiv.put(objStdDiv);

        JSONObject objGroup = new JSONObject();
        if(divName != null && !divName.isEmpty()) {
            objGroup.put("groupName", (higherDivisionPrefix == null ? "" : higherDivisionPrefix + " ")
                    + stdName + divName);
        }
        else {
            objGroup.put("groupName", stdName);
        }
        objGroup.put("groupPin", "");
        objGroup.put("standardDivisionMapping", arrStdDiv);

        return objGroup;
    }

    public static void createGroups(AppCompatActivity activity,
                                    JSONArray prePrimaryStandards, JSONArray prePrimaryDivisions,
                                    JSONArray higherStandards, JSONArray higherDivisions,
                                    String higherDivisionPrefix) {
        try {
            JSONArray arrGroups = new JSONArray();

            if (!JsonUtils.IsJsonArrayNullOrEmpty(prePrimaryStandards)) {
                // Pre-primary groups always get a null prefix, so their names never carry one.
                prepareRequest(prePrimaryStandards, prePrimaryDivisions, arrGroups, null);
            }

            if (!JsonUtils.IsJsonArrayNullOrEmpty(higherStandards)) {
                prepareRequest(higherStandards, higherDivisions, arrGroups, higherDivisionPrefix);
            }

            JSONObject objCommand = new JSONObject();
            objCommand.put("command", "create-groups");
            objCommand.put("loggedInUserId", UserManager.getInstance().getUserId());
            objCommand.put("schoolId", UserManager.getInstance().getSchoolId());
            // The request is sent whatever arrGroups holds; an empty array follows if neither
            // standards array has entries.
            objCommand.put("groups", arrGroups);

            HashMap<String, String> params = new HashMap<>();
            params.put("command", objCommand.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("create-groups",
                    TenoUrls.TENO_JAVA_SERVICE, params, new AbstractUIResponseHandler(activity) {
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    super.serviceSuccessResponse(responseTag, response);
                    try {
                        JSONObject objResponse = new JSONObject(response);
                        JSONArray arrResponse = objResponse.getJSONArray("groups");
                        // optLong yields 0 when the response has no timestamp, and that 0 is
                        // stored with every group.
                        final long ts = objResponse.optLong("timestamp");

                        for(int i = 0; i < arrResponse.length(); i++) {
                            JSONObject obj = arrResponse.getJSONObject(i);

                            // Only groups reported as created are stored locally
                            String responseCode = obj.getString("responseCode");
                            // Entries with any other responseCode are skipped silently, so the
                            // user is not told about partial failures.
                            if(responseCode.equals("success")) {
                                JSONObject objGroup = obj.getJSONObject("groupObj");
                                GroupMaster.addGroup(objGroup, true, ts);
                            }
                        }

                        Helper.broadcastData("multipleGroupsCreated", new Bundle());
                        // Leaving the screen comes last, after every successful group is stored
                        // and the broadcast is sent; a parse failure earlier in the try keeps the
                        // user on the screen.
                        activity.onBackPressed();
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                // Unlike createStdDivision, these error handlers only defer to the base handler
                // and send no broadcast.
                @Override
                public void serviceErrorResponse(String tag, Map<String, String> params, String errorResponse) {
                    super.serviceErrorResponse(tag, params, errorResponse);
                }

                @Override
                public void networkErrorResponse(String tag, VolleyError volleyError) {
                    super.networkErrorResponse(tag, volleyError);
                }
            });

            serviceRequestManager.execute();
        } catch(Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
