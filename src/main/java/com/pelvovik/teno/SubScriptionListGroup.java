/*
 * Shows the school groups stored on the device as a list and lets the user subscribe to them,
 * entering a group PIN and choosing children where needed, or unsubscribe through a context menu.
 * onStart loads rows into grpList and starts a group sync, and an "updateUi" broadcast with action
 * "syncGroups" reloads them later. A row tap goes through one shared ClickListner, which opens a
 * confirmation, PIN or child-selection dialog and finally calls subscribeToGroup with the row
 * position it stored. The request goes out through ServiceRequestManager, and UIResponseHandler
 * writes the result to the local groups table and flips isSubscribed on the same grpList row so
 * the adapter redraws it. The dialogs share state through dialogpin, selectedChildList and the
 * listener's position, so the order in which these are set and cleared matters.
 */
package com.pelvovik.teno; import com.lanrodor.commons.network.api.GroupsApi; import com.lanrodor.TenoContext; import com.lanrodor.tools.marketing.analytics.AnalyticsEvents; import com.lanrodor.commons.constants.FragmentEnum; import com.lanrodor.activities.MainActivity; import com.lanrodor.commons.network.api.TaskResponseHandler; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a MainActivity, because the action bar setup and the next actions cast the
 * stored activity to it; any other host throws ClassCastException there.
 */
public class SubScriptionListGroup extends Fragment {
    private ListView listviewsubscribegroup = null;
    /**
     * Reassigned on every getView call, so after a layout pass it only points at the holder of the
     * last row bound.
     */
    public ViewHolder viewHolder;
    private SubScriptionBaseAdapter subScriptionBaseAdapter = null;
    private View view;
    /**
     * Rows behind the adapter, one JSONObject per group. The list is replaced on start, on a sync
     * broadcast and after a removed-group error. Subscribe and unsubscribe requests add keys such
     * as command and userId straight onto these row objects.
     */
    private ArrayList<JSONObject> grpList;
    private Button button;
    /**
     * Shared by the subscribe confirmation and the invalid-number popup; whichever opened last is
     * the one that buttonYes, buttonNo and buttonOk dismiss.
     */
    private Dialog dialogmain = null;
    /**
     * Set back to null by the dismiss listener added when the popup opens, so
     * dismissSelectChildDialog does nothing once the popup is gone.
     */
    private Dialog dialogChildSelect = null;

    private CheckBox checkBox5 = null;
    private RelativeLayout checkBoxLayout5 = null;


    /**
     * Five fixed rows of the child-selection popup; they are looked up again each time the popup
     * opens and stay null until then.
     */
    private RelativeLayout checkBoxLayout1;
    private RelativeLayout checkBoxLayout2;
    private RelativeLayout checkBoxLayout3;
    private RelativeLayout checkBoxLayout4;

    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;


    /**
     * Non-null while a PIN flow is in progress. subscribeToGroup reads the PIN from this dialog
     * whenever it is set, so the other paths set it to null before or after subscribing to keep an
     * old PIN out of a later request.
     */
    private Dialog dialogpin;
    private UserManager um = UserManager.getInstance();
    /**
     * JSON array text of child ids sent as childList. It is set either by isChildListPopupRequired
     * when there is a single child or from the checked boxes. It is not reset after a request, so
     * it carries over to later subscriptions from this fragment.
     */
    private String selectedChildList = null;
    private EditText pinText;
    /**
     * Read once when the fragment object is built; a role change after that is not seen by
     * onCreateOptionsMenu or the success handler.
     */
    private String userType = um.getType();

    private Activity activity;

    /**
     * Filled while the child popup is built, mapping each shown checkbox to its childId so that
     * getSelectedChildList can turn checked boxes into ids.
     */
    Map<CheckBox, Integer> checkboxToChildIdMap = new HashMap<CheckBox, Integer>();

    /**
     * Keeps the host activity for dialogs, casts and response handlers; onAttach runs before
     * onCreate, so the credential popup in onCreate can already use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * One instance handles the list, the next button and every dialog button, and it also carries
     * the row position the dialogs act on.
     */
    private ClickListner clickListner;

