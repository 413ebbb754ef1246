/*
 * Gson data class for the response that carries standard and division lists. It also holds the
 * response code, message and timestamp, all as strings.
 */
package com.lanrodor.registration.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StandardDivisionDetails {

	@SerializedName("responseCode")
	@Expose
	public String responseCode;
	@SerializedName("responseMessage")
	@Expose
	public String responseMessage;
	@SerializedName("timestamp")
	@Expose
	public String timestamp;
	/**
	 * Stays null when the response has no "standards" key, so callers must check it before
	 * iterating.
	 */
	@SerializedName("standards")
	@Expose
	public List<Standard> standards = null;
	@SerializedName("divisions")
	@Expose
	public List<Division> divisions = null;

}
