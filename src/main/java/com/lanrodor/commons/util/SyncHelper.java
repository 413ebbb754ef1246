/*
 * Static helpers that keep the local messages and attachments tables in step with the server, and
 * that build the JSON requests for that exchange. Most outgoing requests are a map whose single
 * "command" entry holds a JSON string, sent to TenoUrls.TENO_JAVA_SERVICE through
 * ServiceRequestManager; the rest are REST calls through StringRequestManager, and each reply goes
 * to a handler from ResponseHandlers. Incoming messages flow through processReceivedMsg or
 * addMessagesToCache into addMessageAndAttToDB, which calls addMessageToDB and then addAttToDB and
 * a thumbnail download. addMessageToDB inserts the row, or updates it by token when the insert
 * hits a constraint. The read methods turn rows back into JSONObjects for display and for
 * resending pending messages. Two public static flags stop a second payment-history or block-all
 * request while one is marked in progress.
 */
package com.lanrodor.commons.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageState;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.network.api.ResponseHandlers;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.main.SingleMsgRspHandler;
import com.lanrodor.main.chatmanager.SponsorshipMessageHandler;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The synchronized static methods all lock SyncHelper.class, so their
 * bodies cannot run at the same time on different threads. These include addMessagesToCache,
 * addMessageToDB, addAttToDB and the update helpers, so a bulk cache insert and a single-row
 * update cannot interleave their writes.
 */
@SuppressWarnings("unchecked")
public class SyncHelper {

    /**
     * this method syncs all group messages
     *
     * @param groupId
     */
    public static void syncGroupMessages(Integer groupId, String callFrom) {
        // MessageMaster supplies the newest message id already cached for this group.
        // getAllGroupMessagesCommand leaves startMessageId out of the request when this comes back
        // null or -1, so such a group is fetched without a start point.
        Integer startMessageId = MessageMaster.getLatestMessageId(groupId);
        // Asks for a page of 25 messages from offset 0 with an empty search term; callFrom is
        // passed through to the server unchanged.
        Map<String, String> params = getAllGroupMessagesCommand(groupId, 25, "", 0, startMessageId, callFrom);
        String api = TenoUrls.TENO_JAVA_SERVICE;
        // The request tag matches the command name, and the response handler is built with this
        // groupId. ResponseHandlers is instantiated only to create its inner handler class.
        ServiceRequestManager manager = new ServiceRequestManager("get-group-all-messages", api, params, new ResponseHandlers().new GetAllGroupMessagesResponseHandler(groupId));
        manager.execute();
    }

