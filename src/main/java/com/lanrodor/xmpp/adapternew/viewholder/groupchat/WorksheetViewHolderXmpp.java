/*
 * Binds a group-chat worksheet message and decides what a tap on its button opens, based on the
 * user's role. The binding matches a sent-or-received chat bubble, and also sets the gravity of
 * parentLayout so the bubble lines up with its side. A tap on the button is routed by role.
 * Teacher and school users go straight to WorksheetDetailActivity with the id and subject as
 * intent extras. Parent and student users must pass the ConfigSettings allow flag, after which the
 * stored worksheet status picks the main or welcome screen, with the selection staged in
 * UserManager. If the flag is off, they see a restriction dialog instead.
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
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.worksheets.WorksheetDetailActivity;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.WorksheetSource;
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity;
import com.lanrodor.worksheets.main.activity.WorksheetsWelcomeActivity;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;

import java.util.Date;
import java.util.Objects;

import kotlin.Unit;

public class WorksheetViewHolderXmpp extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Tag for the Log.d traces that mark which branch of onClick ran.
     */
    private static final String TAG = "WorksheetViewHolderXmpp";
    /**
     * The constructor casts its Activity argument to AppCompatActivity. Passing any other Activity
     * throws ClassCastException out of the constructor, which no catch covers.
     */
    private final AppCompatActivity activity;
    private final LinearLayout parentLayout;
    private final TextView textViewbody;
    private final TextView title;
    private final TextView dateTitle;
    private final TextView textviewdateandtime;
    private final Button viewWorksheetButton;
    private final ImageView ivSent;
    private final ImageView ivReceived;
    private final CardView cardView;
    private final GroupChatMessageAdapter groupChatMessageAdapter;

    public WorksheetViewHolderXmpp(Activity activity, View itemView, GroupChatMessageAdapter mAdapter) {
        super(itemView);
        this.activity = (AppCompatActivity) activity;
        this.groupChatMessageAdapter = mAdapter;
        this.parentLayout = itemView.findViewById(R.id.container);
        this.textViewbody = itemView.findViewById(R.id.textview_body);
        this.textviewdateandtime = itemView.findViewById(R.id.textview_date_and_time);
        this.title = itemView.findViewById(R.id.title);
        this.dateTitle = itemView.findViewById(R.id.datetitle);
        title.setOnClickListener(this);
        this.viewWorksheetButton = itemView.findViewById(R.id.btn_view_worksheet);
        this.ivSent = itemView.findViewById(R.id.ivSent);
        this.ivReceived = itemView.findViewById(R.id.ivReceived);
        this.cardView = itemView.findViewById(R.id.cardview);

    }

    /**
     * The rules for null createdBy and for exceptions are the same as the other chat holders: a
     * failure is logged and leaves the rest of the row from its previous bind.
     */
    public void configureViewHolder(GroupChatEntity message, boolean showDateTitle) {
        try {
            if (showDateTitle) {
                Date date = Helper.timeStampToDate(message.messageTimestamp);
                this.dateTitle.setText(Helper.getFormattedDate(date));
                this.dateTitle.setVisibility(View.VISIBLE);
            } else {
                if (this.dateTitle.getVisibility() == View.VISIBLE)
                    this.dateTitle.setVisibility(View.GONE);
            }
            boolean isMessageFromCurrentUser = message.createdBy.equals(UserManager.getInstance().getUserId());

            // The subject is joined to a fixed suffix, so "Maths" gives "Maths Worksheet", and a
            // null subject shows as "null Worksheet".
            this.textViewbody.setText(message.getFromContentJson("subject") + " Worksheet");

            this.title.setText(groupChatMessageAdapter.getIdMap().get(message.createdBy));
            this.textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", new Date(message.messageTimestamp)));

            if (isMessageFromCurrentUser) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.cardBgColorTeacher));
                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                // END pushes the bubble to the trailing side for the user's own messages, and
                // START in the other branch puts received ones on the leading side. Both are set
                // because rows are reused.
                parentLayout.setGravity(Gravity.END);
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
                parentLayout.setGravity(Gravity.START);
            }

            // Re-attached on every bind, replacing the earlier listener rather than adding
            // another.
            viewWorksheetButton.setOnClickListener(this);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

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
                Log.d(TAG, "Outer if: " + TAG);
                // The entity is looked up at tap time from the current adapter position, not kept
                // from the bind.
                int actualPosition = groupChatMessageAdapter.getNormalSetPosition(this.getAdapterPosition());
                GroupChatEntity groupChatEntity = groupChatMessageAdapter.getNormalItem(actualPosition);
                // Both fields are cast to String, so a value of any other type throws and is
                // logged, and nothing opens.
                final String worksheetId = (String) groupChatEntity.getFromContentJson("worksheetId");
                final String subject = (String) groupChatEntity.getFromContentJson("subject");

                // Roles are matched ignoring case. A role other than the four checked does
                // nothing, and a null role throws into the catch.
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.value) ||
                        UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) {
                    Log.d(TAG, "Inner if: " + TAG);
                    Intent startIntent = new Intent(activity, WorksheetDetailActivity.class);
                    startIntent.putExtra("worksheetId", worksheetId);
                    startIntent.putExtra("subject", subject);
                    // Passes the class name of the launching activity as the source.
                    startIntent.putExtra("str_source", activity.getClass().getName());
                    // CLEAR_TOP means that if a WorksheetDetailActivity is already in the task,
                    // the activities above it are closed and that instance receives the intent.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(startIntent);
                } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value) ||
                        UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {

                    Log.d(TAG, "Inner else: " + TAG);
                    UserManager userManager = UserManager.getInstance();
                    // The allow flag is checked first. Only when it is set does the stored status
                    // decide between the main and welcome screens.
                    boolean isWorksheetAllowed = ConfigSettings.getInstance().getIsWorksheetAllowed();

                    if (isWorksheetAllowed) {
                        String status = userManager.getWorksheetStatus();
                        // A null status or the exact text "false" sends the user to the welcome
                        // screen, and any other value, such as "true", opens the main worksheets
                        // screen.
                        if (status != null && !Objects.equals(status, "false")) {
                            // The chosen worksheet, subject, launch type and source are staged in
                            // UserManager, not put in intent extras. Both status branches write
                            // the same four values before starting their activity.
                            userManager.setGroupWorksheetIdForStudentAndParent(worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.MESSAGE.getValue());
                            Intent i = new Intent(activity, WorksheetsMainActivity.class);
                            activity.startActivity(i);
                            Log.d(TAG, "Worksheet Id: " + worksheetId +
                                    "\nSubject: " + subject +
                                    "\nLaunch Type: " + WorksheetLaunchType.DIRECT.getValue() +
                                    "\nWorksheet Source: " + WorksheetSource.MESSAGE.getValue());
                        } else {
                            userManager.setGroupWorksheetIdForStudentAndParent(worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.MESSAGE.getValue());
                            Intent i = new Intent(activity, WorksheetsWelcomeActivity.class);
                            activity.startActivity(i);
                        }
                    } else {
                        // The dialog's callback does nothing and returns Unit.INSTANCE, because
                        // the Kotlin function type it implements needs a Unit result.
                        new RestrictionDialog(activity,
                                R.string.str_restriction_worksheet,
                                R.drawable.ic_restriction_worksheet, () -> {
                            return Unit.INSTANCE;
                        }).show();
                    }
                }
            } else if (view.getId() == R.id.title) {
                Log.d(TAG, "Outer else: " + TAG);
                // A tap on the name maps the position the same way as the button and passes it to
                // the adapter.
                int actualPosition = groupChatMessageAdapter.getNormalSetPosition(this.getAdapterPosition());
                groupChatMessageAdapter.userNameTappedFromMessage(actualPosition);
            }
        } catch (Throwable ex) {
            ErrorReportProvider.logError(ex);
        }
    }
}
