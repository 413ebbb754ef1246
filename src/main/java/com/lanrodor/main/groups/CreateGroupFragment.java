/*
 * Shows the teacher's group creation screen, or sends the user on to the teacher group list when
 * the school matches AppConstants.cathedralSchoolId or the stored createGroupsAccess flag is
 * false. On start it registers for local "updateUi" broadcasts and requests a group list sync. A
 * "syncGroups" broadcast that finds more than one subscribed group also switches to the list. Both
 * layout click targets and the create menu item open one shared CreatePopup, whose network results
 * come back through UIResponseHandler: a created group is stored and the list is shown, while an
 * error shows the server message and may refresh createGroupsAccess.
 */
package com.lanrodor.main.groups;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.Map;

import org.json.JSONObject;

public class CreateGroupFragment extends Fragment {
    private AppCompatActivity activity = null;
    private View view = null;
    private Dialog dialogmain = null;
    private LinearLayout createNewGroup = null;
    private ClickListner clickListner = null;
    private EditText edittextcreategroup = null;
    Button buttonCreateNewGroup = null;
    private CreatePopup createPopup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that is not an Activity leaves activity null, and every later use in this
        // fragment assumes it was set here.
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same test as in onCreateOptionsMenu. The redirect does not return early, so the layout
        // below is still inflated and returned.
        if(UserManager.getInstance().getValue("schoolId").equals(AppConstants.cathedralSchoolId) || !UserManager.getInstance().getBooleanValue("createGroupsAccess")) {
            Helper.showFragment(activity, this, FragmentEnum.GROUP_LIST_TEACHER,false);

        }

        view = inflater.inflate(R.layout.create_group, container, false);

        activity.getSupportActionBar().setTitle("Groups");
        createNewGroup = view.findViewById(R.id.createNewGroup);
        buttonCreateNewGroup = view.findViewById(R.id.buttonCreateNewGroup);
        clickListner = new ClickListner();
        createNewGroup.setOnClickListener(clickListner);
        buttonCreateNewGroup.setOnClickListener(clickListner);
        // One popup is built per view creation and shared by both click targets and the create
        // menu item; its results arrive at UIResponseHandler.
        createPopup = new CreatePopup(activity, new UIResponseHandler(activity), null);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("updateUi");
        // Registered here and removed in onStop, so the receiver only reacts while the fragment is
        // started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
        TenoContext.getInstance().setCurrentFragment(this);
        // Every start asks for a fresh group list sync, each time with a new progress dialog.
        GroupsApi.syncGroupList("Teacher Group List", new ProgressDialog(activity), null);
        Helper.googleAnalyticsStart("CreateGroupTeacher");
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        // Clears the current-fragment reference set in onStart.
        TenoContext.getInstance().RemoveCurrentFragment();
        Helper.googleAnalyticsStop(activity);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only matches "updateUi", so the real event is told apart by the "action"
            // extra.
            String action = intent.getExtras().getString("action");
            if ("syncGroups".equals(action)) {
                // For example, two subscribed groups trigger the switch, while zero or one keeps
                // this screen open.
                if (GroupMaster.getSubscribedGroups().size() > 1)
                    Helper.showFragment(activity, CreateGroupFragment.this, FragmentEnum.GROUP_LIST_TEACHER, false);
            }
        }

    };

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by other screens before the teacher group menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.teacher_group_menu, menu);

        // Hides the create item under the same rule that redirects in onCreateView.
        if(UserManager.getInstance().getValue("schoolId").equals(AppConstants.cathedralSchoolId) || !UserManager.getInstance().getBooleanValue("createGroupsAccess")) {
            MenuItem menuItem = menu.findItem(R.id.creategroup);
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.creategroup:
                createPopup.initiatePopupWindow();
                break;
            case R.id.subscribeAllOtherGroups:
                Helper.showFragment(activity,this, FragmentEnum.SUBSCRIPTION_LIST_SELECTION,true);
                break;
        }
        // The base result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both ids do the same thing: open the shared create popup.
     */
    private class ClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.createNewGroup:
                    createPopup.initiatePopupWindow();
                    break;
                case R.id.buttonCreateNewGroup:
                    createPopup.initiatePopupWindow();
                    break;
            }
        }
    }


    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String responseData) {
            // The base handler runs before the response body is parsed.
            super.serviceSuccessResponse(responseTag, responseData);
            try {
                JSONObject jSONObject = new JSONObject(responseData);
                if ("create-group".equals(responseTag)) {
                    String timestamp = jSONObject.optString("timestamp");
                    // "groupObj" holds a JSON string that is parsed a second time. An empty
                    // timestamp is passed as null. A non-numeric timestamp throws
                    // NumberFormatException, which the catch below reports.
                    GroupMaster.addGroup(new JSONObject(jSONObject.getString("groupObj")), false,"".equals(timestamp)?null:Long.valueOf(timestamp));
                    Helper.showFragment(CreateGroupFragment.this.activity, CreateGroupFragment.this, FragmentEnum.GROUP_LIST_TEACHER, false);
                }
            } catch (Exception e) {
                // On any parse or storage failure the stack trace is mailed, and the fragment
                // stays on this screen.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> param, String responseData) {
            // Calls afterServiceResponse directly instead of the base error handler.
            afterServiceResponse();
            try {
                JSONObject jSONObject = new JSONObject(responseData);
                if ("create-group".equals(responseTag)) {
                    Helper.showToast(jSONObject.getString("responseMessage"), Toast.LENGTH_SHORT, Gravity.CENTER);

                    // The flag is stored only when the server sends it. onCreateView and
                    // onCreateOptionsMenu read it later.
                    if(jSONObject.has("createGroupsAccess")) {
                        Boolean createGroupsAccess = jSONObject.getBoolean("createGroupsAccess");
                        UserManager.getInstance().setBooleanValue("createGroupsAccess",createGroupsAccess);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    }

}
