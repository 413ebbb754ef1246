/*
 * Presenter for a group chat screen: it turns typed text, shared intents and picked files into
 * GroupChatEntity rows saved through GroupChatDAO, shows them through the view listener, and hands
 * them to GroupChatWindowInteractor or an upload task for delivery. initiateData stores the group
 * name, id, type and MUC id that later calls read, so it must run before any send, read-status or
 * analytics call. A file follows validateAndUploadFile, then validateFile, then
 * uploadAndSendAttachment, then addMessageToDatabase, and finally a thumbnail request to
 * TenoHandlerThread. The class also opens or downloads attachments, syncs read status and tags
 * analytics events.
 */
package com.lanrodor.xmpp.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.chatmanager.GroupAttDownloadTask;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;
import com.lanrodor.xmpp.chatmanager.TenoHandlerThread;
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor;
import com.lanrodor.xmpp.mvp.viewlistener.GroupChatWindowViewListener;
import com.lanrodor.xmpp.utils.ChatConfig;
import com.lanrodor.xmpp.utils.FileValidationResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatWindowPresenter {

    private final GroupChatWindowViewListener groupChatWindowViewListener;

    public boolean isLazyLoadingInProgress = false;
    private String groupName, groupId;
    private String MUCId;
    /**
     * Holds the classes group type until initiateData replaces it; the analytics methods compare
     * it with the chatRoom value to pick the one-to-one or group event.
     */
    private int groupType = GroupType.classes.getGroupTypeValue();


    public GroupChatWindowPresenter(GroupChatWindowViewListener groupChatWindowViewListener) {
        this.groupChatWindowViewListener = groupChatWindowViewListener;
    }



    /**
     * Every field set here is read by later calls, for example groupId on each stored row and
     * MUCId on each text send, so calling this late leaves those values null.
     */
    public void initiateData(String groupName, String groupId, int groupType, String MUCId) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.groupType = groupType;
        this.MUCId = MUCId;
    }

    /**
     * Still the path validateAndUploadFile uses for every picked or shared file.
     */
    @Deprecated
    public void uploadAndSendAttachment(File file, JSONObject jsonObject, GroupChatWindowViewListener groupChatWindowViewListener,
                                  MType messageSubType) {

        try {
            // One UUID names the app-directory copy and becomes the s3Key, so the stored row, the
            // upload and the later local lookup in openOrDownloadAttachment all share this key.
            UUID uuid = UUID.randomUUID();
            File fileToUpload = Helper.copyFileToAppDirectory(file,
                    uuid.toString(), 1280.0F,
                    1280.0F);
            // Size is taken from the copy, not the original, so it overwrites the size
            // validateAndUploadFile put in the JSON and becomes the row's sizeInBytes.
            jsonObject.put("fileName", fileToUpload.getName());
            jsonObject.put("size", fileToUpload.length());
            jsonObject.put("s3Key", uuid.toString());
            // The row is shown to the view before the upload task is built, so the message appears
            // at once in SEND_PENDING state with zero progress.
            final GroupChatEntity groupChatEntity = addMessageToDatabase(jsonObject, null, messageSubType);
            groupChatWindowViewListener.onChatMessagesAvailable(groupChatEntity);
            new GroupAttUploadTask(fileToUpload, groupChatEntity, MUCId);
            loadThumbnailAsyn(groupChatEntity, fileToUpload);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Returns true only after the message is stored, shown and queued; a null description throws
     * inside the try and also ends as false.
     */
    public boolean sendGroupMessage(String description, String jsonExtraDetails, MType messageSubType){
        try {
            if (description.length() < 1) {
                groupChatWindowViewListener.showToastMessage(R.string.message_empty);
                return false;
            }

            // A 4000-character body passes; 4001 shows the limit toast with "4000" filled in and
            // stores nothing.
            final int MESSAGE_LIMIT=4000;
            if(description.length()>MESSAGE_LIMIT){
                groupChatWindowViewListener.showToastMessage(R.string.message_limit_reached,MESSAGE_LIMIT+"");
                return false;
            }

            final GroupChatEntity groupChatEntity = addMessageToDatabase(description, jsonExtraDetails,messageSubType);
            groupChatWindowViewListener.onChatMessagesAvailable(groupChatEntity);
            groupChatWindowViewListener.doPostMessageSetting();
            // Unlike forwardMessageToGroup, this path gives the interactor the room's MUCId and
            // also tells the view to reset its input.
            GroupChatWindowInteractor.sendPacketAsync(MUCId, groupChatEntity);
            Helper.tagCleverTapEvent(CleverTapEvents.tap_send_message_arrow.getValue(), null);
            return true;
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
        return false;
    }

    /**
     * The forwarded message is stored but never passed to the view listener, so it shows up only
     * when the view next reads from the database.
     */
    public void forwardMessageToGroup(String messageContent, MType messageSubType){
        try{
            final GroupChatEntity groupChatEntity = addMessageToDatabase(messageContent,null,messageSubType);
            GroupChatWindowInteractor.sendPacketAsync(null, groupChatEntity);
        }catch (Exception exception){
            ErrorReportProvider.logError(exception);
            // groupName + "" turns a null name into the text "null" rather than failing inside the
            // toast call.
            groupChatWindowViewListener.showToastMessage(R.string.unable_to_forward, groupName + "");
        }
    }

    private GroupChatEntity addMessageToDatabase(String description,String jsonExtraDetails, MType messageSubType) {
        return addMessageToDatabase(description, jsonExtraDetails,null,messageSubType);
    }

    /**
     * Derives a short label from the extension's MIME type: "jpg" gives image/jpeg and "Image",
     * "mp4" gives video/mp4 and "Video", "pdf" gives application/pdf and "File". An extension with
     * no MIME mapping makes type null, the startsWith call throws, and the row is still stored
     * with a null description.
     */
    private GroupChatEntity addMessageToDatabase(JSONObject jsonObject, String jsonExtraDetails,MType messageSubType) {
        String description = null;
        try {
            String extension = jsonObject.getString("contentType");
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            description = type.startsWith("image/") ? "Image" : type.startsWith("video/") ? "Video" : "File";
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
        return addMessageToDatabase(description, jsonExtraDetails,jsonObject,messageSubType);
    }

    /**
     * Builds and inserts one row: a JSON object marks it an attachment that takes its key, display
     * name, size and MIME type from the JSON; otherwise it is a text message. Any exception is
     * only logged and the partly filled entity is still returned, possibly without having been
     * inserted, and callers still show and send it.
     */
    private GroupChatEntity addMessageToDatabase(String description, String jsonExtraDetails,JSONObject jsonObject, MType messageSubType) {
        GroupChatEntity groupChatEntity = new GroupChatEntity();
        try {
            groupChatEntity.description = description;
            groupChatEntity.createdBy = UserManager.getInstance().getUserId();
            groupChatEntity.messageTimestamp = System.currentTimeMillis();
            groupChatEntity.groupId = groupId;
            if (jsonObject != null) {
                groupChatEntity.messageType = MessageContentType.ATTACHMENT;
                // New attachments start at zero progress; the upload task is expected to advance
                // this field.
                groupChatEntity.progressInBytes = 0L;
                groupChatEntity.s3Key = jsonObject.getString("s3Key");
                // The display name comes from the original file while s3Key names the copy, so the
                // user sees the original file name.
                groupChatEntity.fileName = jsonObject.getString("displayFileName");
                groupChatEntity.sizeInBytes = jsonObject.getLong("size");
                groupChatEntity.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(jsonObject.getString("contentType"));
            }else {
                groupChatEntity.messageType = MessageContentType.TEXT;
            }
            if(!TextUtils.isEmpty(jsonExtraDetails)){
                groupChatEntity.contentJson=jsonExtraDetails;
            }
            groupChatEntity.messageSubType=messageSubType;
            groupChatEntity.token = UUID.randomUUID().toString();
            groupChatEntity.xmppStatus = MessageStatus.SEND_PENDING;
            groupChatEntity.tenoStatus = MessageStatus.SEND_PENDING;
            // This second UUID replaces the one set a few lines above, and messageId copies it, so
            // token and messageId always match on the stored row.
            groupChatEntity.token = UUID.randomUUID().toString();
            groupChatEntity.messageId = groupChatEntity.token;
            GroupChatDAO.groupChatDAO.insertGroupChat(groupChatEntity);
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
        return groupChatEntity;
    }

    /**
     * Only image and video files get a thumbnail: the entity, the file and a blur flag go in a
     * Bundle on a Message bound to TenoHandlerThread's handler, so the thumbnail work runs on that
     * thread. Other MIME types return without doing anything.
     */
    private void loadThumbnailAsyn(GroupChatEntity groupChatEntity, File fileToUpload) throws JSONException {
            final String mimeType = Helper.getMimeType(fileToUpload);
            if (Helper.isImageFile(mimeType) || Helper.isVideoFile(mimeType)) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("isBlurThumbnailRequired", true);
                bundle.putSerializable("data", groupChatEntity);
                // The file is added after the Message is obtained, but setData runs before
                // sendToTarget, so the handler always receives all three entries.
                final Message message = Message.obtain(TenoHandlerThread.getInstance().getHandler());
                bundle.putSerializable("file", fileToUpload);
                message.setData(bundle);
                message.sendToTarget();
            }
    }

    /**
     * Reports an attachment send to Firebase, choosing the one-to-one event when groupType is
     * chatRoom and the group event for every other type.
     */
    public void trackAnalyticsAttachment() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("received_by", Helper.getGroupType(groupId));
        properties.put("group_name", groupName);

        if(groupType!= GroupType.chatRoom.getGroupTypeValue()) {
            Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachment.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
        }else{
            Helper.firebaseTagEvents(AnalyticsEvents.EventName.p_2_p_attachmentSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
        }

    }

    /**
     * Cuts the last four characters off the groupName field itself, so "Physics" becomes "Phy", a
     * four-character name becomes empty, and each further call cuts four more; later toasts and
     * analytics see the shortened name. A null name throws here uncaught.
     */
    public void trackAnalytics() {
        int lengthStr = groupName.length();
        if(lengthStr>=4){
            groupName = groupName.substring(0,lengthStr-4);
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("received_by", Helper.getGroupType(groupId));
        properties.put("group_name", groupName);

        if(groupType!= GroupType.chatRoom.getGroupTypeValue()) {
            Helper.firebaseTagEvents(AnalyticsEvents.EventName.messageSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
        }else{
            Helper.firebaseTagEvents(AnalyticsEvents.EventName.p_2_p_messageSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
        }
    }

    /**
     * Picks the Firebase event from the message subtype, and HOMEWORK alone also sends a CleverTap
     * event with the receiver type and group name; other subtypes tag nothing. A null subtype
     * throws when the switch runs.
     */
    public void trackAnalytics(MType messageSubType){
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("received_by", Helper.getGroupType(groupId));
        properties.put("group_name", groupName);
        switch (messageSubType){
            case NORMAL:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.messageSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
                break;
            case CLASSWORK:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
                break;
            case HOMEWORK:
                Helper.tagCleverTapEvent(CleverTapEvents.homeworkMessageSent.getValue(),properties);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
                break;
            case FEE_REMINDER:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderSent.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue(),groupId,groupName);
                break;
        }
    }

    /**
     * Text rows are ignored. For an attachment the local copy is looked for in the sent-documents
     * directory under s3Key plus extension, the same name pattern used when uploading.
     */
    public void openOrDownloadAttachment(GroupChatEntity groupChatEntity, AppCompatActivity appCompatActivity) {
        try {
            if (groupChatEntity.messageType == MessageContentType.ATTACHMENT) {
                final String s3Key = groupChatEntity.s3Key;
                final long sizeInBytes = groupChatEntity.sizeInBytes;
                final String fileName = groupChatEntity.s3Key + "." + groupChatEntity.getExtension();
                File fileInSentDir = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                if (fileInSentDir.exists()) {
                    // A copy whose length differs from the stored size is taken as incomplete and
                    // deleted, and nothing else happens on this call; the next tap finds no file
                    // and starts a download.
                    if (fileInSentDir.length() == sizeInBytes) {
                        TenoFile.openFile(fileInSentDir, appCompatActivity);
                    } else {
                        fileInSentDir.delete();
                    }
                } else {
                    // The activity must be a BaseActivity; any other type throws
                    // ClassCastException, which the outer catch only logs. Without storage
                    // permission nothing is downloaded.
                    if (((BaseActivity) appCompatActivity).checkAndAskStoragePermission()) {
                        GroupAttDownloadTask groupAttDownloadTask = new GroupAttDownloadTask(groupChatEntity);
                        // The task is registered under its s3Key so other code can find the
                        // download in progress for this attachment.
                        GroupAttDownloadTask.downloadTaskMap.put(s3Key, groupAttDownloadTask);
                    }
                }
            }
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }

    public void unsubscribeGroup() {
        GroupChatWindowInteractor.unSubscribeToGroup(groupId);
    }

    public void markMessagesAsRead(){
        GroupChatDAO.groupChatDAO.markMessagesAsRead(groupId);
    }

    /**
     * Handles a share intent from another app: plain text is sent as a normal message, single
     * image, video or application content goes through file validation, and multiple shares accept
     * only images and videos. Any other action or type is ignored, and a missing text or stream
     * extra sends nothing.
     */
    public void shareAttachmentToGroup(Activity activity, MType messageSubType) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    sendGroupMessage(text, null, messageSubType);
                }
            } else if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("application/")) {
                ArrayList<String> groupList = intent.getStringArrayListExtra("groupList");
                Uri urii = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                validateAndUploadFile(activity, urii, messageSubType, true);

            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/")) {
                ArrayList<Uri> urii = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (urii != null) {
                    ArrayList<String> groupList = intent.getStringArrayListExtra("groupList");
                    validateAndUploadFile(activity, urii, messageSubType);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: null path, then extension against ChatConfig.mimeTypesList,
     * then size. Only the null-path and zero-length cases show a toast, so type and size failures
     * are silent here. A path to a file that does not exist passes the type check and then reports
     * zero length, because File.length returns 0 for missing files.
     */
    public static FileValidationResult validateFile(String path) {
        if (path == null) {
            Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
            return FileValidationResult.INVALID_PATH;
        }
        File file = new File(path);
        String extension = Helper.getFileExtension(file);
        if (!ChatConfig.mimeTypesList.contains(extension)) {
            return FileValidationResult.INVALID_TYPE;
        }
        long length = file.length();
        // 50 MB upload limit
        if (length > ChatConfig.maxFileSize) {
            return FileValidationResult.FILE_LENGTH_EXCEEDS;
        } else if (length == 0) {
            Helper.showToast("File can't be sent",Toast.LENGTH_SHORT, Gravity.CENTER);
            return FileValidationResult.FILE_LENGTH_ZERO;
        }
        return FileValidationResult.OK;
    }

    /**
     * Each URI is validated and uploaded on its own, and the single-file overload catches its own
     * errors, so a bad file does not stop the rest of the list. A null list throws uncaught.
     */
    public void validateAndUploadFile(Activity activity, ArrayList<Uri> uriArrayList, MType messageSubType) {
        for (int i = 0; i < uriArrayList.size(); i++) {
            validateAndUploadFile(activity, uriArrayList.get(i), messageSubType, false);
        }
    }

    public void validateAndUploadFile(Activity activity, Uri urii, MType messageSubType, boolean isSingleFileSelected) {
        try {
            // The URI is turned into a filesystem path first; a URI with no resolvable path yields
            // null and ends as INVALID_PATH.
            String path = FileManagerUtils.getPath(activity, urii);
            FileValidationResult fileValidationResult = validateFile(path);
            // Only OK leads to an upload; every other result is dropped here without further
            // action.
            switch (fileValidationResult) {
                case OK:
                    final File fileToUpload = new File(path);
                    long length = fileToUpload.length();
                    String extension = Helper.getFileExtension(fileToUpload);
                    String fileName = fileToUpload.getName();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("size", length);
                    jsonObject.put("displayFileName", fileName);
                    // contentType holds the file extension, not a MIME type, because
                    // addMessageToDatabase looks it up through MimeTypeMap.
                    jsonObject.put("contentType", extension);
                    jsonObject.put("filePath", path);
                    uploadAndSendAttachment(fileToUpload, jsonObject, groupChatWindowViewListener,messageSubType);
                    trackAnalyticsAttachment();
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }

    /**
     * Loads the ids of this group's messages not yet marked read on the server and sends them in
     * one batch; an empty list returns early, so no request is made when nothing is pending.
     */
    public void updateReadStatusOnServer() {
        ArrayList<String> messageIdList = GroupChatDAO.groupChatDAO.getMessagesIdWhoseStatusOnServerIsUnread(groupId);
        if (messageIdList.size() == 0) {
            return;
        }
        GroupChatWindowInteractor.updateReadMessageStatusToServer(groupId, messageIdList);
    }
}
