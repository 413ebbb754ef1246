/*
 * A process-wide singleton gives typed get and set access to the logged-in user's profile and app
 * flags, stored in a static AndroidMap under one group name, "loggedInUserMap". Every accessor
 * passes that same group, so all callers share one set of values and a generic key written through
 * setValue can overwrite a named field with the same key. putData fills the group in one pass from
 * a login or registration JSON reply. isLoggin depends on the userId entry that putData writes,
 * and clearSharedPreferences removes that entry along with the rest of the group.
 */
package com.lanrodor.util;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class UserManager implements Serializable {
    private static final long serialVersionUID = 4578939375673078263L;

    /**
     * Static, so state lives with the class rather than with any instance; the singleton below is
     * only a handle to it.
     */
    private static AndroidMap map = new AndroidMap();
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static UserManager userManager = new UserManager();

    public boolean isGovtAided() {
	// The cast to primitive boolean unboxes the result, so if the map yields null for this key a
	// NullPointerException is thrown rather than false returned.
	return (boolean) map.get("loggedInUserMap", "isGovernmentAided",
		Boolean.class);
    }

    public String getRoleInSchool() {
	return (String) map.get("loggedInUserMap", "roleInSchool",
		String.class);
    }

    public String getNumberOfStudents() {
	return (String) map.get("loggedInUserMap", "numberOfStudents",
		String.class);
    }

    public String getAnuualFees() {
	return (String) map
		.get("loggedInUserMap", "annualFees", String.class);
    }

    public String getBoard() {
	return (String) map.get("loggedInUserMap", "board", String.class);
    }

    public String getPincode() {
	return (String) map.get("loggedInUserMap", "pincode", String.class);
    }

    public String getSchoolName() {
	return (String) map
		.get("loggedInUserMap", "schoolName", String.class);
    }

    public String getPrincipalPhone() {
	return (String) map.get("loggedInUserMap", "principalPhone", String.class);
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
	return userManager;
    }

    /**
     * Checks only the logged-in user group, the same namespace every getter here reads from.
     */
    public boolean contains(String key) {
	return map.containsKey("loggedInUserMap", key);
    }

    public void setFirstVisitToChatRoom(boolean IS_FIRST_VISIT_TO_CHAT_ROOM) {
	map.put("loggedInUserMap", "isFirstVisitToChatRoom",
		IS_FIRST_VISIT_TO_CHAT_ROOM);
    }

    public boolean getFirstVisitToChatRoom() {
	return (boolean) map.get("loggedInUserMap",
		"isFirstVisitToChatRoom", Boolean.class);
    }

    public void setFirstName(String FIRST_NAME) {
	map.put("loggedInUserMap", "firstName", FIRST_NAME);
    }

    public String getFirstName() {
	return (String) map.get("loggedInUserMap", "firstName", String.class);

    }

    public void setLastName(String LAST_NAME) {
	map.put("loggedInUserMap", "lastName", LAST_NAME);
    }

    public String getLastName() {
	return (String) map.get("loggedInUserMap", "lastName", String.class);
    }

    public void setMobileNumber(String MOBILE_NUMBER) {
	// The mobile number is kept under the key "phone", the same JSON field name putData reads it
	// from.
	map.put("loggedInUserMap", "phone", MOBILE_NUMBER);

    }

    public String getMobileNumber() {
	return (String) map.get("loggedInUserMap", "phone", String.class);
    }

    public void setCountryCode(String countryCode) {
	map.put("loggedInUserMap", "countryCode", countryCode);
    }

    public String getCountryCode() {
	return (String) map
		.get("loggedInUserMap", "countryCode", String.class);
    }

    public void setEmail(String EMAIL) {
	map.put("loggedInUserMap", "email", EMAIL);
    }

    public String getEmail() {
	return (String) map.get("loggedInUserMap", "email", String.class);
    }

    public void setPassWord(String PASSWORD) {
	map.put("loggedInUserMap", "password", PASSWORD);
    }

    public String getPassWord() {
	return (String) map.get("loggedInUserMap", "password", String.class);
    }

    public void setType(String TYPE) {
	map.put("loggedInUserMap", "type", TYPE);
    }

    public String getType() {
	return (String) map.get("loggedInUserMap", "type", String.class);
    }

    public void setSchoolPin(String SCHOOL_PIN) {
	map.put("loggedInUserMap", "schoolPin", SCHOOL_PIN);
    }

    public String getSchoolPin() {
	return (String) map.get("loggedInUserMap", "schoolPin", String.class);
    }

    public void setTeachersPin(String TEACHERS_PIN) {
	map.put("loggedInUserMap", "teachersPin", TEACHERS_PIN);
    }

    public String getTeachersPin() {
	return (String) map
		.get("loggedInUserMap", "teachersPin", String.class);
    }

    /**
     * There is no named setter; putData writes this key through setValue("schoolId", ...).
     */
    public String getSchoolId() {
	return (String) map.get("loggedInUserMap", "schoolId", String.class);
    }

    public void setGender(String GENDER) {
	map.put("loggedInUserMap", "gender", GENDER);
    }

    public String getGender() {
	return (String) map.get("loggedInUserMap", "gender", String.class);
    }

    public void setViaSchoolSelectRoute(boolean IS_VIA_SCHOOL) {
	map.put("loggedInUserMap", "viaSchoolSelect", IS_VIA_SCHOOL);
    }

    public boolean isViaSchoolSelectRoute() {
	return (boolean) map.get("loggedInUserMap", "viaSchoolSelect",
		Boolean.class);
    }

    public void setViaEditProfile(boolean IS_VIA_EDIT_PROFILE) {
	map.put("loggedInUserMap", "viaEditProfile", IS_VIA_EDIT_PROFILE);
    }

    public boolean isViaEditProfile() {
	return (boolean) map.get("loggedInUserMap", "viaEditProfile",
		Boolean.class);
    }

    public void setUserId(String USER_ID) {
	map.put("loggedInUserMap", "userId", USER_ID);
    }

    public String getUserId() {
	return (String) map.get("loggedInUserMap", "userId", String.class);
    }

    public void setDeviceID(String USER_ID) {
	map.put("loggedInUserMap", "deviceId", USER_ID);
    }

    public String getDeviceID() {
	return (String) map.get("loggedInUserMap", "deviceId", String.class);
    }

    public void setSubscribedGroups(String GROUP_LIST) {
	map.put("loggedInUserMap", "groupList", GROUP_LIST);
    }

    public String getSubscribedGroups() {
	return (String) map.get("loggedInUserMap", "groupList", String.class);
    }

    /**
     * Shares one key space with the named accessors, so setValue("firstName", x) replaces what
     * setFirstName stored.
     */
    public void setValue(String Key, String Value) {
	map.put("loggedInUserMap", Key, Value);
    }

    public String getValue(String Key) {
	return (String) map.get("loggedInUserMap", Key, String.class);
    }

    /**
     * Value.longValue() unboxes before anything is stored, so a null Value throws
     * NullPointerException and leaves the entry unchanged; the Integer and Boolean setters below
     * behave the same way.
     */
    public void setLongValue(String Key, Long Value) {
	map.put("loggedInUserMap", Key, Value.longValue());
    }

    public Long getLongValue(String Key) {
	return (Long) map.get("loggedInUserMap", Key, Long.class);
    }

    public void setIntValue(String Key, Integer Value) {
	map.put("loggedInUserMap", Key, Value.intValue());
    }

    public Integer getIntValue(String Key) {
	return (Integer) map.get("loggedInUserMap", Key, Integer.class);
    }
    
    public void setBooleanValue(String Key, Boolean Value) {
	map.put("loggedInUserMap", Key, Value.booleanValue());
    }

    public Boolean getBooleanValue(String Key) {
	return (Boolean) map.get("loggedInUserMap", Key, Boolean.class);
    }

    public void setSubScriptionCompleted(String Key, boolean value) {
	map.put("loggedInUserMap", Key, value);
    }

    /**
     * Always reads the key "initial_subscription_complete", so it returns the flag stored by
     * setSubScriptionCompleted only when that setter was called with this exact key.
     */
    public boolean isSubScriptionCompleted(String Key) {
	return (boolean) map.get("loggedInUserMap",
		"initial_subscription_complete", Boolean.class);
    }

    /**
     * The caller chooses the key, but getLastForceUpgradeCheckTime reads only
     * "lastForceUpgradeTime", which is the key putData passes.
     */
    public void setLastForceUpgradeCheckTime(String Key, long Value) {
	map.put("loggedInUserMap", Key, Value);
    }

    public Long getLastForceUpgradeCheckTime() {
	return (Long) map.get("loggedInUserMap", "lastForceUpgradeTime",
		Long.class);
    }

    /**
     * As with the upgrade time, the getter reads only "recommendedVersion", the key putData uses
     * when it resets this to 0.
     */
    public void setRecommendedVersion(String Key, int value) {
	map.put("loggedInUserMap", Key, value);
    }

    public Integer getRecommendedVersion() {
	return (Integer) map.get("loggedInUserMap", "recommendedVersion",
		Integer.class);
    }
    
    /**
     * True as soon as a userId has been stored, whether by putData or setUserId, and until the
     * group is cleared or that key is removed.
     */
    public boolean isLoggin(){
	return getUserId() != null;
    }

    /**
     * Each setter writes immediately, so a missing required field stops the method part-way and
     * leaves earlier fields stored. Example: a reply without "phone" stores the timestamp, names
     * and country code, then throws before userId is written, so isLoggin does not turn true from
     * this call.
     */
    public void putData(JSONObject jsonObject) {
	try {
	    setLongValue("loginOrRegisterTime",
		    System.currentTimeMillis());
	    setFirstName(jsonObject.getString("firstName"));
	    setLastName(jsonObject.getString("lastName"));
	    // org.json's isNull is true both when the key is absent and when it holds JSON null, and
	    // either case falls back to "91".
	    setCountryCode(jsonObject.isNull("countryCode") ? "91"
		    : jsonObject.getString("countryCode"));
	    setMobileNumber(jsonObject.getString("phone"));
	    
	    String type = jsonObject.getString("type");

	    // Email is optional; the has check keeps getString from throwing on an absent key.
	    if (jsonObject.has("email")) {
		setEmail(jsonObject.getString("email"));
	    }
	    setUserId(jsonObject.getString("userId"));
	    setValue("accessToken", jsonObject.getString("accessToken"));
	    setType(jsonObject.getString("type"));
	    setValue("schoolId", jsonObject.getString("schoolId"));
	    // Every login restarts the upgrade bookkeeping, setting the recommended version to 0 and
	    // the last check time to now.
	    setRecommendedVersion("recommendedVersion", 0);
	    setLastForceUpgradeCheckTime("lastForceUpgradeTime",
		    System.currentTimeMillis());
	    setValue("schoolName", jsonObject.getString("schoolName"));

	    // For teachers both fields are required; if either is missing the exception skips the
	    // school pin and teacher pin steps below.
	    if ("teacher".equals(type)) {
		setBooleanValue("createGroupsAccess", jsonObject.getBoolean("createGroupsAccess"));
		setTeachersPin(jsonObject.getString("teachersPin"));
	    }
	    
	    if (jsonObject.has("schoolPin")) {
		setSchoolPin(jsonObject.getString("schoolPin"));
	    }

	    // For other user types the teacher pin is stored only when the reply includes it.
	    if (jsonObject.has("teachersPin")) {
		setTeachersPin(jsonObject.getString("teachersPin"));
	    }

	} catch (Exception e) {
	    // Failures are reported with the stack trace and not rethrown, so callers cannot tell
	    // whether the data was fully stored.
	    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
		    TenoPhotoConstant.defaultDisplay);
	}
    }

    /**
     * Empties the whole logged-in user group, including the userId that isLoggin depends on.
     */
    public void clearSharedPreferences() {
    	map.clear("loggedInUserMap");
    }

    public void remove(String key) {
    	map.remove("loggedInUserMap", key);
    }

    public Map<String, ?> getAll() {
	return map.getAll("loggedInUserMap");
    }
}
