/*
 * Lists the groups a worksheet is shared with, each showing how many students solved it, and
 * always ends with one extra row that is tapped to share with more groups. With three groups the
 * count is four: positions 0 to 2 are group rows and position 3 is the share row, and with no list
 * set only the share row appears. Solve counts come from a separate list of GlobalGroupInfo, given
 * in the same setData call and matched by group id. Both row kinds send their clicks to one
 * listener.
 */
package com.lanrodor.global.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.global.worksheets.dto.GlobalGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalSharedWithGroupsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needs an entry for every group in groupList, because each group row looks up its entry by
     * group id and throws when none is found.
     */
    private List<GlobalGroupInfo> groupInfoList;
    private List<GroupEntity> groupList;
    private final Context context;
    private final View.OnClickListener onClickListener;

    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_SHARE = 1;

    public GlobalSharedWithGroupsRecyclerAdapter(Context context, View.OnClickListener onClickListener){
        this.context=context;
        this.onClickListener=onClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType){
            case VIEW_TYPE_ITEM:{
                View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_shared_with_groups_recycler, parent, false);
                return new ViewHolder(v);
            }
            case VIEW_TYPE_SHARE:{
                View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.row_shared_with_more_groups, parent, false);
                return new ShareViewHolder(v);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).onBindViewHolder(position);
        }
        else if (holder instanceof ShareViewHolder){
            ((ShareViewHolder) holder).configureView();
        }
    }

    @Override
    public int getItemCount() {
        return groupList!=null?groupList.size()+1:1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the group count is the trailing share row.
        return groupList==null||groupList.size()==position?VIEW_TYPE_SHARE:VIEW_TYPE_ITEM;
    }

    /**
     * pos must be a group row; the share row's position equals the list size and has no entity
     * behind it.
     */
    public GroupEntity getGroupListItem(int pos){
        return groupList.get(pos);
    }

    public void setData(List<GroupEntity> groupEntities, List<GlobalGroupInfo> groupInfoList) {
        this.groupList = groupEntities;
        this.groupInfoList = groupInfoList;
        notifyDataSetChanged();
    }

    public List<GroupEntity> getData() {
        return groupList==null?new ArrayList<>():groupList;
    }


    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout llBase;

        ShareViewHolder(View itemView){
            super(itemView);
            llBase = (LinearLayout) itemView.findViewById(R.id.ll_base_layout);

        }
        void configureView(){
            // The listener is attached on each bind and passes on the base layout view without a
            // position tag.
            llBase.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onClickListener.onClick(v);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final MaterialTextView mMaterialTextViewRowSharedWithGroupsName;
        private final MaterialTextView mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mMaterialTextViewRowSharedWithGroupsName = (MaterialTextView) itemView.findViewById(R.id.materialTextViewRowSharedWithGroupsName);
            mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved = (MaterialTextView) itemView.findViewById(R.id.materialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved);
            itemView.findViewById(R.id.constraintLayoutRowSharedWithGroups).setOnClickListener(this);
        }

        public void onBindViewHolder(int position) {
            mMaterialTextViewRowSharedWithGroupsName.setText(groupList.get(position).groupName);
            // indexOf compares a new instance built from only the group id, so the match depends
            // on GlobalGroupInfo equality; with no match indexOf returns -1 and get throws.
            GlobalGroupInfo groupInfo = groupInfoList.get(groupInfoList.indexOf(new GlobalGroupInfo(groupList.get(position).groupId)));
            // The text is attempted over assigned, so 4 attempted out of 20 assigned reads "4/20
            // Students has solved".
            if (groupInfo.totalAttempted<10)
                mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved
                        .setText(String.format("%s/%s Students has solved" ,groupInfo.totalAttempted,groupInfo.totalAssigned));
            else
                mMaterialTextViewRowSharedWithGroupsNumberOfStudentsHasSolved
                        .setText(String.format("%s/%s Students has solved" ,groupInfo.totalAttempted,groupInfo.totalAssigned));
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it follows the row's current place in the
            // list. It can be RecyclerView.NO_POSITION while the row is being removed.
            v.setTag(getAdapterPosition());
            onClickListener.onClick(v);
        }
    }
}
