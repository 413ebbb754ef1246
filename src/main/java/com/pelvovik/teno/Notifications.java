/*
 * Shows one notification switch per subscribed group plus a global switch, and saves the chosen
 * flags to the group table. Each group's flag is kept in groupFlagMap by group id, with 1 for on
 * and 0 for off. onStart loads the groups and seeds the map from the stored values, and
 * onCreateView sets the global switch from the stored on and off counts. Row switches edit single
 * entries, while the global switch overwrites them all. Save writes either the global flag or the
 * whole map, then goes back.
 */
package com.pelvovik.teno; import com.lanrodor.commons.constants.FragmentEnum; import com.lanrodor.activities.MainActivity; import com.lanrodor.commons.callbacks.OnbackPresedTeno; import com.lanrodor.commons.util.TenoPhotoConstant;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Fragment implements OnbackPresedTeno{

	Activity activity;
	private TextView groupNameTextView = null;
	private SwitchCompat switchButton = null;
	private Button saveButton = null;
	private ClickListner clickListner;
	private ViewHolder viewHolder;
	private ListView listView = null;
	private GroupListAdapter groupListAdapter = null;
	private ArrayList<JSONObject> grpList;
	/**
	 * Group id to notification flag, 1 for on and 0 for off; shared by the row switches, the
	 * global switch and the save step.
	 */
	private Map<Integer, Integer> groupFlagMap = null;
	/**
	 * True when the global switch was the last one changed, so save writes one flag for every
	 * group instead of the map.
	 */
	private boolean isGlobalSwitchToggled = false;
	/**
	 * Set by any switch change; while false, save just goes back without writing, and onStart does
	 * not overwrite edits.
	 */
	private boolean isChangesMade = false;
	private String callFrom = null;
	private Bundle bundle = null;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity= activity;
    }
	
	UserManager um = UserManager.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		bundle = getArguments();
		
		if(bundle != null)
		{
			callFrom = bundle.getString("callFrom");
		}
	}
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		    view = inflater.inflate(R.layout.notifications_older, container, false); // "notifications" is the current NotificationsFragment's
		    
		    setCustomActionBar();
		    
            groupNameTextView = (TextView) view.findViewById(R.id.groupNameTextView);
            switchButton = (SwitchCompat) view.findViewById(R.id.switchButton);
            saveButton = (Button) view.findViewById(R.id.notifications_save_btn);
            groupFlagMap = new HashMap<Integer,Integer>();
            isGlobalSwitchToggled = false;
            
            clickListner = new ClickListner();
            listView = (ListView) view.findViewById(R.id.notifications_group_list);
            
            // The switch is set before its listener is attached, so the starting state does not
            // count as a user change.
            switchButton.setChecked(getGlobalSwitchFlagFromDB());
            
            switchButton.setOnCheckedChangeListener(clickListner);
            saveButton.setOnClickListener(clickListner);
			
            
            
            // Back handling is registered only when this screen was opened from the chat room;
            // onStop removes it again.
            if(callFrom != null && FragmentEnum.CHAT_ROOM.name().equals(callFrom))
            {    
            	((MainActivity)getActivity()).registerOnBackPressedListener(this);
            }
            
		    return view;
	}
	
	/**
	 * listener for the save button and the global notification switch
	 */
	private class ClickListner implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Only the save button is handled; an exception during the write is reported and the
		 * screen stays open.
		 */
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{
				case R.id.notifications_save_btn:
							try
							{
								if(isChangesMade == false)
								{
									// With nothing edited, going back is enough; the break leaves
									// the switch before any write.
									Notifications.this.activity.onBackPressed();
									break;
								}
									
								//update the database with all groups id with newly allotted showNotification flags
								if(isGlobalSwitchToggled)
								{
									// One flag for all groups, taken from the global switch's
									// current state.
									GroupMaster.updateShowNotificationFlag(getGlobalSwitchFlag());
								}
								else
								{
									GroupMaster.updateShowNotificationFlag(groupFlagMap);
								}
								// go back to the parent screen
								Notifications.this.activity.onBackPressed();
							}
							catch(Exception e)
							{
								ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
							}
							break;
			}
			
		}


		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also fires when a row listener flips this switch. With groups A and B both on,
				// turning both off gives 0 on and 2 off, so this switch is set off and every entry
				// is set to 0 here.
				isGlobalSwitchToggled = true;
				isChangesMade = true;
				setAllGroupsFlag(isChecked);
				// no adapter exists when there are no subscribed groups
				if(groupListAdapter != null)
					groupListAdapter.notifyDataSetChanged();
		}

	
		
	}

	
	public void setCustomActionBar(){
		
		((MainActivity)activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.NOTIFICATIONS, getResources().getString(R.string.title_notifications), null);

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Must run before initializeGroupFlagMap, which reads the grpList loaded here.
		getSubscribeGroup();
		 //initialize the group flag map by default values in DB for team to avoid null pointer exception
		initializeGroupFlagMap();
		Helper.googleAnalyticsStart("Notifications");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
		if(callFrom != null && FragmentEnum.CHAT_ROOM.name().equals(callFrom))
        {    
        	((MainActivity)getActivity()).registerOnBackPressedListener(null);
        }
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the host's menu items so this screen shows none.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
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
	
	
	
	/**
	 * The Adapter for the group notification list
	 */
	class GroupListAdapter extends BaseAdapter {

		/**
		 * The list handed in by getSubscribeGroup; the adapter reads it and keeps no copy of its
		 * own.
		 */
		private ArrayList<JSONObject> grpData;

		public GroupListAdapter(ArrayList<JSONObject> grpData) {
			this.grpData = grpData;
		}

		@Override
		public int getCount() {
			return grpData.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return grpData.get(position);
		}
		
		public ArrayList<JSONObject> getData() {
			return grpData;
		}

		public void setData(ArrayList<JSONObject> data) {
			this.grpData = data;
		}

		@Override
		public long getItemId(int position) {
			Long grpId = null;

			try
			{
				// The group id is stored as a string and parsed to a long here.
				grpId = Long.valueOf(grpData.get(position).getString("groupId"));
			}
			catch(NumberFormatException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}
			catch(JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}
			return grpId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			JSONObject singleGrpData = getItem(position);
			// Rows default to on; a row is shown off only when the map holds its id with a value
			// other than 1.
			boolean switchOn = true;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_notifications, parent,false);
				
				// The holder is kept in a fragment field and reused for each row; recycled rows
				// take theirs from the view tag.
				viewHolder = new ViewHolder();
				viewHolder.textViewGroupName = (TextView) convertView.findViewById(R.id.groupNameTextView);
				viewHolder.switchButton = (SwitchCompat) convertView.findViewById(R.id.switchButton);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try
			{
				String grpName = singleGrpData.getString("groupName");
				// optInt gives 0 when the row has no usable groupId.
				final int groupId = singleGrpData.optInt("groupId");
				
				if(groupFlagMap.containsKey(groupId) && groupFlagMap.get(groupId) != 1)
					switchOn = false;
					
				int groupTypeId = singleGrpData.optInt("type");
				
				// check if pending for update
				grpName = Helper.getChangedGroupNameIfRequired(grpName);
				
				// check if its a P2P chat room
				if(GroupType.chatRoom.getGroupTypeValue() == groupTypeId){
					
					grpName = getP2PGroupName(grpName);
				}
				
				viewHolder.textViewGroupName.setText(grpName);
				// Removes the recycled row's old listener first, so setChecked does not record a
				// change against another group.
				viewHolder.switchButton.setOnCheckedChangeListener(null);
				viewHolder.switchButton.setChecked(switchOn);
				viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						// A row edit means save must write the per-group map, not one global flag.
						isGlobalSwitchToggled = false;
						isChangesMade = true;
						groupFlagMap.put(groupId, isChecked?1:0);
						
						Map<Integer, Integer> onOffCount = getOnOffCount();
						// getOnOffCount always fills keys 1 and 0, so these lookups are never
						// null.
						int onCount = onOffCount.get(1);
						int offCount = onOffCount.get(0);
						// When all groups end up off, or all end up on, the global switch is moved
						// to match; mixed states leave it as it is.
						if(onCount == 0 && offCount > 0)
						{
							switchButton.setChecked(false);
						}
						else if(offCount == 0 && onCount > 0)
						{
							switchButton.setChecked(true);
						}
					}
				});
				
			
			}
			catch(JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}
			

			return convertView;
		}

	}
	
	class ViewHolder {
		TextView textViewGroupName;
		SwitchCompat switchButton;
	}
	
	
	
	/**
	 * get all the valid group list
	 */
	private void getSubscribeGroup(){
		
					try
					{
						// Reloaded on each onStart; when no groups come back no adapter is set and
						// groupListAdapter stays null.
						grpList = GroupMaster.getSubscribedGroups(false,true);
						if(grpList.size() != 0)
						{
							groupListAdapter = new GroupListAdapter(grpList);
							listView.setAdapter(groupListAdapter);
						}
					}
					catch(Exception e)
					{
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
					}
	}

	@Override
	public void doBack() {
		
		// Only a parent opened from the chat room is sent back there; in any other case this does
		// nothing.
		if(callFrom != null && FragmentEnum.CHAT_ROOM.name().equals(callFrom))
        {    
			//only a parent returns to the chat room
			if("parent".equals(um.getType())) {
				Helper.showFragment(getActivity(), this,FragmentEnum.CHAT_ROOM, Boolean.valueOf(false));
			}
        }
		
	}
	
	
	/**
	 * strips the trailing "_P2P"-length suffix from a group name and
	 * appends " (Parents' Room)"; names shorter than the suffix are returned as they are.
	 * only used for chat room.
	 * @param groupName
	 * @return
	 */
	public String getP2PGroupName(String groupName)
	{
		String displayName = "";
		
		if(groupName == null)
			displayName = "";
		else
		{
			// The last four characters are cut whatever they are, so "Class5_P2P" (10 characters)
			// becomes "Class5 (Parents' Room)".
			int suffixLength = "_P2P".length();
			int groupNameLength = groupName.length();
			
			if(groupNameLength < suffixLength)
				displayName = groupName;
			else
				displayName = groupName.substring(0, groupNameLength-suffixLength) + " (Parents' Room)";
		}
		
		return displayName;
	}
	
	
	/**
	 * Initializes a map with key-value pair of groupId and its showNotification flag with default values from DB
	 */
	public void initializeGroupFlagMap()
	{
		if(grpList != null)
		{
			for(JSONObject groupObj : grpList)
			{
				if(groupObj != null)
				{
					Integer groupId = groupObj.optInt("groupId");
					// A group with no stored flag counts as on.
					int showNotification = groupObj.optInt("showNotification",1);
					// Unsaved edits made on this screen are kept when it starts again.
					if(!isChangesMade || !groupFlagMap.containsKey(groupId))
						groupFlagMap.put(groupId, showNotification);
				}
			}
		}
	}
	
	/**
	 * gets the global switch selection flag
	 * @return
	 */
	public boolean getGlobalSwitchFlag()
	{
		return switchButton.isChecked();
	}
	
	/**
	 * sets the notification flag of every group to the passed value
	 * @param isChecked
	 */
	public void setAllGroupsFlag(boolean isChecked)
	{
		if(groupFlagMap != null)
		{
			Integer flag = isChecked?1:0;
			Set<Integer> keys = groupFlagMap.keySet();
			// Only values change and no keys are added, so the HashMap is not structurally changed
			// while its key set is iterated.
			for(Integer key : keys)
			{
				if(key != null)
					groupFlagMap.put(key, flag);
			}
		}
	}
	
	
	/**
	 * gets a global switch flag depending on the group notification flag in DB
	 * @return
	 */
	public boolean getGlobalSwitchFlagFromDB()
	{
		int notificationOnCount = GroupMaster.getGroupNotificationOnCount();
		int notificationOffCount = GroupMaster.getGroupNotificationOffCount();
		
		// False only when no group is on and at least one is off; for example 0 on and 3 off gives
		// false, and 0 and 0 gives true.
		return notificationOnCount != 0 || notificationOffCount <= 0;
	}
	
	public Map<Integer, Integer> getOnOffCount()
	{
		int onCount = 0;
		int offCount= 0;
		
		Map<Integer, Integer> onOffCount = new HashMap<Integer,Integer>();
		
		Collection<Integer> collection = groupFlagMap.values();
		Iterator<Integer> itr = collection.iterator();
		while(itr.hasNext())
		{
			Integer val = itr.next();
			// Values other than 0 and 1 are counted in neither total.
			if(val == 1)
			{
				onCount++;
			}
			else if(val == 0)
			{
				offCount++;
			}
		}
		
		onOffCount.put(1, onCount);
		onOffCount.put(Integer.valueOf(0), offCount);
		
		return onOffCount;
		
	}
	

	

}
