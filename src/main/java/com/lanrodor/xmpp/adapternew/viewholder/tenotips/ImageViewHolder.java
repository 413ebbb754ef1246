/*
 * Holds the views of an image message row: parent layout, body text, message type, time, title and
 * pay button. Each is looked up once by id when the holder is created.
 */
package com.lanrodor.xmpp.adapternew.viewholder.tenotips;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout parentLayout;
    private final TextView textviewdateandtime;

    private final TextView textViewbody;
    private final TextView title;

    private final TextView messsageType;
    private final Button payNowForMessage;



    public ImageViewHolder(View itemView) {
        super(itemView);
        parentLayout = itemView.findViewById(R.id.parent);
        textViewbody = itemView.findViewById(R.id.txtmessage);
        // This uses the text chat window id for the message type, the same id the normal, sticker
        // and video holders use, so all these layouts must define it.
        messsageType = itemView.findViewById(R.id.message_type_title_text_chat_window);
        textviewdateandtime = itemView.findViewById(R.id.textview_time_and_date);
        title = itemView.findViewById(R.id.title);
        payNowForMessage = itemView.findViewById(R.id.pay_now_button_for_message);

    }
}
