/*
 * Holds the views of an attachment message row: title, message type, time, description, attachment
 * name, size, type icon, retry and progress controls, an arrow icon and a pay button. Each view is
 * looked up once by findViewById in the constructor, so a recycled row can be rebound without
 * searching its layout again.
 */
package com.lanrodor.xmpp.adapternew.viewholder.tenotips;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;

public class AttachmentMessageViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView messsageType;
    private final TextView textViewDateAndTime;
    private final TextView textViewdescription;
    private final TextView textViewattachmentName;
    private final TextView textViewattchmentSize;
    private final ImageView attachmentImage;
    private final RelativeLayout retryUploadLayout;

    private RelativeLayout downloadBtnLayout;
    private RelativeLayout cancelBtn;
    private final ProgressBar progressBar;
    private final ImageView iconArrow;

    private int messageId;
    private int position;
    /**
     * Package-private and not final, unlike most fields here, so classes in this package can read
     * or replace it.
     */
    LinearLayout attachmentLayout;
    private final Button payNowForMessage;

    /**
     * itemView must be inflated from a layout that has these ids. For an id the layout lacks,
     * findViewById returns null, so that field stays null and only fails when it is later used.
     */
    public AttachmentMessageViewHolder(View itemView) {
        super(itemView);

        attachmentLayout = itemView.findViewById(R.id.attachmentLayout);
        title = (TextView) itemView.findViewById(R.id.title);
        messsageType=(TextView) itemView.findViewById(R.id.message_type_title);
        textViewDateAndTime = itemView.findViewById(R.id.textview_time_and_date);
        textViewdescription = itemView.findViewById(R.id.att_desc_txt);
        textViewattachmentName = itemView.findViewById(R.id.attchmentName);
        textViewattchmentSize = itemView.findViewById(R.id.attchmentSize);
        attachmentImage = itemView.findViewById(R.id.attchmentTypeImage);
        retryUploadLayout = itemView.findViewById(R.id.retryBtn);
        progressBar = itemView.findViewById(R.id.prog_bar);
        iconArrow = itemView.findViewById(R.id.iconArrow);
        payNowForMessage = itemView.findViewById(R.id.pay_now_button_for_message);
    }
}
