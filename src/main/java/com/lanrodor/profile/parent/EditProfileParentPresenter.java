/*
 * Sends a parent profile edit as an "edit-user-profile" command: user details and the child list,
 * whose entries are enriched in place, are wrapped in one JSON object serialized into a single
 * "command" parameter for EditProfileInteractor. A JSONException is logged and nothing is sent.
 */
package com.lanrodor.profile.parent;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.ProfilePreferenceUtility;
import com.lanrodor.prime.ait.entities.ChildBoardStandard;
import com.lanrodor.profile.EditProfileInteractor;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileParentPresenter {

    public void updateParentProfile(AppCompatActivity activity,
                                    JSONObject userDetails,
                                    JSONArray childList) {
        JSONObject object = new JSONObject();
        try {
            object.put("command", "edit-user-profile");
            object.put("userDetails", userDetails);
            // Mutates the caller's child objects and catches its own exceptions, so a failure
            // part-way still lets the request go out with only the earlier children enriched.
            setEnrollmentDetailsAndBoard(childList);
            // With a null childList, org.json's put removes the key, so the payload has no
            // "childList".
            object.put("childList", childList);
            HashMap<String, String> params = new HashMap<>();
            params.put("command", object.toString());
            EditProfileInteractor.editUserProfile(activity, params);
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    // Copies each child's enrollment id into "enrollmentDetails" and adds the stored board, if known.
    private void setEnrollmentDetailsAndBoard(JSONArray childList) {
        try {
            if (childList != null && childList.length() > 0) {
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject object = childList.getJSONObject(i);
                    if (object != null) {
                        // When "enrollmentId" is absent, optString returns the null fallback and
                        // put with null removes the key, so that child gets no
                        // "enrollmentDetails".
                        object.put("enrollmentDetails", object.optString("enrollmentId", null));

                        // Fetched again for each child; a child whose id is empty or not in the
                        // map keeps whatever "board" it already had.
                        HashMap<String, ChildBoardStandard> childBoardStandardDetails = ProfilePreferenceUtility.getInstance().getChildBoardStandardDetails();
                        if (childBoardStandardDetails != null && !childBoardStandardDetails.isEmpty()) {
                            String childId = object.optString("childId", null);
                            if (!TextUtility.isEmpty(childId)) {
                                ChildBoardStandard childBoardStandard = childBoardStandardDetails.get(childId);
                                if (childBoardStandard != null) {
                                    String board = childBoardStandard.getBoard();
                                    object.put("board", board);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

}
