/*
 * Receives get-group-updates replies and drives the paged group sync started by
 * GroupsApi.syncGroupList. A non-empty page is applied through GroupsApi.setModifiedChanges, a UI
 * refresh is broadcast, and the next page is requested using the newest modifiedTime as the
 * cursor. An empty page ends the run: it dismisses the dialog and saves the server timestamp as
 * the new baseline. Every outcome clears GroupsApi.isSyncGroupCallInProgress, which the next
 * syncGroupList call needs in order to proceed.
 */
package com.lanrodor.commons.network.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupsResponseHandler extends AbstractTaskResponseHandler {

    /**
     * Holds the callFrom value given to the constructor.
     */
    private String serviceNameStr;
    /**
     * May be null, for example when built with the no-argument constructor. Every dismiss below
     * checks for null first.
     */
    private ProgressDialog pd;
    long previousSyncTime;

    public SyncGroupsResponseHandler() {

    }

    public SyncGroupsResponseHandler(String callFrom, ProgressDialog pd, long previousSyncTime) {
        this.serviceNameStr = callFrom;
        this.pd = pd;
        this.previousSyncTime = previousSyncTime;
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        super.serviceSuccessResponse(responseTag, response);

        UserManager um = UserManager.getInstance();
        // Set before the body is parsed, so any successful service reply counts as the first sync
        // being done. This stops the retry alert from appearing when the dialog is dismissed
        // later.
        um.setBooleanValue("isFirstSyncCompleted", true);

        // Cleared before the next page is requested below. Otherwise the in-progress guard in
        // syncGroupList would block that request.
        GroupsApi.isSyncGroupCallInProgress = false;

        try {
            JSONObject jsonObject = new JSONObject(response);

            if("get-group-updates".equals(responseTag)) {
                String timeStamp = jsonObject.optString("timestamp");
                // A missing timestamp gives null, and then the stored baseline is left unchanged.
                Long responseTime = "".equals(timeStamp) ? null : Long.valueOf(timeStamp);

                JSONArray groupList = new JSONArray(jsonObject.getString("groups"));
                long lastGrpSyncTime = UserManager.getInstance().getLongValue("lastGrpSyncTime");
                if(lastGrpSyncTime == -1) {
                    lastGrpSyncTime = 0;
                }

                List subscribedGrpList;

                String subscribedListStr = jsonObject.optString("subscribedList");
                // subscribedList is optional. A missing or empty value becomes an empty list, and
                // the two subscription updates at the end still run with it.
                JSONArray subscribedListJSON = subscribedListStr.isEmpty() ? new JSONArray() : new JSONArray(subscribedListStr);
                subscribedGrpList = Helper.getListFromJsonArray(subscribedListJSON);

                if(groupList.length() != 0) {

                    //update all the changes
                    long grpMaxLatestModifiedTime = GroupsApi.setModifiedChanges(groupList, subscribedGrpList, responseTime);

                    //update ui - refresh group list
                    Context context = TenoContext.getInstance();
                    if (context != null) {
                        Intent broadCastMsg = new Intent("updateUi");
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "syncGroups");
                        broadCastMsg.putExtras(bundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastMsg);
                    }

                    //fetch the next batch of group changes
                    GroupsApi.syncGroupList("SyncGroupResponseHandler", pd, grpMaxLatestModifiedTime);

                } else {

                    if(pd != null) {
                        pd.dismiss();
                        Bundle b = new Bundle();
                        b.putString("action", "initialSyncComplete");
                        Helper.broadcastData(b);
                    }

                    //update last sync group time if it is changed/latest
                    if(responseTime != null && responseTime > lastGrpSyncTime) {
                        // The baseline only moves forward. Example: a stored value of 1000 with a
                        // response time of 900 keeps 1000, and 1500 replaces it.
                        um.setLongValue("lastGrpSyncTime", responseTime);
                    }
                }

                // Runs for every page, empty or not, so the subscribed flags follow the list in
                // the latest reply.
                GroupMaster.updateIsSubscribed(subscribedGrpList);
                GroupMaster.updateAuthorizedSenders(subscribedGrpList);
            }

        }
        catch (JSONException e) {
            // A parse failure ends the run and dismisses the dialog. The progress flag was already
            // cleared above, so a new sync can start.
            if(pd != null)
                pd.dismiss();
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        catch (Exception e) {
            if(pd != null)
                pd.dismiss();
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
        super.serviceErrorResponse(responseTag, params, response);
        // Clearing the flag lets a later syncGroupList call start again. Dismissing pd starts the
        // retry alert set up in GroupsApi if no first sync has succeeded yet.
        GroupsApi.isSyncGroupCallInProgress = false;
        if(pd != null)
            pd.dismiss();
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
        GroupsApi.isSyncGroupCallInProgress = false;
        if(pd != null)
            pd.dismiss();
    }

}
