/*
 * Binds a chat's messages, each held as a JSONObject, to rows of a ListView, choosing one of
 * twelve row layouts per message and filling it from the message's fields. Messages live in
 * arraylist, and keyToPos holds each message's primaryKey at the same index, so a row can be found
 * by key. Send, upload and download state is read at bind time from shared maps
 * (TenoContext.sendMsgMap, TenoContext.uploadTaskMap, DownloadTask.downloadTaskMap), while live
 * progress updates are handed to MessageListUpdater. When scrolling stops, thumbnails for rows
 * near the screen come from keyVsBitmap or are requested from a background HandlerThread. getView
 * stores the row's holder in the viewHolder field, and many helpers read that field, so they must
 * run while that row is being bound.
 */
package com.lanrodor.main.chatmanager;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageState;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.CopyPasteHelper;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.main.onetoone.chat.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private final int selectedPos = -1;
    private final int selectedMsgId = -1;
    private final MessageListUpdater messageListUpdater;
    private final MessageClickListner messageClickListner;
    /**
     * Maps a message's primaryKey, parsed as an int, to the list position where getView last bound
     * it. getView and putSelectionId write it, and getPrimaryKeyFromPosition searches it in
     * reverse. Entries are not removed when rows move, so one position can end up under several
     * keys.
     */
    public HashMap<Integer, Integer> selectedPrimaryKeys;
    /**
     * Primary keys of the messages the user has selected. On every bind, getView paints a row's
     * content layout with the selector color when its primaryKey is in this list. setSeletedIds
     * replaces the whole list.
     */
    public List<Integer> seletedIds;
    private final int fromPosThumbnail = -1;
    private final int toPosThumbnail = -1;
    /**
     * The list this adapter feeds. Several helpers convert between adapter positions and ListView
     * child indexes through it, adding or subtracting its header count.
     */
    private ListView listviewmessagelist = null;
    private View.OnClickListener clickListner = null;
    private Fragment fragment = null;
    /**
     * Holder of the row currently being bound. getView sets it before dispatching, and
     * setMessageType, prepareAttachmentLayout, prepareMessageTextView, setDateLabel,
     * setRetryBtnAndProgressBar and the show*Layout helpers read it instead of taking a parameter.
     * For view types 8 to 10 it is a fresh holder that has only contentLayout.
     */
    private ViewHolder viewHolder = null;
    private AppCompatActivity activity = null;
    /**
     * Background thread for thumbnail work and its handler. getThumbnailThreadHandler creates both
     * together on first use, and quitThumbnailThreadIfRunning stops the thread and clears the
     * handler so the next request starts a new thread.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * Messages in display order. The index here is the adapter position that getItem, getView and
     * getItemViewType use.
     */
    private final ArrayList<JSONObject> arraylist = new ArrayList<>();
    /**
     * primaryKey of each message, at the same index as that message in arraylist. Every add,
     * insert, delete and clear changes both lists at the same index. If they fall out of step,
     * getPrimaryKey and the fast path of getPos return keys or positions of the wrong row.
     */
    private final ArrayList<String> keyToPos = new ArrayList<>();

    /**
     * User id to display name. The row title of received messages is looked up here by the
     * message's createdBy.
     */
    public Map<Integer, String> idMap = null;
    /**
     * Decoded thumbnails keyed by message primaryKey. setThumbnail shows a cached bitmap before
     * any other source. Each idle scroll pass trims it to the attachment rows within the window.
     */
    HashMap<String, Bitmap> keyVsBitmap = new HashMap<>();
    private Integer chatId;
    private final String group_id;
    private final String groupName;
    private final UserManager um = UserManager.getInstance();
    private final TenoContext tc = TenoContext.getInstance();
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    /**
     * Scratch set for the idle scroll pass. It collects the primaryKey of every attachment row in
     * the window, then decides which cached bitmaps keyVsBitmap keeps.
     */
    private final HashSet<String> set = new HashSet<>();

    /**
     * Creates the updater and click listener, which both receive this adapter and the list. The
     * constructor ends by registering a one-shot observer, so the first data change starts a
     * thumbnail pass without the user scrolling.
     */
    public MessageListAdapter(Fragment fragment, AppCompatActivity activity, ListView listviewmessagelist, View.OnClickListener clickListner, Map<Integer, String> idMap, String group_id, Integer chatId, String groupName) {
        this.listviewmessagelist = listviewmessagelist;
        messageListUpdater = new MessageListUpdater(listviewmessagelist, this);
        this.fragment = fragment;
        this.activity = activity;
        this.messageClickListner = new MessageClickListner(activity, listviewmessagelist, this, group_id, chatId);
        this.clickListner = clickListner;
        this.idMap = idMap;
        this.group_id = group_id;
        this.chatId = chatId;
        this.selectedPrimaryKeys = new HashMap<>();
        this.seletedIds = new ArrayList<>();
        this.groupName = groupName;
        registerDataSetObserver(listviewmessagelist);
    }

    /**
     * On the first change notification, posts an idle scroll pass to the main looper instead of
     * running it inside the callback. The observer then unregisters itself, so later
     * notifyDataSetChanged calls do not start more passes from here.
     */
    private void registerDataSetObserver(final ListView listviewmessagelist) {
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // State 0 is AbsListView's SCROLL_STATE_IDLE, the only state
                        // onListScrollStateChanged acts on.
                        onListScrollStateChanged(listviewmessagelist,/*onScroll state*/0);
                    }
                });
                unregisterDataSetObserver(this);
            }
        });
    }

    /**
     * Records a position under the message id, in the same map getView fills. A second call with
     * the same id overwrites the earlier position.
     */
    void putSelectionId(int iPosition, int strMessageId) {
        selectedPrimaryKeys.put(strMessageId, iPosition);
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public Integer getChatId() {
        return chatId;
    }

    public void setIdMap(Map<Integer, String> idMap) {
        this.idMap = idMap;
    }

    public Map<Integer, String> getIdMap() {
        return idMap;
    }

    /**
     * Fills a row's message-type label and pay button from the fields of the current viewHolder.
     * With type 1, the attachment form of that row uses messsageHeader and payNowForAttachment,
     * and its text form uses messsageType and payNowForMessage. Types 6 and 7 pair messsageType
     * with payNowForAttachment, and every other type pairs it with payNowForMessage. Any
     * exception, including a missing hasAttachment or mtype key, is logged and the rest of the
     * method is skipped.
     */
    public void setMessageType(JSONObject message, int type) {
        try {
            TextView messsageType;
            Button payNowButton;

            if (type == 1) {
                boolean hasAttachment = message.getBoolean("hasAttachment");

                if (hasAttachment) {
                    messsageType = viewHolder.messsageHeader;
                    payNowButton = viewHolder.payNowForAttachment;
                } else {
                    messsageType = viewHolder.messsageType;
                    payNowButton = viewHolder.payNowForMessage;
                }
            } else if (type == 6 || type == 7) {
                messsageType = viewHolder.messsageType;
                payNowButton = viewHolder.payNowForAttachment;
            } else {
                messsageType = viewHolder.messsageType;
                payNowButton = viewHolder.payNowForMessage;
            }

            // Example: an mtype equal to HOMEWORK's string value, in any case, shows the label
            // "HOMEWORK". An mtype outside the three listed values hides the label.
            if (message.getString("mtype").equalsIgnoreCase(MType.CLASSWORK.getStrValue())) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("CLASSWORK");
            } else if (message.getString("mtype").equalsIgnoreCase(MType.HOMEWORK.getStrValue())) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("HOMEWORK");
            } else if (message.getString("mtype").equalsIgnoreCase(MType.FEE_REMINDER.getStrValue())) {
                messsageType.setVisibility(View.VISIBLE);
                messsageType.setText("FEE REMINDER");
            } else {
                messsageType.setVisibility(View.GONE);
            }

            // A fee reminder gets a pay button unless the user type is "school". The amount read
            // from contentJson goes into the button's tag, and the shared clickListner handles the
            // tap.
            if (message.getString("mtype").equalsIgnoreCase(MType.FEE_REMINDER.getStrValue()) && !um.getType().equals("school")) {
                payNowButton.setVisibility(View.VISIBLE);

                // If the amount cannot be read, the failure is ignored and the button is still
                // shown, with no amount left from an earlier row.
                payNowButton.setTag(null);
                try {
                    JSONObject contentJson = new JSONObject(message.getString("contentJson"));
                    String amount = contentJson.getString("amount");
                    payNowButton.setTag(amount);
                } catch (Exception ex) {
                }
                payNowButton.setOnClickListener(clickListner);
            } else {
                payNowButton.setVisibility(View.GONE);
            }

            // optString returns "" for a missing key, so the empty check skips parsing. These
            // flags are checked after the mtype rules, so they can show the button on messages
            // that are not fee reminders. tryPayment shows it even for school users and replaces
            // its text, while paymentEnablePayNow shows it only for users who are not school
            // users.
            String messageValue = message.optString("contentJson");
            if (messageValue != null && !TextUtils.isEmpty(messageValue)) {
                JSONObject contentJson = new JSONObject(messageValue);
                if (contentJson.has("tryPayment")) {
                    payNowButton.setVisibility(View.VISIBLE);
                    payNowButton.setText(activity.getResources().getString(R.string.tryPaymentButtonText));
                    payNowButton.setOnClickListener(clickListner);
                } else if (contentJson.has("paymentEnablePayNow")) {
                    if (!um.getType().equals("school")) {
                        payNowButton.setVisibility(View.VISIBLE);
                        payNowButton.setOnClickListener(clickListner);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Binds a message sent by the current user (view type 1). An attachment shows the file layout
     * with name, size, description and time, and its upload, retry or download state. A text
     * message shows the body and a pending or sent icon. Failures are mailed through
     * ErrorReportProvider, and the row stays partly bound.
     */
    public void onTypeOne(final ViewHolder viewHolder, int position, JSONObject message) {
        try {

            viewHolder.position = position;

            boolean hasAttachment = message.getBoolean("hasAttachment");

            if (hasAttachment) {
                // Also runs setMessageType, which reads the viewHolder field. getView passes this
                // same holder, so both refer to the row being bound.
                setMessageType(message, 1);
                viewHolder.layoutFile.setVisibility(View.VISIBLE);
                viewHolder.layoutMessage.setVisibility(View.GONE);

                String desc = message.getString("description");
                if (desc != null && desc.length() > 0) {
                    viewHolder.textViewAttDescription.setVisibility(View.VISIBLE);
                    viewHolder.textViewAttDescription.setText(desc);
                } else {
                    viewHolder.textViewAttDescription.setVisibility(View.GONE);
                }

                // rawSentTime must match the pattern "yyyy-MM-dd HH:mm:ss.S". Only the time of day
                // is shown, in "h.mm a" form. For example, a time of 14:05 displays as 2.05 PM.
                String rawDate = message.getString("rawSentTime");
                Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
                viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));

                JSONObject attachmentDetails = new JSONObject(message.getString("attachmentDetails"));
                String status = message.getString("status");
                // xmppStatus is optional and stays null when absent. It is passed along, but the
                // pending check decides from the status string alone.
                Integer xmppStatusInt = message.has("xmppStatus") ? message.getInt("xmppStatus") : null;
                MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

                String displayFileName = attachmentDetails.getString("displayFileName");
                viewHolder.textViewAttachmentName.setText(displayFileName);

                // size is stored as a string. A non-numeric value throws NumberFormatException,
                // the outer catch handles it, and the rest of the row is left unbound.
                long size = Long.valueOf(attachmentDetails.getString("size"));
                viewHolder.textViewAttachmentSize.setText(Helper.getSize(size));

                String primaryKey = attachmentDetails.getString("messageId");

                viewHolder.layoutFile.setOnClickListener(messageClickListner);
                viewHolder.layoutFile.setOnLongClickListener(messageClickListner);

                viewHolder.retryUploadLayout.setOnClickListener(messageClickListner);
                viewHolder.cancelBtn.setOnClickListener(messageClickListner);

                // The holder is stored in the tags of the clickable views so MessageClickListner
                // can find the row that was tapped. The progress bar carries its position as a
                // string.
                viewHolder.retryUploadLayout.setTag(viewHolder);
                viewHolder.progressBar.setTag(String.valueOf(viewHolder.position));
                viewHolder.layoutFile.setTag(viewHolder);
                viewHolder.cancelBtn.setTag(viewHolder);

                String fileName = attachmentDetails.getString("fileName");

                File localFile = new File(Helper.getSentDocumentDirectoryPath(), fileName);

                setThumbnail(viewHolder, attachmentDetails, primaryKey);

                // The sender's copy sits in the sent-documents directory under fileName. While it
                // exists, the row shows upload state. Once it is gone, the row falls back to the
                // download state keyed by s3Key.
                if (localFile.exists()) {
                    UploadTask uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
                    // With no live upload task, the stored status decides: pending shows the retry
                    // layout and an hourglass, and any other status shows a tick.
                    if (uploadTask == null) {
                        setRetryBtnAndProgressBar(status, xmppStatus, primaryKey);
                    } else {
                        // PENDING and ATTACHMENT_SENT look the same. RUNNING shows the task's own
                        // progressInPercentage, MESSAGE_SENT marks the row and its JSON as sent,
                        // and FAILED goes to MessageListUpdater.
                        if (uploadTask.taskStatus == UploadTask.TaskStatus.PENDING || uploadTask.taskStatus == UploadTask.TaskStatus.ATTACHMENT_SENT) {
                            onUploadTaskPendingOrAttSent(viewHolder);
                        } else if (uploadTask.taskStatus == UploadTask.TaskStatus.RUNNING) {
                            long bytes = uploadTask.progressInBytes;
                            long progress = (bytes * 100) / size;
                            onUploadTaskRunning(uploadTask.progressInPercentage, viewHolder);
                        } else if (uploadTask.taskStatus == UploadTask.TaskStatus.MESSAGE_SENT) {
                            onUploadAttMessageSent(message, uploadTask.rawSentTime, viewHolder);
                        } else if (uploadTask.taskStatus == UploadTask.TaskStatus.FAILED) {
                            onUploadTaskFailed(message, viewHolder);
                        }
                    }
                } else {
                    // optString gives "" when s3Key is absent, and that key finds no task, so the
                    // progress bar is hidden.
                    DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(attachmentDetails.optString("s3Key"));
                    if (downloadTask == null) {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        DownloadTask.TaskStatus downloadTaskStatus = downloadTask.getTaskStatus();
                        if (downloadTaskStatus == DownloadTask.TaskStatus.PENDING) {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setIndeterminate(true);
                        }
                        if (downloadTaskStatus == DownloadTask.TaskStatus.RUNNING) {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.setIndeterminate(false);
                        } else {
                            viewHolder.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Text branch. The file layout is hidden and the message layout is shown, so a
                // recycled view never shows both.
                setMessageType(message, 1);
                viewHolder.layoutFile.setVisibility(View.GONE);
                viewHolder.layoutMessage.setVisibility(View.VISIBLE);

                String description = message.getString("description");
                String rawDate = message.getString("rawSentTime");
                String status = message.getString("status");
                Integer xmppStatusInt = message.has("xmppStatus") ? message.getInt("xmppStatus") : null;
                MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

                if (description != null) {
                    viewHolder.textViewbody.setText(description);
                }

                String primaryKey = message.getString("primaryKey");
                // An entry in sendMsgMap overrides the stored status. MESSAGE_SENT writes the sent
                // status and the entry's time into the JSON, and the time shown below uses the
                // entry's time instead of the stored one.
                Status statusForKey = TenoContext.sendMsgMap.get(primaryKey);
                if (statusForKey == null) {
                    boolean isStatusPending = checkIfStatusIsPending(status, xmppStatus);
                    if (isStatusPending) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                    }
                } else {
                    if (statusForKey.value == UploadTask.TaskStatus.RUNNING) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else if (statusForKey.value == UploadTask.TaskStatus.MESSAGE_SENT) {
                        onTextMessageSent(message, statusForKey.rawSentTime, viewHolder);
                        rawDate = statusForKey.rawSentTime;
                    } else if (statusForKey.value == UploadTask.TaskStatus.FAILED) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    }
                }
                Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
                viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));

                // In the text form, layoutFile is tagged with the position instead of the holder.
                viewHolder.layoutFile.setTag(position);
                viewHolder.retryUploadLayout.setTag(viewHolder);
                viewHolder.cancelBtn.setTag(viewHolder);
            }
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Binds sticker rows: view type 4 for the current user's stickers, and type 5 for stickers
     * from others. The image comes from the stickerId, and the caption comes from the child named
     * by childId or else from the description. Only type 4 gets a send-status icon. Exceptions are
     * logged, and the row is left as far as it got.
     */
    public void prepareStickerLayout(ViewHolder viewHolder, int position, JSONObject jsonObject, int viewtype) {
        try {
            String description = jsonObject.getString("description");
            String rawDate = jsonObject.getString("rawSentTime");
            String status = jsonObject.getString("status");
            Integer xmppStatusInt = jsonObject.has("xmppStatus") ? jsonObject.getInt("xmppStatus") : null;
            MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

            // optInt returns 0 for a missing or non-numeric value. A childId of 0 therefore takes
            // the description path below.
            int stickerId = jsonObject.optInt("stickerId");

            int childId = jsonObject.optInt("childId");

            Sticker sticker = Sticker.getSticker(stickerId);
            // When no sticker matches the id, the image is left as it was, which on a recycled
            // view is the previous row's sticker.
            if (sticker != null) {
                int resourceId = Helper.getStickerResourceId(sticker);
                viewHolder.stickerImg.setImageResource(resourceId);
            }

            // A positive childId uses the child's record. With firstName "X" the caption reads
            // "For X". An empty name or a missing record hides the caption.
            if (childId > 0) {
                JSONObject json = ChildMaster.getChildDetails(childId);
                if (json != null) {
                    String firstName = json.optString("firstName");
                    if (firstName.isEmpty()) {
                        viewHolder.textViewbody.setVisibility(View.GONE);
                    } else {
                        viewHolder.textViewbody.setVisibility(View.VISIBLE);
                        viewHolder.textViewbody.setText("For " + firstName);
                    }
                } else {
                    viewHolder.textViewbody.setVisibility(View.GONE);

                }
            } else {
                if (description != null && !description.isEmpty()) {
                    viewHolder.textViewbody.setVisibility(View.VISIBLE);
                    viewHolder.textViewbody.setText(description);
                } else {
                    viewHolder.textViewbody.setVisibility(View.GONE);
                }
            }

            // Only the sent-sticker layout has a status icon to update. It follows the same rules
            // as text messages: the sendMsgMap entry first, then the stored status.
            if (viewtype == 4) {
                String primaryKey = jsonObject.getString("primaryKey");
                Status statusForKey = TenoContext.sendMsgMap.get(primaryKey);
                if (statusForKey == null) {
                    boolean isStatusPending = checkIfStatusIsPending(status, xmppStatus);
                    if (isStatusPending) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                    }
                } else {
                    if (statusForKey.value == UploadTask.TaskStatus.RUNNING) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    } else if (statusForKey.value == UploadTask.TaskStatus.MESSAGE_SENT) {
                        onTextMessageSent(jsonObject, statusForKey.rawSentTime, viewHolder);
                        rawDate = statusForKey.rawSentTime;
                    } else if (statusForKey.value == UploadTask.TaskStatus.FAILED) {
                        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                    }
                }
            }
            Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
            viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public JSONObject getItem(int pos) {
        return this.arraylist.get(pos);
    }

    /**
     * Linear scan that returns the first message whose messageId equals the argument, or null.
     * optInt converts numeric strings, so ids that updateOnMessageSent stored as strings still
     * match. Passing -1 matches messages that have no messageId.
     */
    public JSONObject getItemByMessageId(int messageId) {
        for (JSONObject item : this.arraylist) {
            if (item.optInt("messageId", -1) == messageId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reverse lookup in selectedPrimaryKeys that returns the first key, in the map's iteration
     * order, recorded at position i. It returns 0 when no key maps to i.
     */
    public int getPrimaryKeyFromPosition(int i) {
        int key = 0;
        Iterator<Integer> it = selectedPrimaryKeys.keySet().iterator();
        while (it.hasNext()) {
            Integer idPrimary = it.next();
            if (selectedPrimaryKeys.get(idPrimary) == i) {
                key = idPrimary;
                break;
            }
        }
        return key;
    }

    /**
     * Appends messages and their keys at the end, keeping both lists the same length when every
     * message has a primaryKey.
     */
    public void addAll(ArrayList<JSONObject> arraylist) throws JSONException {
        this.arraylist.addAll(arraylist);
        addPrimaryKeyToPosMapping(arraylist);
    }

    /**
     * Inserts messages and their keys at the front. Keys are collected into a separate list first,
     * so one missing primaryKey adds no keys at all instead of only some of them.
     */
    public void addAllAtStart(ArrayList<JSONObject> arraylist) throws JSONException {
        this.arraylist.addAll(0, arraylist);
        addPrimaryKeyToPosMapping(0, arraylist);
    }

    public void add(JSONObject jsonObj) {
        arraylist.add(jsonObj);
        addPrimaryKeyToPosMapping(jsonObj);
    }

    /**
     * Removes index pos from both lists. An index outside arraylist throws
     * IndexOutOfBoundsException before keyToPos is touched.
     */
    public void delete(int pos) {
        arraylist.remove(pos);
        keyToPos.remove(pos);
    }

    /**
     * Sets isDeletedForAll on each message whose messageId, read as a string, is in messageIds.
     * Group messages marked this way get view type 10. This method does not notify the list, so
     * rows change only when they are next bound.
     */
    public void deleteMessageForAll(List<String> messageIds) {
        arraylist.stream()
                .filter(obj -> messageIds.contains(obj.optString("messageId")))
                .forEach(obj -> {
                    try {
                        obj.put("isDeletedForAll", true);
                    } catch (JSONException e) {
                        ErrorReportProvider.logError(e);
                    }
                });
    }

    /**
     * Inserts one message and its key at the same index, shifting later entries in both lists.
     */
    public void add(int pos, JSONObject jsonObj) {
        arraylist.add(pos, jsonObj);
        addPrimaryKeyToPosMapping(pos, jsonObj);
    }

    /**
     * Appends each message's primaryKey in order. The first message without one ends the loop with
     * a logged error, so it and later messages get no key while arraylist has already gained them.
     */
    private void addPrimaryKeyToPosMapping(ArrayList<JSONObject> arraylist) {
        try {
            for (JSONObject jObj : arraylist) {
                String primaryKey = jObj.getString("primaryKey");
                keyToPos.add(primaryKey);
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Finds a row by primaryKey. The fast path is indexOf on keyToPos. For example, with keys
     * ["7","9"], "9" gives 1. When the key is not found there, it scans arraylist and keeps the
     * last matching index. It returns -1 when nothing matches or the scan hits an error.
     */
    public int getPos(String primaryKey) {
        int pos = -1;
        try {
            pos = keyToPos.indexOf(primaryKey);
            if (pos == -1) {
                for (int i = 0; i < arraylist.size(); i++) {
                    JSONObject obj = arraylist.get(i);
                    String pk = obj.getString("primaryKey");
                    if (primaryKey.equals(pk)) {
                        pos = i;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return pos;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside keyToPos.
     */
    public String getPrimaryKey(int pos) {
        return keyToPos.get(pos);
    }

    /**
     * A simpler split than getItemViewType: 1 for any message with attachmentDetails, otherwise 0.
     * updateOnMessageSent uses it to choose between the attachment and text sent handlers. An
     * error also yields 0.
     */
    public int getItemType(int position) {
        JSONObject jObj;
        try {
            jObj = getItem(position);
            if (jObj.has("attachmentDetails")) {
                return 1;
            }
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
        return 0;
    }

    /**
     * ListView requires getItemViewType to return values from 0 to this count minus one. Types
     * here go up to 11.
     */
    @Override
    public int getViewTypeCount() {
        return 13;
    }

    /**
     * Collects all keys before inserting any, so a message without a primaryKey leaves keyToPos
     * unchanged and mails the error.
     */
    private void addPrimaryKeyToPosMapping(int index, ArrayList<JSONObject> arraylist) {
        ArrayList<String> primaryKeys = new ArrayList<>();
        try {
            for (JSONObject jObj : arraylist) {
                String primaryKey = jObj.getString("primaryKey");
                primaryKeys.add(primaryKey);
            }
            keyToPos.addAll(index, primaryKeys);
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Appending is inserting at the current end of keyToPos.
     */
    private void addPrimaryKeyToPosMapping(JSONObject jsonObj) {
        addPrimaryKeyToPosMapping(keyToPos.size(), jsonObj);
    }

    /**
     * A message without a primaryKey mails the error and inserts nothing, while the caller has
     * already added the message to arraylist.
     */
    private void addPrimaryKeyToPosMapping(int index, JSONObject jsonObj) {
        try {
            String primaryKey = jsonObj.getString("primaryKey");
            keyToPos.add(index, primaryKey);
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Takes an offset from the first visible row and skips the list's header views to reach the
     * matching child view. It returns null when that child does not exist.
     */
    public View getChildAt(int offsetFromFirstVisible) {
        return listviewmessagelist.getChildAt(offsetFromFirstVisible + listviewmessagelist.getHeaderViewsCount());
    }

    /**
     * Visible positions in adapter terms: ListView positions count header views, so the header
     * count is subtracted. These two methods give the range of messages on screen.
     */
    public int getFirstVisiblePosition() {
        return listviewmessagelist.getFirstVisiblePosition() - listviewmessagelist.getHeaderViewsCount();
    }

    public int getLastVisiblePosition() {
        return listviewmessagelist.getLastVisiblePosition() - listviewmessagelist.getHeaderViewsCount();
    }

    /**
     * Handles a sent-message notification. The row is found by the bundle's primaryKey, its state
     * and view are updated, and the list jumps to the end. When the key is not found, getPos
     * returns -1 and the update step does nothing.
     */
    public void onMessageSent(Bundle bundle) {

        String primaryKey = bundle.getString("primaryKey");
        String rawSentTime = bundle.getString("rawSentTime");

        int messageId = bundle.getInt("messageId");
        int position = getPos(primaryKey);

        updateOnMessageSent(position, rawSentTime, messageId);
        listviewmessagelist.setSelection(getCount());
    }

    public boolean updateOnMessageSent(int pos, String rawSentTime, int messageId) {
        return updateOnMessageSent(pos, rawSentTime, String.valueOf(messageId));
    }

    /**
     * Updates row pos after the server confirms the message, storing the new messageId as a
     * string. A row on screen has its view changed in place, and the method returns true. A row
     * off screen only has status "sent" and the time written into its JSON, so its next bind shows
     * it as sent, and the method returns false. A negative pos or any error also returns false.
     */
    public boolean updateOnMessageSent(int pos, String rawSentTime, String messageId) {

        if (pos < 0) {
            return false;
        }
        try {
            int firstVisiblePosition = listviewmessagelist.getFirstVisiblePosition();
            int lastVisisblePosition = listviewmessagelist.getLastVisiblePosition();

            JSONObject jsonObject = getItem(pos);
            jsonObject.put("messageId", messageId);
            String primaryKey = jsonObject.getString("primaryKey");

            if (pos >= firstVisiblePosition && pos <= lastVisisblePosition) {
                // The offset is relative to the first visible ListView child, and getChildAt then
                // adds the header count.
                View view = getChildAt(pos - firstVisiblePosition);

                Object tag = view.getTag();
                // Only standard holders are updated in place. Rows with another holder type still
                // return true, but their JSON status is left unchanged.
                if (tag instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) tag;

                    int type = getItemType(pos);
                    if (type == 1) {
                        onUploadAttMessageSent(jsonObject, rawSentTime, viewHolder);
                    } else {
                        onTextMessageSent(jsonObject, rawSentTime, viewHolder);
                    }
                }
                return true;
            } else {
                jsonObject.put("status", "sent");
                jsonObject.put("rawSentTime", rawSentTime);
            }

        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
        return false;
    }

    /**
     * Empties both lists together so they stay aligned. The change is shown only after the list is
     * notified.
     */
    public void clearAll() {
        arraylist.clear();
        keyToPos.clear();
    }

    @Override
    public long getItemId(int pos) {
        return 0L;
    }

    /**
     * Colors the message_layout of row pos, which is counted in ListView positions. When the row
     * is off screen the child is null, and nothing happens.
     */
    public void updateSelection(int pos, boolean toSelect) {
        int visiblePosition = pos - listviewmessagelist.getFirstVisiblePosition();
        View view = listviewmessagelist.getChildAt(visiblePosition);

        if (view == null) {
            return;
        }

        LinearLayout layout = view.findViewById(R.id.message_layout);
        if (layout != null) {
            if (toSelect) {
                layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_item_selector));
            } else {
                layout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
            }
        }
    }

    /**
     * Creates or reuses a row view for the message at position, then binds it. Type-specific views
     * are found once at inflation and kept in the view's tag. The binding step dispatches on the
     * view type, then sets the date label, messageId and selection color that all standard holders
     * share. Any Throwable is logged, and the view is returned as far as it was bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JSONObject jsonObject;

        try {
            jsonObject = getItem(position);
            // Records primaryKey to position for every bound row. A non-numeric primaryKey throws
            // here, which skips binding that row entirely.
            int messageId = Integer.parseInt(jsonObject.getString("primaryKey"));
            selectedPrimaryKeys.put(messageId, position);
            int type = getItemViewType(position);
            WorksheetViewHolder worksheetViewHolder = null;
            SponsorshipMessageViewHolder sponsorshipMessageView = null;
            MessageDeletedViewHolder messageDeletedViewHolder = null;
            // ListView only passes back a view that was inflated for the same view type, so the
            // tag casts below match the holder created for that type. Types 8 to 10 keep their own
            // holder in the tag, so a fresh ViewHolder holding only contentLayout is made for the
            // selection color at the end.
            if (convertView != null) {
                if (type >= 8 && type <= 10) {
                    viewHolder = new ViewHolder();
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                }
                if (type == 8) {
                    worksheetViewHolder = (WorksheetViewHolder) convertView.getTag();
                    worksheetViewHolder.dataSetPosition = position;
                } else if (type == 9) {
                    sponsorshipMessageView = (SponsorshipMessageViewHolder) convertView.getTag();
                    sponsorshipMessageView.dataSetPosition = position;
                } else if (type == 10) {
                    messageDeletedViewHolder = (MessageDeletedViewHolder) convertView.getTag();
                    messageDeletedViewHolder.setDataSetPosition(position);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    viewHolder.position = position;
                }
            } else {
                // New view: each type fills only the holder fields its layout has, and the rest
                // stay null. That is why later code checks title, dateLabel, cancelBtn and
                // attStatusIcon for null before using them.
                LayoutInflater inflater = LayoutInflater.from(activity);
                viewHolder = new ViewHolder();

                if (type == 1) {
                    convertView = inflater.inflate(R.layout.chat_window_xml_teacher, parent, false);
                    viewHolder.textViewbody = convertView.findViewById(R.id.textView_chat_window_body);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.messsageType = convertView.findViewById(R.id.message_type_title_teacher_chat_window);
                    viewHolder.messsageHeader = convertView.findViewById(R.id.message_header_title_teacher_chat_window);
                    viewHolder.textviewdateandtime = convertView.findViewById(R.id.textviewdateandtime);
                    viewHolder.layoutFile = convertView.findViewById(R.id.lay_file);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.layoutMessage = convertView.findViewById(R.id.rel_msg);
                    viewHolder.progressBar = convertView.findViewById(R.id.prog_bar);
                    viewHolder.attachmentImage = convertView.findViewById(R.id.att_icon);
                    viewHolder.statusIcon = convertView.findViewById(R.id.status_icon);
                    viewHolder.msgStatusIcon = convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.attStatusIcon = convertView.findViewById(R.id.msg_status_icon1);
                    viewHolder.retryUploadLayout = convertView.findViewById(R.id.retryBtn);
                    viewHolder.cancelBtn = convertView.findViewById(R.id.cancelBtn);
                    viewHolder.textViewAttDateAndTime = convertView.findViewById(R.id.date1);
                    viewHolder.textViewAttDescription = convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.textViewAttachmentName = convertView.findViewById(R.id.file_name);
                    viewHolder.textViewAttachmentSize = convertView.findViewById(R.id.file_size);
                    viewHolder.payNowForAttachment = convertView.findViewById(R.id.pay_now_button_for_attachment);
                    viewHolder.payNowForMessage = convertView.findViewById(R.id.pay_now_button_for_message);
                    convertView.setTag(viewHolder);
                } else if (type == 0) {
                    convertView = inflater.inflate(R.layout.received_message, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.tipLeft = convertView.findViewById(R.id.tipLeft);
                    viewHolder.textViewbody = convertView.findViewById(R.id.textView_chat_window_body);
                    viewHolder.messsageType = convertView.findViewById(R.id.message_type_title_text_chat_window);
                    viewHolder.textviewdateandtime = convertView.findViewById(R.id.textviewdateandtime);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.title = convertView.findViewById(R.id.title);
                    viewHolder.payNowForMessage = convertView.findViewById(R.id.pay_now_button_for_message);
                    convertView.setTag(viewHolder);
                } else if (type == 2) {
                    convertView = inflater.inflate(R.layout.received_attachment, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.title = convertView.findViewById(R.id.title);
                    viewHolder.messsageType = convertView.findViewById(R.id.message_type_title);
                    viewHolder.textViewAttDateAndTime = convertView.findViewById(R.id.textviewdateandtime);
                    viewHolder.textViewAttDescription = convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.textViewAttachmentName = convertView.findViewById(R.id.attchmentName);
                    viewHolder.textViewAttachmentSize = convertView.findViewById(R.id.attchmentSize);
                    viewHolder.attachmentImage = convertView.findViewById(R.id.attchmentTypeImage);
                    viewHolder.retryUploadLayout = convertView.findViewById(R.id.retryBtn);
                    viewHolder.progressBar = convertView.findViewById(R.id.prog_bar);
                    viewHolder.iconArrow = convertView.findViewById(R.id.iconArrow);
                    viewHolder.payNowForMessage = convertView.findViewById(R.id.pay_now_button_for_message);
                    // contentLayout also carries the holder, because the click listener attached
                    // to it in prepareAttachmentLayout reads the holder from the tapped view.
                    viewHolder.contentLayout.setTag(viewHolder);
                    convertView.setTag(viewHolder);
                } else if (type == 3) {
                    convertView = inflater.inflate(R.layout.group_activity, parent, false);
                    viewHolder.textViewbody = convertView.findViewById(R.id.grpActivity);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    convertView.setTag(viewHolder);
                } else if (type == 4) {
                    convertView = inflater.inflate(R.layout.sent_sticker, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.textViewbody = convertView.findViewById(R.id.textView_chat_window_body);
                    viewHolder.textviewdateandtime = convertView.findViewById(R.id.textviewdateandtime);
                    viewHolder.msgStatusIcon = convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.stickerImg = convertView.findViewById(R.id.stickerImgView);
                    convertView.setTag(viewHolder);
                } else if (type == 5) {
                    convertView = inflater.inflate(R.layout.received_sticker, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.rel_msg);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.textViewbody = convertView.findViewById(R.id.textView_chat_window_body);
                    viewHolder.textviewdateandtime = convertView.findViewById(R.id.textviewdateandtime);
                    viewHolder.msgStatusIcon = convertView.findViewById(R.id.msg_status_icon);
                    viewHolder.title = convertView.findViewById(R.id.title);
                    viewHolder.stickerImg = convertView.findViewById(R.id.stickerImgView);
                    convertView.setTag(viewHolder);
                } else if (type == 6 || type == 11) {
                    convertView = inflater.inflate(R.layout.thumbnail_image, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.tipLeft = convertView.findViewById(R.id.tipLeft);
                    viewHolder.tipRight = convertView.findViewById(R.id.tipRight);
                    viewHolder.title = convertView.findViewById(R.id.createdBy);
                    viewHolder.messsageType = convertView.findViewById(R.id.message_type_title);
                    viewHolder.payNowForAttachment = convertView.findViewById(R.id.pay_now_button_for_attachment);
                    viewHolder.textViewAttDateAndTime = convertView.findViewById(R.id.dateTime);
                    viewHolder.attachmentImage = convertView.findViewById(R.id.thumbnail_container);
                    viewHolder.textViewAttDescription = convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.retryUploadLayout = convertView.findViewById(R.id.retryUploadLayout);
                    viewHolder.downloadBtnLayout = convertView.findViewById(R.id.downloadBtnLayout);
                    viewHolder.textViewAttachmentSize = convertView.findViewById(R.id.size);
                    viewHolder.cancelBtn = convertView.findViewById(R.id.progressAndCancelLayout);
                    viewHolder.progressBar = convertView.findViewById(R.id.prog_bar);
                    viewHolder.playBtnLayout = convertView.findViewById(R.id.playVideoLayout);
                    viewHolder.contentLayout.setTag(viewHolder);
                    convertView.setTag(viewHolder);
                } else if (type == 7) {
                    convertView = inflater.inflate(R.layout.thumbnail_video, parent, false);
                    viewHolder.dateLabel = convertView.findViewById(R.id.date_label);
                    viewHolder.videoDurationLayout = convertView.findViewById(R.id.video_duration_layout);
                    viewHolder.duration = convertView.findViewById(R.id.duration);
                    viewHolder.videoSizeLayout = convertView.findViewById(R.id.video_size_layout);
                    viewHolder.video_size = convertView.findViewById(R.id.video_size);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    viewHolder.tipLeft = convertView.findViewById(R.id.tipLeft);
                    viewHolder.tipRight = convertView.findViewById(R.id.tipRight);
                    viewHolder.title = convertView.findViewById(R.id.createdBy);
                    viewHolder.messsageType = convertView.findViewById(R.id.message_type_title);
                    viewHolder.payNowForAttachment = convertView.findViewById(R.id.pay_now_button_for_attachment);
                    viewHolder.textViewAttDateAndTime = convertView.findViewById(R.id.dateTime);
                    viewHolder.attachmentImage = convertView.findViewById(R.id.thumbnail_container);
                    viewHolder.textViewAttDescription = convertView.findViewById(R.id.att_desc_txt);
                    viewHolder.retryUploadLayout = convertView.findViewById(R.id.retryUploadLayout);
                    viewHolder.downloadBtnLayout = convertView.findViewById(R.id.downloadBtnLayout);
                    viewHolder.textViewAttachmentSize = convertView.findViewById(R.id.size);
                    viewHolder.cancelBtn = convertView.findViewById(R.id.progressAndCancelLayout);
                    viewHolder.progressBar = convertView.findViewById(R.id.prog_bar);
                    viewHolder.playBtnLayout = convertView.findViewById(R.id.playVideoLayout);
                    viewHolder.contentLayout.setTag(viewHolder);
                    convertView.setTag(viewHolder);
                } else if (type == 8) {
                    convertView = inflater.inflate(R.layout.group_received_worksheet_xmpp, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    worksheetViewHolder = new WorksheetViewHolder(activity, convertView, this);
                    convertView.setTag(worksheetViewHolder);
                } else if (type == 9) {
                    convertView = inflater.inflate(R.layout.layout_sponsorship_message, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    sponsorshipMessageView = new SponsorshipMessageViewHolder(activity, convertView);
                    convertView.setTag(sponsorshipMessageView);
                } else if (type == 10) {
                    convertView = inflater.inflate(R.layout.item_deleted_message, parent, false);
                    viewHolder.contentLayout = convertView.findViewById(R.id.message_layout);
                    messageDeletedViewHolder = new MessageDeletedViewHolder(convertView, this);
                    convertView.setTag(messageDeletedViewHolder);
                }
            }

            // Most branches work on the viewHolder field, not a parameter, so it must already
            // refer to this row's holder, as set above.
            switch (type) {
                case 0:
                    prepareMessageTextView(jsonObject, type, position);
                    break;
                case 1:
                    onTypeOne(viewHolder, position, jsonObject);
                    break;
                case 2:
                    prepareAttachmentLayout(jsonObject, position);
                    break;
                case 3:
                    // Name-change and system messages show only their description. Their layout
                    // has a date label, which is handled after the switch.
                    String desc = jsonObject.getString("description");
                    viewHolder.textViewbody.setText(desc);
                    break;
                case 4:
                    prepareStickerLayout(viewHolder, position, jsonObject, type);
                    break;
                case 5:
                    prepareStickerLayout(viewHolder, position, jsonObject, type);
                    // The received sticker's title shows the sender's name from idMap. An unknown
                    // id gives null, which shows no text.
                    int userId = jsonObject.getInt("createdBy");
                    if (viewHolder.title != null) {
                        viewHolder.title.setText(idMap.get(userId));
                    }
                    break;
                case 6:
                case 11:
                    onTypeSix(viewHolder, jsonObject);
                    break;
                case 7:
                    onTypeSeven(viewHolder, jsonObject);
                    break;
                case 8:
                    MessageEntity m8 = MessageEntity.fromJson(jsonObject);
                    // Specialized holders receive a flag saying whether this row starts a new day,
                    // computed from this message and the previous one.
                    worksheetViewHolder.configureViewHolder(position, showDateLabel(position), m8);
                    break;
                case 9:
                    MessageEntity m9 = MessageEntity.fromJson(jsonObject);
                    sponsorshipMessageView.configureViewHolder(position, m9, showDateLabel(position), groupName);
                    break;
                case 10:
                    MessageEntity m10 = MessageEntity.fromJson(jsonObject);
                    messageDeletedViewHolder.configureViewHolder(position, showDateLabel(position), m10);
                    break;
                default:
                    System.out.println("SCARY");
            }

            // Only layouts with a date label show one. For types 8 to 10 dateLabel is null here,
            // and their own holder handles the label.
            if (viewHolder.dateLabel != null) {
                String rawSentTime = jsonObject.optString("rawSentTime");
                setDateLabel(rawSentTime, position);
            }
            // optInt stores 0 when the message has no messageId yet, for example before the server
            // confirms it.
            viewHolder.messageId = jsonObject.optInt("messageId");
            viewHolder.position = position;
            if (viewHolder.contentLayout != null) {
                String primaryKey = jsonObject.optString("primaryKey");
                // The color is set on every bind, highlight or transparent, because a recycled
                // view may still carry the previous row's selection color.
                if (!TextUtils.isEmpty(primaryKey) && seletedIds.contains(Integer.parseInt(primaryKey))) {
                    viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_item_selector));
                } else {
                    viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                }
            }

        } catch (Throwable ex) {
            ErrorReportProvider.logError(ex);
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Binds a non-media attachment from another user (view type 2): title, description, time, file
     * name and size, the thumbnail or file-type icon, download progress, and click handlers. The
     * expected local copy is in the images directory, named from s3Key plus the extension of the
     * display name. Exceptions go up to getView.
     */
    private void prepareAttachmentLayout(final JSONObject jsonObject, int position) throws Exception {

        viewHolder.position = position;

        String rawDate = jsonObject.getString("rawSentTime");
        String description = jsonObject.getString("description");
        int userId = jsonObject.getInt("createdBy");
        setMessageType(jsonObject, 2);

        if (viewHolder.title != null) {
            viewHolder.title.setText(idMap.get(userId));
        }

        if (description != null) {
            if (description.trim().length() == 0) {
                viewHolder.textViewAttDescription.setVisibility(View.GONE);
            } else {
                viewHolder.textViewAttDescription.setText(description);
                viewHolder.textViewAttDescription.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.textViewAttDescription.setVisibility(View.GONE);
        }

        Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
        viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));
        JSONObject attachmentDetails = new JSONObject(jsonObject.getString("attachmentDetails"));

        String displayFileName = attachmentDetails.optString("displayFileName");
        viewHolder.textViewAttachmentName.setText(displayFileName);

        // size is parsed as an int here. A missing or non-numeric value throws
        // NumberFormatException, and getView catches it.
        int size = Integer.valueOf(attachmentDetails.optString("size"));
        viewHolder.textViewAttachmentSize.setText(Helper.getSize(size));

        viewHolder.progressBar.setTag(String.valueOf(viewHolder.position));
        viewHolder.retryUploadLayout.setTag(String.valueOf(viewHolder.position));

        final String ext = TenoFile.getFileExt(attachmentDetails.optString("displayFileName"));
        String primaryKey = jsonObject.getString("primaryKey");
        String s3Key = attachmentDetails.optString("s3Key");
        String fileName = s3Key + ext;
        File localFile = new File(Helper.getTenoImagesDirectoryPath(), fileName);

        // The computed local file name is written back into the message JSON under
        // fileNameForStoring.
        jsonObject.put("fileNameForStoring", fileName);

        setThumbnail(viewHolder, attachmentDetails, primaryKey);

        AsyncTask.Status status = getDownloadTaskStatus(s3Key);
        DownloadTask.TaskStatus downloadTaskStatus = getTaskStatus(s3Key);
        // setProgressBar also sets retryUploadLayout visibility, but the file check right after
        // overrides it. The final visibility depends only on whether the local file exists, shown
        // when it is missing.
        setProgressBar(viewHolder, downloadTaskStatus, s3Key);

        if (!Helper.isFileExists(localFile)) {
            viewHolder.retryUploadLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.retryUploadLayout.setVisibility(View.GONE);
        }
        viewHolder.contentLayout.setTag(viewHolder);
        viewHolder.contentLayout.setOnLongClickListener(messageClickListner);
        viewHolder.contentLayout.setOnClickListener(messageClickListner);

        // The title keeps its row position in the tag, so the shared tap handler can look up the
        // sender when a recycled view is reused for another row.
        viewHolder.title.setTag(position);
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                userNameTappedFromMessage(position);
            }
        });
    }

    /**
     * Decides whether a row starts a new day. Position 0 always does. Otherwise SyncHelper
     * compares this message's rawSentTime with the previous one's. For example, the first message
     * on a later day than the row above gives true, and a second message on the same day gives
     * false. A missing time yields false.
     */
    private boolean showDateLabel(int position) {

        String rawDate = "";
        String prevRawDate;

        if (position == 0)
            return true;

        try {

            JSONObject jsonObject = arraylist.get(position);
            rawDate = jsonObject.getString("rawSentTime");

            jsonObject = arraylist.get(position - 1);
            prevRawDate = jsonObject.getString("rawSentTime");

            if (SyncHelper.isDateDifferent(rawDate, prevRawDate, "yyyy-MM-dd HH:mm:ss.S"))
                return true;

        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
            return false;
        }

        return false;
    }

    /**
     * Shows the formatted date on the current viewHolder when the row has a time and starts a new
     * day. Otherwise the label is hidden, so recycled rows don't keep a stale date.
     */
    private void setDateLabel(String rawDate, int position) {
        if (!TextUtils.isEmpty(rawDate) && showDateLabel(position)) {
            Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
            viewHolder.dateLabel.setText(Helper.getFormattedDate(dateTime));
            viewHolder.dateLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a received text message (view type 0): sender name, body, time, message-type label and
     * pay button, and a tap handler on the name. A missing description, time or status falls back
     * to "". A missing createdBy or primaryKey throws JSONException to getView. The status icon
     * block runs only when type is 1.
     */
    private void prepareMessageTextView(JSONObject message, int type, int position) throws JSONException {
        final String description;
        String rawDate = "";
        String status = "";

        if (message.has("description"))
            description = message.getString("description");
        else
            description = "";

        if (message.has("rawSentTime"))
            rawDate = message.getString("rawSentTime");
        else
            rawDate = "";

        if (message.has("status"))
            status = message.getString("status");
        else
            status = "";

        Integer xmppStatusInt = message.has("xmppStatus") ? message.getInt("xmppStatus") : null;
        MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

        int userId = message.getInt("createdBy");
        if (viewHolder.title != null) {
            viewHolder.title.setText(idMap.get(userId));
        }

        if (description != null) {
            viewHolder.textViewbody.setText(description);
        }

        // An empty rawDate still reaches the date helpers, so the time text depends on how Helper
        // handles an unparseable string.
        Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
        viewHolder.textviewdateandtime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));

        String primaryKey = message.getString("primaryKey");
        Status statusForKey = TenoContext.sendMsgMap.get(primaryKey);
        // setMessageType with type 0 pairs messsageType with payNowForMessage, both of which the
        // received-message layout has.
        setMessageType(message, 0);

        if (type == 1) {
            if (statusForKey == null) {
                boolean isStatusIsPending = checkIfStatusIsPending(status, xmppStatus);
                if (isStatusIsPending) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                } else {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
                }
            } else {
                if (statusForKey.value == UploadTask.TaskStatus.RUNNING) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                } else if (statusForKey.value == UploadTask.TaskStatus.MESSAGE_SENT) {
                    onTextMessageSent(message, statusForKey.rawSentTime, viewHolder);
                } else if (statusForKey.value == UploadTask.TaskStatus.FAILED) {
                    viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.hour_glass);
                }
            }
        }

        viewHolder.title.setTag(position);
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                userNameTappedFromMessage(position);
            }
        });
    }

    /**
     * Shows download progress from a task status. PENDING shows an indeterminate bar, and RUNNING
     * shows a determinate one, both with the retry layout hidden. A null status, meaning no task,
     * or any other status hides the bar and shows the retry layout.
     */
    private void setProgressBar(final ViewHolder viewHolder, DownloadTask.TaskStatus taskStatus, String fileName) {
        DownloadTask downloadTask = getDownloadTask(fileName);
        if (taskStatus == DownloadTask.TaskStatus.PENDING) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setIndeterminate(true);
            viewHolder.retryUploadLayout.setVisibility(View.GONE);
        } else if (taskStatus == DownloadTask.TaskStatus.RUNNING) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setIndeterminate(false);
            viewHolder.retryUploadLayout.setVisibility(View.GONE);
        } else {
            viewHolder.retryUploadLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the AsyncTask execution status of the download for this key, or null when no task is
     * registered under it.
     */
    private AsyncTask.Status getDownloadTaskStatus(String fileName) {
        Boolean contains = DownloadTask.downloadTaskMap.containsKey(fileName);

        if (contains) {
            DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(fileName);
            if (downloadTask != null) {
                return DownloadTask.downloadTaskMap.get(fileName).getStatus();
            }
        }
        return null;
    }

    private DownloadTask getDownloadTask(String fileName) {
        return DownloadTask.downloadTaskMap.get(fileName);
    }

    /**
     * Returns the download task's own status, or null when no task is registered under the key.
     */
    private DownloadTask.TaskStatus getTaskStatus(String fileName) {
        DownloadTask.TaskStatus taskStatus = null;

        Boolean contains = DownloadTask.downloadTaskMap.containsKey(fileName);
        if (contains) {
            DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(fileName);
            if (downloadTask != null) {
                return DownloadTask.downloadTaskMap.get(fileName).getTaskStatus();
            }
        }

        return taskStatus;
    }

    /**
     * Chooses the row layout. Deleted group messages give 10. Group messages, and one-to-one
     * messages that are not stickers, give 8, 9 or 11 for worksheet, sponsorship and greeting
     * mtypes, then 6 or 7 for image or video attachments. After that come 1 for the user's own
     * messages, 2 for others' attachments and 0 for others' text. Name-change and system messages
     * give 3, and one-to-one stickers give 4 if sent and 5 if received. Errors fall back to
     * BaseAdapter's default of 0.
     */
    @Override
    public int getItemViewType(int position) {
        JSONObject message = getItem(position);
        try {
            if (MessageType.GROUP.getStrValue().equals(message.getString("type"))
                    && message.optBoolean("isDeletedForAll")) {
                return 10;
            } else if (MessageType.GROUP.getStrValue().equals(message.getString("type"))
                    || (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(message.getString("type"))
                    && !MessageContentType.STICKER.name().equals(message.optString("messageContentType")))) {
                UserManager um = UserManager.getInstance();
                String createdBy = message.getString("createdBy");
                boolean hasAttachment = message.has("attachmentDetails");
                String mtype = message.getString("mtype");
                if (mtype.equals(MType.WORKSHEET_MSG.getStrValue())) {
                    return 8;
                } else if (mtype.equals(MType.SPONSORSHIP_MSG.getStrValue())) {
                    return 9;
                } else if (mtype.equals(MType.GREETING_MSG.getStrValue())) {
                    return 11;
                } else if (hasAttachment) {
                    JSONObject attJsonObject = message.getJSONObject("attachmentDetails");

                    // contentType holds a file extension that MimeTypeMap maps to a MIME type. For
                    // example, "jpg" maps to "image/jpeg" and gives type 6. An unknown extension
                    // maps to null and falls through to the sender check.
                    final String ext = attJsonObject.getString("contentType");
                    String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                    if (Helper.isImageFile(contentType))
                        return 6;
                    else if (Helper.isVideoFile(contentType))
                        return 7;
                }

                // Ids are compared as strings, so createdBy must be written the same way
                // UserManager stores the current user's id.
                if (um.getUserId().equals(createdBy)) {
                    return 1;
                } else {
                    if (hasAttachment) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            } else if (MessageType.GRP_NAME_CHANGE.getStrValue().equals(message.getString("type"))
                    || MessageType.SYSTEM_MESSAGE.getStrValue().equals(message.getString("type"))) {
                return 3;
            } else if (MessageType.ONE_TO_ONE_MESSAGE.getStrValue().equals(message.getString("type"))
                    && MessageContentType.STICKER.name().equals(message.optString("messageContentType"))) {
                UserManager um = UserManager.getInstance();
                String createdBy = message.getString("createdBy");
                if (um.getUserId().equals(createdBy)) {
                    return 4;
                } else {
                    return 5;
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
        return super.getItemViewType(position);
    }

    /**
     * Shows the tick and writes the sent time and status into the message. A later rebind from the
     * JSON then shows it as sent without the sendMsgMap entry.
     */
    private void onTextMessageSent(JSONObject message, String rawDate, ViewHolder viewHolder) throws JSONException {
        viewHolder.msgStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
        message.put("rawSentTime", rawDate);
        message.put("status", "sent");
    }

    /**
     * Moves a sent attachment row to its final look. Media rows hide the download overlay, and
     * video rows show the play overlay. Other rows set attStatusIcon when their layout has one.
     * All rows hide cancel, retry and progress, and the JSON is marked sent with its time. The
     * view type is found again from the holder's position, so that position must be current.
     */
    private void onUploadAttMessageSent(JSONObject message, String rawDate, ViewHolder viewHolder) throws JSONException {
        int type = getItemViewType(viewHolder.position);

        if (type == 6 || type == 7) {
            viewHolder.downloadBtnLayout.setVisibility(View.GONE);
            if (type == 7) {
                viewHolder.playBtnLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.attStatusIcon != null) {
                viewHolder.attStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
            }
        }

        viewHolder.cancelBtn.setVisibility(View.GONE);
        viewHolder.retryUploadLayout.setVisibility(View.GONE);

        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setIndeterminate(false);
        message.put("status", "sent");
        message.put("rawSentTime", rawDate);

        String primaryKey = message.getString("primaryKey");
    }

    /**
     * These three methods hand live upload states to MessageListUpdater, which updates the given
     * holder's views.
     */
    private void onUploadTaskRunning(int progressPercent, ViewHolder viewHolder) {
        messageListUpdater.onUploadTaskRunning(progressPercent, viewHolder);
    }

    private void onUploadTaskPendingOrAttSent(ViewHolder viewHolder) {
        messageListUpdater.onUploadTaskPendingOrAttSent(viewHolder);
    }

    private void onUploadTaskFailed(JSONObject message, ViewHolder viewHolder) throws JSONException {
        messageListUpdater.onUploadTaskFailed(message, viewHolder);
    }

    /**
     * Used when the user's attachment has a local file but no live upload task. The progress bar
     * and cancel button are hidden. A pending status shows the retry layout and an hourglass, and
     * any other status shows a tick. It works on the viewHolder field.
     */
    private void setRetryBtnAndProgressBar(String status, MessageStatus xmppStatus, String primaryKey) {

        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.setIndeterminate(false);

        if (viewHolder.cancelBtn != null) {
            viewHolder.cancelBtn.setVisibility(View.GONE);
        }

        boolean isStatusIsPending = checkIfStatusIsPending(status, xmppStatus);

        if (isStatusIsPending) {
            viewHolder.attStatusIcon.setBackgroundResource(R.drawable.hour_glass);
            viewHolder.retryUploadLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.retryUploadLayout.setVisibility(View.GONE);
            if (viewHolder.attStatusIcon != null) {
                viewHolder.attStatusIcon.setBackgroundResource(R.drawable.green_tick_message_recd);
            }
        }
    }

    public void setSeletedIds(List<Integer> seletedIds) {
        this.seletedIds = seletedIds;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onListScrollStateChanged(view, scrollState);
    }

    // Loads or requests thumbnails for media attachments within 10 rows around the visible range.
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        // Other scroll states return at once, so thumbnail work happens only once scrolling has
        // stopped.
        if (scrollState == SCROLL_STATE_IDLE) {
            int firstVisibleItem = -1, lastVisibleItem = -1, lowerboundPosition = -1, upperboundPosition = -1, pos = -1;
            try {

                firstVisibleItem = view.getFirstVisiblePosition();
                lastVisibleItem = view.getLastVisiblePosition();

                // Both values are -1 when the list has no child views, and the pass is skipped.
                if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
                    int totalCount = getCount();
                    // The window is 10 rows on each side of the visible range, clamped to the
                    // data. For example, visible rows 25 to 32 with 40 messages give rows 15 to
                    // 39, with 42 cut to 39. The loop walks from the bottom of the window up.
                    lowerboundPosition = firstVisibleItem - 10;
                    if (lowerboundPosition < 0) {
                        lowerboundPosition = 0;
                    }

                    upperboundPosition = lastVisibleItem + 10;
                    if (upperboundPosition > totalCount - 1) {
                        upperboundPosition = totalCount - 1;
                    }

                    set.clear();
                    for (pos = upperboundPosition; pos >= lowerboundPosition; pos--) {
                        JSONObject obj = getItem(pos);
                        Log.d("TAG", obj.toString());
                        String primaryKey = obj.getString("primaryKey");
                        String groupId = obj.optString("groupId");
                        // Deleted-for-all rows are skipped before their key is collected, so their
                        // cached bitmaps are dropped at the end of the pass.
                        if (obj.optBoolean("isDeletedForAll")) {
                            continue;
                        }
                        if (obj.has("attachmentDetails")) {
                            // The key is collected before the media check, so cached bitmaps of
                            // every attachment row in the window are kept.
                            set.add(primaryKey);
                            String createdBy = obj.getString("createdBy");
                            String currentUserId = UserManager.getInstance().getUserId();
                            JSONObject attachmentDetails = obj.getJSONObject("attachmentDetails");
                            String s3Key = attachmentDetails.getString("s3Key");
                            String ext = attachmentDetails.getString("contentType");
                            boolean cnd = createdBy.equals(currentUserId);
                            int type = getItemViewType(pos);
                            String dirPath = null;
                            // The local copy is looked up where it is expected to be: sent
                            // documents for the user's own messages, images for others. The file
                            // name is s3Key, a dot, then the contentType extension. The MIME type
                            // is worked out from that file name.
                            if (cnd) {
                                dirPath = Helper.getSentDocumentDirectoryPath();
                            } else {
                                dirPath = Helper.getTenoImagesDirectoryPath();
                            }

                            String fileName = s3Key + "." + ext;
                            File localFile = new File(dirPath, fileName);
                            String contentType = Helper.getMimeType(localFile);
                            boolean isMediaFile = Helper.isImageFile(contentType) || Helper.isVideoFile(contentType);

                            if (!isMediaFile)
                                continue;

                            // Cached bitmaps are applied in place only to rows strictly between
                            // the first and last visible positions. In the example above, rows 26
                            // to 31 are updated. Edge rows and rows off screen get the bitmap from
                            // setThumbnail when they are next bound.
                            if (keyVsBitmap.containsKey(primaryKey)) {
                                if (firstVisibleItem >= pos || pos >= lastVisibleItem) {
                                    continue;
                                }
                                Bitmap bitmap = keyVsBitmap.get(primaryKey);
                                int posToUpdate = pos - firstVisibleItem;
                                View child = getChildAt(posToUpdate);
                                ((ViewHolder) child.getTag()).attachmentImage.setImageBitmap(bitmap);
                            } else {
                                // With a local file, a request goes to the thumbnail thread
                                // carrying the file, key, group id and chat id. The message JSON
                                // and a blur request are added only when the message has no blur
                                // thumbnail yet.
                                if (localFile.exists()) {
                                    Message msg = Message.obtain(getThumbnailThreadHandler());
                                    Bundle bundle = new Bundle();
                                    if (!attachmentDetails.has("blurThumbnail")) {
                                        bundle.putBoolean("isBlurThumbnailRequired", true);
                                        bundle.putString("data", obj.toString());
                                    }
                                    bundle.putSerializable("file", localFile);
                                    bundle.putString("primaryKey", primaryKey);
                                    bundle.putString("groupId", groupId);
                                    if (chatId != null) {
                                        bundle.putInt("chatId", chatId);
                                    }
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                } else if (!attachmentDetails.has("blurThumbnail")) {
                                    Helper.runThumbnailDownloadService(obj);
                                }
                            }
                        }
                    }

                    // Drops cached bitmaps for rows outside the window, so the cache holds at most
                    // the attachment rows of about 10 + visible + 10 positions.
                    keyVsBitmap.keySet().retainAll(set);
                }
            } catch (Throwable t) {
                // Logs the window bounds and the position being processed, so a failure can be
                // matched to the rows involved.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("firstVisiblePosition", String.valueOf(firstVisibleItem));
                map.put("lastVisiblePosition", String.valueOf(lastVisibleItem));
                map.put("higherPos", String.valueOf(upperboundPosition));
                map.put("lowerPos", String.valueOf(lowerboundPosition));
                map.put("pos", String.valueOf(pos));
                ErrorReportProvider.logError(t, map);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("TAG", "OnScroll");
    }

    public void uploadTaskStatusUpdates(Bundle bundle) {
        messageListUpdater.uploadTaskStatusUpdates(bundle);
    }

    public void downloadTaskStatusUpdates(Bundle bundle) {
        messageListUpdater.downloadTaskStatusUpdates(bundle);
    }

    public void updateThumbnail(Bundle bundle) {
        messageListUpdater.updateThumbnail(bundle);
    }

    /**
     * The first visible position is saved before notifying and restored in a posted runnable,
     * which runs after the change has been handled. This keeps the scroll position steady while
     * rows are rebound.
     */
    public void refreshList() {
        final int firstVisiblePos = listviewmessagelist.getFirstVisiblePosition();
        notifyDataSetChanged();
        listviewmessagelist.post(new Runnable() {
            @Override
            public void run() {
                listviewmessagelist.setSelection(firstVisiblePos);
            }
        });
    }

    public void clearSelectedItemColor() {
    }

    /**
     * Clears the background of a visible row, counted in ListView positions. A negative index, a
     * row off screen, or a missing child view does nothing.
     */
    public void clearSelectedItemColor(int itemIndex) {
        if (itemIndex < 0) {
            return;
        }

        int firstItemIndex = listviewmessagelist.getFirstVisiblePosition();
        int lastItemIndex = listviewmessagelist.getLastVisiblePosition();

        if (itemIndex >= firstItemIndex && itemIndex <= lastItemIndex) {
            View view = listviewmessagelist.getChildAt(itemIndex - firstItemIndex);

            if (view == null) {
                return;
            }
            view.setBackgroundColor(0);
        }
    }

    /**
     * Same range checks as clearSelectedItemColor, but paints the whole row view light blue.
     */
    public void setSelectedItemColored(int itemIndex) {
        if (itemIndex < 0) {
            return;
        }

        int firstItemIndex = listviewmessagelist.getFirstVisiblePosition();
        int lastItemIndex = listviewmessagelist.getLastVisiblePosition();

        if (itemIndex >= firstItemIndex && itemIndex <= lastItemIndex) {
            View view = listviewmessagelist.getChildAt(itemIndex - firstItemIndex);

            if (view == null) {
                return;
            }
            view.setBackgroundColor(getSelectedViewColor());
        }
    }

    public int getSelectedViewColor() {
        return activity.getResources().getColor(R.color.light_blue);
    }


    /**
     * itemIndex counts ListView positions, including headers, so the header count is subtracted
     * first. Indexes inside the header area return false. Copies the description, or "" when there
     * is none.
     */
    public boolean copyDataFromListToClipboard(int itemIndex) {
        if (itemIndex < 0) {
            return false;
        }

        itemIndex -= listviewmessagelist.getHeaderViewsCount();

        if (itemIndex < 0) {
            return false;
        }

        JSONObject messageObject = getItem(itemIndex);
        if (messageObject == null) {
            return false;
        }
        String desc = messageObject.optString("description");
        CopyPasteHelper.copyData(desc);
        return true;
    }

    /**
     * Shares one message, passing its view type, description and attachment details to the share
     * intent. Details are parsed only when the message has them, and the sender id is copied into
     * them. A parse failure is mailed, and sharing goes ahead without details.
     */
    public boolean shareDataFromList(String msgTitle, int itemIndex) {
        if (itemIndex < 0) {
            return false;
        }

        itemIndex -= listviewmessagelist.getHeaderViewsCount();
        if (itemIndex < 0) {
            return false;
        }

        JSONObject messageObject = getItem(itemIndex);
        if (messageObject == null) {
            return false;
        }

        int type = getItemViewType(itemIndex);
        String description = messageObject.optString("description");
        JSONObject attachmentDetails = null;
        String att_json = messageObject.optString("attachmentDetails");
        if (!att_json.trim().isEmpty()) {
            try {
                attachmentDetails = new JSONObject(att_json);
                attachmentDetails.put("createdBy", messageObject.optString("createdBy"));
            } catch (JSONException ex) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
            }
        }
        Helper.createMsgShareIntent(activity, attachmentDetails, msgTitle, description, type);
        return true;
    }


    /**
     * JSONObject does not override equals, so the message is removed by identity: it must be the
     * same object held in arraylist. Its key is removed by value, taking the first matching entry
     * in keyToPos. The list is then notified.
     */
    public void remove(JSONObject messageObject) throws JSONException {
        arraylist.remove(messageObject);
        keyToPos.remove(messageObject.getString("primaryKey"));
        notifyDataSetChanged();
    }

    /**
     * Creates the thread and a ThumbnailHandler on its looper on first use. Later calls reuse the
     * handler until quitThumbnailThreadIfRunning clears it.
     */
    public Handler getThumbnailThreadHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("thumbnailThread");
            handlerThread.start();
            handler = new ThumbnailHandler(handlerThread.getLooper(), this);
        }
        return handler;
    }

    /**
     * Quitting the looper drops messages still queued. Clearing handler makes the next request
     * create a new thread.
     */
    public void quitThumbnailThreadIfRunning() {
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
            handler = null;
        }
    }

    /**
     * Binds image and greeting rows (types 6 and 11). It sets the caption, time, thumbnail and
     * click targets, and aligns the row by sender. It then picks one overlay: retry, download,
     * progress with cancel, or none. Exceptions are logged, and the row stays partly bound.
     */
    public void onTypeSix(ViewHolder viewHolder, JSONObject message) {
        try {
            String rawDate = message.getString("rawSentTime");
            String description = message.getString("description");
            String userId = message.getString("createdBy");

            String status = message.getString("status");
            Integer xmppStatusInt = message.has("xmppStatus") ? message.getInt("xmppStatus") : null;
            MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

            setMessageType(message, 6);

            if (viewHolder.title != null) {
                // createdBy is parsed as an Integer for the idMap lookup. A non-numeric id throws
                // here, and the rest of the row is left unbound.
                String categoryName = idMap.get(Integer.valueOf(userId));
                viewHolder.title.setText(categoryName);
            }

            if (description == null || description.trim().length() == 0) {
                viewHolder.textViewAttDescription.setVisibility(View.GONE);
            } else {
                viewHolder.textViewAttDescription.setText(description);
                viewHolder.textViewAttDescription.setVisibility(View.VISIBLE);
            }

            Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
            viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));
            JSONObject attachmentDetails = new JSONObject(message.getString("attachmentDetails"));

            String displayFileName = attachmentDetails.optString("displayFileName");
            String size = attachmentDetails.optString("size");
            viewHolder.progressBar.setTag(String.valueOf(viewHolder.position));
            final String ext = attachmentDetails.optString("contentType");
            String primaryKey = message.getString("primaryKey");
            String s3Key = attachmentDetails.optString("s3Key");
            String fileName = s3Key + "." + ext;

            setThumbnail(viewHolder, attachmentDetails, primaryKey);

            viewHolder.contentLayout.setTag(viewHolder);
            viewHolder.contentLayout.setOnLongClickListener(messageClickListner);
            viewHolder.contentLayout.setOnClickListener(messageClickListner);
            viewHolder.cancelBtn.setOnClickListener(messageClickListner);

            viewHolder.cancelBtn.setTag(viewHolder);
            viewHolder.retryUploadLayout.setOnClickListener(messageClickListner);
            viewHolder.retryUploadLayout.setTag(viewHolder);
            viewHolder.downloadBtnLayout.setOnClickListener(messageClickListner);
            viewHolder.downloadBtnLayout.setTag(viewHolder);
            viewHolder.playBtnLayout.setOnClickListener(messageClickListner);
            viewHolder.playBtnLayout.setTag(viewHolder);

            String currentUserId = UserManager.getInstance().getUserId();
            String dirPath = null;
            boolean cnd = userId.equals(currentUserId);
            // The user's own messages sit at the end, with the right tip and the teacher card
            // color. Others sit at the start, with the left tip on white. Both branches set every
            // property because views are recycled.
            if (cnd) {
                dirPath = Helper.getSentDocumentDirectoryPath();

                viewHolder.tipLeft.setVisibility(View.GONE);
                viewHolder.tipRight.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.cardBgColorTeacher));
                viewHolder.contentLayout.setGravity(Gravity.END);
            } else {
                dirPath = Helper.getTenoImagesDirectoryPath();

                viewHolder.tipLeft.setVisibility(View.VISIBLE);
                viewHolder.tipRight.setVisibility(View.GONE);
                viewHolder.contentLayout.setBackgroundColor(Color.WHITE);
                viewHolder.contentLayout.setGravity(Gravity.START);
            }

            File docFile = new File(dirPath, fileName);
            boolean containsDownload = DownloadTask.downloadTaskMap.containsKey(s3Key);
            DownloadTask.TaskStatus downloadTaskStatus = null;
            if (containsDownload) {
                DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(s3Key);
                if (downloadTask != null) {
                    downloadTaskStatus = downloadTask.getTaskStatus();
                }
            }
            boolean contains = TenoContext.uploadTaskMap.containsKey(primaryKey);
            boolean containsInSendMsg = TenoContext.sendMsgMap.containsKey(primaryKey);
            UploadTask.TaskStatus uploadTaskStatus = null;
            UploadTask uploadTask = null;
            if (contains) {
                uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
                if (uploadTask != null) {
                    uploadTaskStatus = uploadTask.taskStatus;
                }
            }
            // The local file counts as complete only when its length equals the declared size. For
            // example, a 1048576-byte file against size "1048576" is complete, but a partial
            // 500000-byte file is not.
            boolean isFileExists = docFile.exists() && docFile.length() == Long.valueOf(size);
            // With no send, upload or download in progress, stored state decides. A complete own
            // file that is still pending shows retry. A missing or partial file on a message that
            // was sent, delivered or read shows download with its size. Otherwise all overlays are
            // hidden.
            if (!containsInSendMsg && !contains && !containsDownload) {
                if (isFileExists && cnd && checkIfStatusIsPending(status, xmppStatus)) {
                    // retry upload case
                    showRetryUploadLayout(6);
                } else if (!isFileExists && checkIfStatusIsSentOrReceivedOrRead(status, xmppStatus)) {
                    showDownloadBtnLayout(6, Long.valueOf(size));
                } else {
                    showPlayBtnLayout(6, null);
                }
            } else {
                // Each matching map applies its overlay in turn, so an upload or download entry
                // replaces the progress settings left by a sendMsgMap entry.
                if (containsInSendMsg) {
                    showCancelBtnLayout(6, true, 0);
                }
                if (contains) {
                    boolean isPending = uploadTask.taskStatus == UploadTask.TaskStatus.PENDING;
                    showCancelBtnLayout(6, isPending, uploadTask.progressInPercentage);
                } else if (containsDownload) {
                    DownloadTask downloadTask = DownloadTask.downloadTaskMap.get(s3Key);
                    DownloadTask.TaskStatus taskStatus = downloadTask.getTaskStatus();
                    if (taskStatus == DownloadTask.TaskStatus.PENDING) {
                        showCancelBtnLayout(6, true, 0);
                    } else {
                        showCancelBtnLayout(6, false, (int) downloadTask.progressPercentage);
                    }
                }
            }
            // Image rows always end with the play overlay hidden, whatever branch ran above.
            viewHolder.playBtnLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Decides from the status string alone. Only the exact value "pending" counts as pending.
     */
    public boolean checkIfStatusIsPending(String status, MessageStatus xmppStatus) {
        return status.equals("pending");
    }

    /**
     * Same flow as onTypeSix, but for video rows. When no transfer is active and the file is
     * complete or no download is offered, it shows the play overlay with the video's duration. The
     * play overlay is not hidden at the end.
     */
    public void onTypeSeven(ViewHolder viewHolder, JSONObject message) {
        try {
            String rawDate = message.getString("rawSentTime");
            String description = message.getString("description");
            String userId = message.getString("createdBy");

            String status = message.getString("status");
            Integer xmppStatusInt = message.has("xmppStatus") ? message.getInt("xmppStatus") : null;
            MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);

            setMessageType(message, 7);

            if (viewHolder.title != null) {
                String categoryName = idMap.get(Integer.valueOf(userId));
                viewHolder.title.setText(categoryName);
            }

            if (description == null || description.trim().length() == 0) {
                viewHolder.textViewAttDescription.setVisibility(View.GONE);
            } else {
                viewHolder.textViewAttDescription.setText(description);
                viewHolder.textViewAttDescription.setVisibility(View.VISIBLE);
            }

            Date dateTime = Helper.getDateFromString(rawDate, "yyyy-MM-dd HH:mm:ss.S");
            viewHolder.textViewAttDateAndTime.setText(Helper.getFormattedDateTime("h.mm a", dateTime));
            JSONObject attachmentDetails = new JSONObject(message.getString("attachmentDetails"));

            String displayFileName = attachmentDetails.optString("displayFileName");
            String size = attachmentDetails.optString("size");
            viewHolder.progressBar.setTag(String.valueOf(viewHolder.position));
            final String ext = attachmentDetails.optString("contentType");
            String primaryKey = message.getString("primaryKey");
            String s3Key = attachmentDetails.optString("s3Key");
            final String fileName = s3Key + "." + ext;

            setThumbnail(viewHolder, attachmentDetails, primaryKey);

            viewHolder.contentLayout.setTag(viewHolder);
            viewHolder.contentLayout.setOnLongClickListener(messageClickListner);
            viewHolder.contentLayout.setOnClickListener(messageClickListner);
            viewHolder.cancelBtn.setOnClickListener(messageClickListner);
            viewHolder.cancelBtn.setTag(viewHolder);
            viewHolder.retryUploadLayout.setOnClickListener(messageClickListner);
            viewHolder.retryUploadLayout.setTag(viewHolder);
            viewHolder.downloadBtnLayout.setOnClickListener(messageClickListner);
            viewHolder.downloadBtnLayout.setTag(viewHolder);
            viewHolder.playBtnLayout.setOnClickListener(messageClickListner);
            viewHolder.playBtnLayout.setTag(viewHolder);

            String currentUserId = UserManager.getInstance().getUserId();
            String dirPath = null;
            boolean cnd = userId.equals(currentUserId);
            if (cnd) {
                dirPath = Helper.getSentDocumentDirectoryPath();

                viewHolder.tipRight.setVisibility(View.VISIBLE);
                viewHolder.tipLeft.setVisibility(View.GONE);
                viewHolder.contentLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.cardBgColorTeacher));
                viewHolder.contentLayout.setGravity(Gravity.END);
            } else {
                dirPath = Helper.getTenoImagesDirectoryPath();

                viewHolder.tipLeft.setVisibility(View.VISIBLE);
                viewHolder.tipRight.setVisibility(View.GONE);
                viewHolder.contentLayout.setBackgroundColor(Color.WHITE);
                viewHolder.contentLayout.setGravity(Gravity.START);
            }

            File docFile = new File(dirPath, fileName);
            boolean containsDownload = DownloadTask.downloadTaskMap.containsKey(s3Key);
            DownloadTask.TaskStatus downloadTaskStatus = null;
            DownloadTask downloadTask = null;
            if (containsDownload) {
                downloadTask = DownloadTask.downloadTaskMap.get(s3Key);
                if (downloadTask != null) {
                    downloadTaskStatus = downloadTask.getTaskStatus();
                }
            }
            boolean contains = TenoContext.uploadTaskMap.containsKey(primaryKey);
            boolean containsInSendMsg = TenoContext.sendMsgMap.containsKey(primaryKey);
            UploadTask.TaskStatus uploadTaskStatus = null;
            UploadTask uploadTask = null;
            if (contains) {
                uploadTask = TenoContext.uploadTaskMap.get(primaryKey);
                if (uploadTask != null) {
                    uploadTaskStatus = uploadTask.taskStatus;
                }
            }
            boolean isFileExists = docFile.exists() && docFile.length() == Long.valueOf(size);
            if (!containsInSendMsg && !contains && !containsDownload) {
                if (isFileExists && cnd && checkIfStatusIsPending(status, xmppStatus)) {
                    // retry upload case
                    showRetryUploadLayout(7);
                } else if (!isFileExists && checkIfStatusIsSentOrReceivedOrRead(status, xmppStatus)) {
                    showDownloadBtnLayout(7, Long.valueOf(size));
                } else {
                    String duration = Helper.getDuration(docFile);
                    showPlayBtnLayout(7, duration);
                }
            } else {
                if (containsInSendMsg) {
                    showCancelBtnLayout(7, true, 0);
                }
                if (contains) {
                    boolean isPending = uploadTask.taskStatus == UploadTask.TaskStatus.PENDING;
                    showCancelBtnLayout(7, isPending, uploadTask.progressInPercentage);
                } else if (containsDownload) {
                    DownloadTask.TaskStatus taskStatus = downloadTask.getTaskStatus();
                    if (taskStatus == DownloadTask.TaskStatus.PENDING) {
                        showCancelBtnLayout(7, true, 0);
                    } else {
                        showCancelBtnLayout(7, false, (int) downloadTask.progressPercentage);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * True only for the string values of SENT, DELIVERED or READ. Pending or any other value gives
     * false.
     */
    public boolean checkIfStatusIsSentOrReceivedOrRead(String status, MessageStatus xmppStatus) {
        return status.equals(MessageState.SENT.getStringValue())
                || status.equals(MessageState.DELIVERED.getStringValue())
                || status.equals(MessageState.READ.getStringValue());
    }

    /**
     * Picks the thumbnail source in order: a cached bitmap for this key, then the Base64-decoded
     * blurThumbnail, then an icon for the file's contentType. A cached bitmap therefore replaces
     * the blurred preview once it exists.
     */
    public void setThumbnail(ViewHolder viewHolder, JSONObject attachmentDetails, String primaryKey) throws JSONException {
        if (keyVsBitmap.containsKey(primaryKey)) {
            viewHolder.attachmentImage.setImageBitmap(keyVsBitmap.get(primaryKey));
        } else if (attachmentDetails.has("blurThumbnail")) {
            if (attachmentDetails.getString("blurThumbnail") != null) {
                String thInByte = attachmentDetails.getString("blurThumbnail");

                byte[] decodedString = Base64.decode(thInByte, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                viewHolder.attachmentImage.setImageBitmap(decodedByte);
            }
        } else {
            Helper.setFileTypeImageResource(viewHolder.attachmentImage, attachmentDetails.getString("contentType"));
        }
    }

    /**
     * Decides whether tapping a sender's name may open a one-to-one chat. This applies only to
     * group messages, in a named group outside the two excluded names. The sender may not be the
     * current user. The sender's role must be parent, student, teacher or school, and a parent or
     * student user cannot open a chat with another parent or student. A sender without a roleId
     * counts as role 0. After an error has been mailed, the method returns true.
     */
    public boolean canShowOneToOneChatOption(int position) {
        if (position < 0) {
            return false;
        }

        try {
            JSONObject messageObject = getItem(position);
            if (messageObject == null) {
                return false;
            }
            String createdBy = messageObject.optString("createdBy");

            if (MessageType.GROUP.getStrValue().equals(messageObject.getString("type"))) { // chat in  group
                List<String> groupChatOneToOneNotSupported = new ArrayList<>();
                groupChatOneToOneNotSupported.add("Parents' Room");
                groupChatOneToOneNotSupported.add("Teno Tips");

                if (groupName == null || groupChatOneToOneNotSupported.contains(groupName)) {
                    return false; // excluded groups
                }

                UserManager um = UserManager.getInstance();
                List<String> unsuportedRoles = new ArrayList<>();
                unsuportedRoles.add("parent");
                unsuportedRoles.add("student");
                int rid = Integer.valueOf(UserMaster.getUserInfo(createdBy).optString("roleId", "0"));
                if (unsuportedRoles.contains(um.getType()) && (rid == RoleType.getRoleId(RoleType.parent.getRole())
                        || rid == RoleType.getRoleId(RoleType.student.getRole()))) {
                    return false; // excluded roles
                }

                List<String> supportedRoles = new ArrayList<>();
                supportedRoles.add("parent");
                supportedRoles.add("student");
                supportedRoles.add("teacher");
                supportedRoles.add("school");
                if (!supportedRoles.contains(RoleType.getRoleType(rid).value)) {
                    return false; // excluded roles
                }

                if (createdBy.equals(um.getUserId())) { // currentUser
                    return false;
                }
            } else {
                return false; // default value
            }
            return true;
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
        return true;
    }

    /**
     * While multi-delete mode is showing, a tap on a name toggles that row's checked state. The
     * row is found through its primaryKey, and its index is shifted by the header count. Otherwise
     * the tap opens a one-to-one chat when it is allowed.
     */
    public void userNameTappedFromMessage(int position) {
        try {
            if (MultipleDeleteFunctionality.isActionModeVisible) {
                int pk = getPrimaryKeyFromPosition(position);
                int index = position + listviewmessagelist.getHeaderViewsCount();
                boolean isSelected = !seletedIds.contains(pk);
                listviewmessagelist.setItemChecked(index, isSelected);
            } else {
                if (canShowOneToOneChatOption(position)) {
                    inititateOneToOneChatWith(position);
                }
            }
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Opens the chat screen for the sender of the message at itemIndex. The bundle carries the
     * user id, and a subtitle derived from the sender's role when one exists. It returns true even
     * when navigation fails after the error has been mailed.
     */
    public boolean inititateOneToOneChatWith(int itemIndex) {
        if (itemIndex < 0) {
            return false;
        }

        try {
            JSONObject messageObject = getItem(itemIndex);
            if (messageObject == null) {
                return false;
            }
            String toUserId = messageObject.optString("createdBy");
            UserManager um = UserManager.getInstance();
            int rid = Integer.valueOf(UserMaster.getUserInfo(toUserId).optString("roleId", "0"));

            String s = Helper.getSubtitleByUserId(toUserId, rid);
            Bundle bundle = new Bundle();
            bundle.putString("userId", toUserId);
            if (s != null && !s.isEmpty()) {
                bundle.putString("subtitle", s);
            }
            NavHostFragment.findNavController(fragment).navigate(R.id.action_global_nav_graph_chat, bundle);
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
            return true;
        }
        return true;
    }

    /**
     * Each of the four show*Layout helpers makes one overlay visible on the current viewHolder and
     * hides the others, so only one overlay is visible at a time. For type 7, the video duration
     * is hidden unless the play overlay is shown.
     */
    private void showRetryUploadLayout(int type) {
        viewHolder.retryUploadLayout.setVisibility(View.VISIBLE);

        viewHolder.downloadBtnLayout.setVisibility(View.GONE);
        viewHolder.cancelBtn.setVisibility(View.GONE);
        viewHolder.playBtnLayout.setVisibility(View.GONE);
        if (type == 7) {
            viewHolder.videoDurationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the download overlay with the size formatted by Helper.getSize.
     */
    private void showDownloadBtnLayout(int type, long size) {
        viewHolder.downloadBtnLayout.setVisibility(View.VISIBLE);
        viewHolder.textViewAttachmentSize.setText(Helper.getSize(size));

        viewHolder.retryUploadLayout.setVisibility(View.GONE);
        viewHolder.cancelBtn.setVisibility(View.GONE);
        viewHolder.playBtnLayout.setVisibility(View.GONE);
        if (type == 7) {
            viewHolder.videoDurationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cancel overlay with either a spinning bar, when the step is pending, or a bar at
     * the given percentage from 0 to 100.
     */
    private void showCancelBtnLayout(int type, boolean isIndeterminate, int progressPercentage) {
        viewHolder.cancelBtn.setVisibility(View.VISIBLE);
        if (isIndeterminate) {
            viewHolder.progressBar.setIndeterminate(true);
        } else {
            viewHolder.progressBar.setIndeterminate(false);
            viewHolder.progressBar.setProgress(progressPercentage);
        }

        viewHolder.downloadBtnLayout.setVisibility(View.GONE);
        viewHolder.retryUploadLayout.setVisibility(View.GONE);
        viewHolder.playBtnLayout.setVisibility(View.GONE);
        if (type == 7) {
            viewHolder.videoDurationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the other overlays. Only video rows make the play overlay and duration visible. Image
     * rows end with no overlay.
     */
    private void showPlayBtnLayout(int type, String duration) {
        viewHolder.cancelBtn.setVisibility(View.GONE);
        viewHolder.downloadBtnLayout.setVisibility(View.GONE);
        viewHolder.retryUploadLayout.setVisibility(View.GONE);
        if (type == 7) {
            viewHolder.playBtnLayout.setVisibility(View.VISIBLE);
            viewHolder.videoDurationLayout.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(duration);
        }
    }

    public ListView getListView() {
        return listviewmessagelist;
    }

    /**
     * Sets a status icon from a message's stored status. It does nothing when no chatId is set.
     * "pending" shows an hourglass, and any other or missing status shows a tick.
     */
    public void setStatuss(View v, int position) {
        JSONObject obj = getItem(position);
        setStatuss(v, obj);
    }

    public void setStatuss(View v, JSONObject obj) {
        try {
            String status = obj.has("status") ? obj.getString("status") : "";
            Integer xmppStatusInt = obj.has("xmppStatus") ? obj.getInt("xmppStatus") : null;
            MessageStatus xmppStatus = xmppStatusInt == null ? null : MessageStatus.getEnumByIntValue(xmppStatusInt);
            setStatuss(v, status, xmppStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStatuss(View v, String status, MessageStatus xmppStatus) {
        if (chatId == null) {
            return;
        }
        setTenoStatus(v, status, xmppStatus);
    }

    private void setTenoStatus(View v, String status, MessageStatus xmppStatus) {
        if ("pending".equals(status)) {
            v.setBackgroundResource(R.drawable.hour_glass);
        } else {
            v.setBackgroundResource(R.drawable.green_tick_message_recd);
        }
    }

    /**
     * Prefers the xmppStatus when one is given: SEND_PENDING shows an hourglass and any other
     * value shows a tick. Without it, the stored status string decides.
     */
    private void setXmppStatus(View v, String status, MessageStatus xmppStatus) {
        if (xmppStatus == null) {
            setTenoStatus(v, status, xmppStatus);
        } else if (xmppStatus == MessageStatus.SEND_PENDING) {
            v.setBackgroundResource(R.drawable.hour_glass);
        } else {
            v.setBackgroundResource(R.drawable.green_tick_message_recd);
        }
    }

    /**
     * Holds the views of one standard row. getView fills only the fields its layout has, and the
     * rest stay null. position and messageId are reset on every bind, so handlers that read the
     * holder from a view tag see the row currently shown.
     */
    public class ViewHolder {
        public RelativeLayout cancelBtn;
        public RelativeLayout retryUploadLayout, videoSizeLayout, videoDurationLayout, downloadBtnLayout, playBtnLayout;
        public RelativeLayout attachmentLayout;
        public int position, messageId;
        LinearLayout contentLayout;
        ImageView tipLeft, tipRight, tip;
        ImageView attachmentImage, msgStatusIcon, statusIcon, attStatusIcon, stickerImg;
        RelativeLayout layoutFile, layoutMessage;
        TextView title, textviewdateandtime, textViewbody, dateLabel;
        TextView messsageType, messsageHeader, textViewAttDateAndTime, textViewAttDescription, textViewAttachmentName, textViewAttachmentSize, duration, video_size;
        ImageView iconArrow;
        public ProgressBar progressBar;
        Button payNowForAttachment, payNowForMessage;
    }
}
