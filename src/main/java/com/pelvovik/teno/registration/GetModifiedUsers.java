/*
 * Asks the server for user and child profile changes since the stored "lastUserSyncTime", sending
 * the local user id list and the caller's tag, and applies the reply through an inner handler. On
 * success the handler updates each returned user through UserMaster, adds each returned child
 * through ChildMaster, and stores the school name and group-creation access when school details
 * come back. It then stamps the sync time and sends a local "updateUi" broadcast with action
 * "syncProfiles". The stored sync time in UserManager is the only state that carries from one call
 * to the next.
 */
package com.pelvovik.teno.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs modified user and child profiles with the server.
 */
public class GetModifiedUsers {

	/**
	 * Package-private; syncUserProfiles creates an instance only because the response handler is
	 * an inner class and needs an enclosing object.
	 */
	GetModifiedUsers() {
	}

	/*
	 * syncUserProfiles will sync user profiles with server. Based on last sync
	 * time on User & Student Details
	 */

	public static void syncUserProfiles(String callFrom) {
		try {
			UserManager um = UserManager.getInstance();
			// A stored -1 means no sync has happened yet. The request then sends 0, so the server
			// returns every change, and 0 is stored until a response has been applied.
			Long lastuserSyncTime = um.getLongValue("lastUserSyncTime");
			if (lastuserSyncTime == -1) {
				lastuserSyncTime = (long) 0;
				um.setLongValue("lastUserSyncTime", 0L);
			}

			JSONObject obj = new JSONObject();
			obj.put("command", "get-modified-users");
			obj.put("lastUserSyncTime", lastuserSyncTime);
			obj.put("userList", getUserIdList());
			obj.put("callFrom", callFrom);
			
			// The whole JSON payload travels as the single form parameter "command".
			Map<String, String> map = new HashMap<>();
			map.put("command", obj.toString());
			// The tag "get-modified-users" is echoed back to the handler, which ignores replies
			// carrying any other tag.
			ServiceRequestManager serviceRequestManager  = new ServiceRequestManager(
					"get-modified-users", TenoUrls.TENO_JAVA_SERVICE, map, new GetModifiedUsers().new SyncProfilesResponseHandler());
			serviceRequestManager.execute();	
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);

		}
	}

	private static JSONArray getUserIdList() {
		return UserMaster.getUserIdList();
	}

	// Handles response and error from the server.
	private class SyncProfilesResponseHandler
			extends AbstractTaskResponseHandler {

		/**
		 * Set when the handler is built, just before execute() runs, so the stored stamp marks
		 * when the request left rather than when its reply arrived.
		 */
		private final long requestTime = System.currentTimeMillis();

		@Override
		public void serviceSuccessResponse(String responseTag, String response) {
			super.serviceSuccessResponse(responseTag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("get-modified-users".equals(responseTag)) {
					// Both lists arrive as JSON strings and are parsed again; a missing "userList"
					// or "childList" throws, is reported below, and leaves the sync time
					// unchanged, so the next call asks again from the same point.
					JSONArray UserList = new JSONArray(
							responseObj.getString("userList"));
					int i;
					for (i = 0; i < UserList.length(); i++) {
						JSONObject jsonobj = UserList.getJSONObject(i);
						UserMaster.updateUserDetails(jsonobj);	
					}
					JSONArray ChildList = new JSONArray(
							responseObj.getString("childList"));
					for (i = 0; i < ChildList.length(); i++) {
						JSONObject jsonobj = ChildList.getJSONObject(i);
						ChildMaster.addChild(jsonobj);
					}
					// Without school details, the stored school name and group access keep their
					// earlier values.
					if(responseObj.has("schoolDetails") 
							&& responseObj.getString("schoolDetails") != null) {
						JSONObject schoolDetails = new JSONObject(responseObj.getString("schoolDetails"));
						UserManager instance = UserManager.getInstance();
						instance.setValue("schoolName",schoolDetails.getString("schoolName"));
						instance.setBooleanValue("createGroupsAccess", schoolDetails.getBoolean("createGroupsAccess"));	
						Helper.updateLogoFromServer();
						Log.d("SyncUserProfiles",instance.getValue("schoolName"));
					}
					// Stamped with the request time once the response has been applied, so the
					// next request asks only for changes after that moment.
					UserManager.getInstance().setLongValue("lastUserSyncTime",
							requestTime);
					
					// The broadcast is skipped when no TenoContext exists; the data above is still
					// stored.
					TenoContext tenoContext = TenoContext.getInstance();
					if(tenoContext != null) {
						Intent resultsIntent = new Intent("updateUi");
						Bundle extraData = new Bundle();
						extraData.putString("action", "syncProfiles");
						resultsIntent.putExtras(extraData);	
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(tenoContext);
						localBroadcastManager.sendBroadcast(resultsIntent);
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		/**
		 * Error and network failures defer to the base class and leave "lastUserSyncTime"
		 * untouched, so the next sync repeats the same window.
		 */
		@Override
		public void serviceErrorResponse(String responseTag,
				Map<String, String> params, String response) {
			super.serviceErrorResponse(responseTag, params, response);
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);

		}

	}
}
