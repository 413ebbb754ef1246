/*
 * Binds a list of chat messages, each held as a JSONObject, to a ListView with six row layouts,
 * which getItemViewType picks from the message type, the sender and whether the message is a
 * sticker or carries an attachment. getView inflates or reuses a row and stores its ViewHolder in
 * the shared viewHolder field. Several binding helpers (setMessageType, prepareMessageTextView,
 * prepareAttachmentLayout, setRetryBtnAndProgressBar) read that field, so they must run after
 * getView has set it. Send, upload and download state is read from the shared sendMsgMap,
 * uploadTaskMap and downloadTaskMap when a row is bound, and is also pushed into visible rows by
 * the status-update callbacks. Those callbacks find a row by primaryKey through keyToPos, a list
 * that every add, delete and clear method keeps parallel to the message list. Selection is tracked
 * both as a ListView position and as a message id, for highlighting, copying, sharing and
 * deleting.
 */
package com.pelvovik.teno.teacher;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.chats.Sticker;
import com.pelvovik.teno.model.MType;
import com.pelvovik.teno.model.MessageContentType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.download.DownloadTask;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.TenoFile;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.CopyPasteHelper;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
    /**
     * The ListView this adapter feeds. The update and highlight methods map positions to its
     * visible children, so the adapter must be attached to this same list.
     */
    private ListView listviewmessagelist = null;
    /**
     * One listener shared by the pay buttons, file layouts, retry and cancel views of every row.
     * Only the tags set on those views during binding differ from row to row.
     */
    private View.OnClickListener clickListner = null;
    /**
     * Held only so the constructor can take its activity.
     */
    private Fragment fragment = null;
    /**
     * Holder of the row that getView most recently inflated or reused, or that the attachment
     * click listener read back from a tag. The helpers that read this field instead of taking a
     * holder bind the correct row only when they are called right after getView has set it.
     */
    private ViewHolder viewHolder = null;
    private Activity activity = null;
    /**
     * Maps a creator id (the createdBy value) to the name shown in a row's title. Lookups pass the
     * int from getInt, which is boxed to an Integer, so the keys must be Integer values.
     */
    private Map<Integer,String> idMap = null;
    /**
     * The selected row as a ListView position with headers included; deleteSelectedItem subtracts
     * the header count. -1 means no row is selected.
     */
    private int selectedPos = -1;
    /**
     * messageId of the highlighted message. getView compares each bound row's messageId with it,
     * so the highlight follows the message rather than the recycled view. Rows without a messageId
     * bind as 0, so the default -1 matches none of them.
     */
    private int selectedMsgId = -1;
    /**
     * Messages in display order; every adapter position is an index into this list.
     */
    private ArrayList<JSONObject> arraylist = new ArrayList<JSONObject>();
    /**
     * primaryKey of each message, at the same index as its message in arraylist, so getPos can
     * turn the key in a task update into the row's current position.
     */
    private ArrayList<String> keyToPos = new ArrayList<String>();
    /**
     * Passed unchanged, together with chatId, to each DownloadTask that an attachment tap starts.
     */
    private String group_id;
    private Integer chatId;

    /**
     * activity is read from the fragment once, here, so the fragment must already be attached;
     * rows are later inflated with this activity and colors read from it.
     */
    public MessageListAdapter(Fragment fragment, ListView listviewmessagelist, View.OnClickListener clickListner, Map<Integer, String> idMap, String group_id, Integer chatId) {
        this.listviewmessagelist = listviewmessagelist;
        this.clickListner = clickListner;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.idMap=idMap;
        this.group_id= group_id;
        this.chatId = chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public Integer getChatId() {
        return this.chatId;
    }

    /**
     * Replacing the map affects only rows bound after this call; titles already drawn keep their
     * old names until the rows are bound again.
     */
    public void setIdMap(Map<Integer, String> idMap) {
        this.idMap = idMap;
    }

    public Map<Integer, String> getIdMap() {
        return this.idMap;
    }

    /**
     * Chooses which title view and pay button to use, then shows CLASSWORK, HOMEWORK or FEE
     * REMINDER for the matching mtype (compared ignoring case) and hides the title for any other
     * mtype. For type 1, hasAttachment decides: an own attachment uses messsageHeader and
     * payNowForAttachment, which only the type 1 layout looks up. Every other case uses
     * messsageType and payNowForMessage. A missing key throws, the stack trace is printed, and the
     * views keep whatever the recycled row showed.
     */
    public void setMessageType(JSONObject jsonObject, int type) {
        try {
            TextView dummyMessageTitle;
            TextView dummyPayButton;
            if (type == 1) {
                if (jsonObject.getBoolean("hasAttachment")) {
                    dummyMessageTitle = viewHolder.messsageHeader;
                    dummyPayButton = viewHolder.payNowForAttachment;
                } else {
                    dummyMessageTitle = viewHolder.messsageType;
                    dummyPayButton = viewHolder.payNowForMessage;
                }
            } else {
                dummyMessageTitle = viewHolder.messsageType;
                dummyPayButton = viewHolder.payNowForMessage;
            }
            if (jsonObject.getString("mtype").equalsIgnoreCase(MType.CLASSWORK.getStrValue())) {
                dummyMessageTitle.setVisibility(TextView.VISIBLE);
                dummyMessageTitle.setText("CLASSWORK");

            } else if (jsonObject.getString("mtype").equalsIgnoreCase(MType.HOMEWORK.getStrValue())) {
                dummyMessageTitle.setVisibility(TextView.VISIBLE);
                dummyMessageTitle.setText("HOMEWORK");
            } else if (jsonObject.getString("mtype").equalsIgnoreCase(MType.FEE_REMINDER.getStrValue())) {
                dummyMessageTitle.setVisibility(TextView.VISIBLE);
                dummyMessageTitle.setText("FEE REMINDER");

            } else {
                dummyMessageTitle.setVisibility(TextView.GONE);
            }

            // Checked apart from the label chain so that a fee reminder gets both its label and
            // its pay button. Every other mtype hides the button, which clears it from a recycled
            // row that had shown it.
            if (jsonObject.getString("mtype").equalsIgnoreCase(MType.FEE_REMINDER.getStrValue())) {
                dummyPayButton.setVisibility(Button.VISIBLE);
                dummyPayButton.setOnClickListener(clickListner);
            }
            else
            {
                dummyPayButton.setVisibility(Button.GONE);

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Binds a row of the user's own message (view type 1). It records the holder's position and
     * switches between the file and message sub-layouts on hasAttachment. Sending state comes from
     * uploadTaskMap for attachments and from sendMsgMap for text; when no task exists, the stored
     * status field decides. Any exception, a missing key included, is reported by error mail and
     * leaves the rest of the row unbound.
     */
    public void onTypeOne(ViewHolder viewHolder,int position,JSONObject jsonObject){
        try {
            viewHolder.position = position;
            Boolean hasAttachment = jsonObject.getBoolean("hasAttachment");
            if (hasAttachment) {

                setMessageType(jsonObject,1);
                viewHolder.layoutFile.setVisibility(View.VISIBLE);
                viewHolder.layoutMessage.setVisibility(View.GONE);

                // Att description
                String description = jsonObject.getString("description");
                String rawSentTime = jsonObject.getString("rawSentTime");

                if (description != null && description.length() > 0) {
                    viewHolder.textViewAttDescription.setVisibility(TextView.VISIBLE);
                    viewHolder.textViewAttDescription.setText(description);
                } else {
                    viewHolder.textViewAttDescription.setVisibility(TextView.GONE);
                }

                viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("MMM dd", "h.mm a", Helper.getDateFromString(rawSentTime)));

                // attachmentDetails is read as text and parsed into its own object.
                // displayFileName, size, messageId and contentType must all be present, or binding
                // stops in the catch.
                JSONObject object = new JSONObject(jsonObject.getString("attachmentDetails"));
                String status = jsonObject.getString("status");
                String displayFileName = object.getString("displayFileName");

                viewHolder.textViewAttachmentName.setText(displayFileName);

                long size = Long.valueOf(object.getString("size"));
                viewHolder.textViewAttachmentSize.setText(Helper.getSize(size));

                // The upload task is looked up by the messageId inside attachmentDetails.
                String primaryKey = object.getString("messageId");
                UploadTask task = TenoContext.uploadTaskMap.get(primaryKey);

                // With no live task the stored status decides: "pending" shows the retry view and
                // the hourglass, and any other value shows the green tick.
                if (task == null) {
                    setRetryBtnAndProgressBar(status, primaryKey);
                } else if (task.taskStatus == TaskStatus.PENDING || task.taskStatus == TaskStatus.ATTACHMENT_SENT) {
                    onUploadTaskPendingOrAttSent(viewHolder);
                } else if (task.taskStatus == TaskStatus.RUNNING) {
                    int progress = task.progressInBytes;
                    // Percentage of bytes sent. For example, 512 bytes of a 2048-byte file gives
                    // 512*100/2048 = 25. A size of 0 makes this division throw, and the row's
                    // binding ends in the catch.
                    int percentageProgress = (int) ((progress * 100) / size);
                    onUploadTaskRunning(percentageProgress, viewHolder);
                } else if (task.taskStatus == TaskStatus.MESSAGE_SENT) {
                    // Uses the sent time recorded by the task and removes the task entry, so later
                    // binds fall back to the stored "sent" status.
                    onUploadAttMessageSent(jsonObject, task.rawSentTime, viewHolder);
                } else if (task.taskStatus == TaskStatus.FAILED) {
                    // Sets the stored status to "pending" and removes the task, so the next bind
                    // reaches the no-task branch and shows the retry view.
                    onUploadTaskFailed(jsonObject, viewHolder);
                }

                Helper.setFileTypeImageResource(viewHolder.attachmentImage, object.getString("contentType"));

                // Listeners and tags are set on every bind because a recycled row would otherwise
                // still carry the previous message's position. The file layout is tagged with the
                // position and the retry and cancel views with the holder.
                viewHolder.layoutFile.setOnClickListener(this.clickListner);
                viewHolder.retryDownload.setOnClickListener(clickListner);
                viewHolder.cancelBtn.setOnClickListener(clickListner);

                viewHolder.layoutFile.setTag(position);
                viewHolder.retryDownload.setTag(viewHolder);
                viewHolder.cancelBtn.setTag(viewHolder);
            } else {
                // Text branch of an own message: the file sub-layout is hidden and the message
                // bubble shown.
                setMessageType(jsonObject,1);
                viewHolder.layoutFile.setVisibility(View.GONE);
                viewHolder.layoutMessage.setVisibility(View.VISIBLE);
                String description = jsonObject.getString("description");
                String rawSentTime = jsonObject.getString("rawSentTime");
                String status = jsonObject.getString("status");

                if (description != null) {
                    viewHolder.textViewbody.setText(description);
                }

                // Text sends are tracked in sendMsgMap under the message's own primaryKey.
                String primaryKey = jsonObject.getString("primaryKey");
                Status ts = TenoContext.sendMsgMap.get(primaryKey);

                if (ts == null) {
                    // not in task map
                    if ("pending".equals(status)) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                    }
                } else {
                    //in task map
                    if (ts.value == TaskStatus.RUNNING) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else if (ts.value == TaskStatus.MESSAGE_SENT) {
                        // The entry is removed once its result has been written into the JSON, so
                        // the next bind reads the stored "sent" status instead.
                        TenoContext.sendMsgMap.remove(primaryKey);
                        rawSentTime = ts.rawSentTime;
                        onTextMessageSent(jsonObject, rawSentTime, viewHolder);
                    } else if (ts.value == TaskStatus.FAILED) {
                        // A failed send keeps the hourglass. Removing the entry makes later binds
                        // decide from the stored status field, which this branch leaves unchanged.
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                        TenoContext.sendMsgMap.remove(primaryKey);
                    }
                }

                // The task's sent time may have replaced rawSentTime above, so the date is set
                // only after the status check.
                viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("MMM dd", "h.mm a", Helper.getDateFromString(rawSentTime)));

                // Tags are set here as well because the file layout, retry and cancel views still
                // exist in this layout while hidden, and a recycled row may hold an older
                // position.
                viewHolder.layoutFile.setTag(position);
                viewHolder.retryDownload.setTag(viewHolder);
                viewHolder.cancelBtn.setTag(viewHolder);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Binds a sticker row for either side. When childId is positive, the body line shows "For"
     * followed by the child's first name, and it is hidden if the child is unknown or has no first
     * name; otherwise the body shows the description. Only type 4, the user's own sticker, shows a
     * send status, resolved from sendMsgMap and the stored status in the same way as text
     * messages. Errors are reported by error mail.
     */
    public void prepareStickerLayout(ViewHolder viewHolder,int position,JSONObject jsonObject,int type) {
        try {
            String description = jsonObject.getString("description");
            String rawSentTime = jsonObject.getString("rawSentTime");
            String status = jsonObject.getString("status");
            // optInt gives 0 when stickerId or childId is missing. When getSticker returns null,
            // the image stays as the recycled row had it.
            int stickerId = jsonObject.optInt("stickerId");
            int childId = jsonObject.optInt("childId");
            Sticker sticker = Sticker.getSticker(stickerId);
            if (sticker != null) {
                int imageId = Helper.getStickerResourceId(sticker);
                viewHolder.stickerImg.setImageResource(imageId);
            }
            // optString gives an empty name when firstName is missing, and an empty name hides the
            // line rather than showing "For " alone.
            if(childId>0)
            {
                JSONObject jsonChildObj = ChildMaster.getChildDetails(childId);
                if(jsonChildObj!=null){
                    String name = jsonChildObj.optString("firstName");
                    if(name.isEmpty())
                        viewHolder.textViewbody.setVisibility(TextView.GONE);
                    else{
                        viewHolder.textViewbody.setVisibility(TextView.VISIBLE);
                        viewHolder.textViewbody.setText("For "+name);
                    }
                }
                else{
                    viewHolder.textViewbody.setVisibility(TextView.GONE);
                }
            }
            else {
                if (description != null && !description.isEmpty()) {
                    viewHolder.textViewbody.setVisibility(TextView.VISIBLE);
                    viewHolder.textViewbody.setText(description);
                } else {
                    viewHolder.textViewbody.setVisibility(TextView.GONE);
                }
            }

            // Only the right-hand layout has a send status icon to update.
            if(type == 4){
                String primaryKey = jsonObject.getString("primaryKey");
                Status ts = TenoContext.sendMsgMap.get(primaryKey);

                if(ts==null){
                    // not in task map
                    if("pending".equals(status)) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    }
                    else {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                    }
                }
                else{
                    //in task map
                    if(ts.value == TaskStatus.RUNNING){
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    }
                    else if(ts.value == TaskStatus.MESSAGE_SENT){
                        TenoContext.sendMsgMap.remove(primaryKey);
                        rawSentTime = ts.rawSentTime;
                        onTextMessageSent(jsonObject, rawSentTime, viewHolder);
                    }
                    else if(ts.value == TaskStatus.FAILED){
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                        TenoContext.sendMsgMap.remove(primaryKey);
                    }
                }
            }

            // Set last because the send-status branch may have replaced rawSentTime with the
            // task's sent time.
            viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("MMM dd", "h.mm a", Helper.getDateFromString(rawSentTime)));
        }
        catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    public int getCount() {
        return arraylist.size();

    }

    /**
     * Appends the items and records their keys in the same order, so both lists keep equal length.
     */
    public void addAll(ArrayList<JSONObject> arrayList) throws JSONException {
        arraylist.addAll(arrayList);
        addPrimaryKeyToPosMapping(arrayList);
    }

    /**
     * Prepends the items and inserts their keys at index 0 in the same order, so each key stays at
     * its message's index. Every existing row's position grows by the number added: adding 20
     * items moves row 3 to row 23.
     */
    public void addAllAtStart(ArrayList<JSONObject> arrayList) throws JSONException {
        arraylist.addAll(0,arrayList);
        addPrimaryKeyToPosMapping(0,arrayList);
    }

    public void add(JSONObject jsonObj) {
        arraylist.add(jsonObj);
        addPrimaryKeyToPosMapping(jsonObj);
    }

    /**
     * Removes the message and its key at the same index. pos is an adapter position, without
     * headers.
     */
    public void delete(int pos) {
        arraylist.remove(pos);
        keyToPos.remove(pos);
    }


    /**
     * Inserts at pos and inserts the key at the same index, shifting later rows and their keys by
     * one.
     */
    public void add(int pos, JSONObject jsonObj){
        arraylist.add(pos,jsonObj);
        addPrimaryKeyToPosMapping(pos,jsonObj);
    }

    /**
     * Adds the keys one by one. A message without primaryKey stops the loop with a printed stack
     * trace, so that message and the ones after it get no key.
     */
    private void addPrimaryKeyToPosMapping(ArrayList<JSONObject> list) {
        try{
            for(JSONObject object: list){
                String primaryKey = object.getString("primaryKey");
                this.keyToPos.add(primaryKey);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the first matching index, or -1 when the key is absent. Every
     * update method checks position >= 0 and does nothing for -1.
     */
    public int getPos(String primaryKey){
        return keyToPos.indexOf(primaryKey);
    }

    /**
     * Returns 1 when the item has attachmentDetails and 0 otherwise. Unlike getItemViewType, it
     * ignores the sender and the message type; the update paths use it to choose between
     * attachment and text handling.
     */
    public int getItemType(int position){
        try{
            if(this.getItem(position).has("attachmentDetails")){
                return 1;
            }
        }
        catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
        return 0;
    }

    /**
     * Collects all keys before inserting any, so a message without primaryKey reports an error and
     * none of the batch's keys are inserted.
     */
    private void addPrimaryKeyToPosMapping(int index, ArrayList<JSONObject> list){
        ArrayList<String> primaryKeys = new ArrayList<String>();
        try{
            for(JSONObject object: list){
                String primaryKey = object.getString("primaryKey");
                primaryKeys.add(primaryKey);
            }
            keyToPos.addAll(index,primaryKeys);
        }catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Appends at the end by inserting at the current key count.
     */
    private void addPrimaryKeyToPosMapping(JSONObject obj){
        addPrimaryKeyToPosMapping(keyToPos.size(),obj);
    }

    private void addPrimaryKeyToPosMapping(int index,JSONObject obj){
        try{
            String primaryKey = obj.getString("primaryKey");
            keyToPos.add(index,primaryKey);
        }catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Pushes upload progress into a visible row without rebinding it. Adding the header count to
     * the adapter position gives the ListView position that the visible range uses. With one
     * header, position 5 and first visible 3, listPos is 6 and getChildAt(5 - 3) reads child 1 + 2
     * = 3, which is 6 - 3. An off-screen row is skipped and the method returns false; its next
     * bind reads progress from uploadTaskMap.
     */
    public boolean updateUploadProgress(int position, int newProgress, Bundle extras) {
        boolean result = false;

        if(position>=0){
            final int first = listviewmessagelist.getFirstVisiblePosition();
            final int last = listviewmessagelist.getLastVisiblePosition();

            final int listPos = position + listviewmessagelist.getHeaderViewsCount();
            if (listPos >= first && listPos <= last) {
                View convertView = getChildAt(position-first);
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                onUploadTaskRunning(newProgress, viewHolder);
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds the header count to the offset it is given before asking the ListView, so callers pass
     * the adapter position minus the first visible position.
     */
    public View getChildAt(int position) {
        return listviewmessagelist.getChildAt(listviewmessagelist.getHeaderViewsCount()+position);
    }

    /**
     * Finishes a send for the row at position. A visible row is updated through the attachment or
     * text sent handler. For a row off screen, status "sent" and the sent time are written into
     * the JSON and the task entry is dropped, so the next bind shows the row as sent. Returns true
     * only when a visible row was updated; errors are reported by error mail.
     */
    public boolean updateOnMessageSent(int position, String rawSentTime,int msgId){
        boolean result = false;

        if(position>=0){
            try {
                final int first = listviewmessagelist.getFirstVisiblePosition();
                final int last = listviewmessagelist.getLastVisiblePosition();
                JSONObject jsonObject = this.getItem(position);
                // messageId is stored before either branch runs, so it is set whether or not the
                // row is visible; the highlight in getView and deleteSelectedItem both read it.
                jsonObject.put("messageId",msgId);
                String primaryKey = jsonObject.getString("primaryKey");

                if (position >= first && position <= last) {
                    View convertView = getChildAt(position - first);
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    if (getItemType(position) == 1) {
                        onUploadAttMessageSent(jsonObject, rawSentTime, viewHolder);
                    } else {
                        onTextMessageSent(jsonObject, rawSentTime, viewHolder);
                    }
                    result = true;
                } else {
                    jsonObject.put("status", "sent");
                    jsonObject.put("rawSentTime", rawSentTime);

                    if (getItemType(position) == 1) {
                        TenoContext.uploadTaskMap.remove(primaryKey);
                    } else {
                        TenoContext.sendMsgMap.remove(primaryKey);
                    }
                }
            }catch(Exception e){
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);

            }
        }
        return result;
    }
    /**
     * Handles the end of an upload task. For a visible row, completion shows an indeterminate bar,
     * the same as a task that has sent its attachment, while a cancel or failure on an attachment
     * row shows retry. For a row off screen, both outcomes set status "pending" and drop the
     * uploadTaskMap entry, so a later bind shows retry and the hourglass from the stored status.
     * The count check skips a position beyond the current list.
     */
    public boolean updateUploadOnTaskEnd(int position, boolean isTaskCompleted,Bundle extras) {
        boolean result = false;

        if(position>=0){
            try {
                final int first = listviewmessagelist.getFirstVisiblePosition();
                final int last = listviewmessagelist.getLastVisiblePosition();

                if (position < this.getCount()) {
                    JSONObject jsonObject = this.getItem(position);
                    String primaryKey = jsonObject.getString("primaryKey");

                    final int listPos = position + listviewmessagelist.getHeaderViewsCount();
                    if (listPos >= first && listPos <= last) {
                        View convertView = getChildAt(position - first);
                        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                        if (isTaskCompleted) {
                            onUploadTaskPendingOrAttSent(viewHolder);
                        } else if (getItemType(position) == 1) {
                            onUploadTaskFailed(jsonObject,viewHolder);
                        }

                        result = true;
                    } else {
                        if (isTaskCompleted) {
                            jsonObject.put("status", "pending");
                            TenoContext.uploadTaskMap.remove(primaryKey);
                        } else {
                            jsonObject.put("status", "pending");
                            TenoContext.uploadTaskMap.remove(primaryKey);
                        }
                    }
                }
            }catch(Exception e){
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }
        return result;
    }

    /**
     * Empties both lists together so keys and messages stay aligned; it does not notify the list.
     */
    public void clearAll() {
        arraylist.clear();
        keyToPos.clear();
    }

    public JSONObject getItem(int position) {
        return arraylist.get(position);
    }

    /**
     * Linear scan that returns the first item whose messageId equals the argument, or null. Items
     * without a messageId count as -1, so asking for -1 returns the first of those.
     */
    public JSONObject getItemByMessageId(int messageId) {
        for (JSONObject item : arraylist) {
            if (item.optInt("messageId", -1) == messageId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Every row reports id 0; selection is tracked through selectedPos and selectedMsgId rather
     * than item ids.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates one layout per view type on first use and caches its views in a ViewHolder set as
     * the row's tag. A recycled row, which ListView only passes back for the same view type,
     * reuses that holder. After binding, the background is highlighted when the row's messageId
     * equals selectedMsgId and reset to transparent otherwise, which also clears a color the
     * recycled row may carry. Any failure is reported, and the row is returned as far as it was
     * built.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            JSONObject jsonObject = this.getItem(position);
            int type = getItemViewType(position);

            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(activity);
                viewHolder = new ViewHolder();

                // Type 0 layout: a received text message, which has no send status icon.
                if (type == 0) {
                    convertView = layoutInflater.inflate(R.layout.received_message, parent, false);
                    viewHolder.textViewbody = (TextView) convertView.findViewById(R.id.chatMsg);
                    viewHolder.messsageType = (TextView) convertView.findViewById(R.id.message_type_title_text_chat_window);
                    viewHolder.textviewdateandtime = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.payNowForMessage = (Button) convertView.findViewById(R.id.pay_now_button_for_message);

                }
                else if (type == 1) {

                    // Type 1 layout: the user's own message, holding both a text bubble and a file
                    // sub-layout that onTypeOne switches between.
                    convertView = layoutInflater.inflate(R.layout.chat_window_xml_teacher, parent, false);
                    viewHolder.textViewbody = (TextView) convertView.findViewById(R.id.chatMsg);
                    viewHolder.messsageType = (TextView) convertView.findViewById(R.id.message_type_title_teacher_chat_window);
                    viewHolder.messsageHeader = (TextView) convertView.findViewById(R.id.message_header_title_teacher_chat_window);
                    viewHolder.textviewdateandtime = (TextView) convertView.findViewById(R.id.date);

                    viewHolder.layoutFile = (RelativeLayout) convertView.findViewById(R.id.lay_file);
                    viewHolder.layoutMessage = (RelativeLayout) convertView.findViewById(R.id.rel_msg);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                    viewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.att_icon);
                    viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
                    viewHolder.msgStatusIcon = (ImageView) convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.attStatusIcon = (ImageView) convertView.findViewById(R.id.msg_status_icon1);
                    viewHolder.retryDownload = (RelativeLayout) convertView.findViewById(R.id.retryBtn);
                    viewHolder.cancelBtn = (RelativeLayout) convertView.findViewById(R.id.cancelBtn);
                    viewHolder.textViewAttDateAndTime = (TextView) convertView.findViewById(R.id.date1);
                    viewHolder.textViewAttDescription = (TextView) convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.textViewAttachmentName = (TextView) convertView.findViewById(R.id.file_name);
                    viewHolder.textViewAttachmentSize = (TextView) convertView.findViewById(R.id.file_size);
                    viewHolder.payNowForAttachment = (Button) convertView.findViewById(R.id.pay_now_button_for_attachment);
                    viewHolder.payNowForMessage = (Button) convertView.findViewById(R.id.pay_now_button_for_message);

                    // These tags and listeners are set again in onTypeOne on every bind; here they
                    // cover the first bind of a newly inflated row.
                    viewHolder.layoutFile.setTag(position);
                    viewHolder.retryDownload.setTag(viewHolder);
                    viewHolder.cancelBtn.setTag(viewHolder);

                    viewHolder.layoutFile.setOnClickListener(this.clickListner);
                    viewHolder.layoutFile.setTag(position);
                    viewHolder.cancelBtn.setOnClickListener(this.clickListner);
                    viewHolder.cancelBtn.setTag(viewHolder);

                }
                else if(type == 2) {
                    // Type 2 layout: a received attachment. The holder is set as
                    // attachmentLayout's tag, and the click listener in prepareAttachmentLayout
                    // reads it back from there.
                    convertView = layoutInflater.inflate(R.layout.received_attachment, parent, false);
                    viewHolder.attachmentLayout = (RelativeLayout) convertView.findViewById(R.id.attachmentLayout);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.messsageType = (TextView) convertView.findViewById(R.id.message_type_title);
                    viewHolder.textViewAttDateAndTime = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.textViewAttDescription = (TextView) convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.textViewAttachmentName = (TextView) convertView.findViewById(R.id.attchmentName);
                    viewHolder.textViewAttachmentSize = (TextView) convertView.findViewById(R.id.attchmentSize);
                    viewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.attchmentTypeImage);
                    viewHolder.retryDownload = (RelativeLayout) convertView.findViewById(R.id.retryBtn);
                    viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pBar);
                    viewHolder.iconArrow = (ImageView) convertView.findViewById(R.id.iconArrow);
                    viewHolder.payNowForMessage = (Button) convertView.findViewById(R.id.pay_now_button_for_message);

                    viewHolder.progressBar.setTag("" + viewHolder.position);
                    viewHolder.retryDownload.setTag("" + viewHolder.position);
                    viewHolder.attachmentLayout.setTag(viewHolder);
                }else if(type == 3){
                    // Type 3 layout: a single line of text for group name changes and system
                    // messages.
                    convertView = layoutInflater.inflate(R.layout.group_activity, parent, false);
                    viewHolder.textViewbody = (TextView) convertView.findViewById(R.id.grpActivity);
                }else if(type == 4){
                    // Type 4 is the user's own sticker, on the right; type 5 is someone else's
                    // sticker, on the left, with a title for the sender's name.
                    convertView = layoutInflater.inflate(R.layout.sticker_row_right,parent,false);
                    viewHolder.textViewbody = (TextView) convertView.findViewById(R.id.chatMsg);
                    viewHolder.textviewdateandtime = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.msgStatusIcon = (ImageView) convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.stickerImg = (ImageView)convertView.findViewById(R.id.stickerImgView);
                }else if(type == 5){
                    convertView = layoutInflater.inflate(R.layout.sticker_row_left,parent,false);
                    viewHolder.textViewbody = (TextView) convertView.findViewById(R.id.chatMsg);
                    viewHolder.textviewdateandtime = (TextView) convertView.findViewById(R.id.date);
                    viewHolder.msgStatusIcon = (ImageView) convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                    viewHolder.stickerImg = (ImageView)convertView.findViewById(R.id.stickerImgView);
                }

                if (convertView != null) {
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (type == 0) {
                // Passing 0 skips the status icon block in prepareMessageTextView; the received
                // layout has no msgStatusIcon.
                prepareMessageTextView(jsonObject, 0);
            }
            else if (type == 1) {
               onTypeOne(viewHolder,position, jsonObject);
            } else if (type == 2) {
                prepareAttachmentLayout(jsonObject);
            }else if (type == 3) {
                String description = jsonObject.getString("description");
                viewHolder.textViewbody.setText(description);
            }else if(type==4){
                prepareStickerLayout(viewHolder,position,jsonObject,type);
            }else if (type == 5){
                prepareStickerLayout(viewHolder,position,jsonObject,type);
                // Type 5 also shows the sender's name. getInt throws when createdBy is missing,
                // and the row ends in the catch.
                int createdBy = jsonObject.getInt("createdBy");
                if (viewHolder.title != null) {
                    viewHolder.title.setText(idMap.get(createdBy));
                }
            }else {
                System.out.println("SCARY");
            }

            // optInt gives 0 when messageId is missing; the holder keeps this value for the
            // highlight methods.
            viewHolder.messageId = jsonObject.optInt("messageId");
            if(selectedMsgId == viewHolder.messageId){
                convertView.setBackgroundColor(getSelectedViewColor());
            }
            else{
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Binds a received attachment row into the viewHolder field. The local file is named fileId
     * plus the extension of displayFileName, inside the app's images directory, and that name is
     * written back into the item as fileNameForStoring. The progress bar follows any DownloadTask
     * registered for the fileId. After setProgressBar, retry visibility is set from whether the
     * file exists. A tap opens the file when it is present and otherwise may start a download.
     */
    private void prepareAttachmentLayout(JSONObject jsonObject)  throws JSONException{
        final String createdTime = jsonObject.getString("rawSentTime");
        final String des = jsonObject.getString("description");
        final int createdBy = jsonObject.getInt("createdBy");
        setMessageType(jsonObject,2);
        if (viewHolder.title != null) {
            viewHolder.title.setText(idMap.get(createdBy));
        }
        if (des != null) {
            if (des.trim().length() != 0) {
                viewHolder.textViewAttDescription.setText(des);
                viewHolder.textViewAttDescription.setVisibility(TextView.VISIBLE);
            } else {
                viewHolder.textViewAttDescription.setVisibility(TextView.GONE);
            }
        } else {
            viewHolder.textViewAttDescription.setVisibility(TextView.GONE);
        }

        viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("MMM dd", "h.mm a", Helper.getDateFromString(createdTime)));
        final JSONObject jObj = new JSONObject(jsonObject.getString("attachmentDetails"));

        String displayFileName = jObj.optString("displayFileName");

        viewHolder.textViewAttachmentName.setText(displayFileName);
        // A missing size gives an empty string, which Integer.valueOf rejects with a
        // NumberFormatException that ends the bind in getView's catch.
        viewHolder.textViewAttachmentSize.setText(Helper.getSize(Integer.valueOf(jObj.optString("size"))));

        viewHolder.progressBar.setTag("" + viewHolder.position);
        viewHolder.retryDownload.setTag("" + viewHolder.position);
        String fileExt = TenoFile.getFileExt(jObj.optString("displayFileName"));
        String fileID = jObj.getString("fileId");
        // The stored name depends only on fileId and the extension, so messages sharing a fileId
        // share one local file and one entry in downloadTaskMap.
        final String fileNameForStoring = fileID + fileExt;
        final File file = new File(Helper.getTenoImagesDirectoryPath(), fileNameForStoring);
        jsonObject.put("fileNameForStoring",fileNameForStoring);
        Helper.setFileTypeImageResource(viewHolder.attachmentImage, fileExt);

        // The download status is captured at bind time. The click listener reads the task's
        // status again at the moment of the tap.
        final AsyncTask.Status status = getDownloadTaskStatus(fileID);
        setProgressBar(viewHolder, getTaskStatus(fileID), fileID);
        if (!Helper.isFileExists(file)) {
            viewHolder.retryDownload.setVisibility(RelativeLayout.VISIBLE);
        } else {
            viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        }
        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // previous message's file.
        viewHolder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The cast requires the hosting activity to be a MainActivity; any other
                    // throws a ClassCastException, which the catch reports. When the permission
                    // check returns false, the tap does nothing.
                    if (((MainActivity) activity).checkAndAskStoragePermission()) {
                        // Reassigns the shared field to the holder tagged on the clicked layout,
                        // which may differ from the row bound last.
                        viewHolder = (ViewHolder) v.getTag();
                        AsyncTask.Status currentStatus = getDownloadTaskStatus(fileID);
                        if (file.exists()) {
                            try {
                                TenoFile.openFile(file,activity);
                            } catch (IOException e) {
                                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                            }
                        } else if (currentStatus != AsyncTask.Status.PENDING && currentStatus != AsyncTask.Status.RUNNING) {
                            // start a download only when none is already pending or running
                            getItem(viewHolder.position).put("enqueueDownload", true);
                            // The task receives the item, the row's progress bar and retry view,
                            // this adapter and the chat ids. Registering it under fileID lets
                            // later binds and taps of any row for that file see it through
                            // getDownloadTaskStatus and getTaskStatus.
                            DownloadTask dt = new DownloadTask(jsonObject, viewHolder.progressBar, viewHolder.retryDownload, viewHolder.position, MessageListAdapter.this,group_id,chatId);
                            dt.execute();
                            DownloadTask.downloadTaskMap.put(fileID, dt);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }
            }
        });

    }

    /**
     * Binds a text message into the viewHolder field. description, rawSentTime and status default
     * to empty strings when absent, while createdBy and primaryKey are required. The label and pay
     * button come from setMessageType. The status icon block runs only when type is 1, and getView
     * passes 0, so received text rows show no send state.
     */
    private void prepareMessageTextView(JSONObject jsonObject, int type) throws JSONException {
        String description = jsonObject.has("description") ? jsonObject.getString("description") : "";
        String rawSentTime = jsonObject.has("rawSentTime") ? jsonObject.getString("rawSentTime") : "";
        String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
        int createdBy = jsonObject.getInt("createdBy");

        if (viewHolder.title != null) {
            viewHolder.title.setText(idMap.get(createdBy));
        }
        if (description != null) {
            viewHolder.textViewbody.setText(description);
        }

        viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("MMM dd", "h.mm a", Helper.getDateFromString(rawSentTime)));

        String primaryKey = jsonObject.getString("primaryKey");
        Status ts = TenoContext.sendMsgMap.get(primaryKey);
        setMessageType(jsonObject,0);

        if (type == 1) {
            if (ts == null) {
                if ("pending".equals(status)) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                } else {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                }
            } else {
                if (ts.value == TaskStatus.RUNNING) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                } else if (ts.value == TaskStatus.MESSAGE_SENT) {
                    TenoContext.sendMsgMap.remove(primaryKey);
                    rawSentTime = ts.rawSentTime;
                    onTextMessageSent(jsonObject, rawSentTime, viewHolder);
                } else if (ts.value == TaskStatus.FAILED) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    TenoContext.sendMsgMap.remove(primaryKey);
                }
            }
        }
    }

    /**
     * PENDING shows an indeterminate bar and RUNNING a determinate one, whose value updateProgress
     * later moves. Any other status, including null when no task is registered, hides the bar and
     * shows retry.
     */
    private void setProgressBar(ViewHolder viewHolder, DownloadTask.TaskStatus status, String fileId){
        DownloadTask task = getDownloadTask(fileId);

        if(status == DownloadTask.TaskStatus.PENDING){
            viewHolder.progressBar.setVisibility(ProgressBar.VISIBLE);
            viewHolder.progressBar.setIndeterminate(true);
            viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        }
        else if(status == DownloadTask.TaskStatus.RUNNING){
            viewHolder.progressBar.setVisibility(ProgressBar.VISIBLE);
            viewHolder.progressBar.setIndeterminate(false);
            viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        }
        else{
            viewHolder.retryDownload.setVisibility(RelativeLayout.VISIBLE);
            viewHolder.progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * Returns the AsyncTask lifecycle state (PENDING, RUNNING or FINISHED) of the task for fileID,
     * or null when no task or a null entry is registered. The click listener starts a new download
     * only for null or FINISHED.
     */
    private AsyncTask.Status getDownloadTaskStatus(String fileID) {
        AsyncTask.Status status = null;

        if (DownloadTask.downloadTaskMap.containsKey(fileID)) {
            DownloadTask dt = DownloadTask.downloadTaskMap.get(fileID);
            if (dt != null) {
                status = DownloadTask.downloadTaskMap.get(fileID).getStatus();
            }
        }
        return status;
    }

    private DownloadTask getDownloadTask(String fileID) {
        return DownloadTask.downloadTaskMap.get(fileID);
    }

    /**
     * Does the same lookup but returns the DownloadTask's own TaskStatus, which setProgressBar
     * uses to drive the bar.
     */
    private DownloadTask.TaskStatus getTaskStatus(String fileID) {
        DownloadTask.TaskStatus status = null;

        if (DownloadTask.downloadTaskMap.containsKey(fileID)) {
            DownloadTask dt = DownloadTask.downloadTaskMap.get(fileID);
            if (dt != null) {
                status = DownloadTask.downloadTaskMap.get(fileID).getTaskStatus();
            }
        }
        return status;
    }

    /**
     * Returns one of six layout types: 1 for the user's own message, 2 for someone else's
     * attachment and 0 for someone else's text, all from the first test; 3 for a group name change
     * or system message; 4 for the user's own sticker and 5 for someone else's. Because && binds
     * tighter than ||, the first test accepts any GROUP message and only non-sticker ONE_TO_ONE
     * messages, so the sticker branch sees only one-to-one stickers. Unmatched types and
     * exceptions fall back to the base adapter's 0.
     */
    public int getItemViewType(int position) {
        JSONObject jObj = getItem(position);
        try {
            if(MessageType.GROUP.getStrValue().equals(jObj.getString("type")) || MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(jObj.getString("type")) && !MessageContentType.STICKER.name().equals(jObj.optString("messageContentType"))) {
                UserManager um = UserManager.getInstance();
                String senderId = jObj.getString("createdBy");

                // The sender is compared as the createdBy string against the current user's id.
                if (um.getUserId().equals(senderId)) {
                    return 1;
                }
                boolean hasAttachment = jObj.has("attachmentDetails");
                return hasAttachment?2:0;
            }
            else if(MessageType.GRP_NAME_CHANGE.getStrValue().equals(jObj.getString("type")) || MessageType.SYSTEM_MESSAGE.getStrValue().equals(jObj.getString("type"))){
                return 3;
            }
            else if(MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(jObj.getString("type")) && MessageContentType.STICKER.name().equals(jObj.optString("messageContentType"))){
                UserManager um = UserManager.getInstance();
                String senderId = jObj.getString("createdBy");
                return um.getUserId().equals(senderId)?4:5; // 4 -> right 5 -> left
            }
        }catch(Exception e){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
        return super.getItemViewType(position);
    }

    /**
     * ListView requires every value from getItemViewType to be below this count; types 0 to 5 fit
     * exactly.
     */
    public int getViewTypeCount(){
        return 6;

    }

    /**
     * Shows the green tick and writes the sent time and status "sent" into the item, so later
     * binds without a task entry also show the message as sent.
     */
    private void onTextMessageSent(JSONObject jsonObject,String rawSentTime,ViewHolder viewHolder) throws JSONException {
        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
        jsonObject.put("rawSentTime", rawSentTime);
        jsonObject.put("status", "sent");
    }

    /**
     * Final state of an own attachment: bar, retry and cancel hidden, green tick shown, the item
     * marked "sent" with the given time, and the uploadTaskMap entry under primaryKey removed.
     */
    private void onUploadAttMessageSent(JSONObject jsonObject,String rawSentTime,ViewHolder viewHolder) throws JSONException {
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setIndeterminate(false);

        jsonObject.put("status", "sent");
        jsonObject.put("rawSentTime", rawSentTime);
        String primaryKey = jsonObject.getString("primaryKey");
        TenoContext.uploadTaskMap.remove(primaryKey);
        viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        viewHolder.cancelBtn.setVisibility(RelativeLayout.GONE);
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
    }

    /**
     * Determinate bar at the given percentage, with cancel offered and retry hidden while the
     * upload runs.
     */
    private void onUploadTaskRunning(int percentageProgress,ViewHolder viewHolder){
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setIndeterminate(false);
        viewHolder.progressBar.setProgress(percentageProgress);
        viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        viewHolder.cancelBtn.setVisibility(RelativeLayout.VISIBLE);
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
    }

    /**
     * Indeterminate bar with neither retry nor cancel. It is used while a task waits, after its
     * attachment is sent, and when a visible upload completes.
     */
    private void onUploadTaskPendingOrAttSent(ViewHolder viewHolder){
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setIndeterminate(true);
        viewHolder.retryDownload.setVisibility(RelativeLayout.GONE);
        viewHolder.cancelBtn.setVisibility(RelativeLayout.GONE);
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
    }

    /**
     * Hides the bar, offers retry and sets the stored status to "pending", so a later bind without
     * a task entry keeps offering retry.
     */
    private void onUploadTaskFailed(JSONObject jsonObject,ViewHolder viewHolder) throws JSONException {
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setIndeterminate(false);
        jsonObject.put("status", "pending");
        String primaryKey = jsonObject.getString("primaryKey");
        TenoContext.uploadTaskMap.remove(primaryKey);
        viewHolder.retryDownload.setVisibility(RelativeLayout.VISIBLE);
        viewHolder.cancelBtn.setVisibility(RelativeLayout.GONE);
        viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
    }

    /**
     * Reads the shared viewHolder field rather than a parameter, so onTypeOne relies on getView
     * having set that field to the same holder. Status "pending" offers retry with an hourglass;
     * any other status hides retry and shows the green tick.
     */
    private void setRetryBtnAndProgressBar(String status,String primaryKey){
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setIndeterminate(false);

        if(viewHolder.cancelBtn!=null) {
            viewHolder.cancelBtn.setVisibility(RelativeLayout.GONE);
        }

        if("pending".equals(status)){
            viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
            viewHolder.retryDownload.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.retryDownload.setVisibility(View.GONE);
            if (viewHolder.attStatusIcon != null) {
                viewHolder.attStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
            }
        }

    }


    /**
     * Moves the download bar of a visible received attachment row, finding it by the pBar id
     * inside the row rather than through the holder. Returns false when the row is off screen; its
     * next bind reads state from downloadTaskMap.
     */
    public boolean updateProgress(int position, int newProgress) {
        boolean result = false;
        if (position >= 0) {
            final int first = listviewmessagelist.getFirstVisiblePosition();
            final int last = listviewmessagelist.getLastVisiblePosition();

            if (position >= first && position <= last) {
                View convertView = getChildAt(position - first);
                final ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pBar);
                bar.setIndeterminate(false);
                bar.setProgress(newProgress);
                result = true;
            }
        }
        return result;
    }


    /**
     * Hides the download bar of a visible row. Retry stays hidden after a completed download and
     * appears again after a cancelled one.
     */
    public boolean updateOnTaskEnd(int position, boolean isTaskCompleted) {
        boolean result = false;
        if (position >= 0) {
            final int first = listviewmessagelist.getFirstVisiblePosition();
            final int last = listviewmessagelist.getLastVisiblePosition();

            if (position >= first && position <= last) {
                View convertView = getChildAt(position-first);
                final ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pBar);
                bar.setVisibility(ProgressBar.GONE);

                RelativeLayout retryBtn = (RelativeLayout) convertView.findViewById(R.id.retryBtn);
                if (isTaskCompleted) {
                    retryBtn.setVisibility(RelativeLayout.GONE);
                } else {
                    retryBtn.setVisibility(RelativeLayout.VISIBLE);
                }

                result = true;

            }
        }
        return result;
    }

    /*
    *   Upload and download task listeners
    * */

    public void uploadTaskStatusUpdates(Bundle extras) {
        // Routes an upload update to the matching method by its subAction and finds the row
        // through the primaryKey extra. Unknown subActions are ignored, and a key not in the list
        // gives -1, which the update methods skip.
        String subAction = extras.getString("subAction");

        if ("updateProgress".equals(subAction)) {
            String primaryKey = extras.getString("primaryKey");
            int pos = getPos(primaryKey);
            int progress = extras.getInt("progressInPercentage");
            updateUploadProgress(pos, progress,extras);

        } else if ("taskCompleted".equals(subAction)) {
            String primaryKey = extras.getString("primaryKey");
            int pos = getPos(primaryKey);
            // "taskCompleted" and "taskCancelled" share one handler and differ only in the
            // isTaskCompleted flag.
            updateUploadOnTaskEnd(pos, true,extras);

        } else if ("taskCancelled".equals(subAction)) {
            String primaryKey = extras.getString("primaryKey");
            int pos = getPos(primaryKey);
            updateUploadOnTaskEnd(pos, false,extras);
        }
    }

    public void downloadTaskStatusUpdates(Bundle extras) {
        String subAction = extras.getString("subAction");

        if ("updateProgress".equals(subAction)) {
            int pos = extras.getInt("position");
            String primaryKey = extras.getString("primaryKey");
            // The position extra is read and then replaced by the key lookup, so a row that moved
            // since the download started, for example after addAllAtStart, is still found at its
            // current index.
            pos = getPos(primaryKey);
            int progress = extras.getInt("progressInPercentage");
            updateProgress(pos, progress);

        } else if ("taskCompleted".equals(subAction)) {
            int pos = extras.getInt("position");
            String primaryKey = extras.getString("primaryKey");
            pos = getPos(primaryKey);
            updateOnTaskEnd(pos, true);

        } else if ("taskCancelled".equals(subAction)) {
            int pos = extras.getInt("position");
            String primaryKey = extras.getString("primaryKey");
            pos = getPos(primaryKey);
            updateOnTaskEnd(pos, false);
        }
    }

    public void setSelectedPosition(int pos){
        // pos is a ListView position with headers included, as deleteSelectedItem expects.
        this.selectedPos = pos;
    }

    public void clearSelection(){
        this.selectedPos = -1;
    }

    public int getSelectedPosition(){
        return selectedPos;
    }

    public void setSelectedMsgId(int msgId){
        selectedMsgId = msgId;
    }

    public void clearSelectedMsgId(){
        selectedMsgId = -1;
    }

    public int getSelectedMsgId(){
        return selectedMsgId;
    }

    public void refreshList(){
        // Rebinds all rows and then restores the first visible position. setSelection is posted so
        // it runs after the list has laid out the new data, not against the old layout.
        final int firstVisiblePos = listviewmessagelist.getFirstVisiblePosition();
        notifyDataSetChanged();
        listviewmessagelist.post(new Runnable() {
            @Override
            public void run() {
                listviewmessagelist.setSelection(firstVisiblePos);
            }
        });
    }

    /**
     * pos is a ListView position, and the child index is its offset from the first visible row.
     * Only the background is reset; selectedMsgId is kept, so the next getView for that message
     * paints the highlight again.
     */
    public void clearSelectedItemColor(int pos){
        if(pos>=0){
            final int first = listviewmessagelist.getFirstVisiblePosition();
            final int last = listviewmessagelist.getLastVisiblePosition();

            if (pos >= first && pos <= last) {
                View convertView = listviewmessagelist.getChildAt(pos-first);
                if(convertView!=null) {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Clears the background of the visible row whose holder carries selectedMsgId and stops at the
     * first match. selectedMsgId itself stays set; clearSelectedMsgId clears it.
     */
    public void clearSelectedItemColor(){
        if(selectedMsgId>=0 && this.listviewmessagelist!=null){
            int childCount = this.listviewmessagelist.getChildCount();
            for(int i=0;i<childCount;i++){
                View child = this.listviewmessagelist.getChildAt(i);
                if(child!=null){
                    ViewHolder holder = (ViewHolder)child.getTag();
                    if(holder!=null){
                        int msgId = holder.messageId;
                        if(selectedMsgId==msgId) {
                            child.setBackgroundColor(Color.TRANSPARENT);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints only a row that is visible now. getView repaints from selectedMsgId, not selectedPos,
     * so the highlight survives scrolling only when selectedMsgId is also set.
     */
    public void setSelectedItemColored(int pos){
        if(pos>=0){
            final int first = listviewmessagelist.getFirstVisiblePosition();
            final int last = listviewmessagelist.getLastVisiblePosition();

            if (pos >= first && pos <= last) {
                View convertView = listviewmessagelist.getChildAt(pos-first);
                if(convertView!=null) {
                    convertView.setBackgroundColor(getSelectedViewColor());
                }
            }
        }
    }

    public int getSelectedViewColor() {
          return activity.getResources().getColor(R.color.light_blue);
    }

    /**
     * pos is a ListView position; subtracting the header count gives the adapter index, and a
     * header position returns false. Only the description is copied, or an empty string when it is
     * absent.
     */
    public boolean copyDataFromListToClipboard(int pos){
        boolean result = false;
        if(pos >=0){
            int headerCount = listviewmessagelist.getHeaderViewsCount();
            int i = pos - headerCount;
            if(i >=0) {
                JSONObject msgData = getItem(i);
                if (msgData != null) {
                    String desc = msgData.optString("description");
                    CopyPasteHelper.copyData(desc);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same position handling as copying. attachmentDetails is parsed when present and not
     * blank. If parsing fails, the error is reported and the share goes ahead with null details,
     * along with the item's view type.
     */
    public boolean shareDataFromList(String subject, int pos){
        boolean result = false;
        if(pos >=0){
            int headerCount = listviewmessagelist.getHeaderViewsCount();
            int i = pos - headerCount;
            if(i >=0) {
                JSONObject msgData = getItem(i);
                if (msgData != null) {
                    int msgType = getItemViewType(i);
                    String desc = msgData.optString("description");
                    JSONObject attDetails = null;
                    String attDetailsString = msgData.optString("attachmentDetails");
                    if(!attDetailsString.trim().isEmpty()) {
                        try {
                            attDetails = new JSONObject(attDetailsString);
                        } catch (JSONException e) {
                            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                        }
                    }

                    Helper.createMsgShareIntent(activity,attDetails,subject,desc,msgType);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Deletes the message at selectedPos after converting it to an adapter index; a message with
     * status "pending" is left in place. The row leaves the adapter only when
     * MessageMaster.deleteMessage reports more than 0 for its messageId, and the list is then
     * redrawn. The selection fields are not changed. A missing status or messageId, or any other
     * exception, shows a "Delete Failed" toast and returns false.
     */
    public boolean deleteSelectedItem(){
        boolean result = false;
        try {

        int pos = getSelectedPosition() - listviewmessagelist.getHeaderViewsCount();
        if(pos < getCount() && pos >=0){
            JSONObject obj = getItem(pos);
            if(!"pending".equals(obj.getString("status"))){
                int msgId = obj.getInt("messageId");
                if(MessageMaster.deleteMessage(String.valueOf(msgId))>0) {
                    delete(pos);
                    notifyDataSetChanged();
                    result = true;
                }
            }
        }
        }catch (Exception e){
            Helper.showToast("Delete Failed",Toast.LENGTH_SHORT, Gravity.CENTER);
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
        return result;
    }

    /**
     * Views of one row. Each inflate branch in getView fills only the fields its layout has, and
     * the others stay null.
     */
    public class ViewHolder {

        TextView messsageType;
        TextView messsageHeader;
        TextView title, textViewAttDescription, textViewAttachmentName, textViewAttachmentSize, textViewbody, textViewAttDateAndTime;
        TextView textviewdateandtime;
        RelativeLayout layoutFile,layoutMessage;
        RelativeLayout attachmentLayout, retryDownload, cancelBtn;
        ProgressBar progressBar;
        ImageView attachmentImage, statusIcon, msgStatusIcon,attStatusIcon,stickerImg;
        ImageView iconArrow;
        /**
         * Assigned in onTypeOne when an own message is bound.
         */
        public int position;
        /**
         * Set from the item's messageId in getView; clearSelectedItemColor() compares it with
         * selectedMsgId.
         */
        public int messageId;
        Button payNowForMessage;
        Button payNowForAttachment;


    }

}
