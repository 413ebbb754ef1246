/*
 * Shows the groups that can be picked for sharing, in two row kinds: a checkable row, and a
 * read-only row for any group whose isAlreadyShared flag is set. getItemViewType picks the kind
 * from that flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * The selection is a set of group ids that the caller passes in, and the adapter changes that set
 * in place, so the caller sees every change. Taps on checkable rows go to the caller's single
 * listener, which reads the row position from the clicked view's tag.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareToGroupRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this initial set with the caller's set, and the adapter keeps that
     * same object rather than a copy.
     */
    private Set<String> selectedGroups = new HashSet<>();
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ALREADY_SHARED = 1;

    private final View.OnClickListener clickListener;
    private final Context context;
    private List<GroupEntity> groupList;

    public ShareToGroupRecyclerAdapter(Context context, Set<String> selectedGroups, View.OnClickListener clickListener) {
        this.context = context;
        this.selectedGroups = selectedGroups;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants yields null, but getItemViewType only ever
        // returns those two.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_share_to_group, parent, false);
                return new ShareViewHolder(v1);

            case VIEW_TYPE_ALREADY_SHARED:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_already_shared_to_group, parent, false);
                return new AlreadySharedViewHolder(v2);
        }
        return null;
    }

    /**
     * Adds every id in the given set to the selection; ids that are already selected stay, and
     * nothing is removed. No notify call is made, so rows already on screen keep their checkbox
     * state until they are rebound.
     */
    public void markGroupChecked(Set<String> add) {
        //Converting Set to List
        List<String> groupIdsToAdd = new ArrayList<>(add);
        for (int i = 0; i < groupIdsToAdd.size(); i++) {
            if (!selectedGroups.contains(groupIdsToAdd.get(i))) {
                selectedGroups.add(groupIdsToAdd.get(i));
            }
        }
    }

    /**
     * Toggles the group at the given position: a selected id is removed and an unselected id is
     * added.
     */
    private void markGroupSelected(int pos) {
        String id = getData().get(pos).groupId;
        if (selectedGroups.contains(id)) {
            selectedGroups.remove(id);
        } else {
            selectedGroups.add(id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareViewHolder) {
            // The checkbox state is set on every bind because a recycled holder still shows the
            // state of the row it last displayed.
            boolean checked =
                    selectedGroups.contains(getData().get(position).groupId);
            ((ShareViewHolder) holder).grpCheckBox.setChecked(checked);
            ((ShareViewHolder) holder).onBindViewHolder(position);
        } else if (holder instanceof AlreadySharedViewHolder) {
            ((AlreadySharedViewHolder) holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return groupList.get(position).isAlreadyShared ? VIEW_TYPE_ALREADY_SHARED : VIEW_TYPE_ITEM;
    }

    /**
     * Stores the caller's list object itself and redraws every row.
     */
    public void setData(List<GroupEntity> groups) {
        this.groupList = groups;
        notifyDataSetChanged();
    }

    public List<GroupEntity> getData() {
        // When no list is set, a fresh empty list is returned, so changes made to it never reach
        // the adapter.
        return groupList == null ? new ArrayList<>() : groupList;
    }

    /**
     * Linear search by id that returns the first match, or null when no group has that id.
     */
    public GroupEntity getGroupEntityByGroupId(String groupId) {
        for (GroupEntity entity : this.groupList) {
            if (entity.groupId.equals(groupId))
                return entity;
        }

        return null;
    }

    private class ShareViewHolder extends RecyclerView.ViewHolder {

        private final TextView groupName;
        private final ImageView groupImage;
        private final CheckBox grpCheckBox;
        private final RelativeLayout rlBase;

        public ShareViewHolder(View itemView) {
            super(itemView);
            this.groupName = itemView.findViewById(R.id.group_name);
            this.groupImage = itemView.findViewById(R.id.group_img);
            this.grpCheckBox = itemView.findViewById(R.id.cb);
            this.rlBase = itemView.findViewById(R.id.rl_base);

        }

        public void onBindViewHolder(int position) {
            GroupEntity entity = groupList.get(position);
            this.groupName.setText(entity.groupName);
            // The icon resource comes from Helper.getGroupIcon, which is given the holder's
            // adapter position and the group's type id.
            this.groupImage.setImageDrawable(context.getResources().getDrawable(Helper.getGroupIcon(getAdapterPosition(), groupList.get(position).group_type_id)));

            // The checkbox and the base layout get the same position tag and listener, so a tap on
            // either one reaches the caller with the row index.
            grpCheckBox.setTag(position);
            grpCheckBox.setOnClickListener(clickListener);

            rlBase.setTag(position);
            rlBase.setOnClickListener(clickListener);
        }
    }

    private class AlreadySharedViewHolder extends RecyclerView.ViewHolder {

        private final TextView groupName;
        private final ImageView groupImage;

        public AlreadySharedViewHolder(View itemView) {
            super(itemView);
            this.groupName = itemView.findViewById(R.id.group_name);
            this.groupImage = itemView.findViewById(R.id.group_img);
        }

        /**
         * This binding sets no tag and no click listener for already shared rows, unlike the
         * checkable rows.
         */
        public void onBindViewHolder(int position) {
            this.groupName.setText(groupList.get(position).groupName);
            this.groupImage.setImageDrawable(context.getResources().getDrawable(Helper.getGroupIcon(getAdapterPosition(), groupList.get(position).group_type_id)));
        }
    }


}
