/*
 * Fills one chat row for a sponsorship message and handles taps on its call-to-action button. The
 * constructor looks up the row's child views once. Each configureViewHolder call hides the
 * optional parts, then shows the button, thumbnail, description and date label only when the
 * message has data for them. The button keeps the parsed SponsorshipMessage as its tag, and
 * onClick passes that, with the stored groupName, to SponsorshipMessageHandler. Errors in either
 * step are logged rather than thrown.
 */
package com.lanrodor.main.chatmanager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.entities.SponsorshipMessage;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.Date;

import org.json.JSONObject;

/**
 * The holder itself is registered as the button's click listener, so onClick reads the state left
 * by the last configureViewHolder call.
 */
public class SponsorshipMessageViewHolder implements View.OnClickListener {

    private final AppCompatActivity activity;
    private final LinearLayout flParentLayout;
    private final TextView tvCreatedBy;
    private final TextView tvMessageDescription;
    private final TextView tvDateTime;
    private final Button btSponsorshipMessage;
    private final RelativeLayout rlThumbnailContainer;
    private final ImageView ivThumbnail;
    private final TextView dateLabel;
    /**
     * This is overwritten on every bind, and onClick passes it on, so a click uses the group from
     * the most recent bind.
     */
    public String groupName;
    public int dataSetPosition;


    public SponsorshipMessageViewHolder(AppCompatActivity activity, View view) {
        this.activity = activity;
        flParentLayout = (LinearLayout) view.findViewById(R.id.flParent);
        dateLabel = (TextView) view.findViewById(R.id.date_label);
        tvCreatedBy = (TextView) view.findViewById(R.id.tvCreatedBy);
        rlThumbnailContainer = (RelativeLayout) view.findViewById(R.id.rlThumbnailContainer);
        ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
        tvMessageDescription = (TextView) view.findViewById(R.id.tvMessageDescription);
        btSponsorshipMessage = (Button) view.findViewById(R.id.btSponsorshipMessage);
        tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
    }

    /**
     * Draws the selector colour as a foreground over the whole row; false removes it.
     */
    public void setItemSelected(Context context, boolean isSelected) {
        if (isSelected)
            flParentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        else
            flParentLayout.setForeground(null);
    }

    public void configureViewHolder(int position, MessageEntity mEntity, boolean showDateLabel, String groupName) {
        try {
            dataSetPosition = position;
            // Optional parts are hidden first because a reused view may still show the previous
            // message's button, thumbnail or text.
            rlThumbnailContainer.setVisibility(View.GONE);
            tvMessageDescription.setVisibility(View.GONE);
            btSponsorshipMessage.setVisibility(View.GONE);
            this.groupName = groupName;

            // Without contentJson, or without a sponsorshipMessage key in it, the button and
            // thumbnail stay hidden.
            if (mEntity.contentJson != null) {
                JSONObject contentJson = new JSONObject(mEntity.contentJson);

                if (contentJson.has("sponsorshipMessage")) {

                    // The sponsorshipMessage value is itself a JSON string, which is parsed a
                    // second time into the entity.
                    SponsorshipMessage sponsorshipMessage = JSONParser.getFromJSON(contentJson.getString("sponsorshipMessage"), SponsorshipMessage.class);

                    String ctaText = sponsorshipMessage.getCtaText();
                    if (!TextUtility.isEmpty(ctaText)) {
                        btSponsorshipMessage.setVisibility(View.VISIBLE);
                        btSponsorshipMessage.setText(ctaText);
                        // The parsed message is stored on the button as its tag, which is how
                        // onClick gets it back.
                        btSponsorshipMessage.setTag(sponsorshipMessage);
                        btSponsorshipMessage.setOnClickListener(this);
                    }

                    String imageUrl = sponsorshipMessage.getImageUrl();
                    if (!TextUtility.isEmpty(imageUrl)) {
                        rlThumbnailContainer.setVisibility(View.VISIBLE);
                        GlideUtility.loadFromImage(activity, imageUrl, R.drawable.ic_jpg, ivThumbnail);
                    }
                }
            }

            String description = mEntity.description;
            if (!TextUtility.isEmpty(description)) {
                tvMessageDescription.setText(description);
                tvMessageDescription.setVisibility(View.VISIBLE);
            }

            // The created_time text must match the pattern below, a timestamp with a
            // fractional-seconds field, or the conversion throws and the error is logged.
            if (showDateLabel && !TextUtils.isEmpty(mEntity.created_time)) {
                String dateFormat = "yyyy-MM-dd HH:mm:ss.S";
                Date messageDate = Helper.getDateFromString(mEntity.created_time, dateFormat);
                dateLabel.setText(Helper.getFormattedDate(messageDate));
                dateLabel.setVisibility(View.VISIBLE);
            } else {
                dateLabel.setVisibility(View.GONE);
            }

            // The sender line is fixed text and is not taken from the message.
            tvCreatedBy.setText("Team Teno");
            tvDateTime.setText(Helper.getFormattedDateTime("h.mm a", new Date(Helper.dateTimeToTimeStamp(mEntity.created_time))));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btSponsorshipMessage) {
                if (view.getTag() == null)
                    return;

                // The tag is checked by type, so a tag of any other type is ignored.
                if (view.getTag() instanceof SponsorshipMessage) {
                    SponsorshipMessage sponsorshipMessage = (SponsorshipMessage) view.getTag();
                    SponsorshipMessageHandler.Companion.handleSponsorshipMessageClick(activity, sponsorshipMessage, groupName);
                }
            }
        } catch (Throwable th) {
            ErrorReportProvider.logError(th);
        }
    }
}