    /**
     * Wraps the allow-reply command for one group. The group id is put as the string it was given,
     * so input "12" yields "groupId":"12" rather than a number. Any exception is reported through
     * ErrorReportProvider, and the map comes back without a "command" entry instead of throwing.
     */
    public static Map<String, String> getAllowReplyCommand(String grpId) {
        Map<String, String> params = new HashMap<>();
        JSONObject req_object = new JSONObject();

        try {
            req_object.put("command", "allow-reply");
            req_object.put("groupId", grpId);
            params.put("command", req_object.toString());

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return params;
    }

    /**
     * Builds the get-group-all-messages request. Every field goes into one JSON object whose text
     * becomes the sole "command" value of the returned map, and the user id is read from
     * UserManager at call time. For groupId 7, maxResults 25, firstResult 0 and startMessageId
     * 120, the JSON carries all four plus searchTerm and callFrom. With startMessageId -1 the
     * startMessageId key is absent. On JSONException the error is reported and the map comes back
     * empty.
     */
    public static Map<String, String> getAllGroupMessagesCommand(Integer groupId, Integer maxResults, String searchTerm, Integer firstResult, Integer startMessageId, String callFrom) {
        Map<String, String> params = new HashMap<>();
        JSONObject req_object = new JSONObject();

        try {
            req_object.put("command", "get-group-all-messages");
            req_object.put("groupId", groupId);
            req_object.put("userId", UserManager.getInstance().getUserId());
            req_object.put("maxResults", maxResults);
            req_object.put("searchTerm", searchTerm);
            req_object.put("firstResult", firstResult);
            req_object.put("callFrom", callFrom);

            // Null and -1 both mean no starting point. intValue is reached only after the null
            // check, so a null argument does not unbox.
            if (startMessageId != null && startMessageId.intValue() != -1) {
                req_object.put("startMessageId", startMessageId);
            }

            params.put("command", req_object.toString());

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return params;
    }

    /**
     * This will mark the desiredMessageIds status to read
     */
    public static void markGroupMessagesAsRead(Map<Integer, List<Integer>> groupObj) {
        // Nothing to sync means no request at all; without this check
        // getUpdateGroupMessageStatusCommand would return a map with no command in it.
        if (groupObj == null || groupObj.size() == 0)
            return;

        Map<String, String> params = getUpdateGroupMessageStatusCommand(groupObj);
        String api = TenoUrls.TENO_JAVA_SERVICE;
        // The same groupObj instance that produced the command is handed to the response handler,
        // so the handler gets the exact group-to-ids mapping that was sent.
        ServiceRequestManager manager = new ServiceRequestManager("update-group-messages-status", api, params, new ResponseHandlers().new UpdateGroupMessageStatusResponseHandler(groupObj));
        manager.execute();
    }

    /**
     * Turns a map of group id to message ids into one update-group-messages-status command. Each
     * group id becomes a string key of groupObj, and its id list is stored as the list's text, not
     * as a JSON array: {5=[10, 11]} becomes "groupObj":{"5":"[10, 11]"}. Entries with a null key
     * or null list are skipped but the command is still built, so a map holding only such entries
     * gives an empty groupObj. Null or empty input returns an empty map.
     */
    public static Map<String, String> getUpdateGroupMessageStatusCommand(Map<Integer, List<Integer>> groupObj) {
        Map<String, String> params = new HashMap<>();

        if (groupObj == null || groupObj.size() == 0)
            return params;

        JSONObject req_object = new JSONObject();
        JSONObject group = new JSONObject();
        try {

            for (Map.Entry<Integer, List<Integer>> entry : groupObj.entrySet()) {

                if (entry == null)
                    continue;

                Integer groupId = entry.getKey();
                List<Integer> messageId = entry.getValue();

                if (groupId == null || messageId == null)
                    continue;

                // List.toString joins the ids with a comma and a space inside square brackets, and
                // the server receives that exact text as the value.
                group.put(String.valueOf(groupId), messageId.toString());
            }

            req_object.put("command", "update-group-messages-status");
            req_object.put("groupObj", group);
            params.put("command", req_object.toString());

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return params;
    }

    /**
     * This will mark the desiredMessageIds status as 'read'
     */
    public static int updateMessagesStatusAsRead(Integer groupId, List<Integer> desiredMessageIds) {
        // Returns 0 without touching the database when there is no group or no ids, the same value
        // as an update that matched nothing.
        if (groupId == null || desiredMessageIds == null || desiredMessageIds.size() == 0) {
            return 0;
        }

        HashMap<String, Object> values = new HashMap<>();
        // Only the status column changes; its stored text comes from
        // MessageState.getStringVal(READ).
        values.put("status", MessageState.getStringVal(MessageState.READ));

        // The list's text form becomes an SQL IN list by swapping the brackets. [3, 7] becomes (3,
        // 7), giving the clause group_id = 5 AND message_id IN (3, 7) for group 5.
        String messageIDs = desiredMessageIds.toString().replace("[", "(");
        messageIDs = messageIDs.replace("]", ")");

        // Returns the number of rows changed; ids not present in the table for that group are
        // simply not counted.
        return AndroidSQLite.getInstatnce().update("messages", values, "group_id = " + groupId + " AND message_id IN " + messageIDs, null);
    }

    /**
     * Shorthand that passes requireUpdate true, so payloads are marked delivered and descriptions
     * translated.
     */
    public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messages) {
        return addMessagesToCache(groupId, messages, true);
    }

    /**
     * The second argument is requireUpdate, not bgCall. bgCall is fixed to true here, so
     * attachments are stored and thumbnails requested for every message added through this
     * overload.
     */
    public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messages, boolean requireUpdate) {
        return addMessagesToCache(groupId, messages, true, requireUpdate);
    }

    /**
     * Stores each message of a server page and returns the local row ids of the rows written or
     * updated. A message whose store returns 0 or less is left out of the result and fires no
     * analytics event; a duplicate that is not the current user's own tokened message is one such
     * case. Any exception, JSON or database, ends the loop and is reported. Ids gathered up to
     * that point are still returned, and messages after the failing one are not stored.
     */
    public synchronized static ArrayList<Long> addMessagesToCache(Integer groupId, JSONArray messages, boolean bgCall, boolean requireUpdate) {
        ArrayList<Long> messageIds = new ArrayList<Long>();

        try {
            for (int index = 0; index < messages.length(); index++) {
                // groupObj here is one message payload. addMessageAndAttToDB may add primaryKey
                // and groupId keys to it, and addMessageToDB adds status keys to it because
                // requireUpdate is set.
                JSONObject groupObj = messages.getJSONObject(index);

                long messageId = addMessageAndAttToDB(groupId, bgCall, groupObj, requireUpdate);
                if (messageId > 0) {
                    String mtype = groupObj.optString("mtype");
                    // Sponsorship messages raise their own received event, and every other stored
                    // message counts as a received group message. The mtype compared is the
                    // payload's raw value, not the NORMAL default written to the row, and the
                    // match ignores case.
                    if (!TextUtility.isEmpty(mtype) && mtype.equalsIgnoreCase(MType.SPONSORSHIP_MSG.getStrValue())) {
                        SponsorshipMessageHandler.Companion.tagSponsorshipMessageReceivedEvent();
                    } else
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_group_message.getValue(), null);
                    messageIds.add(Long.valueOf(messageId));
                }
            }

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return messageIds;
    }


    /**
     * Same as the five-argument form with fromNotification false, so descriptions are translated
     * when requireUpdate is set.
     */
    public static long addMessageAndAttToDB(Integer groupId, boolean bgCall, JSONObject groupObj, boolean requireUpdate) throws JSONException {
        return addMessageAndAttToDB(groupId, bgCall, groupObj, requireUpdate, false);
    }

    /**
     * Stores one message row and, when allowed, its attachment. Nothing else happens unless
     * addMessageToDB returns a positive row id. The attachment is written only on background calls
     * (bgCall true) and only if the payload has attachmentDetails. The attachment row is keyed by
     * the local message row id, not the server message id. Returns the message row id, or the
     * value of 0 or less from addMessageToDB, in which case no attachment is touched.
     */
    public static long addMessageAndAttToDB(Integer groupId, boolean bgCall, JSONObject groupObj, boolean requireUpdate, boolean fromNotification) throws JSONException {
        // A null groupId becomes a null group_id rather than the text "null".
        String sGroupId = groupId != null ? String.valueOf(groupId) : null;

        long messageId = addMessageToDB(groupObj, sGroupId, requireUpdate, fromNotification);

        if (messageId > 0 && groupObj.has("attachmentDetails") && bgCall) {

            // attachmentDetails is read with getString and then parsed again. The payload may
            // therefore carry it either as a nested object, which getString turns into its JSON
            // text, or as that text already.
            JSONObject attachmentDetails = new JSONObject(groupObj.getString("attachmentDetails"));

            // The thumbnail download starts only when the attachment insert did not return -1 and
            // the attachment has an s3ThumbURL to fetch.
            if (addAttToDB(attachmentDetails, messageId) != -1 && attachmentDetails.has("s3ThumbURL")) {
                // The payload is changed in place before it goes to the download service.
                // primaryKey gets the local message row id, and groupId gets the group id as text,
                // which is "null" when groupId is null.
                groupObj.put("primaryKey", messageId);
                groupObj.put("groupId", String.valueOf(groupId));
                Helper.runThumbnailDownloadService(groupObj);
            }
        }
        return messageId;
    }

    /**
     * Maps one message payload onto a messages row and inserts it. Absent keys fall back to
     * defaults: type to GROUP, mtype to NORMAL, message_id to a negative placeholder, and the
     * receiver and creator ids to 0. After the write it stores the sender's details. Meta messages
     * then either delete a message or update the sender's allow-reply flag. Returns the new row
     * id, the row id found by updateifAlreadyExist after a constraint failure, or -1.
     */
    public synchronized static long addMessageToDB(JSONObject message, String groupId, boolean requireUpdate, boolean fromNotification) throws JSONException {

        // The millisecond clock is truncated to int; its negation is used as message_id for
        // payloads without messageId.
        int temporaryId = (int) System.currentTimeMillis();
        HashMap<String, Object> values = new HashMap<>();
        String senderDetails = null;
        if (message.has("senderDetails")) {
            // senderDetails is cast straight to String, so it has to arrive as JSON text; it is
            // parsed only after the row is written.
            senderDetails = (String) message.get("senderDetails");
        }

        String type = message.optString("type");
        String mtype = message.optString("mtype");

        // Only GROUP and ONE_TO_ONE_MESSAGE are kept as stored types. Any other value, including a
        // missing one (optString gives ""), is stored as GROUP, so a payload with type "x" lands
        // in the table as a group message.
        if (type == null || type.isEmpty() || (!MessageType.GROUP.getStrValue().equals(type) && !MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type))) {
            type = MessageType.GROUP.getStrValue();
        }

        // A missing mtype is stored as NORMAL, so later mtype comparisons on rows written here
        // never meet an empty value.
        if (mtype == null || mtype.isEmpty()) {
            mtype = MType.NORMAL.getStrValue();
        }

        values.put("type", type);
        values.put("mtype", mtype);
        values.put("group_id", groupId);
        // The server messageId is kept as given; without it the row gets the negative placeholder
        // from temporaryId.
        values.put("message_id", message.has("messageId") ? message.get("messageId") : -temporaryId);
        // New rows start with message_receiver_id 0; the group and chat list queries leave out
        // rows where it is 1.
        values.put("message_receiver_id", 0);
        // isDeleted true becomes 1 in is_deleted_for_all, which getMessagesByGroupId and
        // getMessagesByUserId read back as isDeletedForAll.
        values.put("is_deleted_for_all", message.optBoolean("isDeleted", false) ? 1 : 0);
        // receiverId wins over messageReceiverId; with neither present, receiver_id is 0.
        if (message.has("receiverId")) {
            values.put("receiver_id", message.get("receiverId"));
        } else {
            values.put("receiver_id", message.has("messageReceiverId") ? message.get("messageReceiverId") : 0);
        }
        values.put("content_json", message.has("contentJson") ? message.getString("contentJson") : "");
        String desc = message.has("description") ? message.getString("description") : "";

        // With requireUpdate the payload itself is edited: status becomes delivered, xmppStatus
        // becomes RECEIVED, and hasAttachment mirrors whether attachmentDetails is present. These
        // puts land on the caller's JSONObject, so both the values stored below and anything the
        // caller later does with that object, such as a broadcast, carry them. The description
        // goes through Helper.getMultilingualString only when it is non-empty and the message did
        // not come from a notification.
        if (requireUpdate) {
            if (!desc.isEmpty() && !(fromNotification))
                desc = Helper.getMultilingualString(desc);

            message.put("status", "delivered");
            message.put("xmppStatus", MessageStatus.RECEIVED);
            // The row-building code below reads hasAttachment with a boolean cast. When
            // requireUpdate is false, the caller must already have put a boolean hasAttachment in
            // the payload.
            message.put("hasAttachment", message.has("attachmentDetails"));
        }

        values.put("description", desc);
        // Without requireUpdate, status and xmppStatus come straight from the payload; a missing
        // status is stored as an empty string and a missing xmppStatus as null.
        values.put("status", message.has("status") ? message.get("status") : "");
        values.put("xmppStatus", message.has("xmppStatus") ? message.get("xmppStatus") : null);
        values.put("created_by", message.has("createdBy") ? message.get("createdBy") : 0);

        // rawSentTime may be either digits or date-time text. Digits are parsed as an epoch value
        // and replaced for created_time by Helper.timeStampToDateTime's text. Text that fails to
        // parse is stored as is and converted to an epoch value with Helper.dateTimeToTimeStamp.
        // epoch feeds only the allow-reply update below; it stays 0 when rawSentTime is absent,
        // and created_time is then null.
        String timeStamp = message.has("rawSentTime") ? message.getString("rawSentTime") : null;
        Long epoch = 0L;
        if (timeStamp != null) {
            try {
                epoch = Long.parseLong(timeStamp);
                timeStamp = Helper.timeStampToDateTime(epoch);
            } catch (Exception exp) {
                epoch = Helper.dateTimeToTimeStamp(timeStamp);
            }
        }

        values.put("created_time", timeStamp);
        values.put("hasAttachment", (boolean) message.get("hasAttachment") ? 1 : 0);

        values.put("type", type);
        values.put("mtype", mtype);
        // token is stored as text whatever JSON type it had; it is the key that
        // updateifAlreadyExist and getRowIdByToken match on.
        values.put("token", message.has("token") ? message.get("token").toString() : null);
        // chatId, childId and stickerId use getInt, so a value that is present but not numeric
        // throws JSONException to the caller before anything is inserted.
        values.put("chat_id", message.has("chatId") ? message.getInt("chatId") : 0);
        values.put("child_id", message.has("childId") ? message.getInt("childId") : 0);
        values.put("sticker_id", message.has("stickerId") ? message.getInt("stickerId") : 0);
        values.put("message_content_type", message.has("messageContentType") ? message.getString("messageContentType") : null);

        long latestId = -1;
        try {
            // Only SQLiteConstraintException is caught here. Any other database exception
            // propagates to the caller, and the sender and meta handling below is skipped.
            latestId = AndroidSQLite.getInstatnce().insertOrThrow("messages", values);
        } catch (SQLiteConstraintException e) {
            // When the insert hits a table constraint, only the current user's own message that
            // carries a token gets updated; every other case yields -1. On the update path
            // latestId holds the updated row's id.
            latestId = updateifAlreadyExist(message, requireUpdate);
        }

        // Sender details are saved whether the row was inserted, updated or rejected, with userId
        // taken from createdBy (0 if absent).
        if (senderDetails != null) {
            JSONObject userDetails = new JSONObject(senderDetails);
            userDetails.put("userId", message.has("createdBy") ? message.get("createdBy") : 0);
            UserMaster.addUserDetails(userDetails);
        }

        // sender ends up as the other party, because a message the current user created is
        // attributed to its receiverId. With createdBy 9, current user 9 and receiverId 4, sender
        // is 4; with createdBy 4 it stays 4.
        int sender = message.optInt("createdBy");

        if (sender == Integer.valueOf(UserManager.getInstance().getUserId())) {
            sender = message.optInt("receiverId");
        }

        // Meta messages are matched on the stored mtype against MessageType.META_MESSAGE. A
        // DELETE_MESSAGE description deletes the message named in contentJson. Any other
        // description sets the sender's allow-reply flag: false only for REPLY_OFF, true otherwise
        // (empty included), stamped with epoch.
        if (MessageType.META_MESSAGE.getStrValue().equals(mtype)) {
            String meta_desc = message.optString("description");
            if ("DELETE_MESSAGE".equals(meta_desc)) {
                handleDeleteMetaMessage(message);
            } else {
                boolean allowReply = !"REPLY_OFF".equals(meta_desc);
                UserMaster.updateAllowBlock(sender, allowReply, epoch);
            }
        }

        return latestId;
    }

