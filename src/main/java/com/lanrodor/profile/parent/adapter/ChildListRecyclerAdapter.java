/*
 * Feeds a list of child entities to a RecyclerView. Each row inflates the same child-profile
 * layout, and its ChildDetailsHolder shows the child and carries the shared click listener. The
 * list is held by reference as passed in. setData swaps that reference and redraws every row, and
 * getDataSet returns the same reference.
 */
package com.lanrodor.profile.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.profile.parent.adapter.viewholder.ChildDetailsHolder;

import java.util.ArrayList;

public class ChildListRecyclerAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final View.OnClickListener clickListener;

    ArrayList<ChildMasterEntity> childList;

    public ChildListRecyclerAdapter(Context context, ArrayList<ChildMasterEntity> childArrayList, View.OnClickListener clickListener) {
        this.context = context;
        this.childList = childArrayList;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_child_profile_view, parent, false);
        // The holder type never depends on viewType, so every holder this adapter creates is a
        // ChildDetailsHolder.
        return new ChildDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int viewHolderType = holder.getItemViewType();

        // This cast holds because onCreateViewHolder only ever returns ChildDetailsHolder
        // instances.
        final ChildDetailsHolder viewHolder = ((ChildDetailsHolder)holder);
        // The listener is rebound on each bind, since recycled holders may be reused for any
        // position.
        viewHolder.bindClickListener(clickListener);
        viewHolder.bindView(position, childList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks to bind a position in that case.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ChildMasterEntity getItem(int position) {
       return childList.get(position);
    }

    public void setData(ArrayList<ChildMasterEntity> childList) {
        this.childList = childList;
        // This is a full refresh: every visible row is rebound against the new list, with no
        // per-item diff.
        notifyDataSetChanged();
    }

    public ArrayList<ChildMasterEntity> getDataSet() {
        return this.childList;
    }
}
