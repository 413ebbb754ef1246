/*
 * Handles the server's reply to the force-upgrade check: on success it reads the recommended
 * version and records it, with the time of this check, in the shared UserManager singleton. The
 * error and network callbacks only defer to the base handler.
 */
package com.pelvovik.teno;

import android.util.Log;

import com.android.volley.VolleyError;
import com.pelvovik.teno.syncadapter.SyncAccountManager;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.UserManager;

import java.util.Map;

import org.json.JSONObject;

public class ForceUpgradeResponseHandler extends AbstractTaskResponseHandler {
    @Override
    public void serviceSuccessResponse(String responseTag, String resultStr) {
        super.serviceSuccessResponse(responseTag, resultStr);
        try {
            // The body is parsed before the tag is tested, so a reply that is not a JSON object
            // goes to the catch for any tag.
            JSONObject responseObj = new JSONObject(resultStr);
            if ("check-for-force-upgrade".equals(responseTag)) {
                int recommendedVersion = responseObj.getInt("recommendedVersion");
                Log.d(SyncAccountManager.TAG, "Force Upgrade : " + recommendedVersion);
                // Both values are stored only after getInt succeeds, so a missing or non-numeric
                // recommendedVersion leaves the earlier version and check time unchanged.
                UserManager.getInstance().setRecommendedVersion("recommendedVersion",recommendedVersion);
                UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime",System.currentTimeMillis());
            }
        } catch(Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> errorParameters, String resultStr) {
        super.serviceErrorResponse(responseTag, errorParameters, resultStr);
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError error) {
        super.networkErrorResponse(responseTag, error);
    }
}
