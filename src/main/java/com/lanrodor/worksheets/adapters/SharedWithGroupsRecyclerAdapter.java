/*
 * Lists groups, each with how many students have solved out of those assigned, and always ends
 * with one extra row for sharing with more groups. The item count is the group count plus one, and
 * getItemViewType marks the last position as that share row. Group rows read their counts from a
 * second list that setData receives together with the groups. Both row kinds forward taps to one
 * caller listener; group rows first store their adapter position in the clicked view's tag.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.worksheets.dto.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedWithGroupsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private List<GroupEntity> groupList;
    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_SHARE = 1;
    private List<GroupInfo> groupInfoList;

    public SharedWithGroupsRecyclerAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shared_with_groups_recycler, parent, false);
                return new ViewHolder(v1);
            case VIEW_TYPE_SHARE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shared_with_more_groups, parent, false);
                return new ShareViewHolder(v2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SharedWithGroupsRecyclerAdapter.ViewHolder) {
            ((ViewHolder) holder).onBindViewHolder(position);
        } else if (holder instanceof ShareViewHolder) {
            ((ShareViewHolder) holder).configureView();
        }
    }

    @Override
    public int getItemCount() {
        // With no list the count is 1, so only the share row shows. For example, three groups give
        // a count of 4, with the share row at position 3.
        return groupList != null ? groupList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The share row sits at the position equal to the list size, which is always the last
        // position; with a null list, position 0 is the share row.
        return groupList != null && groupList.size() != position ? VIEW_TYPE_ITEM : VIEW_TYPE_SHARE;
    }

    /**
     * pos must be a group row position, not the share row's position, which lies past the end of
     * the group list.
     */
    public GroupEntity getGroupListItem(int pos) {
        return groupList.get(pos);
    }

    /**
     * Both lists are kept as passed. Every group in groups needs an entry in countList that
     * matches its id, because onBindViewHolder looks each one up.
     */
    public void setData(List<GroupEntity> groups, List<GroupInfo> countList) {
        this.groupList = groups;
        this.groupInfoList = countList;
        notifyDataSetChanged();
    }

    public List<GroupEntity> getData() {
        return groupList == null ? new ArrayList<>() : groupList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MaterialTextView mMaterialTextViewRowSharedWithGroupsName;
        private final MaterialTextView mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved;

        public ViewHolder(View itemView) {
            super(itemView);
            mMaterialTextViewRowSharedWithGroupsName = itemView.findViewById(R.id.materialTextViewRowSharedWithGroupsName);
            mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved = itemView.findViewById(R.id.materialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved);

            itemView.findViewById(R.id.constraintLayoutRowSharedWithGroups).setOnClickListener(this);
        }

        public void onBindViewHolder(int position) {
            mMaterialTextViewRowSharedWithGroupsName.setText(groupList.get(position).groupName);

            // Builds a probe GroupInfo from the group id and finds the matching entry with
            // indexOf, which compares using GroupInfo.equals. The entry must exist, because an
            // index of -1 would make get throw.
            GroupInfo groupInfo = groupInfoList.get(groupInfoList.indexOf(new GroupInfo(groupList.get(position).groupId)));

            // Attempted counts below 10 get a leading zero, so 7 attempted out of 25 reads "07/25
            // Students has solved". The assigned count is never padded.
            if (groupInfo.totalAttempted < 10) {
                mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved.setText(String.format("%s/%s Students has solved", "0" + groupInfo.totalAttempted, groupInfo.totalAssigned));
            } else {
                mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved.setText(String.format("%s/%s Students has solved", groupInfo.totalAttempted, groupInfo.totalAssigned));
            }
        }

        @Override
        public void onClick(View v) {
            // The position is stored on the clicked view just before forwarding, so the caller
            // reads the position at click time rather than the one from binding.
            v.setTag(getAdapterPosition());
            onClickListener.onClick(v);
        }
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout llBase;

        ShareViewHolder(View itemView) {
            super(itemView);
            llBase = itemView.findViewById(R.id.ll_base);
        }


        /**
         * Only attaches the listener, since this row has no data to bind.
         */
        void configureView() {
            llBase.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards the view without setting a tag, unlike the group rows.
            onClickListener.onClick(v);
        }
    }
}
