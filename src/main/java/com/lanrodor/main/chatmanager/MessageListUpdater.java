/*
 * Applies upload and download status Bundles, distinguished by a "subAction" string, to rows of a
 * chat ListView. Each update finds the row from the message primaryKey through the adapter. It
 * returns early when the row is unknown (negative) or off screen. Otherwise it takes the row's
 * child view and switches the cancel, retry, download and play controls and the progress bar on
 * its ViewHolder. View types 6 and 7 use download and play controls, while other types use a
 * status icon and the retry layout. Upload completion also writes the new s3Key and fileName into
 * the item's attachmentDetails, even when the row is not on screen.
 */
package com.lanrodor.main.chatmanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListUpdater {

  ListView listviewmessagelist;

  MessageListAdapter adapter;

  public MessageListUpdater(ListView listviewmessagelist, MessageListAdapter adapter) {
    this.listviewmessagelist = listviewmessagelist;
    this.adapter = adapter;
  }

  /**
   * "uploadInitiated" is checked on its own. A Bundle carries a single subAction, so at most one
   * of the handlers below runs.
   */
  public void uploadTaskStatusUpdates(Bundle data) {

    String subAction = data.getString("subAction");
    if ("uploadInitiated".equals(subAction)) {
      String primaryKey = data.getString("primaryKey");
      int position = adapter.getPos(primaryKey);
      onUploadInitiated(position);
    }
    if ("updateProgress".equals(subAction)) {
      // The row is always resolved from primaryKey. A negative result, which every updater here
      // rejects first, means the message is not in the list.
      int position = getPos(data.getString("primaryKey"));
      updateUploadProgress(position, data.getInt("progressInPercentage"), data);
    } else if ("taskCompleted".equals(subAction)) {
      int position = getPos(data.getString("primaryKey"));
      updateUploadOnTaskEnd(position, true, data);
    } else if ("taskCancelled".equals(subAction)) {
      int position = getPos(data.getString("primaryKey"));
      updateUploadOnTaskEnd(position, false, data);
    }
  }

  private void onUploadInitiated(int position) {
    if (position < 0) return;
    int firstVisibleIdx = listviewmessagelist.getFirstVisiblePosition();
    int lastVisibleIdx = listviewmessagelist.getLastVisiblePosition();
    // Upload visibility checks shift the adapter position by the header count. For example,
    // adapter row 5 with one header is checked as list item 6 against the first and last visible
    // positions.
    int listPosition = position + listviewmessagelist.getHeaderViewsCount();
    if (listPosition < firstVisibleIdx || listPosition > lastVisibleIdx) {
      // if time position is not there in list view then dont update on screen
      return;
    }
    // Child views exist only for on-screen rows, so the index is made relative to the first
    // visible position.
    View thisView = getChildAt(position - firstVisibleIdx);

    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();

    int chatType = getItemViewType(position);

    if (chatType == 6 || chatType == 7) {
      holder.cancelBtn.setVisibility(View.VISIBLE);
      holder.retryUploadLayout.setVisibility(View.GONE);
      holder.downloadBtnLayout.setVisibility(View.GONE);
      holder.playBtnLayout.setVisibility(View.GONE);
    }
    holder.progressBar.setVisibility(View.VISIBLE);
    // Indeterminate mode is used because no percentage has arrived yet. updateUploadProgress
    // switches it to determinate later.
    holder.progressBar.setIndeterminate(true);
  }

  /**
   * Download updates use the same three subActions as uploads. The row is looked up by primaryKey
   * in each branch.
   */
  public void downloadTaskStatusUpdates(Bundle data) {
    String subAction = data.getString("subAction");
    if ("updateProgress".equals(subAction)) {
      int position = data.getInt("position");
      position = getPos(data.getString("primaryKey"));
      // The download percentage arrives as a long and is narrowed to int for the progress bar.
      updateProgress(position, (int) (data.getLong("progressInPercentage")));
    } else if ("taskCompleted".equals(subAction)) {
      int position = data.getInt("position");
      position = getPos(data.getString("primaryKey"));
      updateOnTaskEnd(position, true);
      // Runs after the end-of-task controls are set, so the row also shows the downloaded
      // thumbnail.
      updateThumbnail(data);
    } else if ("taskCancelled".equals(subAction)) {
      int position = data.getInt("position");
      position = getPos(data.getString("primaryKey"));
      updateOnTaskEnd(position, false);
    }
  }

  public void updateThumbnail(Bundle data) {
    try {
      String primaryKey = data.getString("primaryKey");
      int position = getPos(primaryKey);
      // The Bundle key is spelled "thumbanail" and must match the sender. The bitmap is cached in
      // keyVsBitmap before the visibility check, so rows scrolled off screen still find it when
      // rebound.
      if (data.containsKey("thumbanail")) {
        Bitmap bitmap = data.getParcelable("thumbanail");
        if (bitmap != null) {
          adapter.keyVsBitmap.put(primaryKey, bitmap);
        }
      }
      if (position < 0) return;
      // These bounds come from the adapter rather than the ListView and are compared with the
      // unshifted position.
      int firstVisibleIdx = adapter.getFirstVisiblePosition();
      int lastVisibleIdx = adapter.getLastVisiblePosition();
      if (position < firstVisibleIdx || position > lastVisibleIdx) {
        // if time position is not there in list view then dont update on screen
        return;
      }
      View thisView = getChildAt(position - listviewmessagelist.getFirstVisiblePosition());
      MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();
      JSONObject item = adapter.getItem(position);
      if (!item.has("attachmentDetails"))
        return;
      JSONObject attachmentDetails = item.getJSONObject("attachmentDetails");
      if (data.containsKey("blurThumbnail")) {
        Bitmap bitmap1 = data.getParcelable("blurThumbnail");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The blur bitmap is stored as Base64 PNG text inside attachmentDetails, changing the item
        // itself. PNG is lossless, so the quality value 100 does not affect the output.
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, b);
        byte[] b1 = b.toByteArray();
        String encodedImage = Base64.encodeToString(b1, Base64.DEFAULT);
        attachmentDetails.put("blurThumbnail", encodedImage);
      }
      adapter.setThumbnail(holder, attachmentDetails, primaryKey);
    } catch (Exception e) {
      ErrorReportProvider.logError(e);
    }
  }

  /**
   * Returns true only if a visible row was updated. Unlike the upload start, progress here is
   * determinate with the given percentage.
   */
  public boolean updateProgress(int position, int percentageProgress) {
    if (position < 0) return false;
    int firstVisibleIdx = listviewmessagelist.getFirstVisiblePosition();
    int lastVisibleIdx = listviewmessagelist.getLastVisiblePosition();
    if (position < firstVisibleIdx || position > lastVisibleIdx) {
      // if time position is not there in list view then dont update on screen
      return false;
    }
    View thisView = getChildAt(position - firstVisibleIdx);
    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();
    int chatType = getItemViewType(position);

    if (chatType == 6 || chatType == 7) {
      holder.cancelBtn.setVisibility(View.VISIBLE);
      holder.playBtnLayout.setVisibility(View.GONE);
      holder.downloadBtnLayout.setVisibility(View.GONE);
      holder.retryUploadLayout.setVisibility(View.GONE);
    }

    holder.progressBar.setVisibility(View.VISIBLE);
    holder.progressBar.setIndeterminate(false);
    holder.progressBar.setProgress(percentageProgress);
    return true;


  }

  /**
   * For view types 6 and 7, the cancel button always hides. Success hides the download button and
   * shows play only for type 7, and failure brings the download button back. Other types hide the
   * progress bar and show retry only on failure.
   */
  public boolean updateOnTaskEnd(int position, boolean success) {
    if (position < 0) return false;
    int firstVisibleIdx = listviewmessagelist.getFirstVisiblePosition();
    int lastVisibleIdx = listviewmessagelist.getLastVisiblePosition();
    if (position < firstVisibleIdx || position > lastVisibleIdx) {
      // if time position is not there in list view then dont update on screen
      return false;
    }
    View thisView = getChildAt(position - firstVisibleIdx);
    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();
    int chatType = getItemViewType(position);

    if (chatType == 6 || chatType == 7) {
      holder.cancelBtn.setVisibility(View.GONE);
      holder.retryUploadLayout.setVisibility(View.GONE);
      if (success) {
        holder.downloadBtnLayout.setVisibility(View.GONE);
        if (chatType == 7)
          holder.playBtnLayout.setVisibility(View.VISIBLE);
      } else {
        // Error occurred
        holder.playBtnLayout.setVisibility(View.GONE);
        holder.downloadBtnLayout.setVisibility(View.VISIBLE);
      }
    } else {
      holder.progressBar.setVisibility(View.GONE);
      if (success) {

        holder.retryUploadLayout.setVisibility(View.GONE);
      } else {
        holder.retryUploadLayout.setVisibility(View.VISIBLE);
      }
    }
    return true;
  }

  /**
   * Resolves the visible child and hands the percentage to onUploadTaskRunning. The bundle
   * argument is not read.
   */
  public boolean updateUploadProgress(int position, int percentageProgress, Bundle bundle) {
    if (position < 0) return false;
    int firstVisibleIdx = listviewmessagelist.getFirstVisiblePosition();
    int lastVisibleIdx = listviewmessagelist.getLastVisiblePosition();
    int listPosition = position + listviewmessagelist.getHeaderViewsCount();
    if (listPosition < firstVisibleIdx || listPosition > lastVisibleIdx) {
      // if time position is not there in list view then dont update on screen
      return false;
    }
    View thisView = getChildAt(position - firstVisibleIdx);
    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();
    onUploadTaskRunning(percentageProgress, holder);
    return true;
  }


  /**
   * Item changes happen before the visibility check, so off-screen rows still get the new s3Key
   * and the "pending" status. Only visible rows get their views changed. Any exception is mailed
   * and reported as false.
   */
  public boolean updateUploadOnTaskEnd(int position, boolean success, Bundle bundle) {
    try {
      if (position < 0) return false;
      int firstVisibleIdx = listviewmessagelist.getFirstVisiblePosition();
      int lastVisibleIdx = listviewmessagelist.getLastVisiblePosition();
      int listPosition = position + listviewmessagelist.getHeaderViewsCount();
      // Guards getItem against a position that has moved past the end of the list.
      if (position >= getCount()) {
        return false;
      }
      JSONObject item = getItem(position);
      updateS3KeyAndFileName(bundle, item);
      String primaryKey = item.getString("primaryKey");
      if (listPosition < firstVisibleIdx || listPosition > lastVisibleIdx) {
        // if time position is not there in list view then dont update on screen
        if (success) {
          item.put("status", "pending");
        } else {
          item.put("status", "pending");
        }
        return false;
      }

      View thisView = getChildAt(position - firstVisibleIdx);
      MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) thisView.getTag();

      if (success) {
        onUploadTaskPendingOrAttSent(holder);

      } else {
        // upload failed
        if (getItemType(position) == 1) {
          onUploadTaskFailed(item, holder);
        }
      }
      return true;
    } catch (Exception e) {
      ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
      return false;
    }

  }

  private int getItemType(int position) {
    return adapter.getItemType(position);
  }

  /**
   * Shows determinate progress with a visible cancel button and hides retry. Types 6 and 7 also
   * hide download and play, while other types show the hour-glass icon when one exists.
   */
  void onUploadTaskRunning(int percentageProgress, MessageListAdapter.ViewHolder viewHolder) {

    int messageType = getItemViewType(viewHolder.position);

    if (messageType == 6 || messageType == 7) {
      viewHolder.downloadBtnLayout.setVisibility(View.GONE);
      viewHolder.playBtnLayout.setVisibility(View.GONE);
    } else {
      if (viewHolder.attStatusIcon != null) {
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
      }
    }
    viewHolder.cancelBtn.setVisibility(View.VISIBLE);
    viewHolder.progressBar.setVisibility(View.VISIBLE);
    viewHolder.progressBar.setIndeterminate(false);
    viewHolder.progressBar.setProgress(percentageProgress);
    viewHolder.retryUploadLayout.setVisibility(View.GONE);
  }

  /**
   * Called after a successful upload, while the message send is still in flight. The progress bar
   * becomes indeterminate, and cancel stays visible only for view types 6 and 7.
   */
  void onUploadTaskPendingOrAttSent(MessageListAdapter.ViewHolder viewHolder) {
    int messageType = getItemViewType(viewHolder.position);

    if (messageType == 6 || messageType == 7) {
      viewHolder.downloadBtnLayout.setVisibility(View.GONE);
      viewHolder.playBtnLayout.setVisibility(View.GONE);
      viewHolder.cancelBtn.setVisibility(View.VISIBLE);
    } else {
      viewHolder.cancelBtn.setVisibility(View.GONE);
      if (viewHolder.attStatusIcon != null) {
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
      }
    }
    viewHolder.retryUploadLayout.setVisibility(View.GONE);
    viewHolder.progressBar.setVisibility(View.VISIBLE);
    viewHolder.progressBar.setIndeterminate(true);
  }

  private int getItemViewType(int position) {
    return adapter.getItemViewType(position);
  }


  /**
   * Hides progress and cancel and shows retry. It resets the item status to "pending", which is
   * the state MessageClickListner.retryUpload requires before resending.
   */
  public void onUploadTaskFailed(JSONObject item, MessageListAdapter.ViewHolder viewHolder) throws JSONException {
    int messageType = getItemViewType(viewHolder.position);
    if (messageType == 6 || messageType == 7) {
      viewHolder.downloadBtnLayout.setVisibility(View.GONE);
      viewHolder.playBtnLayout.setVisibility(View.GONE);
    } else {
      viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
    }
    viewHolder.cancelBtn.setVisibility(View.GONE);
    viewHolder.progressBar.setVisibility(View.GONE);
    viewHolder.progressBar.setIndeterminate(false);
    item.put("status", "pending");
    String primaryKey = item.getString("primaryKey");
    viewHolder.retryUploadLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Sets fileName as s3Key plus "." plus contentType; for example, s3Key "k1" and contentType
   * "pdf" give "k1.pdf". It throws JSONException when attachmentDetails is missing or not a nested
   * object.
   */
  private void updateS3KeyAndFileName(Bundle data, JSONObject item) throws JSONException {
    //update server path name
    JSONObject attachmentDetails = item.getJSONObject("attachmentDetails");
    String s3Key = data.getString("s3Key");
    attachmentDetails.put("s3Key", s3Key);
    attachmentDetails.put("fileName", s3Key + "." + attachmentDetails.getString("contentType"));
  }

  /**
   * These helpers forward to the adapter, so item lookup, child views and position resolution all
   * depend on its current state.
   */
  private JSONObject getItem(int position) {
    return this.adapter.getItem(position);
  }

  private View getChildAt(int idx) {
    return adapter.getChildAt(idx);
  }

  private int getPos(String message) {
    return adapter.getPos(message);
  }

  public int getCount() {
    return adapter.getCount();
  }
}
