/*
 * Gson data class for one standard as the service returns it. It mirrors Division field for field,
 * with boxed types that stay null when a key is absent.
 */
package com.lanrodor.registration.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Standard {

	@SerializedName("id")
	@Expose
	public Integer id;
	@SerializedName("schoolId")
	@Expose
	public Integer schoolId;
	@SerializedName("name")
	@Expose
	public String name;
	@SerializedName("defaultStandard")
	@Expose
	public String defaultStandard;
	@SerializedName("standardId")
	@Expose
	public String standardId;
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
