/*
 * Shows one group's name, pin, owners and subscribers from the local SQLite tables, and refreshes
 * them from the server. onCreateView reads the groups row, turns its authorizedSenders ids into
 * names, starts the user-group loader and posts a subscriber sync. The sync response rewrites the
 * user_group, user_master and child_master rows and then restarts that loader. Each load replaces
 * subscriberList and starts a second loader that fills childDetail, so parent rows can name their
 * children. The pin dialog lets the user generate a new pin and post it, and the reply is written
 * back to the groups table.
 */
package com.lanrodor.main.groups;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SQLiteCursorLoader;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callbacks for the user-group loader (UserGroupLoaderId). Child names come through
 * the separate LoadChildData callbacks.
 */
public class ShowGroupPinFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, AbsListView.OnScrollListener
{
	
	 private ListView subscriberListView;
	AppCompatActivity activity;
	private View view;
	private TextView noOfSubscribers = null;
	private Dialog dialogmain = null;
	private ProgressDialog ringProgressDialog = null;
	private LinearLayout subscriberTextRow = null;
	/**
	 * Parsed from the "groupId" argument in onCreate. It is 0 until then, and every later query
	 * filters on it.
	 */
	private int groupId = 0;
	/**
	 * Holds the text of groups.group_pin. String.valueOf turns a null column into the string
	 * "null", which onCreateView checks for.
	 */
	private String pin = null;
	/**
	 * Stops saveGroupPin from posting a second edit-pin request. Every edit-pin response path,
	 * success or error, clears it again.
	 */
	private boolean isCallInProgress = false;
	/**
	 * Set in onCreateLoader and cleared in onLoadFinished. While it is true,
	 * checkIfOnScrollActionRequired makes onScroll do nothing.
	 */
	private boolean isLoadingData = false;
	/**
	 * Reset each time the pin dialog opens and set once the generator button is pressed. It
	 * decides whether Save posts the pin or only closes the dialog.
	 */
	private boolean isNewPinGenerated = false;
	private final UserManager um = UserManager.getInstance();
	private final String userType = um.getType();
	/**
	 * The rows behind SubscriberListAdapter. Each load that returns rows clears it and refills it.
	 */
	private final ArrayList<JSONObject> subscriberList = new ArrayList<JSONObject>();
	private final HashMap<String, JSONObject> childMap = new HashMap<String, JSONObject>();
	/**
	 * The two ids keep the user-group loader and the child-name loader apart in the same
	 * LoaderManager.
	 */
	private final int UserGroupLoaderId = 0;
	private final int ChildListLoaderId = 1;
	private SubscriberListAdapter adapter = null;
	private final String searchTerm = "";
	

	/**
	 * Compared with the current first visible index in onScroll to tell whether the list moved
	 * down or up.
	 */
	private int mLastFirstVisibleItem;
	/**
	 * While this stays false, onScroll may restart the user-group loader to fetch more rows.
	 */
	private boolean isAllDefaultResultFetched;
	/**
	 * onScroll only considers fetching more once the list holds at least 50 items. OFFSET caps the
	 * first visible index at 10 for that fetch.
	 */
	private static final int MAX_RESULT_COUNT = 50;
	private static final int OFFSET = 10;
	/**
	 * Replaced in onCreate by GroupMaster's record. If it has no "type", groupType keeps the
	 * classes default.
	 */
	private JSONObject groupDetails = new JSONObject();
	private int groupType = GroupType.classes.getGroupTypeValue();
	
	/**
	 * Registered in onStart and unregistered in onStop, so broadcasts only reload the list while
	 * the fragment is started.
	 */
	private final UpdateObserver mBroadcastReceiver = new UpdateObserver();
	
	 /**
	  * One listener serves the edit icon and all three dialog buttons. It tells them apart by view
	  * id.
	  */
	 private ClickListner clickListner;
	  
	        private TextView textViewGroupName;
		    private TextView textViewSubscribers;
		   	private TextView groupOwners;
		    private TextView textViewePin;
		    private TextView textViewEditGroupPin;
		    private LinearLayout editGroupPinIcon;
		    
			/**
			 * Maps a child id to a JSONObject holding firstName and lastName. LoadChildData fills
			 * it and getChildName reads it.
			 */
			HashMap<String,JSONObject> childDetail = new HashMap<String,JSONObject>();

		

