/*
 * Builds message requests, posts them to TenoUrls.TENO_JAVA_SERVICE, and retries messages that are
 * not already in progress. Both senders write a command name and the schoolId into the given JSON
 * object, then send its whole text as the "command" form field. retrySend looks up the shared
 * TenoContext.uploadTaskMap and sendMsgMap by primaryKey. Attachment messages are handed to an
 * UploadTask. Text messages are marked RUNNING and sent to the group or one-to-one endpoint with a
 * SendMessagesResponseHandler.
 */
package com.pelvovik.teno.teacher;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageHelper {
	
	/**
	 * All methods are static, so no instance is needed.
	 */
	SendMessageHelper(){
		
	}
	
	public static void sendMessageToServer(JSONObject obj ,ServiceReponseHandler responseHandler) {
		ServiceRequestManager reqMgr = null;
		try {
			obj.put("command", "send-message");
			obj.put("schoolId", UserManager.getInstance().getValue("schoolId"));

			// The single groupId is wrapped in a one-element groupList. A missing groupId throws
			// JSONException, which is reported, and no request is sent.
			JSONArray arr = new JSONArray();
			arr.put(obj.get("groupId"));

			obj.put("groupList", arr);

			Map<String, String> map = new HashMap<String, String>();

			map.put("command", obj.toString());
			reqMgr = new ServiceRequestManager("send-message", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
			// A failure setting the header is reported but the request is still executed.
			try{
				reqMgr.setHeaders("Content-Encoding", "UTF-8;");
			}catch(Exception e){
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
			}
			reqMgr.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }
	
	public static void sendChatMessageToServer(JSONObject obj , ServiceReponseHandler responseHandler) {
		ServiceRequestManager reqMgr = null;
		UserManager um = UserManager.getInstance();
		try {
            // Unlike group sends, no groupList is added. JSON errors are reported by mail, while
            // any other exception is only printed.
            obj.put("command", "send-one-to-one-chat");
			obj.put("schoolId", um.getValue("schoolId"));
			Map<String, String> map = new HashMap<String, String>();
			map.put("command", obj.toString());
            reqMgr = new ServiceRequestManager("send-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
            reqMgr.setHeaders("Content-Encoding", "UTF-8;");
			reqMgr.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void retrySend(JSONObject obj ,Activity activity) {
		try {
			String primaryKey = obj.getString("primaryKey");
			String group_id = obj.optString("groupId");
			// Writing groupId back as a string means later sends find the key even when the
			// message had none.
			obj.put("groupId", group_id);
			
			// A message already uploading or sending is skipped, so no duplicate request is made.
			// One whose earlier upload or send FAILED is sent again.
			UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
			Status sendStatus = TenoContext.sendMsgMap.get(primaryKey);
			// An absent entry counts as not in progress; for example, a null upload task with a
			// send status of RUNNING still returns here.
			if((uploadTask != null && uploadTask.taskStatus != TaskStatus.FAILED) || (sendStatus != null && sendStatus.value != TaskStatus.FAILED)) {
				return;
			}
			
			if(obj.has("hasAttachment") && obj.getBoolean("hasAttachment")){
				JSONObject attObj = obj.getJSONObject("attachmentDetails");
				// size, progressInBytes and fileName must all be present; a missing one throws and
				// is reported by the outer catch.
				String sizeInBytes = attObj.getString("size");
				String progressInBytes = attObj.getString("progressInBytes");
				String fileName = attObj.getString("fileName");
				if(fileName != null){
					File file = new File(Helper.getSentDocumentDirectoryPath(), fileName);
					if(file.exists()){
						UploadTask upload = new UploadTask(file, obj, activity);
						upload.execute();
					}else{
						// The toast is shown only on the main thread, so background retries of a
						// missing file end silently.
						if(Looper.myLooper() == Looper.getMainLooper()){
							Helper.showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}
				}
			}else{
				
				// Marking RUNNING before the request makes a second retry for the same key return
				// at the check above.
				TenoContext.sendMsgMap.put(primaryKey, new Status(TaskStatus.RUNNING));
				// Only type ONE_TO_ONE_MESSAGE goes to the chat endpoint; any other or missing
				// type is sent as a group message.
				if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(obj.optString("type"))) {
					sendChatMessageToServer(obj, new SendMessagesResponseHandler(obj));
				} else {
					sendMessageToServer(obj, new SendMessagesResponseHandler(obj));
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
		}
	}

}