    /**
     * A teacher who has not finished the first subscription step is shown the login details popup;
     * setHasOptionsMenu is needed for onCreateOptionsMenu to be called at all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.value)) {
            boolean isInitSubCompleted = UserManager.getInstance().getBooleanValue("initial_subscription_complete");
            if (!isInitSubCompleted) {
                showCredentialPopup();
            }
        }

        setHasOptionsMenu(true);
    }

    /**
     * findViews must run before the listeners are attached, because it is what fills
     * listviewsubscribegroup and button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_subscribe_group, container, false);
        setCustomActionBar();
        findViews();
        clickListner = new ClickListner();
        listviewsubscribegroup.setOnItemClickListener(clickListner);
        button.setOnClickListener(clickListner);
        return view;
    }


    /**
     * Sets this screen's title through MainActivity, with a null subtitle.
     */
    public void setCustomActionBar(){
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SUBSCRIPTION_LIST_SELECTION,getResources()
                .getString(R.string.title_subscription_list_selection),null);
    }

    public void findViews(){
        listviewsubscribegroup = (ListView) view.findViewById(R.id.listviewsubscribegroup);
        button = (Button) view.findViewById(R.id.subscription_list_next_button);
    }


    /**
     * The receiver is in place before the sync call starts. callGetGroupService then shows the
     * groups already stored on the device right away, while the sync runs with its own progress
     * dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
        TenoContext.getInstance().setCurrentFragment(this);
        GroupsApi.syncGroupList("SubscriptionList", new ProgressDialog(activity), null);
        callGetGroupService();
        Helper.googleAnalyticsStart("AllGroupsPage");
    }

    /**
     * Undoes the registrations made in onStart, so broadcasts stop reaching a stopped fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        TenoContext.getInstance().RemoveCurrentFragment();
        Helper.googleAnalyticsStop(getActivity());

    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }


    /**
     * The menu is cleared first so that no items from an earlier screen remain. Only users whose
     * type is neither teacher nor school and who have not finished the first subscription get the
     * next icon: a parent on first login sees it, while a user of type teacher does not.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        boolean isInitSubCompleted = UserManager.getInstance().getBooleanValue("initial_subscription_complete");


        if (!isInitSubCompleted) {

            if (!"teacher".equals(userType) && !"school".equals(userType)) {
                inflater.inflate(R.menu.nexticon, menu);
                menu.findItem(R.id.next);
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * The chosen row comes from the menu info position, which indexes grpList directly. Only an
     * item titled exactly "Unsubscribe Group" is handled, and only rows whose can_unsubscribe is
     * present and true are sent; other rows get a toast. Any exception, such as a missing groupId,
     * is reported and the item falls through to the default handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {


            AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (item.getTitle().toString().equals("Unsubscribe Group")) {
                if (grpList.get(info1.position).has("can_unsubscribe") && grpList.get(info1.position).getBoolean("can_unsubscribe")) {
                    // The handler gets the row position so that a successful reply can mark that
                    // same grpList row as not subscribed.
                    Helper.unSubscribeToGroup(grpList.get(info1.position).getInt("groupId"), new UIResponseHandler(activity, info1.position));
                } else {
                    Helper.showToast("You cannot unsubscribe from this group", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                return true;
            } else {
                return super.onContextItemSelected(item);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return super.onContextItemSelected(item);
        }


    }


    /**
     * Reads the groups from GroupMaster and builds a fresh adapter. With an empty result only a
     * toast appears and the adapter stays null; the sync receiver creates it later when groups
     * arrive.
     */
    private void callGetGroupService() {
        grpList = GroupMaster.getAllSchoolGroups();

        if (grpList.size() != 0) {

            subScriptionBaseAdapter = new SubScriptionBaseAdapter();
            listviewsubscribegroup.setAdapter(subScriptionBaseAdapter);
            // Enables the long-press menu on rows, which is where unsubscribing starts.
            registerForContextMenu(listviewsubscribegroup);
        } else {
            Toast.makeText(getActivity(), " No groups to subscribe ", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * With nothing on the back stack, the role's group list replaces this screen; otherwise the
     * user is taken back one step. An unrecognised type opens nothing.
     */
    private void goToMyGroups() {
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            if ("school".equals(this.um.getType())) {
                Helper.showFragment(this.activity, this, FragmentEnum.GROUP_LIST_SCHOOL, Boolean.valueOf(false));
            } else if ("teacher".equals(this.um.getType())) {
                Helper.showFragment(this.activity, this, FragmentEnum.GROUP_LIST_TEACHER, Boolean.valueOf(false));
            } else if ("parent".equals(this.um.getType()) || "student".equals(this.um.getType())) {
                Helper.showFragment(this.activity, this, FragmentEnum.GROUPlIST, Boolean.valueOf(false));
            } else {
                Helper.getStackTrace(new RuntimeException("Unknown Type : " + this.um.getAll()));
            }
        } else {
            this.activity.onBackPressed();
        }
    }


    /**
     * Marks the first subscription as done before navigating, so later screens skip the credential
     * popup and the next icon. The back stack is cleared; a teacher, matched case-insensitively,
     * goes to the teacher list and everyone else goes to the general list. Returns false in every
     * case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item1) {
        switch (item1.getItemId()) {
            case R.id.next:

                UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);

                ((MainActivity) activity).clearBackStack();

                if (UserManager.getInstance().getType().equalsIgnoreCase("teacher")) {
                    Helper.showFragment(activity, this, FragmentEnum.GROUP_LIST_TEACHER, Boolean.valueOf(false));

                } else {
                    Helper.showFragment(activity, this, FragmentEnum.GROUPlIST, Boolean.valueOf(false));

                }

                break;
        }

        return false;
    }

    /**
     * Sends a "user-dropoff" feedback request with the user's phone, school, role and name when
     * the user says they have no PIN. The description joins id and name with a space, so group 42
     * named "Class 5A" becomes "42 Class 5A". The JSON is sent as text under the key "command",
     * and a plain TaskResponseHandler takes the reply, so nothing here updates the screen. A
     * JSONException while building is reported and nothing is sent.
     */
    private void registerDoNotGroupPinIssue(String groupName,int groupId){
        JSONObject requestObj = new JSONObject();
        try
        {
            // A null country code from UserManager is replaced with a fixed default before it is
            // sent.
            String countyrCode = um.getCountryCode() == null ? "91" : um.getCountryCode();

            requestObj.put("command", "user-dropoff");
            requestObj.put("phone", um.getMobileNumber());
            requestObj.put("countryCode", countyrCode);
            requestObj.put("schoolName", um.getValue("schoolName"));
            requestObj.put("roleId", RoleType.getRoleId(um.getType()));
            requestObj.put("roleName", um.getType());
            requestObj.put("userName", um.getFirstName() + " " + um.getLastName());
            requestObj.put("feedbackTypeId", 2);
            requestObj.put("feedbackDescription", groupId + " " + groupName);

            Map<String,String> map  = new HashMap<String, String>();
            map.put("command",requestObj.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("user-dropoff", TenoUrls.TENO_JAVA_SERVICE,map,new TaskResponseHandler());
            serviceRequestManager.execute();


        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Builds the request on the row object itself. groupList is put as the text "[42]" for group
     * 42, not as a JSON array. The map takes the JSON text before callFrom is added, so callFrom
     * stays on the row but is not part of the request.
     */
    public void unSubscribeToGroup(final int position) {
        JSONObject obj = grpList.get(position);
        try {
            obj.put("command", "unsubscribe-groups");
            obj.put("userId", UserManager.getInstance().getUserId());
            obj.put("groupList", "[" + obj.getInt("groupId") + "]");
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", obj.toString());
            obj.put("callFrom", "subscriptionListGroup");
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("unsubscribe-groups", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity, position));
            // The host activity's progress bar is shown just before the request starts; the
            // handler is given the position so it can update that row.
            getActivity().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


        }


    }

    /**
     * Also writes onto the row object, so command, userId, groupList and callFrom remain on that
     * grpList entry after the call. For group 42 with PIN " 1234 ", the list becomes
     * [{"groupId":42,"groupPin":"1234"}]. When no PIN dialog is set, the entry has only groupId.
     */
    public void subscribeToGroup(final int position) {
        JSONObject obj = grpList.get(position);

        try {
            obj.put("command", "subscribe-groups-v1");
            obj.put("userId", UserManager.getInstance().getUserId());
            JSONArray arr = new JSONArray();


            JSONObject gkObject = new JSONObject();
            gkObject.put("groupId", obj.getInt("groupId"));

            // The PIN is taken from dialogpin only while it is set, which is why the click
            // handlers null it on paths that have no PIN.
            if (dialogpin != null) {
                pinText = (EditText) dialogpin.findViewById(R.id.edittextenterthepin);
                if (pinText != null) {

                    String pin = pinText.getText().toString().trim();
                    gkObject.put("groupPin", pin);

                }
            }



            arr.put(gkObject);
            obj.put("groupList", arr);
            // childList is sent as JSON array text, for example "[7,9]", and left out when no
            // child list was ever chosen.
            if (selectedChildList != null) {
                obj.put("childList", selectedChildList);
            }
            obj.put("callFrom", "subscriptionListGroup");
            Map<String, String> map = new HashMap<String, String>();
            // Serialised after callFrom is put, so the service does receive callFrom for subscribe
            // requests.
            map.put("command", obj.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("subscribe-groups-v1", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity, position));

            getActivity().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            serviceRequestManager.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


        }
    }


    /**
     * Reads the outer grpList on every call, so assigning a new list and calling
     * notifyDataSetChanged is enough to show it.
     */
    class SubScriptionBaseAdapter extends BaseAdapter {
        public SubScriptionBaseAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return grpList.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return grpList.get(position);
        }

        /**
         * Every row has id 0; clicks and context actions use the position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Cycles through twelve drawables by row position. Positions 0, 12 and 24 get
         * group_images_13, positions 1 and 13 get group_images_01, and position 11 gets
         * group_images_11. For non-negative positions, pos % 12 is 0 to 11, so only cases 0 to 11
         * are reached.
         */
        public int getIconForGroup(int pos) {
            int res;
            switch (pos % 12) {
                case 0:
                    res = R.drawable.group_images_13;
                    break;
                case 1:
                    res = R.drawable.group_images_01;
                    break;
                case 2:
                    res = R.drawable.group_images_02;
                    break;
                case 3:
                    res = R.drawable.group_images_03;
                    break;
                case 4:
                    res = R.drawable.group_images_04;
                    break;
                case 5:
                    res = R.drawable.group_images_05;
                    break;
                case 6:
                    res = R.drawable.group_images_06;
                    break;
                case 7:
                    res = R.drawable.group_images_07;
                    break;
                case 8:
                    res = R.drawable.group_images_08;
                    break;
                case 9:
                    res = R.drawable.group_images_09;
                    break;
                case 10:
                    res = R.drawable.group_images_10;
                    break;
                case 11:
                    res = R.drawable.group_images_11;
                    break;
                case 12:
                    res = R.drawable.group_images_12;
                    break;
                default:
                    res = R.drawable.group_images_one;
            }
            return res;
        }


        /**
         * Inflates and caches the row views only when no recycled view is passed in; a recycled
         * view is reused together with the ViewHolder in its tag. Any missing key throws
         * JSONException, which is reported, and the rest of the row keeps what the recycled view
         * last showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            JSONObject singleGrpData = getItem(position);
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.row_subscription_list, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.groupName = (TextView) convertView
                        .findViewById(R.id.textViewgroupname);
                viewHolder.ownerName = (TextView) convertView
                        .findViewById(R.id.owner_name_text);

                viewHolder.ownerCount = (TextView) convertView
                        .findViewById(R.id.owner_count_text);

                viewHolder.groupImage = (ImageView) convertView
                        .findViewById(R.id.imageViewgroup);
                viewHolder.subscriptionIcon = (ImageView) convertView.findViewById(R.id.imageviewarrow);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                String display_DefaultGrpName = Helper.getChangedGroupNameIfRequired(singleGrpData.getString("groupName"));
                // The value is not used; the call only makes a row without groupId go to the
                // catch.
                singleGrpData.getString("groupId");

                JSONArray senders = singleGrpData.optJSONArray("authorizedSenders");
                // The first authorized sender is shown as owner. A missing or empty array leaves
                // first and last name empty, so the owner text is a single space.
                JSONObject ownerObj = senders != null && senders.length() > 0 ? senders.getJSONObject(0) : null;

                String fn = ownerObj != null ? ownerObj.getString("firstName") : "";
                String ln = ownerObj != null ? ownerObj.getString("lastName") : "";

                String ownerNames = fn + " " + ln;

                singleGrpData.optString("isPinProtected");
                // Counts the senders besides the first. Three senders give " + 2 more... ", while
                // one sender gives 0 and hides the label. An empty array gives -1, which also
                // hides it.
                int ownercount = senders != null ? senders.length() - 1 : 0;

                viewHolder.groupImage.setBackgroundDrawable(getResources().getDrawable(getIconForGroup(position)));
                viewHolder.groupName.setText(display_DefaultGrpName);

                viewHolder.ownerName.setText(ownerNames);


                if (ownercount > 0) {
                    viewHolder.ownerCount.setVisibility(View.VISIBLE);
                    viewHolder.ownerCount.setText(" + " + ownercount + " more... ");
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                    // label shows.
                    viewHolder.ownerCount.setVisibility(View.INVISIBLE);
                }

                // isSubscribed must be present. The tick or add icon shown here is what the
                // success handlers change by setting this key on the row.
                if (singleGrpData.getBoolean("isSubscribed")) {
                    viewHolder.subscriptionIcon.setImageResource(R.drawable.tick_green);
                } else {
                    viewHolder.subscriptionIcon.setImageResource(R.drawable.addchild_orange);
                }


                if (singleGrpData.has("isPinProtected")) {

                    singleGrpData.getInt("isPinProtected");

                }


            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


            }


            return convertView;
        }

        /**
         * Joins each "first last" with ", " between entries, so two owners give "Ann Lee, Raj
         * Rao". An entry that fails to read is reported and skipped.
         */
        private String getOwnersName(JSONArray ownerList) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ownerList.length(); i++) {
                JSONObject ownerObj = new JSONObject();
                try {
                    ownerObj = ownerList.getJSONObject(i);
                    String fn = ownerObj.getString("firstName");
                    String ln = ownerObj.getString("lastName");
                    builder.append(fn);
                    builder.append(" ");
                    builder.append(ln);

                    if (i != ownerList.length() - 1) {
                        builder.append(",");
                        builder.append(" ");
                    }

                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


                }
            }
            return builder.toString();
        }

        private void checkSubscribedPermission(View pinLayout, final JSONObject grpObj) throws JSONException {

            if (grpObj.has("can_subscribe") && grpObj.getBoolean("can_subscribe")) {
            }

        }

        private void checkUnsubscribedPermission(View pinLayout, JSONObject grpObj) throws JSONException {

            if (grpObj.has("can_unsubscribe") && grpObj.getBoolean("can_unsubscribe")) {
            }

        }




    }


    /**
     * Holds a row's views so that findViewById runs only when a row is inflated.
     */
    @SuppressWarnings("static-access")
    class ViewHolder {
        public TextView groupName, ownerName, ownerCount;
        ImageView groupImage, subscriptionIcon;
        int groupId;
    }

    /**
     * Reacts to "updateUi" broadcasts whose extra action is "syncGroups" by reloading grpList from
     * GroupMaster and redrawing the list. The adapter is created here if the first load found no
     * groups. An intent without extras throws, and that, like any other exception, is reported and
     * ignored.
     */
    @SuppressWarnings("static-access")


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if ("syncGroups".equals(intent.getExtras().getString("action"))) {

                    grpList = GroupMaster.getAllSchoolGroups();

                    if (subScriptionBaseAdapter == null) {
                        subScriptionBaseAdapter = new SubScriptionBaseAdapter();
                        listviewsubscribegroup.setAdapter(subScriptionBaseAdapter);
                    }

                    subScriptionBaseAdapter.notifyDataSetChanged();
                    // Registered again because callGetGroupService skips registration when the
                    // first load was empty.
                    registerForContextMenu(listviewsubscribegroup);
                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

        }
    };


    /**
     * position is not set by onItemClick; each popup opener stores it, so every dialog button acts
     * on the row whose popup was opened last.
     */
    private class ClickListner implements View.OnClickListener, AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener,
            View.OnFocusChangeListener {

        private int position;

        private void setPosition(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View view) {

            switch (view.getId()) {


            /** Confirmation popup for subscribing to a group*/
                case R.id.buttonYes:

                    // Confirms a group without a PIN. dialogpin is cleared so that no PIN from an
                    // earlier PIN dialog is added to this request.
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.subscribeYes.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    dialogpin = null;
                    try {

                        // Besides deciding, this call sets selectedChildList when there is exactly
                        // one child, so subscribeToGroup then sends that child without a popup.
                        if (isChildListPopupRequired()) {
                            initiateSelectChildPopup(position);
                        } else {
                            subscribeToGroup(position);
                        }
                    } catch (Exception e) {
                        Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    }

                    break;

            /** Confirmation popup for subscribing to a group*/
                case R.id.buttonNo:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.subscribeNo.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    break;

            /** Finishes the subscription step and opens the group list for the user's role*/
                case R.id.subscription_list_next_button:

                    // Same completion step as the next menu item, but this path also routes school
                    // users to their own list. An unrecognised type stays on this screen with the
                    // flag already set.
                    UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);

                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.allGroupsNext.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    ((MainActivity) activity).clearBackStack();

                    if ("school".equals(SubScriptionListGroup.this.um.getType())) {
                        Helper.showFragment(SubScriptionListGroup.this.activity, SubScriptionListGroup.this, FragmentEnum.GROUP_LIST_SCHOOL, Boolean.valueOf(false));
                    } else if ("teacher".equals(SubScriptionListGroup.this.um.getType())) {
                        Helper.showFragment(SubScriptionListGroup.this.activity, SubScriptionListGroup.this, FragmentEnum.GROUP_LIST_TEACHER, Boolean.valueOf(false));
                    } else if ("parent".equals(SubScriptionListGroup.this.um.getType()) || "student".equals(SubScriptionListGroup.this.um.getType())) {
                        Helper.showFragment(SubScriptionListGroup.this.activity, SubScriptionListGroup.this, FragmentEnum.GROUPlIST, Boolean.valueOf(false));
                    } else {
                        Helper.getStackTrace(new RuntimeException("Unknown Type : " + SubScriptionListGroup.this.um.getAll()));
                    }

                    break;

            /** Child selection popup for parents*/

                case R.id.buttonCancel:
                    // Closing the child popup abandons the subscription, and dialogpin is cleared
                    // so its PIN is not reused.
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.selectChildCancel.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    dismissSelectChildDialog();
                    dialogpin = null;
                    break;

                // At least one child must be checked. selectedChildList is set before
                // subscribeToGroup, which reads it, and dialogpin is cleared only afterwards
                // because subscribeToGroup still reads the PIN from it.
                case R.id.buttonCreateTeacher:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.selectChildSave.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    if (isNoChildSelected()) {
                        Helper.showToast("Please select atleast one child", Toast.LENGTH_SHORT, Gravity.CENTER);

                    } else {
                        dismissSelectChildDialog();
                        selectedChildList = getSelectedChildList();

                        subscribeToGroup(position);
                        dialogpin = null;
                    }

                    break;

                // Closes the invalid-number popup, which showInvalidNumberPopup stored in
                // dialogmain.
                case R.id.buttonOk:
                    if (dialogmain != null) {
                        dialogmain.dismiss();

                    }
                    dialogpin = null;
                    break;

                case R.id.buttonproceed:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.submitGroupPin.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    // dialogpin is set at this point, because buttonproceed only exists inside the
                    // PIN dialog.
                    EditText editText = (EditText) dialogpin.findViewById(R.id.edittextenterthepin);
                    // A blank or whitespace-only PIN is refused before any request is made.
                    if (editText.getText().toString().trim().length() == 0) {
                        Toast.makeText(activity, "Please enter valid pin to subscribe", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            if (isChildListPopupRequired()) {
                                // The PIN dialog is dismissed but dialogpin is kept. When the
                                // child popup later calls subscribeToGroup, the PIN is still read
                                // from the dismissed dialog's field.
                                dismissPinDialog();
                                initiateSelectChildPopup(position);
                            } else {
                                dismissPinDialog();
                                subscribeToGroup(position);
                                dialogpin = null;
                            }

                        } catch (Exception e) {
                            Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                        }
                    }
                    break;
                // Closes the PIN dialog, shows a notice with its own OK button, and reports the
                // group through registerDoNotGroupPinIssue. dialogpin is left set here.
                case R.id.dontHavePin:
                    dialogpin.dismiss();
                    final Dialog dialog1 = new Dialog(activity);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.school_pin_sms_popup);
                    dialog1.setCancelable(true);
                    dialog1.show();

                    final Button btn=(Button)dialog1.findViewById(R.id.okButton);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                    JSONObject grpObj=grpList.get(position);
                    try {
                        String gName = grpObj.getString("groupName");
                        int groupId=grpObj.getInt("groupId");

                       registerDoNotGroupPinIssue(gName,groupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }

        }

        /**
         * Only rows that are not yet subscribed react; subscribed rows are left to the context
         * menu. The group must allow subscribing. An isPinProtected of 0 opens the plain
         * confirmation, and any other value opens the PIN dialog. A row missing isSubscribed or
         * isPinProtected is reported instead.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                if (!grpList.get(position).getBoolean("isSubscribed")) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.subscribeGroup.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.cellSelected.getValue());

                    if (grpList.get(position).has("can_subscribe") && grpList.get(position).getBoolean("can_subscribe")) {

                        if (grpList.get(position).getInt("isPinProtected") == 0) {
                            initiatePopupWindow(position);
                        } else {
                            initiatePinProtectedPopup(position);
                        }

                    } else {
                        Helper.showToast("You cannot subscribe to this group", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }


                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


            }

        }

        /**
         * Same steps as onOptionsItemSelected for the next item, using the outer fragment for
         * navigation.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

                case R.id.next:

                    UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);

                    ((MainActivity) activity).clearBackStack();

                    if (UserManager.getInstance().getType().equalsIgnoreCase("teacher")) {
                        Helper.showFragment(activity, SubScriptionListGroup.this, FragmentEnum.GROUP_LIST_TEACHER, Boolean.valueOf(false));

                    } else {
                        Helper.showFragment(activity, SubScriptionListGroup.this, FragmentEnum.GROUPlIST, Boolean.valueOf(false));

                    }

                    break;
            }
            return false;
        }

        /**
         * Logs an analytics event when the PIN field gains focus; initiatePinProtectedPopup
         * attaches this listener.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                switch (view.getId()) {
                    case R.id.edittextenterthepin:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterGroupPin.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());

                        break;
                }
            }
        }
    }

    /**
     * The activity must be an AppCompatActivity, because it is cast for the superclass. position
     * names the grpList row to update; the constructor without it leaves position at 0.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        int position;

        public UIResponseHandler(Activity activity) {
            super((androidx.appcompat.app.AppCompatActivity) activity);
        }

        public UIResponseHandler(Activity activity, int position) {
            super((androidx.appcompat.app.AppCompatActivity) activity);
            this.position = position;

        }

        /**
         * Picks the branch by request tag. Any JSONException, including a reply that is not JSON,
         * is reported and the screen is left unchanged.
         */
        @Override
        public void serviceSuccessResponse(String tag, String response) {
            JSONObject responseObj, groupObj;
            JSONArray subscribedList;
            JSONArray subscribedChatGroups;
            try {
                responseObj = new JSONObject(response);

                if ("get-school-group".equals(tag)) {
                    // getString followed by parsing accepts groupList whether it arrives as a
                    // nested array or as JSON text. An empty list still replaces the adapter,
                    // after a toast.
                    JSONArray groupList = new JSONArray(responseObj.getString("groupList"));
                    if (groupList.length() == 0) {
                        Helper.showToast("No groups", Toast.LENGTH_LONG, Gravity.CENTER);
                    }


                    grpList = Helper.JArrayToArrayList(groupList);

                    subScriptionBaseAdapter = new SubScriptionBaseAdapter();
                    listviewsubscribegroup.setAdapter(subScriptionBaseAdapter);

                    registerForContextMenu(listviewsubscribegroup);

                } else if ("subscribe-groups-v1".equals(tag)) {

                    // Same pattern: subscribedList and, when present, subscribedChatGroups may be
                    // nested arrays or JSON text. Without chat groups, an empty array is used.
                    subscribedList = new JSONArray(responseObj.getString("subscribedList"));

                    if (responseObj.has("subscribedChatGroups")) {
                        subscribedChatGroups = new JSONArray(responseObj.getString("subscribedChatGroups"));
                    } else {
                        subscribedChatGroups = new JSONArray();
                    }

                    responseObj.optString("childList");
                    String subscriptionTime = null;
                    if (responseObj.has("subscriptionTime")) {
                        subscriptionTime = responseObj.getString("subscriptionTime");
                    }

                    // The first id in subscribedList is the group whose local row is updated
                    // below.
                    final int groupId = (Integer) subscribedList.get(0);

                    HashMap<String, Object> args = new HashMap<String, Object>();


                    // For teacher and school users, the reply also carries groupObj. They get a
                    // toast, and the row is marked can_post_message, with authorizedSenders saved
                    // only when ownerList is not empty.
                    if ("teacher".equalsIgnoreCase(userType) || "school".equalsIgnoreCase(userType)) {
                        groupObj = new JSONObject(responseObj.getString("groupObj"));
                        String groupName = groupObj.getString("groupName");
                        String ownerList = groupObj.optString("ownerList");
                        Helper.showToast("You are now a Teacher in group '" + groupName + "' and can post messages to parents", Toast.LENGTH_LONG, Gravity.CENTER, false);
                        args.put("can_post_message", 1);
                        if (!ownerList.isEmpty()) {
                            args.put("authorizedSenders", ownerList);
                        }

                    }
                    // The local row gets is_subscribed 1 and the subscription time, which is also
                    // passed on for latest_msg_time. subscriptionTime stays null when the reply
                    // lacks it and is passed on as is.
                    args.put("is_subscribed", 1);
                    args.put("subscription_time", subscriptionTime);
                    args.put("latest_msg_time", Helper.dateTimeToTimeStamp(subscriptionTime));


                    String condition = "group_id = " + groupId;

                    AndroidSQLite.getInstatnce().update("groups", args, condition, null);
                    // Setting isSubscribed on the in-memory row lets getView show the tick without
                    // reloading from the database.
                    grpList.get(position).put("isSubscribed", true);
                    subScriptionBaseAdapter.notifyDataSetChanged();

                    final String finalSubscriptionTime = subscriptionTime;
                    final JSONArray array = subscribedChatGroups;
                    // Message sync and the chat group update run off the main thread; errors there
                    // are reported and do not touch the list.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                SyncHelper.syncGroupMessages(groupId, SubScriptionListGroup.class.getName());
                                // Only the first chat group is marked subscribed, with the same
                                // subscription time as the main group.
                                JSONObject obj = array.optJSONObject(0);

                                // Also mark the group's chat group as subscribed
                                if (obj != null) {
                                    int chatGroupId = obj.optInt("groupId");
                                    HashMap<String, Object> conditions = new HashMap<String, Object>();

                                    conditions.put("is_subscribed", 1);
                                    conditions.put("subscription_time", finalSubscriptionTime);

                                    AndroidSQLite.getInstatnce().update("groups", conditions, "group_id = " + chatGroupId, null);
                                }

                            } catch (Exception e) {
                                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


                            }

                        }
                    });

                } else if ("unsubscribe-groups".equals(tag)) {
                    // GroupMaster updates the stored groups from the reply, then the row is
                    // flipped so that the add icon returns.
                    GroupMaster.updateUnsubscribedGroups(responseObj);
                    grpList.get(position).put("isSubscribed", false);
                    subScriptionBaseAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);


            }

        }


        // Handles error responses of the subscribe and unsubscribe services

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> headers, String body) {
            // For subscribe errors, code 407 removes the group named in the body from the database
            // and rebuilds the list. The unauthorized-phone code opens the invalid-number popup,
            // and other codes go to the default handling. For unsubscribe errors, only code 201
            // reaches the default handling; other codes are dropped without a message. A body that
            // is not JSON or lacks errorCode is reported and nothing is shown.
            JSONObject errorObj;
            String errorcode;
            try {
                errorObj = new JSONObject(body);
                errorcode = errorObj.getString("errorCode");

                if ("subscribe-groups-v1".equals(tag)) {

                    if (errorcode.equals("407")) {
                        int groupId = Integer.parseInt(errorObj.getString("groupId"));
                        GroupMaster.removeGroup(groupId);
                        grpList = GroupMaster.getAllSchoolGroups();
                        // A fresh adapter is set because grpList was replaced with the reloaded
                        // groups.
                        subScriptionBaseAdapter = new SubScriptionBaseAdapter();
                        listviewsubscribegroup.setAdapter(subScriptionBaseAdapter);
                        subScriptionBaseAdapter.notifyDataSetChanged();
                        registerForContextMenu(listviewsubscribegroup);
                        afterServiceResponse();
                    } else if (errorcode.equals(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER_PHONE))) {
                        showInvalidNumberPopup();
                        afterServiceResponse();
                    } else {
                        super.serviceErrorResponse(tag, headers, body);
                    }
                } else if ("unsubscribe-groups".equals(tag)) {

                    if ("201".equals(errorcode)) {
                        super.serviceErrorResponse(tag, headers, body);
                    }
                } else {
                    super.serviceErrorResponse(tag, headers, body);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

            }
        }


        /**
         * Network failures get the superclass handling unchanged.
         */
        @Override
        public void networkErrorResponse(String responseTag, VolleyError volError) {
            super.networkErrorResponse(responseTag, volError);
        }

    }

    /**
     * Builds the PIN dialog and wires the no-PIN link, the proceed button and the focus logger to
     * the shared listener. It then stores the row position on the listener for the proceed and
     * no-PIN actions.
     */
    private void initiatePinProtectedPopup(int pos) {
        dialogpin = new Dialog(getActivity());
        dialogpin.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpin.setContentView(R.layout.enter_group_pin_layout);
        dialogpin.setCancelable(true);
        dialogpin.show();
        TextView text = (TextView) dialogpin.findViewById(R.id.dontHavePin);
        text.setOnClickListener(clickListner);
        Button buttonproceed = (Button) dialogpin.findViewById(R.id.buttonproceed);
        // This is a local variable; the pinText field is only set by subscribeToGroup.
        EditText pinText = (EditText) dialogpin.findViewById(R.id.edittextenterthepin);
        buttonproceed.setOnClickListener(clickListner);
        pinText.setOnFocusChangeListener(clickListner);


        clickListner.setPosition(pos);
    }

    /**
     * The popup has exactly five child rows. All rows are hidden, then one row per stored child is
     * shown in order, with the child's name and with its childId recorded for the checkbox. Two
     * children show rows 1 and 2; a sixth child would make it.next() throw NoSuchElementException.
     * A JSONException while reading children shows a toast and leaves the remaining rows hidden.
     */
    private void initiateSelectChildPopup(int pos) {
        dialogChildSelect = new Dialog(getActivity());
        dialogChildSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogChildSelect.setContentView(R.layout.select_child_popup);
        dialogChildSelect.setCancelable(true);
        dialogChildSelect.show();

        // Nulling the field on dismiss keeps dismissSelectChildDialog from acting on a closed
        // dialog.
        dialogChildSelect.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogChildSelect = null;
            }
        });
        Button buttoncreateTeacher = (Button) dialogChildSelect.findViewById(R.id.buttonCreateTeacher);
        Button buttoncancel = (Button) dialogChildSelect.findViewById(R.id.buttonCancel);

        checkBoxLayout1 = (RelativeLayout) dialogChildSelect.findViewById(R.id.checkBoxLayout1);
        checkBoxLayout2 = (RelativeLayout) dialogChildSelect.findViewById(R.id.checkBoxLayout2);
        checkBoxLayout3 = (RelativeLayout) dialogChildSelect.findViewById(R.id.checkBoxLayout3);
        checkBoxLayout4 = (RelativeLayout) dialogChildSelect.findViewById(R.id.checkBoxLayout4);
        checkBoxLayout5 = (RelativeLayout) dialogChildSelect.findViewById(R.id.checkBoxLayout5);

        checkBox1 = (CheckBox) dialogChildSelect.findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) dialogChildSelect.findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) dialogChildSelect.findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) dialogChildSelect.findViewById(R.id.checkBox4);
        checkBox5 = (CheckBox) dialogChildSelect.findViewById(R.id.checkBox5);


        // LinkedHashMap keeps insertion order, so child i always lands in row i + 1.
        Map<RelativeLayout, CheckBox> checkBoxMap = new LinkedHashMap<RelativeLayout, CheckBox>();

        checkBoxMap.put(checkBoxLayout1, checkBox1);
        checkBoxMap.put(checkBoxLayout2, checkBox2);
        checkBoxMap.put(checkBoxLayout3, checkBox3);
        checkBoxMap.put(checkBoxLayout4, checkBox4);
        checkBoxMap.put(checkBoxLayout5, checkBox5);

        // Every row starts hidden and is shown only when a child fills it, so with three children
        // rows 4 and 5 stay hidden.
        checkBoxLayout1.setVisibility(View.GONE);
        checkBoxLayout2.setVisibility(View.GONE);
        checkBoxLayout3.setVisibility(View.GONE);
        checkBoxLayout4.setVisibility(View.GONE);
        checkBoxLayout5.setVisibility(View.GONE);

        try {

            JSONArray childList = ChildMaster.getChildList();
            Iterator<Map.Entry<RelativeLayout, CheckBox>> it =
                    checkBoxMap.entrySet().iterator();

            for (int i = 0; i < childList.length(); i++) {
                Map.Entry<RelativeLayout, CheckBox> entry = it.next();
                RelativeLayout r = entry.getKey();
                CheckBox cb = entry.getValue();

                r.setVisibility(View.VISIBLE);

                JSONObject obj = childList.getJSONObject(i);

                // Entries from earlier popups stay in the map under the old checkbox objects; only
                // the current boxes are looked up later.
                checkboxToChildIdMap.put(cb, obj.getInt("childId"));
                cb.setText(obj.getString("firstName") + " " + obj.getString("lastName"));
            }

        } catch (JSONException e1) {
            Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }

        buttoncreateTeacher.setOnClickListener(clickListner);
        buttoncancel.setOnClickListener(clickListner);

        clickListner.setPosition(pos);
    }

    /**
     * Opens the plain subscribe confirmation; its Yes and No buttons go to the shared listener
     * with this row position.
     */
    private void initiatePopupWindow(int pos) {
        dialogmain = new Dialog(getActivity());
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.subscribe_popup);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button buttonYes = (Button) dialogmain.findViewById(R.id.buttonYes);
        Button buttonNo = (Button) dialogmain.findViewById(R.id.buttonNo);

        buttonYes.setOnClickListener(clickListner);
        clickListner.setPosition(pos);
        buttonNo.setOnClickListener(clickListner);
    }

    private void dismissSelectChildDialog() {
        if (dialogChildSelect != null) {
            dialogChildSelect.dismiss();
        }
    }

    private void dismissPinDialog() {
        if (dialogpin != null) {
            dialogpin.dismiss();
        }
    }

    /**
     * Rows hidden for missing children are never checked, so they count as unchecked. The child
     * popup must have been opened first, since the checkbox fields are null before that.
     */
    private boolean isNoChildSelected() {
        return !checkBox1.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() &&
                !checkBox4.isChecked() && !checkBox5.isChecked();
    }

    /**
     * Adds the childId of each checked box in row order, so boxes 1 and 3 for children 7 and 9
     * give "[7,9]".
     */
    private String getSelectedChildList() {

        JSONArray array = new JSONArray();
        if (checkBox1.isChecked()) {
            array.put(checkboxToChildIdMap.get(checkBox1));
        }

        if (checkBox2.isChecked()) {
            array.put(checkboxToChildIdMap.get(checkBox2));
        }
        if (checkBox3.isChecked()) {
            array.put(checkboxToChildIdMap.get(checkBox3));
        }
        if (checkBox4.isChecked()) {
            array.put(checkboxToChildIdMap.get(checkBox4));
        }


        if (checkBox5.isChecked()) {
            array.put(checkboxToChildIdMap.get(checkBox5));
        }
        return array.toString();
    }

    // With a single child it is preselected; only several children need the selection popup
    private boolean isChildListPopupRequired() throws Exception {
        // A null child list returns false and leaves selectedChildList as it was. Zero children
        // also returns false, so the request goes out with whatever selectedChildList already
        // held. With one child of id 7, selectedChildList becomes "[7]".
        boolean res = false;
        JSONArray childList;
        int childListCount;
        String tempId = null;

        childList = ChildMaster.getChildList();
        if (childList != null) {
            childListCount = childList.length();

            if (childListCount == 1) {
                // Runs exactly once, since the count is 1 here.
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject c = childList.getJSONObject(i);
                    tempId= new JSONArray().put(c.get("childId")).toString();
                }
                selectedChildList = tempId;
            }

            res = childListCount > 1 ? true : false;
        }
        return res;


    }

    /**
     * Reuses dialogmain, so that buttonOk in the shared listener can dismiss it.
     */
    private void showInvalidNumberPopup() {

        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.phone_no_valid_popup_sub);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonOk);

        buttonCreate.setOnClickListener(clickListner);
    }

    /**
     * Shows the stored mobile number as "+", the country code and the number, along with the
     * stored password value, and has a button that only dismisses. A null country code is printed
     * as "null" by the string concatenation.
     */
    private void showCredentialPopup() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_cred_popup);

        TextView mobNo = (TextView) dialog.findViewById(R.id.idMobNo);
        mobNo.setText("+" + um.getCountryCode() + " " + um.getMobileNumber());

        TextView passord = (TextView) dialog.findViewById(R.id.showpassword);
        passord.setText(um.getValue("password"));

        Button ok = (Button) dialog.findViewById(R.id.button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

}
