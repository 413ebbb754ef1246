/*
 * Keeps the signed-in user's profile, session flags and cached app state in one process-wide
 * store, reached through a single eagerly created instance. Every read and write targets the
 * "loggedInUserMap" namespace of a static AndroidMap, so all keys share one flat space and
 * clearSharedPreferences wipes them together. String fields go through setEncryptedValue and
 * getDecryptedValue, which encrypt with SecurityHelper on write and decrypt on read. Booleans,
 * numbers and JSON text of entities and maps are stored without encryption. The two putData
 * overloads fill the store at login, from a server JSONObject or from a UserDetails, and
 * saveSchoolDetails adds school fields for the school role.
 */
package com.lanrodor.commons.sharedpreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.AppSession;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.entities.UserDetails;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SecurityHelper;
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO;
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO;
import com.lanrodor.prime.ait.entities.ChildBoardStandard;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto;
import com.lanrodor.questionbank.entity.BoardEntity;
import com.lanrodor.questionbank.entity.StandardEntity;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.xmpp.utils.JSONParser;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and getInstance returns the one static instance. Because
 * of this, the synchronized blocks in the crypto helpers lock the same object for every caller in
 * the process.
 */
public class UserManager implements Serializable {
    private static final long serialVersionUID = 4578939375673078263L;
    /**
     * Static backing store behind every accessor. Because every caller reaches it through the
     * singleton, all threads read and write the same entries.
     */
    private static final AndroidMap map = new AndroidMap();
    private static final UserManager userManager = new UserManager();

    private UserManager() {

    }

    public static UserManager getInstance() {
        return userManager;
    }



    public boolean isGovtAided() {
        // The cast result is unboxed to a primitive, so a Boolean must be stored under
        // "isGovernmentAided". saveSchoolDetails writes it only when a non-empty govtAid value
        // arrives.
        return (Boolean) map.get("loggedInUserMap","isGovernmentAided",Boolean.class);
    }

    public String getRoleInSchool() {
        // Filled by saveSchoolDetails from userDesignation. Like every string field here, it is
        // decrypted on read.
        return getDecryptedValue("roleInSchool");
    }

    public String getNumberOfStudents() {
        return getDecryptedValue("numberOfStudents");
    }

    public String getAnuualFees() {
        return getDecryptedValue("annualFees");
    }


    public String getBoard() {
        return getDecryptedValue("board");
    }

    public void setApproxFees(String approxFees) {
        // Writes under the key spelled "aprroxFees", so the value can only be read back with
        // getValue using that exact spelling.
        setEncryptedValue("aprroxFees", approxFees);
    }

    public String getPincode() {
        return getDecryptedValue("pincode");
    }

    public void setPincode(String PINCODE) {
        setEncryptedValue("pincode", PINCODE);
    }

    public String getSchoolName() {
        return getDecryptedValue("schoolName");
    }

    public void setSchoolName(String schoolName) {
        setEncryptedValue("schoolName", schoolName);
    }

    public String getPrincipalPhone() {
        return getDecryptedValue("principalPhone");
    }

    public boolean contains(String key) {
        // Tests the raw key in the shared namespace without decrypting, so it answers the same way
        // for encrypted and plain entries.
        return map.containsKey("loggedInUserMap", key);
    }


    public boolean getFirstVisitToChatRoom() {
        // The result is unboxed, so a Boolean must already be stored under this key before it is
        // read.
        return (Boolean) map.get("loggedInUserMap","isFirstVisitToChatRoom",Boolean.class);
    }

    public void setFirstVisitToChatRoom(boolean IS_FIRST_VISIT_TO_CHAT_ROOM) {
        map.put("loggedInUserMap","isFirstVisitToChatRoom",IS_FIRST_VISIT_TO_CHAT_ROOM);
    }

    public boolean getIsRouteSelected() {
        return (Boolean) map.get("loggedInUserMap","routeSelected",Boolean.class);
    }

    public void setIsRouteSelected(boolean isRouteSelected) {
        map.put("loggedInUserMap","routeSelected",isRouteSelected);
    }

    public String getFirstName() {
        return getDecryptedValue("firstName");
    }

    public void setFirstName(String FIRST_NAME) {
        setEncryptedValue("firstName", FIRST_NAME);
    }

    public String getLastName() {
        return getDecryptedValue("lastName");
    }

    public void setLastName(String LAST_NAME) {
        setEncryptedValue("lastName", LAST_NAME);
    }

    public String getDOB() {
        return getDecryptedValue("birthDate");
    }

    public void setDOB(String DOB) {
        setEncryptedValue("birthDate", DOB);
    }

    public String getMobileNumber() {
        return getDecryptedValue("phone");
    }

    public void setMobileNumber(String MOBILE_NUMBER) {
        setEncryptedValue("phone", MOBILE_NUMBER);
    }

    public String getCountryCode() {
        return getDecryptedValue("countryCode");
    }

    public void setCountryCode(String countryCode) {
        setEncryptedValue("countryCode", countryCode);
    }

    public String getEmail() {
        return getDecryptedValue("email");
    }

    public void setEmail(String EMAIL) {
        setEncryptedValue("email", EMAIL);
    }

    public void setPassWord(String PASSWORD) {
        // Stored encrypted and never returned by a dedicated getter here. Reading it needs
        // getValue("password").
        setEncryptedValue("password", PASSWORD);
    }

    public String getType() {
        return getDecryptedValue("type");
    }

    public void setType(String TYPE) {
        setEncryptedValue("type", TYPE);
    }

    public String getSchoolPin() {
        return getDecryptedValue("schoolPin");
    }

    public void setSchoolPin(String SCHOOL_PIN) {
        setEncryptedValue("schoolPin", SCHOOL_PIN);
    }

    public String getTeachersPin() {
        return getDecryptedValue("teachersPin");
    }

    public void setTeachersPin(String TEACHERS_PIN) {
        setEncryptedValue("teachersPin", TEACHERS_PIN);
    }

    public String getSchoolId() {
        return getDecryptedValue("schoolId");
    }

    public boolean getIsEligibilityScreenCloseApp() {
        return (Boolean) map.get("loggedInUserMap","eligibilityScreenCloseApp",Boolean.class);
    }

    public void setIsEligibilityScreenCloseApp(boolean isEligibilityScreenCloseApp) {
        map.put("loggedInUserMap","eligibilityScreenCloseApp",isEligibilityScreenCloseApp);
    }

