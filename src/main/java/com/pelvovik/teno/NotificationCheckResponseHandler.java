/*
 * Response handler whose success, service-error and network-error callbacks are all empty and
 * never call the base class, so every reply is ignored.
 */
package com.pelvovik.teno;

import com.android.volley.VolleyError;
import com.lanrodor.network.AbstractTaskResponseHandler;

import java.util.Map;

public class NotificationCheckResponseHandler extends AbstractTaskResponseHandler {

	@Override
	public void serviceSuccessResponse(String tag, String response) {
	}

	@Override
	public void serviceErrorResponse(String tag, Map<String, String> params,
			String response) {
	}
	
	@Override
	public void networkErrorResponse(String responseTag, VolleyError error) {
	}

}
