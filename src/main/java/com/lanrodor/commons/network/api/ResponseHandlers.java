/*
 * Handles the replies to the app's server requests, with one inner class per kind of request, and
 * most success handling runs only when the callback's tag names that request. Every overridden
 * callback first calls the base class, then parses the reply with org.json and writes the result
 * into local stores such as UserManager, ConfigSettings and the GroupMaster, ChatMaster,
 * ChildMaster, MessageMaster and UserMaster tables. Listeners learn of changes through local
 * broadcasts: either an updateUi intent sent directly or a bundle handed to Helper.broadcastData.
 * Screen-bound handlers report a boolean through an OnResponseCallback instead. Paged syncs of
 * chats, messages and subscribers request their next page themselves when a reply holds a full
 * page of 25, and some handlers clear SyncHelper in-progress flags when their request ends.
 */
package com.lanrodor.commons.network.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the two broadcast helpers shared by the profile-update handlers. Every handler below is a
 * non-static inner class, so it can only be created through an enclosing instance, for example new
 * ResponseHandlers().new DeleteAccountResponseHandler(activity, callback, true).
 */
public class ResponseHandlers {

    /**
     * Sends a profile-update failure. The action is always detailsUpdationFailed, and the server's
     * message or a fallback text travels as responseMessage, so listeners tell failure from
     * success by the action value alone.
     */
    public void broadcastError(String responsMessage) {
        Bundle extras = new Bundle();
        extras.putString("action", "detailsUpdationFailed");
        extras.putString("responseMessage", responsMessage);
        Helper.broadcastData(extras);
    }

    /**
     * Writes detailsUpdated into the caller's own bundle before sending it, so the passed bundle
     * is modified and any action key it already held is overwritten.
     */
    public void broadcastSuccess(Bundle extras) {
        extras.putString("action", "detailsUpdated");
        Helper.broadcastData(extras);
    }

    /**
     * Stores a group's subscriber count from a get-group-subscriber-count reply and tells
     * listeners which group changed.
     */
    public class GetGroupSubscriberCountResponseHandler extends AbstractTaskResponseHandler {

        private final UserManager um;

