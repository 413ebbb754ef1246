/*
 * Sends POST requests through the shared AppController Volley queue and routes the replies to a
 * TenoBaseResponseHandler. A caller builds the manager with a tag, URL, params and handler, may
 * add headers, and then calls execute(). execute() notifies the handler, registers the manager
 * with it and queues a ServiceRequest tagged with responseTag. Before sending, ServiceRequest
 * rewrites the JSON held in the "command" parameter with the access token and app, device and user
 * fields. ResponseHandler reads the server's responseCode and errorCode to choose success, error
 * or an app-wide action, while ErrorHandler forwards transport failures.
 */
package com.lanrodor.commons.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequestManager{

	/**
	 * Initial socket timeout in milliseconds, passed to the retry policy of every ServiceRequest.
	 */
	public static final int MY_SOCKET_TIMEOUT_MS = 10000;
	public String responseTag= null;
	public Map<String, String> params = null;
	/**
	 * Only the constructors that take a TenoBaseResponseHandler set this, and execute() and both
	 * inner handlers call it.
	 */
	private TenoBaseResponseHandler serviceReponseHandler= null;
	private Response.Listener<String> responseListner= null;
	private Response.ErrorListener errorListener= null;
	private String url= null;
	private ServiceRequest serviceRequest;
	private Context context;
	private String message = "Loading...";
	private boolean isDefaultSuccess = false;
	
	private final String callFrom = null;
	/**
	 * Shared by setHeaders and ServiceRequest.getHeaders, so headers added on the manager before
	 * execute() go out with the request.
	 */
	private final HashMap<String, String> headers = new HashMap<String, String>();

	
	/**
	 * The message is kept only when non-null, so passing null leaves the "Loading..." text that
	 * execute() hands to beforeServiceRequest.
	 */
	public ServiceRequestManager(String responseTag, String url, Map<String, String> params, Response.Listener<String> responseListner, Response.ErrorListener errorListener, String message) {
		this.context 			= TenoContext.getInstance();
		this.responseTag		= responseTag;
		this.params				= params;
		this.url				= url;
		this.errorListener		= errorListener;
		this.responseListner	= responseListner;
		if(message!=null){
			this.message = message;	
		}
	}
	
	public ServiceRequestManager(String responseTag, String url, Map<String, String> params, TenoBaseResponseHandler serviceReponseHandler) {
		this(responseTag, url, params, serviceReponseHandler, (String) null);
	}

	/**
	 * isDefaultSuccess is assigned after delegation; when true, ResponseHandler reports any reply
	 * that parses as JSON as success without checking responseCode.
	 */
	public ServiceRequestManager(String responseTag, String url, Map<String, String> params, TenoBaseResponseHandler serviceReponseHandler, boolean isDefaultSuccess) {
		this(responseTag, url, params, serviceReponseHandler, (String) null);
		this.isDefaultSuccess=isDefaultSuccess;
	}
	
	/**
	 * The handler is stored as both Volley listener types, but execute() wires the request to this
	 * class's own ResponseHandler and ErrorHandler.
	 */
	public ServiceRequestManager(String responseTag, String url, Map<String, String> params, TenoBaseResponseHandler serviceReponseHandler, String message) {
		this(responseTag, url, params, (Response.Listener<String>) serviceReponseHandler, (Response.ErrorListener) serviceReponseHandler, message);
		this.serviceReponseHandler	= serviceReponseHandler;
	}
	
	/***
	 * Adds a header sent with the request
	 * @throws AuthFailureError
	 */
	public void setHeaders(String key, String value) throws AuthFailureError {
		// Once any header is added here, ServiceRequest.getHeaders no longer inserts its default
		// Content-Type, because it does so only when the map is empty.
		headers.put(key, value);	
	}
	
	/**
	 * Always sends a POST and tags it with responseTag, so cancelPendingRequests(responseTag) can
	 * drop it before a reply arrives.
	 */
	public void execute(){
		serviceReponseHandler.beforeServiceRequest(this.message);
		serviceReponseHandler.setStringRequestManager(this);

		serviceRequest 			= new ServiceRequest(Request.Method.POST, url, new ResponseHandler(), new ErrorHandler());
		AppController.getInstance().addToRequestQueue(serviceRequest, responseTag);
	}

	
	/**
	 * 
	 * @param tag
	 *            cancel all previous request with this tag
	 */
	public void cancelPendingRequests(String tag) {
		AppController.getInstance().cancelPendingRequests(tag);
	}
	/**
	 * Cancel all pending request without any condition
	 */
	public void cancelAllPendingRequests(){
		AppController.getInstance().cancelAllPendingRequests();			
		
	}
	

	/***
	 * Forming the basic structure for the string request to send the proper data to the server
	 */
	class ServiceRequest extends StringRequest {
		/**
		 * Set RetryPolicy for the volly request 
		 * @param method
		 * @param url
		 * @param listener
		 * @param errorListener
		 */
		public ServiceRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
			super(method, url, listener, errorListener);
			setRetryPolicy(getMyOwnDefaultRetryPolicy());
		}
		
		/**
		* Returns a <code>retry policy</code> with one retry and a timeout of MY_SOCKET_TIMEOUT_MS
		* @return default policy
		*/
		
		  private RetryPolicy getMyOwnDefaultRetryPolicy(){
		
			// One retry with a backoff multiplier of 1, so in Volley the first attempt waits 10000
			// ms and the retry waits 10000 + 10000 × 1 = 20000 ms.
			return new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1);
		    }

		@Override
		public Map<String, String> getParams() {
			// Volley calls this when it builds the POST body, and each call runs
			// includeDefaultParameters again on the shared params map.
			return includeDefaultParameters();
		}

		@Override
		public Object getTag() {
			return super.getTag();
		}

		@Override
		public void cancel() {
			super.cancel();
		}
		
		/***
		 * Add extra information like versionName,  appVersionCode,  source, osVersion, deviceModel, brand
		 */
		private Map<String, String> includeDefaultParameters() {
			UserManager um	= UserManager.getInstance();
			JSONObject json	= null;
			try {
				// Only the "command" entry is augmented, and params without it are sent exactly as
				// given.
				if (!params.containsKey("command")) {
					return params;
				}
				// The command value must be a JSON object string; a parse failure lands in the
				// catch, so the original params are sent unchanged.
				json	= new JSONObject(params.get("command"));
				json.put("accessToken", um.getValue("accessToken"));
				
				json.put("versionName", Helper.getAppVersionName());
				json.put("appVersionCode", Helper.getAppVersionCode());
				json.put("source", "android");
				json.put("osVersion", Build.VERSION.RELEASE);
				json.put("deviceModel", Build.MODEL);
				json.put("brand", Build.BRAND);
				json.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
				
				json.put("androidId", Helper.getUdid());
				
				
				String userId = um.getUserId();
				if(!TextUtility.isEmpty(userId)){
					json.put("userId", userId);
				}
				
				String schoolId = um.getSchoolId();
				if(!TextUtility.isEmpty(schoolId)){
					json.put("schoolId", schoolId);
				}
				
				// A true viaDeleteAccount flag drops accessToken and userId from the command, and
				// the flag itself is always removed before sending. Example:
				// {"viaDeleteAccount":true,"x":1} goes out with x and the device fields, but with
				// no accessToken, no userId and no flag.
				if(json.has("viaDeleteAccount")){
					if(json.getBoolean("viaDeleteAccount")){
						// With org.json, putting a null value removes the key rather than storing
						// a JSON null.
						json.put("accessToken", null);
						if(userId != null){
							json.remove("userId");
						}							
					}
					json.remove("viaDeleteAccount");
				}
				
				
				// The augmented command is written back into the caller's map, so the same map
				// carries the added fields after this call.
				params.put("command", json.toString());
			} catch (Exception e) {
				HashMap<String, String> errorInfo = new HashMap<String, String>();
				errorInfo.put("command", params.toString());
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
			// Only the parameter names are logged, not their values.
			Log.d("tenoRequest", params.keySet().toString());
			return params;
		}
		
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			if (headers.isEmpty()) {
				headers.put("Content-Type", "application/x-www-form-urlencoded;");
			}
			return headers;
		}

		/***
		 * Adds a header sent with the request
		 * @throws AuthFailureError
		 */
		public void setHeaders(String key, String value) throws AuthFailureError {
			headers.put(key, value);
		}
	}

	/***
	 * Forming the basic structure for the string response from the server
	 * And use corresponding function to notify UI
	 */
	class ResponseHandler implements Response.Listener<String> {
		public ServiceRequest getServiceRequest(){
			return serviceRequest;
		}
		@Override
		public void onResponse(String response) {
			try {
				
				Log.d("tenoResponse", response);
				JSONObject jsonObject	= new JSONObject(response);
				
				if(isDefaultSuccess ){
					serviceReponseHandler.serviceSuccessResponse(responseTag, response);
				}else{
					if (jsonObject.has("responseCode")) {
						// Only the exact string "success" counts as success; afterServiceResponse
						// runs before the success callback.
						if(jsonObject.getString("responseCode").equals("success")){
							serviceReponseHandler.afterServiceResponse();
							serviceReponseHandler.serviceSuccessResponse(responseTag, response);
							
						}else{
							if(jsonObject.has("errorCode")){
								String errorCode	= jsonObject.getString("errorCode");
							
								// Each special error code ends processing with return, so
								// serviceErrorResponse is not called for it.
								if("7001".equals(errorCode)){
									serviceReponseHandler.afterServiceResponse();
									Helper.showToast("Teno is under maintenance activity. Please try after sometime.", Toast.LENGTH_LONG, Gravity.CENTER);
									return;
								}else if(ErrorReturnCodeConstant.USER_DEACTIVATED.equals(errorCode)){
									serviceReponseHandler.afterServiceResponse();
									// Cancels every request in the shared queue, not just those
									// with this tag, before the user is deactivated.
									cancelAllPendingRequests();
									Helper.deactivateUser(TenoContext.getInstance().getBaseActivity());
									return;
								}else if(ErrorReturnCodeConstant.USER_DELETED.equals(errorCode)){
									serviceReponseHandler.afterServiceResponse();
									cancelAllPendingRequests();
									Helper.deleteUser(TenoContext.getInstance().getBaseActivity());
									Helper.showToast("User has been deleted", Toast.LENGTH_LONG, Gravity.CENTER);
									return;
								}
							}
							// Reached for any other errorCode or when errorCode is absent.
							serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
						}
					}else{
						serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
					}
				}
			} catch (Exception e) {
				// Reached when the body is not valid JSON, including in default-success mode, and
				// the error is also reported with its stack trace.
				serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/***
	 * Forming the basic structure for the error response from the server
	 * And use corresponding function to notify UI
	 */
	class ErrorHandler implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A VolleyError without networkResponse comes from a failure that produced no HTTP
			// reply; both branches hand the error to networkErrorResponse.
			if (error.networkResponse == null) {
				serviceReponseHandler.networkErrorResponse(responseTag,error);
				return;
			}
			
			int code	=error.networkResponse.statusCode;
			serviceReponseHandler.networkErrorResponse(responseTag, error);
		}
	}
	
}
