/*
 * Lists groups as share targets, choosing a row layout from each group's isAlreadyShared flag:
 * already-shared groups show only an icon and a name, and the rest add a checkbox. Which boxes are
 * ticked comes from a set of group ids held by the caller, which the adapter only reads. Each
 * click on a checkbox or a row goes to the caller's listener with the row position as the view
 * tag, and getGroupEntityByGroupId turns a stored id back into its group.
 */
package com.lanrodor.global.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlobalShareToGroupRecyclerAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<GroupEntity> groupList;
    /**
     * The constructor replaces this set with the caller's set, so ids the caller adds or removes
     * show up on the next bind.
     */
    private Set<String> selectedGroups = new HashSet<>();

    private final int
            VIEW_TYPE_ITEM = 0,
            VIEW_TYPE_ALREADY_SHARED = 1;

    public GlobalShareToGroupRecyclerAdapter(Context context, Set<String> selectedGroups, View.OnClickListener clickListener) {
        this.context = context;
        this.selectedGroups = selectedGroups;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType){
            case VIEW_TYPE_ITEM:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_share_to_group, parent, false);
                return new ShareViewHolder(v);
            }
            case VIEW_TYPE_ALREADY_SHARED:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_already_shared_to_group, parent, false);
                return new AlreadySharedViewHolder(v);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ShareViewHolder){
            ((ShareViewHolder) holder).onBindViewHolder(position);
        }
        else if (holder instanceof AlreadySharedViewHolder){
            ((AlreadySharedViewHolder)holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        return groupList==null?0:groupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The flag picks the layout, so an already-shared group never gets a checkbox or a click
        // listener.
        return groupList.get(position).isAlreadyShared?VIEW_TYPE_ALREADY_SHARED:VIEW_TYPE_ITEM;
    }

    public void setData(List<GroupEntity> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    public List<GroupEntity> getData() {
        return groupList==null?new ArrayList<>():groupList;
    }

    /**
     * Linear scan that returns the first group whose id equals the argument, or null when none
     * matches; it throws if no list has been set, because a for-each over null fails.
     */
    public GroupEntity getGroupEntityByGroupId(String groupId){
        for (GroupEntity groupEntity:groupList){
            if (groupEntity.groupId.equals(groupId))
                return groupEntity;
        }
        return  null;
    }

    private class ShareViewHolder extends RecyclerView.ViewHolder{
        private final ImageView groupImage;
        private final TextView groupName;
        private final CheckBox grpCheckBox;
        private final RelativeLayout rlBase;
        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            this.groupImage = itemView.findViewById(R.id.iv_grp_tile_image);
            this.groupName = itemView.findViewById(R.id.tv_grp_tile_group_name);
            this.grpCheckBox = itemView.findViewById(R.id.grp_checkBox);
            this.rlBase = itemView.findViewById(R.id.rl_base);
        }

        /**
         * The checkbox and the whole row carry the same position tag and listener, so tapping
         * either reports the same group. The checked state is set from the id set on every bind,
         * because a recycled row still holds the state of the group it showed before.
         */
        public void onBindViewHolder(int position) {
            GroupEntity groupEntity = groupList.get(position);
            this.groupName.setText(groupEntity.groupName);
            this.groupImage.setImageDrawable(
                    context.getResources().getDrawable(Helper.getGroupIcon(getAdapterPosition(),groupList.get(position).group_type_id)));
            this.grpCheckBox.setTag(position);
            this.grpCheckBox.setOnClickListener(clickListener);
            this.rlBase.setTag(position);
            this.rlBase.setOnClickListener(clickListener);
            this.grpCheckBox.setChecked(selectedGroups.contains(groupEntity.groupId));
        }
    }

    private class AlreadySharedViewHolder extends RecyclerView.ViewHolder{

        private final ImageView groupImage;
        private final TextView groupName;

        public AlreadySharedViewHolder(View itemView) {
            super(itemView);
            groupImage = itemView.findViewById(R.id.iv_grp_tile_image);
            groupName = itemView.findViewById(R.id.tv_grp_tile_group_name);
        }

        /**
         * Shows the same icon and name as a share row but sets no tag or listener, so these rows
         * report no clicks.
         */
        public void onBindViewHolder(int position){
            groupName.setText(groupList.get(position).groupName);
            groupImage.setImageDrawable(
                    context.getResources().getDrawable(Helper.getGroupIcon(getAdapterPosition(),groupList.get(position).group_type_id)));

        }
    }
}