    /**
     * Reads the target id from the messageId field of the contentJson text and deletes that
     * message for everyone through MessageMaster. A missing contentJson, or a messageId that is
     * absent or not a number (optLong falls back to -1), ends the call with no change. For
     * contentJson {"messageId":42} the list passed on is ["42"]. Parse and delete failures are
     * logged and not thrown, so addMessageToDB's result is unaffected.
     */
    private static void handleDeleteMetaMessage(JSONObject message) {
        try {
            String contentJson = message.optString("contentJson", null);
            if (contentJson == null)
                return;
            JSONObject contentJsonObject = new JSONObject(contentJson);

            long messageIdAsLong = contentJsonObject.optLong("messageId", -1);
            String messageId = String.valueOf(messageIdAsLong);

            if ("-1".equals(messageId))
                return;

            List<String> stringList = Arrays.asList(messageId);
            MessageMaster.deleteMessagesForAll(stringList);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Only reached after a failed insert. It updates only when requireUpdate is set, the message
     * was created by the current user and it carries a token. createdBy is read as text, so a
     * numeric createdBy still matches the string user id. A missing createdBy is reported and
     * gives -1. An update returns the id of the row with that token.
     */
    private static long updateifAlreadyExist(JSONObject message, boolean requireUpdate) {
        long latestId = -1;
        try {
            UserManager userManager = UserManager.getInstance();

            // requireUpdate is tested first, so when it is false createdBy is never read and a
            // payload without it raises no report.
            if (requireUpdate && message.getString("createdBy").equals(userManager.getUserId()) && message.has("token")) {
                latestId = updateMessageToCacheByToken(message.getString("token"), message);
                // updateMessageToCacheByToken returns a row count, not an id, so a positive count
                // is swapped for the id of the newest row with that token. For 1 updated row the
                // result becomes that row's id, say 57. If the lookup finds nothing,
                // getRowIdByToken's fallback of -1 is returned.
                if (latestId > 0) latestId = getRowIdByToken(message.getString("token"), -1);
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }


        return latestId;

    }

    /**
     * Sets message_id, created_time and status sent on every row with this token. created_time
     * takes rawSentTime exactly as sent, without the digit-to-text conversion that addMessageToDB
     * applies. A payload without messageId or rawSentTime throws inside the try, and the error is
     * reported and -1 returned. Otherwise the result is the number of rows updated, 0 when no row
     * has the token.
     */
    public synchronized static long updateMessageToCacheByToken(String token, JSONObject message) {

        long latestId = -1;
        try {
            HashMap<String, Object> values = new HashMap<>();
            values.put("message_id", message.get("messageId"));
            values.put("created_time", message.get("rawSentTime"));
            values.put("status", "sent");

            latestId = AndroidSQLite.getInstatnce().update("messages", values, "token= ?", new String[]{token});

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return latestId;
    }

    /**
     * primaryKey is the local primary key (column id), not the server message id. Sets the
     * server message_id and status "sent", and sets chat_id only when the payload has one. Returns
     * rows updated, or -1 on error, including a payload without messageId.
     */
    public synchronized static long updateMessageTenoStatusToCache(String primaryKey, JSONObject message) {
        long updatedRows = -1;
        try {
            HashMap<String, Object> values = new HashMap<>();
            values.put("message_id", message.get("messageId"));
            values.put("status", "sent");

            if (message.has("chatId")) {
                values.put("chat_id", message.optInt("chatId"));
            }
            updatedRows = AndroidSQLite.getInstatnce().update("messages", values, "id= ?", new String[]{primaryKey});

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return updatedRows;
    }

    /**
     * Marks the row with this local primary key as sent, and adds chat_id only when the payload
     * has chatId; message_id is left as it is. optInt turns a non-numeric chatId into 0. Returns
     * the number of rows updated, or -1 after an error is reported.
     */
    public synchronized static long updateMessageStatusToCache(String primaryKey, JSONObject message) {
        long updatedRows = -1;
        try {
            HashMap<String, Object> values = new HashMap<>();
            values.put("status", "sent");

            if (message.has("chatId")) {
                values.put("chat_id", message.optInt("chatId"));
            }
            updatedRows = AndroidSQLite.getInstatnce().update("messages", values, "id= ?", new String[]{primaryKey});

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return updatedRows;
    }

    /**
     * Writes one attachments row tied to a messages row through messageId, which callers pass as
     * the local message row id. fileName is built from s3Key and contentType, so s3Key abc and
     * contentType pdf give abc.pdf, and it is null if either is missing. When no displayFileName
     * is given, the payload's own fileName is used as displayFileName. With neither present, get
     * throws JSONException to the caller. size and progressInBytes default to 0. Returns the new
     * row id from insertOrThrow.
     */
    public synchronized static long addAttToDB(JSONObject attachmentData, long messageId) throws JSONException {
        HashMap<String, Object> values = new HashMap<>();
        values.put("s3Key", attachmentData.has("s3Key") ? attachmentData.get("s3Key") : null);
        values.put("messageId", messageId);
        values.put("contentType", attachmentData.has("contentType") ? attachmentData.get("contentType") : null);

        String fileName = null;
        if (attachmentData.has("s3Key") && attachmentData.has("contentType")) {
            fileName = attachmentData.get("s3Key") + "." + attachmentData.get("contentType");
        }
        values.put("fileName", fileName);

        values.put("size", attachmentData.has("size") ? attachmentData.get("size") : 0);
        values.put("thumbnailUrl", attachmentData.has("s3ThumbURL") ? attachmentData.getString("s3ThumbURL") : null);
        values.put("progressInBytes", attachmentData.has("progressInBytes") ? attachmentData.get("progressInBytes") : 0);

        if (attachmentData.has("displayFileName")) {
            values.put("displayFileName", attachmentData.get("displayFileName"));
        } else
            values.put("displayFileName", attachmentData.get("fileName"));

        return AndroidSQLite.getInstatnce().insertOrThrow("attachments", values);
    }

    /**
     * Updates the attachment row whose messageId column equals the payload's messageId.
     * progressInBytes is written on every call and reset to 0 when the payload lacks it, while
     * s3Key and fileName change only if present. A missing messageId, like any other failure, is
     * reported and gives -1; otherwise the count of updated rows is returned.
     */
    public synchronized static int updateAttachmentsToCache(JSONObject attachmentDetails) {
        try {
            HashMap<String, Object> values = new HashMap<>();
            String messageId = attachmentDetails.getString("messageId");
            values.put("progressInBytes", attachmentDetails.has("progressInBytes") ? attachmentDetails.get("progressInBytes") : 0);
            if (attachmentDetails.has("s3Key"))
                values.put("s3Key", attachmentDetails.get("s3Key"));

            if (attachmentDetails.has("fileName"))
                values.put("fileName", attachmentDetails.get("fileName"));

            return AndroidSQLite.getInstatnce().update("attachments", values, "messageId= ?", new String[]{messageId});
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return -1;
    }

    /**
     * Writes size for the attachment matching messageId, and a payload without size sets it to 0.
     * Returns updated rows, or -1 after a reported error such as a missing messageId.
     */
    public synchronized static int updateAttachmentsFileSize(JSONObject attachmentDetails) {
        try {
            HashMap<String, Object> values = new HashMap<>();
            String messageId = attachmentDetails.getString("messageId");
            values.put("size", attachmentDetails.has("size") ? attachmentDetails.get("size") : 0);
            return AndroidSQLite.getInstatnce().update("attachments", values, "messageId= ?", new String[]{messageId});
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return -1;
    }

    /**
     * Counts by selecting every column of the group's rows and reading the cursor count. A null
     * groupId produces group_id = null, which SQL matches to no row, so the result is 0; errors
     * are reported and also give 0.
     */
    public static int getMessagesCountByGroupId(Integer groupId) {
        int count = 0;
        Cursor cursor = null;
        try {
            String where = "SELECT * FROM messages WHERE group_id = " + groupId;
            cursor = AndroidSQLite.getInstatnce().rawQuery(where, null);
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads one page of a group's messages for display. Rows with message_receiver_id 1 or a
     * META_MESSAGE mtype are left out, and an optional search term filters description. The page
     * is cut from the newest end by created_time, and LIMIT is added only when both firstResult
     * and maxResults are given. Each row is inserted at index 0, so the list runs oldest to
     * newest: firstResult 0 and maxResults 25 give the 25 newest messages, oldest of them first.
     * Errors are reported, and whatever was built so far is returned.
     */
    public static ArrayList<JSONObject> getMessagesByGroupId(Integer groupId, Integer firstResult, Integer maxResults, String searchTerm) {
        ArrayList<JSONObject> messages = new ArrayList<JSONObject>();

        Cursor cursor = null;
        try {
            String where = "SELECT * FROM messages WHERE group_id = " + groupId + " AND message_receiver_id != 1 AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' ";
            String[] whereArgs = null;

            // The term is bound as an argument and wrapped in %, so it matches anywhere in
            // description; a % or _ inside the term still acts as a LIKE wildcard. A blank term
            // adds no filter.
            if (searchTerm != null && !searchTerm.trim().equals("")) {
                where += "AND description LIKE ? ";
                whereArgs = new String[]{"%" + searchTerm + "%"};
            }
            where += "ORDER BY created_time DESC ";

            if (firstResult != null && maxResults != null) {
                where += "LIMIT " + firstResult + ", " + maxResults;
            }

            cursor = AndroidSQLite.getInstatnce().rawQuery(where, whereArgs);

            while (cursor.moveToNext()) {
                JSONObject message = new JSONObject();
                String type = cursor.getString(cursor.getColumnIndex("type"));

                // GROUP rows carry the full field set plus any attachment, while GRP_NAME_CHANGE
                // and SYSTEM_MESSAGE rows carry only identity, text and time. Rows of any other
                // type leave the object empty.
                if (MessageType.GROUP.getStrValue().equals(type)) {
                    Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    Integer receiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
                    String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
                    Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
                    Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
                    Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
                    Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
                    String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
                    Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
                    Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
                    Boolean isDeletedForAll = cursor.getInt(cursor.getColumnIndex("is_deleted_for_all")) == 1;
                    message.put("createdBy", createdBy);
                    message.put("status", status);
                    message.put("messageReceiverId", receiverId);
                    message.put("rawSentTime", timeStamp);
                    message.put("hasAttachment", hasAttachment == 0 ? false : true);
                    message.put("description", description);
                    message.put("contentJson", contentJson);
                    message.put("type", type);
                    message.put("mtype", mtype);
                    message.put("messageId", messageId);
                    message.put("primaryKey", primaryKey);
                    message.put("groupId", grpId);
                    message.put("token", token);
                    message.put("chatId", chatId);
                    message.put("childId", childId);
                    message.put("stickerId", stickerId);
                    message.put("isDeletedForAll", isDeletedForAll);
                    if (messageContentType != null) {
                        message.put("messageContentType", messageContentType);
                    }

                    // The attachment is looked up by the local row id, matching how addAttToDB
                    // keys attachments. getAttachmentById may return null, and putting null leaves
                    // no attachmentDetails key.
                    if (hasAttachment == 1) {
                        JSONObject attachmentDetails = getAttachmentById(primaryKey);
                        message.put("attachmentDetails", attachmentDetails);
                    }
                } else if (MessageType.GRP_NAME_CHANGE.getStrValue().equals(type) || MessageType.SYSTEM_MESSAGE.getStrValue().equals(type)) {
                    Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
                    String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
                    Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));

                    message.put("groupId", grpId);
                    message.put("token", token);
                    message.put("description", description);
                    message.put("contentJson", contentJson);
                    message.put("rawSentTime", timeStamp);
                    message.put("primaryKey", primaryKey);
                    message.put("type", type);
                }

                // The length check drops the rows of other types. Kept rows go to the front of the
                // list, which reverses the newest-first cursor order.
                if (message.length() != 0) {
                    messages.add(0, message);
                }
            }

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Both strings are parsed with fromFormat and reformatted to day precision, so only the
     * calendar day is compared. Two times on the same day give false, and times on either side of
     * midnight give true.
     */
    public static boolean isDateDifferent(String createdDate, String lastCreatedDate, String fromFormat) {
        String cDate = Helper.getFormattedDateTime("d MMM yyyy", Helper.getDateFromString(createdDate, fromFormat));

        String lcDate = Helper.getFormattedDateTime("d MMM yyyy", Helper.getDateFromString(lastCreatedDate, fromFormat));

        return !cDate.equals(lcDate);
    }

    /**
     * Loads one page of one-to-one messages. A positive chatId selects by chat_id; otherwise a
     * non-null userId selects ONE_TO_ONE_MESSAGE rows whose receiver_id is that user. With
     * neither, an empty list is returned without a query. Search, ordering, paging and the
     * oldest-first result work as in getMessagesByGroupId, but every row is returned whatever its
     * type, and xmppStatus is included.
     */
    public static ArrayList<JSONObject> getMessagesByChatId(Integer chatId, Integer userId, Integer firstResult, Integer maxResults, String searchTerm) {
        ArrayList<JSONObject> messages = new ArrayList<JSONObject>();

        Cursor cursor = null;
        try {
            String where;
            if (chatId != null && chatId > 0) {
                where = "SELECT * FROM messages WHERE chat_id = " + chatId + " AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND message_receiver_id != 1 ";
            } else if (userId != null) {
                where = "SELECT * FROM messages WHERE receiver_id = " + userId + " AND type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND message_receiver_id != 1 ";
            } else {
                return messages;
            }
            String[] whereArgs = null;

            if (searchTerm != null && !searchTerm.trim().equals("")) {
                where += "AND description LIKE ? ";
                whereArgs = new String[]{"%" + searchTerm + "%"};
            }
            where += "ORDER BY created_time DESC ";

            if (firstResult != null && maxResults != null) {
                where += "LIMIT " + firstResult + ", " + maxResults;
            }

            cursor = AndroidSQLite.getInstatnce().rawQuery(where, whereArgs);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body does not run.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                JSONObject message = new JSONObject();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                Integer xmppStatus = cursor.getInt(cursor.getColumnIndex("xmppStatus"));
                Integer receiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
                String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
                Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
                Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
                Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                Integer chatRowId = cursor.getInt(cursor.getColumnIndex("chat_id"));
                Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
                String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
                Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));

                message.put("createdBy", createdBy);
                message.put("status", status);
                message.put("xmppStatus", xmppStatus);
                message.put("messageReceiverId", receiverId);
                message.put("rawSentTime", timeStamp);
                message.put("hasAttachment", hasAttachment == 0 ? false : true);
                message.put("description", description);
                message.put("contentJson", contentJson);
                message.put("type", type);
                message.put("mtype", mtype);
                message.put("messageId", messageId);
                message.put("primaryKey", primaryKey);
                message.put("groupId", grpId);
                message.put("token", token);
                message.put("chatId", chatRowId);
                message.put("childId", childId);
                message.put("stickerId", stickerId);
                message.put("mtype", mtype);
                if (messageContentType != null) {
                    message.put("messageContentType", messageContentType);
                }

                if (hasAttachment == 1) {
                    JSONObject attachmentDetails = getAttachmentById(primaryKey);
                    message.put("attachmentDetails", attachmentDetails);
                }

                messages.add(0, message);
                cursor.moveToNext();
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * The chatId argument is compared with both receiver_id and created_by, so it acts as a user
     * id, and the query returns that user's one-to-one messages whether sent or received. Meta
     * messages and rows with message_receiver_id 1 are excluded. Paging, search and oldest-first
     * order follow getMessagesByGroupId.
     */
    public static ArrayList<JSONObject> getMessagesByUserId(Integer grpId, Integer chatId, Integer firstResult, Integer maxResults, String searchTerm) {
        ArrayList<JSONObject> messages = new ArrayList<JSONObject>();

        Cursor cursor = null;
        try {
            String where = "SELECT * FROM messages WHERE (receiver_id = " + chatId + " OR created_by = " + chatId + ") AND type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND message_receiver_id != 1 ";
            String[] whereArgs = null;

            if (searchTerm != null && !searchTerm.trim().equals("")) {
                where += "AND description LIKE ? ";
                whereArgs = new String[]{"%" + searchTerm + "%"};
            }
            where += "ORDER BY created_time DESC ";

            if (firstResult != null && maxResults != null) {
                where += "LIMIT " + firstResult + ", " + maxResults;
            }

            cursor = AndroidSQLite.getInstatnce().rawQuery(where, whereArgs);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                JSONObject message = new JSONObject();
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                Integer xmppStatus = cursor.getInt(cursor.getColumnIndex("xmppStatus"));
                Integer receiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
                String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
                Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
                Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
                Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                Integer chatRowId = cursor.getInt(cursor.getColumnIndex("chat_id"));
                Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
                String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
                Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
                boolean isDeletedForAll = cursor.getInt(cursor.getColumnIndex("is_deleted_for_all")) == 1;

                message.put("createdBy", createdBy);
                message.put("status", status);
                message.put("xmppStatus", xmppStatus);
                message.put("messageReceiverId", receiverId);
                message.put("rawSentTime", timeStamp);
                message.put("hasAttachment", hasAttachment == 0 ? false : true);
                message.put("description", description);
                message.put("contentJson", contentJson);
                message.put("type", type);
                message.put("mtype", mtype);
                message.put("messageId", messageId);
                message.put("primaryKey", primaryKey);
                message.put("groupId", groupId);
                message.put("token", token);
                message.put("chatId", chatRowId);
                message.put("childId", childId);
                message.put("stickerId", stickerId);
                message.put("mtype", mtype);
                message.put("isDeletedForAll", isDeletedForAll);
                if (messageContentType != null) {
                    message.put("messageContentType", messageContentType);
                }

                if (hasAttachment == 1) {
                    JSONObject attachmentDetails = getAttachmentById(primaryKey);
                    message.put("attachmentDetails", attachmentDetails);
                }

                messages.add(0, message);
                cursor.moveToNext();
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Returns the first attachment row whose messageId column equals the given value, which
     * callers pass as the local message row id. The result is null when there is no such row or an
     * error was reported. s3ThumbURL carries the stored thumbnailUrl. blurThumbnail is added only
     * when the blob column is not null, as Base64 text in DEFAULT mode, which includes line
     * breaks.
     */
    public static JSONObject getAttachmentById(int messageId) throws JSONException {
        Cursor cursor = null;
        JSONObject attachmentDetails = null;

        try {
            String where = "SELECT * FROM attachments WHERE messageId = " + messageId;
            cursor = AndroidSQLite.getInstatnce().rawQuery(where, null);
            if (cursor.moveToFirst()) {
                String s3Key = cursor.getString(cursor.getColumnIndex("s3Key"));
                String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
                String displayFileName = cursor.getString(cursor.getColumnIndex("displayFileName"));
                String contentType = cursor.getString(cursor.getColumnIndex("contentType"));
                String thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
                Integer size = cursor.getInt(cursor.getColumnIndex("size"));
                Integer progressInBytes = cursor.getInt(cursor.getColumnIndex("progressInBytes"));
                Integer attchmntMessageId = cursor.getInt(cursor.getColumnIndex("messageId"));
                byte[] blurHash = cursor.getBlob(cursor.getColumnIndex("blurThumbnail"));

                attachmentDetails = new JSONObject();
                attachmentDetails.put("s3Key", s3Key);
                attachmentDetails.put("fileName", fileName);
                attachmentDetails.put("contentType", contentType);
                attachmentDetails.put("size", size);
                attachmentDetails.put("progressInBytes", progressInBytes);
                attachmentDetails.put("messageId", attchmntMessageId);
                attachmentDetails.put("displayFileName", displayFileName);
                attachmentDetails.put("s3ThumbURL", thumbnailUrl);
                if (blurHash != null)
                    attachmentDetails.put("blurThumbnail", Base64.encodeToString(blurHash, Base64.DEFAULT));
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return attachmentDetails;
    }

    /**
     * Collects messages by status, such as the rows sendPendingMessages resends. With groupId null
     * the WHERE clause starts bare, and status is bound as a %status% LIKE pattern, so pending
     * matches any status containing that word. Rows come newest first from SQL and are reversed
     * into oldest-first order. One-to-one rows gain senderId (the current user) and receiverId,
     * and chatId is added only when positive. messageId is read as text here, unlike the other
     * list readers.
     */
    public static ArrayList<JSONObject> getPendingMessages(Integer groupId, Integer firstResult, Integer maxResults, String status, MessageStatus xmppStatus) {

        UserManager userManager = UserManager.getInstance();

        ArrayList<JSONObject> messages = new ArrayList<>();
        ArrayList<JSONObject> pendingMessages = new ArrayList<>();

        Cursor cursor = null;
        Cursor attachmentCursor = null;

        try {
            String where = (groupId != null ? "SELECT * FROM messages WHERE group_id = " + groupId + " AND message_receiver_id != 1 AND" : "SELECT * FROM messages WHERE");
            String[] whereArgs = null;

            if (status != null && !status.trim().equals("")) {
                where += " status LIKE ?";
                whereArgs = new String[]{"%" + status + "%"};
            }

            if (xmppStatus != null) {
                where += " OR xmppStatus = " + xmppStatus.value;
                where += " AND type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "'";
            }

            where += " ORDER BY created_time DESC";

            if (firstResult != null && maxResults != null) {
                where += " LIMIT " + firstResult + ", " + maxResults;
            }

            cursor = AndroidSQLite.getInstatnce().rawQuery(where, whereArgs);
            if (cursor == null)
                return messages;

            cursor.moveToFirst();

            while (true) {
                if (cursor.isAfterLast()) {
                    break;
                }
                JSONObject message = new JSONObject();

                Integer primaryKey = cursor.getInt(cursor.getColumnIndex("id"));
                Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
                String messageStatus = cursor.getString(cursor.getColumnIndex("status"));
                Integer xmppStatusValue = cursor.getInt(cursor.getColumnIndex("xmppStatus"));
                Integer receiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
                String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
                Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
                String messageId = cursor.getString(cursor.getColumnIndex("message_id"));
                Integer grpId = cursor.getInt(cursor.getColumnIndex("group_id"));
                String messageType = cursor.getString(cursor.getColumnIndex("type"));
                String mtype = cursor.getString(cursor.getColumnIndex("mtype"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
                Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
                String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
                Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));

                message.put("createdBy", createdBy);
                message.put("status", messageStatus);
                message.put("xmppStatus", xmppStatusValue);
                message.put("messageReceiverId", receiverId);
                message.put("rawSentTime", timeStamp);
                message.put("hasAttachment", hasAttachment == 0 ? false : true);
                message.put("description", description);
                message.put("contentJson", contentJson);
                message.put("type", messageType);
                message.put("mtype", mtype);
                message.put("messageId", messageId);
                message.put("primaryKey", primaryKey);
                message.put("groupId", grpId);
                message.put("token", token);
                if (chatId > 0) {
                    message.put("chatId", chatId);
                }
                message.put("childId", childId);
                message.put("messageContentType", messageContentType);
                message.put("stickerId", stickerId);

                if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(messageType)) {
                    message.put("senderId", Integer.valueOf(userManager.getUserId()));
                    message.put("receiverId", receiverId);
                }

                // Attachments are read inline from the attachments table by local row id. If
                // several rows match, each one overwrites attachmentDetails, so the last row read
                // is kept. Unlike getAttachmentById, no thumbnail or blur fields are copied.
                if (hasAttachment == 1) {
                    String imageWhere = "SELECT * FROM attachments WHERE messageId = " + primaryKey;
                    attachmentCursor = AndroidSQLite.getInstatnce().rawQuery(imageWhere, null);

                    attachmentCursor.moveToFirst();

                    while (true) {
                        if (attachmentCursor.isAfterLast()) {
                            break;
                        }

                        String s3Key = attachmentCursor.getString(attachmentCursor.getColumnIndex("s3Key"));
                        String fileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("fileName"));
                        String displayFileName = attachmentCursor.getString(attachmentCursor.getColumnIndex("displayFileName"));
                        String contentType = attachmentCursor.getString(attachmentCursor.getColumnIndex("contentType"));
                        Integer size = attachmentCursor.getInt(attachmentCursor.getColumnIndex("size"));
                        Integer progressInBytes = attachmentCursor.getInt(attachmentCursor.getColumnIndex("progressInBytes"));
                        Integer attchmentId = attachmentCursor.getInt(attachmentCursor.getColumnIndex("messageId"));

                        JSONObject attachment = new JSONObject();
                        attachment.put("s3Key", s3Key);
                        attachment.put("fileName", fileName);
                        attachment.put("contentType", contentType);
                        attachment.put("size", size);
                        attachment.put("progressInBytes", progressInBytes);
                        attachment.put("messageId", attchmentId);
                        attachment.put("displayFileName", displayFileName);

                        message.put("attachmentDetails", attachment);
                        attachmentCursor.moveToNext();
                    }
                }
                pendingMessages.add(0, message);
                cursor.moveToNext();
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (attachmentCursor != null) {
                attachmentCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return pendingMessages;
    }

    /**
     * Resends every message whose status contains pending. The lambda is handed to
     * SchoolUtils.doIfSchoolNotDeleted. The work is queued on the light-weight background executor
     * at HIGH priority only when the caller is on the main thread, so a call from any other thread
     * queues nothing. Each pending message goes to MessageApi.retrySend; an exception ends the
     * loop and is logged, and the remaining messages wait for the next call.
     */
    public static void sendPendingMessages() {

        SchoolUtils.INSTANCE.doIfSchoolNotDeleted(() -> {

            if (Looper.getMainLooper() == Looper.myLooper()) {
                DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(new PriorityRunnable(TaskPriority.HIGH) {

                    @Override
                    public void run() {
                        try {
                            ArrayList<JSONObject> pendingMessages = SyncHelper.getPendingMessages(null, null, null, "pending", null);
                            for (JSONObject message : pendingMessages) {
                                MessageApi.retrySend(message, null);
                            }
                        } catch (Exception e) {
                            ErrorReportProvider.logError(e);
                        }
                    }
                });
            }
            // The guard takes a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * Reads one messages row by local primary key into a map of strings, and returns null when the
     * row is absent. rawCreatedTime is the stored created_time text converted back to an epoch
     * value by Helper.dateTimeToTimeStamp. Numeric columns become decimal text, and a NULL integer
     * column reads as 0. If an exception occurs after the map is created, the partly filled map is
     * both reported with the row id and returned.
     */
    public static Map<String, String> getMessageDetailsByRowid(Long rowId) {
        Map<String, String> messageDetailsMap = null;

        Cursor cursor = null;
        try {
            String where = "SELECT * FROM messages WHERE id = " + rowId + " ";
            cursor = AndroidSQLite.getInstatnce().rawQuery(where, null);
            cursor.moveToFirst();

            // getCount is checked after moveToFirst. An empty result returns null, and the finally
            // block still closes the cursor.
            if (cursor.getCount() < 1) {
                return null;
            }

            Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
            Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
            Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
            Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));
            Integer chatId = cursor.getInt(cursor.getColumnIndex("chat_id"));
            Integer childId = cursor.getInt(cursor.getColumnIndex("child_id"));
            String messageContentType = cursor.getString(cursor.getColumnIndex("message_content_type"));
            Integer stickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String mType = cursor.getString(cursor.getColumnIndex("mtype"));

            messageDetailsMap = new HashMap<>();
            messageDetailsMap.put("messageReceiverId", String.valueOf(messageReceiverId));
            messageDetailsMap.put("rawCreatedTime", String.valueOf(Helper.dateTimeToTimeStamp(timeStamp)));
            messageDetailsMap.put("hasAttachment", String.valueOf(hasAttachment));
            messageDetailsMap.put("description", description);
            messageDetailsMap.put("contentJson", contentJson);
            messageDetailsMap.put("messageId", String.valueOf(messageId));
            messageDetailsMap.put("createdBy", String.valueOf(createdBy));
            messageDetailsMap.put("chatId", String.valueOf(chatId));
            messageDetailsMap.put("childId", String.valueOf(childId));
            messageDetailsMap.put("messageContentType", messageContentType);
            messageDetailsMap.put("stickerId", String.valueOf(stickerId));
            messageDetailsMap.put("type", type);
            messageDetailsMap.put("mtype", mType);
        } catch (Exception e) {
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("rowId", String.valueOf(rowId));

            if (messageDetailsMap != null) {
                extraInfo.put("messageDetails", messageDetailsMap.toString());
            }

            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extraInfo, TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageDetailsMap;
    }

    /**
     * Like getMessageDetailsByRowid, but with fewer message fields and the group's details added
     * from GroupMaster. groupName and entryTime are required. If either is missing, or the group
     * is not found, the exception is reported and the map built up to that point is returned.
     * subscriptionTime is optional and is put as null when absent.
     */
    public static Map<String, String> getMsgByRowIdWithGrp(Long rowId) {
        Map<String, String> messageDetailsMap = null;

        Cursor cursor = null;
        try {
            String where = "SELECT * FROM messages WHERE id = " + rowId + " ";
            cursor = AndroidSQLite.getInstatnce().rawQuery(where, null);
            cursor.moveToFirst();

            if (cursor.getCount() < 1) {
                return null;
            }

            Integer messageReceiverId = cursor.getInt(cursor.getColumnIndex("receiver_id"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("created_time"));
            Integer hasAttachment = cursor.getInt(cursor.getColumnIndex("hasAttachment"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String contentJson = cursor.getString(cursor.getColumnIndex("content_json"));
            Integer messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
            Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            Integer createdBy = cursor.getInt(cursor.getColumnIndex("created_by"));

            messageDetailsMap = new HashMap<>();
            messageDetailsMap.put("messageReceiverId", String.valueOf(messageReceiverId));
            messageDetailsMap.put("rawCreatedTime", String.valueOf(Helper.dateTimeToTimeStamp(timeStamp)));
            messageDetailsMap.put("hasAttachment", String.valueOf(hasAttachment));
            messageDetailsMap.put("description", description);
            messageDetailsMap.put("contentJson", contentJson);
            messageDetailsMap.put("messageId", String.valueOf(messageId));
            messageDetailsMap.put("createdBy", String.valueOf(createdBy));

            JSONObject grpDetails = GroupMaster.getGroupDetailsById(groupId);
            messageDetailsMap.put("groupId", String.valueOf(groupId));
            messageDetailsMap.put("groupName", grpDetails.getString("groupName"));
            String subscriptionTime = grpDetails.optString("subscriptionTime", null);
            messageDetailsMap.put("subscriptionTime", subscriptionTime);
            messageDetailsMap.put("entryTime", grpDetails.getString("entryTime"));

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageDetailsMap;
    }

    //this method syncs the read status of group messages
    public static void syncMessageStatus() {
        // Helper supplies the groups whose read status has not reached the server;
        // markGroupMessagesAsRead sends nothing when that map is null or empty.
        SchoolUtils.INSTANCE.doIfSchoolNotDeleted(() -> {
            Map<Integer, List<Integer>> desiredGroupsObj = Helper.getGroupsWithDesynchronizedMessageReadStatus();
            markGroupMessagesAsRead(desiredGroupsObj);
            return Unit.INSTANCE;
        });
    }

    /**
     * groupId must be numeric text. Integer.valueOf builds the handler's id and throws
     * NumberFormatException for anything else, after the command map is built but before any
     * request is made.
     */
    public static void syncAllowReply(String groupId) {
        Map<String, String> params = getAllowReplyCommand(groupId);

        String api = TenoUrls.TENO_JAVA_SERVICE;
        ServiceRequestManager manager = new ServiceRequestManager("allow-reply", api, params, new ResponseHandlers().new AllowReplyResponseHandler(Integer.valueOf(groupId)));
        manager.execute();
    }


    /**
     * Asks for one group message by id. Both ids are sent as strings, so a null id goes out as the
     * text null. The response handler is created with the group id.
     */
    public static void getMsgByMsgId(Integer messageId, Integer groupId, String latestMsgSender) {

        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "get-single-message-group");
            req_object.put("messageId", String.valueOf(messageId));
            req_object.put("groupId", String.valueOf(groupId));
            req_object.put("callFrom", latestMsgSender);

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("get-single-message-group", api, params, new SingleMsgRspHandler(groupId));
            manager.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }


    /**
     * Asks for one chat message by its token for the current user, flagged with isXmppUser 1; the
     * handler gets no group id.
     */
    public static void getChatMsgByMsgToken(String messageToken, String latestMsgSender) {
        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "get-single-message-chat");
            req_object.put("isXmppUser", 1);
            req_object.put("messageToken", messageToken);
            req_object.put("userId", UserManager.getInstance().getUserId());
            req_object.put("callFrom", latestMsgSender);
            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());
            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("get-single-message-chat", api, params, new SingleMsgRspHandler(null));
            manager.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Entry point with fromNotification false and showAlert true.
     */
    public static void processReceivedMsg(Integer groupId, JSONObject message, String from) throws JSONException {
        processReceivedMsg(groupId, message, false, from, true);
    }

    /**
     * Handles one incoming group message end to end. It stores the message with attachments and
     * requireUpdate, raises an analytics event and records it as the group's latest message. Then,
     * for subscribed groups only, it may show a notification, moves the group's latest activity
     * time and broadcasts the payload. Each early return skips all later steps. Because
     * requireUpdate is true, the broadcast payload already has status delivered and hasAttachment
     * set.
     */
    public static void processReceivedMsg(Integer groupId, JSONObject message, boolean fromNotification, String from, boolean showAlert) throws JSONException {

        UserManager userManager = UserManager.getInstance();
        long messageId = SyncHelper.addMessageAndAttToDB(groupId, true, message, true, fromNotification);

        // A negative id comes from addMessageToDB's -1, for example for a duplicate not sent by
        // the current user, and stops every later step including the broadcast.
        if (messageId < 0)
            return;

        String mtype = message.optString("mtype");
        if (!TextUtility.isEmpty(mtype) && mtype.equalsIgnoreCase(MType.SPONSORSHIP_MSG.getStrValue())) {
            SponsorshipMessageHandler.Companion.tagSponsorshipMessageReceivedEvent();
        } else
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_group_message.getValue(), null);
        // messageId is required here; without it a JSONException reaches the caller after the row
        // has already been written.
        GroupMaster.setLatestMessageIdOfGroup(groupId, message.getString("messageId"));

        // The row is read back instead of using the payload, so mtype is the stored, defaulted
        // value and rawCreatedTime is an epoch number.
        Map<String, String> messageDetails = SyncHelper.getMessageDetailsByRowid(messageId);
        JSONObject grpDetails = GroupMaster.getGroupDetailsById(groupId);

        if (grpDetails == null || messageDetails == null)
            return;
        int isSubscribed = 0;

        // isSubscribed must be present and numeric. Any value other than 1 stops here, so
        // unsubscribed groups get no notification, activity update or broadcast.
        isSubscribed = grpDetails.getInt("isSubscribed");
        if (isSubscribed != 1)
            return;

        // Rows written by addMessageToDB carry a non-empty mtype, defaulted to NORMAL, which is
        // what lets equals be called on this value.
        String mType = messageDetails.get("mtype");

        if (mType.equals(MType.FEE_REMINDER.getStrValue())) {
            HashMap<String, Object> tagHashMap = new HashMap<>();
            tagHashMap.put("groupName", grpDetails.getString("groupName"));
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.fee_reminder_received.getValue(), tagHashMap);

            Helper.firebaseTagEvents(AnalyticsEvents.EventName.fee_reminder_received.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
        }

        // Both group times are required text converted to epoch values; a missing key throws
        // JSONException to the caller.
        Long subscriptionTime = Helper.dateTimeToTimeStamp(grpDetails.getString("subscriptionTime"));
        Long entryTime = Helper.dateTimeToTimeStamp(grpDetails.getString("entryTime"));
        Long messageTimeStamp = Long.valueOf(messageDetails.get("rawCreatedTime"));

        // A notification needs all of these: the call comes from service, showAlert is set, the
        // message is newer than both the group entry time and the subscription time, and
        // showNotification is 1 (the default when absent). With entryTime 100, subscriptionTime
        // 200 and a message at 150, the entry check passes but the subscription check fails, so
        // nothing is shown.
        if ("service".equals(from) && showAlert && (entryTime < messageTimeStamp && messageTimeStamp > subscriptionTime) && grpDetails.optInt("showNotification", 1) == 1) {

            String createdBy = messageDetails.get("createdBy");
            String messageType = messageDetails.get("mtype");

            // Own messages, messages already handled from a notification and META_MESSAGE types do
            // not raise a new notification.
            if (!userManager.getUserId().equals(createdBy) && !fromNotification && !MessageType.META_MESSAGE.getStrValue().equals(messageType)) {
                Helper.createNewMsgNotification(messageDetails, grpDetails);
            }
        }

        // The activity time moves for every stored message of a subscribed group, whether a
        // notification was shown or not.
        GroupMaster.checkAndSetLatestActivityTime(String.valueOf(groupId), messageTimeStamp);

        // Broadcasting is the default; only an explicit requireBroadcast false suppresses it.
        if (message.has("requireBroadcast") && !message.getBoolean("requireBroadcast"))
            return;

        // The bundle carries the group id, plus the full payload and the group details as JSON
        // text, under the pushMessage action.
        Bundle bundle = new Bundle();
        bundle.putString("action", "pushMessage");
        bundle.putString("groupId", String.valueOf(groupId));
        bundle.putString("messageDetails", message.toString());
        bundle.putString("groupDetails", grpDetails.toString());
        Helper.broadcastData(bundle);
    }

    /**
     * Returns the id of the newest row with this token, because ORDER BY id DESC LIMIT 1 keeps
     * only the highest id. Returns fallback when no row has the token or the query fails; the
     * failure is logged, not mailed.
     */
    private static long getRowIdByToken(String token, long fallback) {
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT id FROM messages WHERE token = ? ORDER BY id DESC LIMIT 1", new String[]{token});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fallback;
    }

    /**
     * Handles one incoming one-to-one message: store it through MessageMaster, count it, create or
     * update the chat entry, maybe notify, then broadcast. chatId, createdBy and the receiver id
     * are parsed with Integer.valueOf, so they must be numeric text; an absent one gives an empty
     * string and a NumberFormatException that propagates. rawCreatedTime defaults to 0 when
     * absent.
     */
    public static void processReceivedChatMsg(JSONObject message, boolean fromNotification, Long msgReceivedAt) throws JSONException {
        UserManager userManager = UserManager.getInstance();
        long messageId = MessageMaster.insertChatMessageDetails(message, true);
        // A negative id from insertChatMessageDetails ends processing before any event, chat
        // update or broadcast.
        if (messageId < 0)
            return;
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_one_to_one_message.getValue(), null);

        // receiverId wins over messageReceiverId, the same precedence addMessageToDB uses.
        String receiverId = message.has("receiverId") ? message.getString("receiverId") : message.optString("messageReceiverId");
        String senderId = message.optString("createdBy");
        String chatId = message.optString("chatId");
        long rawCreatedTime = message.optLong("rawCreatedTime");

        // Helper.createOrUpdateChatDetails returns the flag tested below, and ChatMaster then
        // supplies the chat's entry time.
        boolean chatDeleted = Helper.createOrUpdateChatDetails(Integer.valueOf(chatId), Integer.valueOf(senderId), Integer.valueOf(receiverId), msgReceivedAt);
        long entryTime = ChatMaster.getEntryTime(Integer.valueOf(chatId));
        String mtype = message.optString("mtype");

        // The notification block runs when the current user did not send the message and either
        // the flag is true or the message is newer than the chat's entry time. With entryTime 500,
        // a message at 400 and a false flag, nothing is shown and the chat entry is not touched.
        if ((chatDeleted || rawCreatedTime > entryTime) && !userManager.getUserId().equals(senderId)) {

            if (!MessageType.META_MESSAGE.getStrValue().equals(mtype)) {
                // Teachers are notified only for senders whose cached roleId is neither parent nor
                // student, and not at all if the sender's info is not cached; a missing roleId
                // counts as 0. Other user types are notified for any sender. Notification-sourced
                // messages are skipped in both cases.
                if ("teacher".equals(userManager.getType())) {
                    JSONObject userInfo = UserMaster.getUserInfo(senderId);
                    if (userInfo != null) {
                        RoleType roleType = RoleType.getRoleType(Integer.valueOf(userInfo.optString("roleId", "0")));
                        if (RoleType.parent != roleType && RoleType.student != roleType) {
                            if (!fromNotification) {
                                Helper.createNewMessageNotification(SyncHelper.jsonToMap(message));
                            }
                        }
                    }
                } else {
                    if (!fromNotification) {
                        Helper.createNewMessageNotification(SyncHelper.jsonToMap(message));
                    }
                }
            }

            // Inside the block the chat entry gets the current time as its only non-null argument,
            // including for meta messages that raised no notification.
            ChatMaster.updateChatEntryByChatId(Integer.valueOf(chatId), null, null, null, null, System.currentTimeMillis());
        }

        // The broadcast goes out for every stored message, whether or not the notification block
        // ran. Ids are sent as ints, and type is fixed to ONE_TO_ONE_MESSAGE.
        Bundle bundle = new Bundle();
        bundle.putString("action", "pushMessage");
        bundle.putString("messageId", message.optString("messageId"));
        bundle.putInt("chatId", Integer.valueOf(chatId));
        bundle.putInt("receiverId", Integer.valueOf(receiverId));
        bundle.putInt("createdBy", Integer.valueOf(senderId));
        bundle.putString("mtype", mtype);
        bundle.putString("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
        Helper.broadcastData(bundle);
    }

    /**
     * Flattens the top level of a JSONObject to strings with String.valueOf, so nested objects and
     * arrays become their JSON text and JSONObject.NULL becomes the text null. A key that fails is
     * reported and skipped. A null input returns null rather than an empty map.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        if (json == null)
            return null;
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                String value = String.valueOf(json.get(key));

                map.put(key, value);
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        return map;
    }

    /**
     * Applies a subscriber sync result for one group; only the first element of groups is read,
     * and groupId, groupTypeId and subscribers are required. The first subscribers object maps
     * subscriber ids to arrays. For an allTeachers group with subscribers, its keys become the
     * group's authorized senders and the method returns before unsubscribers are read. Otherwise
     * each key is inserted as a user-group entry with its array, and then every id in the required
     * unsubscribers array is deleted. An empty subscribers array goes straight to the
     * unsubscribers.
     */
    public static void syncUserGroupEntries(JSONArray groups) throws JSONException {

        JSONObject grpObject = groups.getJSONObject(0);

        String grpId = grpObject.getString("groupId");
        int groupTypeId = grpObject.getInt("groupTypeId");

        JSONArray subscribers = grpObject.getJSONArray("subscribers");

        if (subscribers.length() != 0) {
            JSONObject s_object = subscribers.getJSONObject(0);
            Iterator<String> keys = s_object.keys();

            if (groupTypeId == GroupType.allTeachers.getGroupTypeValue()) {
                try {
                    JSONArray sendersArr = new JSONArray();

                    // The iterator is advanced once per key, using the object's length as the
                    // count, so each subscriber id is taken exactly once.
                    for (int index = 0; index < s_object.length(); index++) {
                        sendersArr.put(keys.next());
                    }

                    GroupMaster.setAuthorizedSenders(Integer.valueOf(grpId), sendersArr);
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
                return;
            } else {
                for (int index = 0; index < s_object.length(); index++) {
                    String subscriberId = keys.next();
                    UserGroup.insertUserGroupEntry(grpId, subscriberId, s_object.getJSONArray(subscriberId));
                }
            }
        }

        //starts here -- ignores unsubscribers for teachers having subscribe all rights

        JSONArray unsubscribers = grpObject.getJSONArray("unsubscribers");

        if (unsubscribers.length() != 0) {
            for (int index = 0; index < unsubscribers.length(); index++) {
                UserGroup.deleteUserGroupEntry(grpId, unsubscribers.getString(index));
            }
        }
        //ends here -- ignores unsubscribers for teachers having subscribe all rights
    }

    /**
     * Requests chat ids for the current user, one window of count ids beginning at start.
     */
    public static void syncChatIds(int start, int count) {
        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "list-chatids");
            req_object.put("userId", UserManager.getInstance().getUserId());
            req_object.put("start", start);
            req_object.put("count", count);

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("list-chatids", api, params, new ResponseHandlers().new SyncChatIdsResponseHandler());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Does nothing unless the user is logged in; the rest is handed to
     * SchoolUtils.doIfSchoolNotDeleted. The newest cached one-to-one message id, for all chats or
     * for one chat, becomes the starting point with order forward. With nothing cached, messageId
     * and order are both left out. A chatId that is null, 0 or negative goes out without a chatId
     * key.
     */
    public static void syncLatestChatMessages(Integer chatId) {
        if (!UserManager.getInstance().isLoggin()) {
            return;
        }
        SchoolUtils.INSTANCE.doIfSchoolNotDeleted(() -> {
            String latestOrOldestMessageId;
            if (chatId == null) {
                latestOrOldestMessageId = MessageMaster.getLatestOrOldestOneToOneMessageIdByTime(false);
            } else {
                latestOrOldestMessageId = MessageMaster.getLatestOrOldestOneToOneMessageIdByChatIdAndTime(chatId, false);
            }

            String order = latestOrOldestMessageId == null ? null : "forward";
            Integer syncChatId = (chatId != null && chatId > 0) ? chatId : null;
            syncChatMessages(syncChatId, latestOrOldestMessageId, 25, order);
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds list-one-to-one-chat for the current user. chatId, messageId and order are added only
     * when non-null, isXmppUser is fixed at 1, and count falls back to 25 when null.
     */
    public static void syncChatMessages(Integer chatId, String messageId, Integer count, String order) {
        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "list-one-to-one-chat");
            req_object.put("userId", UserManager.getInstance().getUserId());

            if (chatId != null) {
                req_object.put("chatId", chatId);
            }

            if (messageId != null) {
                req_object.put("messageId", messageId);
            }

            if (order != null) {
                req_object.put("order", order);
            }

            req_object.put("isXmppUser", 1);
            req_object.put("count", count == null ? 25 : count.intValue());

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("list-one-to-one-chat", api, params, new ResponseHandlers().new GetChatMessagesResponseHandler());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Guard for syncPaymentHistory: while it is true, syncPaymentHistory returns at once. This
     * class only sets it to true; it is public so that other code can clear it. syncPaymentHistory
     * reads and writes it under the class lock.
     */
    public static boolean isSyncPaymentHistoryCallInProgress = false;

    /**
     * Fetches one page of the user's payment history with a GET to TenoUrls.PAYMENT_HISTORY plus
     * the user id, using AppConstants.MAX_PAYMENT_HISTORY_TO_FETCH as the page size. The flag is
     * set before the request is built, so a second call while it is set does nothing.
     */
    public static synchronized void syncPaymentHistory(int page) {

        if (isSyncPaymentHistoryCallInProgress)
            return;

        isSyncPaymentHistoryCallInProgress = true;

        try {
            UserManager userManagerr = UserManager.getInstance();

            Map<String, String> params = new HashMap<>();
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(AppConstants.MAX_PAYMENT_HISTORY_TO_FETCH));

            String api = TenoUrls.PAYMENT_HISTORY + userManagerr.getUserId();

            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.GET, api, params, new ResponseHandlers().new SyncPaymentHistoryResponseHandler());
            stringRequestManager.makeRequest("payment-history");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Guard for blockUnblockAllChat, set when a request starts. This class only sets it to true;
     * it is public so that other code can clear it. blockUnblockAllChat, unlike
     * syncPaymentHistory, is not synchronized.
     */
    public static boolean isAllowBlockAllInProgress = false;

    /**
     * Returns false and sends nothing while the flag is set. Otherwise it sets the flag, sends
     * block-unblock-all-chat with isAllowReply and returns true.
     */
    public static boolean blockUnblockAllChat(boolean isAllowReply) {
        if (isAllowBlockAllInProgress)
            return false;

        isAllowBlockAllInProgress = true;
        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "block-unblock-all-chat");
            req_object.put("isAllowReply", isAllowReply);

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("block-unblock-all-chat", api, params, new ResponseHandlers().new BlockUnblockAllChatResponseHandler());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return true;
    }

    /**
     * Requests the list of blocked and unblocked chat users; the command carries no fields beyond
     * its name.
     */
    public static void syncBlockUnblockChatUsers() {

        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "list-block-unblock-chat-users");

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("list-block-unblock-chat-users", api, params, new ResponseHandlers().new GetBlockUnblockChatUsers());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Sends a block or unblock for one receiver on behalf of the current user and school, with a
     * fresh random UUID as token on each call.
     */
    public static void blockUnblockChat(int receiverId, boolean isAllowReply) {
        UserManager userManager = UserManager.getInstance();
        try {
            JSONObject req_object = new JSONObject();
            req_object.put("command", "block-unblock-chat");
            req_object.put("senderId", userManager.getUserId());
            req_object.put("token", UUID.randomUUID().toString());
            req_object.put("receiverId", receiverId);
            req_object.put("isAllowReply", isAllowReply);
            req_object.put("schoolId", userManager.getSchoolId());
            req_object.put("token", UUID.randomUUID().toString());

            Map<String, String> params = new HashMap<>();
            params.put("command", req_object.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("block-unblock-chat", api, params, new ResponseHandlers().new BlockUnblockChatResponseHandler());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Requests a subscriber sync from offset 0 for every subscribed group of the four listed
     * types: allparents, allStudents, allTeachers and classes. One request is started per group,
     * in list order.
     */
    public static void syncUserList() {

        List<Integer> groupTypeIds = new ArrayList<>();
        groupTypeIds.add(GroupType.allparents.getGroupTypeValue());
        groupTypeIds.add(GroupType.allStudents.getGroupTypeValue());
        groupTypeIds.add(GroupType.allTeachers.getGroupTypeValue());
        groupTypeIds.add(GroupType.classes.getGroupTypeValue());

        List<Integer> subscribedGroupIds = GroupMaster.getSubscribedGroupIdList(groupTypeIds);
        for (Integer grpId : subscribedGroupIds) {
            GroupsApi.syncGroupSubscribers(grpId, 0);
        }
    }

    /**
     * Posts an active-ping body to TenoUrls.SET_ACTIVE_PING plus the user id plus /active-ping.
     * The body holds the device id, phone, role id, school id, user id, user name and the stored
     * accessToken. It is set on the underlying Volley request before makeRequest is called. On
     * success the reply's timeStamp (0 if absent) is stored through UserManager as the last active
     * ping time, and a reply that is not JSON is logged. The error overrides only call the base
     * handler.
     */
    public static void sendActivePingToserver() {

        JSONObject object = new JSONObject();
        try {
            UserManager um = UserManager.getInstance();

            object.put("deviceId", Helper.getSerialNumber());
            object.put("phone", um.getMobileNumber());
            object.put("roleId", RoleType.getRoleId(um.getType()));
            object.put("schoolId", um.getSchoolId());
            object.put("userId", um.getUserId());
            object.put("userName", Helper.getUserName());
            object.put("accessToken", um.getValue("accessToken"));

            String url = TenoUrls.SET_ACTIVE_PING + um.getUserId() + "/active-ping";
            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.POST, url, null, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String tag, String response) {
                    super.serviceSuccessResponse(tag, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        long timeStamp = jsonObject.optLong("timeStamp");
                        um.setLastActivePingTime(timeStamp);
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String methodType, Map<String, String> params, String msg) {
                    super.serviceErrorResponse(methodType, params, msg);
                }

                @Override
                public void networkErrorResponse(String serviceType, VolleyError error) {
                    super.networkErrorResponse(serviceType, error);
                }
            });
            stringRequestManager.volleyStringRequest.setBody(object);
            stringRequestManager.makeRequest("active-ping");
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Asks for the school's pins; the school id is read from UserManager's stored schoolId value.
     */
    public static void getSchoolPins() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "get-school-pins");
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));

            Map<String, String> params = new HashMap<>();
            params.put("command", jsonObject.toString());

            String api = TenoUrls.TENO_JAVA_SERVICE;
            ServiceRequestManager manager = new ServiceRequestManager("get-school-pins", api, params, new ResponseHandlers().new GetSchoolPinsResponseHandler());
            manager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Requests only the subscriber count of one group. The GET goes with type=count to
     * TenoUrls.GET_GROUP_SUBSCRIBERS followed by the school id, /group/, the group id and
     * /subscribers, and the GetGroupSubscriberCountResponseHandler takes the reply.
     */
    public static void getGroupSubscriberCount(int groupId) {
        UserManager um = UserManager.getInstance();

        try {
            String url = TenoUrls.GET_GROUP_SUBSCRIBERS + um.getSchoolId() + "/group/" + groupId + "/subscribers";

            Map<String, String> params = new HashMap<>();
            params.put("type", "count");

            ResponseHandlers.GetGroupSubscriberCountResponseHandler handler = new ResponseHandlers().new GetGroupSubscriberCountResponseHandler();
            StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.GET, url, params, handler);
            stringRequestManager.makeRequest("get-group-subscriber-count");
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

}
