/*
 * Gson data class linking a standard to a division and board. All four fields are strings bound to
 * same-named JSON keys.
 */
package com.lanrodor.registration.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardDivisionMapping {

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

}