    public boolean getIsLimitExceededCloseApp() {
        return (Boolean) map.get("loggedInUserMap","limitExceededCloseApp",Boolean.class);
    }

    public void setIsLimitExceededCloseApp(boolean isLimitExceededCloseApp) {
        map.put("loggedInUserMap","limitExceededCloseApp",isLimitExceededCloseApp);
    }

    public boolean isViaSchoolSelectRoute() {
        return (Boolean) map.get("loggedInUserMap","viaSchoolSelect",Boolean.class);
    }

    public void setViaSchoolSelectRoute(boolean IS_VIA_SCHOOL) {
        map.put("loggedInUserMap","viaSchoolSelect",IS_VIA_SCHOOL);
    }


    public boolean isViaEditProfile() {
        return (Boolean) map.get("loggedInUserMap","viaEditProfile",Boolean.class);
    }

    public void setViaEditProfile(boolean IS_VIA_EDIT_PROFILE) {
        map.put("loggedInUserMap","viaEditProfile",IS_VIA_EDIT_PROFILE);
    }

    public String getUserId() {
        return getDecryptedValue("userId");
    }

    public void setUserId(String USER_ID) {
        setEncryptedValue("userId", USER_ID);
    }


    public String getState() {
        return getDecryptedValue("state");
    }

    public void setState(String STATE) {
        setEncryptedValue("state", STATE);
    }


    public String getRegion() {
        return getDecryptedValue("region");
    }

    public void setRegion(String REGION) {
        setEncryptedValue("region", REGION);
    }


    public String getDeviceID() {
        return getDecryptedValue("deviceId");
    }

    public void setDeviceID(String deviceId) {
        setEncryptedValue("deviceId", deviceId);
    }

    public String getSubscribedGroups() {
        return getDecryptedValue("groupList");
    }

    public void setSubscribedGroups(String GROUP_LIST) {
        setEncryptedValue("groupList", GROUP_LIST);
    }

    /**
     * Generic encrypted access. A key written here holds encrypted text, so it must be read back
     * with getValue or a decrypting getter. A plain String reader such as getUserForMathGame would
     * return the encrypted form.
     */
    public void setValue(String Key, String Value) {
        setEncryptedValue(Key, Value);
    }

    public String getValue(String Key) {
        return getDecryptedValue(Key);
    }


    /** Get and set long, int and boolean preference of user  */

    public void setLongValue(String Key, Long Value) {
        // Plain typed setters and getters. The type written must match the Class the getter passes
        // for the same key, for example a Long from setLongValue read by getLongValue.
        map.put("loggedInUserMap",Key,Value);
    }

    public Long getLongValue(String Key) {
        // The cast and the Long.class argument both assume the entry was written as a Long, not as
        // an Integer or a String.
        return (Long) map.get("loggedInUserMap",Key,Long.class);
    }

    public void setIntValue(String Key, Integer Value) {
        map.put("loggedInUserMap",Key,Value);
    }

    public Integer getIntValue(String Key) {
        return (Integer) map.get("loggedInUserMap",Key,Integer.class);
    }

    public void setBooleanValue(String Key, Boolean Value) {
        map.put("loggedInUserMap",Key,Value);
    }

    public Boolean getBooleanValue(String Key) {
        return (Boolean) map.get("loggedInUserMap",Key,Boolean.class);
    }

    public void setSubScriptionCompleted(String Key, boolean value){
        map.put("loggedInUserMap",Key,value);
    }
    /**
     * Reads the fixed key "initial_subscription_complete" whatever Key is passed. Only a
     * setSubScriptionCompleted call made with that same key is seen here.
     */
    public boolean isSubScriptionCompleted(String Key) {

        return (Boolean) map.get("loggedInUserMap","initial_subscription_complete",Boolean.class);
    }

    /**
     * The caller chooses the key. putData passes "lastForceUpgradeTime", which is the key
     * getLastForceUpgradeCheckTime reads.
     */
    public void setLastForceUpgradeCheckTime(String Key, long Value) {
        map.put("loggedInUserMap",Key,Value);
    }

    /**
     * Reads the fixed key written by putData at each login, together with the recommended-version
     * reset.
     */
    public Long getLastForceUpgradeCheckTime() {
        return (Long) map.get("loggedInUserMap","lastForceUpgradeTime",Long.class);
    }

    public Long getAllowBlockAllTime() {
        return (Long) map.get("loggedInUserMap","allowBlockAllTime",Long.class);
    }

    public void setAllowBlockAllTime(long value) {
        map.put("loggedInUserMap","allowBlockAllTime",value);
    }

    public Boolean getBlockAll() {
        return (Boolean) map.get("loggedInUserMap","blockAll",Boolean.class);
    }

    public void setBlockAll(boolean value) {
        map.put("loggedInUserMap","blockAll",value);
    }

    public Long getLastAllowBlockAllSyncTime() {
        return (Long) map.get("loggedInUserMap","lastAllowBlockAllSyncTime",Long.class);
    }

    public void setLastAllowBlockAllSyncTime(long value) {
        map.put("loggedInUserMap","lastAllowBlockAllSyncTime",value);
    }

    public Long getLastActivePingTime() {
        return (Long) map.get("loggedInUserMap","lastActivePingTime",Long.class);
    }

    public void setLastActivePingTime(long value) {
        map.put("loggedInUserMap","lastActivePingTime",value);
    }

    /**
     * The caller chooses the key, while getRecommendedVersion reads "recommendedVersion". putData
     * writes 0 under that key.
     */
    public void setRecommendedVersion(String Key, int value) {
        map.put("loggedInUserMap",Key,value);
    }

    public Integer getRecommendedVersion() {
        return (Integer) map.get("loggedInUserMap","recommendedVersion",Integer.class);
    }

    public void setHasCompletedDeleteAccountCycle(boolean value) {
        map.put("loggedInUserMap","hasCompletedDeleteAccountCycle",value);
    }

    public Boolean hasCompletedDeleteAccountCycle() {
        return (Boolean) map.get("loggedInUserMap","hasCompletedDeleteAccountCycle",Boolean.class);
    }

    public String getBusinessFilingStatus() {
        return getDecryptedValue("businessFilingStatus");
    }

    public void setBusinessFilingStatus(String STATUS) {
        setEncryptedValue("businessFilingStatus", STATUS);
    }

    public String getSchoolGSTIN() {
        return getDecryptedValue("schoolGSTIN");
    }

