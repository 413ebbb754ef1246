/*
 * Sends a profile edit request to the Java service and, on success, copies the returned user
 * details into the shared UserManager. For students it also stores enrollment, roll number and
 * standard/division data. For parents it upserts and deletes children in ChildMaster. Both roles
 * then resync the group list. Every outcome is broadcast on "profile_update_status_received" with
 * an "action" of "profileUpdated" or "profileUpdateFailed", the failure carrying an errorCode.
 * Exceptions in request setup and in both service handlers are logged through ErrorReportProvider
 * instead of propagating to the caller.
 */
package com.lanrodor.profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfileInteractor {

    /**
     * Singleton captured once when the class loads; every field written in the success handler
     * goes into this shared store.
     */
    private static final UserManager um = UserManager.getInstance();

    /**
     * queryString is handed to the request unchanged. The activity must be a BaseActivity: after
     * the success broadcast it is cast for the profile push, and a plain AppCompatActivity would
     * throw there, with the exception only logged.
     */
    public static void editUserProfile(final AppCompatActivity activity, Map<String,String> queryString){

        try {
            // The tag given here comes back as responseTag in each handler, which checks it before
            // acting. The outer try only covers building and starting the request, not the
            // asynchronous callbacks.
            new ServiceRequestManager("edit-user-profile",
                    TenoUrls.TENO_JAVA_SERVICE, queryString,
                    new AbstractUIResponseHandler(activity) {

                        @Override
                        public void serviceSuccessResponse(String responseTag, String response) {
                            super.serviceSuccessResponse(responseTag, response);
                            try {
                                // The body must parse as JSON. If parsing or any later getter
                                // throws, the catch logs the error and no success broadcast is
                                // sent.
                                JSONObject responseObj = new JSONObject(response);
                                if ("edit-user-profile".equals(responseTag)){
                                    JSONObject userDetails = responseObj.optJSONObject("userDetails");
                                    // optString yields an empty string for a missing key, so both
                                    // an absent and an empty countryCode store the fixed default
                                    // instead.
                                    String countryCode = userDetails.optString("countryCode").isEmpty()
                                            ? "91" : userDetails.optString("countryCode");
                                    um.setFirstName(userDetails.optString("firstName"));
                                    um.setLastName(userDetails.optString("lastName"));
                                    um.setCountryCode(countryCode);
                                    um.setMobileNumber(userDetails.optString("mobileNumber"));
                                    um.setEmail(userDetails.optString("email"));
                                    // State, region and pincode are saved by Helper from the same
                                    // userDetails object.
                                    Helper.saveStateRegionPincode(userDetails);
                                    // The role string is compared with the enum's value. Each
                                    // student-only field is overwritten only when its key is
                                    // present, so a missing key keeps the previously stored value.
                                    if (um.getType().equals(RoleType.student.value)) {
                                        if (userDetails.has("enrollmentDetails")) {
                                            um.setEnrollmentDetails(userDetails.optString("enrollmentDetails"));
                                        }
                                        if (userDetails.has("rollNumber")) {
                                            um.setRollNo(userDetails.optString("rollNumber"));
                                        }
                                        if (userDetails.has("student_standardDivisionMapping")) {
                                            // Stored as a one-element JSON array holding only the
                                            // four known keys. For example,
                                            // {"standardId":5,"divisionId":2,"x":1} is saved as
                                            // [{"standardId":5,"divisionId":2}]. The group list is
                                            // then resynced because class membership may have
                                            // changed.
                                            JSONArray jsonArray = new JSONArray();
                                            JSONObject standardDivision = new JSONObject();
                                            JSONObject jsonObject = userDetails.optJSONObject("student_standardDivisionMapping");
                                            if (jsonObject.has("standardId")) {
                                                standardDivision.put("standardId", jsonObject.opt("standardId"));
                                            }
                                            if (jsonObject.has("divisionId")) {
                                                standardDivision.put("divisionId", jsonObject.opt("divisionId"));
                                            }
                                            if (jsonObject.has("divisionName")) {
                                                standardDivision.put("divisionName", jsonObject.opt("divisionName"));
                                            }
                                            if (jsonObject.has("standardName")) {
                                                standardDivision.put("standardName", jsonObject.opt("standardName"));
                                            }
                                            jsonArray.put(standardDivision);
                                            um.setStandardDivisionMapping(jsonArray.toString());
                                            GroupsApi.syncGroupList("EditProfileStudent", null, null);
                                        }
                                    }
                                    if (um.getType().equals(RoleType.parent.value)){
                                        // getJSONArray throws when the key is absent, so a parent
                                        // response must include both arrays. Otherwise the catch
                                        // below logs the error and skips the success broadcast.
                                        JSONArray updatedChilds = responseObj.getJSONArray("addedOrUpdatedChilds");
                                        if(updatedChilds != null){
                                            for(int i = 0; i < updatedChilds.length(); i++){
                                                ChildMaster.addOrUpdateChildAllDetails(updatedChilds.getJSONObject(i));
                                            }
                                        }
                                        // Ids arrive as ints and are passed to ChildMaster as
                                        // their decimal strings, e.g. 42 becomes "42".
                                        JSONArray childIdsToRemove = responseObj.getJSONArray("removeChildIds");
                                        for(int i = 0; i < childIdsToRemove.length(); i++){
                                            ChildMaster.deleteChildEntry(String.valueOf(childIdsToRemove.getInt(i)));
                                        }
                                        GroupsApi.syncGroupList("EditProfileParent",null, null);
                                    }
                                    // The success bundle carries responseMessage "success";
                                    // broadcastSuccess then adds the "action" key before sending.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("responseMessage", "success");
                                    broadcastSuccess(bundle);
                                    ((BaseActivity)activity).pushClevertapProfileUpdate();
                                }
                            } catch (Exception e) {
                                ErrorReportProvider.logError(e);
                            }
                        }

                        @Override
                        public void serviceErrorResponse(String responseTag, Map<String, String> errorMap, String response) {
                            // For a service error, the body is parsed for errorCode. A missing
                            // code becomes 0 through optInt, and a non-JSON body is only logged,
                            // with nothing broadcast.
                            afterServiceResponse();
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                if (responseTag.equals("edit-user-profile")) {
                                    broadcastError(responseObj.optInt("errorCode"));
                                }
                            } catch (Exception e) {
                                ErrorReportProvider.logError(e);
                            }
                        }

                        @Override
                        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
                            // Network failures broadcast the fixed code on the same channel as
                            // service errors, so receivers handle both through one action.
                            super.networkErrorResponse(responseTag, volleyError);
                            // 131: network error code
                            broadcastError(131);
                        }

                        // Success and failure share one broadcast name; receivers tell them apart
                        // by the "action" string.
                        public void broadcastError(int errorCode) {
                            Bundle errorMessage = new Bundle();
                            errorMessage.putString("action", "profileUpdateFailed");
                            errorMessage.putInt("errorCode", errorCode);
                            Helper.broadcastData("profile_update_status_received", errorMessage);
                        }

                        public void broadcastSuccess(Bundle successMessage) {
                            successMessage.putString("action", "profileUpdated");
                            Helper.broadcastData("profile_update_status_received", successMessage);
                        }

                    }).execute();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
