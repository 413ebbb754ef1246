/*
 * Builds and sends group requests and applies their results to the local group and message tables.
 * Group sync is incremental and paged. syncGroupList sends the last sync time, and
 * SyncGroupsResponseHandler applies each page through setModifiedChanges and calls syncGroupList
 * again with the newest modifiedTime until an empty page arrives. The static
 * isSyncGroupCallInProgress flag is shared with that handler and stops a second sync from starting
 * while one is in flight. The other methods send single requests whose replies update the database
 * or go out as local broadcasts.
 */
package com.lanrodor.commons.network.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.cloudmessaging.GenerateNotification;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NotificationCategory;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsApi {

    /**
     * Set here once a sync request is sent, and cleared by SyncGroupsResponseHandler on success,
     * service error and network error. While it is true, syncGroupList returns at once.
     */
    public static boolean isSyncGroupCallInProgress;


    /**
     * lastGrpSyncTime may be null to use the stored preference. A non-null value is a page cursor
     * passed back by SyncGroupsResponseHandler.
     */
    public static void syncGroupList(String callFrom, ProgressDialog pd, Long lastGrpSyncTime) {

        UserManager um = UserManager.getInstance();

        if(!um.isLoggin()) {
            return;
        }

        if(isSyncGroupCallInProgress) {
            return;
        }


        configureProgressDialog(pd);

        // The stored value uses -1 to mean never synced, so a first run (-1) becomes 0 and the
        // server is asked for every group.
        long previousSyncTime = (lastGrpSyncTime == null ? UserManager.getInstance().getLongValue("lastGrpSyncTime") : lastGrpSyncTime);

        if(previousSyncTime == -1) {
            previousSyncTime = 0;
        }

        Map<String, String> params = getSyncGroupsCommand(callFrom, previousSyncTime);

        ServiceRequestManager stringRequestManager = new ServiceRequestManager(
                "get-group-updates",
                TenoUrls.TENO_JAVA_SERVICE,
                params,
                new SyncGroupsResponseHandler(callFrom, pd, previousSyncTime) );

        // The flag is set only after execute returns, and is cleared again by the response
        // handler.
        stringRequestManager.execute();

        isSyncGroupCallInProgress = true;
    }

    /**
     * The dialog is configured and shown only while the local group table is empty, that is,
     * during a first sync. Otherwise pd is left untouched.
     */
    private static void configureProgressDialog(ProgressDialog pd) {
        if(GroupMaster.getGroupsCountInDB() < 1) {

            if(pd == null) {
                return;
            }

            pd.setCancelable(false);

            pd.setMessage("Syncing School Groups");

            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // SyncGroupsResponseHandler sets isFirstSyncCompleted at the start of any
                    // successful reply. A dismiss caused by a service or network error, before any
                    // success, therefore reaches this alert, while a dismiss after a success does
                    // not.
                    Boolean isFirstSyncCompleted = UserManager.getInstance().getBooleanValue("isFirstSyncCompleted");

                    if (isFirstSyncCompleted == null || !isFirstSyncCompleted) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(pd.getContext(),
                                AlertDialog.THEME_HOLO_DARK);
                        alertDialogBuilder.setMessage("Sync Failed, Please try again.");
                        alertDialogBuilder.setTitle("Teno");

                        alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry passes null as the sync time so the stored preference is
                                // used again, and passes a fresh dialog so the same setup runs a
                                // second time.
                                syncGroupList("Retry", new ProgressDialog(pd.getContext()), null);
                            }
                        });

                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
            });

            pd.show();
        }
    }

    /**
     * The whole command goes as one JSON string under the "command" key. If building it throws,
     * the returned map has no "command" entry.
     */
    public static Map<String, String> getSyncGroupsCommand(String callFrom, long lastGrpSyncTime) {

        Map<String, String> params = new HashMap<>();

        JSONObject syncGroupCommand = new JSONObject();
        try {

            syncGroupCommand.put("command", "get-group-updates");
            syncGroupCommand.put("callFrom", callFrom);
            syncGroupCommand.put("lastGrpSyncTime", lastGrpSyncTime);

            params.put("command", syncGroupCommand.toString());

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return params;
    }


    /**
     * Returns the largest modifiedTime among the groups that were processed, or 0 for a null or
     * empty list. SyncGroupsResponseHandler uses this value as the cursor for the next page.
     */
    public static long setModifiedChanges(JSONArray groupList, List subscribedGroupList, Long responseTime) {

        long grpMaxLatestModifiedTime = 0;

        try{

            // The baseline is read from preferences, not from the page cursor. The stored time
            // changes only after the final empty page, so every page in one sync run is compared
            // against the same value.
            long prevSyncTime = UserManager.getInstance().getLongValue("lastGrpSyncTime");

            if(prevSyncTime == -1) {
                prevSyncTime = 0;
            }

            if(groupList == null || groupList.length() == 0) {
                return grpMaxLatestModifiedTime;
            }

            for (int i = 0; i < groupList.length(); i++) {

                // Each group has its own try, so one malformed entry is reported and skipped while
                // the rest of the page is still applied. A skipped entry does not count toward the
                // maximum.
                try {
                    //Get the JSONObject for each group
                    JSONObject groupJsonObj = (JSONObject) groupList.get(i);
                    String grpId = groupJsonObj.getString("groupId");
                    String grpName = groupJsonObj.getString("groupName");
                    // The times are read with getString and then parsed, so they may arrive as
                    // JSON numbers or numeric strings. A non-numeric value throws and skips the
                    // group.
                    long grpCreatedTime = Long.valueOf(groupJsonObj.getString("createdTime"));
                    long grpModifiedTime = Long.valueOf(groupJsonObj.getString("modifiedTime"));
                    boolean isDeleted = groupJsonObj.getBoolean("isDeleted");

                    //if createdTime <= prevSyncTime, then either group is get updated or deleted
                    if(grpCreatedTime <= prevSyncTime) {

                        // Example with a baseline of 1000: a group created at 900 and flagged
                        // deleted is removed; created at 900 and not deleted is updated; created
                        // at 1200 and not deleted is added; created at 1200 and deleted only
                        // produces the error log below.
                        if(isDeleted) {
                            GroupMaster.deleteGroup(grpId);
                            //generate group deleted notification
                            Helper.generateDeleteGrpNotofication(groupJsonObj);

                            Log.d("Deleted: ", grpId + ", " + grpName);

                        } else {

                            onUpdate(groupJsonObj, grpId, grpModifiedTime);

                        }

                    } else if(grpCreatedTime > prevSyncTime && !isDeleted) {

                        GroupMaster.addGroup(groupJsonObj, true, responseTime);
                        Log.d("Added: ", grpId + ", " + grpName);

                    } else {
                        //scary situation which should not occur
                        Log.e("Scary: ", grpId + ", " + grpName);
                    }


                    //calculate max latest modified time
                    if(grpModifiedTime > grpMaxLatestModifiedTime) {
                        // Example: modified times 1500, 1300 and 1700 on one page give 1700 as the
                        // next cursor.
                        grpMaxLatestModifiedTime = grpModifiedTime;
                    }

                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return grpMaxLatestModifiedTime;
    }


    /**
     * The server name is passed through getMultilingualString before it is compared with the
     * stored name. When the name changed, latestGroupMessageTime is set to the modified time
     * before the row is updated.
     */
    public static void onUpdate(JSONObject groupJsonObject, String grpId, long grpModifiedTime) {
        try {
            String grpName = Helper.getMultilingualString(groupJsonObject.getString("groupName"));
            //generate and show notification for group name change
            if(checkIfGroupNameChanged(grpId, grpName, grpModifiedTime)) {
                //add latest group message time
                groupJsonObject.put("latestGroupMessageTime", grpModifiedTime);
            }
            GroupMaster.updateGroup(groupJsonObject, true);
            Log.d("Updated: ", grpId + ", " + grpName);

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }


    //checks if group name is changed, if changed, insert a message in the grp and generate notification
    //returns true if group name changed else returns false
    public static boolean checkIfGroupNameChanged(String grpId, String serverGrpName, long updateServerTime) throws Exception {

        boolean isGrpNameChanged = false;

        try {
            // grpId must be numeric, because Integer.valueOf throws otherwise and the catch
            // returns false. A group missing from the database also returns false.
            JSONObject dbGrp = GroupMaster.getGroupDetailsById(Integer.valueOf(grpId));

            if(dbGrp == null) {
                return isGrpNameChanged;
            }

            String dbGrpName = dbGrp.getString("groupName");
            if(!dbGrpName.equals(serverGrpName)) {

                //Predict the latest time on client side if a group name change message was received from server
                Long predictedNameChangeMsgTime = MessageMaster.getLatestGrpNameChangeTimeofGrp(grpId);


                // Skips an update older than the newest name-change message already stored.
                // Example: a server time of 500 against a stored message time of 700 returns false
                // and writes nothing.
                if((predictedNameChangeMsgTime != null) && updateServerTime < predictedNameChangeMsgTime){
                    //no need to add into group name changed message table and store and update new group name
                    //skip this update
                    return false;
                } else{
                    int isSubscribedFlag = dbGrp.getInt("isSubscribed");

                    // The chat message and the notification are created only for subscribed
                    // groups, but the method still returns true for an unsubscribed group so that
                    // its name is updated.
                    if(isSubscribedFlag == 1) {
                        //Insert in the group chat table and generate a notification only if group is subscribed
                        String chatText = "School admin changed group name from '" + dbGrpName + "' to '" + serverGrpName + "'";
                        MessageMaster.insertGrpNameChangedMsg(grpId, chatText, updateServerTime);

                        UserManager um = UserManager.getInstance();

                        HashMap<String, String> map = new HashMap<>();

                        map.put("action", "syncGroups");

                        // The user type picks which group list the notification opens: teacher,
                        // school, or the default list for any other type.
                        if("teacher".equals(um.getType())) {
                            map.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_TEACHER.ordinal()));
                        } else if ("school".equals(um.getType())) {
                            map.put("targetFragment", String.valueOf(FragmentEnum.GROUP_LIST_SCHOOL.ordinal()));
                        } else {
                            map.put("targetFragment", String.valueOf(FragmentEnum.GROUPlIST.ordinal()));
                        }

                        GenerateNotification notificationTask = new GenerateNotification(
                                NotificationCategory.GROUP_CHAT.channelId,
                                serverGrpName,
                                chatText,
                                (int) System.currentTimeMillis(),
                                MainActivity.class, map);

                        notificationTask.execute(new String[]{null, null});
                    }
                }

                isGrpNameChanged = true;
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return isGrpNameChanged;

    }


    /**
     * Requests one page of subscriber changes for a group since that group's stored subscriber
     * sync time. The page number is also given to the response handler.
     */
    public static void syncGroupSubscribers(int groupId, int page) {
        try {

            JSONObject groupSubscribersCommand = new JSONObject();

            groupSubscribersCommand.put("command", "get-modified-subscribers");

            long previousSyncTime = GroupMaster.getSubscriberSyncTime(groupId);

            groupSubscribersCommand.put("start", page);

            groupSubscribersCommand.put("lastSubscriberSyncTime", previousSyncTime);

            groupSubscribersCommand.put("groupId", groupId);

            Map<String, String> map = new HashMap<>();

            map.put("command", groupSubscribersCommand.toString());

            ServiceRequestManager stringRequestManager = new ServiceRequestManager(
                    "get-modified-subscribers",
                    TenoUrls.TENO_JAVA_SERVICE,
                    map,
                    new ResponseHandlers().new GetModifiedSubscribersResponseHandler(groupId, page));

            stringRequestManager.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }



    public static void createNewGroup(AppCompatActivity baseActivity, String groupName, String groupPin) {

        JSONObject jobj = new JSONObject();

        try {
            jobj.put("command", "create-group");
            jobj.put("groupName", groupName);
            jobj.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jobj.put("createdBy", UserManager.getInstance().getUserId());
            jobj.put("groupPin", groupPin);
            // Any non-null pin marks the group as pin-protected, so an empty string gives 1 and
            // only null gives 0.
            jobj.put("isPinProtected", (groupPin == null ? 0 : 1));

            Map<String, String> params = new HashMap<>();
            params.put("command", jobj.toString());

            ServiceRequestManager stringRequestManager = new ServiceRequestManager(
                    "create-groups",
                    TenoUrls.TENO_JAVA_SERVICE,
                    params,
                    new AbstractUIResponseHandler(baseActivity) {

                        @Override
                        public void serviceSuccessResponse(String responseTag, String response) {
                            super.serviceSuccessResponse(responseTag, response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if("create-groups".equals(responseTag)) {

                                    String timeStamp = jsonObject.optString("timestamp");
                                    // The timestamp is optional. optString returns "" when it is
                                    // absent, which is stored as a null response time.
                                    Long responseTime = "".equals(timeStamp) ? null : Long.valueOf(timeStamp);

                                    // groupObj is read as a string holding JSON and parsed again,
                                    // so it must be JSON text and not a nested object.
                                    JSONObject groupObj = new JSONObject(jsonObject.getString("groupObj"));
                                    GroupMaster.addGroup(groupObj, false, responseTime);
                                    Helper.broadcastData("singleGroupCreated", new Bundle());
                                }

                            } catch (Exception e) {
                                ErrorReportProvider.logError(e);
                            }
                        }

                        @Override
                        public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
                            super.serviceErrorResponse(responseTag, params, response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if("create-groups".equals(responseTag)) {
                                    // The toast is shown before the access flag is read, so a
                                    // reply without responseMessage throws into the catch and
                                    // leaves createGroupsAccess unchanged.
                                    Helper.showToast(jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    if(jsonObject.has("createGroupsAccess")) {
                                        Boolean createGrpsAccessStatus = jsonObject.getBoolean("createGroupsAccess");
                                        UserManager.getInstance().setBooleanValue("createGroupsAccess", createGrpsAccessStatus);
                                    }
                                }

                            } catch (Exception e) {
                                ErrorReportProvider.logError(e);
                            }
                        }

                        @Override
                        public void networkErrorResponse(String responseTag, VolleyError error) {
                            super.networkErrorResponse(responseTag, error);
                        }

                    });

            stringRequestManager.execute();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Sends a GET for the school's class list and broadcasts how many classes came back. The count
     * is the length of the classes array in this one reply.
     */
    public static void getGroupsFromServer() {

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("type", "timeTable");
        requestParams.put("page", "0");
        requestParams.put("size", "1");

        String urlText = TenoUrls.TENO_INFRA_URL + "/teno/school/" + UserManager.getInstance().getSchoolId() + "/classes";

        StringRequestManager stringRequestManager = new StringRequestManager(
                Request.Method.GET,
                urlText,
                requestParams,
                new AbstractTaskResponseHandler() {

                    @Override
                    public void serviceSuccessResponse(String responseTag, String response) {
                        super.serviceSuccessResponse(responseTag, response);

                        try {
                            JSONObject responseJson = new JSONObject(response);

                            JSONObject data = responseJson.getJSONObject("data");
                            JSONArray classes = data.getJSONArray("classes");
                            int totalCount = classes.length();
                            Bundle bundle = new Bundle();
                            bundle.putInt("groupsCount", totalCount);
                            Helper.broadcastData("groupCountReceived", bundle);

                        } catch (JSONException e) {
                            ErrorReportProvider.logError(e);
                        }
                    }

                    @Override
                    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
                        super.serviceErrorResponse(responseTag, params, response);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag, VolleyError error) {
                        super.networkErrorResponse(responseTag, error);
                    }
                });

        stringRequestManager.makeRequest("");

    }
}
