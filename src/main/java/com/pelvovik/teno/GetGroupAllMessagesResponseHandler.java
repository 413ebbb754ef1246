/*
 * Saves a group's full message list from the server. For messages newly written to the local
 * database, it raises notifications and broadcasts for parent, student, teacher and school users.
 * The handler is bound to one group id; each message is tagged with it, saved through SyncHelper,
 * and its send time folded into a running maximum that is written back to GroupMaster after the
 * loop. Any failure is reported with the raw response attached.
 */
package com.pelvovik.teno; import com.lanrodor.TenoContext; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupAllMessagesResponseHandler extends AbstractTaskResponseHandler {
    /**
     * Set once at construction, so one handler instance serves one group's request.
     */
    private int groupId;

    public GetGroupAllMessagesResponseHandler(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void serviceSuccessResponse(String responseTag, String resultStr) {
        super.serviceSuccessResponse(responseTag, resultStr);
        try {
            JSONObject responseObj = new JSONObject(resultStr);
            if("get-group-all-messages".equals(responseTag)) {
                JSONArray messageArray = new JSONArray(responseObj.getString("messageList"));
                JSONObject groupDetails = GroupMaster.getGroupDetailsById(groupId);
                // A group record without entryTime throws here, before any message is saved.
                String entryTime = groupDetails.getString("entryTime");
                UserManager um = UserManager.getInstance();
                // Starts at 0, so an empty messageList still writes "0" as the group's latest
                // message time after the loop.
                long latestMsgTimeStamp = 0;
                JSONObject messageDetails;
                int unreadMessageCount = 0;
                for (int i = 0; i < messageArray.length(); i++) {
                    messageDetails = messageArray.getJSONObject(i);
                    // put replaces any groupId the server sent with this handler's id before the
                    // message is saved.
                    messageDetails.put("groupId", groupId);
                    long rowId = SyncHelper
                            .addMessageAndAttToDB(groupId,
                                    true,
                                    messageDetails, true);
                    long tempTimeStamp= Helper.dateTimeToTimeStamp(messageDetails.getString("rawSentTime"));
                    if(latestMsgTimeStamp< tempTimeStamp){
                        latestMsgTimeStamp=tempTimeStamp;
                    }
                    // Only a positive row id from the save counts as a new message. Other results
                    // skip notifications and broadcasts, though the latest timestamp above has
                    // already been updated.
                    if(rowId>0){
                        unreadMessageCount=unreadMessageCount+1;
                        if(um.getType().equals("parent") || um.getType().equals("student") || um.getType().equals("teacher") || um.getType().equals("school")) {
                            // Notifies only for messages created after the user's entry time into
                            // the group, when the group's showNotification flag is 1 or absent,
                            // and when the creator is not the current user.
                            if (Helper.dateTimeToTimeStamp(entryTime) < Helper.dateTimeToTimeStamp(messageDetails.getString("rawCreatedTime")) && groupDetails.optInt("showNotification", 1) == 1 && !um.getUserId().equals(messageDetails.get("createdBy"))) {
                                Helper.createNewMessageNotification(messageDetails);
                            }
                            // A messageId that is not an integer throws here, and the catch then
                            // ends the whole loop. Later messages are not saved and the latest
                            // message time is not written.
                            if (TenoContext.getInstance() != null && Integer.parseInt(messageDetails.getString("messageId")) > 0) {
                                Bundle data = new Bundle();
                                data.putString("action", "pushNotification");
                                data.putString("messageId", messageDetails.getString("messageId"));
                                data.putString("groupId", String.valueOf(groupId));
                                if (um.getType().equals("teacher") || um.getType().equals("school")) {
                                    int groupMemberCount = groupDetails.getInt("groupMemberCount");
                                    int isPinProtected = groupDetails.getInt("isPinProtected");
                                    messageDetails.put("groupMemberCount", Integer.toString(groupMemberCount));
                                    messageDetails.put("isPinProtected",Integer.toString(isPinProtected));
                                }
                                Helper.broadcastData(data);
                            }
                        }
                    }
                }
                GroupMaster.updateLatestMsgTime(groupId,String.valueOf(latestMsgTimeStamp));
            }
        }
        catch (JSONException e) {
            HashMap<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("response",resultStr);
            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
        }
        catch (Exception e) {
            HashMap<String, String> extraInfo = new HashMap<String, String>();
            extraInfo.put("response",resultStr);
            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
        }

    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> errorParameters, String resultStr) {
        super.serviceErrorResponse(responseTag, errorParameters, resultStr);
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
    }
}
