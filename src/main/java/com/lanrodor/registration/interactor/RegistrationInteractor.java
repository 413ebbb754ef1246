/*
 * Fetches the class (standard) and division choices for the registration screen and submits the
 * registration itself, reporting results through the RegistrationListener callbacks. Standards
 * come from one of two sources. A school-specific service call returns standards and divisions,
 * which processStandardDivisionDetails expands into one row per matching pair. Otherwise a master
 * list is fetched, which processDefaultStandards turns into rows without divisions. Requests run
 * asynchronously through the commons network managers, results reach the caller only through the
 * listener passed in, and the class keeps no state of its own.
 */
package com.lanrodor.registration.interactor;

import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.registration.ClassDivisionMappedObject;
import com.lanrodor.registration.RegistrationConstants;
import com.lanrodor.registration.entity.User;
import com.lanrodor.registration.entity.response.Division;
import com.lanrodor.registration.entity.response.Standard;
import com.lanrodor.registration.entity.response.StandardDivisionDetails;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationInteractor {

    /**
     * Picks the source: a true canShowDefaultStandards loads the school's standards and divisions,
     * where canAddNotInListOption applies, while false loads the master standard list, where
     * canAddNotInListOption is ignored.
     */
    public static void getStandardDivision(final RegistrationListener.RegistrationActionListener registrationActionListener, final boolean canAddNotInListOption, final boolean canShowDefaultStandards) {

        if(canShowDefaultStandards) {

            getSchoolStandardDivision(registrationActionListener, canAddNotInListOption);
        } else {

            getDefaultStandards(registrationActionListener);
        }
    }

    public static void getDefaultStandards(final RegistrationListener.RegistrationActionListener registrationActionListener) {

        new StringRequestManager(Request.Method.GET, TenoUrls.GET_MASTER_STANDARD_DATA,
                null, null, new AbstractTaskResponseHandler() {
            @Override
            public void serviceSuccessResponse(String tag, String response) {

                // The base handler runs first, then the payload is checked. A missing or invalid
                // "data" key, an empty array and any parse failure all end in onError, so this
                // path never hands the listener an empty list.
                super.serviceSuccessResponse(tag, response);

                try {

                    JSONObject responseObject = new JSONObject(response);

                    if(Helper.isValidJSONValue(responseObject, "data")) {

                        JSONArray jsonArray = responseObject.optJSONArray("data");

                        if(jsonArray != null && jsonArray.length() > 0) {

                            registrationActionListener.onClassDivisionDataAvailable(processDefaultStandards(jsonArray));
                        } else {
                            registrationActionListener.onError();
                        }
                    } else {
                        registrationActionListener.onError();
                    }
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                    registrationActionListener.onError();
                }
            }

            @Override
            public void serviceErrorResponse(String tag, Map<String, String> request, String response) {
                // Server and network failures both defer to the base handler before telling the
                // listener.
                super.serviceErrorResponse(tag, request, response);
                registrationActionListener.onError();
            }

            @Override
            public void networkErrorResponse(String responseTag, VolleyError error) {
                super.networkErrorResponse(responseTag, error);
                registrationActionListener.onError();
            }
        }).makeRequest("get-default-standards");
    }

    public static void getSchoolStandardDivision(final RegistrationListener.RegistrationActionListener registrationActionListener, final boolean canAddNotInListOption) {

        JSONObject getStandardJsonObject = new JSONObject();

        try {

            // The body is a JSON object holding the school id and the command name, sent as a
            // string under the single form parameter "command"; putOpt skips the school id if it
            // is null.
            getStandardJsonObject.putOpt("schoolId", UserManager.getInstance().getSchoolId());
            getStandardJsonObject.putOpt("command", "get-std-div");

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("command", getStandardJsonObject.toString());

            new ServiceRequestManager("get-std-div", TenoUrls.TENO_JAVA_SERVICE, requestParams, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String tag, String response) {
                    // The listener can receive null here, because processStandardDivisionDetails
                    // returns null when the parsed details are null or when either of their two
                    // lists is missing.
                    StandardDivisionDetails standardDivisionDetails = JSONParser.getFromJSON(response, StandardDivisionDetails.class);
                    registrationActionListener.onClassDivisionDataAvailable(processStandardDivisionDetails(standardDivisionDetails, canAddNotInListOption));
                }

                @Override
                public void serviceErrorResponse(String tag, Map<String, String> request, String response) {
                    registrationActionListener.onError();
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    registrationActionListener.onError();
                }
            }).execute();
        } catch (JSONException e) {
            // A JSONException while building the body is only logged: no request is sent and the
            // listener gets no callback.
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Flattens the response into selectable rows. Divisions are first split by their preschool
     * flag, then each standard is paired with every division of the same kind, in list order. A
     * standard with no division of its kind still gets one row with a null division and an empty
     * default value. Example: standards Nursery (preschool) and 1, with divisions A (preschool), B
     * and C, give Nursery-A, 1-B, 1-C.
     */
    static ArrayList<ClassDivisionMappedObject> processStandardDivisionDetails(StandardDivisionDetails standardDivisionDetails, boolean canAddNotInListOption) {

        if(standardDivisionDetails == null) {
            return null;
        }

        ArrayList<ClassDivisionMappedObject> standardList = null;

        // Both lists must be present; if either is null the method returns null rather than an
        // empty list.
        if(standardDivisionDetails.standards != null && standardDivisionDetails.divisions != null) {

            standardList = new ArrayList<>();

            ArrayList<Division> preschoolDivisions = new ArrayList<>();
            ArrayList<Division> divisionList = new ArrayList<>();
            Division division;
            Standard standard;
            ClassDivisionMappedObject classDivisionMappedObject;

            for (int index = 0, size = standardDivisionDetails.divisions.size(); index < size; index++) {

                division = standardDivisionDetails.divisions.get(index);

                if (division.isPreSchool) {
                    preschoolDivisions.add(division);
                } else {
                    divisionList.add(division);
                }
            }

            for (int index = 0, size = standardDivisionDetails.standards.size(); index < size; index++) {

                standard = standardDivisionDetails.standards.get(index);

                if (standard.isPreSchool) {

                    if (preschoolDivisions.size() > 0) {
                        for (Division preschoolDivisionElement : preschoolDivisions) {

                            classDivisionMappedObject = new ClassDivisionMappedObject(standard.name, preschoolDivisionElement.name, standard.standardId, preschoolDivisionElement.divisionId, preschoolDivisionElement.defaultDivision, false, standard.isPreSchool, 0, false);
                            standardList.add(classDivisionMappedObject);
                        }
                    } else {
                        standardList.add(new ClassDivisionMappedObject(standard.name, null, standard.standardId, null, "", false, standard.isPreSchool, 0, false));
                    }
                } else {

                    if (divisionList.size() > 0) {

                        for (Division divisionElement : divisionList) {
                            standardList.add(new ClassDivisionMappedObject(standard.name, divisionElement.name, standard.standardId, divisionElement.divisionId, divisionElement.defaultDivision, false, standard.isPreSchool, 0, false));
                        }
                    } else {
                        standardList.add(new ClassDivisionMappedObject(standard.name, null, standard.standardId, null, "", false, standard.isPreSchool, 0, false));
                    }
                }
            }

            // Two "Not in list" rows are appended last, one for each preschool flag value: true
            // with NOT_IN_LIST_PRE_ID and false with NOT_IN_LIST_HIGHER_ID.
            if(canAddNotInListOption) {

                standardList.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_PRE_ID, null, "", false, true, 0, false));
                standardList.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_HIGHER_ID, null, "", false, false, 0, false));
            }
        }

        return standardList;
    }

    /**
     * Builds one row per master standard, with no division; optString yields "" and optBoolean
     * yields false for missing keys. An element that is not an object makes jsonObject null and
     * the next call throws, which the catch in getDefaultStandards turns into onError.
     */
    static ArrayList<ClassDivisionMappedObject> processDefaultStandards(JSONArray defaultStandardJsonArray) {

        ArrayList<ClassDivisionMappedObject> standardList = new ArrayList<>();

        String standardName;
        String standardId;
        Boolean isPreSchool = false;

        JSONObject jsonObject;

        for (int index = 0, size = defaultStandardJsonArray.length(); index < size; index++) {

            jsonObject = defaultStandardJsonArray.optJSONObject(index);
            standardName = jsonObject.optString("stdName");
            standardId = jsonObject.optString("standardId");
            isPreSchool = jsonObject.optBoolean("preSchool");
            standardList.add(new ClassDivisionMappedObject(standardName, null, standardId, null, "", false, isPreSchool, 0, false));
        }

        return standardList;
    }

    /**
     * Serializes the user, adds the terms-accepted flag, the command name and the caller label,
     * and posts the whole object as the "command" form parameter.
     */
    public static void registerUser(User user, final RegistrationListener.RegisterUserListener registerUserListener) {

        try {

            UserManager.getInstance();

            JSONObject requestJsonObject = new JSONObject(JSONParser.getToJSON(user));

            requestJsonObject.putOpt("isTncAccepted", true);

            // An empty postal code is dropped so the field is omitted rather than sent blank;
            // optString also returns "" for a missing key, in which case remove changes nothing.
            if(requestJsonObject.optString("postal_code").isEmpty()) {
                requestJsonObject.remove("postal_code");
            }

            requestJsonObject.put("command", "register-user-v1");
            requestJsonObject.put("callFrom", "User Registration");

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("command", requestJsonObject.toString());

            new ServiceRequestManager("register-user-v1", TenoUrls.TENO_JAVA_SERVICE, requestParams, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String tag, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The listener is told before the analytics event is tagged with the
                        // response "type". If the response is not valid JSON, the error is only
                        // logged and neither the listener nor the event fires.
                        registerUserListener.onUserRegistered(jsonObject);

                        Helper.tagOnRegisterEventForCleverTap(jsonObject.optString("type"));
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void serviceErrorResponse(String tag, Map<String, String> request, String response) {

                    try {

                        JSONObject errorResponse = new JSONObject(response);
                        // Codes are compared as strings because optString returns "" when
                        // errorCode is absent, so a missing code falls through to the server's
                        // message or the "Error occurred" default.
                        String errorCode = errorResponse.optString("errorCode");

                        // Error code 161 shows a pincode message and 415 shows a role message.
                        // Other codes show the server's message. onError is called in every case.
                        if(String.valueOf(ErrorReturnCodeConstant.INVALID_PIN_CODE).equals(errorCode)) {
                            Helper.showToast("Invalid pincode", Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else if(String.valueOf(ErrorReturnCodeConstant.INVALID_ROLE).equals(errorCode)) {
                            Helper.showToast("Please select correct role", Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            Helper.showToast(errorResponse.optString("responseMessage", "Error occurred"), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                        registerUserListener.onError();
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                        registerUserListener.onError();
                    }
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    registerUserListener.onError();
                }
            }).execute();
        } catch (JSONException e) {
            // As with the standards request, a body that fails to build is logged and no listener
            // callback fires.
            ErrorReportProvider.logError(e);
        }
    }
}
