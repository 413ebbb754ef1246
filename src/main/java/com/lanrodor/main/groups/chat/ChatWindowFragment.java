/*
 * Shows one group's message list, fills it page by page from the local message cache (falling back
 * to the server when the cache has nothing), and lets the user send text and file attachments.
 * onCreate reads the group id and details from the arguments, and onCreateView wires the views,
 * adapter and listeners before loading the newest page. Scroll paging, search and broadcasts all
 * go through getAllGroupMessage or refreshDataSet, which end in onServiceSuccess. The
 * isCallInProgress flag allows one load at a time, and the current searchTerm decides whether an
 * arriving page is still wanted. Sending goes through addMsgAndAttToDB, which caches a pending
 * message and appends it to the list before the network send or upload starts.
 */
package com.lanrodor.main.groups.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.NavGraphMainDirections;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.TenoBaseResponseHandler;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.SendMessagesResponseHandler;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.main.chatmanager.DownloadTask;
import com.lanrodor.main.chatmanager.MessageListAdapter;
import com.lanrodor.main.chatmanager.MultipleDeleteFunctionality;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatWindowFragment extends Fragment implements OnbackPresedTeno,
        ChatConfig {
    /**
     * Request code checked in onActivityResult; the result Intent must carry the picked image
     * under the "uri" extra.
     */
    private static final int CAPTURE_PHOTO = 200;

    /**
     * When the user scrolls up and the first visible row index is at most this value, the next
     * older page is requested.
     */
    public static final int DIFFERENCE_COUNT = 10;

    /**
     * Static, so it is shared by every instance of this fragment; it keeps initiatePopupWindow
     * from stacking a second unsubscribe dialog and is reset when the dialog is dismissed.
     */
    private static boolean isPopupInitialized;
    private View view;
    private ListView listviewmessagelist = null;
    private FrameLayout sendLayout;
    private final MessageListAdapter.ViewHolder viewHolder = null;
    private MessageListAdapter messageListAdapter = null;
    private Bundle bundle;
    private String groupName = null;
    /**
     * Mirrors the adapter rows in the same order; its size is the offset used for the next older
     * page.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    /**
     * Current search text, stored trimmed; empty means the default list. onServiceSuccess drops
     * any page whose term no longer matches this value.
     */
    private String searchTerm = EMPTY_STRING;
    AppCompatActivity activity;
    private final UserManager um = UserManager.getInstance();
    /**
     * Set to true just before a load starts and cleared by onServiceSuccess or a handler's error
     * callback; while true, new loads and scroll paging are skipped.
     */
    private Boolean isCallInProgress = false;
    private LinearLayout noMsgScreen;
    private Dialog confirmDialog = null;
    private static final int FILE_SELECT_CODE = 100;
    private String group_id;
    private static final String EMPTY_STRING = "";
    /**
     * Built by Helper.generateIdMap and handed to the adapter; rebuilt after profile syncs, new
     * pushed messages and server pages.
     */
    private Map<Integer, String> idMap = null;
    private ClickListner clickListner;
    private EditText sendMessage;
    private RelativeLayout sendBtn;
    private RelativeLayout sendAttBtn;
    private RelativeLayout selectAttachment;
    private Button deleteAttachment;
    private LinearLayout layoutSendMessage, layoutSendAttachment;
    /**
     * Decides, through setSendMsgLayoutVisibility, whether the compose area or the not-allowed
     * note is shown.
     */
    private boolean allowReply = false;
    /**
     * Label given to the adapter and the multi-select handler; onCreateView replaces it with
     * "Parents' Room" whenever a groupName argument is present.
     */
    private String groupNameToSend;
    /**
     * Default group type, kept only when the stored group details have no readable "type".
     */
    private int groupType = GroupType.classes.getGroupTypeValue();
    private JSONObject groupDetails = null;
    private SearchViewCallBacks searchViewCallBacks;
    /**
     * Becomes true once an empty page or a page shorter than MAX_RESULT_COUNT arrives, which stops
     * scroll paging; a new search, a return to the default list or a new-message broadcast resets
     * it.
     */
    private boolean isAllDefaultResultFetched;
    private RelativeLayout unauthorizedToSendMessageLayout;
    private TextView unauthorizedText = null;
    private TextView sendingFailedStatus;
    private TextView retryText;
    /**
     * Time of the last flush of pending messages; -1 until onCreateView sets it.
     */
    private long lastPendingMsgSendTime = -1;
    private RelativeLayout parentRoomStaticRL = null;
    private ImageView attachmentIcon;
    private TextView bar, attSize, attName;
    /**
     * Page size for every cache and server read; it is also the minimum row count before scroll
     * paging starts.
     */
    private static final int MAX_RESULT_COUNT = 25;
    /**
     * 3,000,000 ms is 50 minutes; sendMessage flushes pending messages again only when more time
     * than this has passed since the last flush.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 3000000;
    private final Fragment parentFragment = null;
    /**
     * Set when the arguments carry action "shareToGroup"; onCreateView uses it once, and only if
     * replies are allowed.
     */
    private boolean mIsShareToGroupRequired;
    private int subscriberCount = 0;
    private boolean handleBackPress = false;
    /**
     * Extra JSON sent with the next text message; set when a prefilled message targets this group,
     * and reset to null by addMsgAndAttToDB after each message is built.
     */
    private JSONObject contentJson = null;
    private Dialog dialogmain = null;
    ClipboardManager myClipboard;
    public static ActionMode actionMode;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The field stays null when the context is not an Activity; later code casts it to
        // BaseActivity, so the host must be one.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle = this.getArguments();
        if (bundle != null) {
            // groupId must be a numeric string, because Integer.valueOf on the next line throws
            // NumberFormatException otherwise, and nothing here catches it.
            group_id = bundle.getString("groupId");
            groupDetails = GroupMaster.getGroupDetailsById(Integer
                    .valueOf(group_id));
            handleBackPress = bundle.getBoolean("handleBackPress");
            try {
                // If the details lack a readable "type", the JSONException is reported and
                // groupType keeps its default value.
                groupType = groupDetails.getInt("type");
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }

            // Only the "shareToGroup" action is recognised; any other value is ignored.
            if (bundle.containsKey("action")) {

                String action = bundle.getString("action");
                if ("shareToGroup".equals(action)) {
                    mIsShareToGroupRequired = true;
                }


            }

        }
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    public String getGroupId() {
        return group_id;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.chat_window, container, false);

        Log.d("Teno"," CHAT_WINDOW ");
        clickListner = new ClickListner();

        // Must run before any view field is used below; it requires the layout inflated into view.
        findViews();
        myClipboard = (ClipboardManager) TenoContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The group name is read only here; a non-null name also switches the compose area into
        // the reduced mode below.
        if (bundle != null) {
            group_id = bundle.getString("groupId");
            groupName = bundle.getString("groupName");
            groupNameToSend = groupName;
            // Relies on groupType having been set in onCreate.
            refreshSubscriberCount();

            // With a group name present, picking and deleting attachments are hidden, and the
            // adapter label becomes the fixed "Parents' Room".
            if (groupName != null) {
                selectAttachment.setVisibility(View.GONE);
                deleteAttachment.setVisibility(View.GONE);
                groupNameToSend = "Parents' Room";
            }
            // Kept when already built, so a recreated view reuses the earlier map.
            if (idMap == null)
                idMap = Helper.generateIdMap(group_id);
            // A prefilled message is used only when groupNameToSelect equals this group's name
            // ignoring case; it then also arms contentJson with tryPayment true, which
            // addMsgAndAttToDB forwards with the message and tags as an analytics event.
            String message = bundle.getString("messageText");
            if (message != null) {
                try {
                    String groupnameNeedToSelect = bundle
                            .getString("groupNameToSelect");
                    if (groupnameNeedToSelect != null
                            && groupnameNeedToSelect
                            .equalsIgnoreCase(groupName)) {
                        sendMessage.setText(message);
                        contentJson = new JSONObject();
                        contentJson.put("tryPayment", true);
                    }
                } catch (Exception ex) {
                    ErrorReportProvider.logError(ex);
                }
            }
        }
        // The matching unregister in onDestroyView uses the same test, so the listener is removed
        // by the view that added it.
        if (shouldHandleBackPress())
            ((BaseActivity) activity).registerOnBackPressedListener(this);

        // One object serves both the list's scroll paging and the search view callbacks, so both
        // share searchTerm and isAllDefaultResultFetched.
        searchViewCallBacks = new SearchViewCallBacks();

        messageListAdapter = new MessageListAdapter(this, activity,
                listviewmessagelist, clickListner, idMap, group_id, null, groupNameToSend);

        listviewmessagelist.setAdapter(messageListAdapter);
        listviewmessagelist
                .setOnScrollListener(searchViewCallBacks);
        listviewmessagelist.setLongClickable(true);
        // A long press starts the multi-select action mode run by MultipleDeleteFunctionality;
        // while it is visible, ClickListner ignores all clicks.
        listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listviewmessagelist.setMultiChoiceModeListener(new MultipleDeleteFunctionality(listviewmessagelist, messageListAdapter, groupNameToSend, activity, group_id));
        // Must exist before getAllGroupMessage below, because onServiceSuccess adds to it.
        arraylistOriginal = new ArrayList<>();
        layoutSendAttachment.setVisibility(View.GONE);

        sendBtn.setOnClickListener(clickListner);
        sendAttBtn.setOnClickListener(clickListner);
        selectAttachment.setOnClickListener(clickListner);
        deleteAttachment.setOnClickListener(clickListner);

        layoutSendAttachment.setVisibility(View.GONE);

        // Gaining focus on the input field only tags analytics events; it does not change any
        // state.
        sendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.typing.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_to_type.getValue(),null);
                }
            }
        });

        sendBtn.setOnClickListener(clickListner);
        sendAttBtn.setOnClickListener(clickListner);
        selectAttachment.setOnClickListener(clickListner);
        deleteAttachment.setOnClickListener(clickListner);
        // Read from stored group data; a "syncGroups" broadcast reads it again later.
        allowReply = Helper.getAllowReply(group_id);
        setSendMsgLayoutVisibility(allowReply);
        // First load: offset 0, no search term, and the progress-showing response handler if the
        // cache is empty.
        getAllGroupMessage();
        setParentsRoomStaticTextVisibility();
        //send all the pending messages which failed to send earlier
        SyncHelper.sendPendingMessages();
        // Starts the 50-minute window that sendMessage checks before flushing pending messages
        // again.
        lastPendingMsgSendTime = System.currentTimeMillis();
        // The flag is cleared before sharing, so a recreated view does not share twice; when
        // replies are off, it stays set and only a toast is shown.
        if (mIsShareToGroupRequired) {
            if (allowReply) {
                mIsShareToGroupRequired = false;
                shareAttachmentToGroup(activity,MType.NORMAL);
            } else {
                Helper.showToast("Allow reply is off", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
        return view;
    }

    /**
     * All-parents and all-students groups take their count from GroupMaster by string id; every
     * other type reads it from UserGroup by int id.
     */
    public void refreshSubscriberCount() {
        if (groupType == GroupType.allparents.getGroupTypeValue()
                || groupType == GroupType.allStudents.getGroupTypeValue())
            subscriberCount = GroupMaster.getSubscriberCount(group_id);
        else
            subscriberCount = UserGroup.getSubscriberCount(Integer
                    .parseInt(group_id));
    }

    /**
     * A single listener for compose buttons, unsubscribe dialog buttons and adapter row buttons,
     * dispatched by view id; row buttons carry their list index as the view tag.
     */
    private class ClickListner implements View.OnClickListener {
        // responds to events when a button is clicked
        @Override
        public void onClick(View v) {
            // While the multi-select action mode is showing, every click is swallowed, including
            // dialog buttons.
            if (MultipleDeleteFunctionality.isActionModeVisible)
                return;
            switch (v.getId()) {
                // Confirms leaving the group; the dialog is dismissed first, and
                // UIResponseHandler's "unsubscribe-groups" branch then updates the stored groups
                // and navigates back.
                case R.id.buttonYes: {
                    if (confirmDialog != null)
                        confirmDialog.dismiss();
                    Helper.unSubscribeToGroup(
                            Integer.valueOf(group_id),
                            new UIResponseHandler(activity));
                    break;
                }

                case R.id.selectAttachment: {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachments.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_attachment_chat.getValue(),null);
                    // When permission is not yet granted, nothing more happens here; the user must
                    // tap again after granting it.
                    if (((BaseActivity) activity)
                            .checkAndAskStoragePermission()) {
                        showTypeOfAttachment();
                    }
                    break;
                }

                // The tag holds the adapter index of the failed message row.
                case R.id.retryBtn: {
                    int index = (int) v.getTag();
                    JSONObject obj = messageListAdapter.getItem(index);
                    MessageApi.retrySend(obj, activity);
                    break;
                }

                // A global setting can block sending; then only the restriction dialog appears and
                // the text stays in the field.
                case R.id.send_button: {
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    String message = sendMessage.getText().toString().trim();
                    sendMessage(message);
                    break;
                }

                // processUpload stored the attachment details as the plain tag and the File under
                // this button's id; the upload starts first and the preview bar is cleared
                // afterwards.
                case R.id.send_attachment_btn: {
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    JSONObject attDetails = (JSONObject) v.getTag();
                    File f = (File) v.getTag(R.id.send_attachment_btn);
                    uploadAndSendAttachment(f, attDetails);
                    removeUploadLayout();
                    break;
                }

                case R.id.deleteAtt: {
                    removeUploadLayout();
                    break;
                }

                // Cancels an attachment row: the running UploadTask, looked up by the message
                // primaryKey, gets cancel(false), so a running body is not interrupted; the row
                // and the cached message are then removed.
                case R.id.cancelBtn: {
                    try {
                        int index = (int) v.getTag();

                        // An index at or past the end, for example a stale tag after rows were
                        // removed, is ignored.
                        if (index >= messageListAdapter.getCount())
                            return;

                        JSONObject obj = messageListAdapter.getItem(index);

                        String primaryKey = obj.getString("primaryKey");
                        UploadTask task = TenoContext.uploadTaskMap.get(obj
                                .getString("primaryKey"));
                        if (task != null) {
                            task.cancel(false);
                        }
                        messageListAdapter.delete(index);
                        Helper.deleteMsgFromDB(primaryKey);

                        messageListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                                TenoPhotoConstant.defaultDisplay);
                    }
                    break;
                }

                // A button showing the try-payment text opens the fee screen with no arguments;
                // any other pay button passes its tag as "feesamount" when one is set.
                case R.id.pay_now_button_for_message:
                case R.id.pay_now_button_for_attachment: {
                    Bundle feesBundle = new Bundle();
                    Button btn = (Button) v;
                    String btn_text = (String) btn.getText();
                    if (btn_text != null && btn_text.equalsIgnoreCase(activity.getResources().getString(R.string.tryPaymentButtonText))) {
                        NavHostFragment.findNavController(ChatWindowFragment.this).navigate(NavGraphMainDirections.Companion.actionGlobalNavGraphPaySchoolFee());
                        Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_try_it_parents_room_payment.getValue(),null);
                    } else {
                        String feesamount = (String) v.getTag();
                        if (feesamount != null)
                            feesBundle.putString("feesamount", feesamount);

                        Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_pay_now_message.getValue(),null);
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.tap_pay_now_message.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(),
                                AnalyticsEvents.EventAction.buttonPressed.getValue()
                       );

                        NavHostFragment.findNavController(ChatWindowFragment.this).navigate(R.id.action_global_nav_graph_pay_school_fee, feesBundle);
                    }
                    break;
                }
                case R.id.lay_file: {
                    openSelectedAttachment(v);
                    break;
                }

                case R.id.buttonNo: {
                    if (confirmDialog != null)
                        confirmDialog.dismiss();
                    break;
                }

            }
        }

        /**
         * Shows the restriction dialog with a fixed text and image; the callback does nothing.
         */
        private void showChatDisabledDialog() {
            int text = R.string.str_restriction_video;
            int image = R.drawable.ic_restrict_message;
            new RestrictionDialog(activity, text, image, () -> null).show();
        }
    }

    /**
     * Requires onCreateView to have inflated view; every view field used elsewhere in the fragment
     * is set here.
     */
    public void findViews() {
        listviewmessagelist = (ListView) view
                .findViewById(R.id.listviewmessagelist);
        sendLayout = view.findViewById(R.id.sendLayout);
        noMsgScreen = view.findViewById(R.id.noMsgScreen);
        unauthorizedToSendMessageLayout = view
                .findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = view.findViewById(R.id.parent_unauthorized_text_one_to_one_chat);
        sendMessage = view.findViewById(R.id.enter_message);
        sendBtn = view.findViewById(R.id.send_button);
        sendAttBtn = view.findViewById(R.id.send_attachment_btn);
        selectAttachment = view.findViewById(R.id.selectAttachment);
        deleteAttachment = view.findViewById(R.id.deleteAtt);
        layoutSendMessage = view.findViewById(R.id.lay_message);
        layoutSendAttachment = view.findViewById(R.id.lay_attachment);
        parentRoomStaticRL = view.findViewById(R.id.parentRoomStatic);
        bar = view.findViewById(R.id.prog_bar);
        attSize = view.findViewById(R.id.attSize);
        attName = view.findViewById(R.id.attName);
        sendingFailedStatus = view.findViewById(R.id.sending_failed);
        retryText = view.findViewById(R.id.retry_text_one_to_one_chat);
        attachmentIcon = view.findViewById(R.id.iconAtt);
    }

    /**
     * The static header is shown only for chat-room groups and hidden for every other type.
     */
    private void setParentsRoomStaticTextVisibility() {
        if (groupType == GroupType.chatRoom.getGroupTypeValue()) {
            parentRoomStaticRL.setVisibility(View.VISIBLE);

        } else {
            parentRoomStaticRL.setVisibility(View.GONE);
        }
    }

    /*
     * Show send message textbox when allowReply is set to true
     */
    private void setSendMsgLayoutVisibility(boolean allowReply) {
        // System groups hide the compose area without showing the not-allowed note.
        if (groupType == GroupType.system.getGroupTypeValue()) {
            sendLayout.setVisibility(View.GONE);
        } else if (allowReply) {
            unauthorizedToSendMessageLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
            // Roles are compared ignoring case; parents and students get different wording in
            // all-parents or all-students groups than in other groups, and any other role gets the
            // generic group text.
            String role = UserManager.getInstance().getType();
            if (RoleType.parent.getRole().equalsIgnoreCase(role)
                    || RoleType.student.getRole().equalsIgnoreCase(role)) {
                if (groupType == GroupType.allparents.getGroupTypeValue()
                        || groupType == GroupType.allStudents.getGroupTypeValue()) {
                    unauthorizedText.setText(getResources().getString(R.string.messagingDisabledTxt));
                } else
                    unauthorizedText.setText(getResources().getString(R.string.parentUnauthorizedText));
            } else
                unauthorizedText.setText(getResources().getString(R.string.chatmessagegroup));
            sendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The action mode lives in a static field of MultipleDeleteFunctionality, so it is finished
     * here to keep selection mode from outliving this view.
     */
    public void destroyActionMenu() {
        if (MultipleDeleteFunctionality.actionMode != null)
            MultipleDeleteFunctionality.actionMode.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears the listener registered in onCreateView under the same condition.
        if (shouldHandleBackPress())
            ((BaseActivity) activity).registerOnBackPressedListener(null);
        destroyActionMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeated here so the action mode is finished even when the fragment is destroyed.
        destroyActionMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Search view and list-scroll callbacks in one object. Query changes restart the list from
     * offset 0 for the new term, collapsing or closing the search returns to the default list, and
     * upward scrolling near the top loads older pages.
     */
    private class SearchViewCallBacks implements MenuItem.OnActionExpandListener, SearchView.OnCloseListener,
            SearchView.OnQueryTextListener, AbsListView.OnScrollListener {

        /**
         * Previous first visible position, compared with the new one to tell the scroll direction.
         */
        private int mLastFirstVisibleItem;

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only a change in the trimmed text triggers a load; typing "abc " after "abc" does
            // nothing. The load clears the list because isNewSearchTerm is true, and it uses the
            // action-bar progress handler when the server is needed.
            if (newText.trim() != null && !newText.trim().equals(searchTerm)) {
                searchTerm = newText.trim();
                isAllDefaultResultFetched = false;
                getAllGroupMessage(0, newText, true, false);
            }

            return false;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return false;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            showDefaultList();
            return false;
        }

        @Override
        public boolean onClose() {
            showDefaultList();
            // Returning true tells SearchView that the close was handled here.
            return true;
        }

        /**
         * Resets the term and the paging flag, then reloads the newest page with the
         * progress-showing handler.
         */
        private void showDefaultList() {
            searchTerm = EMPTY_STRING;
            isAllDefaultResultFetched = false;
            getAllGroupMessage(0, EMPTY_STRING, true, true);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Nothing happens while a load is running or before a full page is on screen.
            final boolean actionRequired = checkIfOnScrollActionRequired(totalItemCount);
            if (!actionRequired) {
                return;
            }

            if (mLastFirstVisibleItem < firstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
            }
            if (mLastFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
                // Example: with 25 rows loaded, a scroll up to position 8 with no search running
                // asks for 25 older messages at offset 25. Scroll paging never runs during a
                // search.
                if (firstVisibleItem <= DIFFERENCE_COUNT
                        && searchTerm.length() == 0
                        && !isAllDefaultResultFetched) {
                    getAllGroupMessage(arraylistOriginal.size(),
                            searchTerm.trim(), false, false);
                }

            }
            // Stored after the check so the next callback compares against this position.
            mLastFirstVisibleItem = firstVisibleItem;

        }

        // scrollState : SCROLL_STATE_TOUCH_SCROLL,
        // SCROLL_STATE_FLING, SCROLL_STATE_IDLE
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The adapter uses the scroll state for its own row work, such as thumbnails.
            if (messageListAdapter != null)
                messageListAdapter.onListScrollStateChanged(view, scrollState);
        }

        // Loading more is only needed when no call is running and a full page is already shown
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            // Example: 20 rows is less than one page of 25, so everything is already shown and no
            // paging is needed.
            if (isCallInProgress)
                return false;
            else if (totalItemCount == 0) {
                return false;
            } else
                return totalItemCount >= MAX_RESULT_COUNT;
        }
    }

    /**
     * Builds and shows the unsubscribe confirmation; its yes and no buttons are routed to
     * ClickListner, which handles buttonYes and buttonNo.
     */
    private void initiatePopupWindow() {
        if (isPopupInitialized)
            return;
        confirmDialog = new Dialog(activity);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog_unsubscribe);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupInitialized = false;
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        // The buttons exist only after setContentView, so they are looked up after the dialog is
        // set up and shown.
        Button yes = (Button) confirmDialog.findViewById(R.id.buttonYes);
        Button no = (Button) confirmDialog.findViewById(R.id.buttonNo);
        yes.setOnClickListener(clickListner);
        no.setOnClickListener(clickListner);
        isPopupInitialized = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Local "updateUi" broadcasts are received only between onStart and onStop, because onStop
        // unregisters this receiver.
        IntentFilter mIntentFilter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(
                mBroadcastReceiver, mIntentFilter);

        // Refreshes the count for the large group types; a "get-group-subscriber-count" broadcast
        // for this group makes the receiver re-read it.
        if (groupType == GroupType.allparents.getGroupTypeValue()
                || groupType == GroupType.allStudents.getGroupTypeValue())
            SyncHelper.getGroupSubscriberCount(Integer.valueOf(group_id));

        Helper.googleAnalyticsStart("ParentChatWindow");
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                mBroadcastReceiver);
        // Chat-room groups skip removing the current-fragment marker; every other type clears it
        // on stop.
        if (groupType != GroupType.chatRoom.getGroupTypeValue())
            TenoContext.getInstance().RemoveCurrentFragment();
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
        Helper.googleAnalyticsStop(activity);
        // Message status updates run in the background each time the screen stops.
        readMessages();
        if (messageListAdapter != null)
            messageListAdapter.quitThumbnailThreadIfRunning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Details are reloaded and the options menu rebuilt, so the leave_group visibility uses
        // current group data.
        groupDetails = GroupMaster.getGroupDetailsById(Integer
                .valueOf(group_id));
        activity.invalidateOptionsMenu();
    }


    /**
     * Handles app-wide UI update broadcasts. "syncGroups" and "syncProfiles" apply whatever the
     * group id; every other action is applied only when the broadcast's groupId equals this group.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String gid = bundle.getString("groupId");
            String action = bundle.getString("action");
            String type = bundle.getString("type");
            // After a group sync only the reply permission is refreshed, then the method returns;
            // a profile sync rebuilds idMap and still falls through to the per-group checks.
            if ("syncGroups".equals(action)) {
                // refresh the reply permission after a group sync
                allowReply = Helper.getAllowReply(group_id);
                setSendMsgLayoutVisibility(allowReply);
                return;
            } else if ("syncProfiles".equals(action)) {
                idMap = Helper.generateIdMap(group_id);
                messageListAdapter.setIdMap(idMap);
                messageListAdapter.notifyDataSetChanged();
            }
            // Broadcasts without a groupId stop here.
            if (gid == null)
                return;
            try {
                gid = intent.getExtras().getString("groupId");
                if (gid == null)
                    return;
                // Actions for other groups are ignored.
                if (gid.equals(group_id)) {
                    // New messages: the list is emptied and refilled from the cache only through
                    // refreshDataSet. No server call is made, and an empty cache leaves the list
                    // empty.
                    if ("pushNotification".equals(action)
                            || "pushMessage".equals(action)
                            || "syncMessages".equals(action)) {
                        idMap = Helper.generateIdMap(group_id);
                        messageListAdapter.setIdMap(idMap);
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        refreshDataSet(0, EMPTY_STRING, false, true);

                    } else if ("downloadTask".equals(action)) {
                        // Progress updates for downloads are passed to the adapter with the full
                        // extras bundle.
                        messageListAdapter.downloadTaskStatusUpdates(bundle);
                    } else if ("uploadTask".equals(action)) {
                        messageListAdapter.uploadTaskStatusUpdates(bundle);
                    } else if ("updateThumbnail".equals(action)) {
                        messageListAdapter.updateThumbnail(bundle);
                    } else if ("unauthorizedAccess".equals(action)) {
                        // Losing access turns off replies and reloads the first page through
                        // getAllGroupMessage, which may go to the server.
                        allowReply = false;
                        setSendMsgLayoutVisibility(allowReply);
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        getAllGroupMessage(0, EMPTY_STRING, false, true);

                    } else if ("messageSent".equals(action)) {
                        messageListAdapter.onMessageSent(bundle);
                    } else if ("get-group-subscriber-count".equals(action)) {
                        refreshSubscriberCount();
                    } else {
                        // Any other action for this group only redraws the rows.
                        messageListAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                // The failing broadcast's extras are sent with the error report.
                final HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("extraInfo", bundle.toString());
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), dataMap,
                        TenoPhotoConstant.defaultDisplay);
            }

        }

    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Cleared first so repeated calls don't add the menu items twice.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.message_list, menu);
        try {
            if (bundle == null) {
                bundle = this.getArguments();
            }
        } catch (Exception ex) {
            final HashMap<String, String> dataMap = new HashMap<>();
            if (bundle != null)
                dataMap.put("bundle", bundle.toString());
            ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(ex), dataMap,
                    TenoPhotoConstant.defaultDisplay);
        }

        // leave_group is hidden for groups named "All Parents" or "All Students" unless the user
        // type is exactly "teacher" (case-sensitive), and for system and chat-room groups.
        if (groupName != null) {
            // Leaving the all parents / all students group is only offered to teachers
            if (groupName.equals("All Parents")
                    || groupName.equals("All Students")) {
                if (!UserManager.getInstance().getType()
                        .equals("teacher"))
                    menu.findItem(R.id.leave_group).setVisible(false);
            }
            try {
                // Falls back to the arguments when onCreate did not set the id.
                if (group_id == null) {
                    group_id = getArguments().getString("groupId");
                    groupDetails = GroupMaster.getGroupDetailsById(Integer
                            .valueOf(group_id));
                }
                // A group without a readable "type" keeps leave_group visible and reports the
                // JSONException.
                int type = groupDetails.getInt("type");
                if (type == GroupType.system.getGroupTypeValue() || type == GroupType.chatRoom.getGroupTypeValue()) {
                    menu.findItem(R.id.leave_group).setVisible(false);
                }
            } catch (JSONException e1) {
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e1), null,
                        TenoPhotoConstant.defaultDisplay);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Leaving starts with the confirmation dialog; the request is sent only after
            // buttonYes.
            if (item.getItemId() == R.id.leave_group) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.unsubscribeGroup.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                initiatePopupWindow();
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bottom sheet receives this fragment, so the attachment choice is made against this chat.
     */
    public void showTypeOfAttachment() {
        TypeOfAttachmentBottomSheetDialogFragment dialogFragment = TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this);
        dialogFragment.show(activity.getSupportFragmentManager(), TypeOfAttachmentBottomSheetDialogFragment.class.getName());
    }

    private void addOnResultLiveDataObserver() {
        // Results come back through the SavedStateHandle of this destination's back stack entry
        // under the key "result", as an Intent with "request_code" and "result_code" extras.
        NavController navController = NavHostFragment.findNavController(this);
        NavBackStackEntry navBackStackEntry = navController.getBackStackEntry(R.id.chatWindowFragment);
        MutableLiveData<Intent> intentLiveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        intentLiveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent data) {
                try {
                    // Missing extras read as -1; for result_code that is the value of
                    // Activity.RESULT_OK, so onActivityResult treats the result as not cancelled.
                    int requestCode = data.getIntExtra("request_code", -1);
                    int resultCode = data.getIntExtra("result_code", -1);
                    ChatWindowFragment.this.onActivityResult(requestCode, resultCode, data);
                } catch (Throwable th) {
                    ErrorReportProvider.logError(th);
                } finally {
                    // The key and the observer are removed even when handling throws, so each
                    // result is handled once.
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    intentLiveData.removeObserver(this);
                }
            }
        });
    }

    private void openSelectedAttachment(View v) {
        // The tag holds the adapter index of the tapped row.
        int index = (int) v.getTag();
        try {
            JSONObject obj = messageListAdapter.getItem(index);
            if (obj.has("attachmentDetails")) {
                JSONObject attDetails = new JSONObject(
                        obj.getString("attachmentDetails"));
                // The attachment details are stored as a JSON string inside the message and are
                // parsed here; s3Key is the key for the download map.
                String s3Key = String.valueOf(attDetails.get("s3Key"));
                long size = Long.valueOf(attDetails.getString("size"));
                String fileName = attDetails.getString("fileName");
                // The file is expected under the sent-document directory, named by the stored
                // fileName.
                File file = new File(Helper.getSentDocumentDirectoryPath(),
                        fileName);
                File documentDir = new File(Helper.getSentDocumentDirectoryPath(), ".");
                // Canonical paths are compared, so a fileName such as "../x" that resolves outside
                // the directory makes the tap do nothing.
                if (!isInsideDirectory(documentDir, file)) {
                    return;
                }
                if (file.exists()) {
                    // A local file whose length differs from the recorded size is deleted instead
                    // of opened, so the next tap downloads it again.
                    if (file.length() == size)
                        TenoFile.openFile(file, activity);
                    else
                        file.delete();
                } else {
                    // The download runs only when storage permission is already granted; otherwise
                    // the user is asked and must tap again.
                    boolean canDownload = ((BaseActivity) activity)
                            .checkAndAskStoragePermission();
                    if (canDownload) {
                        DownloadTask task = new DownloadTask(obj, viewHolder,
                                messageListAdapter, group_id, null);
                        DownloadTask.downloadTaskMap.put(s3Key, task);
                    }
                }
            }
        } catch (IOException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns true only when file resolves strictly below dir. The separator is appended so that
     * base /a/docs does not accept /a/docs2/f. getCanonicalPath can throw IOException, which the
     * caller reports.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * The default load: newest page, no search term, progress-showing handler.
     */
    private void getAllGroupMessage() {
        getAllGroupMessage(0, EMPTY_STRING, false, true);
    }

    private void getAllGroupMessage(int offset, String searchTerm,
                                    boolean isNewSearchTerm, boolean showProgresBar) {
        // Reads a page from the cache first; only an empty cache page leads to a server request.
        JSONObject json = new JSONObject();
        try {
            // Returns at once while another load is running, so overlapping scroll events cause
            // one request.
            if (isCallInProgress) {
                return;
            }
            isCallInProgress = true;
            JSONArray msgArray = new JSONArray(SyncHelper.getMessagesByGroupId(
                    Integer.valueOf(group_id), offset,
                    MAX_RESULT_COUNT, searchTerm));
            // Cache miss: the server gets a command JSON with the same offset, page size and term,
            // and the reply is handled by one of the inner handlers.
            if (msgArray.length() < 1) {
                json.put("command", "get-group-all-messages");
                json.put("groupId", group_id);
                json.put("userId", um.getUserId());
                json.put("maxResults", MAX_RESULT_COUNT);
                json.put("searchTerm", searchTerm);
                json.put("firstResult", offset);
                final TenoBaseResponseHandler handler;
                // With showProgresBar true the UI handler is used; otherwise the task handler is
                // used and the action-bar progress is shown here and hidden by that handler's
                // callbacks.
                if (showProgresBar) {
                    handler = new UIResponseHandler(activity, offset, searchTerm,
                            isNewSearchTerm);
                } else {
                    handler = new TaskResponseHandler(offset, searchTerm,
                            isNewSearchTerm);
                    ((BaseActivity) activity).showProgressBarOnActionBar();
                }
                json.put("callFrom", "chatWindow");
                // The whole command JSON is sent as the single "command" request parameter.
                final Map<String, String> params = new HashMap<>();
                params.put("command", json.toString());
                ServiceRequestManager reqService = new ServiceRequestManager(
                        "get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE,
                        params, handler);
                reqService.execute();
            } else {
                // Cache hit: a background sync for the group is started, and the cached page is
                // shown immediately through onServiceSuccess.
                SyncHelper.syncGroupMessages(Integer.valueOf(group_id),
                        ChatWindowFragment.class.getName());
                json = new JSONObject().put("messageList", msgArray);
                onServiceSuccess(offset, json, searchTerm, isNewSearchTerm);

            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result code other than Activity.RESULT_CANCELED is handled as a result.
        switch (requestCode) {

            // Any result other than cancel uses the "uri" extra and opens the single-file preview.
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Bundle extras = data.getExtras();
                    Uri URI = (Uri) extras.get("uri");
                    processUpload(URI, true);
                }
                break;

            // Results for single items come through getData and go to the preview; multiple items
            // come through ClipData.
            case FILE_SELECT_CODE:

                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // single attachment selected
                            processUpload(uri, true);
                        }
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // More than five picked items shows a toast and returns before any
                            // ClipData item is processed.
                            if (clipData.getItemCount() > 5) {
                                Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            // One ClipData item opens the preview; two to five are each uploaded
                            // and sent at once.
                            if (clipData.getItemCount() == 1) {
                                //single attachment selected
                                processUpload((clipData.getItemAt(0).getUri()), true);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    //multiple attachments selected
                                    processUpload(clipData.getItemAt(i).getUri(), false);
                                }
                            }
                        }

                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                                TenoPhotoConstant.defaultDisplay);
                    }
                }
                break;
            default:
        }
        // The call to super runs for every request code except when more than five items were
        // picked, which returns early.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Validates a picked file and then either shows it in the preview bar (isSingleFileSelected
     * true) or uploads it at once (isSingleFileSelected false).
     */
    private void processUpload(Uri urii, boolean isSingleFileSelected) {
        // Path resolution can fail for some providers; a null path shows a toast and stops.
        String path = "";
        try {

            path = FileManagerUtils.getPath(this.activity, urii);
            String mineType = activity.getContentResolver().getType(urii);
            Log.d("FILE_PATH", String.valueOf(path));
            if (path == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File file = new File(path);
            String extension = Helper.getFileExtension(file);
            Log.d("Extension", extension);
            if (extension != null)
                Log.d("MimeType", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            // Only extensions in mimeTypesList are accepted; anything else shows the invalid-file
            // dialog.
            boolean isValid = mimeTypesList.contains(extension);
            if (!isValid) {
                showInvalidFilePopUp();
                return;
            }

            long size = file.length();

            // 50 * 1024 * 1024 = 52,428,800 bytes; this int product cannot overflow and is widened
            // when compared with the long size.
            if (size > 50 * 1024 * 1024) {
                showFileSizeExceedPopUp();
                return;
            }
            // A zero-length file is refused with a toast.
            if (size == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }

            String sizeToDisplay = Helper.getSize(size);
            String name = file.getName();


            // Initial details; uploadAndSendAttachment later adds fileName and s3Key and updates
            // size from the copied file.
            JSONObject attDetails = new JSONObject();
            attDetails.put("size", size);
            attDetails.put("displayFileName", name);
            attDetails.put("contentType", extension);

            // In preview mode nothing is uploaded until send_attachment_btn is tapped.
            if (isSingleFileSelected) {
                layoutSendMessage.setVisibility(View.GONE);
                layoutSendAttachment.setVisibility(View.VISIBLE);
                sendMessage.setText(EMPTY_STRING);
                // The text send button is detached while the preview shows; removeUploadLayout
                // attaches it again.
                sendBtn.setOnClickListener(null);
                sendAttBtn.setOnClickListener(clickListner);
                // ClickListner reads these two tags back in its send_attachment_btn case.
                sendAttBtn.setTag(attDetails);
                sendAttBtn.setTag(R.id.send_attachment_btn, file);
                attSize.setText(sizeToDisplay);
                attName.setText(name);
                Helper.setFileTypeImageResource(this.attachmentIcon, extension,
                        true);
            } else {
                // Batch selections skip the preview and send each file straight away, with any
                // text in the input as its caption.
                uploadAndSendAttachment(file, attDetails);
            }

        } catch (Throwable e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }

    }

    private void showUploadLayout(File file) {
        try {

            // Applies the same extension, 50 MB and zero-size checks as processUpload, then
            // switches the compose area to the attachment preview for the given file.
            String extension = Helper.getFileExtension(file);
            boolean isValid = mimeTypesList.contains(extension);
            if (!isValid) {
                showInvalidFilePopUp();
                return;
            }

            long size = file.length();

            if (size > 50 * 1024 * 1024) {
                showFileSizeExceedPopUp();
                return;
            }
            if (size == 0) {
                Helper.showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            layoutSendMessage.setVisibility(View.GONE);
            layoutSendAttachment.setVisibility(View.VISIBLE);
            sendMessage.setText(EMPTY_STRING);
            sendBtn.setOnClickListener(null);
            sendAttBtn.setOnClickListener(clickListner);
            sendMessage.setText("");
            String sizeToDisplay = Helper.getSize(size);
            attSize.setText(sizeToDisplay);
            String name = file.getName();
            attName.setText(name);
            Helper.setFileTypeImageResource(this.attachmentIcon, extension,
                    true);
        } catch (Exception e) {

            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * The file-too-large and invalid-file dialogs share the dialogmain field; each call replaces
     * it with a new dialog.
     */
    private void showFileSizeExceedPopUp() {
        // custom dialog
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();
        View declineButton = dialogmain
                .findViewById(R.id.buttonCreate);
        declineButton.setOnClickListener((View v) -> {
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                }
        );
    }

    /**
     * Dismissing goes through the field, so it closes the most recently created of the two
     * dialogs.
     */
    private void showInvalidFilePopUp() {
        // custom dialog
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();
        View declineButton = dialogmain
                .findViewById(R.id.buttonOk);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogmain != null) {
                    dialogmain.dismiss();
                }
            }
        });

    }

    /**
     * Builds a pending message, stores it in the cache, and shows it at the bottom of the list.
     * The cache row id becomes primaryKey (and messageId inside attachment details). Returns null
     * after a toast if the cache gives no id, or after reporting any exception.
     */
    public JSONObject addMsgAndAttToDB(String message, JSONObject attDetails, String strContentJson) {
        JSONObject msgToSend = null;
        try {
            JSONArray arr = new JSONArray();
            msgToSend = new JSONObject();
            msgToSend.put("subject", message);
            msgToSend.put("description", message);
            // Clears the input early; uploadAndSendAttachment reads the caption before calling
            // this method.
            sendMessage.setText(EMPTY_STRING);
            UserManager um = UserManager.getInstance();
            // Only a non-empty content string is attached; a tryPayment key in it also tags an
            // analytics event.
            if(!TextUtils.isEmpty(strContentJson)){
                msgToSend.put("contentJson", strContentJson);
                JSONObject jsonObject = new JSONObject(strContentJson);
                if( jsonObject.has("tryPayment")){
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_parents_room_payment.getValue(),null);
                }
            }
            // Reset on every call, so a prefilled tryPayment flag applies to one message only.
            contentJson  = null;
            msgToSend.put("schoolId", um.getValue("schoolId"));
            msgToSend.put("createdBy", um.getUserId());
            msgToSend.put("rawSentTime",
                    Helper.timeStampToDate(System.currentTimeMillis()));
            msgToSend.put("groupId", group_id);
            msgToSend.put("type", MessageType.GROUP.getStrValue());
            msgToSend.put("mtype", MType.NORMAL.getStrValue());
            msgToSend.put("status", "pending");
            // A random token is attached to each message built here, so two identical texts still
            // have different tokens.
            msgToSend.put("token", UUID.randomUUID().toString());
            msgToSend.put("createdByName", um.getFirstName() + " "
                    + um.getLastName());

            // Attachments start with zero bytes of progress.
            if (attDetails != null) {
                msgToSend.put("hasAttachment", true);
                attDetails.put("progressInBytes", 0);
                msgToSend.put("attachmentDetails", attDetails);
            } else {
                msgToSend.put("hasAttachment", false);
            }

            arr.put(msgToSend);

            // Add the message and attachment details to the cache
            ArrayList<Long> resp = SyncHelper
                    .addMessagesToCache(Integer.valueOf(group_id), arr, false);

            // An empty result or a null first id means the cache write failed; the message is
            // neither listed nor returned.
            if (resp.size() == 0 || resp.get(0) == null) {
                Helper.showToast("Message not Sent",
                        Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            } else {
                // Later lookups, such as sendMsgMap and the cancel button's upload-task lookup,
                // use this id.
                msgToSend.put("primaryKey", resp.get(0));
                if (attDetails != null) {
                    JSONObject json = msgToSend
                            .getJSONObject("attachmentDetails");
                    json.put("messageId", resp.get(0));
                }
                // New messages are appended at the end, the newest position, while paging prepends
                // older pages at the start.
                arraylistOriginal.add(msgToSend);
                messageListAdapter.add(msgToSend);
                messageListAdapter.notifyDataSetChanged();
                scrollToBottom();
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
            return null;
        }
        return msgToSend;
    }

    /**
     * Posted so the selection runs after the list has processed the data change; the index is the
     * last row.
     */
    private void scrollToBottom() {
        listviewmessagelist.post(new Runnable() {
            @Override
            public void run() {
                listviewmessagelist.setSelection(messageListAdapter
                        .getCount() - 1);
            }
        });
    }

    /**
     * Copies the picked file into the app directory under a fresh UUID, records the copy's name
     * and size, caches the message with the input text as caption, and hands the copy to an
     * UploadTask. Exceptions are only reported.
     */
    private void uploadAndSendAttachment(File souceFile, JSONObject attDetails) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            HashMap<String, Object> map_att_ts = new HashMap<>();
            map_att_ts.put("received_by", Helper.getGroupType(group_id));
            map_att_ts.put("group_name", groupName);
            if (groupType != GroupType.chatRoom.getGroupTypeValue()) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachment.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id, groupName);
            } else {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.p_2_p_attachmentSent.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id, groupName);
            }
            // The same UUID names the copy and becomes the s3Key, which is also the download map
            // key when the file is later opened.
            UUID uuid = UUID.randomUUID();
            // Copy the file to the app directory
            File finalFileToUpload = Helper.copyFileToAppDirectory(souceFile, uuid.toString(), 1280.0F, 1280.0F);

            // Name and size come from the copy, not the source, because the copy may differ in
            // size from the original.
            attDetails.put("fileName", finalFileToUpload.getName());
            attDetails.put("size", finalFileToUpload.length());
            attDetails.put("s3Key", uuid.toString());
            // The current input text travels as the attachment's caption.
            String message = sendMessage.getText().toString().trim();
            JSONObject msgToSend = addMsgAndAttToDB(message, attDetails, null);

            // The cached message, with its primaryKey, is given to the task so progress broadcasts
            // can be matched to the row.
            new UploadTask(finalFileToUpload, msgToSend, activity,
                    messageListAdapter);
            bar.setVisibility(View.VISIBLE);
            sendingFailedStatus.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns the compose area to text mode and reattaches the send listener; the tags on
     * sendAttBtn are left as they are.
     */
    private void removeUploadLayout() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        layoutSendAttachment.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        sendBtn.setOnClickListener(clickListner);
        attSize.setText(EMPTY_STRING);
        attName.setText(EMPTY_STRING);
    }

    /**
     * Validates the text, then caches it as a pending message, marks it RUNNING in sendMsgMap
     * under its primaryKey and sends it to the server. Exceptions, including a null result from
     * addMsgAndAttToDB, are reported and nothing else happens.
     */
    public void sendMessage(String message) {
        try {
            // The placeholder is hidden before validation, so the list shows even when the text is
            // rejected.
            hideMessageScreen();
            listviewmessagelist.setVisibility(View.VISIBLE);
            int text_msg_length = message.length();
            // Empty text and text over AppConstants.MAXIMUM_MESSAGE_LENGTH are refused with a
            // toast.
            if (text_msg_length < 1) {
                Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            } else if (text_msg_length > AppConstants.MAXIMUM_MESSAGE_LENGTH) {
                Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            } else {
                String groupName = this.groupName;
                // For analytics only: names of four or more characters lose their last four, so
                // "Maths 7B" becomes "Math".
                int group_length = groupName == null ? 0 : groupName.length();
                if (group_length < 4)
                    groupName = groupName;
                else
                    groupName = groupName.substring(0, group_length - 4);
                HashMap<String, Object> map_message_ts = new HashMap<>();
                map_message_ts.put("received_by", Helper.getGroupType(group_id));
                map_message_ts.put("group_name", groupName);
                if (groupType != GroupType.chatRoom.getGroupTypeValue()) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.messageSent.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                           AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id,groupName);

                } else {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.p_2_p_messageSent.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id, groupName);
                }

                JSONObject messageToSend;
                // A prefilled payment message sends contentJson as a string; ordinary messages
                // send none.
                if(contentJson == null ) {
                     messageToSend =
                            addMsgAndAttToDB(message, null, null);
                }else
                    messageToSend =
                            addMsgAndAttToDB(message, null, contentJson.toString());

                String tranId = messageToSend.getString("primaryKey");
                // The send is tracked as RUNNING under the cache row id, which the response
                // handler can use to match this message.
                TenoContext.sendMsgMap.put(tranId, new Status(
                        UploadTask.TaskStatus.RUNNING));
                MessageApi.sendMessageToServer(messageToSend,
                        new SendMessagesResponseHandler(messageToSend));

                long currentTime = System.currentTimeMillis();
                // Pending messages are flushed here at most once per 50-minute window, counted
                // from the last flush.
                if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                    //send all the pending messages
                    SyncHelper.sendPendingMessages();
                    lastPendingMsgSendTime = currentTime;
                }
                Helper.tagCleverTapEvent(CleverTapEvents.tap_send_message_arrow.getValue(),map_message_ts);
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Response handler for server page loads that show progress, and for unsubscribing, which uses
     * the one-argument constructor. A page reply is written to the cache, updates the group's
     * latest message time and id, and is then read back from the cache for the same offset and
     * term before being shown.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;

        public UIResponseHandler(AppCompatActivity activity, int startResult,
                                 String searchTerm, boolean isNewSearchTerm) {
            super(activity);
            this.startResult = startResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
        }

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                JSONArray msgArray;
                JSONObject responseJson = new JSONObject(response);
                if ("get-group-all-messages".equals(responseTag)) {
                    // Cleared before parsing, so a failure below does not block later loads.
                    isCallInProgress = false;
                    msgArray = new JSONArray(responseJson.getString("messageList"));
                    ArrayList<Long> resp = SyncHelper.addMessagesToCache(Integer
                            .valueOf(group_id), msgArray);
                    // The first inserted row supplies the latest message time and id stored for
                    // the group.
                    if (resp != null && resp.size() > 0) {
                        Map<String, String> msgMap = SyncHelper
                                .getMsgByRowIdWithGrp(resp.get(0));
                        GroupMaster.updateLatestMsgTime(
                                Integer.valueOf(group_id),
                                String.valueOf(msgMap.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer
                                .valueOf(group_id), Integer.valueOf(msgMap
                                .get("messageId")));
                        // The map is replaced only when it has entries, so an empty result keeps
                        // the adapter's current one.
                        idMap = Helper.generateIdMap(group_id);
                        if (idMap.size() > 0)
                            messageListAdapter.setIdMap(idMap);
                    }
                    // Rereads the page from the cache, so the list always shows cache order and
                    // content rather than the raw reply.
                    msgArray = new JSONArray(SyncHelper.getMessagesByGroupId(
                            Integer.valueOf(group_id), startResult,
                            MAX_RESULT_COUNT, searchTerm));
                    responseJson = new JSONObject().put("messageList", msgArray);
                    onServiceSuccess(startResult, responseJson, searchTerm,
                            isNewSearchTerm);

                } else if ("unsubscribe-groups".equals(responseTag)) {
                    GroupMaster.updateUnsubscribedGroups(responseJson);
                    // After a successful unsubscribe the screen is closed through the activity's
                    // back handling.
                    ChatWindowFragment.this.activity.onBackPressed();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag,
                                         final Map<String, String> params, String response) {
            super.serviceErrorResponse(responseTag, params, response);
            // Only message loads clear the flag; the unsubscribe toast appears only when the error
            // body parses as JSON.
            if ("get-group-all-messages".equals(responseTag))
                isCallInProgress = false;
            try {
                @SuppressWarnings("unused")
                JSONObject responseJson = new JSONObject(response);
                if ("unsubscribe-groups".equals(responseTag)) {
                    Helper.showToast("Unsubscribe Failed",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            // A network failure on a page load only clears the flag, so the next scroll can retry.
            if ("get-group-all-messages".equals(responseTag))
                isCallInProgress = false;
        }

    }

    /**
     * Handles every page from cache or server. It drops pages for an old search term, treats empty
     * pages as the end of the list or as no results, prepends new pages and keeps the visible
     * position stable.
     */
    private void onServiceSuccess(int startResult, JSONObject responseJson,
                                  String searchTerm, boolean isNewSearchTerm) throws JSONException {
        isCallInProgress = false;
        // Example: a page for "a" that arrives after the user typed "ab" is ignored, though the
        // flag is still cleared.
        if (!searchTerm.trim().equals(this.searchTerm.trim())) {
            return;
        }
        JSONArray msgArray = new JSONArray(responseJson.getString("messageList"));
        // An empty first page shows the placeholder (default list) or an emptied list with a toast
        // (search); an empty later page only marks the end.
        if (msgArray.length() == 0) {
            if (searchTerm.length() == 0) {
                if (startResult == 0) {
                    showNoMessageScreen();
                    return;
                } else if (startResult != 0) {
                    isAllDefaultResultFetched = true;
                    return;
                }
            } else {
                if (startResult == 0) {
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    messageListAdapter.notifyDataSetChanged();
                    Helper.showToast("Search Result not Found",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                } else if (startResult != 0) {
                    isAllDefaultResultFetched = true;
                    return;
                }
            }
        }

        // A different term or a fresh search replaces the rows instead of adding to them.
        if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
            arraylistOriginal.clear();
            messageListAdapter.clearAll();
        }
        ArrayList<JSONObject> pageMessages = Helper.JArrayToArrayList(msgArray);
        // Example: a 12-row page is shorter than 25, so there is nothing older and scroll paging
        // stops.
        if (pageMessages.size() < MAX_RESULT_COUNT) {
            isAllDefaultResultFetched = true;
        }
        // Older messages come at higher offsets, so each page goes on top of the rows already
        // shown.
        arraylistOriginal.addAll(0, pageMessages);
        messageListAdapter.addAllAtStart(pageMessages);
        hideMessageScreen();
        messageListAdapter.notifyDataSetChanged();
        // The first page jumps to the bottom, the newest message.
        if (startResult == 0) {
            listviewmessagelist
                    .setSelection(messageListAdapter.getCount());
        } else {
            // Example: first visible row 3 with 25 rows added above gives selection 28, so the
            // same message stays in view.
            listviewmessagelist.setSelection(MAX_RESULT_COUNT
                    + listviewmessagelist.getFirstVisiblePosition());
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    // Show placeholder screen when no message available
    private void showNoMessageScreen() {
        // Brought to front so the placeholder covers the hidden list area.
        listviewmessagelist.setVisibility(View.GONE);
        noMsgScreen.setVisibility(View.VISIBLE);
        noMsgScreen.bringToFront();
    }

    // Hide placeholder screen and show the message list
    private void hideMessageScreen() {
        // The null check allows a call before findViews has set the list.
        noMsgScreen.setVisibility(View.GONE);
        if (listviewmessagelist != null)
            listviewmessagelist.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the page from the cache only; an empty cache page changes nothing and no server call
     * is made. The showProgressBar argument is not read.
     */
    public void refreshDataSet(int startResult, String searchTerm, boolean isNewSearchTerm,
                               boolean showProgressBar) throws JSONException {
        JSONArray msgArray = new JSONArray(SyncHelper.getMessagesByGroupId(
                Integer.valueOf(group_id), startResult,
                MAX_RESULT_COUNT, searchTerm));
        if (msgArray.length() > 0) {
            onServiceSuccess(startResult, new JSONObject().put("messageList", msgArray),
                    searchTerm, isNewSearchTerm);
        }
    }

    /**
     * Server page handler used without the dialog-style progress. It caches and rereads the page
     * like UIResponseHandler, hides the action-bar progress, and clears the flag on every error
     * callback whatever the tag.
     */
    private class TaskResponseHandler extends AbstractTaskResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;

        public TaskResponseHandler(int firstResult, String searchTerm,
                                   boolean isNewSearchTerm) {
            // Offset, term and reset flag are kept so the cache reread uses the request's own
            // values, not the fragment's current ones.
            this.startResult = firstResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
        }

        public TaskResponseHandler() {
            super();
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                JSONArray msgArray;
                JSONObject responseJson = new JSONObject(response);
                if ("get-group-all-messages".equals(responseTag)) {
                    // Cleared before parsing, so a bad reply does not block later loads.
                    isCallInProgress = false;
                    msgArray = new JSONArray(responseJson.getString("messageList"));
                    ArrayList<Long> resp = SyncHelper.addMessagesToCache(Integer
                            .valueOf(group_id), msgArray);
                    if (resp != null && resp.size() > 0) {
                        Map<String, String> msgMap = SyncHelper
                                .getMsgByRowIdWithGrp(resp.get(0));
                        GroupMaster.updateLatestMsgTime(
                                Integer.valueOf(group_id),
                                String.valueOf(msgMap.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer
                                .valueOf(group_id), Integer.valueOf(msgMap
                                .get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        if (idMap.size() > 0)
                            messageListAdapter.setIdMap(idMap);
                    }
                    msgArray = new JSONArray(SyncHelper.getMessagesByGroupId(
                            Integer.valueOf(group_id), startResult,
                            MAX_RESULT_COUNT, searchTerm));
                    responseJson = new JSONObject().put("messageList", msgArray);
                    ((BaseActivity) activity).hideProgressBarOnActionBar();
                    onServiceSuccess(startResult, responseJson, searchTerm,
                            isNewSearchTerm);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag,
                                         final Map<String, String> params, String response) {
            super.serviceErrorResponse(responseTag, params, response);
            // The action-bar progress shown by getAllGroupMessage is hidden on errors too.
            isCallInProgress = false;
            ((BaseActivity) activity).hideProgressBarOnActionBar();
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            isCallInProgress = false;
            ((BaseActivity) activity).hideProgressBarOnActionBar();
        }

    }

    /**
     * Status updates for this group's messages run off the main thread through AsyncTask's default
     * executor.
     */
    private void readMessages() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Helper.handleStatusUpdateOfMessages(Integer.valueOf(group_id));
            }
        });
    }

    /**
     * Uses the host activity's launching Intent: shared plain text is sent at once; one image or
     * video opens the preview; several are each uploaded immediately unless the list holds exactly
     * one. Other actions or types are ignored.
     */
    public void shareAttachmentToGroup(Activity activity, MType mType) {
        // Get intent, action and MIME type
        Intent intent = activity.getIntent();

        String action = intent.getAction();
        String type = intent.getType();
        // Both branches require a non-null MIME type.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String msg = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (msg != null) {
                    sendMessage(msg);

                }


            } else if (type.startsWith("image/") || type.startsWith("video/")) {
                ArrayList<String> groupdIdList = intent.getStringArrayListExtra("groupList");
                Uri attachment = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                processUpload(attachment, true);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/")) {
                ArrayList<Uri> hasMsgAttachment = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (hasMsgAttachment != null) {
                    ArrayList<String> groupdIdList = intent.getStringArrayListExtra("groupList");
                    for (Uri attachment : hasMsgAttachment) {
                        // A single item in a multiple-send list still gets the preview.
                        processUpload(attachment, hasMsgAttachment.size() == 1);
                    }
                }
            }
        }
    }

    @Override
    public void doBack() {

    }

    /**
     * groupType is set only in onCreate, so registering and unregistering get the same answer;
     * chat rooms never register.
     */
    private boolean shouldHandleBackPress() {
        return handleBackPress && groupType != GroupType.chatRoom.getGroupTypeValue();
    }

}
