/*
 * Binds one group chat attachment message into a recycled row and handles taps on it.
 * configureViewHolder fills the labels, places the bubble on the sender or receiver side by
 * comparing the creator with the current user, then picks a state from the static upload and
 * download task maps and the local file: retry upload, download button, progress, or a resting
 * status icon. onClick reads the same entity back through the adapter and either opens a complete
 * local file or creates a download or upload task, which later binds find in the static maps. Fee
 * reminders get a pay button whose amount travels in the button's view tag.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.lanrodor.xmpp.chatmanager.GroupAttDownloadTask;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row holder that acts as its own click and long-click listener, so onClick dispatches by view id
 * for every child it was attached to.
 */
public class GroupAttachmentMessageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Cast to BaseActivity in onClick for the storage permission check; any other activity type
     * makes that cast throw, which onClick's catch reports.
     */
    private final AppCompatActivity activity;
    /**
     * Supplies the sender name map, the position translation and entity lookups, and receives name
     * taps and fee payment requests.
     */
    private final GroupChatMessageAdapter groupChatMessageAdapter;
    private final CardView attachmentLayout;
    private final TextView title;
    private final TextView dateLabel;
    private final RelativeLayout parentLayout;
    private final TextView messsageSubTypeTV;
    private final TextView textViewAttDateAndTime;
    private final TextView textViewAttDescription;
    private final TextView textViewAttachmentName;
    private final TextView textViewAttachmentSize;
    private final ImageView attachmentImage;
    private final RelativeLayout retryUploadLayout;
    private final RelativeLayout retryDownloadLayout;
    private final ProgressBar progressBar;
    private final ImageView iconArrow;
    /**
     * Hidden at the start of every bind and shown only for fee reminders to non-school users.
     */
    private final Button payNowButton;
    private final ImageView ivSent;
    private final ImageView ivReceived;
    private final LinearLayout lvMessageCardBase;
    private final LinearLayout lvMessageBase;
    private TextView messsageHeader;
    private RelativeLayout cancelBtn;


    /**
     * Looks up each child view once so every bind reuses them; an id absent from the inflated
     * layout leaves its field null.
     */
    public GroupAttachmentMessageViewHolder(View itemView, GroupChatMessageAdapter groupChatMessageAdapter,
                                            AppCompatActivity activity) {
        super(itemView);

        this.activity = activity;
        this.groupChatMessageAdapter = groupChatMessageAdapter;

        attachmentLayout = itemView.findViewById(R.id.attachmentLayout);
        title = itemView.findViewById(R.id.title);
        dateLabel = itemView.findViewById(R.id.dateLabel);
        parentLayout = itemView.findViewById(R.id.groupAttachmentLayout);
        messsageSubTypeTV = itemView.findViewById(R.id.message_type_title);
        textViewAttDateAndTime = itemView.findViewById(R.id.textViewAttDateAndTime);
        textViewAttDescription = itemView.findViewById(R.id.att_desc_txt);
        textViewAttachmentName = itemView.findViewById(R.id.attchmentName);
        textViewAttachmentSize = itemView.findViewById(R.id.attchmentSize);
        attachmentImage = itemView.findViewById(R.id.attchmentTypeImage);
        retryUploadLayout = itemView.findViewById(R.id.retryUpload);
        retryDownloadLayout = itemView.findViewById(R.id.retryDownload);
        progressBar = itemView.findViewById(R.id.prog_bar);
        iconArrow = itemView.findViewById(R.id.iconArrow);
        payNowButton = itemView.findViewById(R.id.payNow);
        ivSent = itemView.findViewById(R.id.ivSent);
        ivReceived = itemView.findViewById(R.id.ivReceived);
        lvMessageCardBase = itemView.findViewById(R.id.lvMessageCardBase);
        lvMessageBase = itemView.findViewById(R.id.lvMessageBase);
    }

    /**
     * Marks selection by drawing a tint over the row as its foreground, leaving the content
     * untouched; false removes the tint. The context is used only to resolve the colour.
     */
    public void setItemSelected(Context context, boolean selected) {
        if (selected) {
            parentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            parentLayout.setForeground(null);
        }
    }

    /**
     * Rebinds every changeable part of the row because the holder is recycled across messages. Any
     * exception is reported and stops the bind, leaving the row partly updated.
     */
    public void configureViewHolder(GroupChatEntity groupChatEntity, boolean isDate) {
        try {
            // A day header shows only when the caller asks for one; otherwise it is hidden so a
            // recycled row doesn't keep an old header.
            if (isDate) {
                Date date = Helper.timeStampToDate(groupChatEntity.messageTimestamp);
                dateLabel.setText(Helper.getFormattedDate(date));
                dateLabel.setVisibility(View.VISIBLE);
            } else if (dateLabel.getVisibility() == View.VISIBLE) {
                dateLabel.setVisibility(View.GONE);
            }

            setUpMessageType(groupChatEntity);

            // The sender name comes from the adapter's id map keyed by creator id; an unknown
            // creator yields null, which shows as empty text.
            title.setText(groupChatMessageAdapter.getIdMap().get(groupChatEntity.createdBy));

            // Both retry layouts start hidden; the state checks below reveal at most one of them.
            retryUploadLayout.setVisibility(View.GONE);
            retryDownloadLayout.setVisibility(View.GONE);

            // A null, empty or whitespace-only description hides the line instead of leaving an
            // empty gap.
            if (groupChatEntity.description == null || groupChatEntity.description.trim().length() == 0) {
                textViewAttDescription.setVisibility(View.GONE);
            } else {
                textViewAttDescription.setText(groupChatEntity.description);
                textViewAttDescription.setVisibility(View.VISIBLE);
            }


            // Shows only the time in 12-hour form with a dot separator, for example 15:05 becomes
            // 3.05 PM.
            textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a",
                    new Date(groupChatEntity.messageTimestamp)));
            String originalString = groupChatEntity.fileName;

            // The name is encoded to UTF-8 and decoded back before display; a null fileName throws
            // here and ends the bind through the catch.
            byte[] byteString = originalString.getBytes(StandardCharsets.UTF_8);

            String updateString = new String(byteString, StandardCharsets.UTF_8);

            textViewAttachmentName.setText(updateString);

            String sizeText = Helper.getSize(groupChatEntity.sizeInBytes);
            textViewAttachmentSize.setText(sizeText);

            //set image according to file type
            String fileName = groupChatEntity.s3Key + "." + groupChatEntity.getExtension();
            Helper.setFileTypeImageResource(attachmentImage, groupChatEntity.getExtension());

            // Listeners are set again on each bind; all of them point at this holder.
            attachmentLayout.setOnLongClickListener(this);
            attachmentLayout.setOnClickListener(this);
            retryDownloadLayout.setOnClickListener(this);
            retryUploadLayout.setOnClickListener(this);
            title.setOnClickListener(this);

            // Direction decides the side, card colour, tick icons, whether the sender name shows
            // and which directory holds the file.
            boolean isSender = groupChatEntity.createdBy.equals(UserManager.getInstance().getUserId());


            String fileId = groupChatEntity.s3Key;
            long messageId = groupChatEntity.id;

            //get file save location according to direction of the document
            String fileDirPath;
            if (isSender) {
                fileDirPath = Helper.getSentDocumentDirectoryPath();
                attachmentLayout.setCardBackgroundColor(ContextCompat.getColor(attachmentLayout.getContext(), R.color.cardBgColorTeacher));
                lvMessageBase.setGravity(Gravity.END);
                lvMessageCardBase.setGravity(Gravity.END);
                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                fileDirPath = Helper.getTenoImagesDirectoryPath();
                attachmentLayout.setCardBackgroundColor(Color.WHITE);
                lvMessageBase.setGravity(Gravity.START);
                lvMessageCardBase.setGravity(Gravity.START);
                ivSent.setVisibility(View.GONE);
                ivReceived.setVisibility(View.VISIBLE);
                // Clears any status icon left behind by a sender binding of this recycled view.
                textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            final File file = new File(fileDirPath, fileName);
            long oldFileLength = file.length();

            //check if task is running
            final boolean isRunning = GroupAttDownloadTask.downloadTaskMap.containsKey(fileId);
            GroupAttDownloadTask downloadTask = null;
            if (isRunning) {
                downloadTask = GroupAttDownloadTask.downloadTaskMap.get(fileId);
            }

            boolean uploadRunning = GroupAttUploadTask.uploadTaskMap.containsKey(messageId);
            GroupAttUploadTask task = null;
            if (uploadRunning) {
                task = GroupAttUploadTask.uploadTaskMap.get(messageId);
            }

            boolean isFileExists = false;
            if (file.exists() && file.length() == oldFileLength) {
                isFileExists = true;
            }

            // With no task running the row shows a resting state: a pending send with the file on
            // disk offers retry upload; a sent, received or read message without the file offers
            // download; anything else gets only its status icon.
            if (!uploadRunning && !isRunning) {
                if (isFileExists
                        && isSender) {
                    if (groupChatEntity.checkIfStatusIsPending()) {
                        showRetryUploadLayout();
                        Log.d("UploadUILogs", "Layout: showRetryUploadLayout");
                        // Returning early skips the progress bar reset below, which
                        // showRetryUploadLayout already did.
                        return;
                    }
                }

                if (!isFileExists && groupChatEntity.checkIfStatusIsSentOrReceivedOrRead()) {
                    showDownloadBtnLayout();
                    Log.d("UploadUILogs", "Layout: showDownloadBtnLayout");
                    return;
                }

                // The green tick marks a finished send, and a pending send keeps the hour glass. A
                // receiver had any tick cleared above.
                if (isSender) {
                    textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, groupChatEntity.checkIfStatusIsPending() ? R.drawable.hour_glass : R.drawable.green_tick_message_recd, 0);
                }

                progressBar.setVisibility(View.GONE);

            } else {
                // When both maps hold an entry, the upload state wins and the download task is
                // ignored.
                if (uploadRunning) {
                    textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
                    // Any upload status other than RUNNING shows an indeterminate bar; only a
                    // running task shows a percentage.
                    if (task.taskStatus != GroupAttUploadTask.TaskStatus.RUNNING) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                        Log.d("UploadUILogs", "Layout: showCancelBtnLayout, isIndeterminate: true, taskStatus: " + task.taskStatus.name());
                    } else {
                        // Percentage from bytes: 250000 of 1000000 bytes gives 250000 * 100 /
                        // 1000000 = 25. Multiplying before dividing keeps integer division from
                        // dropping partial progress to 0.
                        int progress = (int) (groupChatEntity.progressInBytes * 100 / groupChatEntity.sizeInBytes);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(false);
                        progressBar.setProgress(progress);
                        Log.d("UploadUILogs", "Layout: showCancelBtnLayout, progressInPercentage: " + progress + ", progressInBytes: " + groupChatEntity.progressInBytes + ", taskStatus: " + task.taskStatus.name());
                    }

                } else if (isRunning) {
                    // A pending download spins indeterminately; any other status shows the task's
                    // own percentage, truncated to a whole number.
                    if (downloadTask.getTaskStatus() == GroupAttDownloadTask.TaskStatus.PENDING) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                    } else {
                        int progress = (int) downloadTask.progressPercentage;
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(false);
                        progressBar.setProgress(progress);
                    }
                }

            }

        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Labels the bubble by sub type and, for fee reminders, prepares the pay button. Each known
     * sub type returns as soon as it is matched. A null sub type throws, and configureViewHolder's
     * catch reports it.
     */
    private void setUpMessageType(GroupChatEntity messageEntity) throws JSONException {
        payNowButton.setVisibility(View.GONE);


        if (messageEntity.messageSubType.equals(MType.NORMAL)) {
            messsageSubTypeTV.setVisibility(View.GONE);
            return;
        }

        if (messageEntity.messageSubType.equals(MType.CLASSWORK)) {
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("CLASSWORK");
            return;
        }

        if (messageEntity.messageSubType.equals(MType.HOMEWORK)) {
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("HOMEWORK");
            return;
        }


        if (messageEntity.messageSubType.equals(MType.FEE_REMINDER)) {
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("FEE REMINDER");
            // Only users whose type is not school get the pay button, and the JSON content is
            // parsed only then; malformed JSON throws JSONException out to configureViewHolder's
            // catch.
            if (!UserManager.getInstance().getType().equals("school")) {
                payNowButton.setVisibility(View.VISIBLE);
                JSONObject contentJson = new JSONObject(messageEntity.contentJson);
                // The amount goes in the button tag, which onClick reads back. A missing amount
                // clears the tag.
                if (contentJson.has("amount"))
                    payNowButton.setTag(contentJson.getString("amount"));
                else
                    payNowButton.setTag(null);
                // A tryPayment key switches the button to a text from a string resource; tagEvent
                // later picks its analytics event by comparing the button text.
                if (contentJson.has("tryPayment")) {
                    payNowButton.setText(TenoContext.getInstance().getResources().getString(R.string.tryPaymentButtonText));
                }
                payNowButton.setOnClickListener(this);
            }
        }
    }


    /**
     * Download state: the download prompt replaces both the progress bar and the retry upload
     * prompt.
     */
    private void showDownloadBtnLayout() {
        progressBar.setVisibility(View.GONE);
        retryUploadLayout.setVisibility(View.GONE);
        retryDownloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The hour glass is set so that a send that failed still reads as pending next to the retry
     * prompt.
     */
    private void showRetryUploadLayout() {
        textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
        progressBar.setVisibility(View.GONE);
        retryUploadLayout.setVisibility(View.VISIBLE);
        retryDownloadLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the status of the download task mapped to a storage key, or null when no task is
     * mapped or the mapping holds null.
     */
    private GroupAttDownloadTask.TaskStatus getTaskStatus(String fileID) {
        boolean isRunning = GroupAttDownloadTask.downloadTaskMap.containsKey(fileID);
        if (isRunning
                && GroupAttDownloadTask.downloadTaskMap.get(fileID) != null)
            return GroupAttDownloadTask.downloadTaskMap.get(fileID).getTaskStatus();

        return null;
    }

    /**
     * Translates the adapter position into the adapter's normal list, then dispatches by the
     * tapped view's id. Every failure, including a wrong activity type, is reported instead of
     * thrown.
     */
    @Override
    public void onClick(View v) {
        try {

            // getAdapterPosition returns -1 when the row has no current position; the translated
            // value is passed on unchecked.
            int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
            GroupChatEntity groupChatEntity;

            Log.d("onClickViewHolder","onClick: GroupAttachmentMessageViewHolder");

            switch (v.getId()) {
                // lay_file has no body of its own and falls through to the attachment handling.
                case R.id.lay_file:

                case R.id.attachmentLayout:
                case R.id.retryDownload:
                    // A false permission result ends the tap; nothing is queued to resume it once
                    // permission is granted.
                    if (!((BaseActivity) activity).checkAndAskStoragePermission()) {
                        return;
                    }
                    groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                    // Only attachment messages react; other message types ignore the tap.
                    if (groupChatEntity.messageType.equals(MessageContentType.ATTACHMENT)) {
                        String fileId = groupChatEntity.s3Key;
                        long fileSize = groupChatEntity.sizeInBytes;
                        String extension = groupChatEntity.getExtension();
                        String fileDirPath;

                        if (groupChatEntity.createdBy.equals(UserManager.getInstance().getUserId())) {
                            fileDirPath = Helper.getSentDocumentDirectoryPath();
                        } else {
                            fileDirPath = Helper.getTenoImagesDirectoryPath();
                        }

                        File file = new File(fileDirPath, fileId + "." + extension);

                        // A file whose length matches the message size opens directly; a mismatch
                        // counts as partial and is deleted so a fresh download can replace it. For
                        // example a 1000-byte message with a 600-byte file loses the file.
                        if (file.exists()) {
                            if (file.length() == fileSize) {
                                TenoFile.openFile(file, activity);

                                return;
                            } else {
                                file.delete();
                            }
                        }

                        // Messages not yet sent, received or read get no download started.
                        if (!groupChatEntity.checkIfStatusIsSentOrReceivedOrRead()) {

                            return;
                        }

                        if (!((BaseActivity) activity).checkAndAskStoragePermission())
                            return;

                        GroupAttDownloadTask downloadTask1 = GroupAttDownloadTask.downloadTaskMap.get(fileId);

                        // A task already mapped for this key means a download exists, so a second
                        // tap doesn't create another.
                        if (downloadTask1 != null) {
                            return;
                        }

                        // No start call follows the constructor here; the task is registered under
                        // its storage key, where configureViewHolder finds it to show progress.
                        GroupAttDownloadTask downloadTask = new GroupAttDownloadTask(groupChatEntity);
                        GroupAttDownloadTask.downloadTaskMap.put(fileId, downloadTask);
                    }
                    break;

                case R.id.title:
                    groupChatMessageAdapter.userNameTappedFromMessage(position);
                    break;
                case R.id.payNow:
                    // The amount stored by setUpMessageType comes back from the tag; a null tag
                    // sends an empty string.
                    String amount = v.getTag() != null ? (String) v.getTag() : "";
                    groupChatMessageAdapter.initiatePayFees(amount);
                    tagEvent((Button) v);

                    break;
                // Retries only pending sends: a toast first says the file was not sent, then the
                // local file's completeness decides between uploading again and deleting it.
                case R.id.retryUpload:
                    groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                    String fileId1 = groupChatEntity.s3Key;
                    String messageCreatedBy = groupChatEntity.createdBy;

                    String currentUserId = UserManager.getInstance().getUserId();
                    String fileDirPath1;
                    if (messageCreatedBy.equals(currentUserId)) {
                        fileDirPath1 = Helper.getSentDocumentDirectoryPath();
                    } else {
                        fileDirPath1 = Helper.getTenoImagesDirectoryPath();
                    }
                    String extension = groupChatEntity.getExtension();
                    File file1 = new File(fileDirPath1, fileId1 + "." + extension);

                    if (groupChatEntity.checkIfStatusIsPending()) {
                        Helper.showToast("File is not sent", Toast.LENGTH_LONG, Gravity.CENTER);
                        GroupChatEntity groupChatEntity1 = groupChatMessageAdapter.getNormalItem(position);
                        // A length equal to the message size means the file is whole, so an upload
                        // is created unless one is already mapped for this message id; a length
                        // that differs deletes the file.
                        if (file1.length() == groupChatEntity1.sizeInBytes) {
                            GroupAttUploadTask task = GroupAttUploadTask.uploadTaskMap.get(groupChatEntity1.id);
                            if (task != null)
                                return;

                            new GroupAttUploadTask(file1, groupChatEntity1, null);
                        } else {
                            file1.delete();
                        }


                    }

                    break;

            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Picks the analytics event by the visible button text, ignoring case: TRY IT NOW counts as
     * the trial tap and any other text as a plain pay tap, so changing the button's resource text
     * changes which event fires.
     */
    private void tagEvent(Button view) {
        final String buttonText = view.getText().toString();
        if (buttonText != null && buttonText.equalsIgnoreCase("TRY IT NOW")) {
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_try_it_parents_room_payment.getValue(), null);
        } else {
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_pay_now_message.getValue(), null);
        }
    }

    /**
     * Returns false so the long press is not consumed and other handlers still get it.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void configureViewHolder(GroupChatEntity groupChatEntity, List payloads) {
    }

}
