/*
 * Static helpers that move group chat messages between the local database and the chat service
 * over HTTP. Outgoing messages go from retrySend or sendPacketAsync through sendPacket to
 * sendMessageToTenoServer. Its response handler marks the stored row sent, drops the message's
 * entry from the shared GroupAttUploadTask.uploadTaskMap (keyed by local primary key) and
 * broadcasts the outcome. When the server reports a preceding message that is not stored locally,
 * getMsgByMsgToken fetches it and repeats the check through getPreviousMsgIfRequired. History
 * pages are inserted through GroupChatDAO and handed to a listener, unsubscribing purges local
 * group data, and read acknowledgements are posted as one batch.
 */
package com.lanrodor.xmpp.interactor;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.network.api.TaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.main.chatmanager.AckEvent;
import com.lanrodor.main.chatmanager.AckType;
import com.lanrodor.main.chatmanager.ChatType;
import com.lanrodor.pool.DefaultExecutorSupplier;
import com.lanrodor.pool.PriorityRunnable;
import com.lanrodor.pool.TaskPriority;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;
import com.lanrodor.xmpp.interactor.interfaces.onResponseProcessedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; every method is static and works through shared singletons such as
 * GroupChatDAO.groupChatDAO, UserManager and the static upload task map, so calls from any thread
 * touch the same state.
 */
public class GroupChatWindowInteractor {

    /**
     * Returns at once; sendPacket runs later on the light-weight background executor at IMMEDIATE
     * priority, so JSON building and request setup stay off the caller's thread.
     */
    public static void sendPacketAsync(final String groupId, final GroupChatEntity groupChatEntity) {
        DefaultExecutorSupplier.getInstance().runLightWeightTaskInBackground(new PriorityRunnable(TaskPriority.IMMEDIATE) {
            @Override
            public void run() {
                sendPacket(groupId, groupChatEntity);
            }
        });
    }


