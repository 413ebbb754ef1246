/*
 * Handles the results of tagged network requests. A success body is parsed as JSON, and for the
 * user-details tag its user list is stored, with a profile-sync broadcast sent when at least one
 * user was added. A JSON parse failure in either response method is mailed as a stack trace
 * through the error reporter instead of being thrown.
 */
package com.lanrodor.commons.network.api;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskResponseHandler extends AbstractTaskResponseHandler {

	@Override
	public void serviceSuccessResponse(String responseTag, String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			if("get-user-details".equals(responseTag)) {
				// The list arrives as a JSON string inside the "userList" field, so it is parsed a
				// second time; a missing field also throws JSONException and ends in the catch
				// below.
				int icount = UserMaster.addUserDetails(new JSONArray(jsonObject.getString("userList")));
				// The count must be positive, so a list that adds zero users sends no broadcast.
				if(TenoContext.getInstance() != null && icount>0){
					Bundle extras = new Bundle();
					extras.putString("action", "syncProfiles");
					Helper.broadcastData(extras);
				}
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(
					Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}

	@Override
	public void serviceErrorResponse(String responseTag, Map<String, String> params, String responseString) {

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			if("get-user-details".equals(responseTag)){

			}

		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(
					Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}

	}

	@Override
	public void networkErrorResponse(String responseTag, VolleyError volleyError){
	System.out.println("responseTag");
	}

}
