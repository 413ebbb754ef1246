/*
 * Builds a Volley StringRequest for GET, POST or DELETE, adds app and device details plus auth
 * headers, and reports the reply to a TenoBaseResponseHandler. The constructor picks the request
 * by Volley method number and puts default parameters in the query string for GET and DELETE. POST
 * callers attach a JSON body through volleyStringRequest.setBody or setBodyWithoutDefault.
 * makeRequest must come after construction and before any reply, since it sets the responseTag
 * that ResponseHandler reads. ServiceRequest records each raw NetworkResponse on the manager, so
 * ResponseHandler can treat a no-content status as success before parsing the JSON statusCode.
 */
package com.lanrodor.commons.network;

import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;
import com.lanrodor.questionbank.common.TextUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StringRequestManager{

	public static final int MY_SOCKET_TIMEOUT_MS = 10000;
	public String responseTag= null;
	public Map<String, String> params = null;
	public Map<String, String> header = null;
	public ServiceRequest volleyStringRequest;
	private TenoBaseResponseHandler serviceReponseHandler= null;
	private final Response.Listener<String> responseListner;
	private final Response.ErrorListener errorListener;
	private final String message = "Loading...";
	/**
	 * Written by ServiceRequest.parseNetworkResponse, which Volley runs before it delivers the
	 * parsed string, so onResponse sees the status of the current reply.
	 */
	private NetworkResponse networkResponse;
	private final UserManager um = UserManager.getInstance();

	public StringRequestManager(int method, String url, Map<String, String> params, Map<String, String> header, Response.Listener<String> responseListner, Response.ErrorListener errorListener) {
		this.params = params;
		this.header = header;
		
		Response.Listener<String> responseHandler;
		Response.ErrorListener errorHandler;
		
		this.responseListner	= responseListner;
		this.errorListener		= errorListener;
		
		responseHandler			= new ResponseHandler();
		// One ResponseHandler instance serves as both listener, because it implements both Volley
		// interfaces.
		errorHandler			= (Response.ErrorListener)responseHandler;
		
		// Volley method numbers are GET = 0, POST = 1 and DELETE = 3; for any other value no
		// request is built and volleyStringRequest stays null.
		if(0 == method) {
			// includeDefaultParameters adds its fields to this.params itself when it is non-null,
			// so the caller's map keeps them.
			url	+= "?" + encodeParameters(includeDefaultParameters(this.params), "UTF-8");			
			volleyStringRequest	= new ServiceRequest(method, url, responseHandler, errorHandler);
		}
		if(1 == method) {
			// POST puts nothing in the URL; its payload comes from the body set later on
			// volleyStringRequest.
			volleyStringRequest = new ServiceRequest(method, url, responseHandler, errorHandler);
		}
		if(3 == method) {
			url += "?" + encodeParameters(includeDefaultParameters(this.params), "UTF-8");
			volleyStringRequest = new ServiceRequest(method, url, responseHandler, errorHandler);
		}
		
		if (null != header) {
			// The caller's headers are copied into the request's own map, where getHeaders later
			// adds Content-Type and the auth values.
			volleyStringRequest.addHeaders(header);
		}
	}
	
	/**
	 * Only this constructor and the next one set serviceReponseHandler, which makeRequest and
	 * ResponseHandler call.
	 */
	public StringRequestManager(int method, String url, Map<String, String> params, Map<String, String> header, TenoBaseResponseHandler serviceReponseHandler) {
		this(method, url, params, header, (Response.Listener<String>) serviceReponseHandler, (Response.ErrorListener) serviceReponseHandler);
		this.serviceReponseHandler	= serviceReponseHandler;
	}

	public StringRequestManager(int method, String url, Map<String, String> params, TenoBaseResponseHandler serviceReponseHandler) {
		this(method, url, params, null, (Response.Listener<String>) serviceReponseHandler, (Response.ErrorListener) serviceReponseHandler);
		this.serviceReponseHandler	= serviceReponseHandler;
	}
	
	public void makeRequest(Object requestTag) {
		// ResponseHandler reads responseTag with equalsIgnoreCase, so it must be set here before a
		// reply can arrive.
		responseTag = requestTag.toString();
		serviceReponseHandler.beforeServiceRequest(this.message);
		serviceReponseHandler.setStringRequestManager(this);
		
		if (null != volleyStringRequest){
			// Turns off Volley's response cache, so each call goes to the network.
			volleyStringRequest.setShouldCache(false);
		}
		
		AppController.getInstance().addToRequestQueue(volleyStringRequest, requestTag);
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
	 * Add extra information like versionName,  appVersionCode,  source, osVersion, deviceModel, brand
	 */
	private Map<String, String> includeDefaultParameters(Map<String, String> params) {
		// A null map is replaced by a new one, so callers always get a map with the defaults. A
		// non-null map is changed in place.
		try {
			if(params==null){
				params = new HashMap<String, String>();
			}
			UserManager um	= UserManager.getInstance();
			
			// versionName and appVersionName are both filled from Helper.getAppVersionName().
			params.put("versionName", Helper.getAppVersionName());
			params.put("source", "android");
			params.put("osVersion", Build.VERSION.RELEASE);
			params.put("deviceModel", Build.MODEL);
			params.put("brand", Build.BRAND);
			
			params.put("appVersionName", Helper.getAppVersionName());
			params.put("appVersionCode", String.valueOf(Helper.getAppVersionCode()));
			
			params.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
			params.put("androidId", Helper.getUdid());
		} catch (Exception e) {
			HashMap<String, String>  errorInfo = new HashMap<String, String>();
			errorInfo.put("command", params.toString());
			ErrorReportProvider.logError(e, errorInfo);
		}
		
		Log.d("request", params.toString());
		return params;
	}

	/**
	 * The given JSONObject is changed in place and the same object is returned.
	 */
	private JSONObject includeDefaultBody(JSONObject request){
		try{
			UserManager um  = UserManager.getInstance();
			
			request.put("versionName", Helper.getAppVersionName());
			request.put("source", "android");
			request.put("osVersion", Build.VERSION.RELEASE);
			request.put("deviceModel", Build.MODEL);
			request.put("brand", Build.BRAND);
			
			request.put("appVersionName", Helper.getAppVersionName());
			request.put("appVersionCode", String.valueOf(Helper.getAppVersionCode()));
			
			request.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()));
			request.put("androidId", Helper.getUdid());
		} catch (Exception e) {
			HashMap<String, String> errorInfo = new HashMap<String, String>();
			errorInfo.put("command", request.toString());
			ErrorReportProvider.logError(e, errorInfo);
		}
		
		Log.d("request", request.toString());
		return request;
	}
	
	 private String encodeParameters(Map<String, String> params) {
		 StringBuilder paramString = new StringBuilder();
		 for (Map.Entry<String, String> entry : params.entrySet()) {
			 paramString.append(entry.getKey());
			 paramString.append('=');
			 paramString.append(entry.getValue());
			 paramString.append('&');
		 }
		 return paramString.toString();
	}
	
	/**
	 * Each pair is URL-encoded and followed by '&', so {a=1, b=x y} gives "a=1&b=x+y&" with a
	 * trailing separator.
	 */
	private String encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			// The unchecked exception propagates out of the constructor that builds the URL.
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	/***
	 * Forming the basic structure for the string request to send the proper data to the server
	 */
	public class ServiceRequest extends StringRequest {
		private JSONObject body;
		private String bodyContentType;
		private final HashMap<String, String> headers			= new HashMap<String, String>();
		
		/**
		 * Set RetryPolicy for the volly request 
		 * @param method
		 * @param url
		 * @param listener
		 * @param errorListener
		 */
		public ServiceRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
			super(method, url, listener, errorListener);
			setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1));
		}

		@Override
		public Map<String, String> getParams() throws AuthFailureError {
		    // For GET and DELETE the defaults are computed again from params each time Volley
		    // asks; POST falls back to Volley's default parameters.
		    if (getMethod() == Method.GET)
			  return includeDefaultParameters(params);
			else if (getMethod() == Method.DELETE)
			  return includeDefaultParameters(params);
		   return super.getParams();
		}
		
		/***
		 * Uses the default parameter encoding
		 */
		@Override
		protected String getParamsEncoding() {
			return super.getParamsEncoding();
		}

		/***
		 * Adds the content type and the user headers
		 * @throws AuthFailureError
		 */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			if (null == headers) {
				return super.getHeaders();
			} else {
				// GET gets a form Content-Type and POST and DELETE get JSON; other methods get
				// none from here.
				if(getMethod() == Method.GET){
					headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				} else if (getMethod() == Method.POST || getMethod() == Method.DELETE){
					headers.put("Content-Type", "application/json; charset=utf-8");
				}
				// The auth values are written into the same map on every call, so retries send the
				// current token; userId and schoolId are added only when non-empty.
				headers.put("accessToken", um.getValue("accessToken"));
				String userId = um.getUserId();
				if(!TextUtility.isEmpty(userId)){
					headers.put("userId", userId);
				}
				
				String schoolId = um.getSchoolId();
				if(!TextUtility.isEmpty(schoolId)){
					headers.put("schoolId", schoolId);
				}
				
				return headers;
			}
		}
		
		public byte[] getBody() throws AuthFailureError {
			try {
				// A JSON body is sent only for POST and only when it has at least one key;
				// otherwise Volley's default body from getParams() is used.
				if(body != null && body.length() > 0 && getMethod()==Method.POST){
					body.toString().getBytes(Charset.defaultCharset());
					return body.toString().getBytes();
				}
			} catch (Exception e) {
				ErrorReportProvider.logError(e);
			}
			
			return super.getBody();
		}
		
		@Override
		public String getBodyContentType() {
			// Matches the JSON body that getBody sends for POST; other methods use Volley's form
			// content type.
			if (getMethod() == Method.POST) {
				return "application/json; charset=utf-8";
			} else {
				return super.getBodyContentType();
			}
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
		 * Adds the given headers to the request
		 */
		void addHeaders(Map<String, String> headers){
			this.headers.putAll(headers);
		}
		
		public void setBody(JSONObject body){
			// Adds the app and device fields to the caller's JSONObject before storing it, while
			// setBodyWithoutDefault stores it untouched.
			this.body = includeDefaultBody(body);
		}
		public void setBodyWithoutDefault(JSONObject body){
			this.body = body;
		}
		
		public void setBodyContentType(String contentType){
			this.bodyContentType = contentType;
		}
		
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// Stores the raw response on the outer manager so onResponse can check its status
			// code.
			networkResponse = response;
			return super.parseNetworkResponse(response);
		}
	}

	// use corresponding function to notify UI
	class ResponseHandler implements Response.Listener<String>, Response.ErrorListener {
		
		@Override
		public void onResponse(String response) {
			try {
				// Acknowledgement tags skip status and JSON checks and are reported as success,
				// even with an empty body.
				if(responseTag.equalsIgnoreCase("ack_conversation_delivery") || responseTag.equalsIgnoreCase("ack_conversation_read")){
					serviceReponseHandler.afterServiceResponse();
					serviceReponseHandler.serviceSuccessResponse(responseTag, response);
				} else {
					Log.d("response", response);
					// A reply with the NO_CONTENT status is reported as success before JSON
					// parsing, since such a reply has no JSON to parse.
					if(null!=networkResponse && networkResponse.statusCode == HttpStatusCodes.NO_CONTENT){
						serviceReponseHandler.afterServiceResponse();
						serviceReponseHandler.serviceSuccessResponse(responseTag, response);
					} else {
						JSONObject jsonObject	= new JSONObject(response);
						if (jsonObject.has("statusCode")) {
							// This API signals success with a "statusCode" field equal to
							// "success".
							if(jsonObject.getString("statusCode").equals("success")){
								serviceReponseHandler.afterServiceResponse();
								serviceReponseHandler.serviceSuccessResponse(responseTag, response);
							}else{
								// When errorCode is missing, getString throws, and the catch block
								// reports the same error response and logs the exception.
								String errorCode	= jsonObject.getString("errorCode");
								serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
							}
						}else{
							serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
						}
					}
				}
				
			} catch (Exception e) {
				serviceReponseHandler.serviceErrorResponse(responseTag, params, response);
				ErrorReportProvider.logError(e);
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failure with no HTTP reply returns early; both paths forward the VolleyError
			// unchanged to networkErrorResponse.
			if (error.networkResponse == null) {
				serviceReponseHandler.networkErrorResponse(responseTag,error);
				return;
			}
			int code	= error.networkResponse.statusCode;
			serviceReponseHandler.networkErrorResponse(responseTag, error);
		}

	}
	
	private class JsonRequest extends JsonObjectRequest{

		public JsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
			super(url, jsonRequest, listener, errorListener);
		}

		
	}

}
