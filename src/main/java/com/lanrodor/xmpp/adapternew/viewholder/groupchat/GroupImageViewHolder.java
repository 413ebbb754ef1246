/*
 * Binds one group-chat attachment message into a RecyclerView row and then drives the row's
 * controls when they are tapped. configureViewHolder reads the item, the adapter's bitmap cache
 * and sender-name map, the static upload and download task maps, and the file on disk. From these
 * it picks at most one of the retry-upload, download or progress-and-cancel layouts. onClick looks
 * the item up again from the adapter position and works on the same maps and files: it opens a
 * complete file, registers a download, cancels a task or creates an upload task. Most click
 * listeners are attached during binding, and failures on both paths are logged rather than thrown.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.lanrodor.xmpp.chatmanager.GroupAttDownloadTask;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    TenoContext                 tc = TenoContext.getInstance();
    /**
     * Cast to BaseActivity in onClick for storage-permission checks, so the activity passed in
     * must be a BaseActivity or every click that needs permission ends in the Throwable handler.
     */
    AppCompatActivity           activity;
    /**
     * Supplies position mapping, items, the sender-name map, the thumbnail cache and the callbacks
     * for name taps and fee payment.
     */
    GroupChatMessageAdapter     groupChatMessageAdapter;

    private final RelativeLayout parentLayout;
    private final TextView textViewbody;
    /**
     * Ends up holding the createdBy view, whose click reaches the createdBy case in onClick.
     */
    private       TextView title;
    private final TextView dateTitle;
    private final Button  payNowForMessage;
    private final RelativeLayout attachmentLayout;
    private final ImageView      ivSent;
    private final ImageView ivReceived;
    private final TextView                      messsageSubTypeTV;
    private final Button                        payNowButton;
    private final TextView                      textViewAttDateAndTime;
    private final ImageView                     attachmentImage;
    private final TextView                      textViewAttDescription;
    private final RelativeLayout                retryUploadLayout;
    private final RelativeLayout                downloadBtnLayout;
    private final TextView                      textViewAttachmentSize;
    /**
     * Holds the progress-and-cancel container; tapping it cancels the upload or download for this
     * row.
     */
    private final RelativeLayout                cancelBtn;
    private final ProgressBar progressBar;
    private final RelativeLayout playBtnLayout;

    /**
     * Only the sender-name listener is attached here; the other listeners are attached on each
     * bind.
     */
    public GroupImageViewHolder(View convertView, GroupChatMessageAdapter groupChatMessageAdapter, AppCompatActivity activity) {
        super(convertView);
        this.activity               = activity;
        this.groupChatMessageAdapter= groupChatMessageAdapter;
        parentLayout                = itemView.findViewById(R.id.thumbnailImageLayout);
        textViewbody                = itemView.findViewById(R.id.message_body);
        title                       = itemView.findViewById(R.id.title);
        dateTitle                   = itemView.findViewById(R.id.date_message);
        payNowForMessage            = itemView.findViewById(R.id.pay_now_button_for_message);
        attachmentLayout            = convertView.findViewById(R.id.thumbnail_layout);
        title                       = convertView.findViewById(R.id.createdBy);
        ivSent                      = itemView.findViewById(R.id.ivSent);
        ivReceived                  = itemView.findViewById(R.id.ivReceived);
        title.setOnClickListener(this);
        messsageSubTypeTV           = convertView.findViewById(R.id.message_type_title);
        payNowButton                = convertView.findViewById(R.id.pay_now_button_for_attachment);
        textViewAttDateAndTime      = convertView.findViewById(R.id.dateTime);
        attachmentImage             = convertView.findViewById(R.id.thumbnail_container);
        textViewAttDescription      = convertView.findViewById(R.id.att_desc_txt);
        retryUploadLayout           = convertView.findViewById(R.id.retryUploadLayout);
        downloadBtnLayout           = convertView.findViewById(R.id.downloadBtnLayout);
        textViewAttachmentSize      = convertView.findViewById(R.id.size);
        cancelBtn                   = convertView.findViewById(R.id.progressAndCancelLayout);
        progressBar                 = convertView.findViewById(R.id.prog_bar);
        playBtnLayout               = convertView.findViewById(R.id.playVideoLayout);
    }

    /**
     * A foreground overlay marks selection without touching the background colour set during
     * binding, and null removes it so a recycled row does not keep the highlight.
     */
    public void setItemSelected(Context context, boolean isSelect) {
        if (isSelect) {
            parentLayout.setForeground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector)));
        } else {
            parentLayout.setForeground(null);
        }
    }

    /**
     * Builds the whole row on each bind, including recycled rows, so every view whose state
     * depends on the item is set or reset here.
     */
    public void configureViewHolder(GroupChatEntity groupChatEntity, boolean showDate) {

        try {

            if (showDate) {
                Date date = Helper.timeStampToDate(groupChatEntity.messageTimestamp);
                dateTitle.setText(Helper.getFormattedDate(date));
                dateTitle.setVisibility(VISIBLE);
            } else {
                // The date header is only shown for rows the caller flags, and is hidden again
                // when a recycled row had it showing.
                if(dateTitle.getVisibility() == VISIBLE) {
                    dateTitle.setVisibility(GONE);
                }
            }

            // Maps the adapter position into the position space the adapter's item accessors use;
            // onClick maps it the same way.
            int position= groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
            String description          = groupChatEntity.description;
            String sender               = groupChatEntity.createdBy;
            setUpMessageType(groupChatEntity);

            if (description == null || description.trim().length() == 0) {
                textViewAttDescription.setVisibility(GONE);
            } else {
                textViewAttDescription.setText(description);
                textViewAttDescription.setVisibility(VISIBLE);
            }

            textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", new Date(groupChatEntity.messageTimestamp)));
            long sizeInBytes            = groupChatEntity.sizeInBytes;
            progressBar.setTag(String.valueOf(position));
            long primaryKey             = groupChatEntity.id;

            setThumbnail(groupChatEntity, primaryKey);

            // One listener, this holder, serves every control, and onClick tells them apart by
            // view id.
            attachmentLayout.setOnLongClickListener(this);
            attachmentLayout.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            retryUploadLayout.setOnClickListener(this);
            downloadBtnLayout.setOnClickListener(this);
            playBtnLayout.setOnClickListener(this);

            String directoryPath;
            String userId = UserManager.getInstance().getUserId();
            // This flag decides the colours, whether the sender name shows, and which directory
            // holds the file, and onClick applies the same rule; a null createdBy throws here and
            // the outer catch logs it.
            boolean sentByMe = sender.equals(userId);

            if (sentByMe) {
                ivSent.setVisibility(VISIBLE);
                ivReceived.setVisibility(GONE);
                attachmentLayout.setBackgroundColor(ContextCompat.getColor(attachmentLayout.getContext(), R.color.cardBgColorTeacher));
                title.setVisibility(GONE);
                directoryPath = Helper.getSentDocumentDirectoryPath();
            } else {
                ivSent.setVisibility(GONE);
                ivReceived.setVisibility(VISIBLE);
                attachmentLayout.setBackgroundColor(Color.WHITE);

                title.setVisibility(View.VISIBLE);
                // Looks up the display name by sender id; a sender missing from the map gives null
                // text.
                title.setText((CharSequence) groupChatMessageAdapter.getIdMap().get(sender));

                // Clears a tick or hourglass left on the time view by an earlier bind of a sent
                // message, because recycled views keep their compound drawables.
                textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                directoryPath = Helper.getTenoImagesDirectoryPath();
            }

            File file = new File(directoryPath, groupChatEntity.getFileName());

            // Download tasks are keyed by the storage key and upload tasks by the row id, matching
            // how onClick registers and cancels them.
            boolean isDownloading = GroupAttDownloadTask.downloadTaskMap.containsKey(groupChatEntity.s3Key);
            GroupAttDownloadTask downloadTask = null;
            if (isDownloading) {
                downloadTask = GroupAttDownloadTask.downloadTaskMap.get(groupChatEntity.s3Key);
            }

            boolean isUploading = GroupAttUploadTask.uploadTaskMap.containsKey(primaryKey);
            GroupAttUploadTask uploadTask = null;
            if (isUploading) {
                uploadTask = GroupAttUploadTask.uploadTaskMap.get(primaryKey);
            }

            // A file counts as complete only when its length equals the stored size: a
            // 1,000,000-byte attachment with 600,000 bytes on disk is treated as not available.
            boolean completeFileAvail = false;
            if (file.exists() && file.length() == sizeInBytes) {
                completeFileAvail = true;
            }

            if (!isUploading && !isDownloading) {
                if (completeFileAvail && sentByMe && groupChatEntity.checkIfStatusIsPending()) {
                    textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hour_glass, 0);
                    showRetryUploadLayout();
                    Log.d("UploadUILogs", "Layout: showRetryUploadLayout");
                } else if (!completeFileAvail && groupChatEntity.checkIfStatusIsSentOrReceivedOrRead()) {
                    showDownloadBtnLayout(sizeInBytes);
                } else {
                    if (sentByMe) {
                        textViewAttDateAndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_tick_message_recd, 0);
                    }
                    showPlayBtnLayout();
                }
            } else if (isUploading) {
                // Any upload state other than RUNNING shows a spinner instead of a percentage.
                if (uploadTask.taskStatus != GroupAttUploadTask.TaskStatus.RUNNING) {
                    showCancelBtnLayout(true , 0);
                    Log.d("UploadUILogs", "Layout: showCancelBtnLayout, isIndeterminate: true, taskStatus: " + uploadTask.taskStatus.name());
                } else {
                    // The long cast keeps the multiplication out of int range: 30,000,000 bytes
                    // times 100 would overflow an int. For example, 512,000 of 2,048,000 bytes
                    // gives 51,200,000 / 2,048,000 = 25. A zero size throws, and the outer catch
                    // logs it.
                    int progressInPercentage = (int) ((long) groupChatEntity.progressInBytes * 100 / groupChatEntity.sizeInBytes);
                    showCancelBtnLayout(false, progressInPercentage);
                    Log.d("UploadUILogs", "Layout: showCancelBtnLayout, progressInPercentage: " + progressInPercentage + ", progressInBytes: " + groupChatEntity.progressInBytes + ", taskStatus: " + uploadTask.taskStatus.name());
                }
            } else if (isDownloading) {
                // A download still PENDING shows a spinner; otherwise its progressPercentage is
                // truncated to an int, so 42.9 becomes 42.
                if (downloadTask.getTaskStatus() == GroupAttDownloadTask.TaskStatus.PENDING) {
                    showCancelBtnLayout(true , 0);
                } else {
                    showCancelBtnLayout(false,(int)downloadTask.progressPercentage);
                }
            }

            playBtnLayout.setVisibility(GONE);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Each show method makes one control visible and hides the others, so at most one of them is
     * on screen after a bind.
     */
    private void showRetryUploadLayout() {
        retryUploadLayout.setVisibility(VISIBLE);
        downloadBtnLayout.setVisibility(GONE);
        cancelBtn.setVisibility(GONE);
        playBtnLayout.setVisibility(GONE);
    }

    private void showDownloadBtnLayout(long sizeInBytes) {
        downloadBtnLayout.setVisibility(VISIBLE);
        textViewAttachmentSize.setText(Helper.getSize(sizeInBytes));
        retryUploadLayout.setVisibility(GONE);
        cancelBtn.setVisibility(GONE);
        playBtnLayout.setVisibility(GONE);
    }

    private void showCancelBtnLayout(boolean isIndeterminate, int progressInPercentage) {
        cancelBtn.setVisibility(VISIBLE);
        if (isIndeterminate) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progressInPercentage);
        }
        downloadBtnLayout.setVisibility(GONE);
        retryUploadLayout.setVisibility(GONE);
        playBtnLayout.setVisibility(GONE);
    }

    /**
     * Hides the three status controls and leaves the play layout's visibility as it was.
     */
    private void showPlayBtnLayout() {
        cancelBtn.setVisibility(GONE);
        downloadBtnLayout.setVisibility(GONE);
        retryUploadLayout.setVisibility(GONE);
    }

    public void configureViewHolder(GroupChatEntity item, List payloads) {

    }

    /**
     * The pay button is hidden first so a recycled row does not keep it. A null subtype throws
     * NullPointerException and a malformed contentJson throws JSONException, and the caller's
     * catch logs either one.
     */
    private void setUpMessageType(GroupChatEntity groupChatEntity) throws JSONException {

        payNowButton.setVisibility(GONE);
        if (groupChatEntity.messageSubType.equals(MType.NORMAL)) {
            messsageSubTypeTV.setVisibility(View.GONE);
        } else if (groupChatEntity.messageSubType.equals(MType.CLASSWORK)) {
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("CLASSWORK");
        } else if(groupChatEntity.messageSubType.equals(MType.HOMEWORK)){
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("HOMEWORK");
        } else if (groupChatEntity.messageSubType.equals(MType.FEE_REMINDER)) {
            messsageSubTypeTV.setVisibility(View.VISIBLE);
            messsageSubTypeTV.setText("FEE REMINDER");
            // the pay button is only offered to non-school users
            if (!UserManager.getInstance().getType().equals("school")) {
                payNowButton.setVisibility(View.VISIBLE);
                // The amount is kept as the button's tag, which onClick passes to the adapter. The
                // tryPayment key only needs to be present, and its value is never read.
                if(groupChatEntity.contentJson != null) {
                    JSONObject jsonObject = new JSONObject(groupChatEntity.contentJson);
                    if (jsonObject.has("amount")) {
                        payNowButton.setTag(jsonObject.getString("amount"));
                    }
                    if (jsonObject.has("tryPayment")) {
                        payNowButton.setText(TenoContext.getInstance().getResources().getString(R.string.tryPaymentButtonText));
                    }
                    payNowButton.setOnClickListener(this);
                }
            }
        }

    }

    /**
     * The adapter's cached bitmap, keyed by row id, comes first, then the decoded blurred
     * thumbnail bytes. The file-type icon for the extension is used only when neither exists.
     */
    public void setThumbnail(GroupChatEntity attachment, long primaryKey) throws JSONException {

        boolean thumbnailFound = false;
        if(groupChatMessageAdapter.keyVsBitmap.containsKey(primaryKey)) {
            thumbnailFound = true;
            attachmentImage.setImageBitmap(groupChatMessageAdapter.keyVsBitmap.get(primaryKey));
        } else {
            if (attachment.blurThumbnail != null) {
                thumbnailFound = true;
                attachmentImage.setImageBitmap(BitmapFactory.decodeByteArray(attachment.blurThumbnail, 0, attachment.blurThumbnail.length));
            }
        }

        if(!thumbnailFound) {
            Helper.setFileTypeImageResource(attachmentImage, attachment.getExtension());
        }
    }

    /**
     * Every case fetches the item again by mapped position rather than keeping the bound entity,
     * so it acts on what the adapter holds at tap time.
     */
    @Override
    public void onClick(View view) {
        try {
            Log.d("onClickViewHolder", "onClick: GroupImageViewHolder");
            int position = groupChatMessageAdapter.getNormalSetPosition(getAdapterPosition());
            switch (view.getId()) {
                case R.id.createdBy:
                    groupChatMessageAdapter.userNameTappedFromMessage(position);
                    break;
                case R.id.pay_now_button_for_attachment:
                    // The tag set in setUpMessageType carries the amount, and an empty string is
                    // sent when no amount was stored.
                    groupChatMessageAdapter.initiatePayFees(view.getTag() != null ? (String) view.getTag() : "");
                    break;
                case R.id.downloadBtnLayout:
                case R.id.thumbnail_layout: {
                    // If permission is not yet granted the tap does nothing further; the user has
                    // to tap again once permission is granted.
                    if (!((BaseActivity) activity).checkAndAskStoragePermission()) {
                        return;
                    }
                    GroupChatEntity item = groupChatMessageAdapter.getNormalItem(position);
                    if (item.messageType.equals(MessageContentType.ATTACHMENT)) {
                        String userId = UserManager.getInstance().getUserId();
                        String directoryPath = item.createdBy.equals(userId) ? Helper.getSentDocumentDirectoryPath()
                                : Helper.getTenoImagesDirectoryPath();
                        // The file name here is built from the storage key and the extension, in
                        // the directory chosen by the same sender rule used in binding.
                        File file = new File(directoryPath, item.s3Key + "." + item.getExtension());
                        if (file.exists()) {
                            // A complete file is opened at once. A file of any other length is
                            // deleted so a fresh download can start from empty.
                            if (file.length() == item.sizeInBytes) {
                                TenoFile.openFile(file, activity);
                                return;
                            }
                            // incomplete file, download it again
                            file.delete();
                        }
                        if (item.checkIfStatusIsSentOrReceivedOrRead()) {
                            if (((BaseActivity) activity).checkAndAskStoragePermission()) {
                                // An existing task for this key means a download is already
                                // registered, so a second one is not created.
                                if (GroupAttDownloadTask.downloadTaskMap.get(item.s3Key) != null) {
                                    return;
                                }
                                GroupAttDownloadTask downloadTask = new GroupAttDownloadTask(item);
                                // Registering the task under its storage key is what makes the
                                // next bind of this row show the progress layout.
                                GroupAttDownloadTask.downloadTaskMap.put(item.s3Key, downloadTask);
                            }
                        } else if (item.checkIfStatusIsPending()) {
                            // Pending messages have no server copy to fetch, so the tap only shows
                            // a toast.
                            Helper.showToast("File is not sent", Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                    break;
                }
                case R.id.progressAndCancelLayout:
                    try {
                        GroupChatEntity item = groupChatMessageAdapter.getNormalItem(position);
                        long primaryKey = item.id;
                        // Uploads are checked before downloads. An upload is cancelled only if its
                        // attachment is not yet sent and the message has no entry in the shared
                        // send map. notifyItemChanged then rebinds the row so its layout follows
                        // the new task state.
                        if (GroupAttUploadTask.uploadTaskMap.containsKey(primaryKey)) {
                            GroupAttUploadTask uploadTask = GroupAttUploadTask.uploadTaskMap.get(primaryKey);
                            if (uploadTask.taskStatus != GroupAttUploadTask.TaskStatus.ATTACHMENT_SENT
                                    && !TenoContext.sendMsgMap.containsKey(primaryKey)) {
                                uploadTask.cancel(false);
                                Log.d("ATTACHMENT", "task cancelled");
                                groupChatMessageAdapter.notifyItemChanged(getAdapterPosition());
                            }
                        } else if (GroupAttDownloadTask.downloadTaskMap.containsKey(item.s3Key)) {
                            // A download is cancelled by its storage key, and the row is rebound
                            // the same way.
                            GroupAttDownloadTask.downloadTaskMap.get(item.s3Key).cancel(false);
                            groupChatMessageAdapter.notifyItemChanged(getAdapterPosition());
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                    break;
                case R.id.retryUploadLayout: {
                    if (!((BaseActivity) activity).checkAndAskStoragePermission()) {
                        return;
                    }
                    GroupChatEntity item = groupChatMessageAdapter.getNormalItem(position);
                    if (item.messageType.equals(MessageContentType.ATTACHMENT)) {
                        File file = new File(Helper.getSentDocumentDirectoryPath(), item.s3Key + "." + item.getExtension());
                        if (file.exists()) {
                            if (file.length() == item.sizeInBytes) {
                                // An upload task is created only for a complete file whose message
                                // is still pending and has no upload task yet, so repeated taps do
                                // not start duplicate uploads.
                                if (item.checkIfStatusIsPending() && GroupAttUploadTask.uploadTaskMap.get(item.id) == null) {
                                    new GroupAttUploadTask(file, item, null);
                                }
                                return;
                            }
                            // An incomplete local copy is deleted and no upload is created.
                            file.delete();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
