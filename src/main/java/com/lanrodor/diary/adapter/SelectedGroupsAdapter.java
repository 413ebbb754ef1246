/*
 * Shows the selected groups as chips, reading each chip's text and id from the "groupName" and
 * "groupId" keys of the JSON objects in selectedGroupsList. Each bound chip is tagged with its
 * position and sends its close-icon clicks to the adapter's own onClick. That onClick only
 * requests a full rebind. The inner ClickListener reads a view holder from the clicked view's tag
 * and removes that group from the id list and from both object lists.
 */
package com.lanrodor.diary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectedGroupsAdapter extends RecyclerView.Adapter<SelectedGroupsAdapter.SelectedGroupsViewHolder> implements View.OnClickListener {

    private final Map<Integer, JSONObject> selectedGroups = new HashMap<>();
    private final List<Integer> selectedGroupIds = new ArrayList<>();
    private final List<JSONObject> selectedGroupsList = new ArrayList<>();
    private final List<JSONObject> appGroupList = new ArrayList<>();

    public SelectedGroupsAdapter(List<JSONObject> selectedGroupsList) {
    }

    @NonNull
    @Override
    public SelectedGroupsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_event_selected_groups, parent, false);
        return new SelectedGroupsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedGroupsViewHolder holder, int position) {
        // The opt getters return defaults rather than throwing when a key is missing, so a
        // malformed group object still binds.
        JSONObject selectedGroups = selectedGroupsList.get(position);
        String selectedGroupName = selectedGroups.optString("groupName");
        int selectedGroupId = selectedGroups.optInt("groupId");

        holder.groupName.setText(selectedGroupName);
        // The id and position are stored on the holder so that a click handler holding the holder
        // can act without rereading the list.
        holder.groupId = selectedGroupId;
        holder.position = position;

        // The chip's tag is its position (the third chip gets 2).
        holder.groupName.setTag(position);
        holder.groupName.setOnCloseIconClickListener(this);
    }

    public void setData(List<JSONObject> selectedGroupList) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selectedGroupsList.size();
    }

    public class SelectedGroupsViewHolder extends RecyclerView.ViewHolder {

        int position;
        int groupId;
        Chip groupName;

        public SelectedGroupsViewHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.group_name);
        }
    }

    @Override
    public void onClick(View v) {
        // No entry is removed here; every chip is rebound from the current lists.
        notifyDataSetChanged();
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tag of any other type throws ClassCastException, while a missing tag is ignored.
            SelectedGroupsViewHolder viewHolder = (SelectedGroupsViewHolder) v.getTag();
            if (viewHolder == null) {
                return;
            }
            int position = viewHolder.position;
            int groupId = viewHolder.groupId;
            // The Integer cast selects remove(Object), so groupId 5 removes the value 5, not index
            // 5. The two later removals are by position, and they stay aligned only if both lists
            // hold the same groups in the same order.
            selectedGroupIds.remove((Integer) groupId);
            selectedGroupsList.remove(position);
            appGroupList.remove(position);
        }
    }
}
