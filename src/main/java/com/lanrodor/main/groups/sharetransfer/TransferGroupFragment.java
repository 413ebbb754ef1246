/*
 * Screen that either transfers a group's ownership to one user or shares it with several, picked
 * by the "action" argument. As the user types, the text after the last comma is sent as a
 * "search-teacher" request, and the results refill a filtered adapter that feeds
 * ContactsCompletionView. Chosen tokens are mirrored into usersSelected through the TokenListener
 * callbacks. The Yes button posts a "transfer-group" or "share-group" command built from
 * usersSelected. UIResponseHandler branches on the same tag strings, updates the local groups
 * table and then pops every back-stack entry.
 */
package com.lanrodor.main.groups.sharetransfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferGroupFragment extends Fragment implements TokenCompleteTextView.TokenListener{

    /**
     * Set in onAttach and used by the response handlers and the back presses; it stays null when
     * the context is not an Activity.
     */
    private AppCompatActivity activity;
    private View view = null;
    /**
     * Stays null until the first token is added; the Yes handler treats null and empty the same
     * way.
     */
    private JSONArray usersSelected;
    private int groupId;
    /**
     * Initial backing list for the adapter; each search response reassigns this field and copies
     * the results into the adapter with clear and addAll.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
    ArrayAdapter<JSONObject> adapter;
    ContactsCompletionView completionView;
    /**
     * "transfer" selects ownership transfer; any other value is treated as sharing.
     */
    private String action=null;
    /**
     * Reused for both buttons; after onCreateView it refers to the Cancel button.
     */
    private Button button;
    private TextView warningText;
    private Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity is cast to AppCompatActivity, so the host must be one or the cast throws
        // ClassCastException.
        activity=(context instanceof Activity)?(AppCompatActivity)context:null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs, where the menu is emptied.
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
        Helper.googleAnalyticsStop(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_transfer_group, container, false);
        // The arguments must hold "action" and "groupId" as strings; a missing action throws at
        // the equals call below.
        bundle=this.getArguments();
        this.action=bundle.getString("action");
        warningText=(TextView)view.findViewById(R.id.warningMessage);
        if(action.equals("transfer")){
            setCustomActionBar(getResources().getString(R.string.title_transfer_group_transfer_owner));
            String warning=getResources().getString(R.string.transfergrptxt);
            SpannableString s = new SpannableString(warning);
            // highlight the tail of the warning text in red
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 70, s.length(), 0);
            warningText.setText(s);
        }else{
            setCustomActionBar(getResources().getString(R.string.title_transfer_group_share_group));
            warningText.setText(Html.fromHtml(getResources().getString(R.string.sharegrpnormaltext)));
        }
        // The group id arrives as a string; non-numeric text throws NumberFormatException here.
        groupId=Integer.valueOf(bundle.getString("groupId"));
        button=(Button)view.findViewById(R.id.buttonYes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // With no token chosen nothing is sent, and a toast matching the mode is shown
                    // instead.
                    if((usersSelected==null)||(usersSelected.length()==0)){
                        if(action.equals("transfer")){
                            Helper.showToast("Groups cannot be transferred to people who are not on Teno.",Toast.LENGTH_SHORT, Gravity.CENTER);
                        }else {
                            Helper.showToast("Groups cannot be shared with people who are not on Teno.",Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        return;
                    }
                    // The command is built as JSON and then sent as text under a single "command"
                    // form parameter.
                    JSONObject postData=new JSONObject();
                    postData.put("groupId",groupId);
                    if(action.equals("transfer")){
                        postData.put("command","transfer-group");
                        // Transfer reads only the first selection, and reads its id as a string;
                        // the token limit set in transfer mode keeps at most one.
                        postData.put("newUserId",((JSONObject) usersSelected.get(0)).getString("id"));
                    }else{
                        postData.put("command","share-group");
                        JSONArray jArray=new JSONArray();
                        // Share sends every selected id as an int; for example, tokens with ids 5
                        // and 9 give userList [5,9].
                        for(int i=0;i<usersSelected.length();i++){
                            jArray.put(((JSONObject) usersSelected.get(i)).getInt("id"));
                        }
                        postData.put("userList",jArray);
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("command", postData.toString());
                    if(action.equals("transfer")){
                        // The first argument is the tag that UIResponseHandler uses to choose its
                        // branch.
                        ServiceRequestManager requestManager=new ServiceRequestManager("transfer-group", TenoUrls.TENO_JAVA_SERVICE, params,
                                new TransferGroupFragment.UIResponseHandler(activity));
                        requestManager.execute();
                    }else{
                        ServiceRequestManager requestManager=new ServiceRequestManager("share-group", TenoUrls.TENO_JAVA_SERVICE, params,
                                new TransferGroupFragment.UIResponseHandler(activity));
                        requestManager.execute();
                    }


                } catch (Exception e) {
                    // Any failure while building or sending the request is mailed as a stack trace
                    // instead of propagating out of the click.
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }

            }
        });

        button=(Button)view.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // Supplies the suggestion rows; each row shows "firstName lastName", and keepObject
        // decides which rows survive filtering.
        adapter = new FilteredArrayAdapter<JSONObject>(activity, R.layout.person_layout, arrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A recycled row is reused as is, and only its name text is replaced.
                if (convertView == null) {

                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.person_layout, parent, false);
                }

                JSONObject c = getItem(position);

                try {
                    ((TextView) convertView.findViewById(R.id.name)).setText(c.getString("firstName")+" "+c.getString("lastName"));
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }


                return convertView;

            }

            @Override
            protected boolean keepObject(JSONObject person, String mask) {
                mask = mask.toLowerCase();
                try {
                    return (person.getString("firstName")+" "+person.getString("lastName")).toLowerCase().startsWith(mask);
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                    return false;
                }
            }
        };
        TextView text=(TextView)view.findViewById(R.id.selectnewowner);
        completionView = (ContactsCompletionView)view.findViewById(R.id.searchView);
        // Transfer mode allows a single token; share mode keeps the default limit and relabels the
        // prompt.
        if(action.equals("transfer")){
            completionView.setTokenLimit(1);
        }else{
            text.setText(R.string.selectteachername);
        }

        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                // Fewer than two characters sends no search.
                if(s.length()<2){
                    return;
                }
                    JSONObject params = new JSONObject();
                    String studentName=s.toString();

                    // only search for the text after the last token separator
                    if(studentName.lastIndexOf(',')!=-1){
                        // For the text "Ann Lee, bo" the term is "bo"; trim drops the space after
                        // the comma.
                        params.put("searchTerm", studentName.substring(studentName.lastIndexOf(',') + 1).trim());
                    }else{
                        params.put("searchTerm", s.toString());
                    }
                    params.put("command", "search-teacher");
                    UserManager userManger = UserManager.getInstance();
                    params.put("loggedInUserId", userManger.getUserId());

                    Map<String, String> map=new HashMap<String, String>();
                    map.put("command", params.toString());
                    // Text ending in a comma, such as "Ann Lee,", gives an empty term, so no
                    // request is made.
                    if(!(((String) params.get("searchTerm")).isEmpty())){
                        // Each qualifying text change fires its own request, and the results
                        // arrive in serviceSuccessResponse under "search-teacher".
                        ServiceRequestManager requestManager=new ServiceRequestManager("search-teacher",TenoUrls.TENO_JAVA_SERVICE,map, new TransferGroupFragment.UIResponseHandler(activity));
                        requestManager.execute();
                    }

                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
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

        completionView.setAdapter(adapter);
        // Registering this fragment keeps usersSelected in step with the tokens added and removed
        // in the view.
        completionView.setTokenListener(this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        // Local filtering of the dropdown starts at one character, while network searches start
        // only at two.
        completionView.setThreshold(1);






        return view;
    }
    public void setCustomActionBar(String headerName){



    }
    /**
     * Handles replies to all three requests, branching on the tag passed to ServiceRequestManager;
     * anything thrown inside the success branches is mailed as an error report.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler{
        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(final String responseTag,final String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                if(responseTag.equals("search-teacher")){
                    // "teachersList" holds a JSON array encoded as a string, so it is parsed a
                    // second time before being copied into the adapter.
                    JSONObject res = new JSONObject(response);
                    String str= res.getString("teachersList");

                    JSONArray jsonArray=new JSONArray(str);
                    arrayList= Helper.JArrayToArrayList(jsonArray);
                    adapter.clear();
                    adapter.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                }
                else if(responseTag.equals("transfer-group")){
                    // After a transfer the group is marked unsubscribed in the local groups table,
                    // and its stored messages are deleted.
                    final Map<String, Object> updateParams;
                    Helper.showToast("Group Transfered successfully",Toast.LENGTH_LONG, Gravity.CENTER);
                    updateParams=new HashMap<String,Object>();
                    updateParams.put("is_subscribed",0);
                    AndroidSQLite.getInstatnce().update("groups",
                                            updateParams,
                                            "group_id = ?",
                                            new String[]{String.valueOf(groupId)});
                    MessageMaster.deleteMessages(String.valueOf(groupId));

                    UserManager.getInstance().getType();
                    FragmentManager f=getFragmentManager();
                    // The count is read once, so one back press runs for each entry present at
                    // that moment, which unwinds the whole stack.
                    int count=f.getBackStackEntryCount();
                    // The animation toast flag is off while the back presses run and is switched
                    // back on afterwards.
                    FragmentUtils.showAnimationToast =false;
                    for(int i=0;i<count;i++){
                        activity.onBackPressed();
                    }
                    FragmentUtils.showAnimationToast =true;

                } else if(responseTag.equals("share-group")){
                    Helper.showToast("Group Shared successfully",Toast.LENGTH_LONG, Gravity.CENTER);
                    final Map<String, Object> updateParams;
                    // The returned userList is stored through UserMaster, and the group is marked
                    // subscribed locally before the stack is unwound as in the transfer case.
                    JSONObject res = new JSONObject(response);
                    JSONArray userList = res.getJSONArray("userList");
                    UserMaster.addUserDetails(userList);
                    updateParams=new HashMap<String,Object>();
                    updateParams.put("is_subscribed",1);
                    AndroidSQLite.getInstatnce().update("groups",
                            updateParams,
                            "group_id = ?",
                            new String[]{String.valueOf(groupId)});
                    FragmentManager f=getFragmentManager();
                    int count=f.getBackStackEntryCount();
                    FragmentUtils.showAnimationToast =false;
                    for(int i=0;i<count;i++){
                        activity.onBackPressed();
                    }
                    FragmentUtils.showAnimationToast =true;

                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params, String errorMessage) {
            super.serviceErrorResponse(responseTag, params, errorMessage);
            // Only search and transfer failures get a toast here; a share failure is left to the
            // base handler.
            if(responseTag.equals("search-teacher")){
                Helper.showToast("Search Failed",Toast.LENGTH_SHORT, Gravity.CENTER);
            }else if(responseTag.equals("transfer-group")){
                Helper.showToast("Transfer Failed",Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any items added by the host, so this screen shows no menu items.
        menu.clear();
    }
    @Override
    public void onTokenAdded(Object token) {
        // Created lazily on the first token, which is why the Yes handler also checks for null.
        if(usersSelected==null){
            usersSelected=new JSONArray();
        }

        usersSelected.put(token);
    }

    @Override
    public void onTokenRemoved(Object token) {
        // Rebuilds the array without the removed token. JSONObject does not override equals, so
        // only entries that are the same object as the token are dropped.
        JSONArray usersSelectedNew=new JSONArray();
        for(int i=0;i<usersSelected.length();i++){
            try {
                if(!(usersSelected.get(i).equals(token))){
                    usersSelectedNew.put(usersSelected.get(i));
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }
        usersSelected=usersSelectedNew;
    }

    @Override
    public void onTokenIgnored(Object token) {
    }
}