    public void setSchoolGSTIN(String GSTIN) {
        setEncryptedValue("schoolGSTIN", GSTIN);
    }

    public String getSchoolAddress() {
        return getDecryptedValue("schoolAddr");
    }

    public void setSchoolAddress(String SCHOOL_ADDRESS) {
        setEncryptedValue("schoolAddr", SCHOOL_ADDRESS);
    }

    /**
     * Plain Integer, not encrypted. It is returned boxed, so callers receive whatever the store
     * holds without unboxing here.
     */
    public Integer getBankAccountType() {
        return (Integer) map.get("loggedInUserMap","bankAccountType",Integer.class);
    }

    public void setBankAccountType(int ACCOUNTTYPE) {
        map.put("loggedInUserMap","bankAccountType",ACCOUNTTYPE);
    }

    public Integer getPaymentEnabledCount() {
        return (Integer) map.get("loggedInUserMap","payment_enabled_count",Integer.class);
    }

    public void setPaymentEnabledCount(int COUNT) {
        map.put("loggedInUserMap","payment_enabled_count",COUNT);
    }

    public Boolean getWorksheetGetStartedShown() {
        return (Boolean) map.get("loggedInUserMap","is_worksheet_get_started_shown",Boolean.class);
    }

    public void setWorksheetGetStartedShown(Boolean IS_WORKSHEET_GET_STARTED_SHOWN) {
        map.put("loggedInUserMap","is_worksheet_get_started_shown",IS_WORKSHEET_GET_STARTED_SHOWN);
    }

    public Boolean getSubscriberLimitExceeded() {
        return (Boolean) map.get("loggedInUserMap","subscriberLimitExceeded",Boolean.class);
    }

    public void setSubscriberLimitExceeded(Boolean SUBSCRIBER_LIMIT_EXCEEDED) {
        map.put("loggedInUserMap","subscriberLimitExceeded",SUBSCRIBER_LIMIT_EXCEEDED);
    }

    public Boolean isPaymentEnabled() {
        return (Boolean) map.get("loggedInUserMap","isPaymentEnabled",Boolean.class);
    }

    @Deprecated
    public String getAuthorId() {
        return getDecryptedValue("authorId");
    }

    public Integer getAuthorQuestionPoints() {
        return (Integer) map.get("loggedInUserMap","questionPoints",Integer.class);
    }

    public void setAuthorQuestionPoints(Integer AUTHOR_QUESTION_POINTS) {
        map.put("loggedInUserMap","questionPoints",AUTHOR_QUESTION_POINTS);
    }

    public Integer getAuthorReviewPoints() {
        return (Integer) map.get("loggedInUserMap","reviewPoints",Integer.class);
    }

    public void setAuthorReviewPoints(Integer AUTHOR_REVIEW_POINTS) {
        map.put("loggedInUserMap","reviewPoints",AUTHOR_REVIEW_POINTS);
    }

    public String getAccessToken() {
        return getDecryptedValue("accessToken");
    }

    public void setAccessToken(String ACCESS_TOKEN) {
        setEncryptedValue("accessToken", ACCESS_TOKEN);
    }

    /**
     * Login state is judged only by getUserId returning non-null. The access token and role are
     * not consulted.
     */
    public boolean isLoggin() {

        return getUserId() != null;

    }


    public String getChildId() {
        return getDecryptedValue("childId");
    }

    public void setChildId(String mId) {
        setEncryptedValue("childId", mId);
    }


    public String getSelectedChildName() {
        return getDecryptedValue("selectedChildName");
    }

    public void setSelectedChildName(String mName) {
        setEncryptedValue("selectedChildName", mName);
    }


    public String getSelectedChildBoard() {
        return getDecryptedValue("selectedChildBoard");
    }


    public void setSelectedChildBoard(String mBoard) {
        setEncryptedValue("selectedChildBoard", mBoard);
    }

    public String getSelectedChildStandard() {
        return getDecryptedValue("selectedChildStandard");
    }


    public void setSelectedChildStandard(String mStandard) {
        setEncryptedValue("selectedChildStandard", mStandard);
    }


    public String getSelectedChildPosition() {
        return getDecryptedValue("selectedChildPosition");
    }


    public void setSelectedChildPosition(String mPosition) {
        setEncryptedValue("selectedChildPosition", mPosition);
    }


    public String getWorksheetStatus() {
        return getDecryptedValue("worksheetStatus");
    }


    public void setWorksheetStatus(String mStatus) {
        setEncryptedValue("worksheetStatus", mStatus);
    }

    public String getGroupWorksheetIdForStudentAndParent() {
        return getDecryptedValue("groupWorksheetIdForStudentAndParent");
    }

    public void setGroupWorksheetIdForStudentAndParent(String mWorksheetId) {
        setEncryptedValue("groupWorksheetIdForStudentAndParent", mWorksheetId);
    }

    public String getGroupSubjectForStudentAndParent() {
        return getDecryptedValue("groupSubjectForStudentAndParent");
    }


    public void setGroupSubjectForStudentAndParent(String mSubject) {
        setEncryptedValue("groupSubjectForStudentAndParent", mSubject);
    }

    public String getLaunchType() {
        return getDecryptedValue("launchType");
    }

    public void setLaunchType(String mLaunchType) {
        setEncryptedValue("launchType", mLaunchType);
    }

    public String getWorksheetSource() {

        return getDecryptedValue("worksheetSource");
    }

    public void setWorksheetSource(String mWorksheetSource) {

        setEncryptedValue("worksheetSource", mWorksheetSource);
    }


    public String getBusTrackerParentStatus() {

        return getDecryptedValue("busTrackerParentStatus");
    }

    public void setBusTrackerParentStatus(String mStatus) {

        setEncryptedValue("busTrackerParentStatus", mStatus);
    }

