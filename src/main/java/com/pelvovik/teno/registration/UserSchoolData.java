/*
 * Keeps one process-wide, insertion-ordered map from school id to school record, filled from a
 * JSON array of objects carrying schoolId and schoolName. setUserDetailMap and addOtherOption both
 * write into that same static map, which nothing here clears, so repeated loads add to it and
 * getUserDetailMap returns the live map itself.
 */
package com.pelvovik.teno.registration;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSchoolData {
	/**
	 * Shared by every caller; LinkedHashMap keeps the order of first insertion, and putting an id
	 * again replaces its record without moving it.
	 */
	private static Map<Integer, UserSchoolData> schoolIdToNameMap = new LinkedHashMap<Integer, UserSchoolData>();
	private int schoolId;
	private String schoolName;
	/**
	 * Only set through setAcademicDetails; neither constructor nor the JSON parsing fills it.
	 */
	private JSONArray AcademicDetails;

	
	public static Map<Integer, UserSchoolData> getUserDetailMap() {
		return schoolIdToNameMap;
	}

	public static Map<Integer, UserSchoolData> setUserDetailMap(
			JSONArray schoolIdToNameArray) {
		try {
			for (int i = 0; i < schoolIdToNameArray.length(); i++) {

				// Array elements that are not JSON objects are skipped.
				if (schoolIdToNameArray.get(i) instanceof JSONObject) {
					JSONObject data = (JSONObject) schoolIdToNameArray.get(i);
					UserSchoolData userSchoolData = new UserSchoolData(
							data.getInt("schoolId"), data.getString("schoolName"));
					// Example: two entries with schoolId 7 leave one map entry holding the later
					// name, at the first entry's position.
					schoolIdToNameMap.put(data.getInt("schoolId"), userSchoolData);

				}
			}
		} catch (JSONException e) {
			// A missing or mistyped field stops the loop; entries already added stay, and the
			// partly filled map is still returned.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return schoolIdToNameMap;
	}
	
	//Method used to add Other option for School's list item.
	public static void addOtherOption(){
		// Called after loading, the id 0 entry goes last, unless id 0 already exists and is
		// overwritten in place.
		schoolIdToNameMap.put(0,new UserSchoolData(0, "School not in the list"));
	}

	public UserSchoolData(int schoolId, String schoolName) {
		super();
		this.schoolId = schoolId;
		this.schoolName = schoolName;
	}
	
	public UserSchoolData() {
		
	}
	
	/**
	 * @return the AcademicDetails
	 */
	public JSONArray getAcademicDetails() {
		return AcademicDetails;
	}

	/**
	 * @param AcademicDetails the AcademicDetails to set
	 */
	public void setAcademicDetails(JSONArray AcademicDetails) {
		this.AcademicDetails = AcademicDetails;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
}
