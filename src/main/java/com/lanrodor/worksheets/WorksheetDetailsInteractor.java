/*
 * Static helpers that send worksheet-related HTTP requests through WebRequestManager and report
 * each outcome as a local broadcast instead of a return value. Each public method builds an
 * endpoint and, for POSTs, a JSON body string, then supplies a WebResponseListener. That listener
 * splits outcomes into success, a server-reported TenoError, and a Volley transport error. Success
 * mostly broadcasts the parsed result under a fixed action name, while failures go through
 * broadCastError or the simpler broadcastError and broadcastConflict helpers so receivers can show
 * a message. createWorksheet instead starts WorksheetsHomeActivity on success.
 */
package com.lanrodor.worksheets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.dto.WorksheetShare;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.entity.WorksheetAssessment;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class WorksheetDetailsInteractor {
    /**
     * Log tag, used only by createWorksheet's success log.
     */
    private static final String TAG = "WorksheetDetailsInterac";

    /**
     * Sends a "show-error" broadcast with three extras: "data" holds a string resource id to show,
     * "task-id" says which request failed, and "error-sub-type" is one of "show-network-error",
     * "show-teno-server-error" or "duplicate", so receivers can react differently to each.
     */
    private static void broadCastError(Enum taskId, String errorSubType ,int errorStringResId) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", errorStringResId);
        bundle.putString("task-id", taskId.name());
        bundle.putString("error-sub-type", errorSubType);
        Helper.broadcastData("show-error", bundle);
    }

    // fetch worksheet details by id
    public static void getWorkSheetById(final Context context,String id){
        // The id is appended as a path segment, so id "42" gives the worksheet base URL plus
        // "/42".
        String endPoint = TenoUrls.WORKSHEET.URL+"/"+id;
        WebRequestManager<Worksheet> mWebRequestManager = new WebRequestManager<>(Request.Method.GET, WorksheetShare.class,
                Task.GET_WORKSHEET_DETAILS, endPoint, null, null, null, new WebResponseListener<Worksheet>() {

            @Override
            public void onErrorResponse(Task taskId, VolleyError error) {
                // A NetworkError maps to the no-internet message, and any other Volley error maps
                // to the generic server-error message.
                if (error instanceof NetworkError) {
                    broadCastError(Task.GET_WORKSHEET_DETAILS,"show-network-error",R.string.str_no_internet);
                } else {
                    broadCastError(Task.GET_WORKSHEET_DETAILS,"show-teno-server-error",R.string.str_error_post_question);
                }
            }

            @Override
            public void onSuccessResponse(Task taskId, Worksheet response) {
                // The parsed worksheet is the "data" extra of a "worksheet-details" broadcast sent
                // through LocalBroadcastManager, so only receivers registered in this app process
                // get it.
                Intent intent = new Intent("worksheet-details");
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onTenoErrorResponse(Task taskId, TenoError tenoError) {
                broadCastError(Task.GET_WORKSHEET_DETAILS,"show-teno-server-error",R.string.str_error_post_question);
            }
        });
        // Set before processRequest, since that call sends the request.
        mWebRequestManager.setCodec(new Worksheet.WorkSheetCodec());
        mWebRequestManager.processRequest();
    }


    /**
     * Substitutes the attempt id into the GET_WORKSHEETS_ASSESSMENT format string; on success the
     * result goes out through broadcastData under "worksheet-assessment-details".
     */
    public static void getWorksheetAssessmentByAttemptId(String attemptedId){
        String endPoint = String.format(TenoUrls.WORKSHEET.GET_WORKSHEETS_ASSESSMENT,attemptedId);
        // The TypeToken supplies the runtime type the response is parsed into.
        WebRequestManager<WorksheetAssessment> manager = new WebRequestManager(
                Request.Method.GET,
                new TypeToken<WorksheetAssessment>() {
                }.getType(),
                Task.GET_WORKSHEET_ASSESSMENT_DETAILS,
                endPoint,
                null,
                null,
                null,
                new WebResponseListener<WorksheetAssessment>() {
                    @Override
                    public void onSuccessResponse(Task taskId, WorksheetAssessment response) {
                        broadcastData(taskId,response);
                    }

                    @Override
                    public void onTenoErrorResponse(Task taskId, TenoError tenoError) {
                        // Server errors and non-network Volley errors share the
                        // assessment-specific message here, while the other requests use the
                        // generic post-question message.
                        broadCastError(taskId,"show-teno-server-error", R.string.str_error_assessment_fetch);
                    }

                    @Override
                    public void onErrorResponse(Task taskId, VolleyError error) {
                        if (error instanceof NetworkError) {
                            broadCastError(taskId,"show-network-error", R.string.str_no_internet);
                        } else {
                            broadCastError(taskId,"show-teno-server-error", R.string.str_error_assessment_fetch);
                        }
                    }
                }
        );
        manager.processRequest();
    }


    /**
     * POSTs schoolId, userId and worksheetId as a JSON body to the endpoint the caller passes.
     * Success sends a "worksheet-has-been-saved" broadcast with no extras.
     */
    public static void bookmarkWorksheet(final Context context, String endPoint, String schoolId, String userId, String worksheetId) {
        JsonObject object = new JsonObject();
        object.addProperty("schoolId", schoolId);
        object.addProperty("userId", userId);
        object.addProperty("worksheetId", worksheetId);
        WebRequestManager<Worksheet> mWebRequestManager = new WebRequestManager<>(Request.Method.POST,
                new TypeToken<Worksheet>() {
                }.getType(),
                Task.BOOKMARK_WORKSHEET, endPoint,
                null, null,
                object.toString(), new WebResponseListener<Worksheet>() {
            @Override
            public void onErrorResponse(Task taskId, VolleyError error) {
                if (error instanceof NetworkError) {
                    broadCastError(Task.BOOKMARK_WORKSHEET,"show-network-error",R.string.str_no_internet);

                } else {
                    broadCastError(Task.BOOKMARK_WORKSHEET,"show-teno-server-error",R.string.str_error_post_question);
                }
            }

            @Override
            public void onSuccessResponse(Task taskId, Worksheet response) {
                Intent intent = new Intent("worksheet-has-been-saved");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onTenoErrorResponse(Task taskId, TenoError tenoError) {
                // HTTP 409 Conflict is reported with sub-type "duplicate" and the save-error
                // message, so the UI can treat an already-saved worksheet apart from other server
                // failures.
                if (tenoError.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
                    broadCastError(Task.BOOKMARK_WORKSHEET,"duplicate",R.string.str_worksheet_save_error);
                } else {
                    broadCastError(Task.BOOKMARK_WORKSHEET,"show-teno-server-error",R.string.str_error_post_question);
                }
            }
        });
        mWebRequestManager.processRequest();
    }


    // create worksheet
    public static void createWorksheet(Context context,JsonArray questionIds,String board, String standard,String subject,String topicName, String workSheetName) {
        // The body carries the selected question ids as a JSON array alongside the text fields, so
        // ids ["q1","q2"] become "questionIds":["q1","q2"].
        JsonObject object = new JsonObject();
        object.addProperty("board", board);
        object.add("questionIds", questionIds);
        object.addProperty("standard", standard);
        object.addProperty("subject", subject);
        object.addProperty("topic", topicName);
        object.addProperty("worksheetName", workSheetName);
        // POSTs to the worksheet base URL itself, the same URL that getWorkSheetById extends with
        // an id.
        WebRequestManager<Worksheet> mWebRequestManager = new WebRequestManager<>(Request.Method.POST,
                new TypeToken<Worksheet>() {
                }.getType(),
                Task.CREATE_WORKSHEET, TenoUrls.WORKSHEET.URL,
                null, null,
                object.toString(), new WebResponseListener<Worksheet>() {
            @Override
            public void onErrorResponse(Task taskId, VolleyError error) {
                if (error instanceof NetworkError) {
                    broadCastError(taskId,"show-network-error",R.string.str_no_internet);
                } else {
                    broadCastError(taskId,"show-teno-server-error",R.string.str_error_post_question);
                }
            }

            @Override
            public void onSuccessResponse(Task taskId, Worksheet response) {
                // On success it opens WorksheetsHomeActivity on the my-worksheets tab with sub-tab
                // index 1, which is the "SAVED" page in MyWorksheetsViewPagerAdapter's ordering.
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and removes the activities
                // above it.
                Intent intent = new Intent(context, WorksheetsHomeActivity.class);
                intent.putExtra("openTabId", R.id.action_my_worksheets);
                intent.putExtra("open_my_worksheet_tab_id", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                Log.d(TAG, "onSuccessResponse: " + response);
            }

            @Override
            public void onTenoErrorResponse(Task taskId, TenoError tenoError) {
                broadCastError(taskId,"show-teno-server-error",R.string.str_error_post_question);
            }
        });
        mWebRequestManager.processRequest();
    }


    /**
     * Posts questionId, comment and reason to the REPORT_QUESTION_ERROR endpoint, formatted with
     * the question id. Its outcomes use the simpler broadcast helpers below, which carry no task
     * id or sub-type.
     */
    public static void reportAnIssueOfQuestion(String questionId, String comment, String reason) {
        // Needed because org.json's JSONObject.put declares JSONException. Any exception while
        // building or dispatching is logged through ErrorReportProvider, and then no broadcast is
        // sent.
        try{
            JSONObject reportQuestion = new JSONObject();
            reportQuestion.put("questionId", questionId);
            reportQuestion.put("comment", comment);
            reportQuestion.put("reason", reason);
            String endPoint = String.format(TenoUrls.QUESTIONBANK.REPORT_QUESTION_ERROR,questionId);

            WebRequestManager<String> manager = new WebRequestManager<>(Request.Method.POST,
                    new TypeToken<String>() {
                    }.getType(),
                    Task.REPORT_QUESTION_ISSUE, endPoint,
                    null, null,
                    reportQuestion.toString(), new WebResponseListener<String>() {
                @Override
                public void onSuccessResponse(Task taskId, String response) {
                    // Success broadcasts "question_error_reported" with no bundle.
                    Helper.broadcastData("question_error_reported", null);
                }

                @Override
                public void onTenoErrorResponse(Task taskId, TenoError tenoError) {
                    // A 409 Conflict goes to "data_conflict" with the already-reported message.
                    // Every other server or transport error goes to "show-error-message".
                    if (tenoError.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
                        broadcastConflict( R.string.strIssueMessage);
                    } else {
                        broadcastError(R.string.str_error_post_question);
                    }
                }

                @Override
                public void onErrorResponse(Task taskId, VolleyError error) {
                    broadcastError(R.string.str_error_post_question);
                }
            });
            manager.processRequest();
        }catch (Exception ex){
            ErrorReportProvider.logError(ex);
        }
    }


    /**
     * Puts a string resource id under "data" and broadcasts it as "show-message".
     */
    private static void broadcastMessage(int message) {
        Bundle data = new Bundle();
        data.putInt("data", message);
        Helper.broadcastData("show-message", data);
    }


    /**
     * Puts a string resource id under "data" and broadcasts it as "show-error-message", with no
     * task or sub-type, unlike broadCastError.
     */
    private static void broadcastError(int error) {
        Bundle data = new Bundle();
        data.putInt("data", error);
        Helper.broadcastData("show-error-message", data);
    }

    /**
     * Carries the message resource id for a 409 Conflict under the "data_conflict" action.
     */
    private static void broadcastConflict( int message) {
        Bundle data = new Bundle();
        data.putInt("data", message);
        Helper.broadcastData("data_conflict", data);
    }

    /**
     * Packs the assessment as a Parcelable under "data", together with the task name.
     */
    private static void broadcastData(Task taskId,WorksheetAssessment request) {
        Bundle bundle = new Bundle();
        bundle.putString("task-id", taskId.name());
        bundle.putParcelable("data", request);
        Helper.broadcastData("worksheet-assessment-details", bundle);
    }

}
