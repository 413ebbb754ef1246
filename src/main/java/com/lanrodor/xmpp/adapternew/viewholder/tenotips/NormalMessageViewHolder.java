/*
 * Binds a tips message row in a conversation list. The constructor looks up the row's views once,
 * and configureViewHolder fills them from the entity on each bind. A recycled row keeps whatever
 * it is not given, so any new value must be written on every call, or old text will show.
 */
package com.lanrodor.xmpp.adapternew.viewholder.tenotips;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ConversationEntity;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.util.Date;

public class NormalMessageViewHolder extends RecyclerView.ViewHolder {
    private final RelativeLayout parentLayout;
    private final TextView textviewdateandtime;
    private final TextView dateMessageTextView;
    private final TextView textViewbody;
    private final TextView title;
    private final TextView messsageType;

    private ImageView ivTipReceived, ivTipSent;

    private final Button payNowForMessage;

    public NormalMessageViewHolder(View itemView) {
        super(itemView);

        parentLayout = itemView.findViewById(R.id.parent);
        textViewbody = itemView.findViewById(R.id.txtmessage);
        dateMessageTextView = itemView.findViewById(R.id.dateMessageTextView);
        messsageType = itemView.findViewById(R.id.message_type_title_text_chat_window);

        textviewdateandtime = itemView.findViewById(R.id.textview_time_and_date);
        title = itemView.findViewById(R.id.title);
        payNowForMessage = (Button) itemView.findViewById(R.id.pay_now_button_for_message);

    }

    /**
     * Only TenoTipsEntity content is written. For any other entity type, a recycled row keeps the
     * body, title, date header and time from its previous binding. Any exception, such as a null messageText
     * reaching trim(), is logged and not rethrown. Fields set before the failure keep their new
     * values.
     */
    public void configureViewHolder(ConversationEntity messageEntity, boolean isSameSenderHeadAvailable) {
        try {

            // The date header shows only when the caller passes true. It is hidden with GONE, not
            // INVISIBLE, so it takes no space. This runs for every entity type, before the type
            // check.
            if (isSameSenderHeadAvailable) {
                dateMessageTextView.setVisibility(View.VISIBLE);
            } else {
                dateMessageTextView.setVisibility(View.GONE);
            }

            if (messageEntity instanceof TenoTipsEntity) {
                TenoTipsEntity tipsEntity = (TenoTipsEntity) messageEntity;
                // trim removes leading and trailing whitespace, so a body that ends in a newline
                // adds no empty line under the text.
                textViewbody.setText(tipsEntity.message.messageText.trim());
                title.setText("Team Teno");
                // The creation time is converted by zone once and shown twice: as a date in the
                // header, and with the pattern 'h.mm a' for the time. For example, 3:05 in the
                // afternoon shows as '3.05 PM' in an English locale.
                Date created = DatetimeUtility.getFormattedDateTimeByZone(tipsEntity.createdAt);
                dateMessageTextView.setText(Helper.getFormattedDate(created));
                textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", created));
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);

        }
    }
}
