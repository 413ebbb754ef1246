/*
 * Lets the user pick teachers by name, then either transfers ownership of one group to a single
 * teacher or shares it with several. The "action" argument chooses the mode: it sets the title,
 * the warning text, the token limit and which command is sent. Typing sends a search request for
 * the text after the last comma, and the response handler refills the suggestion adapter. The
 * token callbacks keep usersSelected equal to the chosen tokens. The Yes button sends them with
 * the group id, and on success the handler updates the local groups table and unwinds the back
 * stack.
 */
package com.syrerex; import com.lanrodor.main.groups.sharetransfer.ContactsCompletionView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.database.dao.UserMaster;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Transfers a group to another teacher or shares it with several teachers
 * */
public class TransferGroup extends Fragment implements TokenCompleteTextView.TokenListener {
    private View view = null;
    private Button button;
    private Bundle bundle;
    /**
     * Parsed from the "groupId" argument; used both in the request body and in the local database
     * update after success.
     */
    private int groupId;
    ContactsCompletionView completionView;
    /**
     * Holds the latest search results; it is reassigned on every search response, not appended to.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
    /**
     * Stays null until the first token is added; afterwards it mirrors the tokens shown in the
     * completion view.
     */
    private JSONArray usersSelected;
    private TextView warningText;
    ArrayAdapter<JSONObject> adapter;
    /**
     * "transfer" means ownership transfer; any other value is treated as sharing.
     */
    private String action = null;
    /**
     * Kept from onAttach because the response handler, the cancel button and setCustomActionBar
     * all need the host activity.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the host's menu items would stay
        // visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("TransferGroup");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.transfer_group_ownership, container, false);

        bundle = getArguments();
        // The arguments must be set and hold "action", otherwise the equals calls below throw
        // NullPointerException.
        action = bundle.getString("action");

        warningText = (TextView) view.findViewById(R.id.warningMessage);
        if (action.equals("transfer")) {
            setCustomActionBar(getResources().getString(R.string.title_transfer_group_transfer_owner));
            String str = getResources().getString(R.string.transfergrptxt);
            SpannableString spannableString = new SpannableString(str);
            // Colours from character index 70 to the end in red, so the string resource must be at
            // least 70 characters long or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 70, spannableString.length(), 0);
            warningText.setText(spannableString);
        } else {
            setCustomActionBar(getResources().getString(R.string.title_transfer_group_share_group));
            warningText.setText(Html.fromHtml(getResources().getString(R.string.sharegrpnormaltext)));
        }
        // The argument is a decimal string; any other text makes Integer.valueOf throw
        // NumberFormatException.
        groupId = Integer.valueOf(bundle.getString("groupId"));
        button = (Button) view.findViewById(R.id.buttonYes);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no token chosen, nothing is sent and a toast explains why instead.
                    if (usersSelected != null && usersSelected.length() != 0) {
                        String transferCommand = "transfer-group";
                        String shareCommand = "share-group";
                        JSONObject obj = new JSONObject();
                        obj.put("groupId", groupId);
                        if (action.equals("transfer")) {
                            obj.put("command", transferCommand);
                            // Transfer uses only the first token's id, sent as a string; the token
                            // limit of 1 keeps it the only one.
                            obj.put("newUserId", ((JSONObject) usersSelected.get(0)).getString("id"));
                        } else {
                            obj.put("command", shareCommand);
                            JSONArray userList = new JSONArray();
                            // Share collects every selected id as an int, e.g. tokens with ids 5
                            // and 9 give userList [5,9].
                            for (int i = 0; i < usersSelected.length(); i++) {
                                userList.put(((JSONObject) usersSelected.get(i)).getInt("id"));
                            }
                            obj.put("userList", userList);
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        // The whole command JSON travels as the single "command" parameter of the
                        // request.
                        map.put("command", obj.toString());
                        if (action.equals("transfer")) {
                            // The request tag equals the command name, which is how
                            // UIResponseHandler tells the responses apart.
                            ServiceRequestManager request = new ServiceRequestManager(transferCommand,
                                    TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
                            request.execute();
                        } else {
                            ServiceRequestManager request = new ServiceRequestManager(shareCommand,
                                    TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
                            request.execute();
                        }
                    } else {
                        if (action.equals("transfer")) {
                            Helper.showToast("Groups cannot be transferred to people who are not on Teno.", Toast.LENGTH_SHORT,
                                    Gravity.CENTER);
                        } else {
                            Helper.showToast("Groups cannot be shared with people who are not on Teno.", Toast.LENGTH_SHORT,
                                    Gravity.CENTER);

                        }
                    }
                } catch (Exception e) {
                    // JSON or request failures are reported by error mail instead of crashing the
                    // click handler.
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                            TenoPhotoConstant.defaultDisplay);
                }
            }
        });

        // The button field is reused; from here on it refers to Cancel, which just goes back.
        button = (Button) view.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // Suggestion rows show the full name; filtering runs locally through keepObject on
        // whatever the last search response loaded.
        this.adapter = new FilteredArrayAdapter<JSONObject>(getActivity(), R.layout.person_layout, arrayList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled: a new view is inflated only when the list has none to reuse.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.person_layout, parent, false);
                }

                JSONObject p = getItem(position);
                try {
                    String name = p.getString("firstName") + " " + p.getString("lastName");
                    ((TextView) convertView.findViewById(R.id.name)).setText(name);
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                            TenoPhotoConstant.defaultDisplay);
                }
                return convertView;
            }

            @Override
            protected boolean keepObject(JSONObject person, String mask) {
                // Case-insensitive prefix match on "first last": mask "jo" keeps "John Smith" but
                // drops "Mary Jones", since only the start of the full name counts. A person
                // missing either name key is reported and dropped.
                mask = mask.toLowerCase();
                boolean keep = false;
                try {
                    keep = (person.getString("firstName") + " " + person.getString("lastName")).toLowerCase().startsWith(mask);
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                            TenoPhotoConstant.defaultDisplay);
                }
                return keep;
            }
        };

        TextView selectnewowner = (TextView) view.findViewById(R.id.selectnewowner);
        completionView = (ContactsCompletionView) view.findViewById(R.id.searchView);
        if (action.equals("transfer")) {
            // Only one token can be chosen for a transfer, matching the single newUserId that is
            // sent.
            completionView.setTokenLimit(1);
        } else {
            selectnewowner.setText(R.string.selectteachername);
        }

        completionView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The length counts the whole field text, tokens included, so the first search
                    // happens once two characters are typed.
                    if (s.length() >= 2) {


                        JSONObject obj = new JSONObject();
                        String string = s.toString();
                        String searchTerm;
                        // only the text after the last token separator is searched for
                        if (string.lastIndexOf(',') != -1) {
                            // For "John Smith, ma" the last comma is at index 10, so the term
                            // becomes "ma" after trimming; without a comma the whole text is sent
                            // untrimmed.
                            searchTerm = string.substring(string.lastIndexOf(',') + 1, string.length());
                            searchTerm = searchTerm.trim();
                            obj.put("searchTerm", searchTerm);
                        } else {
                            obj.put("searchTerm", string.toString());
                        }
                        obj.put("command", "search-teacher");
                        obj.put("loggedInUserId", UserManager.getInstance().getUserId());

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("command", obj.toString());
                        // Skips the request when the term is empty, e.g. right after a comma or
                        // spaces, so no blank search is sent. Every other change sends a new
                        // request.
                        if (!((String) obj.get("searchTerm")).isEmpty()) {
                            ServiceRequestManager request = new ServiceRequestManager("search-teacher",
                                    TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
                            request.execute();
                        }
                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                            TenoPhotoConstant.defaultDisplay);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("beforeTextChanged");

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged");

            }
        });


        // The completion view must be wired after the adapter is built; the threshold of 1 lets
        // local filtering start before the two-character network search.
        completionView.setAdapter(adapter);
        completionView.setTokenListener(this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.setThreshold(1);
        return view;
    }

    /**
     * The host activity must be a MainActivity, or the cast throws ClassCastException.
     */
    public void setCustomActionBar(String title) {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(
                FragmentEnum.TRANSFER_GROUP, title, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu while this screen is shown; it works because onCreate enabled the
        // options menu.
        menu.clear();
    }

    /**
     * Handles all three request tags; the base class is called first in each callback.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(Activity activity) {
            // The host must be an AppCompatActivity for this cast to succeed.
            super((androidx.appcompat.app.AppCompatActivity) activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                if (responseTag.equals("search-teacher")) {
                    // teachersList arrives as a string holding JSON, so it is parsed a second time
                    // into an array.
                    String list = new JSONObject(response).getString("teachersList");
                    JSONArray teachersList = new JSONArray(list);
                    arrayList = Helper.JArrayToArrayList(teachersList);
                    // Clear, then add: the dropdown shows only the newest results, never a mix
                    // with older ones.
                    adapter.clear();
                    adapter.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                } else if (responseTag.equals("transfer-group")) {
                    Helper.showToast("Group Transfered successfully", Toast.LENGTH_LONG,
                            Gravity.CENTER);

                    // After a transfer the group is marked unsubscribed locally and its stored
                    // messages are deleted.
                    Map<String, Object> newVal = new HashMap<String, Object>();
                    newVal.put("is_subscribed", 0);
                    AndroidSQLite.getInstatnce().update("groups", newVal,
                            "group_id = ?", new String[]{String.valueOf(groupId)});
                    MessageMaster.deleteMessages(String.valueOf(groupId));
                    UserManager.getInstance().getType();
                    // The count is read before popping; calling onBackPressed once per entry
                    // unwinds the whole back stack, e.g. 3 entries give 3 presses.
                    int onBackPressCount = getFragmentManager().getBackStackEntryCount();

                    // Turned off only while the loop unwinds and set back to true right after it.
                    FragmentUtils.showAnimationToast = false;

                    for (int i = 0; i < onBackPressCount; i++) {
                        activity.onBackPressed();
                    }
                    FragmentUtils.showAnimationToast = true;

                } else if (responseTag.equals("share-group")) {
                    Helper.showToast("Group Shared successfully", Toast.LENGTH_LONG,
                            Gravity.CENTER);

                    // The response's userList is saved as user details, and the group is marked
                    // subscribed again before the same unwinding.
                    JSONArray arr = new JSONObject(response).getJSONArray("userList");
                    UserMaster.addUserDetails(arr);
                    Map<String, Object> newVal = new HashMap<String, Object>();
                    newVal.put("is_subscribed", 1);
                    AndroidSQLite.getInstatnce().update("groups", newVal,
                            "group_id = ?", new String[]{String.valueOf(groupId)});
                    int onBackPressCount = getFragmentManager().getBackStackEntryCount();

                    FragmentUtils.showAnimationToast = false;

                    for (int i = 0; i < onBackPressCount; i++) {
                        activity.onBackPressed();
                    }
                    FragmentUtils.showAnimationToast = true;
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag,
                                         Map<String, String> params, String errorResponse) {
            super.serviceErrorResponse(responseTag, params, errorResponse);

            // Only search and transfer failures get a toast here; any other tag relies on the base
            // class.
            if (responseTag.equals("search-teacher")) {
                Helper.showToast("Search Failed", Toast.LENGTH_SHORT,
                        Gravity.CENTER);
            } else if (responseTag.equals("transfer-group")) {
                Helper.showToast("Transfer Failed", Toast.LENGTH_SHORT,
                        Gravity.CENTER);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }

    }

    @Override
    public void onTokenAdded(Object token) {
        // Created lazily, so usersSelected is null until the first token arrives.
        if (usersSelected == null)
            usersSelected = new JSONArray();
        usersSelected.put(token);

    }

    @Override
    public void onTokenRemoved(Object token) {
        // Rebuilds the array without every entry equal to the removed token, so a token present
        // twice goes away in one call.
        JSONArray remainingUsers = new JSONArray();
        for (int i = 0; i < usersSelected.length(); i++) {
            try {
                if (!usersSelected.get(i).equals(token)) {
                    remainingUsers.put(usersSelected.get(i));
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }
        // Replaced as a whole rather than edited in place, because JSONArray is rebuilt here
        // instead of being removed from.
        usersSelected = remainingUsers;
    }

    // tokenautocomplete 3.x's TokenListener also reports ignored tokens; nothing to do here.
    @Override
    public void onTokenIgnored(Object token) {
    }
}
