/*
 * Shows one group's name, PIN, senders and subscriber list, and lets the user replace the PIN with
 * a newly generated one. onCreateView reads the group row from local SQLite, fills the header,
 * starts the subscriber loader and sends a "sync-subscribers-list" request. On success, the
 * response handler writes the server's changes into the local tables and restarts that loader. The
 * loader result fills subscriberList and then starts a second loader that fetches child names for
 * the adapter. The PIN flow runs from the edit icon to a dialog, then Generate, then Save, which
 * sends an "edit-pin" request whose response updates the groups row and the shown PIN.
 */
package com.pelvovik.teno.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.main.groups.CreatePopup;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.TenoBaseResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.util.SQLiteCursorLoader;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.database.dao.UserMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowGroupPin extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		SearchView.OnQueryTextListener, AbsListView.OnScrollListener  {

	private ListView subscriberListView;
	
	private TextView noOfSubscribers = null;
	private View view;
	private LinearLayout editGroupPinIcon;
	private Dialog dialogmain = null;
	private ProgressDialog ringProgressDialog = null;
	private ClickListner clickListner;
	Activity activity;
	private TextView textViewGroupName,textViewePin,textViewEditGroupPin;
	private LinearLayout subscriberTextRow = null;
	/**
	 * Parsed from the "groupId" argument in onCreate and concatenated into every SQL string and
	 * request built here.
	 */
	private int groupId = 0;
	/**
	 * String.valueOf on a null group_pin column yields the text "null", which is why onCreateView
	 * tests for that literal as well as null and empty.
	 */
	private String pin = null;
	/**
	 * Set before an edit-pin request is sent; cleared by the success, service-error and
	 * network-error paths when their tag is "edit-pin", so only one PIN save can be pending.
	 */
	private boolean isCallInProgress = false;
	/**
	 * True from onCreateLoader until onLoadFinished; checkIfOnScrollActionRequired refuses to page
	 * while it is set.
	 */
	private boolean isLoadingData = false;
	/**
	 * Reset each time the PIN dialog opens and set after Generate, so Save sends a request only
	 * when a new PIN was produced in this dialog.
	 */
	private boolean isNewPinGenerated = false;
	private TextView groupOwners, textViewSubscribers;
	private UserManager um = UserManager.getInstance();
	private  String userType=um.getType();
	
	private boolean isAllDefaultResultFetched;
	/**
	 * First visible row seen by the previous onScroll call, compared with the current one to tell
	 * scroll direction.
	 */
	private int mLastFirstVisibleItem;
	
	/**
	 * Backing list for SubscriberListAdapter; each subscriber load replaces its contents in place,
	 * so the adapter keeps the same list object.
	 */
	private ArrayList<JSONObject> subscriberList = new ArrayList<JSONObject>();
	private HashMap<String, JSONObject> childMap = new HashMap<String,JSONObject>();
	private int UserGroupLoaderId = 0;
	private int ChildListLoaderId = 1;
	private SubscriberListAdapter adapter = null;
	/**
	 * Scroll paging is considered only once the list holds at least this many rows.
	 */
	private static final int MAX_RESULT_COUNT = 50;
	private static final int OFFSET = 10;
	private String searchTerm = "";
	private JSONObject groupDetails = new JSONObject();
	/**
	 * Keeps the classes value if the group details lack "type"; onCreate overwrites it otherwise,
	 * and it decides the menu, the system-group layout and the allTeachers branch of the sync.
	 */
	private int groupType = GroupType.classes.getGroupTypeValue();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for dialogs, toasts, the action bar cast and the response handler, which all need
		// the host activity rather than getActivity() at call time.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The arguments must hold "groupId" as a numeric string; Integer.valueOf throws on
		// anything else.
		groupId = Integer.valueOf(getArguments().getString("groupId"));
		groupDetails = GroupMaster.getGroupDetailsById(groupId);
		
		try {
			// On a JSONException the error is reported and groupType keeps its default.
			groupType = groupDetails.getInt("type");
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		IntentFilter filter = new IntentFilter("updateUi");
	    // Registered here and unregistered in onStop, so "updateUi" broadcasts are only handled
	    // while the fragment is started.
	    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
	    Helper.googleAnalyticsStart("ShowGroupPin");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		Helper.googleAnalyticsStop(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.show_group_pin, container, false);
		setCustomActionBar();

		Helper.hideKeyboardWindow(view);

		textViewGroupName = (TextView) view.findViewById(R.id.textViewGroupName);
		subscriberTextRow = (LinearLayout) view.findViewById(R.id.subscriber_text_row);
		textViewSubscribers = (TextView) view.findViewById(R.id.textViewSubscribers);
		textViewePin = (TextView) view.findViewById(R.id.textViewPin);
		editGroupPinIcon = (LinearLayout) view.findViewById(R.id.groupPinEditIcon);
		noOfSubscribers = (TextView) view.findViewById(R.id.no_of_subscribers_text_view);
		groupOwners = (TextView)view.findViewById(R.id.groupOwners);
		subscriberListView = (ListView)view.findViewById(R.id.subscriber_list);

		Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, "group_id" + "=" + groupId, null, null, null, null);
			
		// Reads the first row without checking the result, so a groups row for groupId is expected
		// to exist locally.
		cursor.moveToFirst();
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String subscribers = String.valueOf(cursor.getInt(cursor.getColumnIndex("member_count")));
		pin = String.valueOf(cursor.getString(cursor.getColumnIndex("group_pin")));
		int subscribersInt = Integer.valueOf(subscribers);
	
		// With no PIN there is nothing to edit, so the edit icon is hidden while still keeping its
		// space in the layout.
		if(pin == null || pin.isEmpty() || pin.equals("null")){
			editGroupPinIcon.setVisibility(View.INVISIBLE);
		}
		String senderList = cursor.getString(cursor.getColumnIndex("authorizedSenders"));	
		// authorizedSenders is stored as bracketed list text; swapping the brackets for
		// parentheses makes an SQL IN list, e.g. "[12,34]" becomes "(12,34)" and the query reads
		// "userId In (12,34)".
		senderList = senderList.replace('[', '(');
		senderList = senderList.replace(']', ')');

		Cursor query = AndroidSQLite.getInstatnce().query("user_master", null, "userId In "+ senderList, null, null, null, null);
		List<String> allOwners = new ArrayList<String>();
		if (query.moveToFirst()) {
			do {
				allOwners.add(query.getString(query.getColumnIndex("firstName")) + " " + query.getString(query.getColumnIndex("lastName")));
				
			} while (query.moveToNext());
		}
	
		UserManager userInstance = UserManager.getInstance(); 
		String loggedInUser = userInstance.getFirstName() + " " + userInstance.getLastName();
		// Owners are matched by full display name; the logged-in user is moved to the front as
		// "You", e.g. ["Kid One","Me Two"] with user "Me Two" becomes ["You","Kid One"].
		if(allOwners.contains(loggedInUser)){
			allOwners.remove(loggedInUser);
			allOwners.add(0, "You");
		}		
		StringBuilder ownerDisplayText = new StringBuilder();
			// Joins names with ", " and no trailing separator, e.g. ["You","Kid One"] gives "You,
			// Kid One".
			for(int owner = 0; owner < allOwners.size(); owner++){
				ownerDisplayText.append(allOwners.get(owner));
				if(owner != (allOwners.size()-1))
					ownerDisplayText.append(", ");
			}
			
		groupOwners.setText(ownerDisplayText);
		
		textViewGroupName.setText(name);
		textViewePin.setText(pin.toLowerCase());
		
		// Starts from the stored member_count; onLoadFinished later overwrites it with the number
		// of rows actually loaded.
		setSubscriberCount(subscribersInt);
		
		clickListner = new ClickListner();
		editGroupPinIcon.setOnClickListener(clickListner);
		
		String rawQuery = "SELECT * FROM user_master JOIN user_group ON user_master.userId = user_group.userId WHERE user_group.groupId = "+String.valueOf(groupId);
		AndroidSQLite.getInstatnce().rawQuery(rawQuery, null);
		
		Bundle bundleObj = new Bundle();
 		bundleObj.putString("searchTerm", "");
 		bundleObj.putInt("firstResult", 0);
 		
 		// The loader builds its query from groupId alone; its result arrives in onLoadFinished.
 		getLoaderManager().initLoader(UserGroupLoaderId, null, this);
 		
		// Runs alongside the local load; a successful reply updates the tables and restarts the
		// same loader so the list reflects server changes.
		syncSubscriberList(String.valueOf(groupId));
		
		// System groups show no subscriber list and a fixed owner label; onCreateOptionsMenu also
		// withholds the menu for them.
		if(groupType == GroupType.system.getGroupTypeValue()) {
			subscriberListView.setVisibility(View.INVISIBLE);
			textViewSubscribers.setVisibility(View.INVISIBLE);
			groupOwners.setText("Teno Admin");
		}
		return view;
	}
	
	/**
	 * Casts the host to MainActivity, so the fragment must be attached to that activity.
	 */
	public void setCustomActionBar(){
		((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SHOW_GROUP_PIN,getResources().getString(R.string.title_show_group_pin), null);		
	
	}

	/**
	 * Uses the singular label for exactly 1 and the plural for 2 or more; 0 or a negative count
	 * hides the whole subscriber text row.
	 */
	public void setSubscriberCount(int subscribersInt){
		
		if(subscribersInt > 0){
			if(subscribersInt == 1)
			{
				noOfSubscribers.setText(subscribersInt + " Subscriber");
				textViewSubscribers.setText(subscribersInt + " Subscriber");
			}
			
			else
			{
				noOfSubscribers.setText(subscribersInt + " Subscribers");
				textViewSubscribers.setText(subscribersInt + " Subscribers");
			}
		}else{
			subscriberTextRow.setVisibility(View.GONE);
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items added by the activity, so system groups end up with no menu
		// items at all.
		menu.clear();
		if(groupType != GroupType.system.getGroupTypeValue()) {
			inflater.inflate(R.menu.group_info_menu, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			try{
				// Refresh repeats the same subscriber sync that onCreateView starts.
				syncSubscriberList(String.valueOf(groupId));
			}catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
				}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds {"command":"sync-subscribers-list","schoolId":...,"groupList":{grpId:[locally known
	 * subscribers]}} and sends it as the "command" form field; the reply is handled under the same
	 * tag in UIResponseHandler.
	 */
	private void syncSubscriberList(String grpId) {
		try {
			
			JSONObject command = new JSONObject();
			command.put("command", "sync-subscribers-list");
			
			JSONArray array = UserGroup.getSubscribersOfGroup(grpId);
			JSONObject groupList = new JSONObject();
			groupList.put(grpId, array);
			
			command.put("schoolId",um.getValue("schoolId"));
			command.put("groupList",groupList);
			
			HashMap<String,String> map = new HashMap<>();
			map.put("command", command.toString());
			
			ServiceRequestManager manager = new ServiceRequestManager("sync-subscribers-list",TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler());
			manager.execute();
		
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		
	}
	
	/**
	 * Each call creates a new dialog prefilled with the current PIN in lowercase and points its
	 * three buttons at the shared ClickListner; saveGroupPin and generateGroupPin use
	 * textViewEditGroupPin, so this must run first.
	 */
	public void initiateGroupPinPopupWindow() {
		isNewPinGenerated = false;
		dialogmain = new Dialog(activity);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.edit_group_pin);		 	
		dialogmain.setCancelable(true);
		dialogmain.show();
		
		textViewEditGroupPin = (TextView) dialogmain.findViewById(R.id.editGroupPin);
		textViewEditGroupPin.setText(textViewePin.getText().toString().toLowerCase());
		Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreateGroup);
		Button buttonCancel = (Button) dialogmain.findViewById(R.id.buttonCancel);
		Button buttonGeneratePin = (Button) dialogmain.findViewById(R.id.pinGeneratorGroup);
		
		buttonCreate.setOnClickListener(clickListner);
		buttonCancel.setOnClickListener(clickListner);	
		buttonGeneratePin.setOnClickListener(clickListner);
	}
	
	/**
	 * Sends the dialog's PIN with pinType "3" and shows a blocking progress dialog; a second call
	 * while a request is pending does nothing because of isCallInProgress.
	 */
	public void saveGroupPin() {
		if (!isCallInProgress) {
			isCallInProgress = true;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("command", "edit-pin");
				jsonObject.put("pinType", "3");
				jsonObject.put("pin", textViewEditGroupPin.getText().toString());
				jsonObject.put("groupId", groupId);
				Map<String, String> map = new HashMap<String, String>();
				map.put("command", jsonObject.toString());

				TenoBaseResponseHandler responseHandler = new UIResponseHandler();
				ServiceRequestManager serviceRequestManager = new ServiceRequestManager(
						"edit-pin", TenoUrls.TENO_JAVA_SERVICE, map,
						responseHandler);
				serviceRequestManager.execute();
				showDialog();

			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * The click handler shows the progress dialog just before calling this; hideDialog here closes
	 * it once the new PIN is in the field.
	 */
	public void generateGroupPin(){
		String groupPin = CreatePopup.generateGroupPin();
		textViewEditGroupPin.setText(groupPin.toLowerCase());
		hideDialog();
	}

	/**
	 * Nulling the reference makes repeated calls harmless after the dialog has been closed.
	 */
	public void dismissEditPinDialog() {
		if (dialogmain != null) {
			dialogmain.dismiss();
		}
		dialogmain = null;
	}

	/**
	 * Each call creates a fresh non-cancelable dialog and overwrites the field, so hideDialog can
	 * only dismiss the most recent one.
	 */
	private void showDialog() {
		ringProgressDialog = new ProgressDialog(activity);
		ringProgressDialog.setMessage("Please wait...");
		ringProgressDialog.setTitle(null);
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.setCanceledOnTouchOutside(false);
		ringProgressDialog.show();
	}

	private void hideDialog() {
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
		}
	}
	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
	}

	/**
	 * The query depends only on groupId and joins user_master with user_group; ordering by roleId
	 * ascending lists roles in the adapter's order: 1 School, 2 Teacher, 3 parent, 4 Student.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		isLoadingData = true;
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT * FROM user_master JOIN user_group ON user_master.userId = user_group.userId ");
		sqlBuilder.append("WHERE user_group.groupId = ").append(String.valueOf(groupId)).append(" ORDER BY roleId ASC");
		return new SQLiteCursorLoader(getActivity(), sqlBuilder.toString());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		isLoadingData = false;
		ArrayList<JSONObject> array = new ArrayList<JSONObject>();
		HashSet<String> childIds = new HashSet<String>();
		
		try {
			// An empty or null cursor returns early, leaving the previous list and count on
			// screen.
			if(cursor == null || !(cursor.moveToFirst()))
				return;
			
			cursor.moveToFirst();
			
			while (!(cursor.isAfterLast())) {
				
				String subId = cursor.getString(cursor.getColumnIndex("userId"));
				
				String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
				String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
				String childList = cursor.getString(cursor.getColumnIndex("childId"));
				String roleId = cursor.getString(cursor.getColumnIndex("roleId"));
				// The childId column holds JSON array text of child IDs; it is parsed per row, and
				// every ID goes into a set so each child is queried once even when several parents
				// share it.
				JSONArray childArray = new JSONArray(childList);
				JSONObject obj = new JSONObject();
				obj.put("firstName", firstName);
				obj.put("lastName", lastName);
				obj.put("userId", subId);
				obj.put("childList", childArray);
				obj.put("roleId", roleId);
				for(int i = 0; i <childArray.length(); i++){
					childIds.add(childArray.getString(i));
				}
				array.add(obj);
				cursor.moveToNext();
			}
			
			if (array.size() == 0) {
				isAllDefaultResultFetched = true;
			}
			
			// The list is replaced, not appended, so each load shows the full current membership.
			subscriberList.clear(); 
			subscriberList.addAll(array);
			setSubscriberCount(subscriberList.size());
			// The adapter is created on the first load and notified on later ones; LoadChildData
			// relies on it existing by the time its own results arrive.
			if (adapter == null) {
				adapter = new SubscriberListAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			
			subscriberListView.setAdapter(adapter);
			
			Bundle bundle = new Bundle();
			bundle.putStringArray("childList", childIds.toArray(new String[childIds.size()]));
			LoadChildData childListLoader = new LoadChildData();
			// restartLoader rather than initLoader, so the child query is rebuilt with this load's
			// ID set each time.
			getLoaderManager().restartLoader(ChildListLoaderId, bundle, childListLoader);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		System.out.println("Loader Reset");
	}
	
	/**
	 * Reads only the first entry of the server's groupList, shaped {"groupId":...,
	 * "subscribers":[{userId:[childIds],...}], "unsubscribers":[userIds]}. For allTeachers groups,
	 * the subscriber keys become the group's authorized senders and the method returns without
	 * touching user_group or unsubscribers. For other groups, each key is inserted with its child
	 * list and then each unsubscriber row is deleted.
	 */
	public void syncUserGroupEntries(JSONArray grpList) throws JSONException
	{
		
		JSONObject obj = grpList.getJSONObject(0);
		
		String groupId = obj.getString("groupId");
		
		JSONArray sub = obj.getJSONArray("subscribers");
		
		if(sub.length() != 0)
		{
			JSONObject subscriber = sub.getJSONObject(0);
		
			Iterator<?> itr = subscriber.keys();
			
			if(groupType == GroupType.allTeachers.getGroupTypeValue()) {
				try {
					JSONArray array = new JSONArray();
			
					// Loops once per key of the subscriber object, so itr.next() yields every user
					// ID exactly once, e.g. {"7":[],"9":["c1"]} gives ["7","9"].
					for(int i = 0; i < subscriber.length() ; i++) {
						String key = (String) itr.next();
						array.put(key);
					}
				
					GroupMaster.setAuthorizedSenders(Integer.valueOf(groupId), array);
				} catch(Exception e){
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
					}
				return;
			}
			for(int i = 0; i < subscriber.length() ; i++)
			{
				String subscriberId = (String) itr.next();
				JSONArray  childList = subscriber.getJSONArray(subscriberId);
				UserGroup.insertUserGroupEntry(groupId, subscriberId, childList);
			}
		}
		
		JSONArray unSub = obj.getJSONArray("unsubscribers");
		
		if(unSub.length() != 0)
		{
			for(int i = 0; i < unSub.length(); i++)
			{
				
				String unSubscriberId = unSub.getString(i);
				UserGroup.deleteUserGroupEntry(groupId, unSubscriberId);
			}
			
		}
		
	}
	/**
	 * Dispatches on the request tag; the constructor casts the host activity to AppCompatActivity,
	 * so any other host type fails here.
	 */
	private class UIResponseHandler extends AbstractUIResponseHandler{

		public UIResponseHandler() {
			super((androidx.appcompat.app.AppCompatActivity) activity);
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);

			try {
				JSONObject responseObj = new JSONObject(response);
				
				// The server echoes pinType and pin; only pinType "3" writes group_pin (and
				// latest_msg_time when modifiedTime is present) to the groups row and updates the
				// shown PIN, and the edit dialog closes in either case.
				if ("edit-pin".equals(tag)) {
					isCallInProgress = false;
					String pinType = responseObj.getString("pinType");

					String pin = responseObj.getString("pin");

					if ("3".equals(pinType)) {
						HashMap<String, Object> columns = new HashMap<String, Object>();
						if (responseObj.has("modifiedTime")) {
							columns.put("latest_msg_time",responseObj.getLong("modifiedTime"));
						}
						columns.put("group_pin", pin);
						AndroidSQLite.getInstatnce().update("groups", columns,"group_id = " + groupId, null);

						textViewePin.setText(pin);
						
					} else {
						Toast.makeText(activity,"Invalid pin type received from server",Toast.LENGTH_SHORT).show();
						
					}
					dismissEditPinDialog();
				}else if("sync-subscribers-list".equals(tag)) {
				
					//group-list
					JSONArray grpList = responseObj.getJSONArray("groupList");
					//update user group table
					syncUserGroupEntries(grpList);
					
					//user details
					JSONArray userList = responseObj.getJSONArray("userDetails");
					//update user master table
					insertUserMasterEntries(userList);
					// user_group, user_master and child_master are all updated before the loader
					// restarts, so the join and the child lookup see the new rows.
					JSONArray childList = responseObj.getJSONArray("childList");
					//update child master table
					insertChildMasterEntries(childList);
					
					getLoaderManager().restartLoader(UserGroupLoaderId, null, ShowGroupPin.this);
					UserGroup.getMissingSubscriberDetailFromServer(String.valueOf(groupId));
				} else {
					Toast.makeText(activity,"Unsupported operation",Toast.LENGTH_LONG).show();
				}
				
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
				
			}
			
			// Runs after either branch, including when an exception was caught above, so the
			// progress dialog never stays up after a reply.
			hideDialog();
		}

		@Override
		public void serviceErrorResponse(String tag,
				Map<String, String> params, String response) {
			// The in-progress flag is cleared only for edit-pin so the user can try saving again
			// after a failure.
			super.serviceErrorResponse(tag, params, response);
			hideDialog();
			if("edit-pin".equals(tag)){
				isCallInProgress = false;
			}
		}

		@Override
		public void networkErrorResponse(String responseTag,
				VolleyError error) {
			super.networkErrorResponse(responseTag, error);
			hideDialog();
			if("edit-pin".equals(responseTag)){
				isCallInProgress = false;
			}
		}
	}
	
	private void insertUserMasterEntries(JSONArray userList) {
		UserMaster.addUserDetails(userList);
	}
	
	private void insertChildMasterEntries(JSONArray childList) {
		ChildMaster.addChildDetails(childList);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Pages only when checkIfOnScrollActionRequired passes and the user scrolled down, with the
	 * first visible row at or above OFFSET and more results expected; the restart passes the
	 * current list size as firstResult.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(checkIfOnScrollActionRequired(totalItemCount)) {
			 if (mLastFirstVisibleItem < firstVisibleItem) {
		            Log.i("SCROLLING DOWN", "TRUE");
		            if (firstVisibleItem <= OFFSET && !isAllDefaultResultFetched) {
		            	Bundle bundle = new Bundle();
		           		bundle.putInt("firstResult", subscriberList.size());
		           		getLoaderManager().restartLoader(UserGroupLoaderId, bundle, ShowGroupPin.this);
		            }
		     }
	         if (mLastFirstVisibleItem > firstVisibleItem) { 
	            Log.i("SCROLLING UP", "TRUE");
	         }
	         mLastFirstVisibleItem = firstVisibleItem;
		}
	}
	
	/**
	 * E.g. 60 rows while idle gives true; 30 rows, or any count while a load runs, gives false.
	 */
	private boolean checkIfOnScrollActionRequired(int totalItemCount) {
		return !isLoadingData &&  totalItemCount != 0 && totalItemCount >= MAX_RESULT_COUNT;
	}

	/**
	 * Second loader that reads child_master names for the child IDs gathered in onLoadFinished.
	 */
	class LoadChildData implements LoaderManager.LoaderCallbacks<Cursor>{
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			
			String[] childList = bundle.getStringArray("childList");
			String placeHolders = "";
			// Placeholders are built only when there are IDs; the IDs themselves are bound as
			// selection arguments rather than concatenated.
			if(childList.length > 0 )
				placeHolders = Helper.makePlaceholders(childList.length);
			return new SQLiteCursorLoader(activity, "child_master", null, "childId IN ("+placeHolders+")", childList, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			try {
				// Cleared first so children no longer listed disappear; on an empty cursor the map
				// stays empty and the finally block still closes the cursor.
				childDetail.clear();
				if(cursor == null || !cursor.moveToFirst())
					return;
				cursor.moveToFirst();
				while (!(cursor.isAfterLast())) {
					String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
					String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
					String childId = cursor.getString(cursor.getColumnIndex("childId"));
					JSONObject obj = new JSONObject();
					obj.put("firstName", firstName);
					obj.put("lastName", lastName);
					childDetail.put(childId, obj);
					cursor.moveToNext();
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (cursor != null) {
				    cursor.close();
				}
			}
		}
		
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			System.out.println("Loader Reset");
		}
		
	}
	
	/**
	 * Maps childId to {firstName,lastName}; written by LoadChildData and read by getChildName when
	 * parent rows are drawn.
	 */
	HashMap<String, JSONObject> childDetail = new HashMap<String, JSONObject>();
	
	class SubscriberListAdapter extends BaseAdapter {
		
		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView subscriberTypeImage;
			TextView subscriberName;
			TextView subscriberDesc;
		}

		@Override
		public int getCount() {
			return subscriberList.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return subscriberList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject obj = getItem(position);
			try {
				ViewHolder viewHolder;
				if (convertView == null) {
					LayoutInflater layoutInflater = LayoutInflater.from(activity);
					viewHolder = new ViewHolder();
					convertView = layoutInflater.inflate(R.layout.row_subscriber_list, parent, false);
					viewHolder.subscriberTypeImage = (ImageView) convertView.findViewById(R.id.subscriber_type_image);
					viewHolder.subscriberName = (TextView) convertView.findViewById(R.id.subscriber_name);
					viewHolder.subscriberDesc = (TextView) convertView.findViewById(R.id.subscriber_desc);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				String subscriberName = obj.getString("firstName")+" "+ obj.getString("lastName");
				viewHolder.subscriberName.setText(subscriberName);
				String roleId = obj.getString("roleId");
				// Role IDs pick the icon and caption; parents (3) get a caption built from their
				// children's names.
				if("1".equals(roleId)) {
					viewHolder.subscriberTypeImage.setImageResource(R.drawable.school);
					viewHolder.subscriberDesc.setText("School");
				}else if("2".equals(roleId)) {
					viewHolder.subscriberTypeImage.setImageResource(R.drawable.teacher);
					viewHolder.subscriberDesc.setText("Teacher");
				}else if("3".equals(roleId)) {
					viewHolder.subscriberTypeImage.setImageResource(R.drawable.parent);
					viewHolder.subscriberDesc.setText(getChildName(obj,viewHolder));
				}else if("4".equals(roleId)) {
					viewHolder.subscriberTypeImage.setImageResource(R.drawable.student);
					viewHolder.subscriberDesc.setText("Student");
				}

			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}
			return convertView;
		}

		/**
		 * Returns "Parent" when child names are not loaded yet, when the parent lists no children,
		 * or when none of the IDs are in childDetail. Otherwise it lists the names, e.g. IDs
		 * ["c1","c2"] both present as "Kid One" and "Kid Two" give "Parent of Kid One, Kid Two".
		 */
		public String getChildName(JSONObject obj, ViewHolder viewHolder)
				throws JSONException {
			String childNames;
			if(childDetail.size() > 0){
				JSONArray childIds = obj.getJSONArray("childList");
				if(childIds.length() == 0) {
					childNames = "Parent";
				}else{
					StringBuilder childName = new StringBuilder();
					for(int i = 0; i<childIds.length();i++)
					{
						JSONObject childObj = childDetail.get(childIds.getString(i));
						if(childObj != null) {
							childName.append(childObj.getString("firstName") + " " + childObj.getString("lastName"));
							if(i < childIds.length()-1)
								childName.append(", ");
						}
					}
					if(childName.length() > 0) {
						childNames =  "Parent of " + childName.toString();
					}else{
						childNames =  "Parent";
					}
				}
			}else {
					childNames = "Parent";
					}
			return childNames;
		}
	}
	private UpdateObserver mBroadcastReceiver = new UpdateObserver();

	/**
	 * Handles "updateUi" broadcasts; only an "action" extra of "syncProfiles" reloads the
	 * subscriber list, and the intent must carry extras.
	 */
	public class UpdateObserver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String action = bundle.getString("action");
			if ("syncProfiles".equals(action)) {
				getLoaderManager().restartLoader(UserGroupLoaderId, null, ShowGroupPin.this);
			}
		}
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * Restarts the subscriber loader with the trimmed text; returning false leaves the
	 * SearchView's default handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		Bundle bundle = new Bundle();
		bundle.putString("searchTerm", newText.trim());
		getLoaderManager().restartLoader(UserGroupLoaderId, bundle, ShowGroupPin.this);
		return false;
	}
	
	/**
	 * One listener serves the edit icon and the dialog's three buttons, telling them apart by view
	 * ID.
	 */
	private class ClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			case R.id.groupPinEditIcon:
				initiateGroupPinPopupWindow();
				break;
				
			case R.id.buttonCancel:
				dismissEditPinDialog();
				break;
			
			case R.id.buttonCreateGroup:
				// Save sends a request only when Generate was pressed since the dialog opened;
				// otherwise it just closes the dialog with a notice.
				if(isNewPinGenerated){
					saveGroupPin();
				}else{
					dismissEditPinDialog();
					Toast.makeText(activity,"Pin not modified",Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.pinGeneratorGroup:
				// The progress dialog is shown before generation and closed inside
				// generateGroupPin, and the flag is set only after the new PIN is in the field.
				showDialog();
				generateGroupPin();
				isNewPinGenerated = true;
				break;

			default:
				break;
			}
		}

	}
}
