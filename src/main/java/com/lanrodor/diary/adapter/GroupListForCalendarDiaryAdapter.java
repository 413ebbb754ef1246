/*
 * Lists groups, given as JSON objects, as rows in a group picker. A group whose "isAlreadyShared"
 * flag is true is greyed out and labelled as shared, with no checkbox shown. The checkbox image
 * depends on whether the group's "groupId" is in the caller's selectedGroupIds list. The adapter
 * only reads that list, so the caller must change it and rebind. Each row view is tagged with a
 * one-entry map from position to its JSON object, and the shared click listener can recover the
 * tapped group from that tag.
 */
package com.lanrodor.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListForCalendarDiaryAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<JSONObject> dataset;
    private View v;
    private final View.OnClickListener clickListener;
    private Map<Integer, JSONObject> selectedGroups;
    /**
     * Same list instance the caller passed in; it is consulted with contains on every bind.
     */
    private List<Integer> selectedGroupIds;

    public GroupListForCalendarDiaryAdapter(Context context, List<JSONObject> dataset, List<Integer> selectedGroupIds, View.OnClickListener clickListener) {
        this.context = context;
        this.dataset = dataset;
        this.clickListener = clickListener;
        this.selectedGroupIds = selectedGroupIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_groups_diary_dialog, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A fresh one-entry map is built per bind; for example, position 2 maps to that row's
        // group object.
        Map<Integer, JSONObject> selectedGroup = new HashMap<>();

        JSONObject jsonObject = null;
        // dataset.get runs before anything that can throw JSONException, so jsonObject is already
        // set if a missing "groupName" or a non-boolean "isAlreadyShared" throws. The exception is
        // printed, and the row's enabled state and labels may keep their recycled values.
        try {
            jsonObject = dataset.get(position);
            viewHolder.tvGroupName.setText(String.format("%s", jsonObject.get("groupName")));
            if (jsonObject.has("isAlreadyShared") && jsonObject.getBoolean("isAlreadyShared")) {
                viewHolder.tvGroupName.setEnabled(false);
                viewHolder.tvGroupName.setTextColor(ContextCompat.getColor(context, R.color.grey600));
                viewHolder.tvShared.setVisibility(View.VISIBLE);
                viewHolder.ivCheck.setVisibility(View.GONE);
            } else {
                viewHolder.tvGroupName.setEnabled(true);
                viewHolder.tvGroupName.setTextColor(ContextCompat.getColor(context, R.color.textprimary));
                viewHolder.tvShared.setVisibility(View.GONE);
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optInt returns 0 when "groupId" is missing or not numeric. Such a group then shows as
        // checked only if 0 is in selectedGroupIds.
        int groupId = jsonObject.optInt("groupId");
        selectedGroup.put(position, jsonObject);
        viewHolder.view.setTag(selectedGroup);
        // groupId is autoboxed, so contains matches by Integer value.
        if (selectedGroupIds.contains(groupId)) {
            viewHolder.ivCheck.setImageResource(R.drawable.ic_diary_checkbox);
        } else {
            viewHolder.ivCheck.setImageResource(R.drawable.ic_diary_checkbox_grey);
        }

        viewHolder.view.setOnClickListener(clickListener);
    }

    public JSONObject getData(int pos) {
        return dataset.get(pos);
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(ArrayList<JSONObject> dataset) {
        this.dataset = dataset;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvGroupName;
        ImageView ivCheck;
        TextView tvShared;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvGroupName = view.findViewById(R.id.tv_group_name);
            ivCheck = view.findViewById(R.id.iv_check);
            tvShared = view.findViewById(R.id.tv_shared);
        }
    }

}