        public GetGroupSubscriberCountResponseHandler() {
            um
                    = UserManager.getInstance();
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            // For other tags nothing happens beyond the base-class call above.
            if ("get-group-subscriber-count".equals(tag)) {

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    JSONObject data = jsonResponse.optJSONObject("data");
                    // A reply without a data object changes nothing and sends no broadcast.
                    if (data == null) {
                        return;
                    }
                    // optInt yields 0 for a missing key, so a reply lacking groupId or
                    // subscribersCount writes the string "0" for that value.
                    int subCount = data.optInt("subscribersCount");
                    int groupId = data.optInt("groupId");
                    GroupMaster.updateMemberCount(String.valueOf(groupId), String.valueOf(subCount));

                    TenoContext context = TenoContext.getInstance();
                    // The count is written before this check, so with no context instance the
                    // store is still updated; only the notice to the UI is skipped.
                    if (context != null) {
                        Intent i = new Intent("updateUi");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("action", "get-group-subscriber-count");
                        mBundle.putString("groupId", String.valueOf(groupId));
                        i.putExtras(mBundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Reports a delete-account outcome to the caller as one boolean: true for a success reply
     * carrying that tag, and false for any service or network error, whatever its tag.
     */
    public class DeleteAccountResponseHandler extends AbstractUIResponseHandler {
        private final OnResponseCallback callback;

        public DeleteAccountResponseHandler(AppCompatActivity activity, OnResponseCallback callback,
                                            boolean showProgress) {
            super(activity, showProgress);
            this.callback = callback;
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {
                // A success reply under any other tag invokes the callback with neither value.
                if ("delete-account".equals(tag)) {
                    callback.onResponse(true);
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
                callback.onResponse(false);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            callback.onResponse(false);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
            callback.onResponse(false);
        }
    }

    /**
     * Turns an update-school-details reply into a detailsUpdated or detailsUpdationFailed
     * broadcast through the enclosing instance. On success it first saves the state, region and
     * pincode carried in the reply.
     */
    public class UpdateSchoolDetailsResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // The tag check ignores case here, unlike the exact match used by most handlers. A
                // success reply whose responseCode is not success sends nothing. If responseCode
                // is missing, getString throws, the error is mailed and no broadcast is sent.
                if ("update-school-details".equalsIgnoreCase(tag)
                        && jsonResponse.getString("responseCode").equalsIgnoreCase("success")) {
                    Bundle extras = new Bundle();
                    // This runs before the broadcast, so the values are already saved when
                    // listeners hear of the update.
                    Helper.saveStateRegionPincode(jsonResponse);
                    extras.putString("responseMessage", "success");
                    ResponseHandlers.this.broadcastSuccess(extras);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            try {
                if ("update-school-details".equalsIgnoreCase(tag)) {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message;
                    // getInt throws when errorCode is absent; the catch then mails the error and
                    // no failure broadcast goes out. An INVALID_PIN_CODE error and any reply whose
                    // responseCode is error both pass the server's responseMessage through.
                    // Anything else gets the generic text.
                    if (jsonResponse.getInt("errorCode") == ErrorReturnCodeConstant.INVALID_PIN_CODE) {
                        message = jsonResponse.getString("responseMessage");
                    } else if (jsonResponse.getString("responseCode").equalsIgnoreCase("error")) {
                        message = jsonResponse.getString("responseMessage");
                    } else {
                        message = "Something went Wrong";
                    }
                    ResponseHandlers.this.broadcastError(message);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Applies an update-user-details reply. It saves state, region and pincode, then role-specific
     * details: the class mapping for students, or each child for parents. Finally it sends the
     * shared detailsUpdated broadcast.
     */
    public class UpdateUserDetailsResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if ("update-user-details".equalsIgnoreCase(tag)
                        && jsonResponse.getString("responseCode").equalsIgnoreCase("success")) {
                    Bundle extras = new Bundle();
                    Helper.saveStateRegionPincode(jsonResponse);
                    UserManager um = UserManager.getInstance();
                    // userDetails is read with getString and parsed again, which accepts either a
                    // nested object or its JSON text.
                    if (jsonResponse.has("userDetails")) {
                        JSONObject userDetails = new JSONObject(jsonResponse.getString("userDetails"));
                        // Students keep the mapping string as given. The board-pushed flag is set
                        // only when the mapping's first entry names a board.
                        if (um.getType().equalsIgnoreCase(RoleType.student.getRole())
                                && userDetails.has("standardDivisionMapping")) {
                            String standardDivisionMapping = userDetails.getString("standardDivisionMapping");
                            um.setStandardDivisionMapping(standardDivisionMapping);
                            setAitPrefBoardClassDetailsPushedToServer(standardDivisionMapping);
                        }
                        // A child with a non-empty board sets the pushed flag, and every child,
                        // with or without a board, is passed to ChildMaster.updateChildDetails.
                        // Example: children with boards "" and "B" set the flag once and update
                        // both rows.
                        if (um.getType().equalsIgnoreCase(RoleType.parent.getRole()) && userDetails.has("childList")) {
                            JSONArray childList = userDetails.optJSONArray("childList");
                            for (int i = 0; i < childList.length(); i++) {
                                JSONObject child = childList.optJSONObject(i);
                                if (!TextUtility.isEmpty(child.optString("board"))) {
                                    um.setAitPrefBoardClassDetailsPushedToServer(true);
                                }
                                ChildMaster.updateChildDetails(child);
                            }
                        }
                    }
                    // The success broadcast goes out even when userDetails is absent, because only
                    // the local updates depend on it.
                    extras.putString("responseMessage", "success");
                    ResponseHandlers.this.broadcastSuccess(extras);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Parses the mapping as a JSON array. Null or empty input does nothing, and text that is
         * not an array is logged and leaves the flag unchanged. Example: [{"board":"B"},{}] sets
         * the flag, while [{},{"board":"B"}] does not. The flag is only ever set to true here,
         * never cleared.
         */
        public void setAitPrefBoardClassDetailsPushedToServer(String standardDivisionMapping) {
            if (standardDivisionMapping != null && !standardDivisionMapping.isEmpty()) {
                try {
                    // Only the first mapping entry is checked for a board
                    JSONObject mapping = new JSONArray(standardDivisionMapping).optJSONObject(0);
                    if (mapping != null && !TextUtility.isEmpty(mapping.optString("board"))) {
                        UserManager.getInstance().setAitPrefBoardClassDetailsPushedToServer(true);
                    }
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            try {
                if ("update-user-details".equalsIgnoreCase(tag)) {
                    JSONObject jsonResponse = new JSONObject(response);
                    String message;
                    // Picks the message the same way as the school-details handler: the server
                    // message for INVALID_PIN_CODE or responseCode error, the generic text
                    // otherwise, and no broadcast when errorCode is missing.
                    if (jsonResponse.getInt("errorCode") == ErrorReturnCodeConstant.INVALID_PIN_CODE) {
                        message = jsonResponse.getString("responseMessage");
                    } else if (jsonResponse.getString("responseCode").equalsIgnoreCase("error")) {
                        message = jsonResponse.getString("responseMessage");
                    } else {
                        message = "Something went Wrong";
                    }
                    ResponseHandlers.this.broadcastError(message);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Applies a get-school-pins reply in a fixed order. It checks the server's last reset time
     * against the stored one, stores both pins and the attendance flag, and notifies the UI. It
     * then pushes the non-empty school attributes as a profile update and finally stores
     * mucStatus.
     */
    public class GetSchoolPinsResponseHandler extends AbstractTaskResponseHandler {

        private final UserManager um;

        public GetSchoolPinsResponseHandler() {
            um
                    = UserManager.getInstance();
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            if ("get-school-pins".equals(tag)) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Both pins are required. getString throws on a missing key, and the
                    // JSONException ends the update before anything is stored.
                    String studentPin = jsonResponse.getString("schoolPin");
                    String teacherPin;
                    teacherPin = jsonResponse.getString("teachersPin");
                    long lastAccResetTime;
                    // Traced cases: stored 1000 with server 2000 calls Helper.resetData(2000) and
                    // returns. Stored -1 takes the server value, or 0 when the server also sends
                    // -1. A stored value at or above the server's, such as 2000 against 1000, is
                    // left as it is and processing continues.
                    if (jsonResponse.has("lastSchoolResetTime") && jsonResponse.getString("lastSchoolResetTime") != null) {
                        lastAccResetTime = Long.valueOf(jsonResponse.getString("lastSchoolResetTime"));
                        Long lastAccResetTimeFromConfig = um.getLongValue("lastAccResetTime");
                        if (lastAccResetTimeFromConfig != -1 && lastAccResetTimeFromConfig < lastAccResetTime) {
                            Helper.resetData(lastAccResetTime);
                            // Returning here skips every later step, so the pins, flags,
                            // broadcast, profile push and mucStatus from this reply are not
                            // stored.
                            return;
                        } else if (lastAccResetTimeFromConfig == -1) {
                            if (lastAccResetTime == -1) {
                                um.setLongValue("lastAccResetTime", (long) 0);
                            } else {
                                um.setLongValue("lastAccResetTime", lastAccResetTime);
                            }
                        }
                    }
                    um.setTeachersPin(teacherPin);
                    um.setSchoolPin(studentPin);
                    // isAttendanceFlagFetched records that the server sent the attendance flag at
                    // all. When the key is absent, both stored values stay as they were.
                    if (jsonResponse.has("isAttendanceEnabled")) {
                        um.setIsSchoolAttendanceEnabled(jsonResponse.getBoolean("isAttendanceEnabled"));
                        um.setBooleanValue("isAttendanceFlagFetched", true);
                    }

                    TenoContext context = TenoContext.getInstance();
                    if (context != null) {
                        Intent i = new Intent("updateUi");
                        Bundle mBundle = new Bundle();
                        mBundle.putString("action", "get-school-pins");
                        i.putExtras(mBundle);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }

                    // optString gives an empty string for a missing key, so the checks below leave
                    // absent attributes out of the map. A reply with none of them still calls the
                    // push, with an empty map.
                    final String board = jsonResponse.optString("board");
                    final String pincodeRank = jsonResponse.optString("pincodeRank");
                    final String postalCode = jsonResponse.optString("postal_code");
                    final String numberOfStudents = jsonResponse.optString("studentsRange");
                    final String anualFees = jsonResponse.optString("annualFees");
                    final String state = jsonResponse.optString("state");
                    final String region = jsonResponse.optString("region");
                    HashMap<String, Object> profileUpdate = new HashMap<>();
                    if (board != null && !board.isEmpty()) {
                        profileUpdate.put("Board", board);
                    }
                    if (pincodeRank != null && !pincodeRank.isEmpty()) {
                        profileUpdate.put("City Rank", pincodeRank);
                    }
                    if (postalCode != null && !postalCode.isEmpty()) {
                        profileUpdate.put("Postal Code", postalCode);
                    }
                    if (numberOfStudents != null && !numberOfStudents.isEmpty()) {
                        profileUpdate.put("Number of Students", numberOfStudents);
                    }
                    if (anualFees != null && !anualFees.isEmpty()) {
                        profileUpdate.put("ANNUAL FEES", anualFees);
                    }
                    if (state != null && !state.isEmpty()) {
                        profileUpdate.put("State", state);
                    }
                    if (region != null && !region.isEmpty()) {
                        profileUpdate.put("Region", region);
                    }
                    Helper.pushProfileUpdateToCleverTap(profileUpdate);

                    // getBoolean throws when mucStatus is missing. Because this is the last step,
                    // everything earlier from the reply has already been stored and broadcast by
                    // then, and the catch only prints the trace.
                    ConfigSettings.setBooleanValue("mucStatus", jsonResponse.getBoolean("mucStatus"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Reports payment-related replies to the caller as a boolean. blockUI is both handed to the
     * base class and kept in a field.
     */
    public class IsPaymentEnabledResponseHandler extends AbstractUIResponseHandler {

        private final OnResponseCallback callback;
        private final boolean blockUI;

        public IsPaymentEnabledResponseHandler(AppCompatActivity activity, OnResponseCallback callback,
                                               boolean blockUI) {
            super(activity, blockUI);
            this.callback = callback;
            this.blockUI = blockUI;
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            // The reply is parsed before the tag is checked, so non-JSON text under any tag
            // reports false through the catch.
            try {
                JSONObject jsonResponse = new JSONObject(response);

                // For enable-payment-support-mail the result is true only when responseCode equals
                // success, ignoring case. For interested-in-payment, any success reply counts as
                // true. Other tags leave the callback uncalled.
                if ("enable-payment-support-mail".equals(tag)) {
                    String status = jsonResponse.optString("responseCode");
                    callback.onResponse("success".equalsIgnoreCase(status));
                } else if ("interested-in-payment".equals(tag)) {
                    callback.onResponse(true);
                }

            } catch (Exception e) {
                ErrorReportProvider.logError(e);
                callback.onResponse(false);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            callback.onResponse(false);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
            callback.onResponse(false);
        }
    }

    /**
     * Forwards one page of payment history to listeners as a refreshHistory broadcast, or sends
     * historyError on failure. It clears SyncHelper.isSyncPaymentHistoryCallInProgress on success,
     * service error and network error alike.
     */
    public class SyncPaymentHistoryResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);
            UserManager.getInstance();
            try {

                JSONObject response = new JSONObject(jsonResponse);

                if ("payment-history".equals(tag)) {
                    JSONObject data = response.optJSONObject("data");
                    // payments is passed on as raw JSON text without being parsed here. totalCount
                    // reads as 0 when absent.
                    String jsonPayments = data.optString("payments");
                    int totalCount = data.optInt("totalCount");
                    TenoContext context = TenoContext.getInstance();
                    if (context != null) {
                        Bundle extraData = new Bundle();
                        extraData.putString("action", "refreshHistory");
                        extraData.putString("payments", jsonPayments);
                        extraData.putInt("totalCount", totalCount);
                        Helper.broadcastData(extraData);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
            // This sits after the try block, so the flag is cleared even when parsing or
            // broadcasting fails.
            SyncHelper.isSyncPaymentHistoryCallInProgress = false;
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            sendErrorBroadcast();
            SyncHelper.isSyncPaymentHistoryCallInProgress = false;
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
            sendErrorBroadcast();
            SyncHelper.isSyncPaymentHistoryCallInProgress = false;
        }

        /**
         * Sends historyError with no other extras, for both kinds of error, and only when a
         * context instance exists.
         */
        private void sendErrorBroadcast() {
            TenoContext context = TenoContext.getInstance();
            if (context != null) {
                Bundle extraData = new Bundle();
                extraData.putString("action", "historyError");
                Helper.broadcastData(extraData);
            }
        }
    }

    /**
     * Treats a block-unblock-chat reply as a received chat message. It converts the raw time
     * fields in place, marks the message delivered and without attachment, and hands it to
     * SyncHelper.processReceivedChatMsg.
     */
    public class BlockUnblockChatResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);
            UserManager.getInstance();

            try {

                JSONObject response = new JSONObject(jsonResponse);

                if ("block-unblock-chat".equals(tag)) {

                    String timestampOfMessageCreation = response.optString("timestamp");

                    Long timestamp = null;

                    // A missing timestamp becomes optString's empty string and leaves timestamp
                    // null, which is passed on unchanged.
                    if (!"".equals(timestampOfMessageCreation)) {
                        timestamp = Long.valueOf(timestampOfMessageCreation);
                    }

                    // This is called before the raw time fields are rewritten, so it sees the
                    // reply's original values.
                    Helper.getPreviousChatMsgIfRequiredByToken(response);

                    // Each raw time arrives as a numeric string and is replaced in the reply by
                    // the value from Helper.timeStampToDateTime. Text that is not numeric throws,
                    // and the message is not processed.
                    if (response.has("rawCreatedTime")) {
                        response.put("rawCreatedTime", Helper.timeStampToDateTime(Long.valueOf(response.getString("rawCreatedTime"))));
                    }
                    if (response.has("rawSentTime")) {
                        response.put("rawSentTime", Helper.timeStampToDateTime(Long.valueOf(response.getString("rawSentTime"))));
                    }

                    // These put calls override any status or attachment flag the reply carried,
                    // before the message is processed.
                    response.put("status", "delivered");
                    response.put("hasAttachment", false);

                    SyncHelper.processReceivedChatMsg(response, false, timestamp);

                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Applies the per-user reply permissions from a list-block-unblock-chat-users reply, then
     * records the server's lastSyncTime.
     */
    public class GetBlockUnblockChatUsers extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);
            final UserManager um = UserManager.getInstance();

            try {

                JSONObject response = new JSONObject(jsonResponse);

                if ("list-block-unblock-chat-users".equals(tag)) {

                    // getLong throws when lastSyncTime is missing, so such a reply applies nothing
                    // and the stored sync time stays as it was.
                    long syncTime = response.getLong("lastSyncTime");

                    String userIdList = response.optString("userIdList");

                    // A missing list is treated as an empty one
                    if (userIdList.isEmpty()) {
                        userIdList = "[]";
                    }

                    JSONArray userIdListArray = new JSONArray(userIdList);
                    for (int i = 0; i < userIdListArray.length(); i++) {
                        JSONObject userIdObj = userIdListArray.getJSONObject(i);
                        int userId = userIdObj.getInt("userId");
                        long modifiedTime = userIdObj.getLong("modifiedTime");
                        boolean isAllowReply = userIdObj.getBoolean("isAllowReply");
                        // Every entry needs userId, modifiedTime and isAllowReply. A missing key
                        // throws and stops the loop, leaving earlier entries applied.
                        Helper.processAllowBlockAll(userId, isAllowReply, modifiedTime);
                    }

                    // This is stored only after every entry is applied, so a failure part-way
                    // keeps the previous sync time.
                    um.setLastAllowBlockAllSyncTime(syncTime);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Applies the reply to a block-unblock-all-chat request and notifies the UI when the stored
     * setting changed. It clears SyncHelper.isAllowBlockAllInProgress on every outcome.
     */
    public class BlockUnblockAllChatResponseHandler extends AbstractTaskResponseHandler {

        private final UserManager um;

        public BlockUnblockAllChatResponseHandler() {
            um = UserManager.getInstance();
        }

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);

            try {

                JSONObject response = new JSONObject(jsonResponse);

                if ("block-unblock-all-chat".equals(tag)) {

                    long newModifiedTime = response.getLong("modifiedTime");
                    // The stored time is read before the helper runs so that both times can be
                    // compared. Helper.setAllowBlockAllIfValid decides from errorCode and the two
                    // times whether to apply the new value, and a true result triggers the
                    // broadcast.
                    long oldModifiedTime = um.getAllowBlockAllTime();
                    int errorCode = response.getInt("errorCode");

                    if (Helper.setAllowBlockAllIfValid(errorCode, newModifiedTime, oldModifiedTime)) {

                        // Broadcast this update so any UI using this value can be updated
                        broadcastStatus();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

            // This is cleared after the try block, so a successful reply, a failed parse or
            // another tag all end the in-progress state. The two error callbacks clear it as well.
            SyncHelper.isAllowBlockAllInProgress = false;
        }

        /**
         * Sends updateUi with action allowBlockAllUpdate directly through LocalBroadcastManager
         * rather than Helper.broadcastData. It does nothing when no context instance exists.
         */
        public void broadcastStatus() {
            TenoContext context = TenoContext.getInstance();
            if (context != null) {
                Intent i = new Intent("updateUi");
                Bundle mBundle = new Bundle();
                mBundle.putString("action", "allowBlockAllUpdate");
                i.putExtras(mBundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            SyncHelper.isAllowBlockAllInProgress = false;
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
            SyncHelper.isAllowBlockAllInProgress = false;
        }
    }

    /**
     * Stores a page of one-to-one messages, raises notifications and UI broadcasts for them on a
     * background thread, and requests the next page when this one is full.
     */
    public class GetChatMessagesResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);
            try {

                JSONObject response = new JSONObject(jsonResponse);
                // A reply without message is ignored. The messages arrive as a JSON string inside
                // the reply and are parsed a second time.
                if ("list-one-to-one-chat".equals(tag) && response.has("message")) {
                    JSONArray messageList = new JSONArray(response.getString("message"));
                    // The returned row ids feed generateNotificationAndBroadcast, which skips ids
                    // that are not above 0.
                    final ArrayList<Long> entryIds = MessageMaster.insertOneToOneMessages(messageList, true);
                    String timeStampOfMsgCreation = response.optString("timestamp");
                    final Long timeStampOfMsgCreationLong;
                    if ("".equals(timeStampOfMsgCreation)) {
                        timeStampOfMsgCreationLong = null;
                    } else {
                        timeStampOfMsgCreationLong = Long.valueOf(timeStampOfMsgCreation);
                    }

                    // The insert above finishes before this runs, because the background task
                    // reads each message back from storage by its row id.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            generateNotificationAndBroadcast(entryIds, timeStampOfMsgCreationLong);
                        }
                    });

                    // Exactly 25 messages trigger the next sync, without waiting for the
                    // background task; 24 or fewer end the chain. Example: a page of 25 requests
                    // more, a page of 10 stops.
                    if (messageList.length() == 25) {
                        SyncHelper.syncLatestChatMessages(null);
                    }
                }
            } catch (JSONException e) {
                // Both catch branches log the exception together with the raw response text.
                HashMap<String, String> crashData = new HashMap<String, String>();
                crashData.put("response", jsonResponse);
                ErrorReportProvider.logError(e, crashData);
            } catch (Exception e) {
                HashMap<String, String> crashData = new HashMap<String, String>();
                crashData.put("response", jsonResponse);
                ErrorReportProvider.logError(e, crashData);
            }
        }

        /**
         * Works through each stored message. It updates the chat's details, decides whether to
         * notify, and broadcasts pushNotification for the UI. Only parent, student, teacher and
         * school users get either the notification or the broadcast.
         */
        private void generateNotificationAndBroadcast(ArrayList<Long> entryIds, Long timeStampOfMsgCreation) {
            for (Long entryId : entryIds) {

                if (entryId > 0) {
                    Map<String, String> message = SyncHelper.getMessageDetailsByRowid(entryId);
                    UserManager um = UserManager.getInstance();

                    String msgReceiverId = message.get("messageReceiverId");
                    String msgSenderId = message.get("createdBy");
                    String chatId = message.get("chatId");
                    String createdTime = message.get("rawCreatedTime");
                    String mTypeValue = message.get("mtype");
                    Long lastChatEntryTime;

                    // A row without rawCreatedTime counts as time 0, so it can pass the check
                    // below only when isOverwrite is true.
                    Long rawCreatedTimeMillis = (createdTime != null) ? Long.valueOf(createdTime) : 0;

                    // chatId, createdBy and messageReceiverId must be numeric strings for
                    // Integer.valueOf. The returned flag tells whether the chat details were
                    // overwritten.
                    boolean isOverwrite = Helper.createOrUpdateChatDetails(Integer.valueOf(chatId).intValue(), Integer.valueOf(msgSenderId).intValue(), Integer.valueOf(msgReceiverId).intValue(), timeStampOfMsgCreation);
                    // The entry time is read after the create-or-update call, so the comparison
                    // below uses whatever that call left.
                    lastChatEntryTime = ChatMaster.getEntryTime(Integer.valueOf(chatId));

                    if (um.getType().equals("parent")
                            || um.getType().equals("student")
                            || um.getType().equals("teacher")
                            || um.getType().equals("school")) {
                        // The current user's own messages never notify. Example: with entry time
                        // 1000, a message from someone else created at 1500 notifies, while one
                        // created at 900 notifies only when isOverwrite is true.
                        if ((isOverwrite || rawCreatedTimeMillis > lastChatEntryTime)
                                && !um.getUserId().equals(message.get("createdBy"))) {

                            if (!MessageType.META_MESSAGE.getStrValue().equals(mTypeValue)) {

                                // Teachers are notified only when the sender's stored role is
                                // neither parent nor student. A sender with no stored info
                                // produces no notification, and a missing roleId reads as "0".
                                if ("teacher".equals(um.getType())) {
                                    JSONObject senderDetails = UserMaster.getUserInfo(msgSenderId);
                                    if (senderDetails != null) {
                                        int msgSenderRoleId = Integer.valueOf(senderDetails.optString("roleId", "0"));
                                        RoleType msgSenderRole = RoleType.getRoleType(msgSenderRoleId);

                                        if (!(RoleType.parent == msgSenderRole || RoleType.student == msgSenderRole)) {
                                            Helper.createNewMessageNotification(message);
                                        }
                                    }
                                } else {
                                    Helper.createNewMessageNotification(message);
                                }
                            }
                            // The current time is passed as the chat's time whenever the check
                            // above held, even for meta messages and for teacher cases where no
                            // notification was created.
                            ChatMaster.updateChatEntryByChatId(Integer.valueOf(chatId), null, null, null, null, System.currentTimeMillis());
                        }

                        TenoContext context = TenoContext.getInstance();

                        if (context != null) {
                            // The broadcast goes out for each message with a positive messageId,
                            // whether or not a notification was made. A missing createdBy is sent
                            // as 0.
                            int msgId = Integer.parseInt(message.get("messageId"));
                            if (msgId > 0) {
                                Bundle extraData = new Bundle();
                                extraData.putString("action", "pushNotification");
                                extraData.putString("messageId", message.get("messageId"));
                                extraData.putInt("chatId", Integer.valueOf(message.get("chatId")));
                                extraData.putInt("receiverId", Integer.valueOf(msgReceiverId));
                                extraData.putInt("createdBy", (msgSenderId == null ? 0 : Integer.valueOf(msgSenderId)));
                                extraData.putString("mtype", mTypeValue);
                                extraData.putString("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
                                Helper.broadcastData(extraData);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Creates or updates local chat records from a page of chatId, userOneId and userTwoId
     * entries, then pages on, using the local chat count as the offset.
     */
    public class SyncChatIdsResponseHandler extends AbstractTaskResponseHandler {

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            UserManager.getInstance();
            try {

                JSONObject jsonObject = new JSONObject(response);

                if ("list-chatids".equals(tag)) {

                    String chatIdsES = jsonObject.optString("chatIds");
                    String timeStampOfMsgCreation = jsonObject.optString("timestamp");
                    Long timeStampOfMsgCreationLong;

                    if ("".equals(timeStampOfMsgCreation)) {
                        timeStampOfMsgCreationLong = null;
                    } else {
                        timeStampOfMsgCreationLong = Long.valueOf(timeStampOfMsgCreation);
                    }

                    // The timestamp is parsed before this check, so an empty or missing chatIds
                    // list ends processing and requests no further page.
                    if (chatIdsES.isEmpty()) {
                        return;
                    }

                    JSONArray chatIds = new JSONArray(chatIdsES);
                    for (int i = 0; i < chatIds.length(); i++) {

                        JSONObject chat = chatIds.optJSONObject(i);

                        // Entries that are not objects are skipped. Missing fields read as 0
                        // through optInt.
                        if (chat != null) {
                            int senderId = chat.optInt("userOneId");
                            int receiverId = chat.optInt("userTwoId");
                            int chatID = chat.optInt("chatId");
                            Helper.createOrUpdateChatDetails(chatID, senderId, receiverId, timeStampOfMsgCreationLong, null);
                        }
                    }
                    // A full page of 25 asks for 25 more, starting at the number of chats now
                    // stored. Example: with 25 chats stored after the first page, the call is
                    // syncChatIds(25, 25).
                    if (chatIds.length() == 25) {
                        SyncHelper.syncChatIds(ChatMaster.getChatIdsCount(), 25);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Syncs a group's changed subscribers page by page. start is the offset of the page this
     * handler asked for, and it is advanced in place when another page is requested.
     */
    public class GetModifiedSubscribersResponseHandler extends AbstractTaskResponseHandler {

        int groupId;
        int start;

        public GetModifiedSubscribersResponseHandler(final int groupId, int start) {
            this.groupId = groupId;
            this.start = start;
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {

                JSONObject jsonObject = new JSONObject(response);

                if ("get-modified-subscribers".equals(tag)) {

                    // This is set as soon as a reply with this tag arrives, before the lists are
                    // parsed, so it stays set even if parsing fails.
                    ConfigSettings.setIsFirstUserGroupSyncCompleted(true);

                    // Both userList and childList are required; getJSONArray throws when either is
                    // missing.
                    JSONArray usersList = jsonObject.getJSONArray("userList");

                    JSONArray childList = jsonObject.getJSONArray("childList");

                    // optLong gives 0 when the key is absent, and on the last page that 0 is what
                    // gets stored as the sync time.
                    long latestModifiedTime = jsonObject.optLong("lastGroupModifiedTime");

                    // Example: start 0 with 25 users moves start to 25 and requests the next page
                    // before this one is written, while 12 users requests nothing. processData
                    // checks the same 25, so for any page exactly one of the two paths runs: fetch
                    // more, or mark the group synced.
                    if (usersList.length() >= 25) {
                        // sync more subscribers
                        start += 25;
                        GroupsApi.syncGroupSubscribers(groupId, start);
                    }

                    processData(usersList, childList, latestModifiedTime);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Writes the page on a background thread. For each user it saves subscription state and
         * user details, then saves the children. Only on the last page, with fewer than 25 users,
         * it marks the group synced, stores latestModifiedTime and broadcasts syncSubscribers.
         */
        private void processData(final JSONArray usersList, final JSONArray childList, final Long latestModifiedTime) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        //Storing user details.
                        int userCount = usersList.length();
                        for (int i = 0; i < userCount; i++) {

                            JSONObject userObject = usersList.getJSONObject(i);
                            int userId = userObject.getInt("userId");
                            int roleId = userObject.getInt("roleId");
                            String childIds = userObject.optString("childList");

                            boolean isUserSubscribed = userObject.getBoolean("isSubscribed");
                            //If user is subscribed then store subscribers userId in group subscriber table else update isSubscribed flag in group subscribers table.
                            if (isUserSubscribed) {
                                // An empty childList string is stored as null.
                                GroupMaster.subscribeGroup(groupId, userId, roleId, childIds.isEmpty() ? null : childIds);
                            } else {
                                GroupMaster.unsubscribeGroup(groupId, userId, roleId);
                            }

                            // User details are saved for unsubscribed users as well.
                            UserMaster.addUserDetails(userObject);
                        }

                        ChildMaster.addChildDetails(childList);

                        //If user count is less than default than update the lastsynctime.
                        if (userCount < 25) {
                            GroupMaster.updateIsSubscriberSynced(groupId, true);
                            GroupMaster.setSubscriberSyncTime(groupId, latestModifiedTime);
                            // An empty last page still marks the group synced and stores the time,
                            // but sends no broadcast.
                            if (usersList.length() > 0 || childList.length() > 0) {
                                Bundle extras = new Bundle();
                                extras.putString("action", "syncSubscribers");
                                extras.putInt("groupId", groupId);
                                Helper.broadcastData(extras);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }
            });
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Stores the children of users from a get-user-details reply, then marks the given group's
     * subscribers as synced.
     */
    public class GroupSubscriberDetailsSync extends AbstractTaskResponseHandler {

        private final int groupId;

        public GroupSubscriberDetailsSync(int groupId) {
            this.groupId = groupId;
        }

        @Override
        public void serviceSuccessResponse(final String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("get-user-details".equals(tag)) {

                    JSONArray usersList = new JSONArray(jsonObject.getString("userList"));

                    int userCount = usersList.length();
                    for (int i = 0; i < userCount; i++) {

                        JSONObject userObject = usersList.getJSONObject(i);
                        // Only users with roleId 3 are read for children. A missing or blank
                        // childList skips that user.
                        if (userObject.getInt("roleId") == 3) {
                            if (!userObject.has("childList") || userObject.getString("childList") == null || "".equals(userObject.getString("childList").trim())) {
                                continue;
                            }
                            ChildMaster.addChildDetails(new JSONArray(userObject.getString("childList")));
                        }
                    }

                    // Reached only when every user was read, since any exception jumps to the
                    // catch and leaves the group's flag unset.
                    GroupMaster.updateIsSubscriberSynced(groupId, true);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);


        }
    }

    /**
     * Stores the same children as GroupSubscriberDetailsSync from a get-user-details reply, but
     * sets no group flag.
     */
    public class UserDetailsSync extends AbstractTaskResponseHandler {
        @Override
        public void serviceSuccessResponse(final String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("get-user-details".equals(tag)) {

                    JSONArray usersList = new JSONArray(jsonObject.getString("userList"));

                    int userCount = usersList.length();
                    for (int i = 0; i < userCount; i++) {

                        JSONObject userObject = usersList.getJSONObject(i);
                        if (userObject.getInt("roleId") == 3) {
                            if (!userObject.has("childList") || userObject.getString("childList") == null || "".equals(userObject.getString("childList").trim())) {
                                continue;
                            }
                            ChildMaster.addChildDetails(new JSONArray(userObject.getString("childList")));
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }
    }

    /**
     * Stores a group's allowReply value from the reply. For teacher and school users it broadcasts
     * allowReply when at least one row changed.
     */
    public class AllowReplyResponseHandler extends AbstractTaskResponseHandler {

        private final int groupId;

        public AllowReplyResponseHandler(Integer groupId) {
            this.groupId = groupId;
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("allow-reply".equals(tag)) {

                    Boolean allowReply = jsonObject.getBoolean("allowReply");
                    // The group id comes from the reply, held in a local that shadows the field
                    // set by the constructor.
                    String groupId = jsonObject.getString("groupId");
                    // setAllowReply returns a count; 0 means no broadcast, even for teachers and
                    // schools.
                    final int count = GroupMaster.setAllowReply(Integer.valueOf(groupId), allowReply);
                    final UserManager um = UserManager.getInstance();

                    if (um.getType().equals("teacher")
                            || um.getType().equals("school")) {

                        TenoContext context = TenoContext.getInstance();
                        if (context != null && count > 0) {
                            Bundle extraData = new Bundle();
                            extraData.putString("action", "allowReply");
                            extraData.putString("groupId", groupId);
                            Helper.broadcastData(extraData);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Keeps a merged list of pending prompt ids from fetch-pending-prompts replies. The
     * showContent flag follows whether that list is non-empty. An error reply stores the server's
     * lastPromptId instead.
     */
    public class PromptsResponseHandlers extends AbstractTaskResponseHandler {

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // optString turns a missing lastPromptId into an empty string, and that value is
                // passed to setValue as well.
                if ("fetch-pending-prompts".equals(tag)) {
                    String lastPromptId = jsonObject.optString("lastPromptId");
                    if (lastPromptId != null) {
                        UserManager um_local = UserManager.getInstance();
                        um_local.setValue("lastPromptId", lastPromptId);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {

            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("fetch-pending-prompts".equals(tag)) {
                    UserManager um = UserManager.getInstance();

                    // newPromptIds must be a string holding a JSON array; any other value fails
                    // the cast and is reported through the catch.
                    String newPromptIdsFromBackend = (String) jsonObject.get("newPromptIds");
                    JSONArray newPromptIds = new JSONArray(newPromptIdsFromBackend);

                    String pendingPromptIds = um.getValue("pendingPromptIds");

                    boolean ifNewPrompts = false;
                    // Merging happens only when a non-empty pending list is stored; otherwise the
                    // new ids replace it. Example: pending [3,5] and new [5,7] merge to [3,5,5,7],
                    // and removeDuplicates leaves 3, 5 and 7 in HashSet order.
                    if (pendingPromptIds != null) {
                        JSONArray pendingPPromptId = new JSONArray(pendingPromptIds);
                        if (pendingPPromptId.length() > 0) {

                            pendingPPromptId = new JSONArray(pendingPromptIds);

                            for (int j = 0; j < newPromptIds.length(); j++) {
                                pendingPPromptId.put(newPromptIds.get(j));
                            }

                            newPromptIds = removeDuplicates(pendingPPromptId);
                        }
                    }
                    um.setValue("pendingPromptIds", newPromptIds.toString());
                    // ifNewPrompts is never set to true, so showContent is true exactly when the
                    // stored list is non-empty.
                    um.setBooleanValue("showContent", (newPromptIds.length() > 0 ? true : ifNewPrompts));
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Each element must be an Integer. Any other type throws a ClassCastException, which is
         * not caught here but reaches the caller's catch. The result comes from a HashSet, so the
         * original order is not kept.
         */
        private JSONArray removeDuplicates(JSONArray jsonArray) {
            Set<Integer> uniqueIds = new HashSet<Integer>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    uniqueIds.add((Integer) (jsonArray.get(i)));
                }
                jsonArray = new JSONArray(uniqueIds);
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
            return jsonArray;
        }
    }

    /**
     * Keeps the group-to-message-ids map sent with a status update. On reply, it deletes the read
     * message ids of each confirmed group that appears in that map.
     */
    public class UpdateGroupMessageStatusResponseHandler extends AbstractTaskResponseHandler {

        private final Set<Integer> groupIds;
        private final Map<Integer, List<Integer>> groupMessageIdMap;

        public UpdateGroupMessageStatusResponseHandler(Map<Integer, List<Integer>> groupMessageIdMap) {
            this.groupMessageIdMap = groupMessageIdMap;
            // keySet is a view of the caller's map, so groupIds follows any later change to that
            // map.
            this.groupIds = groupMessageIdMap.keySet();
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("update-group-messages-status".equals(tag)) {

                    String groupWithStatusUpdate = jsonObject.optString("groupWithStatusUpdate");

                    // A missing or empty list, an empty array or no parsed ids all end without the
                    // status broadcast.
                    if (groupWithStatusUpdate == null || groupWithStatusUpdate.length() == 0) {
                        return;
                    }

                    JSONArray groupsArray = new JSONArray(groupWithStatusUpdate);
                    if (groupsArray.length() == 0) {
                        return;
                    }

                    List<Integer> fetchedGroupIds = Helper.getListFromJsonArray(groupsArray);
                    if (fetchedGroupIds.size() == 0) {
                        return;
                    }

                    for (Integer fetchedGroupId : fetchedGroupIds) {
                        // Only groups that were part of this request are handled
                        if (!groupIds.contains(fetchedGroupId)) {
                            continue;
                        }
                        List<Integer> messageIds = groupMessageIdMap.get(fetchedGroupId);

                        GroupMaster.deleteReadMessageIds(fetchedGroupId, messageIds);
                    }

                    // Broadcast once after the loop, even when none of the returned groups matched
                    // the request.
                    broadcastStatusUpdate();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        public void broadcastStatusUpdate() {
            TenoContext context = TenoContext.getInstance();
            if (context != null) {
                Bundle extraData = new Bundle();
                extraData.putString("action", "update-group-messages-status");
                Helper.broadcastData(extraData);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Stores a page of a group's messages by group type. All-teachers, all-students and
     * all-parents groups go message by message through SyncHelper on a background thread; any
     * other group is written to the group chat table as one batch.
     */
    public class GetAllGroupMessagesResponseHandler extends AbstractTaskResponseHandler {

        private final int groupId;
        private GroupType groupType;

        public GetAllGroupMessagesResponseHandler(final int groupId) {
            this.groupId = groupId;
        }

        @Override
        public void serviceSuccessResponse(String tag, String jsonResponse) {
            super.serviceSuccessResponse(tag, jsonResponse);
            try {

                JSONObject response = new JSONObject(jsonResponse);

                if ("get-group-all-messages".equals(tag)) {

                    GroupType groupType = GroupMaster.getGroupTypeById(groupId);

                    if (groupType.equals(GroupType.allTeachers) ||
                            groupType.equals(GroupType.allStudents) ||
                            groupType.equals(GroupType.allparents)) {

                        //updating flag.
                        if (FragmentUtils.syncMessageInProgress) {
                            FragmentUtils.syncMessageInProgress = false;
                            UserManager um = UserManager.getInstance();
                            um.setLongValue("lastMessageSyncTime", System.currentTimeMillis());
                        }

                        JSONArray jsonArray = new JSONArray(response.getString("messageList"));
                        // Source "service" is passed on with each message of the page.
                        processMessage(groupId, jsonArray, "service");
                    } else {//Store messages in group chat table.
                        ArrayList<GroupChatEntity> list = GroupChatEntity.fromJsonArray(new JSONArray(response.getString("messageList")), String.valueOf(groupId));
                        if (list != null) {
                            ArrayList<GroupChatEntity> entryIds = GroupChatDAO.groupChatDAO.insertHistoryGroupChats(list);

                            // The latest message time is updated only when some row was inserted.
                            // It is taken from the first element of the whole parsed list after
                            // sorting by GroupChatEntity's natural order.
                            if (entryIds.size() > 0) {
                                //Sort messages by their natural order.
                                Collections.sort(list);
                                //updating latest msg time in group master table.
                                GroupChatEntity msgEntity = list.get(0);
                                GroupMaster.updateLatestMsgTime(msgEntity.groupId, msgEntity.messageTimestamp);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                HashMap<String, String> crashData = new HashMap<String, String>();
                crashData.put("response", jsonResponse);
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), crashData, TenoPhotoConstant.defaultDisplay);
            } catch (Exception e) {
                HashMap<String, String> crashData = new HashMap<String, String>();
                crashData.put("response", jsonResponse);
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), crashData, TenoPhotoConstant.defaultDisplay);
            }

        }

        /**
         * Only the last message gets requireBroadcast true, so only the final processReceivedMsg
         * call is asked to broadcast. Example: three messages get false, false, true, and an empty
         * array does nothing. An exception stops the loop, and later messages are not processed.
         */
        private void processMessage(final int grpId, final JSONArray messageArray, final String sourceType) {
            AsyncTask.execute(() -> {
                try {
                    for (int i = 0; i < messageArray.length(); i++) {

                        JSONObject tempMessageJson = messageArray.getJSONObject(i);

                        tempMessageJson.put("requireBroadcast", (i == messageArray.length() - 1));
                        SyncHelper.processReceivedMsg(grpId, tempMessageJson, sourceType);
                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            });
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorData, String response) {
            super.serviceErrorResponse(tag, errorData, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }
}
