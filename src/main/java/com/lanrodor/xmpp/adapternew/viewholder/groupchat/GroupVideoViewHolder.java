/*
 * Binds one group chat video attachment to its row and handles taps on it. configureViewHolder
 * fills in the date header, the subtype label (with a pay button for fee reminders), the
 * description, the time, the thumbnail and the sender styling. It then shows exactly one of four
 * action layouts: progress/cancel, retry upload, download, or play. The choice comes from the
 * static task maps GroupAttUploadTask.uploadTaskMap (keyed by message id) and
 * GroupAttDownloadTask.downloadTaskMap (keyed by s3Key), and from whether the local file exists at
 * its full size. onClick reads the same maps and the same file path, so a tap acts on the state
 * the row was bound from.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.lanrodor.xmpp.chatmanager.GroupAttDownloadTask;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final TenoContext tc = TenoContext.getInstance();
    private final RelativeLayout parentLayout;
    private final TextView textViewbody;
    private final TextView dateTitle;
    private final Button payNow;
    private final RelativeLayout videoDurationLayout;
    private final TextView duration;
    private final RelativeLayout videoSizeLayout;
    private final TextView video_size;
    private final ProgressBar progressBar;
    private final RelativeLayout cancelBtn;
    private final RelativeLayout playBtnLayout;
    private final TextView textViewAttachmentSize;
    private final RelativeLayout downloadBtnLayout;
    private final RelativeLayout retryUploadLayout;
    private final TextView textViewAttDescription;
    private final ImageView attachmentImage;
    private final TextView textViewAttDateAndTime;
    private final ImageView ivReceived;
    private final ImageView ivSent;
    private final RelativeLayout attachmentLayout;
    private final Button payNowForMessage;
    private TextView title;
    private TextView messsageType;
    /**
     * Supplies the position mapping, the items, the thumbnail cache keyVsBitmap and the sender
     * id-to-name map, and is notified after a cancel so the row rebinds.
     */
    private final GroupChatMessageAdapter groupChatMessageAdapter;
    /**
     * Cast to BaseActivity for every storage permission check and passed to TenoFile.openFile, so
     * it must really be a BaseActivity or every click path that casts it throws.
     */
    private final AppCompatActivity activity;

    public GroupVideoViewHolder(View itemView, GroupChatMessageAdapter groupChatMessageAdapter, AppCompatActivity activity) {
        super(itemView);
        this.activity = activity;
        this.groupChatMessageAdapter = groupChatMessageAdapter;
        parentLayout = itemView.findViewById(R.id.thumbnailVideoLayout);
        textViewbody = itemView.findViewById(R.id.text_view);
        messsageType = itemView.findViewById(R.id.message_type_title_text_chat_window);
        title = itemView.findViewById(R.id.title);
        dateTitle = itemView.findViewById(R.id.dateHeader);
        payNowForMessage = itemView.findViewById(R.id.pay_now_button_for_message);

        videoDurationLayout = itemView.findViewById(R.id.video_duration_layout);
        duration = itemView.findViewById(R.id.duration);
        videoSizeLayout = itemView.findViewById(R.id.video_size_layout);
        video_size = itemView.findViewById(R.id.video_size);

        attachmentLayout = itemView.findViewById(R.id.thumbnail_layout);
        ivSent = itemView.findViewById(R.id.message_sent_iv);
        ivReceived = itemView.findViewById(R.id.message_received_iv);

        // This lookup replaces the value set above, so title is bound to the createdBy view, which
        // onClick matches to route a sender-name tap. messsageType likewise ends up as
        // message_type_title.
        title = itemView.findViewById(R.id.createdBy);
        title.setOnClickListener(this);
        messsageType = itemView.findViewById(R.id.message_type_title);
        payNow = itemView.findViewById(R.id.pay_now_button_for_attachment);
        textViewAttDateAndTime = itemView.findViewById(R.id.dateTime);
        attachmentImage = itemView.findViewById(R.id.thumbnail_container);
        textViewAttDescription = itemView.findViewById(R.id.att_desc_txt);
        retryUploadLayout = itemView.findViewById(R.id.retryUploadLayout);
        downloadBtnLayout = itemView.findViewById(R.id.downloadBtnLayout);
        textViewAttachmentSize = itemView.findViewById(R.id.size);
        cancelBtn = itemView.findViewById(R.id.progressAndCancelLayout);
        progressBar = itemView.findViewById(R.id.prog_bar);
        playBtnLayout = itemView.findViewById(R.id.playVideoLayout);
    }

    /**
     * Marks the row as selected by painting a selector-colored foreground over the whole thumbnail
     * video layout; passing false removes it, so recycled rows must be called with false to clear
     * a stale highlight.
     */
    public void setItemSelected(Context context, boolean isSelected){
        if(isSelected){
            parentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            parentLayout.setForeground(null);
        }
    }

    /**
     * Every visibility here is set in both directions because holders are recycled: a row left in
     * the play state would otherwise keep it when bound to an uploading message.
     */
    public void configureViewHolder(GroupChatEntity groupChatEntity, boolean showDateAndTime) {
        try {
            //handle date label visibility
            if (showDateAndTime) {
                Date date = Helper.timeStampToDate(groupChatEntity.messageTimestamp);
                String formattedDate = Helper.getFormattedDate(date);
                dateTitle.setText(formattedDate);
                dateTitle.setVisibility(View.VISIBLE);
            } else {
                // Only a VISIBLE header is hidden; one that is INVISIBLE is left as it is.
                if (dateTitle.getVisibility() == View.VISIBLE) {
                    dateTitle.setVisibility(View.GONE);
                }
            }

            // Converts the adapter position to the adapter's own item index; the same conversion
            // in onClick finds the entity again, and the value is stored as the progress bar's
            // tag.
            int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());

            //set message type if there's one
            setMessageType(groupChatEntity);

            //set description if there's one
            if (!TextUtils.isEmpty(groupChatEntity.description)) {
                textViewAttDescription.setText(groupChatEntity.description);
                textViewAttDescription.setVisibility(View.VISIBLE);
            } else {
                textViewAttDescription.setVisibility(View.GONE);
            }

            //set date time
            textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", new Date(groupChatEntity.messageTimestamp)));

            //set thumbnail
            progressBar.setTag(String.valueOf(position));
            String extension = groupChatEntity.getExtension();
            long msgId = groupChatEntity.id;

            String s3Key = groupChatEntity.s3Key;

            // The local file is named after the s3Key plus the extension, e.g. key "abc" with
            // extension "mp4" gives "abc.mp4"; onClick builds the same name, so the two must stay
            // in step.
            String fileName = s3Key + "." + extension;

            setThumbnail(groupChatEntity, msgId);

            attachmentLayout.setOnLongClickListener(this);
            attachmentLayout.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            retryUploadLayout.setOnClickListener(this);
            downloadBtnLayout.setOnClickListener(this);
            playBtnLayout.setOnClickListener(this);

            String parentDirPath;
            //set up msg status icon
            boolean amISender = groupChatEntity.createdBy.equals(
                    UserManager.getInstance().getUserId());
            // The sender is the current user when createdBy equals the stored user id; this also
            // picks the folder the file is looked up in.
            if (amISender) {
                //set sent tag
                ivSent.setVisibility(View.VISIBLE);
                ivReceived.setVisibility(View.GONE);
                attachmentLayout.setBackgroundColor(ContextCompat.getColor(
                        attachmentLayout.getContext(), R.color.cardBgColorTeacher));
                title.setVisibility(View.GONE);

                // The sender's copy lives in the sent-documents folder, the receiver's in the
                // images folder; onClick chooses the folder with the same test.
                parentDirPath = Helper.getSentDocumentDirectoryPath();
            } else {
                //set received tag
                ivSent.setVisibility(View.GONE);
                ivReceived.setVisibility(View.VISIBLE);
                attachmentLayout.setBackgroundColor(Color.WHITE);
                title.setVisibility(View.VISIBLE);
                // The display name comes from the adapter's id map; an id missing from the map
                // yields null, which leaves the title empty.
                CharSequence displayName = (CharSequence) groupChatMessageAdapter.getIdMap().get(groupChatEntity.createdBy);
                title.setText(displayName);
                // Clears any tick or hourglass icon left on the time label by a recycled sender
                // row, because the received branch never sets one.
                textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                parentDirPath = Helper.getTenoImagesDirectoryPath();
            }

            File file = new File(parentDirPath, fileName);
            boolean isDownloadTaskRunning = GroupAttDownloadTask.downloadTaskMap.containsKey(s3Key);
            GroupAttDownloadTask groupAttDownloadTask = isDownloadTaskRunning ? GroupAttDownloadTask.downloadTaskMap.get(s3Key) : null;

            boolean isUploadTaskRunning = GroupAttUploadTask.uploadTaskMap.containsKey(msgId);
            GroupAttUploadTask groupAttUploadTask = isUploadTaskRunning ? GroupAttUploadTask.uploadTaskMap.get(msgId) : null;

            // A file only counts as complete when its length equals sizeInBytes exactly, e.g. 1000
            // bytes on disk against 1200 expected falls through to the download or play branch.
            boolean fileExists = file.exists();
            boolean fileSizeMatches = false;
            if (fileExists) {
                fileSizeMatches = file.length() == groupChatEntity.sizeInBytes;
            }
            // A running task wins over the file state, and an upload is checked before a download,
            // so a message present in both maps shows upload progress.
            if (isUploadTaskRunning || isDownloadTaskRunning) {
                if (isUploadTaskRunning) {
                    // An upload task not in RUNNING state shows an indeterminate spinner; a
                    // running one shows its percentage.
                    if (groupAttUploadTask.taskStatus != GroupAttUploadTask.TaskStatus.RUNNING) {
                        showCancelBtnLayout(true, groupAttUploadTask.progressInPercentage);
                    } else {
                        int progressInPercentage = groupAttUploadTask.progressInPercentage;
                        showCancelBtnLayout(false, progressInPercentage);
                        Log.d("UploadUILogs", "Layout: showCancelBtnLayout" + ", progressInPercentage: " + progressInPercentage + ", progressInBytes: " + groupChatEntity.progressInBytes + ", taskStatus: " + groupAttUploadTask.taskStatus.name());
                    }
                } else {
                    // A download still PENDING has no progress yet, so the bar spins; otherwise
                    // progressPercentage is cast to int, e.g. 42.7 shows as 42.
                    if (groupAttDownloadTask.getTaskStatus() == GroupAttDownloadTask.TaskStatus.PENDING) {
                        showCancelBtnLayout(true, 0);
                    } else {
                        showCancelBtnLayout(false, (int) groupAttDownloadTask.progressPercentage);
                    }
                }
            } else if (fileExists && fileSizeMatches) { //has the file been downloaded
                // A complete local file on a sender row whose status is still pending means the
                // send did not finish, so an hourglass and the retry layout are shown instead of
                // play.
                if (amISender && groupChatEntity.checkIfStatusIsPending()) {
                    textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
                    showRetryUploadLayout();
                    Log.d("UploadUILogs", "Layout: showRetryUploadLayout");
                } else {
                    if (amISender) {
                        // A sender row that is no longer pending gets the green tick before play
                        // is offered.
                        textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd, 0);
                    }
                    String duration = Helper.getDuration(file);
                    showPlayBtnLayout(duration);
                }
            } else {
                // The file is missing or incomplete here; a message whose status is sent, received
                // or read can be fetched, so the download button with the expected size is shown.
                Boolean isDownloadAvailable = groupChatEntity.checkIfStatusIsSentOrReceivedOrRead();
                if (isDownloadAvailable) {
                    showDownloadBtnLayout(groupChatEntity.sizeInBytes);
                } else {
                    if (amISender) {
                        textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd, 0);
                    }
                    // Any other status falls back to the play layout, with the duration read by
                    // Helper.getDuration from the file path even though no full file was found.
                    String duration = Helper.getDuration(file);
                    showPlayBtnLayout(duration);
                }
            }
        } catch (Exception e) {
            // Any exception during binding is logged, and the row keeps whatever views were set
            // before the failure.
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Each show method makes one action layout visible and hides the other three, so they are
     * mutually exclusive; only the play state also shows the duration.
     */
    private void showRetryUploadLayout() {
        retryUploadLayout.setVisibility(View.VISIBLE);
        downloadBtnLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        videoDurationLayout.setVisibility(View.GONE);
    }

    private void showDownloadBtnLayout(long sizeInBytes){
        downloadBtnLayout.setVisibility(View.VISIBLE);
        // The size label shows sizeInBytes formatted by Helper.getSize, i.e. the server-side size,
        // not the length of any partial local file.
        textViewAttachmentSize.setText(Helper.getSize(sizeInBytes));
        retryUploadLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        videoDurationLayout.setVisibility(View.GONE);
    }

    /**
     * When indeterminate is true the percentage is ignored, so callers pass 0 or any value in that
     * case.
     */
    private void showCancelBtnLayout(boolean indeterminate, int progressInPercentage){
        cancelBtn.setVisibility(View.VISIBLE);
        if(indeterminate){
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progressInPercentage);
        }
        downloadBtnLayout.setVisibility(View.GONE);
        retryUploadLayout.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        videoDurationLayout.setVisibility(View.GONE);
    }

    private void showPlayBtnLayout(String duration){
        cancelBtn.setVisibility(View.GONE);
        downloadBtnLayout.setVisibility(View.GONE);
        retryUploadLayout.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.VISIBLE);
        videoDurationLayout.setVisibility(View.VISIBLE);
        this.duration.setText(duration);
    }

    public void configureViewHolder(GroupChatEntity groupChatEntity, List<Object> payloads) {

    }

    /**
     * Hides the label and the pay button first so a recycled row drops a label from an earlier
     * message; a null messageSubType throws on equals and is only logged.
     */
    public void setMessageType(GroupChatEntity groupChatEntity) {
        try {
            messsageType.setVisibility(View.GONE);
            payNow.setVisibility(View.GONE);
            if (groupChatEntity.messageSubType.equals(MType.CLASSWORK)) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("CLASSWORK");
            } else if (groupChatEntity.messageSubType.equals(MType.HOMEWORK)) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("HOMEWORK");
            } else if (groupChatEntity.messageSubType.equals(MType.FEE_REMINDER)) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("FEE REMINDER");
                // The pay button is shown to every user type except "school"; the amount string
                // from contentJson is kept in the button's tag for onClick.
                if (!UserManager.getInstance().getType().equals("school")) {
                    payNow.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(groupChatEntity.contentJson);
                        String amount = jsonObject.getString("amount");
                        payNow.setTag(amount);
                    } catch (Exception ignored) { }
                    payNow.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Picks the thumbnail in three steps: a bitmap cached in the adapter under the message id,
     * then the entity's blurred thumbnail bytes decoded, then a generic icon for the extension.
     */
    public void setThumbnail(GroupChatEntity groupChatEntity, long msgId) throws JSONException {
        if (groupChatMessageAdapter.keyVsBitmap.containsKey(msgId)) {
            attachmentImage.setImageBitmap(groupChatMessageAdapter.keyVsBitmap.get(msgId));
        } else if (groupChatEntity.blurThumbnail != null) {
            attachmentImage.setImageBitmap(BitmapFactory.decodeByteArray(groupChatEntity.blurThumbnail, 0, groupChatEntity.blurThumbnail.length));
        } else {
            Helper.setFileTypeImageResource(attachmentImage, groupChatEntity.getExtension());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The position is taken when the tap happens, so the entity read below is the one
            // currently shown, not the one captured at bind time.
            int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
            Log.d("onClickViewHolder", "onClick: GroupVideoViewHolder");

            switch (v.getId()) {
                // A tap on the thumbnail, the download button or the play button takes the same
                // path: open the file if it is complete, otherwise start a download if the status
                // allows one.
                case R.id.thumbnail_layout:
                case R.id.downloadBtnLayout:
                case R.id.playVideoLayout:
                    // Nothing happens until storage permission is granted; the user has to tap
                    // again after granting it.
                    if(!((BaseActivity)activity).checkAndAskStoragePermission()){
                        return;
                    }
                    GroupChatEntity groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                    String receivedOrSentDirPath;
                    // Only attachment messages are handled; for other message types the tap does
                    // nothing.
                    if (groupChatEntity.messageType.equals(MessageContentType.ATTACHMENT)) {
                        String userId = UserManager.getInstance().getUserId();
                        if (groupChatEntity.createdBy.equals(userId)) {
                            receivedOrSentDirPath = Helper.getSentDocumentDirectoryPath();
                        } else {
                            receivedOrSentDirPath = Helper.getTenoImagesDirectoryPath();
                        }
                        File file = new File(receivedOrSentDirPath, groupChatEntity.s3Key + "." + groupChatEntity.getExtension());
                        if (file.exists()) {
                            if (file.length() == groupChatEntity.sizeInBytes) {
                                TenoFile.openFile(file, activity);
                                return;
                            }
                            // incomplete file: remove it and download again
                            file.delete();
                        }
                        // The same status test as in configureViewHolder decides between
                        // downloading and the "not sent" toast.
                        Boolean isDownloadAvailable = groupChatEntity.checkIfStatusIsSentOrReceivedOrRead();
                        if (isDownloadAvailable) {
                            Helper.tagCleverTapEvent(CleverTapEvents.download_attachment.getValue(), null);
                            if(!((BaseActivity)activity).checkAndAskStoragePermission()){
                                return;
                            }
                            GroupAttDownloadTask groupAttDownloadTask = GroupAttDownloadTask.downloadTaskMap.get(groupChatEntity.s3Key);
                            // One download per s3Key: if a task is already registered the tap is
                            // ignored, which keeps double taps from creating a second task.
                            if (groupAttDownloadTask != null) {
                                return;
                            } else {
                                groupAttDownloadTask = new GroupAttDownloadTask(groupChatEntity);
                                // Registering the task under the s3Key is what makes
                                // configureViewHolder show the progress layout on the next bind.
                                GroupAttDownloadTask.downloadTaskMap.put(groupChatEntity.s3Key, groupAttDownloadTask);
                            }
                        } else {
                            Boolean isPending = groupChatEntity.checkIfStatusIsPending();
                            // A pending status means the sender's upload has not completed, so
                            // there is nothing on the server to fetch.
                            if (isPending)
                                Helper.showToast("File is not sent", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    break;
                case R.id.createdBy:
                    groupChatMessageAdapter.userNameTappedFromMessage(position);
                    break;
                case R.id.pay_now_button_for_attachment:
                    // The amount comes from the tag set in setMessageType; a button without a tag
                    // passes an empty string.
                    groupChatMessageAdapter.initiatePayFees(v.getTag() != null ? (String) v.getTag() : "");
                    break;
                case R.id.progressAndCancelLayout:
                    try {
                        groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                        long msgId = groupChatEntity.id;
                        // Group uploads are registered in GroupAttUploadTask.uploadTaskMap.
                        if (GroupAttUploadTask.uploadTaskMap.containsKey(msgId)) { //if msgId is available then upload task
                            GroupAttUploadTask groupAttUploadTask = GroupAttUploadTask.uploadTaskMap.get(msgId);
                            // An upload that already reports ATTACHMENT_SENT, or whose id is in
                            // TenoContext.sendMsgMap, is left running and the tap is ignored.
                            if (groupAttUploadTask.taskStatus == GroupAttUploadTask.TaskStatus.ATTACHMENT_SENT || TenoContext.sendMsgMap.containsKey(msgId)) {
                                return;
                            }
                            groupAttUploadTask.cancel(false);
                            Log.d("ATTACHMENT", "task cancelled");
                            // Rebinding the row lets configureViewHolder pick the layout from the
                            // task's new state.
                            groupChatMessageAdapter.notifyItemChanged(getAdapterPosition());
                        } else {
                            String s3Key = groupChatEntity.s3Key;
                            if (GroupAttDownloadTask.downloadTaskMap.containsKey(s3Key)) { //download task
                                GroupAttDownloadTask groupAttDownloadTask = GroupAttDownloadTask.downloadTaskMap.get(s3Key);
                                groupAttDownloadTask.cancel(false);
                                groupChatMessageAdapter.notifyItemChanged(getAdapterPosition());
                            }
                        }
                    } catch (Exception e) {
                        // Failures while cancelling are logged here so they do not reach the outer
                        // handler.
                        ErrorReportProvider.logError(e);
                    }
                    break;
                case R.id.retryUploadLayout:
                    if(!((BaseActivity)activity).checkAndAskStoragePermission()){
                        return;
                    }
                    groupChatEntity = groupChatMessageAdapter.getNormalItem(position);
                    if (groupChatEntity.messageType.equals(MessageContentType.ATTACHMENT)) {
                        // Retry is only shown on the sender's own rows, so the file is always
                        // looked up in the sent-documents folder.
                        receivedOrSentDirPath = Helper.getSentDocumentDirectoryPath();
                        File file = new File(receivedOrSentDirPath, groupChatEntity.s3Key + "." + groupChatEntity.getExtension());
                        if (file.exists()) {
                            if (file.length() == groupChatEntity.sizeInBytes) {
                                if (groupChatEntity.checkIfStatusIsPending()) {
                                    // A pending message that already has an upload task registered
                                    // is left alone; otherwise a new GroupAttUploadTask is
                                    // constructed for the complete file.
                                    GroupAttUploadTask groupAttUploadTask = GroupAttUploadTask.uploadTaskMap.get(groupChatEntity.id);
                                    if (groupAttUploadTask != null) {
                                        return;
                                    } else {
                                        groupAttUploadTask = new GroupAttUploadTask(file, groupChatEntity, null);
                                    }
                                }
                            } else {
                                // A file whose length differs from sizeInBytes is deleted.
                                file.delete();
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
