/*
 * Holds one school a user belongs to, and keeps a static map of such records keyed by school id
 * that is shared across the whole process. setUserDetailMap fills the map from a JSON array, and
 * addOtherOption adds a placeholder entry under id 0. Nothing here clears the map, so entries from
 * earlier calls remain. A repeated id replaces the stored record.
 */
package com.lanrodor.registration;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSchoolData {

	/**
	 * LinkedHashMap keeps insertion order; putting an id that is already present replaces the
	 * value but keeps its original position.
	 */
	private static final Map<Integer,UserSchoolData> schoolIdToNameMap = new LinkedHashMap<>();
	private int schoolId;
	private String schoolName;
	private Boolean subscriberLimitExceeded;
	private int mRoleId;
	private JSONArray AcademicDetails;


	public UserSchoolData(int schoolId, String schoolName, Boolean subscriberLimitExceeded, int roleId) {
		this.schoolId = schoolId;
		this.schoolName = schoolName;
		this.subscriberLimitExceeded = subscriberLimitExceeded;
		this.mRoleId = roleId;
	}

	public UserSchoolData(){
	}

	public static Map<Integer,UserSchoolData> getUserDetailMap(){
		return schoolIdToNameMap;
	}

	/**
	 * Elements that are not JSON objects are skipped. A missing or mistyped key stops the loop at
	 * that element, and records added before it stay in the map. Returns the same shared map that
	 * getUserDetailMap gives.
	 */
	public static Map<Integer,UserSchoolData> setUserDetailMap(JSONArray responseData){
		try {
			for (int index = 0; index < responseData.length(); index++) {
				if (responseData.get(index) instanceof JSONObject) {
					JSONObject detailObj = (JSONObject)responseData.get(index);
					UserSchoolData myRecord = new UserSchoolData(detailObj.getInt("schoolId"), detailObj.getString("schoolName"),
							detailObj.getBoolean("subscriberLimitExceeded"), detailObj.getInt("roleId"));
					schoolIdToNameMap.put(detailObj.getInt("schoolId"),myRecord);
				}
			}
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return schoolIdToNameMap;
	}

	/**
	 * Uses id 0 and role 0. If called after setUserDetailMap, the entry comes last unless id 0 was
	 * already present.
	 */
	public static void addOtherOption(){
		UserSchoolData othersSchool = new UserSchoolData(0,"School not in the list",false,0) ;
		schoolIdToNameMap.put(0,othersSchool);
	}

	public JSONArray getAcademicDetails() {
		return AcademicDetails;
	}

	public void setAcademicDetails(JSONArray academicDetails) {
		AcademicDetails = academicDetails;
	}

	public int getRoleId() {
		return mRoleId;
	}

	public void setRoleId(int roleId) {
		this.mRoleId = roleId;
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

	/**
	 * Unboxes the field, so it requires subscriberLimitExceeded to be set; a null value throws
	 * NullPointerException.
	 */
	public boolean getSubscriberLimitExceeded() {
		return subscriberLimitExceeded;
	}

	public void setSubscriberLimitExceeded(Boolean subscriberLimitExceeded) {
		this.subscriberLimitExceeded = subscriberLimitExceeded;
	}
}
