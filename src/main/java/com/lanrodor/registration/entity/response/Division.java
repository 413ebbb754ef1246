/*
 * Gson data class for one division as the service returns it. The fields use boxed types, so any
 * key missing from the response leaves its field null.
 */
package com.lanrodor.registration.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Division {

	@SerializedName("id")
	@Expose
	public Integer id;
	@SerializedName("schoolId")
	@Expose
	public Integer schoolId;
	@SerializedName("name")
	@Expose
	public String name;
	@SerializedName("defaultDivision")
	@Expose
	public String defaultDivision;
	@SerializedName("divisionId")
	@Expose
	public String divisionId;
	/**
	 * Kept as a Long so large numeric values fit.
	 */
	@SerializedName("createdAt")
	@Expose
	public Long createdAt;
	@SerializedName("createdBy")
	@Expose
	public Integer createdBy;
	@SerializedName("isPreSchool")
	@Expose
	public Boolean isPreSchool;
}
