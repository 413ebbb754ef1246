/*
 * Posts a worksheet-share request and reports the outcome through broadcasts. The DTO is
 * serialised to a JSON string and sent as the POST body. WebRequestManager is built first, given
 * an array codec, and only then started, so the codec is in place before any response is decoded.
 * On success the WorksheetShare array goes out on a local "worksheet-shared-successfully"
 * broadcast. A server HTTP 409 shows a toast instead, and every other failure goes through
 * broadCastError.
 */
package com.lanrodor.worksheets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.questionbank.network.WebRequestManager;
import com.lanrodor.questionbank.network.WebResponseListener;
import com.lanrodor.worksheets.dto.WorksheetShare;
import com.lanrodor.worksheets.dto.WorksheetShareDto;
import com.lanrodor.worksheets.entity.TenoError;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.xmpp.utils.JSONParser;

import org.json.JSONException;

import java.net.HttpURLConnection;

public class ShareToGroupsInteractor {

	private static void broadCastError(Enum<?> taskId, String broadcastId, int msgId) {
		Bundle annotationInfo = new Bundle();
		annotationInfo.putInt("data",  msgId);
		annotationInfo.putString("task-id", taskId.name());
		annotationInfo.putString("error-sub-type", broadcastId);
		Helper.broadcastData("show-error", annotationInfo);
	}

	/**
	 * JSONException can be thrown while serialising the DTO, before any request is built, so
	 * nothing is sent in that case.
	 */
	public static void shareToGroup (
		final Context context, String url, WorksheetShareDto worksheetShareDto) throws JSONException {

		String payload = JSONParser.getToJSON(worksheetShareDto);

		final WebRequestManager<WorksheetShare[]> webRequestManager = new WebRequestManager<WorksheetShare[]>(
			Request.Method.POST, 
			Worksheet.class, 
			Task.SHARE_WORKSHEET, url, null, null, payload,
			new WebResponseListener<WorksheetShare[]>() {

				@Override
				public void onErrorResponse(Task tag, VolleyError error) {
					if(error instanceof NetworkError) {
						broadCastError(Task.SHARE_WORKSHEET,  
								"show-network-error", R.string.str_no_internet);
					} else {
						broadCastError(Task.SHARE_WORKSHEET,  
								"show-teno-server-error", R.string.str_error_post_question);
					}
				}

				@Override
				public void onSuccessResponse(Task tag, WorksheetShare[] response) {

					// A failure while building or sending the success broadcast is logged and does
					// not propagate out of the network callback.
					try {
						Intent intent = new Intent("worksheet-shared-successfully");
						intent.putExtra("data", response);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					} catch(Exception e) {
						ErrorReportProvider.logError(e);
					}
				}

				@Override
				public void onTenoErrorResponse(Task tag, TenoError error) {
					// A 409 conflict is shown directly as a centred short toast and is not sent to
					// the "show-error" receivers.
					if(error.httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
						Helper.showToast("Worksheet has been already shared", Toast.LENGTH_SHORT, Gravity.CENTER);
					} else {
						broadCastError(Task.SHARE_WORKSHEET,  "show-teno-server-error", R.string.str_error_post_question);
					}
				}
		});
		// The response is an array of shares, decoded by a dedicated codec
		webRequestManager.setCodec(new WorksheetShare.WorksheetshareArrayCodec());
		webRequestManager.processRequest();


	}

}
