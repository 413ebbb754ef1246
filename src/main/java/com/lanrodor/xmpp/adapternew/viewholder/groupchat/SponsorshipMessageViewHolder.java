/*
 * Binds a sponsorship message row. It first hides the optional thumbnail, description and
 * call-to-action button, then shows each one only when the message supplies data for it. The
 * nested "sponsorshipMessage" JSON string is parsed into a SponsorshipMessage and stored as the
 * button's tag. Together with the groupName field, this lets onClick pass both to
 * SponsorshipMessageHandler without parsing again. The sender label is fixed, and long presses are
 * left unconsumed.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.SponsorshipMessage;
import com.lanrodor.main.chatmanager.SponsorshipMessageHandler;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.Date;

import org.json.JSONObject;

public class SponsorshipMessageViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {
    private final LinearLayout flParentLayout;
    private final TextView tvCreatedBy;
    private final RelativeLayout rlThumbnailContainer;
    private final ImageView ivThumbnail;
    private final TextView tvMessageDescription;
    private final Button btSponsorshipMessage;
    private final TextView tvDateTime;
    private final AppCompatActivity activity;
    /**
     * Overwritten on every bind, so onClick always uses the group name from the latest bind of
     * this row.
     */
    private String groupName;
    public SponsorshipMessageViewHolder(View chatItem, AppCompatActivity activity) {
        super(chatItem);
        this.activity = activity;

        this.flParentLayout = chatItem.findViewById(R.id.container);
        this.tvCreatedBy = chatItem.findViewById(R.id.tvCreatedBy);
        this.rlThumbnailContainer = chatItem.findViewById(R.id.rlThumbnailContainer);
        this.ivThumbnail = chatItem.findViewById(R.id.ivThumbnail);
        this.tvMessageDescription = chatItem.findViewById(R.id.tvMessageDescription);
        this.btSponsorshipMessage = chatItem.findViewById(R.id.btSponsorshipMessage);
        this.tvDateTime = chatItem.findViewById(R.id.tvDateTime);
    }

    public void setItemSelected(Context context, boolean selected) {
        if (selected) {
            flParentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            flParentLayout.setForeground(null);
        }
    }

    public void configureViewHolder(GroupChatEntity groupChatEntity, String groupName) {
        try {
            // A recycled row may still show parts from a different sponsorship message, so all
            // optional parts are hidden first and then revealed one by one.
            rlThumbnailContainer.setVisibility(View.GONE);
            tvMessageDescription.setVisibility(View.GONE);
            btSponsorshipMessage.setVisibility(View.GONE);
            this.groupName = groupName;
            // If contentJson is null, the JSON step is skipped. If contentJson is malformed, a
            // JSONException goes to the catch, and the description, sender and time are then not
            // set for this bind.
            if(groupChatEntity.contentJson != null) {
                JSONObject json = new JSONObject(groupChatEntity.contentJson);
                if (json.has("sponsorshipMessage")) {
                    // The entry holds JSON text inside JSON, so it is read as a string and parsed
                    // a second time into the entity class.
                    SponsorshipMessage sponsorshipMessage = JSONParser.getFromJSON(json.getString("sponsorshipMessage") , SponsorshipMessage.class);

                    String ctaText = sponsorshipMessage.getCtaText();
                    if (!TextUtility.isEmpty(ctaText)) {
                        btSponsorshipMessage.setVisibility(View.VISIBLE);
                        btSponsorshipMessage.setText(ctaText);
                        // When the CTA text is empty, the tag and listener from an earlier bind
                        // stay on the button. The button is GONE in that case, though, so it
                        // cannot receive the click.
                        btSponsorshipMessage.setTag(sponsorshipMessage);
                        btSponsorshipMessage.setOnClickListener(this);
                    }
                    String imageUrl = sponsorshipMessage.getImageUrl();
                    // With no URL, only the container is hidden, and the ImageView keeps any old
                    // bitmap out of sight.
                    if(!TextUtility.isEmpty(imageUrl)) {
                        rlThumbnailContainer.setVisibility(View.VISIBLE);
                        GlideUtility.loadFromImage(activity , imageUrl , R.drawable.ic_jpg , ivThumbnail);
                    }

                }
            }

            // The description comes from the entity itself, not the JSON, so it can show even when
            // contentJson is null.
            String description = groupChatEntity.description;
            if (!TextUtility.isEmpty(description)) {
                tvMessageDescription.setText(description);
                tvMessageDescription.setVisibility(View.VISIBLE);
            }


            tvCreatedBy.setText("Team Teno");

            // The time is again taken from messageTimestamp as epoch milliseconds.
            tvDateTime.setText(Helper.getFormattedDateTime("h.mm a", "h.mm a", new Date(groupChatEntity.messageTimestamp)));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if(view.getId() == R.id.btSponsorshipMessage) {
                // Acts only when the tag holds a SponsorshipMessage, which configureViewHolder
                // sets only when the CTA text was non-empty.
                if(view.getTag() != null && view.getTag() instanceof SponsorshipMessage) {
                    SponsorshipMessage message = (SponsorshipMessage) view.getTag();
                    SponsorshipMessageHandler.Companion.handleSponsorshipMessageClick( activity , message ,  groupName);
                }
            }
        } catch (Throwable th) {
            ErrorReportProvider.logError(th);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so it goes on to the other handlers.
        return false;
    }
}
