/*
 * Header row of the group chat list: shows the reply-notification layout when the adapter passes
 * allowReply as true and hides it when false.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.entities.HeaderEntity;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final LinearLayout enableReplyNotiLayout;
    private final GroupChatMessageAdapter groupChatMessageAdapter;

    public HeaderViewHolder(View itemView, GroupChatMessageAdapter groupChatMessageAdapter) {
        super(itemView);
        this.groupChatMessageAdapter = groupChatMessageAdapter;
        enableReplyNotiLayout = itemView.findViewById(R.id.enableReplyNotiLayout);
    }

    /**
     * Both branches set visibility, so a recycled header never keeps the layout from an earlier
     * bind.
     */
    public void configureViewHolder(HeaderEntity headerEntity, boolean allowReply) {
        if(allowReply){
            enableReplyNotiLayout.setVisibility(View.VISIBLE);
        } else {
            enableReplyNotiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) { }
}
