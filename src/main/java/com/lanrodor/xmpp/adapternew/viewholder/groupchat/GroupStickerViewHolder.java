/*
 * Holds the views of a sticker row, looked up once by id; it binds no data and attaches no
 * listeners.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

public class GroupStickerViewHolder extends RecyclerView.ViewHolder {


    private final RelativeLayout parentLayout;
    private final TextView textViewbody;
    private final TextView messsageType;
    private final TextView textviewdateandtime;
    private final TextView title;
    private final Button payNowForMessage;

    /**
     * The lookups run once per holder, and an id missing from the inflated layout leaves its field
     * null, since findViewById returns null when nothing matches.
     */
    public GroupStickerViewHolder(View itemView) {
        super(itemView);
        parentLayout                = itemView.findViewById(R.id.parent);
        textViewbody                = itemView.findViewById(R.id.message_body);
        messsageType                = itemView.findViewById(R.id.message_type_title_text_chat_window);
        textviewdateandtime         = itemView.findViewById(R.id.date_message);
        title                       = itemView.findViewById(R.id.title);
        payNowForMessage            = itemView.findViewById(R.id.pay_now_button_for_message);
    }

}
