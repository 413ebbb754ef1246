/*
 * Handles replies to "get-user-details" requests. The "userList" field is parsed as a JSON array
 * and stored through UserMaster.addUserDetails. When that call returns a positive count and the
 * app context exists, a "syncProfiles" action is broadcast through Helper. JSON parse failures are
 * reported by error mail, and network errors only print the tag.
 */
package com.pelvovik.teno;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.UserMaster;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskResponseHandler extends AbstractTaskResponseHandler
{
    public void serviceSuccessResponse(String tag, String result)
    {

        try
        {
            JSONObject jsonObject = new JSONObject(result);

            if ("get-user-details".equals(tag))
            {
                // getString returns the text of the field even when it is a real JSON array, so
                // this works whether the server sends the list as a string or as an array.
                JSONArray userList = new JSONArray(jsonObject.getString("userList"));

                int ret = UserMaster.addUserDetails(userList);
                // Broadcasts only when addUserDetails returns more than 0 and TenoContext has an
                // instance, so an empty or unchanged list sends nothing.
                if(null != TenoContext.getInstance() && ret > 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "syncProfiles");
                    Helper.broadcastData(bundle);
                }
            }
        }
        catch(JSONException e)
        {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    public void serviceErrorResponse(String tag, Map<String, String> requestParams, String result)
    {

        try
        {
            // Only parsed so that a malformed error response gets reported
            new JSONObject(result);
        }
        catch(JSONException e)
        {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    public void networkErrorResponse(String responseTag, VolleyError error)
    {
        // Network failures are not retried or reported; only the tag is printed.
        System.out.println(responseTag);
    }
}
