/*
 * Moves a student's or child's board and standard choice between three stores: a pending map that
 * UserManager keeps in preferences, a JSON standard-division mapping string for a student, and
 * child rows in the database for a parent. Migration must run first. While the pending map is
 * non-empty, canShowPreferenceSelection returns false and getChildBoardStandardDetails returns
 * that map unchanged. Most public methods branch on the user type. For a student they read the
 * first element of the mapping array; for a parent they read the children found by parent id. The
 * push methods send the stored choice to Helper.pushProfileUpdateToCleverTap and to
 * Helper.updateUserDetails.
 */
package com.lanrodor.commons.util;

import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.prime.ait.entities.ChildBoardStandard;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilePreferenceUtility {
    /**
     * Eager singleton with no other fields, so the instance holds no state; all data lives in
     * UserManager and the database.
     */
    private static final ProfilePreferenceUtility profilePreferenceUtility = new ProfilePreferenceUtility();

    public static ProfilePreferenceUtility getInstance() {
        return profilePreferenceUtility;
    }

    /**
     * Saves only when the preference map has at least one entry; a null or empty map means nothing
     * is pending. A successful save removes the map, so later calls do nothing.
     */
    public void migrateBoardStandardDataFromPreferenceToDBIfRequired() {
        HashMap<String, ChildBoardStandard> childBoardStandardMap = com.lanrodor.commons.sharedpreferences.UserManager
                .getInstance().getChildBoardStandardDetails();
        if (childBoardStandardMap != null && !childBoardStandardMap.isEmpty()) {
            saveBoardStandardData(childBoardStandardMap);
        }
    }

    /**
     * Compares the type with exact, case-sensitive "student" and "parent", unlike the
     * equalsIgnoreCase checks against RoleType elsewhere. Any other type leaves the map in place.
     * getType() must not be null.
     */
    public void saveBoardStandardData(HashMap<String, ChildBoardStandard> childBoardStandardToStore) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.getType().equals("student")) {
            setStandardAndBoardForStudent(childBoardStandardToStore);
        }
        else if (userManager.getType().equals("parent")) {
            setStandardAndBoardForChild(childBoardStandardToStore);
        }
    }

    /**
     * Keeps only the entry keyed by the student's own user id and stores it as a one-element JSON
     * array. For example, {"42": standardId "7", standard "Class 7", board "B1"} becomes
     * [{"standardId":"7","standardName":"Class 7","board":"B1"}]. Entries under other keys are
     * lost when the map is removed.
     */
    private void setStandardAndBoardForStudent(HashMap<String, ChildBoardStandard> childBoardStandardToStore) {
        try {
            JSONArray standardDivisionMapping = new JSONArray();
            JSONObject mappingObject;
            UserManager userManager = UserManager.getInstance();
            // If no entry has the user id as its key, get returns null and the next line throws.
            // The catch logs it and the removal below is skipped, so the pending map survives for
            // a later attempt.
            ChildBoardStandard currentChildBoardStandard = childBoardStandardToStore.get(userManager.getUserId());
            mappingObject = new JSONObject();
            mappingObject.put("standardId", currentChildBoardStandard.getStandardId());
            mappingObject.put("standardName", currentChildBoardStandard.getStandard());
            mappingObject.put("board", currentChildBoardStandard.getBoard());
            standardDivisionMapping.put(mappingObject);

            userManager.setStandardDivisionMapping(standardDivisionMapping.toString());
            // Removal comes last, so the pending map is cleared only after the mapping string has
            // been written.
            userManager.removeChildBoardStandardDetails();
        }
        catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }

    /**
     * Writes each pending entry to its child row through ChildMaster.updateChildDetails, in
     * HashMap value order, which is undefined.
     */
    private void setStandardAndBoardForChild(HashMap<String, ChildBoardStandard> childBoardStandardToStore) {
        UserManager userManager = UserManager.getInstance();
        try {
            for (ChildBoardStandard childBoardStandard: childBoardStandardToStore.values()) {
                JSONObject childJsonObject = new JSONObject();
                childJsonObject.put("childId", childBoardStandard.getId());
                childJsonObject.put("firstName", childBoardStandard.getFName());
                childJsonObject.put("lastName", childBoardStandard.getLName());
                childJsonObject.put("standardId", childBoardStandard.getStandardId());
                childJsonObject.put("standardName", childBoardStandard.getStandard());
                childJsonObject.put("board", childBoardStandard.getBoard());
                ChildMaster.updateChildDetails(childJsonObject);
            }
            // Reached only when every update succeeded. If one throws, the remaining entries are
            // skipped and the whole map is kept, so a retry writes the earlier children again.
            userManager.removeChildBoardStandardDetails();
        }
        catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }

    }

    /**
     * Decides whether the board/standard picker should appear. Returns false while migration is
     * pending (map non-empty) and for any type other than student or parent.
     */
    public boolean canShowPreferenceSelection() {
        UserManager userManager = UserManager.getInstance();
        HashMap<String, ChildBoardStandard> childBoardStandardDetails = userManager.getChildBoardStandardDetails();
        boolean canShow = false;
        if (childBoardStandardDetails == null || childBoardStandardDetails.isEmpty()) {
            if (userManager.getType().equals("student")) {
                // Shown unless a stored mapping has both standard and board
                canShow = true;
                String standardAndDivisionInfo = userManager.getStandardDivisionMapping();
                // A null or empty mapping string leaves canShow true, so a student with no stored
                // choice must pick one.
                if (standardAndDivisionInfo != null && !standardAndDivisionInfo.isEmpty()) {
                    try {
                        JSONArray childrenStandardDivisionDetailsArray = new JSONArray(standardAndDivisionInfo);
                        // optJSONObject(0) gives null for an empty array or a non-object first
                        // element, which keeps canShow true.
                        JSONObject standardDivisionObject = childrenStandardDivisionDetailsArray.optJSONObject(0);

                        if (standardDivisionObject != null) {
                            String standardId = standardDivisionObject.optString("standardId");
                            String board = standardDivisionObject.optString("board");

                            // optString yields "" for a missing key, so both keys must be present
                            // and non-empty to hide the picker; standardName is not checked.
                            if (!TextUtility.isEmpty(standardId) && !TextUtility.isEmpty(board)) {
                                canShow = false;
                            }
                        }
                    }
                    catch (Exception exception) {
                        ErrorReportProvider.logError(exception);
                        // A malformed mapping string hides the picker rather than showing it.
                        canShow = false;
                    }
                }
            }
            else if (userManager.getType().equals("parent")) {
                // A parent with no children never enters the loop and gets false.
                List<ChildMasterEntity> childMasterEntityList = TenoAppDatabase.buildDatabase().childMasterDAO()
                        .getChildsByParentId(userManager.getUserId());
                outer:
                for (ChildMasterEntity childMasterEntity : childMasterEntityList) {
                    String standardId = childMasterEntity.standardId;
                    String board = childMasterEntity.board;

                    // One child missing either value is enough to show the picker; the labelled
                    // break just leaves this single loop.
                    if (TextUtility.isEmpty(standardId) || TextUtility.isEmpty(board)) {
                        canShow = true;
                        break outer;
                    }
                }
            }
        }
        return canShow;
    }

    /**
     * Sends the stored class and board under "Class" and "User Board". The student branch needs
     * standardName and board, not standardId; a missing or unusable mapping pushes nothing.
     */
    public void pushAitPrefToCleverTap() {
        try {
            UserManager userManager = UserManager.getInstance();
            if (userManager.getType().equalsIgnoreCase(RoleType.student.getRole())) {
                String standardAndDivisionInfo = userManager.getStandardDivisionMapping();
                if (standardAndDivisionInfo != null && !standardAndDivisionInfo.isEmpty()) {
                    try {
                        JSONArray childrenStandardDivisionDetailsArray = new JSONArray(standardAndDivisionInfo);
                        JSONObject standardDivisionObject = childrenStandardDivisionDetailsArray.optJSONObject(0);

                        if (standardDivisionObject != null) {
                            String standardName = standardDivisionObject.optString("standardName");
                            String board = standardDivisionObject.optString("board");

                            if (!TextUtility.isEmpty(standardName) && !TextUtility.isEmpty(board)) {
                                HashMap<String, Object> cleverTapKeyValueToPush = new HashMap<>();
                                cleverTapKeyValueToPush.put("User Board", board);
                                cleverTapKeyValueToPush.put("Class", standardName);
                                Helper.pushProfileUpdateToCleverTap(cleverTapKeyValueToPush);
                            }
                        }
                    }
                    catch (Exception exception) {
                        ErrorReportProvider.logError(exception);
                    }
                }
            }
            else if (userManager.getType().equalsIgnoreCase(RoleType.parent.getRole())) {
                List<ChildMasterEntity> childMasterEntityList = TenoAppDatabase.buildDatabase().childMasterDAO()
                        .getChildsByParentId(userManager.getUserId());

                // Both builders receive values in the same order, so the n-th standard pairs with
                // the n-th board. For example, children (Class 5, B1) and (Class 8, B2) give
                // "Class 5,Class 8" and "B1,B2" once the trailing commas are cut below.
                StringBuilder standardNames = new StringBuilder();
                StringBuilder boardNames = new StringBuilder();
                for (ChildMasterEntity childMasterEntity : childMasterEntityList) {
                    String standardName = childMasterEntity.standardName;
                    String board = childMasterEntity.board;

                    if (!TextUtility.isEmpty(standardName) && !TextUtility.isEmpty(board)) {
                        standardNames.append(standardName);
                        boardNames.append(board);
                        standardNames.append(",");
                        boardNames.append(",");
                    }
                }
                // Length is above zero only when at least one child qualified. Each append ends
                // with a comma, so deleting the last character removes exactly that comma.
                if (standardNames.length() > 0) {
                    standardNames.deleteCharAt(standardNames.length() - 1);
                }
                if (boardNames.length() > 0) {
                    boardNames.deleteCharAt(boardNames.length() - 1);
                }

                // Pushed even when no child qualified; both values are then empty strings.
                HashMap<String, Object> cleverTapKeyValueToPush = new HashMap<>();
                cleverTapKeyValueToPush.put("User Board", boardNames.toString());
                cleverTapKeyValueToPush.put("Class", standardNames.toString());
                Helper.pushProfileUpdateToCleverTap(cleverTapKeyValueToPush);
            }
        }
        catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }

    }

    /**
     * Sends the stored choice only while isAitPrefBoardClassDetailsPushedToServer is false; this
     * method reads that flag but never sets it.
     */
    public void pushAitPrefBoardClassDetailsToServer() {
        try {
            UserManager userManager = UserManager.getInstance();
            if (!userManager.isAitPrefBoardClassDetailsPushedToServer()) {
                if (userManager.getType().equalsIgnoreCase(RoleType.student.getRole())) {
                    String standardAndDivisionInfo = userManager.getStandardDivisionMapping();
                    if (standardAndDivisionInfo != null && !standardAndDivisionInfo.isEmpty()) {
                        try {
                            JSONArray childrenStandardDivisionDetailsArray = new JSONArray(standardAndDivisionInfo);
                            JSONObject standardDivisionObject = childrenStandardDivisionDetailsArray.optJSONObject(0);

                            if (standardDivisionObject != null) {
                                String standardId = standardDivisionObject.optString("standardId");
                                String standardName = standardDivisionObject.optString("standardName");
                                String board = standardDivisionObject.optString("board");

                                // standardName may be "" here; only standardId and board must be
                                // non-empty.
                                if (!TextUtility.isEmpty(standardId) && !TextUtility.isEmpty(board)) {
                                    JSONObject customDimensionObject = new JSONObject();
                                    JSONObject customDimensionDataObject = new JSONObject();
                                    customDimensionDataObject.put("standardId", standardId);
                                    customDimensionDataObject.put("standardName", standardName);
                                    customDimensionDataObject.put("board", board);
                                    // Student data is nested under this single key and sent with a
                                    // null children array.
                                    customDimensionObject.put("student_standardDivisionMapping",
                                            customDimensionDataObject);
                                    // push data to server
                                    Helper.updateUserDetails(customDimensionObject, null);
                                }
                            }
                        }
                        catch (Exception exception) {
                            ErrorReportProvider.logError(exception);
                        }
                    }
                }
                else if (userManager.getType().equalsIgnoreCase(RoleType.parent.getRole())) {
                    List<ChildMasterEntity> childMasterEntityList = TenoAppDatabase.buildDatabase().childMasterDAO()
                            .getChildsByParentId(userManager.getUserId());
                    JSONArray childrenCustomDimensionDataArray = new JSONArray();
                    // Stays empty for parents; the per-child data goes in the second argument of
                    // updateUserDetails.
                    JSONObject customDimensionObject = new JSONObject();
                    for (ChildMasterEntity childMasterEntity : childMasterEntityList) {
                        String standardId = childMasterEntity.standardId;
                        String standardName = childMasterEntity.standardName;
                        String board = childMasterEntity.board;

                        if (!TextUtility.isEmpty(standardId) && !TextUtility.isEmpty(board)) {
                            JSONObject customDimensionDataObject = new JSONObject();
                            customDimensionDataObject.put("standardId", standardId);
                            customDimensionDataObject.put("standardName", standardName);
                            customDimensionDataObject.put("board", board);
                            // childId is added only in the parent form, where each array element
                            // describes a different child.
                            customDimensionDataObject.put("childId", childMasterEntity.childId);
                            childrenCustomDimensionDataArray.put(customDimensionDataObject);
                        }
                    }
                    // Nothing is sent when no child has both standardId and board.
                    if (childrenCustomDimensionDataArray.length() > 0) {
                        Helper.updateUserDetails(customDimensionObject, childrenCustomDimensionDataArray);
                    }
                }
            }
        }
        catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
    }

    /**
     * Returns the pending preference map when it has entries. Otherwise it rebuilds an equivalent
     * map from the stored mapping (student) or the child rows (parent), keyed by each entry's
     * getId().
     */
    public HashMap<String, ChildBoardStandard> getChildBoardStandardDetails() {
        UserManager userManager = UserManager.getInstance();
        HashMap<String, ChildBoardStandard> childBoardStandardDetails = userManager.getChildBoardStandardDetails();
        if (childBoardStandardDetails != null && !childBoardStandardDetails.isEmpty()) {
            return childBoardStandardDetails;
        }

        // For a student whose mapping is missing, malformed or incomplete, the method falls
        // through and returns what the preferences gave: null or an empty map.
        if (userManager.getType().equalsIgnoreCase(RoleType.student.getRole())) {
            String standardAndDivisionInfo = userManager.getStandardDivisionMapping();
            if (standardAndDivisionInfo != null && !standardAndDivisionInfo.isEmpty()) {
                try {
                    JSONArray childrenStandardDivisionDetailsArray = new JSONArray(standardAndDivisionInfo);
                    JSONObject standardDivisionObject = childrenStandardDivisionDetailsArray.optJSONObject(0);

                    if (standardDivisionObject != null) {
                        String standardId = standardDivisionObject.optString("standardId");
                        String standardName = standardDivisionObject.optString("standardName");
                        String board = standardDivisionObject.optString("board");

                        if (!TextUtility.isEmpty(standardId) && !TextUtility.isEmpty(board)) {
                            childBoardStandardDetails = new HashMap<>();
                            // Id and names come from UserManager; the two "" arguments fill
                            // constructor fields this class does not store.
                            ChildBoardStandard childBoardStandard = new ChildBoardStandard(userManager.getUserId(),
                                    userManager.getFirstName(), userManager.getLastName(), board, "", standardName,
                                    standardId, "");
                            childBoardStandardDetails.put(childBoardStandard.getId(), childBoardStandard);
                        }
                    }
                }
                catch (Exception exception) {
                    ErrorReportProvider.logError(exception);
                }
            }
        }
        else if (userManager.getType().equalsIgnoreCase(RoleType.parent.getRole())) {
            // A parent always gets a new map, which is empty when no child has both standardId and
            // board.
            childBoardStandardDetails = new HashMap<>();
            List<ChildMasterEntity> childMasterEntityList = TenoAppDatabase.buildDatabase().childMasterDAO()
                    .getChildsByParentId(userManager.getUserId());
            for (ChildMasterEntity childMasterEntity : childMasterEntityList) {
                String standardId = childMasterEntity.standardId;
                String standardName = childMasterEntity.standardName;
                String board = childMasterEntity.board;

                if (!TextUtility.isEmpty(standardId) && !TextUtility.isEmpty(board)) {
                    ChildBoardStandard childBoardStandard = new ChildBoardStandard(childMasterEntity.childId,
                            childMasterEntity.firstName, childMasterEntity.lastName,
                            board, "", standardName, standardId, "");
                    childBoardStandardDetails.put(childBoardStandard.getId(), childBoardStandard);
                }
            }
        }

        return childBoardStandardDetails;
    }

    /**
     * Picks the entry for the active profile: the selected child for a parent, the user for a
     * student. Child ids are matched as the decimal string of the int selected id, so 15 matches
     * key "15". Returns null when no entry matches or the type is neither role.
     */
    public ChildBoardStandard getSelectedBoardStandardDetails() {
        UserManager userManager = UserManager.getInstance();
        HashMap<String, ChildBoardStandard> childBoardStandardMap = getChildBoardStandardDetails();
        if (userManager.getType().equalsIgnoreCase(RoleType.parent.getRole())) {
            return childBoardStandardMap.get(String.valueOf(userManager.getSelectedChildId()));
        }
        else if (userManager.getType().equalsIgnoreCase(RoleType.student.getRole())) {
            return childBoardStandardMap.get(userManager.getUserId());
        }
        return null;
    }

    /**
     * Reads the selected child's row straight from the database and ignores the pending preference
     * map.
     */
    public ChildMasterEntity getSelectedChildDetails() {
        UserManager userManager = UserManager.getInstance();
        int selectedChildId = userManager.getSelectedChildId();
        return TenoAppDatabase.buildDatabase().childMasterDAO().getChildById(String.valueOf(selectedChildId));
    }

}