    /**
     * Saves a login or registration response field by field. All steps share one try block, so an
     * exception stops the remaining steps but keeps every value already written. The exception is
     * only logged, so the caller gets no sign of a partial save.
     */
    public void putData(JSONObject jsonObject) {

        try {
            UserManager userManager = this;
            // The timestamp is written first, so it is recorded even when a required field later
            // makes the save stop.
            userManager.setLongValue("loginOrRegisterTime", System.currentTimeMillis());
            // firstName, lastName, phone, type, userId, accessToken, schoolId and schoolName are
            // read with getString. getString throws JSONException when the key is absent, so these
            // are required fields; a missing countryCode defaults to "91".
            userManager.setFirstName(jsonObject.getString("firstName"));
            userManager.setLastName(jsonObject.getString("lastName"));
            // org.json's isNull is true for a missing key and for an explicit JSON null alike.
            // Either case stores the default "91".
            userManager.setCountryCode(jsonObject.isNull("countryCode") ? "91" : jsonObject.getString("countryCode"));
            userManager.setMobileNumber(jsonObject.getString("phone"));
            // The role is read once and compared by value below to choose the teacher and school
            // branches.
            final String type = jsonObject.getString("type");
            // email is optional. When it is absent, any email already stored is left in place
            // rather than cleared.
            if (jsonObject.has("email"))
                userManager.setEmail(jsonObject.getString("email"));
            userManager.setUserId(jsonObject.getString("userId"));
            // setValue encrypts exactly as setAccessToken would, so getAccessToken reads this
            // value back.
            userManager.setValue("accessToken", jsonObject.getString("accessToken"));
            userManager.setType(jsonObject.getString("type"));
            userManager.setValue("schoolId", jsonObject.getString("schoolId"));
            // Each login resets the upgrade-check state: the recommended version becomes 0 and the
            // check time becomes the current millisecond time.
            userManager.setRecommendedVersion("recommendedVersion", 0);
            userManager.setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis());
            userManager.setValue("schoolName", jsonObject.getString("schoolName"));
            // Teachers must carry createGroupsAccess and teachersPin. getBoolean and getString
            // throw when either is missing, which ends the save at this point.
            if ("teacher".equals(type)) {

                userManager.setBooleanValue("createGroupsAccess", jsonObject.getBoolean("createGroupsAccess"));
                userManager.setTeachersPin(jsonObject.getString("teachersPin"));
            }
            if (jsonObject.has("schoolPin")) {
                userManager.setSchoolPin(jsonObject.getString("schoolPin"));
            }
            // For a teacher the pin is written a second time with the same value. For other roles
            // it is written only when the key is present.
            if (jsonObject.has("teachersPin")) {
                userManager.setTeachersPin(jsonObject.getString("teachersPin"));
            }
            // Optional credentials, stored encrypted and read back through getJabberedId and
            // getJabberedPassword.
            if (jsonObject.has("jabberedId")) {

                userManager.setJabberedId(jsonObject.getString("jabberedId"));
            }
            if (jsonObject.has("jabberedPassword")) {
                userManager.setJabberedPassword(jsonObject.getString("jabberedPassword"));
            }
            if (jsonObject.has("password")) {
                // has() has already confirmed the key exists, so optString returns the real value
                // here rather than a fallback.
                userManager.setPassWord(jsonObject.optString("password"));
            }
            Helper.saveStateRegionPincode(jsonObject);
            // saveSchoolDetails catches and logs its own errors, so a failure there does not stop
            // the steps that follow.
            if ("school".equals(type)) {

                userManager.saveSchoolDetails(jsonObject);
            }

            if (jsonObject.has("birthDate")) {
                setDOB(jsonObject.optString("birthDate"));
            }

            // This runs after saveSchoolDetails. When a school response has both "pincode" and
            // "postal_code", the later postal_code write is what stays.
            if (jsonObject.has("postal_code")) {
                setPincode(jsonObject.optString("postal_code"));
            }
            //Set Standard Division Mapping in user Manager
            if (jsonObject.has("standardDivisionMapping")) {
                // The server's JSON text is stored encrypted, unchanged. A flat standardId further
                // down replaces it.
                setStandardDivisionMapping(jsonObject.getString("standardDivisionMapping"));
            }

            if (jsonObject.has("enrollmentDetails")) {
                setEnrollmentDetails(jsonObject.getString("enrollmentDetails"));
            }

            if (jsonObject.has("rollNumber")) {
                setRollNo(jsonObject.getString("rollNumber"));
            }

            // Builds a one-element mapping from flat fields and overwrites any mapping saved
            // above. For example, standardId 5, divisionId 2 and a board value become an array
            // holding one object with those three entries.
            if (jsonObject.has("standardId")) {
                JSONArray jSONArray = new JSONArray();
                JSONObject newObject = new JSONObject();

                newObject.put("standardId", jsonObject.get("standardId"));
                if (jsonObject.has("divisionId")) {
                    newObject.put("divisionId", jsonObject.get("divisionId"));
                }
                if (jsonObject.has("divisionName")) {
                    newObject.put("divisionName", jsonObject.get("divisionName"));
                }
                if (jsonObject.has("standardName")) {
                    newObject.put("standardName", jsonObject.get("standardName"));
                }
                if (jsonObject.has("board")) {
                    newObject.put("board", jsonObject.get("board"));
                    // A board value alongside the standard marks the AIT board and class
                    // preference as already pushed to the server.
                    setAitPrefBoardClassDetailsPushedToServer(true);
                }

                jSONArray.put(newObject);
                setStandardDivisionMapping(jSONArray.toString());
            }

            // optBoolean falls back to false, so a response without the flag clears an earlier
            // true.
            setIsSchoolDeleted(jsonObject.optBoolean("isSchoolDeleted", false));

            // Gson parses the array's JSON text using the list TypeToken. For a List type Gson
            // creates an ArrayList, so the assignment holds at runtime, and the list is handed to
            // UserProfile.
            if (jsonObject.has("teacherProfileMapping")) {
                Gson gson = new Gson();
                ArrayList<BoardVsStdVsSubDto> acadamicProfileList = gson.fromJson(jsonObject.get("teacherProfileMapping").toString(), new TypeToken<List<BoardVsStdVsSubDto>>() {
                }.getType());
                UserProfile.INSTANCE.addOrUpdateTeacherAcademicProfile(acadamicProfileList);
            }
            // Reached only when no earlier step threw. After a partial save, the flag keeps its
            // previous value.
            setIsMigratedToScopedStorage(true);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same sequence as the JSONObject overload, fed from an already parsed UserDetails. Optional
     * fields are tested for null rather than key presence. Required getters do not throw, so a
     * null is handed to setEncryptedValue, which stores it without encrypting.
     */
    public void putData(UserDetails userDetails) {

        try {
            UserManager userManager = this;

            userManager.setLongValue("loginOrRegisterTime", System.currentTimeMillis());
            userManager.setFirstName(userDetails.getFirstName());
            userManager.setLastName(userDetails.getLastName());
            // A null country code falls back to "91", as in the JSON overload.
            userManager.setCountryCode(userDetails.getCountryCode() == null ? "91" : userDetails.getCountryCode());
            userManager.setMobileNumber(userDetails.getPhone());
            final String type = userDetails.getType();
            if (userDetails.getEmail() != null)
                userManager.setEmail(userDetails.getEmail());

            // String.valueOf turns the id into text before it is encrypted, so getUserId returns a
            // string form either way.
            userManager.setUserId(String.valueOf(userDetails.getUserId()));
            userManager.setValue("accessToken", userDetails.getAccessToken());
            userManager.setType(type);
            userManager.setValue("schoolId", String.valueOf(userDetails.getSchoolId()));

            userManager.setRecommendedVersion("recommendedVersion", 0);
            userManager.setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis());
            userManager.setValue("schoolName", userDetails.getSchoolName());
            if ("teacher".equals(type)) {

                // The teacher-only group-creation flag goes to a plain boolean entry read through
                // getBooleanValue("createGroupsAccess").
                userManager.setBooleanValue("createGroupsAccess", userDetails.getCreateGroupsAccess());

                userManager.setTeachersPin(userDetails.getTeachersPin());
            }

            if (userDetails.getSchoolPin() != null) {
                userManager.setSchoolPin(userDetails.getSchoolPin());
            }
            if (userDetails.getTeachersPin() != null) {
                userManager.setTeachersPin(userDetails.getTeachersPin());
            }
            if (userDetails.getJabberedId()!= null) {
                userManager.setJabberedId(userDetails.getJabberedId());
            }
            if (userDetails.getJabberedPassword()!= null) {
                userManager.setJabberedPassword(userDetails.getJabberedPassword());
            }
            if (userDetails.getPassword()!= null) {
                userManager.setPassWord(userDetails.getPassword());
            }
            // The UserDetails overload of the Helper call runs in the same position as in the JSON
            // path, before the school branch.
            Helper.saveStateRegionPincode(userDetails);
            if ("school".equals(type)) {
                userManager.saveSchoolDetails(userDetails);
            }


            if (userDetails.getBirthDate() != null) {
                setDOB(userDetails.getBirthDate());
            }

            if (userDetails.getPostal_code() != null) {
                setPincode(userDetails.getPostal_code());
            }
            //Set Standard Division Mapping in user Manager
            if (userDetails.getStandardDivisionMapping() != null) {
                // The mapping object is turned into JSON text through JSONParser, so it is stored
                // as text just as in the other overload.
                setStandardDivisionMapping(JSONParser.getToJSON(userDetails.getStandardDivisionMapping()));
            }

            if (userDetails.getEnrollmentDetails() != null) {
                setEnrollmentDetails(userDetails.getEnrollmentDetails());
            }

            if (userDetails.getRollNumber() != null) {
                setRollNo(userDetails.getRollNumber());
            }

            if (userDetails.getStandardId() != null) {
                JSONArray jSONArray = new JSONArray();
                JSONObject newObject = new JSONObject();

                newObject.put("standardId", userDetails.getStandardId());
                if (userDetails.getDivisionId() != null) {
                    newObject.put("divisionId", userDetails.getDivisionId());
                }
                if (userDetails.getDivisionName() != null) {
                    newObject.put("divisionName", userDetails.getDivisionName());
                }
                if (userDetails.getStandardName() != null) {
                    newObject.put("standardName", userDetails.getStandardName());
                }
                if (userDetails.getBoard() != null) {
                    newObject.put("board", userDetails.getBoard());
                    setAitPrefBoardClassDetailsPushedToServer(true);
                }

                jSONArray.put(newObject);
                setStandardDivisionMapping(jSONArray.toString());
            }

            // Taken straight from the DTO. No default is needed, unlike the optBoolean fallback in
            // the JSON path.
            setIsSchoolDeleted(userDetails.isSchoolDeleted());

            // The list is already typed, so it goes to UserProfile without a Gson parse.
            if(userDetails.getTeacherProfileMapping() != null) {
                UserProfile.INSTANCE.addOrUpdateTeacherAcademicProfile(userDetails.getTeacherProfileMapping());
            }
            setIsMigratedToScopedStorage(true);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Copies each non-null, non-empty school field into the store. Missing fields leave earlier
     * values untouched. The ConfigSettings completion flag is only ever set to true here and never
     * reset, and any exception is logged and swallowed.
     */
    public void saveSchoolDetails(UserDetails userDetails) {
        try {
            Boolean hasSchoolName = false;
            Boolean hasPincode = false;
            Boolean hasPrincipalNumber = false;
            Boolean hasBoard = false;
            Boolean hasAnnualFees = false;
            Boolean hasNumberOfStudents = false;
            Boolean hasMedium = false;
            Boolean hasGovtAid = false;

            String schoolName = userDetails.getSchoolName();
            String SCHOOL_PINCODE = userDetails.getPincode();
            String BOARD = userDetails.getBoard();
            String GOVT_AID = userDetails.getGovtAid();
            String ANNUAL_FEES = userDetails.getAnnualFees();
            String NUMBER_OF_STUDENTS = userDetails.getStudentsRange();
            String PRINCIPAL_CONTACT_NUMBER = userDetails.getPrincipalPhoneNumber();
            String USER_DESIGNATION = userDetails.getUserDesignation();
            String MEDIUM = userDetails.getMedium();

            if (schoolName != null && !schoolName.isEmpty()) {
                setValue("schoolName", schoolName);
                hasSchoolName = true;
            }
            if (SCHOOL_PINCODE != null && !SCHOOL_PINCODE.isEmpty()) {
                setValue("pincode", SCHOOL_PINCODE);
                hasPincode = true;

            }
            if (PRINCIPAL_CONTACT_NUMBER != null && !PRINCIPAL_CONTACT_NUMBER.isEmpty()) {
                setValue("principalPhone", PRINCIPAL_CONTACT_NUMBER);
                hasPrincipalNumber = true;
            }

            if (BOARD != null && !BOARD.isEmpty()) {
                setValue("board", BOARD);
                hasBoard = true;
            }

            if (GOVT_AID != null && !GOVT_AID.isEmpty()) {
                // Boolean.valueOf yields true only for "true" in any letter case. A value like
                // "yes" stores false but still counts as present.
                setBooleanValue("isGovernmentAided", Boolean.valueOf(GOVT_AID));
                hasGovtAid = true;
            }

            if (ANNUAL_FEES != null && !ANNUAL_FEES.isEmpty()) {
                setValue("annualFees", ANNUAL_FEES);
                hasAnnualFees = true;
            }

            if (NUMBER_OF_STUDENTS != null && !NUMBER_OF_STUDENTS.isEmpty()) {
                setValue("numberOfStudents", NUMBER_OF_STUDENTS);
                hasNumberOfStudents = true;
            }

            if (USER_DESIGNATION != null && !USER_DESIGNATION.isEmpty()) {
                // The designation is stored, but it takes no part in the completeness check below.
                setValue("roleInSchool", USER_DESIGNATION);
            }

            if (MEDIUM != null && !MEDIUM.isEmpty()) {
                setValue("medium", MEDIUM);
                hasMedium = true;
            }

            // Completeness needs five fields: name, pincode, board, annual fees and student range.
            // With all five present but no principal phone, the flag is still set. With the board
            // missing, the flag is left as it was.
            if (hasSchoolName && hasPincode && hasBoard && hasAnnualFees && hasNumberOfStudents) {
                ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", true);
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * JSON twin of the UserDetails version. org.json's optString returns "" for a missing key, so
     * absent keys fail the isEmpty tests just like empty values.
     */
    public void saveSchoolDetails(JSONObject adminDetails) {
        try {
            Boolean hasSchoolName = false;
            Boolean hasPincode = false;
            Boolean hasPrincipalNumber = false;
            Boolean hasBoard = false;
            Boolean hasAnnualFees = false;
            Boolean hasNumberOfStudents = false;
            Boolean hasMedium = false;
            Boolean hasGovtAid = false;

            // Keys here are "pincode", "govtAid" and "studentsRange", not the "postal_code" key
            // that putData reads.
            String schoolName = adminDetails.optString("schoolName");
            String SCHOOL_PINCODE = adminDetails.optString("pincode");
            String BOARD = adminDetails.optString("board");
            String GOVT_AID = adminDetails.optString("govtAid");
            String ANNUAL_FEES = adminDetails.optString("annualFees");
            String NUMBER_OF_STUDENTS = adminDetails.optString("studentsRange");
            String PRINCIPAL_CONTACT_NUMBER = adminDetails.optString("principalPhoneNumber");
            String USER_DESIGNATION = adminDetails.optString("userDesignation");
            String MEDIUM = adminDetails.optString("medium");

            if (schoolName != null && !schoolName.isEmpty()) {
                setValue("schoolName", schoolName);
                hasSchoolName = true;
            }

            if (SCHOOL_PINCODE != null && !SCHOOL_PINCODE.isEmpty()) {
                setValue("pincode", SCHOOL_PINCODE);
                hasPincode = true;
            }

            if (PRINCIPAL_CONTACT_NUMBER != null && !PRINCIPAL_CONTACT_NUMBER.isEmpty()) {
                setValue("principalPhone", PRINCIPAL_CONTACT_NUMBER);
                hasPrincipalNumber = true;
            }

            if (BOARD != null && !BOARD.isEmpty()) {
                setValue("board", BOARD);
                hasBoard = true;
            }

            if (GOVT_AID != null && !GOVT_AID.isEmpty()) {
                setBooleanValue("isGovernmentAided", Boolean.valueOf(GOVT_AID));
                hasGovtAid = true;
            }

            if (ANNUAL_FEES != null && !ANNUAL_FEES.isEmpty()) {
                setValue("annualFees", ANNUAL_FEES);
                hasAnnualFees = true;
            }

            if (NUMBER_OF_STUDENTS != null && !NUMBER_OF_STUDENTS.isEmpty()) {
                setValue("numberOfStudents", NUMBER_OF_STUDENTS);
                hasNumberOfStudents = true;
            }

            if (USER_DESIGNATION != null && !USER_DESIGNATION.isEmpty()) {
                setValue("roleInSchool", USER_DESIGNATION);
            }

            if (MEDIUM != null && !MEDIUM.isEmpty()) {
                setValue("medium", MEDIUM);
                hasMedium = true;
            }

            if (hasSchoolName && hasPincode && hasBoard && hasAnnualFees && hasNumberOfStudents) {
                ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", true);
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Removes every key in the user namespace, including flags, timestamps and cached video and
     * exam maps, not only the login fields. The completion flag lives in ConfigSettings, not in
     * this map.
     */
    public void clearSharedPreferences() {
        map.clear("loggedInUserMap");
    }

    public void remove(String key) {
        map.remove("loggedInUserMap",key);
    }

    /**
     * Returns entries as stored, so values written through setEncryptedValue appear in encrypted
     * form.
     */
    public Map<String, ?> getAll() {
        return map.getAll("loggedInUserMap");
    }

    public String getJabberedPassword() {
        return getDecryptedValue("jabberedPassword");
    }

    public void setJabberedPassword(String paramString) {
        setEncryptedValue("jabberedPassword", paramString);
    }

    public String getJabberedId() {
        return getDecryptedValue("jabberedId");
    }

    public void setJabberedId(String paramString) {
        setEncryptedValue("jabberedId", paramString);
    }

    public String getGlobalNode() {
        return getDecryptedValue("globalNodeId");
    }

    public void setGlobalNode(String strGlobalNode) {
        setEncryptedValue("globalNodeId", strGlobalNode);
    }

    /**
     * Holds JSON text of the user's standard and division list, written by either putData
     * overload.
     */
    public String getStandardDivisionMapping() {
        return getDecryptedValue("standardDivisionMapping");

    }

    public void setStandardDivisionMapping(String standardDivisionMapping) {
        setEncryptedValue("standardDivisionMapping", standardDivisionMapping);
    }

    public String getEnrollmentDetails() {
        return getDecryptedValue("enrollmentDetails");
    }

    public void setEnrollmentDetails(String enrollmentDetails) {
        setEncryptedValue("enrollmentDetails", enrollmentDetails);
    }

    public String getEnrollmentId() {
        return getDecryptedValue("enrollmentId");
    }


    public void setEnrollmentId(String mEnrollmentId) {
        setEncryptedValue("enrollmentId", mEnrollmentId);
    }

    public String getRollNo() {
        return getDecryptedValue("rollNumber");
    }

    public void setRollNo(String rollNo) {
        setEncryptedValue("rollNumber", rollNo);
    }

    public String getMedium() {

        return getDecryptedValue("medium");
    }

    public String getTNCVersion() {
        return getDecryptedValue("tncVersion");
    }

    public void setTNCVersion(String tncVersion) {
        setEncryptedValue("tncVersion", tncVersion);
    }

    public BoardEntity getWorksheetPreferenceBoard() {

        // Entity preferences are stored as plain JSON text rather than encrypted. A stored null
        // gives back null instead of being parsed.
        String json = ((String) map.get("loggedInUserMap","worksheet_preference_board",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, BoardEntity.class);
    }

    public void setWorksheetPreferenceBoard(BoardEntity BOARD_ENTITY) {
        map.put("loggedInUserMap","worksheet_preference_board",JSONParser.getToJSON(BOARD_ENTITY));
    }

    public StandardEntity getWorksheetPreferenceStandard() {
        String json = ((String) map.get("loggedInUserMap","worksheet_preference_standard",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, StandardEntity.class);
    }

    public void setWorksheetPreferenceStandard(StandardEntity STANDARD_ENTITY) {
        map.put("loggedInUserMap","worksheet_preference_standard",JSONParser.getToJSON(STANDARD_ENTITY));
    }

    public SubjectEntity getWorksheetPreferenceSubject() {
        String json = ((String) map.get("loggedInUserMap","worksheet_preference_subject",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, SubjectEntity.class);
    }

    public void setWorksheetPreferenceSubject(SubjectEntity SUBJECT_ENTITY) {
        map.put("loggedInUserMap","worksheet_preference_subject",JSONParser.getToJSON(SUBJECT_ENTITY));
    }

    /**
     * The subject is dereferenced directly, so a worksheet subject preference must have been saved
     * before this is called.
     */
    public boolean isGlobalWorksheetPreferenceSelected() {
        return getWorksheetPreferenceSubject().isGlobal;
    }

    public BoardEntity getVideoPreferenceBoard() {
        String json = ((String) map.get("loggedInUserMap","video_preference_board",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, BoardEntity.class);
    }

    public void setVideoPreferenceBoard(BoardEntity BOARD_ENTITY) {
        map.put("loggedInUserMap","video_preference_board",JSONParser.getToJSON(BOARD_ENTITY));
    }

    public StandardEntity getVideoPreferenceStandard() {
        String json = ((String) map.get("loggedInUserMap","video_preference_standard",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, StandardEntity.class);
    }

    public void setVideoPreferenceStandard(StandardEntity STANDARD_ENTITY) {
        map.put("loggedInUserMap","video_preference_standard",JSONParser.getToJSON(STANDARD_ENTITY));
    }

    public SubjectEntity getVideoPreferenceSubject() {
        String json = ((String) map.get("loggedInUserMap","video_preference_subject",String.class));
        return (null == json) ? null : JSONParser.getFromJSON(json, SubjectEntity.class);
    }

    public void setVideoPreferenceSubject(SubjectEntity SUBJECT_ENTITY) {
        map.put("loggedInUserMap","video_preference_subject",JSONParser.getToJSON(SUBJECT_ENTITY));
    }

    /**
     * Only non-empty text is encrypted, and null or "" is stored as given. getDecryptedValue skips
     * both in the same way, so they round-trip unchanged. Encryption holds the singleton's lock,
     * serialising SecurityHelper calls across threads. If encrypt throws, the put is skipped and
     * the old value stays.
     */
    public void setEncryptedValue(String Key, String Value) {
        try {
            if (Value != null && !Value.isEmpty()) {
                synchronized (this) {
                    Value = SecurityHelper.encrypt(Value);
                }
            }
            map.put("loggedInUserMap",Key,Value);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public String getDecryptedValue(String Key) {
        // Despite the variable name, this holds the stored, encrypted text until decrypt succeeds.
        String decryptedVal = (String) map.get("loggedInUserMap",Key,String.class);
        if (decryptedVal != null && !decryptedVal.isEmpty()) {
            try {
                synchronized (this) {
                    decryptedVal = SecurityHelper.decrypt(decryptedVal);
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
                // value could not be decrypted; store it again in encrypted form
                setEncryptedValue(Key, decryptedVal);
            }
        }
        // After a failed decrypt, the raw stored text is returned. For example, a stored plain
        // "abc" is returned as "abc" now, and once re-encrypted it is decrypted back to "abc" on
        // later reads.
        return decryptedVal;
    }

    /**
     * Plain, unencrypted entries under caller-chosen keys in the same namespace as everything
     * else. A userId equal to an existing key such as "phone" replaces that entry.
     */
    public void setUsersForMathGame(String userId, String userObject) {
        map.put("loggedInUserMap",userId,userObject);
    }

    public String getUserForMathGame(String key) {

        return (String) map.get("loggedInUserMap",key,String.class);
    }

    public String getRecommendedVideo() {
        return (String) map.get("loggedInUserMap","recommendedVideo",String.class);
    }


    public void setRecommendedVideo(String videoDetailsEntity) {

        map.put("loggedInUserMap","recommendedVideo",videoDetailsEntity);
    }

    /**
     * Same shared namespace and no encryption. The caller's key must not clash with the fixed keys
     * used elsewhere in this class.
     */
    public void setContinueWatchingVideo(String key, String videoDetailsEntity) {
        map.put("loggedInUserMap",key,videoDetailsEntity);
    }

    public String getContinueWatchingVideo(String key) {

        return (String) map.get("loggedInUserMap",key,String.class);
    }

    /**
     * Reads the whole continue-watching map in one parse. The TypeToken carries the generic key
     * and value types to JSONParser. Any parse error is logged and null is returned, so callers
     * must handle null.
     */
    public LinkedHashMap<String, VideoDetails> getContinueWatchingVideo() {
        LinkedHashMap<String, VideoDetails> hashMap = null;
        try {

            String json = ((String) map.get("loggedInUserMap","continue_watching_video_list",String.class));
            Type type = new TypeToken<LinkedHashMap<String, VideoDetails>>() {
            }.getType();
            hashMap = (LinkedHashMap<String, VideoDetails>) JSONParser.getFromJSON(json, type);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return hashMap;
    }

    /**
     * Serialises the whole map and replaces the stored copy in one put. On failure the error is
     * logged and the previous list stays.
     */
    public void setContinueWatchingVideo(LinkedHashMap<String, VideoDetails> continueWatchingVideo) {
        try {
            String json = JSONParser.getToJSON(continueWatchingVideo, false);
            map.put("loggedInUserMap","continue_watching_video_list",json);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * JSON object keys are always text. The TypeToken asks for Long keys, so they are converted
     * back to Long on read, and failures yield null.
     */
    public LinkedHashMap<Long, AITExamForfeitFeedbackDTO> getAITForfeitedExams() {
        LinkedHashMap<Long, AITExamForfeitFeedbackDTO> hashMap = null;
        try {
            String json = ((String) map.get("loggedInUserMap","ait_forfeit_exam",String.class));
            Type type = new TypeToken<LinkedHashMap<Long, AITExamForfeitFeedbackDTO>>() {
            }.getType();
            hashMap = (LinkedHashMap<Long, AITExamForfeitFeedbackDTO>) JSONParser.getFromJSON(json, type);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return hashMap;
    }

    /**
     * Overwrites the full forfeited-exam map. Callers add an entry by reading the map, changing it
     * and writing it back.
     */
    public void setAITForfeitedExams(LinkedHashMap<Long, AITExamForfeitFeedbackDTO> aitForfeitExam) {
        try {
            String json = JSONParser.getToJSON(aitForfeitExam, false);

            map.put("loggedInUserMap","ait_forfeit_exam",json);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public LinkedHashMap<Long, AITExamFeedbackDTO> getAITExamFeedback() {
        LinkedHashMap<Long, AITExamFeedbackDTO> hashMap = null;
        try {
            String json = ((String) map.get("loggedInUserMap","ait_exam_feedback",String.class));
            Type type = new TypeToken<LinkedHashMap<Long, AITExamFeedbackDTO>>() {
            }.getType();
            hashMap = (LinkedHashMap<Long, AITExamFeedbackDTO>) JSONParser.getFromJSON(json, type);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return hashMap;
    }

    public void setAITExamFeedback(LinkedHashMap<Long, AITExamFeedbackDTO> aitExamFeedback) {
        try {
            String json = JSONParser.getToJSON(aitExamFeedback, false);

            map.put("loggedInUserMap","ait_exam_feedback",json);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public Integer getChildCount() {
        return (Integer) map.get("loggedInUserMap","childCount",Integer.class);
    }

    public void setChildCount(Integer Value) {
        map.put("loggedInUserMap","childCount",Value);
    }

    public Integer getSelectedChildId() {
        return (Integer) map.get("loggedInUserMap","selectedChildId",Integer.class);
    }

    /**
     * Only the parent role can select a child, and for other roles this does nothing. getType must
     * be non-null, or equalsIgnoreCase cannot be called. A known child id is stored and the
     * session refreshed. An unknown id stores -1 without a refresh.
     */
    public void setSelectedChildId(Integer childId) {
        if (getType().equalsIgnoreCase(RoleType.parent.getRole())) {
            if (ChildMaster.getChildDetailsById(childId) != null) {
                map.put("loggedInUserMap","selectedChildId",childId);
                AppSession.INSTANCE.refreshSelectedChild();
            } else {
                map.put("loggedInUserMap","selectedChildId",-1);
            }
        }
    }

    public void setCanShowForcePopUpToEnterStandard(String Key, boolean value) {
        map.put("loggedInUserMap",Key,value);
    }

    /**
     * Reads the fixed key "canShowForcePopUpToEnterStandard" whatever Key is passed.
     */
    public boolean getCanShowForcePopUpToEnterStandard(String Key) {
        return (Boolean) map.get("loggedInUserMap","canShowForcePopUpToEnterStandard",Boolean.class);
    }

    /**
     * Returns the parsed map, or null when parsing throws. removeChildBoardStandardDetails drops
     * the stored key.
     */
    @Deprecated
    public HashMap<String, ChildBoardStandard> getChildBoardStandardDetails() {
        HashMap<String, ChildBoardStandard> childBoardStandard = null;
        try {
            String json = ((String) map.get("loggedInUserMap","Child_Board_Standard",String.class));
            Type type = new TypeToken<HashMap<String, ChildBoardStandard>>() {
            }.getType();
            childBoardStandard = (HashMap<String, ChildBoardStandard>) JSONParser.getFromJSON(json, type);
            return childBoardStandard;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return null;
    }

    public void removeChildBoardStandardDetails() {
        map.remove("loggedInUserMap","Child_Board_Standard");
    }

    public boolean isTestSeriesAvailable() {
        return (Boolean) map.get("loggedInUserMap","isTestSeriesAvailable",Boolean.class);
    }

    public void setTestSeriesAvailable(boolean value) {
        map.put("loggedInUserMap","isTestSeriesAvailable",value);
    }

    public boolean isSchoolDeleted() {

        // getValue already returns a Boolean, so no cast is needed. The value is unboxed into the
        // primitive result.
        return map.getValue("loggedInUserMap","isSchoolDeleted", Boolean.class);
    }

    public void setIsSchoolDeleted(boolean isSchoolDeleted) {
        map.put("loggedInUserMap","isSchoolDeleted",isSchoolDeleted);
    }

    public boolean isAitPrefBoardClassDetailsPushedToServer() {
        return (Boolean) map.get("loggedInUserMap","is_ait_pref_pushed_to_server",Boolean.class);
    }

    public void setAitPrefBoardClassDetailsPushedToServer(boolean value) {
        map.put("loggedInUserMap","is_ait_pref_pushed_to_server",value);
    }

    public String getLatestPrimeTransactionId() {
        return getDecryptedValue("latest_prime_transaction_id");
    }

    public void setLatestPrimeTransactionId(String latestPrimeTransactionId) {
        setEncryptedValue("latest_prime_transaction_id", latestPrimeTransactionId);
    }

    public boolean isSchoolAttendanceEnabled() {

        return map.getValue("loggedInUserMap","isAttendanceEnabled", Boolean.class);
    }

    public void setIsSchoolAttendanceEnabled(boolean isAttendanceEnabled) {
        map.put("loggedInUserMap","isAttendanceEnabled",isAttendanceEnabled);
    }

    /**
     * putData sets this to true as its last step, after a save with no exceptions.
     */
    public boolean isMigratedToScopedStorage() {

        return map.getValue("loggedInUserMap","isMigratedToScopedStorage", Boolean.class);
    }

    public void setIsMigratedToScopedStorage(boolean isUpdated) {
        map.put("loggedInUserMap","isMigratedToScopedStorage",isUpdated);
    }

}