		@Override
		public void onAttach(Context context)
		{
			super.onAttach(context);
			// Any Activity context is cast to AppCompatActivity. A context that is not an Activity
			// leaves activity null, and the dialogs, loaders and broadcast registration all use
			// it.
			this.activity =(context instanceof Activity) ? (AppCompatActivity) context : null;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Needed so the framework calls onCreateOptionsMenu for this fragment.
			setHasOptionsMenu(true);
			Bundle arguments = getArguments();
			// Requires arguments with a numeric "groupId" string. A missing bundle or a
			// non-numeric value throws here.
			groupId = Integer.valueOf(arguments.getString("groupId"));
			groupDetails = GroupMaster.getGroupDetailsById(groupId);
			try
			{
				// If the read fails, the error is reported and groupType keeps its classes
				// default.
				groupType = groupDetails.getInt("type");
			}
			catch (JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
			
			// Only local broadcasts with the action "updateUi" reach UpdateObserver.
			IntentFilter filter = new IntentFilter("updateUi");
			LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter);
			Helper.googleAnalyticsStart("ShowGroupPin");
		}
		
		@Override
		public void onStop()
		{
			super.onStop();
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
			Helper.googleAnalyticsStop(activity);
		}
		

	    public void setCustomActionBar()
	    {
	    }
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			view = inflater.inflate(R.layout.fragment_show_group_pin, container, false);
			
			setCustomActionBar();
			
			Helper.hideKeyboardWindow(view);
		
		textViewGroupName  =(TextView)view.findViewById(R.id.textViewGroupName);
		subscriberTextRow  =(LinearLayout)view.findViewById(R.id.subscriber_text_row);
		textViewSubscribers =(TextView)view.findViewById(R.id.textViewSubscribers);
		textViewePin = (TextView)view.findViewById(R.id.textViewPin);
		editGroupPinIcon = (LinearLayout)view.findViewById(R.id.groupPinEditIcon);
			
			
		noOfSubscribers = (TextView)view.findViewById(R.id.no_of_subscribers_text_view);
		groupOwners = (TextView)view.findViewById(R.id.groupOwners);
		
			subscriberListView = (ListView) view.findViewById(R.id.subscriber_list);
	
			// Assumes the group row exists, because the moveToFirst result is not checked before
			// the columns are read.
			Cursor cursor = AndroidSQLite.getInstatnce().query("groups", null, "group_id=" + groupId, null, null, null, null);
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String subscribers = String.valueOf(cursor.getInt(cursor.getColumnIndex("member_count")));
		    pin =	String.valueOf(cursor.getString(cursor.getColumnIndex("group_pin")));
		    
		    int sub = Integer.valueOf(subscribers);
		    // The edit icon is hidden when there is no pin. That covers a null column, which
		    // arrives here as the text "null", and an empty string.
		    if((pin == null) || (pin.isEmpty()) || (pin.equals("null")))
		    {
		    	
		    	editGroupPinIcon.setVisibility(View.INVISIBLE);
		    	
		    }
		    
		    // bind the ids of the stored id array "[..]" to an SQL list "(..)"
		    String au = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
		    // On malformed JSON this gets an empty array, so the placeholder string is empty and
		    // the query becomes "userId in ()".
		    String[] senderIds = toStringArray(au);
		    String senderPlaceholders = senderIds.length > 0 ? Helper.makePlaceholders(senderIds.length) : "";
		    
		    // There is one placeholder per sender id, so the ids are bound as selection arguments
		    // rather than joined into the SQL.
		    Cursor query = AndroidSQLite.getInstatnce().query("user_master", null, "userId in (" + senderPlaceholders + ")", senderIds, null, null, null);
		    
		    List<String> senderNames = new ArrayList<String>();
		    
		    if(query.moveToFirst()){
		    	
		    	do{
		    		
		    		String firstName = query.getString(query.getColumnIndex("firstName"));
		    		String lastName = query.getString(query.getColumnIndex("lastName"));
		    		senderNames.add(firstName+" "+lastName);
		    	}while(query.moveToNext());
		    }
		    
		    // If the current user's full name is among the senders, it moves to the front as
		    // "You". For example, senders ["Ann Lee", "Bo Ray"] seen by Bo Ray become ["You", "Ann
		    // Lee"]. The match is by name, and remove drops only the first match.
		    UserManager um = UserManager.getInstance();
		    String firstName = um.getFirstName();
		    String lastName = um.getLastName();
		    String userName = firstName+" "+lastName;
		   
		    if(senderNames.contains(userName)){
		    	senderNames.remove(userName);
		    	senderNames.add(0,"You");
		    }
		    
