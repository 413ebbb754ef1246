/*
 * Binds a worksheet chat message to a list row and handles taps on it. configureViewHolder stores
 * the row position and entity, fills the subject line, sender name from the adapter's idMap, time,
 * sent or received icons, pending or delivered indicator and an optional date header. onClick
 * re-reads the message from the adapter at the stored position: the view button opens
 * WorksheetDetailActivity for teachers, and a tap on the title forwards the position to the
 * adapter. configureViewHolder must run before any click, since onClick depends on
 * dataSetPosition.
 */
package com.lanrodor.main.chatmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.worksheets.WorksheetDetailActivity;

import java.util.Date;

public class WorksheetViewHolder implements View.OnClickListener {

    private static final String TAG = "WorksheetViewHolder";

    private final TextView textViewbody;
    private final TextView title, dateLabel, textviewdateandtime;
    private final Button viewWorksheetButton;
    /**
     * Set in configureViewHolder and used by onClick to fetch the current item from the adapter.
     */
    public int dataSetPosition;
    private MessageEntity messageEntity;
    private final MessageListAdapter groupChatMessageAdapter;
    private final LinearLayout parentLayout;
    private final Activity activity;
    private final ImageView ivSent, ivReceived;

    public WorksheetViewHolder(Activity activity, View view, MessageListAdapter adapter) {
        this.activity = activity;
        groupChatMessageAdapter = adapter;
        parentLayout = (LinearLayout) view.findViewById(R.id.parent);
        textViewbody = (TextView) view.findViewById(R.id.message_body);
        dateLabel = (TextView) view.findViewById(R.id.dateLabel);
        textviewdateandtime = (TextView) view.findViewById(R.id.textviewdateandtime);
        title = (TextView) view.findViewById(R.id.title);
        // The title listener is set once here, while the button listener is set on every
        // configureViewHolder call.
        title.setOnClickListener(this);
        viewWorksheetButton = (Button) view.findViewById(R.id.btn_view_worksheet);
        ivSent = (ImageView) view.findViewById(R.id.ivSent);
        ivReceived = (ImageView) view.findViewById(R.id.ivReceived);
    }

    public void configureViewHolder(int pos, boolean displayDate, MessageEntity entity) {

        try {
            dataSetPosition = pos;
            messageEntity = entity;

            // createdBy must be non-null; otherwise the exception is caught and logged and the row
            // stays partly bound.
            boolean mine = entity.createdBy.equals(UserManager.getInstance().getUserId());

            // For example a subject of "Math" shows as "Math Worksheet".
            textViewbody.setText(entity.getFromContentJson("subject") + " Worksheet");

            title.setText(groupChatMessageAdapter.idMap.get(entity.createdBy));

            // The "h.mm a" pattern shows a 14:05 timestamp as "2.05 PM".
            textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a",
                    new Date(Helper.dateTimeToTimeStamp(entity.created_time))));


            // Own messages hide the sender name and show an hourglass while pending, otherwise a
            // green tick.
            if (mine) {

                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                title.setVisibility(View.GONE);

                if (entity.checkIfStatusIsPending()) {
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
                } else {
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd, 0);
                }
            } else {
                // Icons are cleared because reused rows may still carry the sent-message
                // indicator.
                textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title.setVisibility(View.VISIBLE);

                String name = groupChatMessageAdapter.idMap.get(entity.createdBy);
                title.setText(name);

                ivSent.setVisibility(View.GONE);
                ivReceived.setVisibility(View.VISIBLE);
            }

            // The date header appears only when requested and a timestamp exists; it is parsed
            // with the pattern "yyyy-MM-dd HH:mm:ss.S".
            if (displayDate && !TextUtils.isEmpty(entity.created_time)) {
                Date date = Helper.getDateFromString(entity.created_time, "yyyy-MM-dd HH:mm:ss.S");
                dateLabel.setText(Helper.getFormattedDate(date));
                dateLabel.setVisibility(View.VISIBLE);
            } else {
                dateLabel.setVisibility(View.GONE);
            }

            viewWorksheetButton.setOnClickListener(this);

        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * A coloured foreground overlay marks the row as selected, and null removes it.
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

            if (view.getId() == R.id.btn_view_worksheet) {

                Log.d(TAG, "Outer if: WorksheetViewHolder");

                // The message is rebuilt from the adapter's item at dataSetPosition rather than
                // from the stored messageEntity field.
                MessageEntity messageEntity = MessageEntity.fromJson(groupChatMessageAdapter.getItem(dataSetPosition));
                String worksheetId = (String) messageEntity.getFromContentJson("worksheetId");
                String subject = (String) messageEntity.getFromContentJson("subject");

                Intent intent;
                intent = new Intent(activity, WorksheetDetailActivity.class);

                // Only teachers are navigated to the detail screen; other roles only produce a log
                // entry.
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.value)) {
                    intent.putExtra("worksheetId", worksheetId);
                    intent.putExtra("subject", subject);
                    // The launching activity's class name is passed so the detail screen knows its
                    // source.
                    intent.putExtra("str_source", activity.getClass().getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                    Log.d(TAG, "Inner if: WorksheetViewHolder");
                } else {
                    Log.d(TAG, "Inner else: WorksheetViewHolder");
                }

            } else if (view.getId() == R.id.title) {
                Log.d(TAG, "Outer else: WorksheetViewHolder");
                groupChatMessageAdapter.userNameTappedFromMessage(dataSetPosition);
            }

        } catch (Throwable ex) {
            // Throwable is caught so any failure while handling a click is logged.
            ErrorReportProvider.logError(ex);
        }
    }
}