    private static void sendPacket(String groupId, GroupChatEntity groupChatEntity) {
        try {
            // A message is posted only while its status is still SEND_PENDING, so an entity
            // already marked SENT is not posted a second time.
            if (groupChatEntity.tenoStatus == MessageStatus.SEND_PENDING) {
                sendMessageToTenoServer(groupChatEntity.toJSON());
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Offset-based paging: fromIndex becomes firstResult and no message token is sent.
     */
    public static void getPreviousMessage(String groupId, int fromIndex, final onResponseProcessedListener<ArrayList<GroupChatEntity>> onResponseProcessedListener) {
        getGroupMessages(groupId, fromIndex, null, onResponseProcessedListener);
    }

    /**
     * Token-based fetch: because messageToken is non-null here, the null firstResult is never
     * written to the request.
     */
    public static void getLatestMessage(String groupId, String messageToken, final onResponseProcessedListener<ArrayList<GroupChatEntity>> onResponseProcessedListener) {
        getGroupMessages(groupId, null, messageToken, onResponseProcessedListener);
    }

    /**
     * Sends one request of at most 25 messages and reports to the listener exactly once: the
     * inserted list on success, an empty list when nothing usable came back, or onError on a
     * service or network failure.
     */
    public static void getGroupMessages(final String groupId, Integer firstResult, String messageToken, final onResponseProcessedListener<ArrayList<GroupChatEntity>> onResponseProcessedListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("command", "get-group-all-messages");
            params.put("groupId", groupId);
            params.put("userId", UserManager.getInstance().getUserId());
            params.put("maxResults", 25);
            // A token takes precedence over an offset; firstResult is read only when messageToken
            // is null.
            if (messageToken != null) {
                params.put("startMessageToken", messageToken);
            } else {
                // With org.json, putting a null value removes the key, so if both arguments are
                // null the request carries neither paging field.
                params.put("firstResult", firstResult);
            }
            Map<String, String> requestParams = new HashMap<>();
            // The whole command object travels as a single string form field named "command", the
            // same wrapping used by every request in this class.
            requestParams.put("command", params.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE, requestParams, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String responseMessage) {
                    super.serviceSuccessResponse(responseTag, responseMessage);
                    try {
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        // getString also accepts a nested array and returns its text, so reparsing
                        // yields a JSONArray whether the server sent an array or a string holding
                        // one.
                        JSONArray messageArray = new JSONArray(jsonObject.getString("messageList"));
                        ArrayList<GroupChatEntity> chatEntityArrayList = GroupChatEntity.fromJsonArray(messageArray, groupId);
                        if (chatEntityArrayList != null) {
                            // The listener receives the list returned by insertGroupChats, not the
                            // parsed list; an empty return falls through to the empty-list
                            // callback below.
                            ArrayList<GroupChatEntity> groupChatEntityArrayList = GroupChatDAO.groupChatDAO.insertGroupChats(groupId, chatEntityArrayList);
                            if (groupChatEntityArrayList.size() > 0) {
                                // The parsed list, not the inserted one, is sorted with
                                // GroupChatEntity's own compareTo, and whichever element it places
                                // first supplies the group id and timestamp written to
                                // GroupMaster.
                                Collections.sort(chatEntityArrayList);
                                GroupChatEntity latestChatEntity = chatEntityArrayList.get(0);
                                GroupMaster.updateLatestMsgTime(latestChatEntity.groupId, latestChatEntity.messageTimestamp);
                                if (onResponseProcessedListener != null) {
                                    onResponseProcessedListener.onResponseProcessed(groupChatEntityArrayList);
                                }
                                GroupChatProcessor.groupChatProcessor.generateNotification(latestChatEntity.groupId);
                                // Returning here skips the empty-list callback below, so a
                                // successful insert never notifies the listener twice.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }

                    // Reached when the body fails to parse, fromJsonArray returns null or no row
                    // was inserted; all three look the same to the listener, an empty list.
                    if (onResponseProcessedListener != null) {
                        onResponseProcessedListener.onResponseProcessed(new ArrayList<GroupChatEntity>());
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String responseMessage) {
                    super.serviceErrorResponse(responseTag, requestParams, responseMessage);
                    try {
                        // onError is guarded because a listener failure would otherwise escape the
                        // response handler.
                        if (onResponseProcessedListener != null) {
                            onResponseProcessedListener.onError();
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                    // Network failures are reported the same way as service errors; no retry is
                    // made here.
                    if (onResponseProcessedListener != null) {
                        onResponseProcessedListener.onError();
                    }
                }
            });
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * Mutates the given JSON in place, adding command, schoolId and a one-element groupList before
     * serialising it. Both groupId and primaryKey must be present: a missing one throws
     * JSONException, which is caught at the bottom, and then no request is sent.
     */
    public static void sendMessageToTenoServer(final JSONObject messageJson) {
        try {
            messageJson.put("command", "send-message-v3");
            messageJson.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            JSONArray grpListObject = new JSONArray();
            grpListObject.put(messageJson.get("groupId"));
            messageJson.put("groupList", grpListObject);
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("command", messageJson.toString());
            // primaryKey is the local message row id and the key into uploadTaskMap; it is
            // captured once so all three handlers act on the same entry.
            final long primaryKey = messageJson.getLong("primaryKey");
            final ServiceRequestManager messageSender = new ServiceRequestManager("send-message-v3", TenoUrls.TENO_JAVA_SERVICE, requestParam, new AbstractTaskResponseHandler() {
                // Captured when the handler is built; optString yields an empty string if the
                // message has no groupId.
                final String groupId = messageJson.optString("groupId");

                @Override
                public void serviceSuccessResponse(String responseTag, String responseMessage) {
                    try {
                        JSONObject serverResponse = new JSONObject(responseMessage);
                        JSONObject sentMessages = new JSONObject(serverResponse.getString("sentMessages"));
                        // Without a messageId the send is treated as rejected; returning early
                        // leaves the stored status and any upload task entry untouched.
                        if (!sentMessages.has("messageId")) {
                            Helper.showToast("Message contains currently unsupported characters", Toast.LENGTH_LONG, Gravity.CENTER);
                            return;
                        }
                        Log.d("PushMessage", " FromServer:  messageId " + sentMessages.getString("messageId"));
                        // Runs before the status update so that a gap in the local history,
                        // reported as previousMessageToken, starts being filled as soon as
                        // possible.
                        getPreviousMsgIfRequired(sentMessages, groupId);
                        GroupAttUploadTask.uploadTaskMap.remove(primaryKey);
                        String messageTime = sentMessages.getString("rawSentTime");
                        GroupMaster.checkAndSetLatestActivityTime(groupId, Helper.dateTimeToTimeStamp(messageTime));
                        String messageToken = sentMessages.getString("token");
                        long messageTimeStamp = sentMessages.getLong("createdTime");
                        // The row is matched by the server token; if no row is updated, the
                        // broadcast is skipped so listeners never hear of a message the database
                        // does not hold.
                        if (GroupChatDAO.groupChatDAO.updateMessageStatusAndTimestamp(messageToken, MessageStatus.SENT, messageTimeStamp) <= 0) {
                            return;
                        }
                        // The receiver gets both the server token (as messageId) and the local
                        // primaryKey, letting it match the on-screen item and replace its id and
                        // timestamp.
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", messageToken);
                        bundle.putLong("messageTimestamp", messageTimeStamp);
                        bundle.putSerializable("tenoStatus", MessageStatus.SENT);
                        bundle.putLong("primaryKey", primaryKey);
                        bundle.putString("groupId", groupId);
                        Helper.broadcastData("groupMsgSent", bundle);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String responseMessage) {
                    Bundle bundle = new Bundle();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        String errorCode = jsonObject.optString("errorCode");
                        String responseMsg = jsonObject.optString("responseMessage");
                        // Unauthorized sends delete the local message and trigger a group list
                        // sync. Because the map entry is already removed here, the removal below
                        // then returns null, so this case broadcasts only "unauthorizedAccess" and
                        // no "taskCancelled".
                        if (String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER).equals(errorCode)) {
                            Helper.showToast(responseMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                            GroupAttUploadTask.uploadTaskMap.remove(primaryKey);
                            GroupChatDAO.groupChatDAO.deleteMessage(primaryKey);
                            bundle.putString("action", "unauthorizedAccess");
                            Helper.broadcastData("chatMsgSent", bundle);
                            GroupsApi.syncGroupList("SendMessageResponseHandler", null, null);
                        }
                        // mark the pending upload task as failed
                        GroupAttUploadTask uploadTask = GroupAttUploadTask.uploadTaskMap.remove(primaryKey);
                        // A cancellation is broadcast only if an upload task was still registered;
                        // with the entry removed, retrySend no longer skips this id and may start
                        // a new upload.
                        if (uploadTask != null) {
                            uploadTask.taskStatus = GroupAttUploadTask.TaskStatus.FAILED;
                            bundle.putString("action", "taskCancelled");
                            bundle.putLong("primaryKey", primaryKey);
                            Helper.broadcastData("groupMsgSent", bundle);
                        }
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                    // mark the pending upload task as failed
                    GroupAttUploadTask uploadTask = GroupAttUploadTask.uploadTaskMap.remove(primaryKey);
                    Bundle bundle = new Bundle();
                    // Same cleanup as a service error, but the database row is not changed here.
                    if (uploadTask != null) {
                        uploadTask.taskStatus = GroupAttUploadTask.TaskStatus.FAILED;
                        bundle.putString("action", "taskCancelled");
                        bundle.putLong("primaryKey", primaryKey);
                        Helper.broadcastData("groupMsgSent", bundle);
                    }
                }
            });
            try {
                // A failure to set the header is only logged; the request is still executed below.
                messageSender.setHeaders("Content-Encoding", "UTF-8;");
            } catch (Exception ex) {
                ErrorReportProvider.logError(ex);
            }
            messageSender.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Fetches only when a previous token is present and not already stored. This is what ends the
     * backward chain through getMsgByMsgToken once a stored message is reached. Errors are caught
     * here even though JSONException is declared.
     */
    public static void getPreviousMsgIfRequired(JSONObject jsonObject, String grpId) throws JSONException {
        try {
            if (jsonObject.has("previousMessageToken")) {
                String previousMessageToken = jsonObject.getString("previousMessageToken");
                if (previousMessageToken != null && !GroupChatDAO.groupChatDAO.checkIfMsgTokenExist(previousMessageToken)) {
                    getMsgByMsgToken(previousMessageToken, grpId, "SendMessageResponseHandler");
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }


    /**
     * Each fetched message checks its own previous token before it is processed, so a gap of three
     * missing messages triggers three requests in turn. The requests are asynchronous, so their
     * processing order is not fixed.
     */
    public static void getMsgByMsgToken(String messageToken, final String grpId, String callFrom) {
        try {
            JSONObject getParams = new JSONObject();
            getParams.put("command", "get-single-message-group");
            // String.valueOf turns a null token or group id into the text "null" instead of
            // omitting the field.
            getParams.put("messageToken", String.valueOf(messageToken));
            getParams.put("isXmppUser", 1);
            getParams.put("groupId", String.valueOf(grpId));
            getParams.put("callFrom", callFrom);
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("command", getParams.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-single-message-group", TenoUrls.TENO_JAVA_SERVICE,
                    requestParams, new TaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String responseMessage) {
                    super.serviceSuccessResponse(responseTag, responseMessage);
                    try {
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        // The tag check ensures only the response to this command is parsed as a
                        // single message.
                        if ("get-single-message-group".equals(responseTag)) {
                            JSONObject object = jsonObject.getJSONObject("message");
                            getPreviousMsgIfRequired(object, grpId);
                            GroupChatEntity groupChatEntity = GroupChatEntity.fromJsonObject(object.toString(), grpId);
                            GroupChatProcessor.groupChatProcessor.processGroupChat(groupChatEntity);
                        }
                    } catch (JSONException e) {
                        // Parse failures here are sent as an error mail with the stack trace, not
                        // through logError as elsewhere in this class.
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String responseMessage) {
                    // Service and network errors only reach the base handler; the missing message
                    // is not requested again from here.
                    super.serviceErrorResponse(responseTag, requestParams, responseMessage);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                }
            });
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }


    public static void unSubscribeToGroup(String groupId) {
        JSONObject params = new JSONObject();
        try {
            params.put("command", "unsubscribe-groups");
            params.put("userId", UserManager.getInstance().getUserId());
            // The group list is sent as bracketed text rather than a JSONArray, so group "42" is
            // sent as the string "[42]".
            String grpList = "[" + groupId + "]";
            params.put("groupList", grpList);
            params.put("callFrom", "deleteOrUnsubscribeGroup , Helper");
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("command", params.toString());
            ServiceRequestManager groupSubscriber = new ServiceRequestManager("unsubscribe-groups", TenoUrls.TENO_JAVA_SERVICE, requestParams, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String responseMessage) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseMessage);
                        // A missing field defaults to an empty string, which JSONArray rejects
                        // with a JSONException; the catch below then skips all local cleanup and
                        // the broadcast.
                        String noDeleteGrpsStr = jsonObject.optString("deletedGroups", "");
                        JSONArray noDeleteGrps = new JSONArray(noDeleteGrpsStr);
                        String unsubscribedChatGroupsString = jsonObject.optString("unsubscribedChatGroups", "");
                        JSONArray unsubscribedChatGroups = new JSONArray(unsubscribedChatGroupsString);
                        GroupChatWindowInteractor.updateUnSubscribedGroups(noDeleteGrps, unsubscribedChatGroups);
                        Bundle b = new Bundle();
                        b.putString("action", "unsubscribeGroup");
                        // The broadcast is sent only after the local tables are updated, so
                        // receivers reading the database see the groups already removed.
                        Helper.broadcastData("unsubscribeGroup", b);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String responseMessage) {
                    try {
                        // A service error only shows a toast; local data is left as it was.
                        Helper.showToast("Unsubscribe Failed", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                    super.networkErrorResponse(responseTag, volleyError);
                }
            });
            groupSubscriber.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * Retries only subscribed groups of the classes type, one call per group, and each call scans
     * every pending message again; three such groups mean three full reads of the pending list.
     */
    public static void retryPendingMessages() {
        try {
            for (GroupEntity group : GroupMaster.getSubscribedGroupEntities(new String[]{String.valueOf(GroupType.classes.getGroupTypeValue())})) {
                retryPendingMessages(group.nodeId);
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }


    public static void retryPendingMessages(final String groupId) {
        // The work is passed as a Kotlin lambda to SchoolUtils.doIfSchoolNotDeleted, which is why
        // the block ends by returning Unit.INSTANCE.
        SchoolUtils.INSTANCE.doIfSchoolNotDeleted(() -> {
            try {
                ArrayList<GroupChatEntity> groupChatEntityList = GroupChatDAO.groupChatDAO.getPendingMessagesByStatus(MessageStatus.SEND_PENDING);
                for (GroupChatEntity groupChatEntity : groupChatEntityList) {
                    // groupId is the group's nodeId; a message names its group by group id.
                    JSONObject group = GroupMaster.getGroupDetailsById(groupChatEntity.groupId);
                    // Messages whose group cannot be found, or that belong to another group, are
                    // skipped, so only this group's pending messages are resent.
                    if (group == null || !TextUtils.equals(groupId, group.optString("nodeId", null)))
                        continue;
                    // The group's nodeId, not the message's group id, is handed on as MUCId.
                    retrySend(groupId, groupChatEntity);
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
            return Unit.INSTANCE;
        });
    }

    public static void retrySend(String MUCId, GroupChatEntity groupChatEntity) {
        try {
            // An upload already registered for this message id is left to finish, which prevents
            // two uploads of the same attachment.
            if (GroupAttUploadTask.uploadTaskMap.containsKey(groupChatEntity.id))
                return;

            if (groupChatEntity.messageType == MessageContentType.ATTACHMENT) {
                // The attachment is looked up in the sent-documents folder under its storage key
                // plus its extension, for example key "abc" with extension "pdf" gives "abc.pdf".
                String fileName = groupChatEntity.s3Key + "." + groupChatEntity.getExtension();
                File file = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                if (file.exists()) {
                    int MAX_FILE_SIZE = 2131299669;
                    // Below MAX_FILE_SIZE a new upload task is created for the file; at or above
                    // it no upload task is made and only the message JSON is posted.
                    if (groupChatEntity.progressInBytes < MAX_FILE_SIZE) {
                        new GroupAttUploadTask(file, groupChatEntity, MUCId);
                    } else {
                        sendPacketAsync(MUCId, groupChatEntity);
                    }
                } else {
                    // Toasts need a looper thread, so the message is shown only on the main
                    // thread; elsewhere a missing file is passed over silently and the message
                    // keeps its status.
                    if (Looper.myLooper() == Looper.getMainLooper())
                        Helper.showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                sendPacketAsync(MUCId, groupChatEntity);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The two arrays have different shapes: the first holds objects with a groupId field, the
     * second plain numeric ids.
     */
    public static void updateUnSubscribedGroups(JSONArray noDeleteGrps, JSONArray unsubscribedGroupIds) {
        try {
            UserManager userManager = UserManager.getInstance();
            String dbUserId = userManager.getUserId();
            for (int no = 0; no < noDeleteGrps.length(); no++) {
                JSONObject obj = noDeleteGrps.getJSONObject(no);
                // The value must be an Integer; any other type throws ClassCastException, which
                // this method's catch does not cover, so it reaches the caller's Exception
                // handler.
                int nodeId = (int) obj.get("groupId");
                GroupMaster.unSubscribeGroups(nodeId);
                GroupChatDAO.groupChatDAO.deleteMessages(String.valueOf(nodeId));
                UserGroup.deleteAllUserGroupEntry(String.valueOf(nodeId));

                // Only school and teacher users are also removed as owners of the deleted group.
                if ("school".equals(userManager.getType()) || "teacher".equals(userManager.getType())) {
                    GroupMaster.removeOwnerFromGroup(nodeId, dbUserId);
                }
            }


            for (int no = 0; no < unsubscribedGroupIds.length(); no++) {
                // optInt returns 0 for an entry that is not a number, and that 0 is then treated
                // as a node id.
                int nodeId = unsubscribedGroupIds.optInt(no);
                GroupMaster.unSubscribeP2PGroups(nodeId);
                GroupChatDAO.groupChatDAO.deleteMessages(String.valueOf(nodeId));
                UserGroup.deleteAllUserGroupEntry(String.valueOf(nodeId));
            }

        } catch (JSONException ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Builds one RECEIVED_READ AckEvent per token and posts them as a single JSON array. groupId
     * and the user id must be numeric: Integer.valueOf throws NumberFormatException before any
     * request is made. An empty token list posts an empty array.
     */
    public static void updateReadMessageStatusToServer(String groupId, ArrayList<String> readMessageTokenList) {
        String userId = UserManager.getInstance().getUserId();
        ArrayList<AckEvent> statusList = new ArrayList<>();
        for (String messageToken : readMessageTokenList) {
            AckEvent eventAck = new AckEvent();
            eventAck.ack_type = AckType.RECEIVED_READ;
            eventAck.group_id = Integer.valueOf(groupId);
            eventAck.chat_type = ChatType.GROUP;
            eventAck.message_token = messageToken;
            eventAck.user_id = Integer.valueOf(userId);
            eventAck.timestamp = new Date();
            statusList.add(eventAck);
        }
        new WebRequestManager<>(Request.Method.POST, Object.class, Task.POST_ACK_EVENTS, TenoUrls.POST_ACK_EVENT, null, null, AckEvent.toJsonArray(statusList), new WebResponseListener<Object>() {
            @Override
            public void onSuccessResponse(Task task, Object response) {
                // Local read flags are set only after the server accepts the batch; both error
                // callbacks leave them unchanged.
                GroupChatDAO.groupChatDAO.markStatusOnServerAsRead(groupId, readMessageTokenList);
            }

            @Override
            public void onErrorResponse(Task task, VolleyError volleyError) {

            }

            @Override
            public void onTenoErrorResponse(Task task, TenoError error) {

            }
        }).processRequest();
    }

}
