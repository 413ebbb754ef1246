/*
 * Sends diary requests to the server. getAllDiaryEventsFromServer builds a GET query for one page
 * of events in a date range and leaves the reply to GetAllDiaryEventsResponseHandler, so nothing
 * comes back to the caller. Both postEvent methods wrap the event fields in a send-message-v2
 * command posted as one form parameter: the callback form also parses the reply and stores the
 * event and its attachment keys in local tables before reporting, while the Single form emits the
 * raw reply and stores nothing. deleteEvent sends a DELETE for one event uuid and emits the object
 * the server returns.
 */
package com.lanrodor.diary;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.NetworkRequestManager;
import com.lanrodor.commons.network.NetworkResponseListener;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.diary.databaseUtils.DiaryAttachmentMapMaster;
import com.lanrodor.diary.databaseUtils.DiaryMaster;
import com.lanrodor.diary.entities.ResponseWrapperEntity;
import com.lanrodor.diary.entities.data.AttachmentObject;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.entities.response.DataObjects;
import com.lanrodor.diary.enums.EventType;
import com.lanrodor.diary.responseHandlers.GetAllDiaryEventsResponseHandler;
import com.lanrodor.xmpp.utils.JSONParser;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryApi {

    public static HashMap<Integer, Integer> dateHeaderMappedToPosition;
    public static SimpleDateFormat formatToGetDateObject;
    public static DateFormat formatToGetDay;
    public static Date dt1;
    /**
     * Application context; null until DiaryActivity.onCreate assigns it.
     */
    public static Context context;
    public AddEventCallback addEventCallback;
    public DeleteEventCallback deleteEventCallback;

    /**
     * Errors while building or queuing the request are logged and dropped, so the caller gets no
     * signal. The handler receives startDate, endDate, page and lastModifiedTimestamp, but not
     * size or token.
     */
    public static void getAllDiaryEventsFromServer(final long startDate, final long endDate, final int page, final int size, String token, final long lastModifiedTimestamp) {

        try {

            UserManager userManager = UserManager.getInstance();
            String userId = userManager.getUserId();
            String url = TenoUrls.GET_ALL_DIARY_EVENTS + userId;


            // Example: startDate 100, endDate 200, page 0, size 20 and token t give
            // "<url>?startDate=100&endDate=200&page=0&size=20&token=t&" followed by six
            // diaryTypeFilter pairs, each also ended with "&".
            StringBuilder urlBuilder = new StringBuilder(url);

            //url
            urlBuilder.append("?");

            //startDate
            urlBuilder.append("startDate=");
            urlBuilder.append(startDate);
            urlBuilder.append("&");

            //endDate
            urlBuilder.append("endDate=");
            urlBuilder.append(endDate);
            urlBuilder.append("&");

            //page
            urlBuilder.append("page=");
            urlBuilder.append(page);
            urlBuilder.append("&");

            //size
            urlBuilder.append("size=");
            urlBuilder.append(size);
            urlBuilder.append("&");

            //token
            urlBuilder.append("token=");
            urlBuilder.append(token);
            urlBuilder.append("&");

            //To add the filtered by diary event type
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.HOME_WORK.value);
            urlBuilder.append("&");
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.CLASS_WORK.value);
            urlBuilder.append("&");
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.FEE_REMINDER.value);
            urlBuilder.append("&");
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.WORKSHEET_MSG.value);
            urlBuilder.append("&");
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.GLOBAL_WORKSHEET_MSG.value);
            urlBuilder.append("&");
            urlBuilder.append("diaryTypeFilter=");
            urlBuilder.append(EventType.SHARE_VIDEO.value);
            urlBuilder.append("&");



            int method = Request.Method.GET;
            // The anonymous TypeToken subclass keeps the generic type
            // ResponseWrapperEntity<DataObjects> at run time so the reply can be parsed into it.
            Type type = new TypeToken<ResponseWrapperEntity<DataObjects>>() {
            }.getType();
            NetworkRequestManager networkRequestManager = new NetworkRequestManager(method, type, "get-all-diary-events", urlBuilder.toString(), null, null, null, new GetAllDiaryEventsResponseHandler(startDate, endDate, page, lastModifiedTimestamp));
            networkRequestManager.processRequest();


        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Reports through addEventCallback: true only after the event and its attachment map rows are
     * saved, false on a JSON error in the reply or on a service or network error. A JSON error
     * while building the request is only logged, and the callback is not called.
     */
    public static void postEvent(HashMap<String, String> hashMap, final AddEventCallback addEventCallback) {

        try {

            JSONObject jsonObject = new JSONObject();
            // A key missing from hashMap comes back as null, and org.json's put with a null value
            // removes that name, so the command simply omits the field.
            jsonObject.put("command", "send-message-v2");
            jsonObject.put("userId", UserManager.getInstance().getUserId());
            jsonObject.put("groupList", hashMap.get("groupList"));
            jsonObject.put("appGroupList", hashMap.get("appGroupList"));
            jsonObject.put("userId", UserManager.getInstance().getUserId());
            jsonObject.put("description", hashMap.get("description"));
            jsonObject.put("accessToken", UserManager.getInstance().getValue("accessToken"));
            jsonObject.put("mtype", hashMap.get("mtype"));
            jsonObject.put("createdBy", UserManager.getInstance().getUserId());
            jsonObject.put("contentJson", hashMap.get("contentJson"));
            jsonObject.put("token", hashMap.get("token"));
            jsonObject.put("schoolId", UserManager.getInstance().getSchoolId());
            jsonObject.put("fileData", hashMap.get("fileData"));
            Map<String, String> params = new HashMap<>();
            // The whole command travels as one JSON string under the form key "command".
            params.put("command", jsonObject.toString());

            new ServiceRequestManager("send-message-v2", TenoUrls.TENO_JAVA_SERVICE, params, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    try {

                        JSONArray dataGroupsInfo = new JSONArray();
                        JSONArray messageDetailsArray = new JSONArray();

                        JSONObject jsonObject = new JSONObject(response);


                        // "diary" holds a JSON string, not an object, so it is parsed again; its
                        // data object carries the diary as a JSON string, receivers as a JSON
                        // array string and, when present, attachments as a JSON array string.
                        Object diaryJsonObject = jsonObject.get("diary");

                        //extracting data from DiaryEntity object
                        JSONObject diaryEntityDataObject = new JSONObject((String) diaryJsonObject).getJSONObject("data");
                        String diaryEntityData = diaryEntityDataObject.getString("diary");

                        //extracting data from the receivers(which is a list of ReceiversDetails)
                        String receivers = new JSONObject((String) diaryJsonObject).getJSONObject("data").getString("receivers");
                        JSONArray receiversArray = new JSONArray(receivers);

                        //extracting data from attachments Object

                        String attachmentsJson = null;
                        // This check decides whether attachment keys are read and stored; an event
                        // without attachments gets no map rows.
                        boolean isAttachPresent = new JSONObject((String) diaryJsonObject).getJSONObject("data").has("attachments");
                        if (isAttachPresent) {
                            attachmentsJson = new JSONObject((String) diaryJsonObject).getJSONObject("data").getString("attachments");
                        }
                        // Collects every receiver groupId; with receivers for groups 12 and 15,
                        // groupReceiverIds becomes "[12,15]".
                        for (int i = 0; i < receiversArray.length(); i++) {
                            if (messageDetailsArray.length() == 0) {
                                GroupMaster.getGroupDetailsById(receiversArray.getJSONObject(i).getInt("groupId"));
                            }
                            dataGroupsInfo.put(receiversArray.getJSONObject(i).getInt("groupId"));

                        }

                        DiaryObject diaryObject = JSONParser.getFromJSON(diaryEntityData, DiaryObject.class);

                        // messageDetails joins two parts: " Sent by <role>: <sender name> |" and
                        // then a space and the createdDateString text before its first comma.
                        messageDetailsArray.put(" Sent by " + RoleType.getRoleType(diaryObject.senderRoleId.intValue()) + ": " + diaryObject.senderName + " |");
                        String createdDateStringFromDiaryObject = diaryObject.createdDateString;
                        messageDetailsArray.put(" " + createdDateStringFromDiaryObject.split(",")[0]);

                        diaryObject.groupReceiverIds = dataGroupsInfo.toString();
                        diaryObject.messageDetails = messageDetailsArray.getString(0) + messageDetailsArray.getString(1);
                        // The event row is written before its attachment rows, each of which links
                        // the event uuid to one s3Key.
                        DiaryMaster.getInstance().addNewDiaryEvent(diaryObject);

                        if (isAttachPresent) {
                            Type type = new TypeToken<ArrayList<AttachmentObject>>() {
                            }.getType();
                            ArrayList<AttachmentObject> attachmentObjects = (ArrayList<AttachmentObject>) JSONParser.getFromJSON(attachmentsJson, type);
                            if (attachmentObjects != null) {
                                for (int i = 0; i < attachmentObjects.size(); i++) {
                                    DiaryAttachmentMapMaster.getInstance().addNewDiaryAttachmentMap(diaryObject.uuid, attachmentObjects.get(i).s3Key);
                                }
                            }
                        }


                        addEventCallback.onEventAdded(true);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        addEventCallback.onEventAdded(false);
                    }

                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String errorMessage) {
                    super.serviceErrorResponse(responseTag, requestParams, errorMessage);
                    addEventCallback.onEventAdded(false);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                    addEventCallback.onEventAdded(false);
                }
            }).execute();

        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Same request body as the callback form, but nothing is sent until the Single is subscribed,
     * and the reply string is emitted unparsed, leaving parsing and local storage to the
     * subscriber. Service errors become an Exception carrying the error message, network errors
     * pass the VolleyError through, and a JSON error while building the command is emitted and
     * also mailed as a stack trace.
     */
    public static Single<String> postEvent(HashMap<String, String> hashMap) {

        return Single.create(new SingleOnSubscribe<String>() {

            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("command", "send-message-v2");
                    jsonObject.put("userId", UserManager.getInstance().getUserId());
                    jsonObject.put("groupList", hashMap.get("groupList"));
                    jsonObject.put("appGroupList", hashMap.get("appGroupList"));
                    jsonObject.put("userId", UserManager.getInstance().getUserId());
                    jsonObject.put("description", hashMap.get("description"));
                    jsonObject.put("accessToken", UserManager.getInstance().getValue("accessToken"));
                    jsonObject.put("mtype", hashMap.get("mtype"));
                    jsonObject.put("createdBy", UserManager.getInstance().getUserId());
                    jsonObject.put("contentJson", hashMap.get("contentJson"));
                    jsonObject.put("token", hashMap.get("token"));
                    jsonObject.put("schoolId", UserManager.getInstance().getSchoolId());
                    jsonObject.put("fileData", hashMap.get("fileData"));

                    Map<String, String> params = new HashMap<>();
                    params.put("command", jsonObject.toString());

                    new ServiceRequestManager("send-message-v2", TenoUrls.TENO_JAVA_SERVICE, params, new AbstractTaskResponseHandler() {
                        @Override
                        public void serviceSuccessResponse(String responseTag, String response) {
                            emitter.onSuccess(response);
                        }

                        @Override
                        public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String errorMessage) {
                            super.serviceErrorResponse(responseTag, requestParams, errorMessage);
                            emitter.onError(new Exception(errorMessage));
                        }

                        @Override
                        public void networkErrorResponse(String responseTag, VolleyError error) {
                            super.networkErrorResponse(responseTag, error);
                            emitter.onError(error);
                        }
                    }).execute();
                } catch (JSONException e) {
                    emitter.onError(e);
                    String stacktrace = Helper.getStackTrace(e);
                    ErrorReportProvider.sendErrorMail(stacktrace, TenoPhotoConstant.defaultDisplay);
                }
            }
        });
    }

    /**
     * Lazy like the Single form of postEvent: on subscribe it sends DELETE to DELETE_DIARY_EVENT
     * plus the event uuid, with userId in its params and an empty header map, and emits the
     * DiaryObject parsed from the ResponseWrapperEntity reply. Local tables are not touched here;
     * an exception while setting up the request is logged and emitted as an error.
     */
    public static Single<DiaryObject> deleteEvent(DiaryObject diaryObject) {

        return Single.create(emitter -> {
            try {

                String url = TenoUrls.DELETE_DIARY_EVENT + diaryObject.uuid;

                HashMap<String, String> params = new HashMap<>();
                params.put("userId", UserManager.getInstance().getUserId());
                HashMap<String, String> headers = new HashMap<>();


                Type type = new TypeToken<ResponseWrapperEntity<DiaryObject>>() {
                }.getType();

                NetworkRequestManager networkRequestManager = new NetworkRequestManager<>(Request.Method.DELETE, type, "delete-diary-event", url, headers, params, null, new NetworkResponseListener<DiaryObject>() {
                    @Override
                    public void onErrorResponse(String s, VolleyError volleyError) {
                        Log.d("c", "cb");
                        emitter.onError(volleyError);
                    }

                    @Override
                    public void onSuccessResponse(String s, DiaryObject o) {
                        Log.d("cba", "cb");
                        emitter.onSuccess(o);
                    }
                });
                networkRequestManager.processRequest();


            } catch (Exception e) {
                ErrorReportProvider.logError(e);
                emitter.onError(e);
            }

        });
    }


    /**
     * Receives true once postEvent has stored the event locally, and false on any failure it
     * reports.
     */
    public interface AddEventCallback {
        void onEventAdded(boolean sent);
    }

    /**
     * Carries whether a delete succeeded, together with the affected event.
     */
    public interface DeleteEventCallback {
        void onEventDeleted(boolean isEventDeleted, DiaryObject diaryObject);
    }


}
