/*
 * Fetches the current user's own details with a "get-user-details" command whose userList holds
 * just their id, plus the caller's callFrom label. On success it takes the first returned user.
 * For the parent role it replaces stored children, then updates first name, last name and phone
 * when supplied, and broadcasts "selfProfileFetched" without data. It uses a task handler with no
 * activity, and parsing failures are sent through sendErrorMail with the stack trace.
 */
package com.lanrodor.profile;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileViewInteractor {

    public static void syncSelfProfile(String callFrom){
        try {
            // The whole command object is serialised into the single "command" query parameter.
            JSONObject command = new JSONObject();
            JSONArray userList = new JSONArray();
            userList.put(UserManager.getInstance().getUserId());
            command.put("command", "get-user-details");
            command.put("userList", userList);
            command.put("callFrom", callFrom);
            Map<String, String> queryString = new HashMap<>();
            queryString.put("command", command.toString());
            new ServiceRequestManager("get-user-details", TenoUrls.TENO_JAVA_SERVICE, queryString, new AbstractTaskResponseHandler(){
                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    super.serviceSuccessResponse(responseTag, response);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if("get-user-details".equals(responseTag)) {
                            // userList arrives as a string field containing a JSON array, so it is
                            // read as text and parsed again.
                            JSONArray userList = new JSONArray(responseObject.getString("userList"));
                            if(userList.length() > 0){
                                JSONObject selfProfileObject = userList.getJSONObject(0);
                                // roleId 3: parent
                                if(selfProfileObject.getInt("roleId") == 3){
                                    // Children are replaced only for a non-blank childList:
                                    // everything stored is deleted, then the list is re-added. An
                                    // absent or blank childList keeps the existing rows.
                                    if(selfProfileObject.has("childList") && selfProfileObject.getString("childList") != null && !"".equals(selfProfileObject.getString("childList").trim())){
                                        ChildMaster.deleteMyChilds();
                                        ChildMaster.addChildDetails(new JSONArray(selfProfileObject.getString("childList")));
                                    }
                                }
                                // A null fallback means an absent key leaves the stored name
                                // alone, while a present empty string still overwrites it.
                                String firstName = selfProfileObject.optString("firstName", null);
                                String lastName = selfProfileObject.optString("lastName", null);
                                if(firstName != null){
                                    UserManager.getInstance().setFirstName(firstName);
                                }
                                if(lastName != null) {
                                    UserManager.getInstance().setLastName(lastName);
                                }
                                // The response's "phone" maps to the stored mobile number and is
                                // written only when TextUtility.isEmpty rejects it.
                                String mobileNumber = selfProfileObject.optString("phone", null);
                                if(!TextUtility.isEmpty(mobileNumber)) {
                                    UserManager.getInstance().setMobileNumber(mobileNumber);
                                }
                            }
                            // Sent even when userList is empty, but skipped if parsing throws.
                            broadcastSuccess();
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }

                private void broadcastSuccess() {
                    Helper.broadcastData("selfProfileFetched", null);
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> errorMap, String response) {
                    // Errors only reach the base handler, so listeners receive no broadcast on
                    // failure.
                    super.serviceErrorResponse(responseTag, errorMap, response);
                }

            }).execute();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
