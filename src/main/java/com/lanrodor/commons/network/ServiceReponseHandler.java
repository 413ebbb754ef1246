package com.lanrodor.commons.network;

import com.android.volley.VolleyError;

import java.util.Map;

public interface ServiceReponseHandler{

	/***
	 * A method for response from server without any error
	 * @param responseTag a tag for getting the request from proper method
	 * @param responseData is the data in string format which is get the desired model after parsing
	 */
	public void serviceSuccessResponse(String responseTag, String responseData);
	
	/***
	 * A method for response from server with any error
	 * @param responseTag a tag for getting the request from proper method
	 * @param params parameters send requested to the server
	 * @param errorResponse is the error response data in string format 
	 */
	public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorResponse);
	
	/***
	 * A method for network error response from server
	 * @param responseTag a tag for getting the request from proper method
	 * @param error it an error thrown by network
	 */
	public void networkErrorResponse(String responseTag, VolleyError error);
	
	/**
	 * Called before the request is queued, with the text to show while it runs. The managers pass
	 * "Loading..." when the caller gives no message.
	 */
	public void beforeServiceRequest(String message);
	
	/**
	 * The managers call this on success and on the handled error codes, but not before
	 * serviceErrorResponse or networkErrorResponse.
	 */
	public void afterServiceResponse();
}
