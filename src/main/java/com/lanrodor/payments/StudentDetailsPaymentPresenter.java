/*
 * Provides two helpers for the payment screens: reading the stored child list from ChildMaster,
 * and saving a pincode on the current account. The pincode is written to the school record when
 * the logged-in role is school and to the user record otherwise. Failures are logged rather than
 * thrown.
 */
package com.lanrodor.payments;

import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentDetailsPaymentPresenter {


    static UserManager um = UserManager.getInstance();

    public JSONArray getMyChildList() {
        return ChildMaster.getMyChildList();
    }

    //Updates the pincode in the school details or the user details, depending on the logged in role
    public static void validatePinCodeWithServer(String trimmedPincode) {
        try {
            JSONObject details = new JSONObject();
            details.put("pincode", trimmedPincode);
            // The role is compared case-insensitively with RoleType.school's value; every other
            // role, including unknown ones, takes the user-details path.
            if (um.getType().equalsIgnoreCase(RoleType.school.value)) {
                Helper.updateSchoolDetails(details);
            } else {
                Helper.updateUserDetails(details, null);
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
