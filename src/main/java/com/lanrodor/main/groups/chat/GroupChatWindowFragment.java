/*
 * Base for group chat windows that handles server responses for loading messages, deleting a group
 * and unsubscribing. Message loads go through UIResponseHandler: returned messages are cached
 * locally, the group's latest message time and id and the message id map are refreshed, and then a
 * page is read back from the cache and handed to the subclass's onServiceSuccess. Delete and
 * unsubscribe successes update GroupMaster and leave the screen, while a failed delete stores the
 * authorizedSenders value sent in the error body. isCallInProgress is cleared in the success,
 * server error and network error paths of the message load request.
 */
package com.lanrodor.main.groups.chat;

import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.main.BaseChatWindow;
import com.lanrodor.main.chatmanager.MessageListAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GroupChatWindowFragment extends BaseChatWindow {

    protected RadioGroup messageRadioGroup;
    protected String group_id, groupName;
    /**
     * Cleared in each response path of get-group-all-messages; the handler never sets it to true.
     */
    protected Boolean isCallInProgress = false;
    protected String subscriberCount = null;
    /**
     * Rebuilt from Helper.generateIdMap after new messages are cached, and pushed to
     * messageListAdapter only when non-empty.
     */
    protected Map<Integer, String> idMap = null;
    protected MessageListAdapter messageListAdapter = null;
    protected boolean allowReply = false;

    /**
     * Receives the page read back from the local cache, wrapped as {"messageList": [...]},
     * together with the start index, search term and new-search flag the handler was built with.
     */
    protected abstract void onServiceSuccess(int startResult, JSONObject responseObject, String query, boolean changeTab) throws JSONException;

    /**
     * Each handler instance carries the paging parameters of one request; the two shorter
     * constructors leave startResult at 0, searchTerm null and isNewSearchTerm false.
     */
    protected class UIResponseHandler extends AbstractUIResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;

        public UIResponseHandler(AppCompatActivity activity, int startResult,
                                       String searchTerm, boolean newSearchTerm)
        {
            super(activity);
            this.startResult = startResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = newSearchTerm;
        }

        public UIResponseHandler(AppCompatActivity activity)
        {
            super(activity);
        }

        public UIResponseHandler(AppCompatActivity activity, boolean showVolleyErrorResponse)
        {
            super(activity, showVolleyErrorResponse);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String responseMessage)
        {
            super.serviceSuccessResponse(responseTag, responseMessage);

            try {
                // Every tag's body is parsed as JSON first; a body that is not JSON skips all
                // branches and is only logged.
                JSONObject response = new JSONObject(responseMessage);
                if ("get-group-all-messages".equals(responseTag))
                {
                    isCallInProgress = false;

                    // Returns row ids of the cached messages; when any exist, the stored record of
                    // the first id supplies the group's latest message time and id.
                    ArrayList<Long> messageArray = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), new JSONArray(response.getString("messageList")));
                    if(messageArray != null && messageArray.size() > 0)
                    {
                        Map<String, String> messageInfoMap = SyncHelper.getMsgByRowIdWithGrp(messageArray.get(0));
                        GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageInfoMap.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer.valueOf(group_id),Integer.valueOf(messageInfoMap.get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        if(idMap.size() > 0)
                        {
                            messageListAdapter.setIdMap(idMap);
                        }
                    }

                    // The page shown is read back from the local cache rather than taken from the
                    // response, using startResult, the MAX_CHAT_MESSAGES_TO_FETCH limit and
                    // searchTerm.
                    JSONArray messageList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), Integer.valueOf(startResult), Integer.valueOf(AppConstants.MAX_CHAT_MESSAGES_TO_FETCH), searchTerm));
                    JSONObject messageListJSON = new JSONObject().put("messageList", messageList);
                    onServiceSuccess(startResult, messageListJSON, searchTerm, isNewSearchTerm);

                }
                else if ("delete-group".equals(responseTag))
                {
                    // The removed group's id comes from the response body, not from group_id.
                    GroupMaster.removeGroup(Integer.parseInt(response.getString("groupId")));
                    Helper.showToast("Group Deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
                    requireActivity().onBackPressed();
                }
                else if ("unsubscribe-groups".equals(responseTag))
                { // unsubscribe successful
                    GroupMaster.updateUnsubscribedGroups(response);
                    requireActivity().onBackPressed();
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorMessage)
        {
            // afterServiceResponse runs for every server error, before any tag check.
            afterServiceResponse();

            if("get-group-all-messages".equals(responseTag)) {
                isCallInProgress = false;
            }

            try {
                JSONObject response = new JSONObject(errorMessage);
                if("delete-group".equals(responseTag)) {

                    // A failed delete's error body carries authorizedSenders and groupId; a
                    // missing key or a non-string value throws and is reported by the catch, and
                    // the value is written with a parameterized update.
                    String authorizedSenders = (String) response.get("authorizedSenders");
                    String groupId = (String) response.get("groupId");
                    if (authorizedSenders != null) {
                        AndroidSQLite.getInstatnce().execSQL("update groups set authorizedSenders=? where group_id=?", new String[] {authorizedSenders, groupId});
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error)
        {
            // Only the message load request needs extra handling on a network error: its
            // in-progress flag is cleared after the base handling.
            super.networkErrorResponse(responseTag, error);

            if ("get-group-all-messages".equals(responseTag))
            {
                isCallInProgress = false;
            }
        }

    }

}
