/*
 * Handles the force-upgrade check reply by storing the recommended app version and the time of the
 * check in user preferences. Error and network failures are only passed to the parent handler.
 */
package com.lanrodor.commons.network.api;

import com.android.volley.VolleyError;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.Map;

import org.json.JSONObject;

public class ForceUpgradeResponseHandler extends AbstractTaskResponseHandler {

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        super.serviceSuccessResponse(responseTag, response);

        try {
            JSONObject jsonObject = new JSONObject(response);

            // Only the check-for-force-upgrade tag is processed. Because getInt runs before both
            // setters, a reply without an integer recommendedVersion throws into the catch and
            // saves neither the version nor the check time.
            if("check-for-force-upgrade".equals(responseTag)) {
                int recommendedVersion = jsonObject.getInt("recommendedVersion");
                UserManager.getInstance().setRecommendedVersion("recommendedVersion", recommendedVersion);
                UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis());
            }

        } catch (Exception e) {
            // A parse failure is reported by error mail rather than rethrown, so the caller sees
            // nothing.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Pass-through overrides that add no behaviour beyond the parent handler.
     */
    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
        super.serviceErrorResponse(responseTag, params, response);
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
    }
}
