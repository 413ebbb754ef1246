package com.lanrodor.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrodor.commons.network.HttpStatusCodes;
import com.pelvovik.teno.R;

import org.json.JSONObject;

public class VolleyErrorHelper {

	/**
	 * Returns appropriate message which is to be displayed to the user
	 * against the specified error object.
	 */
	public static String getMessage(Object error, Context context) {
		// Timeouts are checked first, so they show the server-down text, not the no-internet one.
		if (error instanceof TimeoutError) {
			return context.getResources().getString(
					R.string.generic_server_down);
		} else if (isServerProblem(error)) {
			return handleServerError(error, context);
		} else if (isNetworkProblem(error)) {
			return context.getResources().getString(R.string.no_internet);
		}
		return context.getResources().getString(R.string.generic_error);
	}

	/**
	 * Determines whether the error is related to network
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		String msg = "";
		// Without a response, for example a failure before any reply, the generic text is used.
		if (response != null) {
			switch (response.statusCode) {
			// For these statuses the server's "error" field wins; the break inside the if leaves
			// the switch. If it is missing or the body is not JSON, the exception's own message is
			// used.
			case HttpStatusCodes.NOT_FOUND:
			case HttpStatusCodes.DATA_INVALID:
			case HttpStatusCodes.UNAUTHORIZED:
				try {
					JSONObject result = new JSONObject(new String(
							response.data));
					if (result != null && result.has("error")) {
						msg = result.getString("error");
						break;
					}
				} catch (Exception e) {
				}
				msg = error.getMessage();
				break;
			// Any other status, e.g. 500, shows the server-down text.
			default:
				msg = context.getResources().getString(R.string.generic_server_down);
				break;
			}
		} else {
			msg = context.getResources().getString(R.string.generic_error);
		}
		return msg;
	}
}
