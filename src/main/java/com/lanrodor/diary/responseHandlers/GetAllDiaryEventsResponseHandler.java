/*
 * Stores one page of diary events from the server. Each received and sent event is saved with its
 * attachments and its receiver group ids, and the newest modification time is tracked. The handler
 * then either requests the next page or saves the sync time. The constructor's range, page and
 * running latest time go into each follow-up request, so the chain of handlers keeps one maximum
 * across the whole sync. After a stored page a local broadcast tells listeners about new events.
 * Any exception is logged and ends the page, including the broadcast.
 */
package com.lanrodor.diary.responseHandlers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.NetworkResponseListener;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.diary.DiaryApi;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.databaseUtils.DiaryAttachmentMapMaster;
import com.lanrodor.diary.databaseUtils.DiaryMaster;
import com.lanrodor.diary.entities.data.AttachmentObject;
import com.lanrodor.diary.entities.data.ReceiversObject;
import com.lanrodor.diary.entities.response.DataObjects;
import com.lanrodor.diary.entities.response.ReceivedObject;
import com.lanrodor.diary.entities.response.SentObject;
import com.lanrodor.diary.utils.DiaryConstants;

import java.util.List;

import org.json.JSONArray;

public class GetAllDiaryEventsResponseHandler implements NetworkResponseListener<DataObjects> {

    private final long startTime;
    private final long endTime;
    /**
     * Incremented in place just before the next request, so it ends up naming the page this
     * handler asked for.
     */
    private int page;
    /**
     * Running maximum of modifiedDate, seeded by the previous page's handler, so an older event on
     * a later page never lowers it.
     */
    private long latestModifiedTime;

    public GetAllDiaryEventsResponseHandler(long startTime, long endTime, int page, long latestModifiedTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.latestModifiedTime = latestModifiedTime;
    }

    @Override
    public void onErrorResponse(String requestTag, VolleyError error) {
        // Network failures are only logged: no retry, no broadcast, and the saved sync time is
        // left unchanged.
        ErrorReportProvider.logError(error);
    }

    @Override
    public void onSuccessResponse(String requestTag, DataObjects data) {
        try {
            List<ReceivedObject> receivedList = data.received;
            List<SentObject> sentList = data.sent;

            for (ReceivedObject event : receivedList) {
                JSONArray groupIds = new JSONArray();
                JSONArray senderNames = new JSONArray();
                String modifiedAt;
                for (ReceiversObject receiver : event.receivers) {
                    if (senderNames.length() == 0) {
                        GroupMaster.getGroupDetailsById(receiver.groupId);
                    }
                    // Receiver group ids are gathered into a JSON array and stored as text; for
                    // example, receivers with ids 3 and 7 give "[3,7]".
                    groupIds.put(receiver.groupId);
                }

                for (AttachmentObject attachment : event.attachments) {
                    // Only attachments not marked deleted are stored and linked to the event by
                    // its uuid and s3Key. Any such attachment sets the event's contentType to 1,
                    // while events without one keep the contentType they arrived with.
                    if (!attachment.isDeleted) {
                        event.diaryObject.contentType = 1;
                        AttachmentMaster.getInstance().addNewAttachmentusingAttachmentObject(attachment);
                        DiaryAttachmentMapMaster.getInstance().addNewDiaryAttachmentMap(event.diaryObject.uuid, attachment.s3Key);
                    }
                }

                senderNames.put(event.diaryObject.senderName);

                String[] date = event.diaryObject.createdDateString.split(",");
                modifiedAt = senderNames.getString(0);

                // messageDetails ends up holding the sender name, the only entry ever put into
                // senderNames.
                event.diaryObject.messageDetails = modifiedAt;
                event.diaryObject.groupReceiverIds = groupIds.toString();


                DiaryMaster.getInstance().addNewDiaryEvent(event.diaryObject);

                long modifiedDate = event.diaryObject.modifiedDate;

                // Example: a seed of 1000 followed by events modified at 1200 and then 1100 leaves
                // 1200.
                latestModifiedTime = modifiedDate > latestModifiedTime ? modifiedDate : latestModifiedTime;
            }

            // Sent events go through the same storage steps as received ones, sharing the same
            // running maximum.
            for (SentObject sentObject : sentList) {
                JSONArray groupIds = new JSONArray();
                JSONArray senderNames = new JSONArray();
                for (ReceiversObject receiver : sentObject.receivers) {
                    if (senderNames.length() == 0) {
                        GroupMaster.getGroupDetailsById(receiver.groupId);
                    }
                    groupIds.put(receiver.groupId);
                }

                for (AttachmentObject attachment : sentObject.attachments) {
                    if (!attachment.isDeleted) {
                        sentObject.diaryObject.contentType = 1;
                        AttachmentMaster.getInstance().addNewAttachmentusingAttachmentObject(attachment);
                        DiaryAttachmentMapMaster.getInstance().addNewDiaryAttachmentMap(sentObject.diaryObject.uuid, attachment.s3Key);
                    }
                }
                senderNames.put(sentObject.diaryObject.senderName);

                sentObject.diaryObject.messageDetails = senderNames.getString(0);
                sentObject.diaryObject.groupReceiverIds = groupIds.toString();

                DiaryMaster.getInstance().addNewDiaryEvent(sentObject.diaryObject);

                long modifiedDate = sentObject.diaryObject.modifiedDate;
                latestModifiedTime = modifiedDate > latestModifiedTime ? modifiedDate : latestModifiedTime;
            }

            ConfigSettings configSettings = ConfigSettings.getInstance();
            // A page counts as the last only when both lists are shorter than the page size. With
            // 25 received and 3 sent, the next page is still fetched; with 10 and 24, the sync
            // ends.
            if (receivedList.size() < DiaryConstants.DIARY_PAGINATION_SIZE && sentList.size() < DiaryConstants.DIARY_PAGINATION_SIZE) {
                // The stored sync time only moves forward, and only on the final page, so a
                // multi-page sync that stops partway is never recorded.
                if (latestModifiedTime > configSettings.getLastDiarySyncTime()) {
                    configSettings.setLastDiarySyncTime(latestModifiedTime);
                }
            } else {
                // A full page came back, so fetch the next one
                DiaryApi.getAllDiaryEventsFromServer(startTime, endTime, ++page, DiaryConstants.DIARY_PAGINATION_SIZE, UserManager.getInstance().getValue(DiaryConstants.ACCESS_TOKEN), latestModifiedTime);
            }

            // Sent after every successful page, including pages that trigger another fetch, so
            // listeners may refresh several times in one sync.
            Intent intent = new Intent(DiaryConstants.LIST_OF_NEW_EVENTS);
            LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

}
