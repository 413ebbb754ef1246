/*
 * Wraps the worksheet REST calls in static methods. Each method builds a query-parameter map and
 * passes it, with a task tag and a Gson target type, to WebRequestManager, then calls
 * processRequest. Results arrive later through a WebResponseListener and are turned into local
 * broadcasts, so callers get no return value and need a receiver registered for the matching
 * action. Successful results go out as extras under "data". Every failure goes through
 * broadCastError, which posts a "show-error" bundle with a string resource id, the task name and
 * an error sub-type that separates network failures from server errors.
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
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.entity.Worksheet;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWorksheetsInteractor {

	/**
	 * Packs a failure into a Bundle for Helper.broadcastData. "data" holds the string resource id
	 * to show, "task-id" holds the enum constant's name so a receiver can tell which request
	 * failed, and "error-sub-type" holds the category, such as "show-network-error".
	 */
	private static void broadCastError(Enum<?> taskId, String broadcastId, int msgId) {
		Bundle annotationInfo = new Bundle();
		annotationInfo.putInt("data",  msgId);
		annotationInfo.putString("task-id", taskId.name());
		annotationInfo.putString("error-sub-type", broadcastId);
		Helper.broadcastData("show-error", annotationInfo);
	}

	public static void getSharedWorksheets(
		Context context, String url, 
		boolean isLite, int page, int size ) {

		// Every value is sent as a string; isLite=true, page=2 and size=20 become lite=true,
		// page=2 and size=20.
		Map<String, String> params  = new HashMap<>();
		params.put("lite", String.valueOf(isLite));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));			

		// The anonymous TypeToken subclass keeps the generic element type, so Gson can build an
		// ArrayList of Worksheet instead of raw maps.
		new WebRequestManager<ArrayList<Worksheet>>(
			Request.Method.GET, 
			new TypeToken<ArrayList<Worksheet>>(){}.getType(), 
			Task.GET_SHARED_WORKSHEETS, url, null, params, null,
			new WebResponseListener<ArrayList<Worksheet>>() {

				@Override
				public void onErrorResponse(Task tag, VolleyError error) {
					// Volley reports lost connectivity as NetworkError. Only that case gets the
					// no-internet message; every other Volley failure gets the generic server
					// message.
					if(error instanceof NetworkError) {
						broadCastError(Task.GET_SHARED_WORKSHEETS,  
							"show-network-error", R.string.str_no_internet);
					} else {
						broadCastError(Task.GET_SHARED_WORKSHEETS,  
							"show-teno-server-error", R.string.str_error_post_question);
					}
				}

				@Override
				public void onSuccessResponse(Task tag, ArrayList<Worksheet> response) {
					
					Intent intent = new Intent("sharedWorksheets");
					intent.putParcelableArrayListExtra("data", response);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				@Override
				public void onTenoErrorResponse(Task tag, TenoError error) {
					// Any error the server returns in its own format gets the generic message,
					// whatever its status code.
					broadCastError(Task.GET_SHARED_WORKSHEETS,  
						"show-teno-server-error", R.string.str_error_post_question);
				}
		}).processRequest();

	}

	public static void getBookmarkedWorksheets(
		Context context,
		boolean isLite, int page, int size) {

		// Same flow as getSharedWorksheets, but with the fixed bookmarked-worksheets URL and the
		// "bookmarkedWorksheets" action.
		Map<String, String> params  = new HashMap<>();
		params.put("lite", String.valueOf(isLite));
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));			

		new WebRequestManager<ArrayList<Worksheet>>(
			Request.Method.GET, 
			new TypeToken<ArrayList<Worksheet>>(){}.getType(), 
			Task.GET_BOOKMARKED_WORKSHEETS, TenoUrls.WORKSHEET.GET_BOOKMARKED_WORKSHEETS, null, params, null,
			new WebResponseListener<ArrayList<Worksheet>>() {

				@Override
				public void onErrorResponse(Task tag, VolleyError error) {
					if(error instanceof NetworkError) {
						broadCastError(Task.GET_BOOKMARKED_WORKSHEETS,  
							"show-network-error", R.string.str_no_internet);
					} else {
						broadCastError(Task.GET_BOOKMARKED_WORKSHEETS,  
							"show-teno-server-error", R.string.str_error_post_question);
					}
				}

				@Override
				public void onSuccessResponse(Task tag, ArrayList<Worksheet> response) {
					
					Intent intent = new Intent("bookmarkedWorksheets");
					intent.putParcelableArrayListExtra("data", response);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				@Override
				public void onTenoErrorResponse(Task tag, TenoError error) {
					broadCastError(Task.GET_BOOKMARKED_WORKSHEETS,  
						"show-teno-server-error", R.string.str_error_post_question);
				}
		}).processRequest();

	}

	public static void getMyWorksheets(
		Context context,
		int page, int size) {

		// Only paging is sent here; there is no lite flag.
		Map<String, String> params  = new HashMap<>();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));			

		new WebRequestManager<ArrayList<Worksheet>>(
			Request.Method.GET, 
			new TypeToken<ArrayList<Worksheet>>(){}.getType(), 
			Task.GET_MY_WORKSHEET, TenoUrls.WORKSHEET.MY_WORKSHEET, null, params, null,
			new WebResponseListener<ArrayList<Worksheet>>() {

				@Override
				public void onErrorResponse(Task tag, VolleyError error) {
					if(error instanceof NetworkError) {
						// Errors are reported under the tag the listener receives, not under a
						// fixed Task constant.
						broadCastError(tag,  "show-network-error", R.string.str_no_internet);
					} else {
						broadCastError(tag,  "show-teno-server-error", R.string.str_error_post_question);
					}
				}

				@Override
				public void onSuccessResponse(Task tag, ArrayList<Worksheet> response) {
					Intent intent = new Intent("bookmarkedWorksheets");
					intent.putParcelableArrayListExtra("data", response);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				@Override
				public void onTenoErrorResponse(Task tag, TenoError error) {
					broadCastError(tag,  "show-teno-server-error", R.string.str_error_post_question);
				}
		}).processRequest();

	}

	public static void deleteWorksheet(Context context, String url, String worksheetId) {


		Map<String, String> params  = new HashMap<>();
		// The id travels as the "worksheet-id" request parameter, not in the URL path.
		params.put("worksheet-id", worksheetId);

		new WebRequestManager<Worksheet>(
			Request.Method.DELETE, 
			new TypeToken<Worksheet>(){}.getType(), 
			Task.DELETE_WORKSHEET, url, null, params, null,
			new WebResponseListener<Worksheet>() {

				@Override
				public void onErrorResponse(Task tag, VolleyError error) {
					if(error instanceof NetworkError) {
						broadCastError(Task.DELETE_WORKSHEET,  
							"show-network-error", R.string.str_no_internet);
					} else {
						broadCastError(Task.DELETE_WORKSHEET,  
							"show-teno-server-error", R.string.str_error_post_question);
					}
				}

				@Override
				public void onSuccessResponse(Task tag, Worksheet response) {
					Intent intent = new Intent("worksheet-has-been-deleted");
					// The single Worksheet goes through putExtra, so Worksheet must be Parcelable
					// or Serializable for this overload to compile.
					intent.putExtra("data", response);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				@Override
				public void onTenoErrorResponse(Task tag, TenoError error) {
					// HTTP 409 is reported with the "duplicate" sub-type and the
					// worksheet-does-not-exist message. Every other server status falls back to
					// the generic message.
					if(error.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
						broadCastError(Task.DELETE_WORKSHEET,  
								"duplicate", R.string.str_worksheet_doesnt_exists_error);
					} else {
						broadCastError(Task.DELETE_WORKSHEET,  
							"show-teno-server-error", R.string.str_error_post_question);

					}
				}
		}).processRequest();

	}
}
