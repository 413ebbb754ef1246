/*
 * Shows a group's name, icon, creation date and member count, plus a searchable member list that
 * opens a chat when a member is tapped. onCreate reads the group id and list position from the
 * arguments, loads the GroupEntity and starts a background user sync. onCreateView builds the
 * views and the first member list through refreshChatList. The presenter loads members at once and
 * fills subtitles on a worker thread, then sends an "updateUi" broadcast with action
 * "extraDataLoaded". The receiver, registered between onStart and onStop, answers it by rebinding
 * the list; search text filters through the presenter and replaces the adapter's data.
 */
package com.lanrodor.main.groups.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.entities.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoFragment extends Fragment implements RecyclerItemSelectionListener, SearchView.OnQueryTextListener {

    private AppCompatActivity activity = null;
    private View view = null;
    private TextView tvGroupName = null, tvGroupCreatedTime = null, tvSubscriberCount = null;
    private ImageView ivGroupIcon = null;
    private GroupEntity groupEntity = null;
    private GroupInfoPresenter presenter = null;
    private GroupInfoAdapter adapter = null;
    private SearchView searchView = null;
    private RecyclerView rv = null;
    private LinearLayoutManager rvLayoutManager = null;
    /**
     * Both stay -1 until onCreate reads the arguments.
     */
    private int groupId = -1, positionInGroupList = -1;
    private final UserManager um = UserManager.getInstance();


    /**
     * onCreate reads these back under the same "groupId" and "position" keys; setView uses the
     * position to choose the group icon.
     */
    public static GroupInfoFragment newInstance(int groupId, int position) {
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putInt("position", position);

        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Used for the layout manager, the adapter context and LocalBroadcastManager; it is null
        // if the context is not an Activity.
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable the options menu of this fragment
        setHasOptionsMenu(true);

        Bundle b = getArguments();
        // getInt returns 0 for a missing key; the arguments are expected to come from newInstance.
        groupId = b.getInt("groupId");
        positionInGroupList = b.getInt("position");
        // The lookup must find the group, since setView dereferences groupEntity without a null
        // check.
        groupEntity = GroupMaster.getGroupEntityById(String.valueOf(groupId));

        presenter = new GroupInfoPresenter();
        // The sync runs on a background thread and is not awaited; the list shown first comes from
        // refreshChatList.
        presenter.fetchSubscribers();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.view = inflater.inflate(R.layout.fragment_group_info, container, false);

        // Find all required views
        findView();

        // Set all required views
        setView();

        return this.view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflater to inflate the layout of menu
        inflater.inflate(R.menu.menu_group_info, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // Stored so setUserList can reapply the current query. The menu may be created after the
        // first list load, which is why setUserList checks it for null.
        this.searchView = (SearchView) searchItem.getActionView();
        this.searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register receiver
        IntentFilter i = new IntentFilter("updateUi");
        // The receiver is registered only while the fragment is started, so broadcasts sent while
        // it is stopped are not received.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(mBroadcastReceiver, i);
    }

    private void findView() {
        this.tvGroupName = this.view.findViewById(R.id.tvGroupName);
        this.tvGroupCreatedTime = this.view.findViewById(R.id.tv_group_created_time);
        this.tvSubscriberCount = this.view.findViewById(R.id.tv_subscriber_count);
        this.ivGroupIcon = this.view.findViewById(R.id.iv_ic_group);

        this.rv = this.view.findViewById(R.id.rv_subscribers);
    }

    private void setView() {
        this.tvGroupName.setText(this.groupEntity.groupName);
        this.ivGroupIcon.setImageDrawable(
                getResources().getDrawable(
                        Helper.getGroupIcon(
                                this.positionInGroupList,
                                this.groupEntity.group_type_id
                        )
                )
        );

        setGroupCreationDate();

        // Groups rv
        this.rvLayoutManager = new LinearLayoutManager(activity);
        rv.setLayoutManager(this.rvLayoutManager);

        // The adapter starts with null data and subtitles; getItemCount returns 0 until
        // refreshChatList sets both.
        this.adapter = new GroupInfoAdapter(
                this.activity,
                null,
                null,
                this
        );
        rv.setAdapter(adapter);

        // Runs once the adapter is attached, so the first load has somewhere to go.
        refreshChatList();
    }

    /**
     * Set create date of group.
     */
    private void setGroupCreationDate() {
        String createdTime = Helper.getFormattedDate(this.groupEntity.created_time);
        if (!TextUtils.isEmpty(createdTime)) {
            tvGroupCreatedTime.setText(getString(R.string.strGroupInfoCreatedOn, createdTime));
        }
    }

    private void setSubscriberCount() {
        // Shows the adapter's current list size plus one, e.g. 4 rows give "5". While a query is
        // active, that list is the filtered one.
        tvSubscriberCount.setText(
                getString(
                        R.string.strGroupInfoSubscriberCount,
                        String.valueOf(adapter.getData().size() + 1)
                ));
    }

    private void refreshChatList() {
        // Order matters: the presenter's list is reloaded before setUserList hands it to the
        // adapter, and the count then reads the adapter's new data.
        loadUserList();
        setUserList();

        setSubscriberCount();
    }

    private void loadUserList() {
        presenter.getUserList(groupId);
    }

    /**
     * Set users list into recycler view
     */
    private void setUserList() {
        // An active query is reapplied, so reloading the data keeps the search results instead of
        // showing everyone.
        String query = "";
        if (this.searchView != null) {
            query = this.searchView.getQuery().toString();
        }
        query = query.trim();

        if (!query.isEmpty()) {
            onQueryTextChange(query);
        } else {
            // Passes the presenter's own list and subtitle map. Subtitles can still be empty until
            // the background load broadcasts "extraDataLoaded".
            setDataSet(
                    presenter.getUserEntityArrayList(),
                    presenter.getSubtitleMap()
            );
        }
    }

    /**
     * Set given data set to active adapter and refresh active view if required
     *
     * @param userEntityArrayList users to add
     */
    void setDataSet(List<UserEntity> userEntityArrayList, Map<String, String> subtitles) {
        adapter.setData(userEntityArrayList);
        adapter.setSubtitleMap(subtitles);
        refreshView();
    }


    /**
     * Refresh active recycler view
     */
    void refreshView() {
        // Remembers the first visible row before the full rebind and scrolls back to it after the
        // pending layout via post, so a refresh does not jump the list to the top.
        final int firstVisibleItemPosition = rvLayoutManager.findFirstVisibleItemPosition();
        this.adapter.notifyDataSetChanged();
        rv.post(() -> rv.scrollToPosition(firstVisibleItemPosition));
    }

    /**
     * On users item selected
     */
    @Override
    public void onRecyclerItemSelected(int position) {
        try {
            // The position indexes the adapter's current list, so it maps to the right member
            // while the list is filtered.
            UserEntity uc = this.adapter.getItem(position);
            String userId = uc.userId;
            String jabberId = uc.jabberId;
            // Passed to the chat as 1 or 0 rather than as a boolean.
            int isActive = uc.isActive ? 1 : 0;

            // Create an arguments bundle
            Bundle args = new Bundle();
            args.putString("userId", userId);
            // The key is spelled "jabberedId", and the receiving screen must read that exact key.
            args.putString("jabberedId", jabberId);
            String subtitle = this.adapter.getSubtitle(uc.userId);
            // Added only when non-empty, so the chat sees no "subtitle" key otherwise.
            if (subtitle != null && !subtitle.isEmpty()) {
                args.putString("subtitle", subtitle);
            }
            args.putInt("isActive", isActive);

            // Navigate to the chat with the arguments.
            NavHostFragment.findNavController(this).navigate(R.id.nav_graph_chat, args);
        } catch (Exception e) {
            // Any failure, including a navigation error, is only printed, and the screen stays as
            // it was.
            e.printStackTrace();
        }
    }


    /**
     * Sync actions reload everything, including the count. "extraDataLoaded" only rebinds the
     * presenter's existing data, now with subtitles filled in.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras cause a NullPointerException, which the catch below reports
                // through ErrorReportProvider instead of crashing.
                Bundle b = intent.getExtras();
                String action = b.getString("action");
                if ("syncSubscribers".equals(action) || "syncGroups".equals(action)) {
                    // Update users and groups list.
                    refreshChatList();
                } else if ("extraDataLoaded".equals(action)) {
                    setUserList();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering already runs on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Fresh containers are built each time, and filter fills them from the full member list,
        // so an empty string matches every member.
        ArrayList<UserEntity> matches = new ArrayList<>();
        Map<String, String> subtitles = new HashMap<>();
        presenter.filter(s, matches, subtitles);
        setDataSet(matches, subtitles);
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Un-Register receiver
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(mBroadcastReceiver);
    }
}