		    StringBuilder ownerStringBuilder = new StringBuilder();
		    // Joins with ", " and adds no separator after the last name. Three names give "A, B,
		    // C".
		    for(int i =0;i<senderNames.size();i++)
		    {
		    	ownerStringBuilder.append(senderNames.get(i));
		    	
		    	if(i !=senderNames.size()-1)
		    		ownerStringBuilder.append(", ");
		    }
		    
		    			groupOwners.setText(ownerStringBuilder);
					
			
			textViewGroupName.setText(name);
			// Shown in lower case. The pin dialog later reads this text back as its starting
			// value.
			textViewePin.setText(pin.toLowerCase());
			// Uses the stored member_count at first. onLoadFinished replaces it with the number of
			// rows it loads.
			setSubscriberCount(sub);
			
			 
			  clickListner = new ClickListner();
			  editGroupPinIcon.setOnClickListener(clickListner);
			
			String userQuery = "SELECT * FROM user_master JOIN user_group" +
					" ON user_master.userId" +
					" = user_group.userId" +
					" WHERE user_group.groupId = "+groupId;
			AndroidSQLite.getInstatnce().rawQuery(userQuery, null);
			
			Bundle parameters = new Bundle();
			parameters.putString("searchTerm", "");
			parameters.putInt("firstResult", 0);
			 // Starts the subscriber-list load, which arrives later in onLoadFinished. initLoader
			 // reuses an existing loader with this id if one is already running.
			 getLoaderManager().initLoader(UserGroupLoaderId, null, this);
			
			// A server sync runs each time the view is created, and its response restarts the
			// loader.
			syncSubscriberList(String.valueOf(groupId));
			
