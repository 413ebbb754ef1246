/*
 * Binds a group chat message that carries a worksheet to a card showing the worksheet subject, the
 * sender's name and the time. The card is aligned right for the current user's own messages and
 * left for everyone else's. configureViewHolder parses the message's "worksheet" content into a
 * GlobalWorksheet and fills the views. onClick fetches the message again through the adapter's
 * position mapping, then either opens a worksheet detail screen for teacher and school users, or
 * stores the worksheet details in UserManager and opens a worksheet screen for parent and student
 * users. Errors on both paths go to ErrorReportProvider instead of being thrown.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.WorksheetSource;
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity;
import com.lanrodor.worksheets.main.activity.WorksheetsWelcomeActivity;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;

import java.util.Date;
import java.util.Objects;

import kotlin.Unit;

public class GlobalWorksheetViewHolderXmpp extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "GlobalWorksheetViewHolder";
    private final TextView textViewbody;
    private final TextView textviewdateandtime;
    private final TextView title;
    private final TextView dateTitle;
    private final AppCompatActivity activity;
    private final Button viewWorksheetButton;
    private final ImageView ivSent, ivReceived;
    private final CardView cardView;
    private final LinearLayout parentLayout;
    /**
     * Supplies the sender-name map and the position mapping used on bind and on click.
     */
    private final GroupChatMessageAdapter groupChatMessageAdapter;

    /**
     * The activity is cast to AppCompatActivity here, so any other Activity type fails with
     * ClassCastException at construction; the title click listener is set once here, while the
     * button listener is set on each bind.
     */
    public GlobalWorksheetViewHolderXmpp(Activity activity, View v, GroupChatMessageAdapter groupChatMessageAdapter) {
        super(v);
        this.activity = (AppCompatActivity) activity;
        this.groupChatMessageAdapter = groupChatMessageAdapter;
        parentLayout = v.findViewById(R.id.message_cardview_relative_layout);
        textViewbody = v.findViewById(R.id.message_body);
        textviewdateandtime = v.findViewById(R.id.message_dateandtime);
        title = v.findViewById(R.id.title);
        dateTitle = v.findViewById(R.id.dates);
        title.setOnClickListener(this);
        viewWorksheetButton = v.findViewById(R.id.btn_view_worksheet);
        ivSent = v.findViewById(R.id.iv_sent);
        ivReceived = v.findViewById(R.id.iv_received);
        cardView = v.findViewById(R.id.message_cardview);
    }

    public void configureViewHolder(final GroupChatEntity messageObj, boolean isRepeatedDate) {
        try {
            // Despite the parameter name, true means this row starts a new date and must show the
            // header, formatted from messageTimestamp.
            if (isRepeatedDate) {
                Date date = Helper.timeStampToDate(messageObj.messageTimestamp);
                dateTitle.setText(Helper.getFormattedDate(date));
                dateTitle.setVisibility(View.VISIBLE);
            } else if (dateTitle.getVisibility() == View.VISIBLE) {
                dateTitle.setVisibility(View.GONE);
            }

            // A null createdBy throws here and skips the rest of the bind, because the catch below
            // only logs the error.
            boolean isSentByme = messageObj.createdBy.equals(UserManager.getInstance().getUserId());

            // The "worksheet" content is turned back into a JSON string and parsed; a missing key
            // or bad JSON also lands in the catch.
            GlobalWorksheet globalWorksheet = GlobalWorksheet.fromJsonStr(messageObj.getFromContentJson("worksheet").toString());

            // For example, the subject "Maths" shows as "Maths Worksheet".
            textViewbody.setText(globalWorksheet.subject + " Worksheet");
            // If the id map has no entry for the sender, the lookup gives null and the title is
            // left empty.
            title.setText(groupChatMessageAdapter.getIdMap().get(messageObj.createdBy));
            // The "h.mm a" pattern renders a time such as 3:05 PM as "3.05 PM".
            textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", new Date(messageObj.messageTimestamp)));

            // Own messages use the teacher card colour, hide the name and show an hourglass while
            // pending or a green tick once sent.
            if (isSentByme) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.cardBgColorTeacher));
                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                parentLayout.setGravity(Gravity.END);

                title.setVisibility(View.GONE);
                if(messageObj.checkIfStatusIsPending()){
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass , 0);
                } else {
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd , 0);
                }

            } else {
                // Each branch sets every view it changes, so a recycled holder does not keep the
                // other branch's colour, icons or gravity.
                cardView.setCardBackgroundColor(Color.WHITE);
                textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title.setVisibility(View.VISIBLE);
                String userName = groupChatMessageAdapter.getIdMap().get(messageObj.createdBy);
                title.setText(userName);
                ivSent.setVisibility(View.GONE);
                ivReceived.setVisibility(View.VISIBLE);
                parentLayout.setGravity(Gravity.START);
            }

            viewWorksheetButton.setOnClickListener(this);

        } catch (Exception e) {
            // A failed bind leaves whatever the views held before, which may be another message's
            // content on a recycled holder.
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * Selection is shown as a coloured foreground over the layout; passing false removes the
     * overlay.
     */
    public void setItemSelected(Context context, boolean selected) {
        if (selected) {
            parentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            parentLayout.setForeground(null);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_view_worksheet) {
                Log.d(TAG, "Outer if: " + TAG);
                // The message is read again from the adapter rather than kept from the bind, so a
                // click acts on the item currently at this holder's mapped position.
                int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                GlobalWorksheet globalWorksheet = GlobalWorksheet.fromJsonStr(groupChatEntity.getFromContentJson("worksheet").toString());
                // Roles are compared case-insensitively; users whose role is none of teacher,
                // school, parent or student get no response to the click.
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.value)
                        || UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) {
                    Log.d(TAG, "Inner if: " + TAG);
                    Intent intent = new Intent(activity, GlobalWorksheetDetailActivity.class);
                    intent.putExtra("worksheet", globalWorksheet);
                    intent.putExtra("str_source", activity.getClass().getName());
                    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
                    // a new one above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)
                        || UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)){
                    Log.d(TAG, "Inner else: " + TAG);
                    UserManager userManager = UserManager.getInstance();
                    // When the config setting disallows worksheets, parents and students see a
                    // restriction dialog instead of a worksheet screen.
                    if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                        // Both branches store the same four UserManager values; a null or "false"
                        // worksheet status opens the welcome screen, and any other status opens
                        // the main worksheet screen.
                        if (userManager.getWorksheetStatus() == null || Objects.equals(userManager.getWorksheetStatus(), "false")) {
                            userManager.setGroupWorksheetIdForStudentAndParent(globalWorksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(globalWorksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.MESSAGE.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsWelcomeActivity.class));
                        } else {
                            userManager.setGroupWorksheetIdForStudentAndParent(globalWorksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(globalWorksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.MESSAGE.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsMainActivity.class));

                            Log.d(TAG, "Worksheet Id: " + globalWorksheet.worksheetId + "\nSubject: " + globalWorksheet.subject + "\nLaunch Type: " + WorksheetLaunchType.DIRECT.getValue() + "\nWorksheet Source: " + WorksheetSource.MESSAGE.getValue());
                        }
                    } else {
                        // The Kotlin callback lambda only returns Unit.INSTANCE, so closing the
                        // dialog triggers nothing further.
                        new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE).show();
                    }

                }
            } else if (v.getId() == R.id.title) {
                Log.d(TAG, "Outer else: " + TAG);
                // A tap on the sender name passes the mapped position to the adapter's
                // userNameTappedFromMessage.
                int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
                groupChatMessageAdapter.userNameTappedFromMessage(position);
            }
        } catch (Throwable t) {
            // Catching Throwable means errors as well as exceptions are logged here instead of
            // crashing the click.
            ErrorReportProvider.logError(t);
        }
    }


}
