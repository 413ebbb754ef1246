/*
 * Builds its views in code: an empty-state text above a RecyclerView whose adapter reads grpList,
 * the group JSON objects loaded from GroupMaster. Between onStart and onStop, a local broadcast
 * receiver reloads the list from the database on "updateUi" or "unsubscribeGroup"; onStart also
 * reloads once and starts a server sync tagged "groupList". Each reload replaces both grpList and
 * the adapter. A tap navigates to the group chat graph with the group's fields as arguments; a
 * long press opens the unsubscribe dialog, whose result is watched through the saved state of this
 * fragment's back stack entry.
 */
package com.lanrodor.main.groups.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.pelvovik.teno.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's subscribed groups (synced with get-group-updates). A tap opens the group's chat
 * through the group chat router; a long press offers unsubscribe; the menu leads to the school's
 * groups to subscribe and, for the school, to the school PINs.
 */
public class GroupListFragment extends Fragment {

    /**
     * Null until the first successful reload; the adapter counts a null list as empty.
     */
    @Nullable
    public List<JSONObject> grpList;
    @Nullable
    public RecyclerView.Adapter<?> groupListAdapter;

    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Every broadcast triggers a full reload from the database, and the intent's contents are
     * never read.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadGroups();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(inflater.getContext());
        emptyView.setText(R.string.group_list_empty);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(emptyView);
        // The list takes the full width and height below the empty-state text.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateUi");
        filter.addAction("unsubscribeGroup");
        // Registered in onStart and removed in onStop, so broadcasts sent while the fragment is
        // stopped are missed; the reload below catches up on the next start.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver, filter);
        loadGroups();
        // The local list appears first. The sync's response is not read here, so the list changes
        // only on a later broadcast or the next onStart.
        GroupsApi.syncGroupList("groupList", null, null);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    /**
     * A new adapter is set on every reload, so no notify calls are needed. Any exception is
     * logged, and fields assigned before the failure keep their new values.
     */
    private void loadGroups() {
        try {
            grpList = GroupMaster.getSubscribedGroups(true, false);
            groupListAdapter = new GroupAdapter();
            recyclerView.setAdapter(groupListAdapter);
            emptyView.setVisibility(grpList.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Missing keys give "" from optString, 0 from optInt and false from optBoolean. For example,
     * {"groupId":12,"groupMemberCount":30} passes groupId "12", groupMemberCount "30",
     * isPinProtected "0", can_post_message false and groupTypeId 0.
     */
    private void openGroup(JSONObject group) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.optString("groupId"));
        bundle.putString("groupName", group.optString("groupName"));
        bundle.putString("groupMemberCount", String.valueOf(group.optInt("groupMemberCount")));
        bundle.putString("isPinProtected", String.valueOf(group.optInt("isPinProtected")));
        bundle.putBoolean("can_post_message", group.optBoolean("can_post_message"));
        bundle.putInt("groupTypeId", group.optInt("type"));
        NavHostFragment.findNavController(this).navigate(R.id.action_global_nav_graph_group_chat, bundle);
    }

    private void unsubscribe(int position) {
        JSONObject group = grpList.get(position);
        NavController navController = NavHostFragment.findNavController(this);
        // getBackStackEntry throws IllegalArgumentException if the group list destination is not
        // on the back stack.
        NavBackStackEntry entry = navController.getBackStackEntry(R.id.groupListFragment);
        MutableLiveData<Intent> liveData = entry.getSavedStateHandle().getLiveData("result");
        // The observer is attached before navigating, so it is already watching when the dialog
        // sets a "result" here. It uses this fragment as its lifecycle owner, so it is active only
        // while the fragment is started.
        liveData.observe(this, new GroupListAddOnResultObserver(position, this, entry, liveData));
        Bundle bundle = new Bundle();
        bundle.putString("groupId", group.optString("groupId"));
        // Only the groupId is passed to the dialog; the list position stays with the observer.
        navController.navigate(GroupListFragmentDirections.Companion.actionGroupListFragmentToUnSubscribeOrDeleteGroup().getActionId(), bundle);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.action_subscribe_groups, Menu.NONE, R.string.group_list_subscribe);
        // Only the "school" user type gets the school PINs item.
        if ("school".equals(UserManager.getInstance().getType())) {
            menu.add(Menu.NONE, R.id.action_school_pins, Menu.NONE, R.string.group_list_school_pins);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        NavController navController = NavHostFragment.findNavController(this);
        if (item.getItemId() == R.id.action_subscribe_groups) {
            navController.navigate(GroupListFragmentDirections.Companion.actionGroupListFragmentToSubscriptionListGroupFragment());
            return true;
        } else if (item.getItemId() == R.id.action_school_pins) {
            navController.navigate(GroupListFragmentDirections.Companion.actionGroupListFragmentToShowSchoolPinFragment());
            return true;
        }
        // Items with other IDs are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class that reads the fragment's current grpList on every call rather than keeping a
     * copy.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView members;

            Holder(LinearLayout row, TextView name, TextView members) {
                super(row);
                this.name = name;
                this.members = members;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Converts 12dp to pixels; for example, a density of 3.0 gives 36 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(context);
            name.setTextSize(16);
            TextView members = new TextView(context);
            row.addView(name);
            row.addView(members);
            return new Holder(row, name, members);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            JSONObject group = grpList.get(position);
            holder.name.setText(group.optString("groupName"));
            // The count both selects the plural form and fills its number, so 1 uses the singular
            // form and 30 shows 30.
            holder.members.setText(getResources().getQuantityString(R.plurals.group_list_members,
                    group.optInt("groupMemberCount"), group.optInt("groupMemberCount")));
            // The position is read at click time rather than bind time, so the group opened
            // matches the row as it is now.
            holder.itemView.setOnClickListener(v -> openGroup(grpList.get(holder.getAdapterPosition())));
            holder.itemView.setOnLongClickListener(v -> {
                JSONObject selected = grpList.get(holder.getAdapterPosition());
                // Only a positive numeric groupId can be unsubscribed; optInt gives 0 for a
                // missing or non-numeric ID. The long press is consumed either way.
                if (selected.optInt("groupId") > 0) {
                    unsubscribe(holder.getAdapterPosition());
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return grpList == null ? 0 : grpList.size();
        }
    }
}
