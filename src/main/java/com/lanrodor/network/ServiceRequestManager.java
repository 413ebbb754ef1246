/*
 * Sends a form-encoded POST through the shared AppController queue and routes the reply to a
 * ServiceReponseHandler. execute() notifies the handler, builds a ServiceRequest whose parameters
 * get device and session fields just before sending, and queues it under responseTag.
 * ResponseHandler parses the body as JSON and picks a success, error, maintenance or deactivation
 * path, while ErrorHandler passes transport failures straight to the handler. The inner classes
 * read this instance's params, headers, responseTag and handler, so those must be set before the
 * request is sent.
 */
package com.lanrodor.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.Connectivity;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequestManager {
	private String responseTag = null;
	private Map<String, String> params = null;
	private ServiceReponseHandler serviceReponseHandler = null;
	private String url = null;
	private ServiceRequest serviceRequest;
	private String message = "Loading...";
	/**
	 * When true, any body that parses as JSON is reported as a success without its responseCode
	 * being checked.
	 */
	private boolean isDefaultSuccess = false;
	private String callFrom = null;
	private Context context = TenoContext.getInstance();
	public static final int MY_SOCKET_TIMEOUT_MS = 10000; // milli seconds.  10 seconds
	/**
	 * Shared with the inner ServiceRequest, which adds a default Content-Type only while this map
	 * is empty.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();

    //responseTag : <Tag of the service call>
    //url : <url of the service call>
    //serviceReponseHandler : <Standard service response listener>
    //message : <Progress bar message>
    public ServiceRequestManager(String responseTag, String url,
                                 Map<String, String> params, ServiceReponseHandler serviceReponseHandler,
                                 String message) {
		this.responseTag = responseTag;
		this.params = params;
		this.url = url;
		this.serviceReponseHandler = serviceReponseHandler;
		// A null message keeps the default progress text, so the two shorter constructors show
		// that text.
		if(message != null)
			this.message = message;
	}
	
	public ServiceRequestManager(String responseTag, String url,
                                 Map<String, String> params, ServiceReponseHandler serviceReponseHandler) {
		this(responseTag, url, params, serviceReponseHandler, null);
	}
	
	/**
	 * Uses the default progress message; this is the only constructor that can turn on
	 * isDefaultSuccess.
	 */
	public ServiceRequestManager(String responseTag, String url,
                                 Map<String, String> params, ServiceReponseHandler serviceReponseHandler, boolean isDefaultSuccess) {
		this(responseTag, url, params, serviceReponseHandler, null);
		this.isDefaultSuccess = isDefaultSuccess;
	}

	public void setHeaders(String name, String value) throws AuthFailureError {
		headers.put(name, value);
	}
	
	public void execute() {
		UserManager.getInstance();
		serviceReponseHandler.beforeServiceRequest(message);
		
		serviceRequest = new ServiceRequest(Method.POST, url, new ResponseHandler(), new ErrorHandler());
		AppController appController = AppController.getInstance();
		// Queuing under responseTag lets cancelPendingRequests(responseTag) drop this request
		// before it completes.
		appController.addToRequestQueue(serviceRequest, responseTag);
	}
	
	public void cancelPendingRequests(String tag){
		AppController.getInstance().cancelPendingRequests(tag);
	}

	public void cancelAllPendingRequests(){
		AppController.getInstance().cancelAllPendingRequests();
	}

	class ErrorHandler implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			serviceReponseHandler.networkErrorResponse(responseTag, error);
		}
	}

	class ResponseHandler implements Response.Listener<String> {
		public ServiceRequest getServiceRequest() {
			return serviceRequest;
		}

		@Override
		public void onResponse(String response) {
			try {
				Log.d("tenoResponse", response);
				// A body that is not valid JSON throws here and falls to the catch, which reports
				// a service error and mails the stack trace, even when isDefaultSuccess is set.
				JSONObject responseObj = new JSONObject(response);
				if(isDefaultSuccess) {
					serviceReponseHandler.serviceSuccessResponse(responseTag, response);
				} else if (responseObj.has("responseCode")) {
					if(responseObj.getString("responseCode").equals("success")) {
						serviceReponseHandler.afterServiceResponse();
						serviceReponseHandler.serviceSuccessResponse(responseTag, response);
					} else {
						// The maintenance and deactivation codes return early, so
						// serviceErrorResponse is not called for them; any other errorCode, or
						// none, falls through to it.
						if (responseObj.has("errorCode")) {
							String errorCode = responseObj.getString("errorCode");
							if ("7001".equals(errorCode)) { // Maintenance Error
								serviceReponseHandler.afterServiceResponse();
								Helper.showToast("Teno is under maintenance activity. Please try after sometime.", Toast.LENGTH_LONG, Gravity.CENTER);
								return;
							} else if (ErrorReturnCodeConstant.USER_DEACTIVATED.equals(errorCode)) {
								serviceReponseHandler.afterServiceResponse();
								// Pending requests are cancelled first so that their replies are
								// not delivered once the user has been deactivated.
								cancelAllPendingRequests();
								Helper.deactivateUser(TenoContext.getInstance().getMainActivity());
								return;
							}
						}
						serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
					}
				} else
					serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
			} catch (Exception e) {
				serviceReponseHandler.serviceErrorResponse(responseTag, params, response);

				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	class ServiceRequest extends StringRequest {
		public ServiceRequest(int method, String url,
                              Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
			super(method, url, responseListener, errorListener);
			setRetryPolicy(getMyOwnDefaultRetryPolicy());
		}

		private RetryPolicy getMyOwnDefaultRetryPolicy() {
			// One attempt only: a 10 000 ms initial timeout, zero retries and a backoff multiplier
			// of 1.
			return new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1f);
		}
		
		@Override
		public Map<String, String> getParams() {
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
		private Map<String, String> includeDefaultParameters() {
			UserManager userManager = UserManager.getInstance();
			try {
				// Requests without a command entry are sent as given, without any of the device or
				// session fields.
				if (!params.containsKey("command")) {
					return params;
				}
				// The command value must be a JSON object string; the added fields overwrite keys
				// of the same name, and the result is written back into the caller's map.
				JSONObject json = new JSONObject(params.get("command"));
				json.put("accessToken", userManager.getValue("accessToken"));
				json.put("versionName", Helper.getAppVersionName());
                json.put("appVersionCode", Helper.getAppVersionCode());
				json.put("source", "android");
				json.put("osVersion", Build.VERSION.RELEASE);
				json.put("deviceModel", Build.MODEL);
				json.put("brand", Build.BRAND);
				json.put("networkType", Connectivity.getNetworkConnType(TenoContext.getInstance()));
				json.put("androidId", Helper.getUdid());
				String userId = userManager.getUserId();
				if(userId != null)
					json.put("userId", userId);
				params.put("command", json.toString());
			} catch (Exception e) {
				// On failure the command entry keeps its original text, because the write-back is
				// the last step in the try, and the stack trace is mailed.
				Map<String, String> wrapperParam = new HashMap<String, String>();
				wrapperParam.put("command", params.toString() + "");
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
			// Only the parameter names are logged; the values carry the access token
			Log.d("tenoRequest", params.keySet().toString());
			return params;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			// Example: with no setHeaders call the request sends only Content-Type; after
			// setHeaders("X", "1") it sends X alone.
			if(headers.isEmpty()) {
				headers.put("Content-Type", "application/x-www-form-urlencoded;");
			}
			return headers;
		}
		
		public void setHeaders(String name, String value) throws AuthFailureError {
			headers.put(name, value);
		}
	}
}
