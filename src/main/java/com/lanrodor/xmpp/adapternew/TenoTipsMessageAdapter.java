/*
 * Backs a RecyclerView of TenoTips messages with a list that the caller passes in, and renders
 * every row as a received-message layout through NormalMessageViewHolder. Binding checks whether
 * each row's date differs from the row before it, so the holder can show a date label only where
 * the day changes. The addMessage overloads append to or insert into the shared list but do not
 * notify the adapter, so callers must trigger the refresh themselves.
 */
package com.lanrodor.xmpp.adapternew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.adapternew.viewholder.tenotips.NormalMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TenoTipsMessageAdapter extends RecyclerView.Adapter {
    /**
     * Stored as given in the constructor, so the caller, getAllMessages and the addMessage
     * overloads all work on this one list object.
     */
    private final List<TenoTipsEntity> messageEntityList;

    public TenoTipsMessageAdapter(List<TenoTipsEntity> mObject) {
        this.messageEntityList = mObject;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 1; getItemViewType always returns 1, so the
        // single case is always taken.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.received_message_xmpp, viewGroup, false);
                viewHolder = new NormalMessageViewHolder(v);
                break;
        }
        return viewHolder;
    }

    public void addMessage(TenoTipsEntity messageEntity) {
        messageEntityList.add(messageEntity);
    }

    public void addMessage(int insertAtPosition, TenoTipsEntity messageEntity) {
        messageEntityList.add(insertAtPosition, messageEntity);
    }

    public void addMessage(ArrayList<TenoTipsEntity> messageEntityList) {
        this.messageEntityList.addAll(messageEntityList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Computed from the backing list by adapter position, so it assumes the list order matches
        // what is displayed.
        boolean showDate = showDateLabel(position);
        switch (holder.getItemViewType()) {
            case 1:
                ((NormalMessageViewHolder) holder).configureViewHolder(messageEntityList.get(position), showDate);
                break;
        }
    }

    /**
     * The first row always shows a label; any later row shows one when its createdAt and the
     * previous row's createdAt give a different date under the ISO-style pattern, e.g.
     * 2023-05-01T23:59 followed by 2023-05-02T00:01 gives true.
     */
    private boolean showDateLabel(int position) {
        if (position == 0) {
            return true;
        }
        return SyncHelper.isDateDifferent(messageEntityList.get(position).createdAt, messageEntityList.get(position - 1).createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }


    public List<TenoTipsEntity> getAllMessages() {
        return messageEntityList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1, matching the only case handled in onCreateViewHolder and
        // onBindViewHolder.
        return 1;
    }

    @Override
    public int getItemCount() {
        return messageEntityList.size();
    }
}
