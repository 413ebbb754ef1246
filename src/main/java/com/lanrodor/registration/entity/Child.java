/*
 * Gson data class for one child record. Each public field reads and writes the JSON key named in
 * its @SerializedName, and @Expose keeps it included when Gson is set to use only exposed fields.
 */
package com.lanrodor.registration.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Child {

	@SerializedName("firstName")
	@Expose
	public String firstName;
	@SerializedName("lastName")
	@Expose
	public String lastName;
	@SerializedName("birthDate")
	@Expose
	public String birthDate;
	/**
	 * The only numeric field; the other ids, such as standardId and divisionId, are held as
	 * strings.
	 */
	@SerializedName("groupId")
	@Expose
	public Integer groupId;
	@SerializedName("rollNumber")
	@Expose
	public String rollNumber;
	@SerializedName("standardId")
	@Expose
	public String standardId;
	@SerializedName("standardName")
	@Expose
	public String standardName;
	@SerializedName("divisionId")
	@Expose
	public String divisionId;
	@SerializedName("board")
	@Expose
	public String board;
	@SerializedName("annualFees")
	@Expose
	public String annualFees;
	@SerializedName("enrollmentDetails")
	@Expose
	public String enrollmentDetails;
}