			// System groups hide the subscriber list and its heading and show a fixed owner text.
			// onCreateOptionsMenu also gives them no menu.
			if (groupType == GroupType.system.getGroupTypeValue())
			{
				subscriberListView.setVisibility(View.INVISIBLE);
				textViewSubscribers.setVisibility(View.INVISIBLE);
				groupOwners.setText("Teno Admin");
			}
			return view;
		}
		
		/**
		 * Parses the text of a JSON array into its string elements. Malformed input is reported
		 * and gives an empty array, so callers never get null.
		 */
		private static String[] toStringArray(String jsonArray)
		{
			try
			{
				JSONArray array = new JSONArray(jsonArray);
				String[] values = new String[array.length()];
				for (int i = 0; i < array.length(); i++)
					values[i] = array.getString(i);
				return values;
			}
			catch (JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				return new String[0];
			}
		}
		
		 /**
		  * Uses "Subscriber" for exactly 1 and "Subscribers" for larger counts, so 3 gives "3
		  * Subscribers". Zero or a negative count hides the whole row with GONE, and nothing here
		  * makes it visible again.
		  */
		 public void setSubscriberCount(int subscribersInt)
		 {
			 if(subscribersInt > 0)
			 {
				 if(subscribersInt == 1)
				 {
					 noOfSubscribers.setText(subscribersInt + " Subscriber");
					 textViewSubscribers.setText(subscribersInt +" Subscriber");
				 }
				 else
				 {
					 noOfSubscribers.setText(subscribersInt + " Subscribers");
					 textViewSubscribers.setText(subscribersInt +" Subscribers");
				 }
			 }
			 else
			 {
				 subscriberTextRow.setVisibility(View.GONE);
				 
			 }
		 }
		
		 
		
		

		public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
		{
			super.onCreateOptionsMenu(menu,inflater);
			// Clears the host's existing items first so only this fragment's menu shows. System
			// groups end up with an empty menu.
			menu.clear();
			if (groupType != GroupType.system.getGroupTypeValue())
				inflater.inflate(R.menu.group_info_menu, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			switch (item.getItemId())
			{
				// Refresh posts a new sync, then falls through to the superclass call.
				case R.id.refresh:
					try
					{
						syncSubscriberList(String.valueOf(groupId));
					}
					catch (Exception e) {
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
					
			}
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Sends server request to sync the subscriber list.
		 * 
		 * @param grpId id of the group to sync
		 */
		private void syncSubscriberList(String grpId)
		{
			try
			{
				// The body is
				// {"command":"sync-subscribers-list","schoolId":…,"groupList":{grpId:[local
				// subscriber ids]}}. It is sent as a JSON string in the "command" form field.
				JSONObject postData = new JSONObject();
				postData.put("command", "sync-subscribers-list");
				
				JSONArray userIdsList = UserGroup.getSubscribersOfGroup(grpId);
				
				JSONObject groupList = new JSONObject();
				groupList.put(grpId, userIdsList);
			
				postData.put("schoolId", um.getValue("schoolId"));
				postData.put("groupList", groupList);
				
				Map <String, String>postParams = new HashMap<String, String>();
				postParams.put("command", postData.toString());
				
				// The tag "sync-subscribers-list" is what UIResponseHandler.serviceSuccessResponse
				// switches on.
				ServiceRequestManager srm = new ServiceRequestManager("sync-subscribers-list", TenoUrls.TENO_JAVA_SERVICE, postParams, new UIResponseHandler());
				srm.execute();
			}
			catch (JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
	
		/**
		 * Builds a new dialog each time and points dialogmain and textViewEditGroupPin at it.
		 * saveGroupPin and generateGroupPin read that text view, so they only work after this has
		 * run.
		 */
		public void initiateGroupPinPopupWindow()
		{
			
			isNewPinGenerated = false;
			
			dialogmain = new Dialog(activity);
			dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogmain.setContentView(R.layout.dialog_edit_group_pin);
			dialogmain.setCancelable(true);
			dialogmain.show();
			
			textViewEditGroupPin  =(TextView)dialogmain.findViewById(R.id.editGroupPin);
			String grpPin = textViewePin.getText().toString();
			// The dialog starts with the pin that is currently shown. Save does nothing on the
			// server until a pin has been generated.
			textViewEditGroupPin.setText(grpPin.toLowerCase());
			
			Button buttonCreateGroup = (Button) dialogmain.findViewById(R.id.buttonCreateGroup);
			Button buttoncancel = (Button)dialogmain.findViewById(R.id.buttonCancel);
			Button buttonPinGenerator = (Button) dialogmain.findViewById(R.id.pinGeneratorGroup);
		    
			buttonCreateGroup.setOnClickListener(clickListner);
			buttoncancel.setOnClickListener(clickListner);
			buttonPinGenerator.setOnClickListener(clickListner);
			
		}
		
		  private class ClickListner implements  View.OnClickListener
		    {
		        
		       @Override
		       public void onClick(View v)
		       {
		    	   
		           switch (v.getId())
		           {
		                case R.id.groupPinEditIcon:
		                	initiateGroupPinPopupWindow();
		                    break;
		                case R.id.buttonCreateGroup:
		                	// Only a generated pin is sent. Otherwise Save just closes the dialog
		                	// and shows a toast.
		                	if(isNewPinGenerated)
		                	{
		                		saveGroupPin();
		                	}
		                	else
		                	{
		                		dismissEditPinDialog();
		                		Toast.makeText(activity, "Pin not modified", Toast.LENGTH_LONG).show();
		                	}
		                    break;
		                case R.id.buttonCancel:
		                	dismissEditPinDialog();
		                    break;
		                    
		                case R.id.pinGeneratorGroup:
		                	// Shows the progress dialog, and generateGroupPin hides it again in
		                	// the same call, once the new pin is in the dialog.
		                	showDialog();
		                	generateGroupPin();
		                	isNewPinGenerated = true;
		                	break;
		           }
		       }

		   }
		
		/**
		 * Posts edit-pin with pinType "3", the pin text from the dialog and groupId. The "3" must
		 * match what the success handler expects back. The progress dialog shown after execute is
		 * hidden by whichever handler callback runs.
		 */
		public void saveGroupPin()
		{
			if (isCallInProgress)
				return;

			isCallInProgress = true;
			JSONObject postObject = new JSONObject();
			try
			{
				postObject.put("command", "edit-pin");
				postObject.put("pinType", "3");
				postObject.put("pin",textViewEditGroupPin.getText().toString() );
				postObject.put("groupId", groupId);

				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("command", postObject.toString());
			
				UIResponseHandler uiHandler = new UIResponseHandler();
				ServiceRequestManager requestManager = new ServiceRequestManager("edit-pin", TenoUrls.TENO_JAVA_SERVICE, postParams, uiHandler);
				requestManager.execute();
				showDialog();
			}
			catch (JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
		
		public void generateGroupPin()
		{
			
			// The generated pin only appears in the dialog. It is not stored until Save succeeds.
			String pin = CreatePopup.generateGroupPin();
			textViewEditGroupPin.setText(pin.toLowerCase());
			hideDialog();
		}
		
		public void dismissEditPinDialog()
		{

			if (dialogmain != null)
				dialogmain.dismiss();
			// Set to null so repeated calls, such as a Cancel followed by a response, do nothing.
			dialogmain = null;
		}
		
		private void showDialog()
		{
			// Each call makes a new ProgressDialog and overwrites the field, so hideDialog only
			// dismisses the most recent one.
			ringProgressDialog = new ProgressDialog(activity);
			ringProgressDialog.setMessage("Please wait...");
			ringProgressDialog.setTitle(null);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.setCanceledOnTouchOutside(false);
			ringProgressDialog.show();
			
		}
		
		private void hideDialog()
		{
			if (ringProgressDialog != null)
				ringProgressDialog.dismiss();
		}
		
		@Override
		public void onDestroyOptionsMenu()
		{
			super.onDestroyOptionsMenu();
		}
		
		@Override
		public void onDestroyView()
		{
			super.onDestroyView();
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}
		
		@Override
		public void onDetach()
		{
			super.onDetach();
		}
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			// The query depends only on groupId. id and args are not read, so every restart
			// reloads the whole membership. Ordering by roleId ascending puts role 1 first.
			isLoadingData = true;
		
			String userQuery = "SELECT * FROM user_master JOIN user_group" +
			" ON user_master.userId" +
			" = user_group.userId" +
			" WHERE user_group.groupId = "+groupId
			+ " ORDER BY roleId ASC";
	        return new SQLiteCursorLoader(activity, userQuery);
		}
		
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
		{
			isLoadingData = false;
			ArrayList<JSONObject> newList = new ArrayList<JSONObject>();
			// A set, so a child shared by several parents is looked up only once.
			HashSet<String> childIds = new HashSet<String>(); 
			if (cursor != null)
			{
				try
				{
					if (cursor.moveToFirst())
					{
						while (!cursor.isAfterLast())
						{
							String userId = cursor.getString(cursor.getColumnIndex("userId"));
							String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
							String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
						    String childList = cursor.getString(cursor.getColumnIndex("childId"));
							String roleId = cursor.getString(cursor.getColumnIndex("roleId"));
							// The childId column holds a JSON array as text. A parse failure jumps
							// to the catch, which drops this whole update and keeps the previous
							// list.
							JSONArray childArray = new JSONArray(childList);
							
							JSONObject subscriber = new JSONObject();
							subscriber.put("firstName", firstName);
							subscriber.put("lastName", lastName);
							subscriber.put("userId", userId);
							subscriber.put("childList", childArray);
							subscriber.put("roleId", roleId);
							
							for(int i = 0; i < childArray.length(); i++)
							{
							   childIds.add(childArray.getString(i));
							}
							
							newList.add(subscriber);
							cursor.moveToNext();
						}
						
						// This check runs only after moveToFirst has found a row.
						if (newList.size() == 0)
							isAllDefaultResultFetched = true;
						
						// The list is replaced only when the cursor has at least one row. An empty
						// result leaves the old rows and the old count showing.
						subscriberList.clear();
						subscriberList.addAll(newList);
						setSubscriberCount(subscriberList.size());
						if (adapter == null)
							adapter = new SubscriberListAdapter();
						else
							adapter.notifyDataSetChanged();
						
						// The adapter is set again on each load. The first load is what attaches
						// it to the list.
						subscriberListView.setAdapter(adapter);
						
						
						String[] childListStrings =  new String[childIds.size()];
						childListStrings = childIds.toArray(childListStrings);
						
						Bundle parameters = new Bundle();
						parameters.putStringArray("childList", childListStrings);
						
						LoadChildData loadChildData = new LoadChildData();
						// restartLoader drops any earlier child query, so childDetail always
						// follows the latest list. LoadChildData's onLoadFinished then refreshes
						// the rows.
						getLoaderManager().restartLoader(ChildListLoaderId, parameters, loadChildData );
					}
				}
				catch (Exception e)
				{
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
			}
			
		}
		
		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			System.out.println("Loader Reset");
		}
		
		
		  @Override
		    public boolean onQueryTextSubmit(String query)
		    {
		        return false;
		    }

		 @Override
		    public boolean onQueryTextChange(String newText)
		    {
		    
	    	 Bundle parameters = new Bundle();
			  parameters.putString("searchTerm", newText.trim());
			  // Restarts the same loader with a search term in the bundle.
			  getLoaderManager().restartLoader(UserGroupLoaderId, parameters, this);
		        return false;
		  }
		
		class SubscriberListAdapter extends BaseAdapter
		{
			
			class ViewHolder
			{
				ImageView subscriberTypeImage;
				TextView subscriberName;
				TextView subscriberDesc;
			}
			
			@Override
			public int getCount()
			{
				return subscriberList.size();
			}
			
			@Override
			public JSONObject getItem(int position)
			{
				return subscriberList.get(position);
			}
			
			@Override
			public long getItemId(int position)
			{
				// All rows report id 0.
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				JSONObject subscriber = getItem(position);
				ViewHolder viewHolder = null;
				try
				{
					// Inflates a row once and keeps its views in a ViewHolder tag, so recycled
					// rows skip findViewById.
					if (convertView == null)
					{
						LayoutInflater inflater = LayoutInflater.from(activity);
						viewHolder = new ViewHolder();
						convertView = inflater.inflate(R.layout.row_subscriber_list, parent, false);
						viewHolder.subscriberTypeImage = (ImageView) convertView.findViewById(R.id.subscriber_type_image);
						viewHolder.subscriberName = (TextView) convertView.findViewById(R.id.subscriber_name);
						viewHolder.subscriberDesc = (TextView) convertView.findViewById(R.id.subscriber_desc);
						convertView.setTag(viewHolder);
					}
					else
						viewHolder = (ViewHolder) convertView.getTag();
					
					String firstName = subscriber.getString("firstName");
					String lastName= subscriber.getString("lastName");
					String name = firstName + " " + lastName;
					viewHolder.subscriberName.setText(name);
					String roleId = subscriber.getString("roleId");
					// role ids: 1 school, 2 teacher, 3 parent, 4 student
					if("1".equals(roleId))
					{
						viewHolder.subscriberTypeImage.setImageResource(R.drawable.school);
						viewHolder.subscriberDesc.setText("School");
					}
					else if("2".equals(roleId))
					{
						viewHolder.subscriberTypeImage.setImageResource(R.drawable.teacher);
						viewHolder.subscriberDesc.setText("Teacher");
					}
					else if("3".equals(roleId))
					{
						viewHolder.subscriberTypeImage.setImageResource(R.drawable.parent);
						// Parent rows show their children's names once childDetail has loaded, and
						// plain "Parent" before that.
						String desc = getChildName(subscriber, viewHolder);
						viewHolder.subscriberDesc.setText(desc);
					}
					else if("4".equals(roleId))
					{
						viewHolder.subscriberTypeImage.setImageResource(R.drawable.student);
						viewHolder.subscriberDesc.setText("Student");
					}
				}
				catch (Exception e)
				{
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
				return convertView;
			}
			
			/**
			 * Builds "Parent of …" from the child ids in the parent's childList, skipping ids that
			 * are not yet in childDetail. For example, childList ["7","9"] with both loaded as Ann
			 * Lee and Tom Lee gives "Parent of Ann Lee, Tom Lee". An empty childDetail or
			 * childList, or no names found, gives "Parent".
			 */
			public String getChildName(JSONObject parent, ViewHolder viewHolder)
					throws JSONException
			{
				String desc = "Parent";
				if (childDetail.size() > 0)
				{
					JSONArray childList = parent.getJSONArray("childList");
					if (childList.length() == 0)
						desc = "Parent";
					else
					{
						StringBuilder childNamesSb = new StringBuilder();
						for (int i = 0; i < childList.length(); i++)
						{
							String childId = childList.getString(i);
							JSONObject child = childDetail.get(childId);
							if (child != null)
							{
								String childFirstName = child.getString("firstName");
								String childLastName= child.getString("lastName");
								String childName = childFirstName + " " + childLastName  ;
								
								childNamesSb.append(childName);
								if(i < childList.length() - 1)
									childNamesSb.append(", ");
							}
						}
						
						if(childNamesSb.length() > 0)
							desc = "Parent of " + childNamesSb;
					}
				}
				return desc;
			}
		}
		
		/**
		 * Handles server responses for pin edits and subscriber sync.
		 * 
		 */
		private class UIResponseHandler extends AbstractUIResponseHandler
		{
			public UIResponseHandler()
			{
				// The base handler gets the fragment's activity, which must already be set from
				// onAttach.
				super(ShowGroupPinFragment.this.activity);
			}
			
			@Override
			public void serviceSuccessResponse(String responseTag, String responseString)
			{
				super.serviceSuccessResponse(responseTag, responseString);
				try
				{
					JSONObject jsonResponse = new JSONObject(responseString);
					if ("edit-pin".equals(responseTag))
					{
						// Cleared before parsing, so a malformed reply still allows another save.
						isCallInProgress = false;
						String pinType = jsonResponse.getString("pinType");
						String pin = jsonResponse.getString("pin");
						
						// Only a reply with pinType "3" is stored. It updates group_pin, and also
						// latest_msg_time when modifiedTime is present, then updates the shown
						// pin.
						if ("3".equals(pinType))
						{
							HashMap<String, Object> groupUpdate = new HashMap<String, Object>();
							if (jsonResponse.has("modifiedTime"))
								groupUpdate.put("latest_msg_time", jsonResponse.getLong("modifiedTime"));
							groupUpdate.put("group_pin", pin);
							AndroidSQLite.getInstatnce().update("groups", groupUpdate, "group_id = " + groupId, null);
							textViewePin.setText(pin);
						}
						else
						{
							Toast.makeText(activity, "Invalid pin type received from server", Toast.LENGTH_SHORT).show();
						}
						dismissEditPinDialog();
					}
					else if ("sync-subscribers-list".equals(responseTag))
					{
						// Order matters here. user_group, user_master and child_master are written
						// before the loader restarts, so the reloaded list reads the new rows. A
						// missing key throws and skips the steps after it.
						JSONArray groupList = jsonResponse.getJSONArray("groupList");
						syncUserGroupEntries(groupList);
						
						JSONArray userDetails = jsonResponse.getJSONArray("userDetails");
						insertUserMasterEntries(userDetails);
						
						JSONArray childList = jsonResponse.getJSONArray("childList");
						insertChildMasterEntries(childList);
						getLoaderManager().restartLoader(UserGroupLoaderId, null, ShowGroupPinFragment.this);

						// After the reload, the server is asked for subscriber details still
						// missing locally for this group.
						UserGroup.getMissingSubscriberDetailFromServer(String.valueOf(groupId));
					}
					else
						
						Toast.makeText(activity, "Unsupported operation", Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
					ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
				}
				// Runs after every branch, including caught exceptions, so the progress dialog
				// always closes on success.
				hideDialog();
			}
			
			@Override
			public void serviceErrorResponse(String responseTag, Map<String, String> params, String responseString)
			{
				super.serviceErrorResponse(responseTag, params, responseString);
				hideDialog();
				// Only edit-pin requests set the flag, so only their failures clear it.
				if ("edit-pin".equals(responseTag))
					isCallInProgress = false;
			}
			
			@Override
			public void networkErrorResponse(String responseTag, VolleyError error)
			{
				super.networkErrorResponse(responseTag, error);
				hideDialog();
				if ("edit-pin".equals(responseTag))
					isCallInProgress = false;
			}
		}
		  /**
		   * Expects extras on the intent and reloads the subscriber list only when the "action"
		   * extra is "syncProfiles".
		   */
		  public class UpdateObserver extends BroadcastReceiver
		  {
		    @Override
		    public void onReceive(Context context, Intent intent)
		    {
		      Bundle extras = intent.getExtras();
		      String action = extras.getString("action");
		      if ("syncProfiles".equals(action))
		      {
		    	  
		    	 getLoaderManager().restartLoader(UserGroupLoaderId, null, ShowGroupPinFragment.this);
			    
		      }
		    }
		  }
		  
		  class LoadChildData implements LoaderManager.LoaderCallbacks<Cursor>
			{
				
				
				/**
				 * Creates a loader for the names of the given children.
				 * @param id loader id
				 * @param bundle contains the child ids under the childList key
				 */
				@Override
				public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
				{
					// Requires a "childList" array in the bundle. An empty array gives "childId IN
					// ()".
					String[] children = bundle.getStringArray("childList");
					
					String childIds = children.length > 0 ? Helper.makePlaceholders(children.length) : "";
					return new SQLiteCursorLoader(activity, "child_master", null, "childId IN (" 
							+ childIds + ")", children, null);
					
				}
			    /**
			     * Stores the child names by child id and refreshes the list.
			     * @param cursor cursor contains the child name and id
			     */               
				@Override
				public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
				{
					try
					{
						
						// Cleared first, so children no longer referenced by any parent disappear
						// from the lookup.
						childDetail.clear();
						if (cursor != null)
						{
							if (cursor.moveToFirst())
							{
								while (!cursor.isAfterLast())
								{
									String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
									String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
									String childId = cursor.getString(cursor.getColumnIndex("childId"));

									JSONObject child = new JSONObject();
									child.put("firstName", firstName);
									child.put("lastName", lastName);
									childDetail.put(childId, child);
									cursor.moveToNext();
								}

								// The rows are refreshed only when names were found. This relies
								// on the adapter that onLoadFinished created before starting this
								// loader.
								adapter.notifyDataSetChanged();
							}
						}
					}
					catch (Exception e)
					{
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
					finally
					{
						// The cursor is closed in finally, so it is released whether or not
						// parsing fails.
						if (cursor != null)
							cursor.close();
					}
				}
				@Override
				public void onLoaderReset(Loader<Cursor> loader)
				{
					
					System.out.println("Loader Reset");
					
				}
				
			}
		  
		  /**
		   * Reads only the first entry of groupList. Its first "subscribers" object maps each
		   * userId to a child-id array. For example,
		   * {"groupId":"5","subscribers":[{"11":["3"],"12":[]}],"unsubscribers":["9"]} inserts 11
		   * with [3] and 12 with [], then deletes 9. The local groupId hides the field of the same
		   * name.
		   */
		  public void syncUserGroupEntries(JSONArray groupList) throws JSONException
			{
				JSONObject group = groupList.getJSONObject(0);
				String groupId = group.getString("groupId");

				JSONArray subscribers = group.getJSONArray("subscribers");
				if (subscribers.length() != 0)
				{
					JSONObject subscriber = subscribers.getJSONObject(0);
					Iterator<String> sortedKeys = subscriber.keys();
					// For allTeachers groups, the subscriber keys become the authorized sender
					// list. The method then returns early, so unsubscribers are not processed for
					// that type.
					if (groupType == GroupType.allTeachers.getGroupTypeValue())
					{
						try
						{
							JSONArray senderList = new JSONArray();
							for (int i = 0; i < subscriber.length(); i++)
								senderList.put(sortedKeys.next());
							GroupMaster.setAuthorizedSenders(Integer.valueOf(groupId), senderList);

						}
						catch (Exception e)
						{
							ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
						}
						return;
					}
					else
					{
						// keys() gives exactly subscriber.length() ids, so the loop calls next()
						// once per key.
						for (int i = 0; i < subscriber.length(); i++)
						{
							String userId = sortedKeys.next();
							JSONArray childList = subscriber.getJSONArray(userId);
							UserGroup.insertUserGroupEntry(groupId, userId, childList);
						}
					}
				}
				
				JSONArray unsubscribers = group.getJSONArray("unsubscribers");
				if (unsubscribers.length() != 0)
				{
				
					// Each listed id loses its user_group row for this group.
					for (int i = 0; i < unsubscribers.length(); i++)
					{
						String userId = unsubscribers.getString(i);
						UserGroup.deleteUserGroupEntry(groupId, userId);
					}
				}
			}
			
			/**
			 * Writes the user rows from the sync reply into user_master.
			 */
			private void insertUserMasterEntries(JSONArray userDetails)
			{
				
				UserMaster.addUserDetails(userDetails);
				
			}
			
			
			/**
			 * Writes the child rows from the sync reply into child_master.
			 */
			private void insertChildMasterEntries(JSONArray childList)
			{
				
				
				ChildMaster.addChildDetails(childList);
				
			}
		  
		  @Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
		{
			
			// Does nothing while a load is running, when the list is empty, or when the list has
			// fewer than MAX_RESULT_COUNT items.
			if (!checkIfOnScrollActionRequired(totalItemCount))
				return;
		
			if (mLastFirstVisibleItem < firstVisibleItem)
			{
		
				
				Log.i("SCROLLING DOWN", "TRUE");

				// Example: with 60 rows, scrolling down from first visible 4 to 5 passes both
				// tests and restarts the loader with firstResult=60.
				if ((firstVisibleItem <= OFFSET) && !isAllDefaultResultFetched)
				{
					Bundle params = new Bundle();
					params.putInt("firstResult", subscriberList.size());
					getLoaderManager().restartLoader(UserGroupLoaderId, params, this);
				}
			}
			if (mLastFirstVisibleItem > firstVisibleItem)
			{
				
				Log.i("SCROLLING UP", "TRUE");
			}
			// Saved on every call, so the next call compares against the latest position.
			mLastFirstVisibleItem = firstVisibleItem;
	}
		
		/**
		 * Returns true only when no load is running and totalItemCount is at least 50. So 49 gives
		 * false, and 50 or more gives true.
		 */
		private boolean checkIfOnScrollActionRequired(int totalItemCount)
		{
			if (isLoadingData)
				return false;
			
			if (totalItemCount == 0)
				return false;
			
			if (totalItemCount >= MAX_RESULT_COUNT)
				return true;
			return false;
		}
	}
