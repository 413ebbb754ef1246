/*
 * Shows the user's subscribed groups, each with its own notification switch, under one global
 * switch, and saves the choices when the screen stops. onStart loads the groups into the list and
 * fills groupFlagMap, which maps each group id to 1 for on or 0 for off. The global switch
 * rewrites every entry in that map. A row switch changes one entry and can flip the global switch
 * to match. onStop writes either the single global flag or the whole map, depending on which kind
 * of change came last. A "show me how" button opens a vendor auto-start screen or a help page.
 */
package com.lanrodor.main.groups;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements OnbackPresedTeno
{
    /**
     * Host activity cast to AppCompatActivity in onAttach. It stays null when the context is not
     * an Activity.
     */
    private AppCompatActivity activity;

    private View view;
    private SwitchCompat switchButton = null;
    private ArrayList<JSONObject> grpList;
    private RecyclerView rvGroupList = null;
    private GroupListAdapter groupListAdapter = null;
    /**
     * Notification state per group id, 1 meaning on and 0 meaning off. It is shared by the rows,
     * the global switch and the save step, and is recreated empty on each setUpView.
     */
    private Map<Integer, Integer> groupFlagMap = null;
    /**
     * True when the last change came from the global switch and false when it came from a row.
     * saveNotificationStatus uses it to choose which state to persist.
     */
    private boolean isGlobalSwitchToggled = false;
    private boolean isChangesMade = false;

    public static final String XIAOMI = "xiaomi";
    public static final String URL = "http://blog.sample-app.example/notification-settings/";

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which then clears the menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.view = inflater.inflate(R.layout.notifications, container, false);
        setUpView();
        return view;
    }

    /**
     * Must run after the layout is inflated, because every lookup here goes through view. It also
     * creates groupFlagMap, which onStart fills later.
     */
    public void setUpView()
    {
        this.switchButton = view.findViewById(R.id.switchButton);
        groupFlagMap = new HashMap<>();
        isGlobalSwitchToggled = false;

        ClickListener clickListener = new ClickListener();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);

        rvGroupList = view.findViewById(R.id.notifications_group_list);
        rvGroupList.setLayoutManager(layoutManager);
        rvGroupList.setFocusable(false);
        // Focus goes to the top view rather than the list, so the list does not grab focus when it
        // is attached.
        view.findViewById(R.id.top).requestFocus();
        rvGroupList.setNestedScrollingEnabled(false);

        // Sets the initial state before the listener is attached, so it does not count as a user
        // toggle or overwrite the group flags.
        switchButton.setChecked(getGlobalSwitchFlagFromDB());
        switchButton.setOnCheckedChangeListener(clickListener);
        view.findViewById(R.id.showMeHow).setOnClickListener(clickListener);

        setButtonStyle();

        // The lambda returns Unit.INSTANCE because it is passed to a Kotlin function type. It
        // hides the group sound card only when that helper runs it.
        SchoolUtils.INSTANCE.doIfSchoolDeleted(() -> {
            view.findViewById(R.id.cv_groups_noti_sound).setVisibility(View.GONE);
            return Unit.INSTANCE;
        });
    }

    /**
     * Reads remote config JSON with the keys "text-color" and "button-bg-color". Any failure
     * (empty or invalid JSON, a bad colour string, or a background that is not a GradientDrawable)
     * is logged, and the layout's default style is kept.
     */
    private void setButtonStyle()
    {
        try
        {
            Button button = view.findViewById(R.id.showMeHow);

            String style = FirebaseRemoteConfig.getInstance().getString("show_me_how_button_style");
            JSONObject stylesMap = new JSONObject(style);
            String textColor = stylesMap.getString("text-color");
            String bgColor = stylesMap.getString("button-bg-color");

            button.setTextColor(Color.parseColor(textColor));
            // mutate() gives this button its own drawable state, so recolouring does not change
            // other views that share the same background.
            GradientDrawable background = (GradientDrawable) button.getBackground().mutate();
            background.setColor(Color.parseColor(bgColor));
            background.invalidateSelf();
        }
        catch (Exception e)
        {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The groups must load before initializeGroupFlagMap, which reads grpList to seed the
        // flags.
        getSubscribeGroup();
        initializeGroupFlagMap();
        Helper.googleAnalyticsStart("Notifications");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
        // Persists on every stop, whether or not anything changed.
        saveNotificationStatus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clears the items so this screen shows none of the activity's menu entries.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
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

    private void getSubscribeGroup()
    {
        try
        {
            grpList = GroupMaster.getSubscribedGroups(false, true);
            // The adapter is only set when there are groups. With an empty list, groupListAdapter
            // can stay null, and the global switch handler checks for that.
            if (grpList.size() != 0)
            {
                groupListAdapter = new GroupListAdapter(grpList);
                rvGroupList.setAdapter(groupListAdapter);
            }
        }
        catch (Exception e)
        {
            ErrorReportProvider.logError(e);
        }
    }

    public void saveNotificationStatus()
    {
        try
        {
            // After a global toggle every group has the same value, so one flag is written.
            // Otherwise the per-group map is written.
            if (isGlobalSwitchToggled == true)
            {
                GroupMaster.updateShowNotificationFlag(getGlobalSwitchFlag());
            }
            else
            {
                GroupMaster.updateShowNotificationFlag(groupFlagMap);
            }
        }
        catch (Exception e)
        {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Drops the last four characters and adds a suffix. For example, "Maths1234" (length 9)
     * becomes "Maths (Parents' Room)". A name of exactly four characters becomes just the suffix,
     * and shorter names are returned unchanged.
     */
    public String getP2PGroupName(String groupName)
    {
        if (groupName == null)
            return "";

        int len = groupName.length();
        if (len < 4)
            return groupName;
        else
            groupName = groupName.substring(0, len - 4) + " (Parents' Room)";
        return groupName;
    }

    @Override
    public void doBack()
    {
    }

    /**
     * Handles both the global switch and the "show me how" button.
     */
    private class ClickListener implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
    {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Marks the global switch as the source of the latest change. It then sets every group
            // to the new state and redraws the rows so their switches match.
            isGlobalSwitchToggled = true;
            isChangesMade = true;
            setAllGroupsFlag(isChecked);
            if (groupListAdapter != null)
                groupListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v)
        {
            Helper.firebaseTagEvents(AnalyticsEvents.EventName.show_me_how_clicked.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
            // Compares Build.MANUFACTURER with XIAOMI, ignoring case. If the explicit component
            // cannot be started, the error is logged and the help page opens instead.
            if (XIAOMI.equalsIgnoreCase(Build.MANUFACTURER))
            {
                //this will open auto start screen where user can enable permission for any app
                try
                {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(i);
                    Helper.showToast("Please turn on auto start", Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                catch (Exception e)
                {
                    ErrorReportProvider.logError(e);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(URL));
                    startActivity(intent);
                }
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(URL));
                startActivity(intent);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewGroupName;
        SwitchCompat switchButton;

        public ViewHolder(View itemView)
        {
            super(itemView);
            textViewGroupName = itemView.findViewById(R.id.groupNameTextView);
            switchButton = itemView.findViewById(R.id.switchButton);
        }

        /**
         * Binds one group row. A group missing from groupFlagMap is shown as on (1).
         */
        public void configureViewHolder(JSONObject jsonObject)
        {
            try
            {
                String groupName = jsonObject.getString("groupName");
                final int groupId = jsonObject.optInt("groupId");
                int showNotification = 1;
                if (groupFlagMap.containsKey(groupId) == true)
                    showNotification = groupFlagMap.get(groupId).intValue();
                final int type = jsonObject.optInt("type");
                groupName = Helper.getChangedGroupNameIfRequired(groupName);
                // Only chat-room type groups get the renamed form from getP2PGroupName.
                groupName = (GroupType.chatRoom.getGroupTypeValue() == type ? getP2PGroupName(groupName) : groupName);
                textViewGroupName.setText(groupName);
                // Removes the listener left by a previously bound group before calling setChecked.
                // Otherwise recycling a row would fire the old listener and write this state under
                // another group's id.
                switchButton.setOnCheckedChangeListener(null);
                switchButton.setChecked(showNotification == 1);
                switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // A row change makes the map the source to save, until the global switch is
                    // touched again.
                    isGlobalSwitchToggled = false;
                    isChangesMade = true;
                    groupFlagMap.put(groupId, (isChecked ? 1 : 0));
                    Map<Integer, Integer> stat = getOnOffCount();
                    int onCount = stat.get(1);
                    int offCount = stat.get(0);
                    // When every flag is off, or every flag is on, the global switch is set to
                    // match. Setting it fires the global listener only if its state actually
                    // changes, and that listener rewrites all flags to the same value they already
                    // hold.
                    if (onCount == 0 && offCount > 0)
                    {
                        //all notifications are off. so toggle global switch
                        NotificationsFragment.this.switchButton.setChecked(false);
                    }
                    else if (offCount == 0 && onCount > 0)
                    {
                        //toggle global swith
                        NotificationsFragment.this.switchButton.setChecked(true);
                    }
                });
            }
            catch (JSONException e)
            {
                ErrorReportProvider.logError(e);
            }
        }
    }

    class GroupListAdapter extends RecyclerView.Adapter
    {
        private ArrayList<JSONObject> grpData;

        GroupListAdapter(ArrayList<JSONObject> arrayList)
        {
            grpData = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater
                .from(parent.getContext())
                .inflate(
                    R.layout.row_notifications, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ((ViewHolder) holder).configureViewHolder(grpData.get(position));
        }

        @Override
        public int getItemCount()
        {
            return grpData.size();
        }

        public JSONObject getItem(int position)
        {
            return grpData.get(position);
        }

        public ArrayList<JSONObject> getData()
        {
            return grpData;
        }

        public void setData(ArrayList<JSONObject> grpData)
        {
            this.grpData = grpData;
        }

        /**
         * Parses the row's "groupId" string as a long.
         */
        @Override
        public long getItemId(int position)
        {
            Long l = null;
            try
            {
                l = Long.valueOf(grpData.get(position).getString("groupId"));
            }
            catch (NumberFormatException e)
            {
                ErrorReportProvider.logError(e);
            }
            catch (JSONException e)
            {
                ErrorReportProvider.logError(e);
            }
            return l;
        }

    }

    // GROUP SWITCH LOGIC
    public void initializeGroupFlagMap()
    {
        // Guards against being called before getSubscribeGroup has assigned grpList.
        if (grpList == null)
            return;

        //ToDo: the code is written assuming that grouplist view is not scrollable. This needs to be
        // changed to suit any type of list perspective. Also, this list need not store all group ids.
        for (JSONObject js : grpList)
        {
            if (js == null)
                continue;
            // A missing groupId becomes 0, and a missing showNotification becomes 1, so such
            // entries count as on.
            Integer groupId = js.optInt("groupId");
            int showNotification = js.optInt("showNotification", 1);//Assuming initial state of group is ON. that is a user wants notifications to appear
            groupFlagMap.put(groupId, showNotification);
        }
    }

    public boolean getGlobalSwitchFlag()
    {
        return switchButton.isChecked();
    }

    /**
     * Only updates ids already in the map, so it must run after initializeGroupFlagMap to have any
     * effect.
     */
    public void setAllGroupsFlag(boolean flag)
    {
        if (groupFlagMap == null)
            return;

        for (Integer groupId : groupFlagMap.keySet())
        {
            if (groupId == null)
                continue;
            groupFlagMap.put(groupId, (flag == true) ? 1 : 0);
        }
    }

    /**
     * Returns false only when no group is on and at least one is off. For example, on=0 and off=3
     * gives false, on=0 and off=0 gives true, and on=2 and off=5 gives true.
     */
    public boolean getGlobalSwitchFlagFromDB()
    {
        int onCount = GroupMaster.getGroupNotificationOnCount();
        int offCount = GroupMaster.getGroupNotificationOffCount();
        if (onCount != 0 || offCount <= 0)
        {
            //if at least one group found ON or none OFF, then return true for global switch button
            return true;
        }
        return false;
    }

    /**
     * Returns a map whose key 1 holds the count of on flags and key 0 holds the count of off
     * flags. Values other than 0 or 1 are not counted. Both keys are always present, so callers
     * can unbox them directly.
     */
    public Map<Integer, Integer> getOnOffCount()
    {
        Map<Integer, Integer> stat = new HashMap<Integer, Integer>();
        int onCount = 0;
        int offCount = 0;
        {
            for (Integer i : groupFlagMap.values())
            {
                if (i.intValue() == 1)
                    onCount++;
                else if (i.intValue() == 0)
                    offCount++;
            }
            stat.put(Integer.valueOf(1), Integer.valueOf(onCount));
            stat.put(Integer.valueOf(0), Integer.valueOf(offCount));
        }
        return stat;
    }

}
