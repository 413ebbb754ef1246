/*
 * Receives the server's reply to a device registration. A "gcm_register" success marks the device
 * registered and stores its id along with a version code. A service error clears the registered
 * flag, and a network error only defers to the superclass.
 */
package com.lanrodor.commons.cloudmessaging;

import android.util.Log;

import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.Map;

public class DeviceIdResponseHandler extends AbstractTaskResponseHandler {
	String deviceId; 

	/**
	 * The device id is kept until the server confirms, and only then is it written to preferences.
	 */
	public DeviceIdResponseHandler(String deviceId) {
		this.deviceId = deviceId;

	}

	@Override
	public void serviceSuccessResponse(String tag, String result) {
		super.serviceSuccessResponse(tag, result);
		try {

			if("gcm_register".equals(tag)) {
				CloudMessagingHelper.setRegisteredOnServer(true);
				UserManager.getInstance().setValue("deviceId", deviceId);
				// Records the fixed code 1086 under addDeviceVersionCode each time a registration
				// succeeds.
				UserManager.getInstance().setIntValue("addDeviceVersionCode", 1086);
				Log.d("GCM", "registerOnServer : true");
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}

	}

	@Override
	public void serviceErrorResponse(String tag, Map<String, String> extraInfo, String errorResponse) {
		// Any service error marks the device as unregistered, whatever the tag.
		CloudMessagingHelper.setRegisteredOnServer(false);
		Log.d("GCM", "registerOnServer : false");

	}
	
	@Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
    }
}
