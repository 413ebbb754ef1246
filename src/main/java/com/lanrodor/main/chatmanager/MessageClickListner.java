/*
 * Handles taps and long presses on rows of a chat message list. Each handler reads the row index
 * from the ViewHolder stored as the view's tag. A tap on an attachment area does one of three
 * things: toggles the row's checked state while multi-delete action mode is visible, opens a local
 * copy whose byte length matches the recorded size, or starts a DownloadTask registered in the
 * shared DownloadTask.downloadTaskMap by s3Key. Retry taps resend a pending message only when a
 * complete copy sits in the sent directory and TenoContext holds no upload task or queued send for
 * its primaryKey. Cancel taps cancel the upload or download task registered for the row.
 */
package com.lanrodor.main.chatmanager;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.main.MessageApi;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageClickListner implements View.OnClickListener,View.OnLongClickListener {
  /**
   * Not used for lookups here; only handed to each new DownloadTask together with group_id.
   */
  Integer chatId;
  ListView listviewmessagelist;
  AppCompatActivity activity;
  MessageListAdapter adapter;
  UserManager um=UserManager.getInstance();
  String group_id;

  @Override
  public void onClick(View v) {

    try {
      // The tag must be the adapter's ViewHolder, because holder.position is the only link from
      // the tapped view back to its message row.
      MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) v.getTag();
      int Id = v.getId();
      switch (Id) {
        case R.id.message_layout:
        case R.id.downloadBtnLayout:
        case R.id.lay_file:
        case R.id.playVideoLayout:
        case R.id.thumbnail_layout:
          openAttachment(holder);
          break;
        case R.id.retryUploadLayout:
          retryUpload(v);
          break;
        case R.id.progressAndCancelLayout:
          cancelTask(holder);
          break;

      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    // Only the message bubble and file row start selection. Returning true consumes the long press
    // even when action mode is already visible and nothing is toggled.
    if(v.getId() == R.id.message_layout || v.getId() == R.id.lay_file){
    if(!MultipleDeleteFunctionality.isActionModeVisible) {
      MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) v.getTag();
      int position = holder.position;
      int messageId = adapter.getPrimaryKeyFromPosition(position);
      boolean alreadyChecked = adapter.seletedIds.contains(messageId);
      // ListView check positions count header views, so the adapter position is shifted. For
      // example, adapter row 3 with one header is list item 4. Passing the negation of the current
      // state toggles the selection.
      listviewmessagelist.setItemChecked(position + listviewmessagelist.getHeaderViewsCount(), !alreadyChecked);
      Helper.tagCleverTapEvent(CleverTapEvents.long_tap_message.getValue(), null);
    }
      return true;
    }
    return false;
  }

  public MessageClickListner(AppCompatActivity activity,  ListView listviewmessagelist,  MessageListAdapter adapter, String group_id,Integer chatId) {
    this.listviewmessagelist = listviewmessagelist;
    this.adapter = adapter;
    this.activity = activity;
    this.group_id = group_id;
    this.chatId = chatId;
  }

  private void openAttachment(MessageListAdapter.ViewHolder holder) throws JSONException, IOException {
    int position = holder.position;
    // While action mode is visible, a tap acts like a long press: it toggles selection and never
    // opens or downloads anything.
    if(MultipleDeleteFunctionality.isActionModeVisible){
      int messageId = adapter.getPrimaryKeyFromPosition(position);
      boolean alreadyChecked = adapter.seletedIds.contains(messageId);
      listviewmessagelist.setItemChecked(position+ listviewmessagelist.getHeaderViewsCount(),!alreadyChecked);
      return;
    }

    // If storage permission is not yet granted, the method stops here, and the user must tap again
    // once it is granted.
    if (!((BaseActivity) activity).checkAndAskStoragePermission()) return;

    JSONObject item = adapter.getItem(position);

    if (!item.has("attachmentDetails")) return;

    String status = item.getString("status");

    Integer xmppStatus = item.has("xmppStatus") ? item.getInt("xmppStatus") : null;
    MessageStatus statusVal = xmppStatus == null ? null : MessageStatus.getEnumByIntValue(xmppStatus);

    String primaryKey = item.getString("primaryKey");

    JSONObject attachmentDetailsJson = new JSONObject(item.getString("attachmentDetails"));

    String s3Key = String.valueOf(attachmentDetailsJson.get("s3Key"));
    long size = Long.valueOf(attachmentDetailsJson.getString("size"));
    String fileType = attachmentDetailsJson.getString("contentType");

    String currentUserId = um.getUserId();
    // Files the current user sent are looked up in the sent-documents directory, and received
    // files in the images directory.
    String attachmentDirectoryPath = item.getString("createdBy").equals(currentUserId) ? Helper.getSentDocumentDirectoryPath() : Helper.getTenoImagesDirectoryPath();

    // check if attachment is present at the path of attachment directory
    File mediaFile = new File(attachmentDirectoryPath, s3Key + "." + fileType);
    // The file name is built from server-supplied s3Key and contentType. Names that would resolve
    // outside the directory, such as ones containing "..", stop the open.
    if (!isWithinDirectory(attachmentDirectoryPath, mediaFile)) return;
    if (mediaFile.exists()) {
      long fileSize = mediaFile.length();
      // A local file of the wrong length is treated as a partial download. It is deleted and
      // fetched again below.
      if (fileSize == size) {
        TenoFile.openFile(mediaFile, activity);
        return;
      }
      mediaFile.delete();
    }

    if (adapter.checkIfStatusIsSentOrReceivedOrRead(status, statusVal)) {
      //File is sent and download it from server for opening
      Helper.tagCleverTapEvent(CleverTapEvents.download_attachment.getValue(), null);
      if (!((BaseActivity) activity).checkAndAskStoragePermission()) return;
      DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(s3Key);
      // Only one download runs per s3Key; a second tap while it is in progress does nothing.
      if (downloadTask != null) return;
      downloadTask = new DownloadTask(item, holder, adapter, group_id,chatId);
      DownloadTask.downloadTaskMap.put(s3Key, downloadTask);
    } else if (adapter.checkIfStatusIsPending(status, statusVal)) {
      Helper.showToast("File is not sent", Toast.LENGTH_LONG, Gravity.CENTER);
    }
  }

  /**
   * Retries only pending messages whose full attachment is still on disk in the sent directory,
   * because the resend reads from there.
   */
  private void retryUpload(View v) {
    try {

      if (!((BaseActivity) activity).checkAndAskStoragePermission()) return;

      MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) v.getTag();
      JSONObject item = adapter.getItem(holder.position);

      if (!item.has("attachmentDetails")) return;

      String status = item.getString("status");

      Integer xmppStatus = item.has("xmppStatus") ? item.getInt("xmppStatus") : null;
      MessageStatus statusVal = xmppStatus == null ? null : MessageStatus.getEnumByIntValue(xmppStatus);

      String primaryKey = item.getString("primaryKey");

      JSONObject attachmentDetailsJson = new JSONObject(item.getString("attachmentDetails"));

      String s3Key = String.valueOf(attachmentDetailsJson.get("s3Key"));
      long size = Long.valueOf(attachmentDetailsJson.getString("size"));
      String fileType = attachmentDetailsJson.getString("contentType");


      // check if attachment is present at the path of attachment directory
      String sentDirectoryPath = Helper.getSentDocumentDirectoryPath();
      File mediaFile = new File(sentDirectoryPath, s3Key + "." + fileType);
      if (!isWithinDirectory(sentDirectoryPath, mediaFile)) return;
      if (mediaFile.exists()) {
        long fileSize = mediaFile.length();
        // An exact length match is the only case that falls through to the resend.
        if (fileSize == size) {
          //file is complete, retry sending it below
        } else {
          //incomplete file, discard it
          mediaFile.delete();
          return;
        }
      } else {
        return;
      }

      if (adapter.checkIfStatusIsPending(status, statusVal)) {

        UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
        boolean sendMsgPresent = TenoContext.sendMsgMap.get(primaryKey) == null ? false : true;
        // A resend starts only when neither an upload task nor a queued send exists for this
        // primaryKey. This prevents a double send on repeated taps.
        if (uploadTask == null && !sendMsgPresent) {
          JSONObject messageToResend = adapter.getItem(holder.position);
          // The blurThumbnail entry is stripped from the message JSON before it is handed to
          // MessageApi.retrySend.
          if (messageToResend.has("blurThumbnail")) {
            messageToResend.remove("blurThumbnail");
          }
          MessageApi.retrySend(messageToResend, activity);
        }
      }
    } catch (Throwable e) {
      ErrorReportProvider.logError(e);
    }
  }

  /**
   * Compares canonical paths, so symlinks and "." or ".." segments are resolved first. The
   * trailing separator keeps "/x/sent" from matching "/x/sent2/f". Any IOException counts as
   * outside.
   */
  private static boolean isWithinDirectory(String directoryPath, File file) {
    try {
      String base = new File(directoryPath, ".").getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return file.getCanonicalPath().startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  private void cancelTask(MessageListAdapter.ViewHolder holder) {
    try {
      int position = holder.position;
      // A stale holder position past the end of the list is ignored.
      if (position >= adapter.getCount()) return;

      JSONObject item = adapter.getItem(position);
      String primaryKey = item.getString("primaryKey");

      // A row with an upload task is treated as an upload. It is not cancelled once the attachment
      // is sent or the message is already queued in sendMsgMap.
      if (TenoContext.uploadTaskMap.containsKey(primaryKey)) {
        UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
        if (uploadTask.taskStatus != UploadTask.TaskStatus.ATTACHMENT_SENT && !TenoContext.sendMsgMap.containsKey(primaryKey)) {
          uploadTask.cancel(false);
          Log.d("ATTACHMENT", "task cancelled");
          adapter.notifyDataSetChanged();
        }
      } else {
        // for download task
        String s3Key = item.getJSONObject("attachmentDetails").getString("s3Key");
        if (DownloadTask.downloadTaskMap.containsKey(s3Key)) {
          DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(s3Key);
          downloadTask.cancel(false);
          adapter.notifyDataSetChanged();
        }
      }
    } catch (Exception e) {
      ErrorReportProvider.logError(e);
    }
  }

}
