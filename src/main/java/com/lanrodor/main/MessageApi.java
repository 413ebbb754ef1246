/*
 * Static helpers that send chat traffic to the service at TENO_JAVA_SERVICE. Each request is a
 * JSON object carrying a command name and the school id, serialized whole into one "command" post
 * parameter and run through ServiceRequestManager with a response handler. A retry checks
 * TenoContext.uploadTaskMap and sendMsgMap by the message's primaryKey and leaves alone any
 * message already tracked there. sendMsgToServer adds the sendMsgMap entry before sending, and
 * doPostSendActivities removes both entries. Partly uploaded attachments go back to an UploadTask;
 * other messages are resent as one-to-one chat or group messages, depending on their type.
 */
package com.lanrodor.main;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.TenoBaseResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.main.chatmanager.UploadTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi {
    MessageApi() {
    }

    /**
     * Adds command, schoolId and a one-element groupList holding groupId to the caller's object in
     * place. A missing groupId makes get throw, which is logged, and no request is sent.
     */
    public static void sendMessageToServer(JSONObject messageObject, TenoBaseResponseHandler tenoBaseResponseHandler) {
        try {
            messageObject.put("command", "send-message-v3");
            messageObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            JSONArray groupArray = new JSONArray();
            groupArray.put(messageObject.get("groupId"));
            messageObject.put("groupList", groupArray);
            Map<String, String> postParams = new HashMap<>();
            postParams.put("command", messageObject.toString());
            ServiceRequestManager request = new ServiceRequestManager("send-message-v3",
                    TenoUrls.TENO_JAVA_SERVICE, postParams, tenoBaseResponseHandler);
            // A failure while setting the header is only logged; the request still executes.
            try {
                request.setHeaders("Content-Encoding", "UTF-8;");
            } catch (Exception e1) {
                ErrorReportProvider.logError(e1);
            }
            request.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Deletes by message tokens. The overload is chosen by the callback type, OnSuccess here and
     * OnSuccess2 below, and both use the delete-messages tag that the handler checks for.
     */
    public static void deleteMessageForEveryone(String groupId, List<String> messageTokenList, DeleteMessageResponseHandler.OnSuccess onSuccess, DeleteMessageResponseHandler.OnError onError) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("command", "delete-messages");
            requestObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            requestObject.put("groupId", groupId);
            requestObject.put("messageTokenList", new JSONArray(messageTokenList));

            Map<String, String> postParams = new HashMap<>();
            postParams.put("command", requestObject.toString());

            DeleteMessageResponseHandler deleteMessageResponseHandler = new DeleteMessageResponseHandler(groupId, messageTokenList, onSuccess, onError);
            ServiceRequestManager deleteMessageServiceRequest = new ServiceRequestManager(
                    "delete-messages", TenoUrls.TENO_JAVA_SERVICE, postParams,
                    deleteMessageResponseHandler);

            deleteMessageServiceRequest.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same request keyed by server ids under messageIdList; the handler then deletes them locally
     * through MessageMaster.
     */
    public static void deleteMessageForEveryone(String groupId, List<Long> serverIdList, DeleteMessageResponseHandler.OnSuccess2 onSuccess2, DeleteMessageResponseHandler.OnError onError) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("command", "delete-messages");
            requestObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            requestObject.put("groupId", groupId);
            requestObject.put("messageIdList", new JSONArray(serverIdList));

            Map<String, String> postParams = new HashMap<>();
            postParams.put("command", requestObject.toString());

            DeleteMessageResponseHandler deleteMessageResponseHandler = new DeleteMessageResponseHandler(groupId, serverIdList, onSuccess2, onError);
            ServiceRequestManager deleteMessageServiceRequest = new ServiceRequestManager(
                    "delete-messages", TenoUrls.TENO_JAVA_SERVICE, postParams,
                    deleteMessageResponseHandler);

            deleteMessageServiceRequest.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * sendMsgToTenoServer catches every exception itself, so no JSONException reaches the caller
     * through here.
     */
    public static void sendChatMessageToServer(JSONObject messageObject) throws JSONException {
        sendMsgToTenoServer(messageObject);
    }

    /**
     * Clearing both map entries lets retrySendAsync accept this primaryKey again; a message
     * without a primaryKey is only logged.
     */
    private static void doPostSendActivities(JSONObject msgObject) {
        try {
            String primaryKey = msgObject.getString("primaryKey");
            TenoContext.uploadTaskMap.remove(primaryKey);
            TenoContext.sendMsgMap.remove(primaryKey);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Collects the current user's profile from UserManager, with roleId derived from the user's
     * role type via RoleType.getRoleId.
     */
    private static JSONObject populateMyDetailsJson() throws JSONException {
        UserManager sessionData = UserManager.getInstance();
        JSONObject myUserDetailsJson = new JSONObject();
        myUserDetailsJson.put("firstName", sessionData.getFirstName());
        myUserDetailsJson.put("lastName", sessionData.getLastName());
        myUserDetailsJson.put("phone", sessionData.getMobileNumber());
        myUserDetailsJson.put("email", sessionData.getEmail());
        myUserDetailsJson.put("userId", sessionData.getUserId());
        myUserDetailsJson.put("roleId", RoleType.getRoleId(sessionData.getType()));
        myUserDetailsJson.put("jabberedId", sessionData.getJabberedId());
        return myUserDetailsJson;
    }

    /**
     * Marks the object for the one-to-one endpoint and also hands it to
     * SendMessagesResponseHandler, so the response is handled against the same message. JSON
     * errors are logged; other failures only print a stack trace.
     */
    private static void sendMsgToTenoServer(JSONObject msgObject) {
        try {
            UserManager sessionData = UserManager.getInstance();

            msgObject.put("command", "send-one-to-one-chat");
            msgObject.put("schoolId", sessionData.getValue("schoolId"));

            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("command", msgObject.toString());
            ServiceRequestManager request = new ServiceRequestManager(
                    "send-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE,
                    postParams, new SendMessagesResponseHandler(msgObject));

            request.setHeaders("Content-Encoding", "UTF-8;");

            request.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight through to retrySendAsync with the same arguments.
     */
    public static void retrySend(final JSONObject msgObject, final AppCompatActivity activity) {
        retrySendAsync(msgObject, activity);
    }

    public static void retrySendAsync(JSONObject msgObject, AppCompatActivity activity) {
        try {
            String primaryKey = msgObject.getString("primaryKey");
            // optString turns a missing groupId into an empty string and writes it back, so the
            // later get("groupId") in sendMessageToServer finds a value.
            String docId = msgObject.optString("groupId");
            msgObject.put("groupId", docId);
            // status is required; a missing key throws and ends in the error mail at the bottom.
            // msgStatus stays null when the object has no xmppStatus.
            String status = msgObject.getString("status");
            Integer xmppStatus = msgObject.has("xmppStatus") ? msgObject.getInt("xmppStatus") : null;
            MessageStatus msgStatus = null;
            if (xmppStatus != null) {
                msgStatus = MessageStatus.getEnumByIntValue(xmppStatus);
            }
            // A key found in either map means an upload or send for this message is already
            // tracked, so the retry does nothing.
            if (!TenoContext.uploadTaskMap.containsKey(primaryKey)
                    && !TenoContext.sendMsgMap.containsKey(primaryKey)) {
                if (msgObject.has("hasAttachment")
                        && msgObject.getBoolean("hasAttachment")) {
                    JSONObject attachmentDetails = msgObject
                            .getJSONObject("attachmentDetails");
                    // Progress decides the path: with size 1000 and progressInBytes 400, the
                    // upload is resumed through a new UploadTask; with 1000 of 1000, only the
                    // message is resent.
                    long totalBytes = attachmentDetails.getLong("size");
                    long bytesWritten = attachmentDetails
                            .getLong("progressInBytes");

                    // The local file name joins s3Key and contentType with a dot, e.g. "abc" and
                    // "pdf" give "abc.pdf"; the file is looked up in the sent-documents directory.
                    String fileName = attachmentDetails.getString("s3Key") + "."
                            + attachmentDetails.getString("contentType");
                    if (fileName == null) {
                        return;
                    }
                    File downloadedFile = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                    if (downloadedFile.exists()) {
                        if (bytesWritten < totalBytes) {
                            new UploadTask(downloadedFile, msgObject, activity);
                        } else {
                            retruPendingMessages(msgObject, primaryKey, status, msgStatus);
                        }
                    } else {
                        // Toasts need a Looper, so the missing-file notice is shown only on the
                        // main thread; on any other thread the retry ends silently.
                        if (Looper.myLooper() == Looper.getMainLooper())
                            Helper.showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } else {
                    retruPendingMessages(msgObject, primaryKey, status, msgStatus);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
    }

    private static void retruPendingMessages(JSONObject messageObject, String primaryKey, String status, MessageStatus msgStatus) throws JSONException {

        sendMsgToServer(messageObject, primaryKey);


    }

    private static void sendMsgToServer(JSONObject msgObject, String primaryKey) throws JSONException {

        // Registering RUNNING first makes a second retry for the same key stop at the map check in
        // retrySendAsync.
        TenoContext.sendMsgMap.put(primaryKey,
                new com.lanrodor.main.chatmanager.Status(
                        UploadTask.TaskStatus.RUNNING));
        // One-to-one messages go to send-one-to-one-chat; every other type goes to send-message-v3
        // with a groupList.
        if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(msgObject.optString("type"))) {
            sendChatMessageToServer(msgObject);
        } else {


            sendMessageToServer(msgObject, new SendMessagesResponseHandler(msgObject));

        }
    }
}
