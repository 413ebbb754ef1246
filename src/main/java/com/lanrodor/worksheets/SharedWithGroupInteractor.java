/*
 * Fetches the groups a worksheet has been shared with, and the scores for one group. Results are
 * published as broadcasts, not returned. Each public method wraps its request set-up in a
 * catch-all that logs any Throwable, so a bad URL pattern or argument never reaches the caller.
 * The group list goes out on the local "shared-with-groups" action, with a null payload on HTTP
 * 409. Scores and errors go through Helper.broadcastData: errors on "show-error" and scores on
 * "worksheet_score_fetched".
 */
package com.lanrodor.worksheets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.dto.WorksheetResult;
import com.lanrodor.worksheets.dto.WorksheetShareDto;
import com.lanrodor.worksheets.entity.TenoError;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SharedWithGroupInteractor {

	public static void getWorksheetSharedWithGroupIds(
		Context context, String worksheetId) {

		try {

			// The id appears both in the path and as a parameter: for id 42 the URL is SHARE
			// followed by "/42/groups", and worksheetId=42 is sent too.
			String url = TenoUrls.WORKSHEET.SHARE + "/" + worksheetId + "/groups";

			Map<String, String> params  = new HashMap<>();
			params.put("worksheetId", worksheetId);

			new WebRequestManager<WorksheetShareDto>(
				Request.Method.GET, 
				new TypeToken<WorksheetShareDto>(){}.getType(), 
				Task.GET_SHARED_WITH_GROUPS_LIST, url, null, params, null,
				new WebResponseListener<WorksheetShareDto>() {

					@Override
					public void onErrorResponse(Task tag, VolleyError error) {
						if(error instanceof NetworkError) {
							broadCastError(Task.GET_SHARED_WITH_GROUPS_LIST,  
									"show-network-error", R.string.str_no_internet);
						} else {
							broadCastError(Task.GET_SHARED_WITH_GROUPS_LIST,  
									"show-teno-server-error", R.string.str_error_post_question);
						}
					}

					@Override
					public void onSuccessResponse(Task tag, WorksheetShareDto worksheetShareDto) {

							Intent intent = new Intent("shared-with-groups");
							intent.putExtra("data", worksheetShareDto);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}

					@Override
					public void onTenoErrorResponse(Task tag, TenoError error) {
						// On 409 the same action is sent with a null "data" extra, so receivers
						// must treat null as "no group list", not as an error. The cast selects
						// one putExtra overload for the null value.
						if(error.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
							Intent intent = new Intent("shared-with-groups");
							intent.putExtra("data", (Bundle)null);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);				
						} else {
							broadCastError(Task.GET_SHARED_WITH_GROUPS_LIST,  "show-teno-server-error", R.string.str_error_post_question);
						}
					}
				}).processRequest();
		} catch(Throwable t) {
			ErrorReportProvider.logError(t);
		}
	}

	public static void getWorksheetScores(String uuid, String sharedWithGroupId) {

		try {
			// GET_WORKSHEETS_SCORES is a format pattern whose placeholder takes uuid. If the
			// pattern needs more arguments than given, String.format throws, and the catch below
			// logs it.
			String url = String.format(TenoUrls.WORKSHEET.GET_WORKSHEETS_SCORES, uuid);

			Map<String, String> params  = new HashMap<>();
			params.put("group-id", sharedWithGroupId);

			new WebRequestManager<WorksheetResult>(
					Request.Method.GET, 
					new TypeToken<WorksheetResult>(){}.getType(), 
					Task.GET_WORKSHEET_SCORE, url, null, params, null,
					new WebResponseListener<WorksheetResult>() {
	
						@Override
						public void onErrorResponse(Task tag, VolleyError error) {
							// Every Volley failure, network or not, uses the two-argument
							// overload, so this error bundle has no "error-sub-type".
							broadCastError(tag,  R.string.str_error_post_question);
						}
	
						@Override
						public void onSuccessResponse(Task tag, WorksheetResult worksheetShareDto) {
							broadcastData(tag, worksheetShareDto);
						}
	
						@Override
						public void onTenoErrorResponse(Task tag, TenoError error) {
							int messageId = 0;
							// Maps the server status to a message: 409 to no-worksheet-shared, 404
							// to worksheet-not-found, and anything else to the generic message.
							switch(error.httpStatusCode) {
								case HttpURLConnection.HTTP_CONFLICT:
									messageId = R.string.strNoWorksheetShared;
									break;
								case HttpURLConnection.HTTP_NOT_FOUND:
									messageId = R.string.strWorksheetNotFound;
									break;
								default:
									messageId = R.string.str_error_post_question;
							}
							broadCastError(Task.GET_WORKSHEET_SCORE,  "show-teno-server-error", messageId);
						}
				}).processRequest();
		} catch(Throwable t) {
			ErrorReportProvider.logError(t);
		}
	}
	
	private static void broadCastError(Task taskId, String broadcastId, int msgId) {
		Bundle annotationInfo = new Bundle();
		annotationInfo.putInt("data",  msgId);
		annotationInfo.putString("task-id", taskId.name());
		annotationInfo.putString("error-sub-type", broadcastId);
		Helper.broadcastData("show-error", annotationInfo);
	}
	
	/**
	 * Same as the three-argument form, but leaves out the "error-sub-type" key.
	 */
	private static void broadCastError(Task taskId, int msgId) {
		Bundle annotationInfo = new Bundle();
		annotationInfo.putInt("data",  msgId);
		annotationInfo.putString("task-id", taskId.name());
		Helper.broadcastData("show-error", annotationInfo);
	}

	/**
	 * Puts the score result under "data" as a Parcelable, together with the task name, so one
	 * receiver can handle several tasks.
	 */
	private static void broadcastData(Task task, WorksheetResult data) {

		Bundle annotationInfo = new Bundle();

		annotationInfo.putParcelable("data", data);

		annotationInfo.putString("task-id", task.name());
		Helper.broadcastData("worksheet_score_fetched", annotationInfo);
	}
}
