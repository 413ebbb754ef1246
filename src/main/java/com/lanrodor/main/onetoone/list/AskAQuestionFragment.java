/*
 * Lists the school and teacher users that the current user can start one-to-one chats with, read
 * from the local SQLite tables. Each row shows a name, a role icon, the user's group names and an
 * unread count. onStart rebuilds teacherList and the userGroups map from the database, asks
 * GroupsApi to sync subscribers for subscribed groups, and registers a local "updateUi" receiver.
 * Until onStop, that receiver reloads both collections on sync broadcasts or one-to-one message
 * broadcasts. TeacherListAdapter and ClickListener read the same teacherList, which is refilled in
 * place, and tapping a row opens a one-to-one fragment chosen by the current user's type, passing
 * the user id and a group-name subtitle.
 */
package com.lanrodor.main.onetoone.list;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AskAQuestionFragment extends Fragment {

    private View view = null;
    /**
     * Set in onAttach, and null when the host context is not an Activity; it is used to inflate
     * rows, to get the broadcast manager and to navigate.
     */
    private AppCompatActivity activity = null;
    private final UserManager um = UserManager.getInstance();
    /**
     * Holds the rows shown in the list. It is cleared and refilled in place, so the adapter and
     * click listener, which hold this same list, see every reload, and a row's position in the
     * list is its index here.
     */
    private final List<JSONObject> teacherList = new ArrayList<>();
    /**
     * Maps a user id to that user's group names, each followed by ", ". For example, groups Art
     * and Music give "Art, Music, ", and getView trims the last two characters.
     */
    private final Map<Integer, StringBuilder> userGroups = new HashMap<>();
    private ListView listView = null;
    private TeacherListAdapter adapter = null;
    private ClickListener clickListener = null;
    /**
     * Stays -1 when no arguments are given; only a value above 0 limits the owners to members of
     * that group.
     */
    private int groupId = -1;
    /**
     * getGroupOwners creates this list and addDeletedAndDeactivatedUsers appends to it, so the
     * second must run after the first.
     */
    private List<JSONObject> owners;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, which also leaves the query unfiltered.
            groupId = getArguments().getInt("groupId");
        }
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ask_a_question, container, false);
        Log.d("Teno",  "ASK_A_QUESTION");
        findViews();
        adapter = new TeacherListAdapter(teacherList);
        listView.setAdapter(adapter);
        clickListener = new ClickListener();
        listView.setOnItemClickListener(clickListener);
        return view;
    }

    public void findViews() {
        listView = view.findViewById(R.id.askAQuestionList);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items added by the host activity, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.ask_a_question_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Refresh only triggers the subscriber sync; the visible list reloads only when the
        // receiver later gets a matching broadcast.
        if (item.getItemId() == R.id.refresh)
            syncUserList();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Local data is loaded first so the list fills at once, and the server sync follows.
        loadListData();
        syncUserList();
        // The adapter already holds this same teacherList, so this call only re-points it before
        // the redraw.
        adapter.setData(teacherList);
        adapter.notifyDataSetChanged();
        IntentFilter intentFilter = new IntentFilter("updateUi");
        // Registered here and removed in onStop, so broadcasts are handled only while the fragment
        // is started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadListData() {
        // Both collections must be filled before notifyDataSetChanged, because getView reads a
        // teacherList row and its userGroups entry together.
        loadSubscriberDetails();
        loadUserGroupDetails();
    }

    private void loadSubscriberDetails() {
        teacherList.clear();
        teacherList.addAll(getGroupOwners());
    }

    private void loadUserGroupDetails() {
        userGroups.clear();
        List<JSONObject> userGroupDetails = UserGroup.getUserGroupDetails();
        for (JSONObject userDetails : userGroupDetails) {
            // A user in several groups appears once per group, and those entries are merged under
            // one builder below.
            int userId = userDetails.optInt("userId");
            String groupName = userDetails.optString("groupName");
            StringBuilder userGroupNames = userGroups.get(userId);
            if (userGroupNames == null) {
                userGroupNames = new StringBuilder();
                userGroups.put(userId, userGroupNames);
            }
            // Every name gets the ", " suffix, including the last one, and getView depends on
            // that.
            userGroupNames.append(groupName + ", ");
        }
    }

    private void syncUserList() {
        // Only the all-parents, all-students and classes group types are synced.
        List<Integer> allParentsAndStudentsTypes = new ArrayList<>();
        allParentsAndStudentsTypes.add(GroupType.allparents.getGroupTypeValue());
        allParentsAndStudentsTypes.add(GroupType.allStudents.getGroupTypeValue());
        allParentsAndStudentsTypes.add(GroupType.classes.getGroupTypeValue());
        List<Integer> subscribedGroups = GroupMaster.getSubscribedGroupIdList(allParentsAndStudentsTypes);
        for(Integer id : subscribedGroups) {
            // One sync call is made per subscribed group, so an empty id list makes no calls.
            GroupsApi.syncGroupSubscribers(id, 0);
        }
    }

    public List<JSONObject> getGroupOwners() {
        owners = new ArrayList<>();
        // The uId alias keeps user_master's id, because SELECT * also returns userId from
        // user_group and chat_master. When groupId is above 0, the WHERE clause starts with the
        // group filter and ends with " AND " so that the role condition can follow.
        String sql = groupId > 0 ? "SELECT um.userId as uId, * FROM user_master um JOIN user_group ug " +
                "ON um.userId = ug.userId LEFT JOIN chat_master cm ON um.userId = cm.userId WHERE " +
                "ug.groupId = " + groupId + " AND " :
                "SELECT um.userId as uId, * FROM user_master um JOIN user_group ug " +
                        "ON um.userId = ug.userId LEFT JOIN chat_master cm ON um.userId = cm.userId WHERE ";
        // Keeps school and teacher roles only. GROUP BY collapses one user's several user_group
        // rows into one, and ordering by last_activity_time DESC puts the most recent chat first;
        // SQLite sorts NULL lowest, so users with no chat row come last.
        sql = sql + "(um.roleId = " + RoleType.getRoleId(RoleType.school.getRole()) + " OR um.roleId = " +
                RoleType.getRoleId(RoleType.teacher.getRole()) + ") GROUP BY um.userId ORDER BY cm.last_activity_time DESC";
        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(sql, null);
        JSONObject object;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String userId = cursor.getString(cursor.getColumnIndex("uId"));
                    String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                    String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                    String roleId = cursor.getString(cursor.getColumnIndex("roleId"));
                    // Only rows from this query carry isActive, and getView greys names whose
                    // isActive is 0.
                    int isActive = cursor.getInt(cursor.getColumnIndex("isActive"));
                    object = new JSONObject();
                    object.put("firstName", firstName);
                    object.put("lastName", lastName);
                    object.put("userId", userId);
                    object.put("roleId", roleId);
                    object.put("isActive", isActive);
                    owners.add(object);
                    cursor.moveToNext();
                }
                // Runs only when the first query returned at least one row, so if no owner
                // matched, these extra users are not added either.
                addDeletedAndDeactivatedUsers();
            }
        } catch (Exception e) {
            // Any failure, including a JSON error, is reported, and the rows gathered so far are
            // still returned.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return owners;
    }

    /**
     * Appends school and teacher users that have a chat_master row but no user_group row, ignoring
     * groupId. These objects lack isActive, so getView's optInt returns 0 and shows them greyed.
     */
    public void addDeletedAndDeactivatedUsers() {
        String sql = "SELECT * FROM user_master um WHERE ";
        sql += "(um.roleId = " + RoleType.getRoleId(RoleType.school.getRole()) + " OR um.roleId = " +
                RoleType.getRoleId(RoleType.teacher.getRole()) + ") " +
                "AND userId IN (SELECT DISTINCT(userId) FROM chat_master where userId NOT IN " +
                "(SELECT userId FROM user_group))";
        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(sql, null);
        JSONObject object;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                    String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                    String roleId = cursor.getString(cursor.getColumnIndex("roleId"));
                    object = new JSONObject();
                    object.put("firstName", firstName);
                    object.put("lastName", lastName);
                    object.put("userId", userId);
                    object.put("roleId", roleId);
                    owners.add(object);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void refreshSubscriberList() {
        // Rebuilds both collections; an adapter is created here only if onCreateView has not made
        // one yet.
        loadListData();
        if(adapter == null) {
            adapter = new TeacherListAdapter(teacherList);
            listView.setAdapter(adapter);
        } else
            adapter.setData(teacherList);
        adapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras or any other failure is caught below and reported rather than
                // thrown.
                Bundle extras = intent.getExtras();
                String action = extras.getString("action");
                String type = extras.getString("type");
                // Subscriber and group syncs always reload. Pushes reload only when the type is a
                // one-to-one message, so for example a group message push is ignored.
                if("syncSubscribers".equals(action) || "syncGroups".equals(action)) {
                    refreshSubscriberList();
                } else if(("pushMessage".equals(action) || "pushNotification".equals(action)) &&
                        MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(type)) {
                    refreshSubscriberList();
                }
            } catch (Exception e) {  ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay); }
        }
    };

    class TeacherListAdapter extends BaseAdapter {
        /**
         * After construction and setData, this refers to the fragment's teacherList itself, not a
         * copy.
         */
        private List<JSONObject> users;
        /**
         * Reassigned on each getView call to the holder of the row being bound.
         */
        private ViewHolder holder = null;

        public TeacherListAdapter(List<JSONObject> users) {
            this.users = users;
        }

        public void setData(List<JSONObject> users) {
            this.users = users;
        }

        public List<JSONObject> getData() {
            return users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            JSONObject user = getItem(position);
            if (user == null)
                return -1;
            // optInt parses the string userId stored in each row object; a non-numeric value gives
            // 0.
            return user.optInt("userId");
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            JSONObject user = getItem(position);
            // Inflates only when there is no recycled row, and stores the holder as the view's tag
            // for reuse.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.row_subscriber_detail, parent, false);
                holder.profilePic = (ImageView) v.findViewById(R.id.profilepic);
                holder.userNameTextView = (TextView) v.findViewById(R.id.subscriberName);
                holder.parentOfTextView = (TextView) v.findViewById(R.id.textViewParentOf);
                holder.messageCountTV = v.findViewById(R.id.message_count_text);
                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            String firstName = user.optString("firstName");
            String lastName = user.optString("lastName");
            int subscriberId = user.optInt("userId");
            // The signed-in user's own row shows "You" instead of a name.
            String userNameStr = Integer.valueOf(um.getUserId()) == subscriberId ? "You" : firstName + " "
                    + lastName;
            // The colour is reset first because a recycled row may still be grey from an inactive
            // user.
            holder.userNameTextView.setTextColor(getResources().getColor(R.color.textprimary));
            if (user.optInt("isActive") == 0)
                holder.userNameTextView.setTextColor(getResources().getColor(R.color.grey9E));
            holder.userNameTextView.setText(userNameStr);

            int roleId = user.optInt("roleId");
            if (RoleType.getRoleId(RoleType.school.getRole()) == roleId) {
                holder.profilePic.setImageResource(R.drawable.school);
            } else if (RoleType.getRoleId(RoleType.teacher.getRole()) == roleId) {
                holder.profilePic.setImageResource(R.drawable.teacher);
            } else if (RoleType.getRoleId(RoleType.parent.getRole()) == roleId) {
                holder.profilePic.setImageResource(R.drawable.parent);
            } else if (RoleType.getRoleId(RoleType.student.getRole()) == roleId) {
                holder.profilePic.setImageResource(R.drawable.student);
            } else if (RoleType.getRoleId(RoleType.other.getRole()) == roleId) {
                holder.profilePic.setImageResource(R.drawable.teacher);
            }

            // group names are stored with a trailing ", " separator
            StringBuilder userGroup = userGroups.get(subscriberId);
            String parentOf = "";
            if (userGroup != null && userGroup.length() > 0) {
                parentOf = userGroup.substring(0, userGroup.length() - 2);
            }
            holder.parentOfTextView.setText(parentOf);

            // Both values are read from the database each time a row is bound, so a redraw after a
            // new message shows the new count.
            int chatId = ChatMaster.getChatId(subscriberId);
            int unreadChatMessageCount = MessageMaster.getUnreadChatMessageCount(chatId);
            // For example, 0 hides the badge, 7 shows "7" and 150 shows "99+".
            if(unreadChatMessageCount <= 0) {
                holder.messageCountTV.setVisibility(View.GONE);
            } else if(unreadChatMessageCount > 99) {
                holder.messageCountTV.setVisibility(View.VISIBLE);
                holder.messageCountTV.setText("99+");
            } else {
                holder.messageCountTV.setVisibility(View.VISIBLE);
                holder.messageCountTV.setText(String.valueOf(unreadChatMessageCount));
            }
            return v;
        }
    }

    /**
     * Caches a row's child views; getView stores it as the row's tag, and ClickListener reads it
     * back for the subtitle.
     */
    class ViewHolder {
        ImageView profilePic;
        TextView userNameTextView;
        TextView parentOfTextView;
        TextView messageCountTV;
    }

    private class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            try {
                // Indexing teacherList by the clicked position works because the adapter shows
                // this list in the same order.
                JSONObject receiverDetails = teacherList.get(position);
                String receiverId = receiverDetails.optString("userId");
                // throws if isActive is not a number
                if(receiverDetails.has("isActive"))
                    receiverDetails.getInt("isActive");
                // The subtitle is the trimmed group-name text that getView bound to this row.
                String subtitle = ((ViewHolder) v.getTag()).parentOfTextView.getText().toString();
                Bundle args = new Bundle();
                args.putString("userId", receiverId);
                if(subtitle != null && (!subtitle.isEmpty())) {
                    args.putString("subtitle", subtitle);
                }

                // The destination depends on the signed-in user's type, not on the tapped user's
                // role, and any type other than school or teacher opens the parent screen.
                if ("school".equals(um.getType())) {
                    Helper.showFragment(activity, AskAQuestionFragment.this, FragmentEnum.SCHOOL_ONE_TO_ONE, true, args);
                } else if ("teacher".equals(um.getType())) {
                    Helper.showFragment(activity, AskAQuestionFragment.this, FragmentEnum.TEACHER_ONE_TO_ONE, true, args);
                } else {
                    Helper.showFragment(activity, AskAQuestionFragment.this, FragmentEnum.PARENT_ONE_TO_ONE, true, args);
                }
            } catch (Exception e) {
                // A failure here only prints, and no navigation happens.
                e.printStackTrace();
            }
        }
    }
}
