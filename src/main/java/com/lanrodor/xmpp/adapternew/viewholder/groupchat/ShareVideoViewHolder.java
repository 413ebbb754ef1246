/*
 * Binds a group-chat message that shares a video into a list row and handles taps on that row.
 * configureViewHolder fills in the body from the content JSON "title", the time and an optional
 * date header. It then styles the card one way when the current user created the message and
 * another way when someone else did. A tap on the button looks up the bound entity through the
 * adapter, opens VideoPlayerActivity with the entity's "tenoVideoId" and records an analytics
 * event. A tap on the sender name is passed back to the adapter, and any failure while binding or
 * clicking is logged rather than thrown.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.prime.video.parent.common.VideoSource;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;

import java.util.Date;
import java.util.HashMap;

/**
 * Rows are recycled, so each view whose look depends on the sender is set in both branches of
 * configureViewHolder. Without that, a row that last showed a sent message would keep its icons
 * and drawables when it is reused for a received one.
 */
public class ShareVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Activity activity;
    private final RelativeLayout parentLayout;
    private final TextView textViewbody;
    private final TextView title;
    private final TextView dateTitle;
    private final TextView textviewdateandtime;
    private final Button watchVideoButton;
    private final ImageView ivSent;
    private final ImageView ivReceived;
    private final CardView cardView;
    /**
     * Supplies the sender-name map keyed by createdBy, and turns adapter positions into indices
     * for getNormalItem.
     */
    private final GroupChatMessageAdapter groupChatMessageAdapter;

    public ShareVideoViewHolder(Activity activity, View itemView, GroupChatMessageAdapter mAdapter) {
        super(itemView);
        this.activity = activity;
        this.groupChatMessageAdapter = mAdapter;
        this.parentLayout = itemView.findViewById(R.id.sharedVideoLayout);
        this.textViewbody = itemView.findViewById(R.id.textview_body);
        this.textviewdateandtime = itemView.findViewById(R.id.textview_date_and_time);
        this.title = itemView.findViewById(R.id.title);
        this.dateTitle = itemView.findViewById(R.id.datetitle);
        // The name listener is attached once per holder, while the button listener is attached on
        // every bind at the end of configureViewHolder.
        title.setOnClickListener(this);
        this.watchVideoButton = itemView.findViewById(R.id.btn_watch_video);
        this.ivSent = itemView.findViewById(R.id.ivSent);
        this.ivReceived = itemView.findViewById(R.id.ivReceived);
        this.cardView = itemView.findViewById(R.id.cardview);

    }

    /**
     * A null createdBy throws on equals and lands in the catch, so the rest of the row keeps
     * whatever the previous bind left there.
     */
    public void configureViewHolder(GroupChatEntity message, boolean showDateTitle) {
        try {
            if (showDateTitle) {
                Date date = Helper.timeStampToDate(message.messageTimestamp);
                this.dateTitle.setText(Helper.getFormattedDate(date));
                this.dateTitle.setVisibility(View.VISIBLE);
            } else {
                // Hides a header that a recycled row may still show from an earlier message that
                // started a new day.
                if (this.dateTitle.getVisibility() == View.VISIBLE)
                    this.dateTitle.setVisibility(View.GONE);
            }
            boolean isMessageFromCurrentUser = message.createdBy.equals(UserManager.getInstance().getUserId());

            // If the "title" lookup yields null, toString throws and the catch logs it, so the
            // name and time for this bind are skipped.
            this.textViewbody.setText(message.getFromContentJson("title").toString());

            // Set for both cases; the sent branch then hides the name, and the received branch
            // writes the same value again.
            this.title.setText(groupChatMessageAdapter.getIdMap().get(message.createdBy));
            // The body time goes through new Date, so messageTimestamp is read as epoch
            // milliseconds here, while the header goes through Helper.timeStampToDate.
            this.textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", new Date(message.messageTimestamp)));

            if (isMessageFromCurrentUser) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.cardBgColorTeacher));
                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                title.setVisibility(View.GONE);

                // Current user sent the message, so show its delivery status
                if (message.checkIfStatusIsPending())
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
                else
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd, 0);
            } else {
                cardView.setCardBackgroundColor(Color.WHITE);
                //REMOVE STATUS INDICATOR
                textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title.setVisibility(View.VISIBLE);
                //Show the one who sent it.
                String name = groupChatMessageAdapter.getIdMap().get(message.createdBy);
                title.setText(name);
                ivSent.setVisibility(View.GONE);
                ivReceived.setVisibility(View.VISIBLE);
            }

            // Re-attaching the same listener on each bind replaces the earlier one, so there is
            // never more than one.
            watchVideoButton.setOnClickListener(this);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Draws the selection tint as a foreground over the row's content, and passing null removes
     * it.
     */
    public void setItemSelected(Context context, boolean selected) {
        if (selected) {
            parentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            parentLayout.setForeground(null);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_watch_video) {
                // The entity is fetched at click time from the current adapter position, so the
                // tap acts on whatever message the row shows now.
                int actualPosition = groupChatMessageAdapter.getNormalSetPosition(this.getAdapterPosition());
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getNormalItem(actualPosition);
                // A value that is not a String throws ClassCastException, which the Throwable
                // catch logs, and then no player opens and no event is sent.
                final String tenoVideoId = (String) groupChatEntity.getFromContentJson("tenoVideoId");
                launchVideoApp(tenoVideoId);

                // The event is recorded only after launchVideoApp returns, so a failed
                // startActivity skips it.
                HashMap<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("VideoId", tenoVideoId);
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_watch_shared_by_teacher_video.getValue(), eventProperties);
            } else if (view.getId() == R.id.title) {
                int actualPosition = groupChatMessageAdapter.getNormalSetPosition(this.getAdapterPosition());
                groupChatMessageAdapter.userNameTappedFromMessage(actualPosition);
            }
        } catch (Throwable ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Starts the player with the video id and a source value marking the video as shared by a
     * teacher.
     */
    private void launchVideoApp(String tenoVideoId) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("param_video_id", tenoVideoId);
        intent.putExtra("param_video_source", VideoSource.shared_by_teacher.getValue());
        activity.startActivity(intent);
    }


}
