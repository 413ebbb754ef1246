/*
 * Shows the teacher's "Groups" screen that offers to create a group, and moves on to the group
 * list when the user may not create groups or once groups arrive. onStart registers a local
 * broadcast receiver and starts a group-list sync; the receiver switches to the list when the
 * subscribed-group list holds more than one entry. Both the row and the button open a CreatePopup
 * whose requests report back through UIResponseHandler. On success it stores the created group and
 * shows the list; on error it shows the server's message and saves the returned access flag. These
 * callbacks use the activity kept in onAttach.
 */
package com.pelvovik.teno.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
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

import com.android.volley.VolleyError;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.CreatePopup;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.db.AndroidDatabaseManager;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroup extends Fragment {

	private Activity activity = null;
	private View view = null;
	private Dialog dialogmain = null;
	private LinearLayout createNewGroup = null;
	private ClickListner clickListner = null;
	private EditText edittextcreategroup = null;
	private CreatePopup createPopup;
	Button buttonCreateNewGroup = null;

	/**
	 * Reacts only to "updateUi" intents whose "action" extra is "syncGroups". With one subscribed
	 * group the screen stays; with two or more it is replaced by the teacher group list.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("action");
			if ("syncGroups".equals(message)) {
				ArrayList<JSONObject> grpList = GroupMaster.getSubscribedGroups();
				if (grpList.size() > 1) {
					Helper.showFragment(activity, CreateGroup.this,
							FragmentEnum.GROUP_LIST_TEACHER, false);
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Users of the school matched by Constants.cathedralSchoolId, or without the
		// createGroupsAccess flag, are sent to the group list; the same test hides the create menu
		// item.
		if (UserManager.getInstance().getValue("schoolId").equals(Constants.cathedralSchoolId) || !UserManager.getInstance().getBooleanValue("createGroupsAccess")) {
			Helper.showFragment(activity, this, FragmentEnum.GROUP_LIST_TEACHER, false);
		}

		view = inflater.inflate(R.layout.create_group, container, false);
		((MainActivity) activity).getSupportActionBar().setTitle(
				"Groups");
		createNewGroup = (LinearLayout) view.findViewById(R.id.createNewGroup);
		buttonCreateNewGroup = (Button) view.findViewById(R.id.buttonCreateNewGroup);
		clickListner = new ClickListner();
		createNewGroup.setOnClickListener(clickListner);
		buttonCreateNewGroup.setOnClickListener(clickListner);
		// The popup gets this fragment's UIResponseHandler, so its create-group results land in
		// serviceSuccessResponse or serviceErrorResponse.
		createPopup = new CreatePopup(activity, new UIResponseHandler(activity));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop keeps the receiver and the current-fragment
		// marker active only while the fragment is started. The sync started here is the source of
		// the later "syncGroups" update.
		IntentFilter intFilt = new IntentFilter("updateUi");
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mBroadcastReceiver, intFilt);
		TenoContext.getInstance().setCurrentFragment(this);
		SyncHelper.syncGroupList("Teacher Group List", new ProgressDialog(activity), null);
		Helper.googleAnalyticsStart("CreateGroupTeacher");
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mBroadcastReceiver);
		TenoContext.getInstance().RemoveCurrentFragment();
		Helper.googleAnalyticsStop(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Clearing first drops any items already in the menu, so only the teacher group menu
		// remains.
		menu.clear();
		inflater.inflate(R.menu.teacher_group_menu, menu);
		if (UserManager.getInstance().getValue("schoolId").equals(Constants.cathedralSchoolId) || !UserManager.getInstance().getBooleanValue("createGroupsAccess")) {
			MenuItem createGrp = menu.findItem(R.id.creategroup);
			createGrp.setVisible(false);
		}
		MenuItem item = menu.findItem(R.id.viewdb);
		// The database viewer item is shown only when TenoUrls.VIEW_DB is set, and its handler
		// checks the flag again.
		if (!TenoUrls.VIEW_DB) {
			item.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.profile:
			Helper.showFragment(getActivity(), this, FragmentEnum.PROFILE_VIEW,
					true);
			break;

		case R.id.viewdb:
			if (TenoUrls.VIEW_DB) {
				Intent intent = new Intent(getActivity(),
						AndroidDatabaseManager.class);
				startActivity(intent);
			}
			break;
		case R.id.creategroup:
			createPopup.initiatePopupWindow();
			break;
		case R.id.subscribeAllOtherGroups:
			Helper.showFragment(getActivity(), this, FragmentEnum.SUBSCRIPTION_LIST_SELECTION,
					true);
			break;
		}
		// Handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	private class UIResponseHandler extends AbstractUIResponseHandler {

		public UIResponseHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {

			super.serviceSuccessResponse(tag, response);
			JSONObject responseObj;
			try {
				responseObj = new JSONObject(response);
				if ("create-group".equals(tag)) {
					// The response carries the new group as a JSON string under groupObj, so it is
					// parsed a second time before being stored.
					GroupMaster.addGroup(new JSONObject(responseObj.getString("groupObj")), false);
					Helper.showFragment(CreateGroup.this.activity, CreateGroup.this,
							FragmentEnum.GROUP_LIST_TEACHER, false);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
			}
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			// Runs afterServiceResponse() directly in place of the superclass error handler.
			afterServiceResponse();
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("create-group".equals(tag)) {
					Helper.showToast(responseObj.getString("responseMessage"), Toast.LENGTH_SHORT, Gravity.CENTER);
					// The server may return a fresh createGroupsAccess value; once saved,
					// onCreateView and onCreateOptionsMenu read it in their access checks.
					if(responseObj.has("createGroupsAccess")) {
						Boolean createGroupAccess = responseObj.getBoolean("createGroupsAccess");
						UserManager.getInstance().setBooleanValue("createGroupsAccess", createGroupAccess);
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay );
			}
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			super.networkErrorResponse(responseTag, error);
		}
	}

	private class ClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The layout row and the button both open the same create-group popup.
				case R.id.createNewGroup:
					createPopup.initiatePopupWindow();
					break;
				case R.id.buttonCreateNewGroup:
					createPopup.initiatePopupWindow();
					break;
			}
		}
	}
}
