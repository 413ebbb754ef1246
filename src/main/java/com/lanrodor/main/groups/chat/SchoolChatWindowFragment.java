/*
 * Runs the chat screen for one school group, where messages are read, searched and sent and
 * attachments are uploaded and opened. Messages load in pages of 25, newest first, from the local
 * cache, and the server is asked only when the cache returns an empty page. Every send goes
 * through addMsgAndAttToDB, which caches the message, adds it to the list and returns its JSON
 * with a primaryKey; a text is then sent to the server, while an attachment is handed to an
 * UploadTask. Paging is steered by shared state: isCallInProgress blocks overlapping loads,
 * searchTerm picks the query, and isAllDefaultResultFetched stops paging once an older page comes
 * back empty. Local broadcasts on "updateUi" update rows, reload pages or refresh the reply and
 * subscriber state while the view exists.
 */
package com.lanrodor.main.groups.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.NavGraphMainDirections;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.callbacks.onServiceSuccess;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.TenoBaseResponseHandler;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.SendMessagesResponseHandler;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.main.chatmanager.DownloadTask;
import com.lanrodor.main.chatmanager.MessageListAdapter;
import com.lanrodor.main.chatmanager.MultipleDeleteFunctionality;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;
import com.lanrodor.main.groups.UnSubscribeOrDeleteGroup;
import com.lanrodor.payments.EnablePaymentsDialogFragment;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields used below, including group_id, idMap, messageListAdapter, isCallInProgress,
 * allowReply, isPaymentEnabled, subscriberCount, groupName and messageRadioGroup, are inherited
 * rather than declared here. The radio-group callback switches the message type, and the dialog
 * callback receives the fee reminder text and amount.
 */
public class SchoolChatWindowFragment extends GroupChatWindowFragment implements
        RadioGroup.OnCheckedChangeListener, OnbackPresedTeno, OnDialogResponseListener, ChatConfig {
    /**
     * Distance from the top of the list, in rows, that triggers loading the next older page while
     * the user scrolls up. With first visible row 10 or less, the fetch starts.
     */
    public static final int DIFFERENCE_COUNT = 10;
    /**
     * Page size for every cache and server query. The same number is the scroll threshold, since
     * paging is only tried once the list holds a full page, and it is also the selection offset
     * applied after an older page is prepended.
     */
    private static final int MAX_RESULT_COUNT = 25;
    /**
     * 300000 ms is five minutes. Every send flushes the queue of pending messages only when at
     * least this long has passed since the last flush.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 300000L;

    private ListView listviewmessagelist = null;
    /**
     * Mirror of the adapter's rows in the same order, oldest first. Its size is the offset used to
     * request the next older page, so it must be cleared whenever the adapter is cleared.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    /**
     * Trimmed text of the current search, or empty for the plain history. onServiceSuccess
     * compares a result's term with this value to drop late results.
     */
    private String searchTerm = "";
    private TextView bar = null;
    private int isPinProtected = 0;
    private Dialog confirmDialog = null;
    private TextView messageTypeTitle = null;
    private JSONObject groupDetailsById = null;
    private int groupType = GroupType.classes.getGroupTypeValue();
    private RelativeLayout unauthorizedToSendMessageLayout = null;
    private TextView unauthorizedText = null;
    private Bundle bundle = null;
    /**
     * Time of the last pending-message flush, in epoch milliseconds. It stays at -1 until
     * onCreateView does the first flush.
     */
    private long lastPendingMsgSendTime = -1L;
    private final UserManager um = UserManager.getInstance();
    private final ConfigSettings configSettings = ConfigSettings.getInstance();
    private String recipientLabel = "";
    private boolean handleBackPress = false;
    /**
     * Read from the "payment_mode" argument. It is used once in onCreateView and then reset, so
     * recreating the view does not switch to the fee tab again.
     */
    private Boolean isPaymentMode = false;
    /**
     * Set when the fragment was opened with action "shareToGroup". onCreateView then processes the
     * share intent once, after the views exist.
     */
    private boolean mIsShareToGroupRequired;
    /**
     * Message type from the "mtype" argument. setViews uses it to preselect the matching radio
     * button.
     */
    private int mType;

    private LinearLayout noMsgScreen;
    private TextView parentStudentHere;

    private RadioButton message;
    private RadioButton classWork;
    private RadioButton homeWork;
    private RadioButton feeReminder;

    private Button inviteBtnCenter;
    int teachersCount = 0;
    /**
     * Becomes true when a request for an older page returns nothing. It blocks more
     * scroll-triggered fetches until a new search, a reload or a broadcast resets it.
     */
    private boolean isAllDefaultResultFetched;
    /**
     * Row index of this group in the caller's list, -1 when not given. It is only passed on to the
     * group info screen.
     */
    private int positionInGroupList = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Payment support is a stored user flag, read once. onCheckedChanged and the send paths
        // then consult it to allow or block fee reminders.
        isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
        if (bundle != null) {
            group_id = bundle.getString("groupId");
            // The group record supplies the type that drives most visibility rules. onResume
            // reloads it so that later changes are seen.
            groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
            handleBackPress = bundle.getBoolean("handleBackPress");
            isPaymentMode = bundle.containsKey("payment_mode") && bundle.getBoolean("payment_mode");
            mType = bundle.getInt("mtype");
            positionInGroupList = bundle.getInt("position", -1);
            // If the record has no "type", the error is reported and groupType keeps its default
            // of the classes type.
            try {
                groupType = groupDetailsById.getInt("type");
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
            if (bundle.containsKey("action")) {
                String action = bundle.getString("action");
                // The admin-change toasts appear only when FragmentUtils.showAnimationToast is
                // set. The two operation values "transfer" and "share" each have their own text;
                // any other value shows nothing.
                if ("groupOperation".equals(action) && FragmentUtils.showAnimationToast) {
                    if ("transfer".equals(bundle.getString("groupOperation")))
                        Helper.showToast("You are now the admin of this group", Toast.LENGTH_SHORT,
                                Gravity.CENTER, false);
                    if ("share".equals(bundle.getString("groupOperation")))
                        Helper.showToast("You are now co-admin of this group", Toast.LENGTH_SHORT,
                                Gravity.CENTER, false);
                } else if ("shareToGroup".equals(action)) {
                    mIsShareToGroupRequired = true;
                }
            }
        }
        // Required so that onCreateOptionsMenu is called to build the leave, allow-reply and info
        // items.
        setHasOptionsMenu(true);
    }

    private static final ActionMode actionMode = null;

    public static ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * One object serves the search menu item, the SearchView and the message list's scroll events.
     * All of them feed getAllGroupMessage, with different offsets and flags.
     */
    private class SearchViewCallBacks implements MenuItem.OnActionExpandListener, SearchView.OnCloseListener,
            SearchView.OnQueryTextListener, AbsListView.OnScrollListener {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Reloads only when the trimmed text really changed, so typing or deleting spaces does
            // not start a query. A new term starts at offset 0 with isNewSearchTerm true, so the
            // list is replaced, and it clears the end-of-history flag.
            if (null != newText.trim() && (!newText.trim().equals(searchTerm))) {
                searchTerm = newText.trim();
                isAllDefaultResultFetched = false;
                getAllGroupMessage(0, newText, true, false);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        /**
         * Closing the search view returns to the full history. Returning true marks the close as
         * handled.
         */
        @Override
        public boolean onClose() {
            showDefaultList();
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            // Collapsing the action view also restores the full history. Returning false keeps the
            // item from collapsing.
            showDefaultList();
            return false;
        }

        /**
         * Clears the term before the query so that onServiceSuccess sees matching terms. It then
         * reloads the first page with the loader and replaces the list.
         */
        private void showDefaultList() {
            searchTerm = "";
            getAllGroupMessage(0, "", true, true);
        }

        /**
         * First visible row seen in the previous scroll event. Comparing the new value with it
         * tells the scroll direction.
         */
        private int mLastFirstVisibleItem;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Scroll events are ignored during a load and for lists shorter than one page.
            if (!checkIfOnScrollActionRequired(totalItemCount))
                return;
            if (mLastFirstVisibleItem < firstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
            }
            if (mLastFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
                // Older history is fetched only when scrolling upward, within 10 rows of the top,
                // with no search active and more pages possibly left. Example: with 25 rows
                // loaded, scrolling up to row 8 requests getAllGroupMessage(25, "", false, false),
                // the page that starts 25 messages back.
                if (firstVisibleItem <= DIFFERENCE_COUNT && searchTerm.length() == 0
                        && !isAllDefaultResultFetched) {
                    getAllGroupMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
                }
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }

        /**
         * Returns false while a load is in flight and when the list is empty or shorter than 25
         * rows, since a list that never filled a page has nothing older to fetch. Example: 12 rows
         * gives false, 25 gives true.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            if (isCallInProgress)
                return false;
            if (totalItemCount == 0)
                return false;
            return totalItemCount >= MAX_RESULT_COUNT;
        }

        /**
         * Passes the scroll state to the adapter, which handles its own row work.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (messageListAdapter != null)
                messageListAdapter.onListScrollStateChanged(view, scrollState);
        }
    }

    private FrameLayout sendLayout;
    private LinearLayout layoutSendMessage;
    private LinearLayout layoutSendAttachment;
    private EditText sendMessage;
    /**
     * sendBtn sends typed text and sendAttBtn sends the previewed attachment. processUpload and
     * removeUploadLayout swap their listeners so that only one of them is active.
     */
    private RelativeLayout sendBtn, sendAttBtn;
    private RelativeLayout selectAttachment;
    private Button deleteAttachment;
    /**
     * A single listener instance shared by buttons, list rows, menu items and popup buttons. It
     * dispatches on the view or item id.
     */
    private ClickListner clickListner;
    private TextView attSize, attName, sendingFailedStatus, retryText;
    private ImageView attachmentIcon;
    private MenuItem allowOrBlockReplyMenu;
    private LinearLayout allowReplyStatusLayout;
    private SearchViewCallBacks searchViewCallBacks;
    /**
     * Root of the inflated layout. findViews and checkIfToShowInviteBtn look up children in it, so
     * it must be set first.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.chat_window_admin, container, false);
            Log.d("Teno", " SCHOOL_CHAT_WINDOW ");
            // findViews must run before setViews, because setViews uses the radio group it finds.
            // setViews checks the initial button before it attaches the change listener, so the
            // preselection opens no screen.
            findViews();
            setViews();

            clickListner = new ClickListner();

            if (bundle != null) {
                if (groupType == GroupType.system.getGroupTypeValue()) {
                    noMsgScreen.setVisibility(View.INVISIBLE);
                }
                group_id = bundle.getString("groupId");
                // An idMap that already exists, for example from an earlier view of this fragment,
                // is kept rather than rebuilt.
                if (idMap == null)
                    idMap = Helper.generateIdMap(group_id);
                groupName = bundle.getString("groupName");
                // Needs groupName, so it must follow the line above. It also sets the action bar
                // title and subtitle.
                refreshSubscriberCount();
                isPinProtected = groupDetailsById.getInt("isPinProtected");
            }
            // The back-press hook is registered only when the caller asked for it and the group is
            // not a chat room. onDestroyView removes it under the same condition.
            if (shouldHandleBackPress())
                ((BaseActivity) requireActivity()).registerOnBackPressedListener(this);
            allowReply = Helper.getAllowReply(group_id);

            // Of the default groups, only "All Teachers" gets a custom empty-screen text here. The
            // other cases in the condition leave the text unchanged.
            if ("All Teachers".equals(groupName) || (groupType == GroupType.system.getGroupTypeValue()) ||
                    "All Students".equals(groupName) || "All Parents".equals(groupName)) {
                if ("All Teachers".equals(groupName))
                    parentStudentHere.setText(
                            "This group is only for teachers and school admin to interact with " +
                                    "each other. Parents cannot see this group.");
            }

            searchViewCallBacks = new SearchViewCallBacks();
            // The adapter gets the shared click listener so that row buttons such as retry,
            // cancel, file and pay-now reach ClickListner.onClick.
            messageListAdapter = new MessageListAdapter(this, (BaseActivity) requireActivity(),
                    listviewmessagelist, clickListner, idMap, group_id, null, groupName);
            listviewmessagelist.setAdapter(messageListAdapter);
            listviewmessagelist.setOnScrollListener(searchViewCallBacks);
            listviewmessagelist.setOnItemClickListener(clickListner);

            listviewmessagelist.setLongClickable(true);
            // Modal multi-choice lets a long press start multi-selection, handled by
            // MultipleDeleteFunctionality. While its action mode is visible, onClick and
            // onCheckedChanged return at once.
            listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listviewmessagelist.setMultiChoiceModeListener(
                    new MultipleDeleteFunctionality(listviewmessagelist, messageListAdapter, groupName
                            , requireActivity(), group_id)
            );

            // Created before the first load, because getAllGroupMessage may call onServiceSuccess
            // straight away when the cache has rows.
            arraylistOriginal = new ArrayList<JSONObject>();
            getAllGroupMessage();
            toggleAllowReplyStatusLayout(allowReply);
            layoutSendAttachment.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);

            sendBtn.setOnClickListener(clickListner);
            sendAttBtn.setOnClickListener(clickListner);
            selectAttachment.setOnClickListener(clickListner);
            deleteAttachment.setOnClickListener(clickListner);

            sendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.typing.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(),
                                AnalyticsEvents.EventAction.editingTextField.getValue());
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_to_type.getValue(), null);

                    }
                }
            });
            setSendMsgLayoutVisibility(allowReply);
            // Flushes any unsent messages once on open and starts the five-minute window that the
            // send paths check.
            SyncHelper.sendPendingMessages();
            lastPendingMsgSendTime = System.currentTimeMillis();

            // Listens for "updateUi" broadcasts through LocalBroadcastManager. The receiver is
            // removed in onDestroyView.
            final IntentFilter filter = new IntentFilter("updateUi");
            LocalBroadcastManager.getInstance(requireActivity())
                    .registerReceiver(mBroadcastReceiver, filter);

            // If the first page went to the server, the adapter may still be empty here, and the
            // notification layout is then decided by the stored message count.
            if (allowReply || messageListAdapter.getCount() > 0) {
                hideReplyNotiLayout();
            } else {
                setEnableNotificationLayoutVisibility();
            }
            checkIfToShowInviteBtn();

            // Checking the fee button fires onCheckedChanged, because the listener is already
            // attached. That call opens the diary screen or the enable-payments dialog. System
            // groups never enter payment mode.
            if (isPaymentMode && (groupType != GroupType.system.getGroupTypeValue())) {
                isPaymentMode = false;
                feeReminder.setChecked(true);
            }

            if (mIsShareToGroupRequired) {
                mIsShareToGroupRequired = false;
                // Processing the host activity's share intent may send text at once or show an
                // attachment preview.
                shareAttachmentToGroup(requireActivity(), MType.NORMAL);
            }

        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
        return view;
    }

    /**
     * All-parents and all-students groups take their count from GroupMaster; every other type
     * counts subscriptions in UserGroup. The count is kept as a string in subscriberCount, which
     * showNoMessageScreen and the title use.
     */
    public void refreshSubscriberCount() {
        if ((groupType == GroupType.allparents.getGroupTypeValue()) ||
                (groupType == GroupType.allStudents.getGroupTypeValue())) {
            subscriberCount = String.valueOf(GroupMaster.getSubscriberCount(group_id));
        } else {
            subscriberCount = String.valueOf(UserGroup.getSubscriberCount(Integer.parseInt(group_id)));
        }
        generateCustomActionBar(groupName, subscriberCount);
    }

    /**
     * Both onCreateView and onDestroyView use this, so registering and clearing the back-press
     * hook always follow the same rule.
     */
    private boolean shouldHandleBackPress() {
        return handleBackPress && (groupType != GroupType.chatRoom.getGroupTypeValue());
    }

    /**
     * Binds the centre invite button in every case. The compose box is prefilled with an
     * announcement only when the config flag "showInviteBtn" is on and the stored sent-message
     * counter is 0 or below, that is, unset (-1) or zero.
     */
    private void checkIfToShowInviteBtn() {
        inviteBtnCenter = view.findViewById(R.id.inviteBtnCentre);
        inviteBtnCenter.setOnClickListener(clickListner);
        if (ConfigSettings.getBooleanValue("showInviteBtn") && (ConfigSettings.getLongValue("sentMsgCountSinceLastLogin") <= 0)) {
            String message;
            // The all-teachers group gets a teacher-focused text. All other groups name their
            // audience as "Students" for the all-students type and "Parents" for the rest.
            if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                recipientLabel = "Teachers";
                message = "Hi,\n" + um.getValue("schoolName")
                        + " is proud to announce that we are now Teno Connected.\nAll Teachers can now send out daily homework, assignments, " +
                        "class updates and 1-1 feedback to parents of their class directly from their phone through Teno." +
                        "\nAll teachers too will stay better connected with each other on Teno.";
            } else {
                if (groupType == GroupType.allStudents.getGroupTypeValue()) {
                    recipientLabel = "Students";
                } else {
                    recipientLabel = "Parents";
                }
                message = "Hi,\n" + um.getValue("schoolName") + " is proud to announce that we are now Teno Connected!\n" +
                        recipientLabel + " can receive " +
                        "all updates on homework, holidays, exams etc directly on their phone.\n    We look forward to staying better connected with " + recipientLabel;
            }
            sendMessage.setText(message);
        }
    }

    /**
     * Looks up all child views of the inflated layout and stores them in fields. Every other
     * method assumes this has run.
     */
    public void findViews() {
        noMsgScreen = view.findViewById(R.id.noMsgScreenNew);
        parentStudentHere = view.findViewById(R.id.parentStudentHear);
        listviewmessagelist = view.findViewById(R.id.listviewmessagelist);
        sendMessage = view.findViewById(R.id.enter_message);
        sendBtn = view.findViewById(R.id.send_button);
        sendAttBtn = view.findViewById(R.id.send_attachment_btn);
        selectAttachment = view.findViewById(R.id.selectAttachment);
        deleteAttachment = view.findViewById(R.id.deleteAtt);
        sendLayout = view.findViewById(R.id.sendLayout);
        layoutSendMessage = view.findViewById(R.id.lay_message);
        layoutSendAttachment = view.findViewById(R.id.lay_attachment);
        allowReplyStatusLayout = view.findViewById(R.id.allowReplyStatusLayout);
        bar = view.findViewById(R.id.prog_bar);
        attSize = view.findViewById(R.id.attSize);
        attName = view.findViewById(R.id.attName);
        sendingFailedStatus = view.findViewById(R.id.sending_failed);
        retryText = view.findViewById(R.id.retry_text_one_to_one_chat);
        attachmentIcon = view.findViewById(R.id.iconAtt);
        unauthorizedToSendMessageLayout = view.findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = view.findViewById(R.id.parent_unauthorized_text_one_to_one_chat);
        messageRadioGroup = view.findViewById(R.id.type_radio_group_school_chat_window);
        message = view.findViewById(R.id.message_radio_button_school_chat_window);
        classWork = view.findViewById(R.id.classwork_radio_button_school_chat_window);
        homeWork = view.findViewById(R.id.homework_radio_button_school_chat_window);
        feeReminder = view.findViewById(R.id.fee_reminder_radio_button_school_chat_window);
        messageTypeTitle = (TextView) view.findViewById(R.id.type_title_text_admin_chat_window);


    }

    /**
     * Preselects the radio button that matches the "mtype" argument. An mtype that matches none of
     * the four types leaves the group's default check from the layout.
     */
    public void setViews() {
        if (mType == MType.NORMAL.value) {
            messageRadioGroup.check(R.id.message_radio_button_school_chat_window);
        } else if (mType == MType.CLASSWORK.value) {
            messageRadioGroup.check(R.id.classwork_radio_button_school_chat_window);
        } else if (mType == MType.HOMEWORK.value) {
            messageRadioGroup.check(R.id.homework_radio_button_school_chat_window);
        } else if (mType == MType.FEE_REMINDER.value) {
            messageRadioGroup.check(R.id.fee_reminder_radio_button_school_chat_window);

        }
        messageRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * System groups never show the compose area or the type selector. For other groups both are
     * shown when replies are allowed; otherwise nothing is changed and the layout keeps its
     * inflated state.
     */
    private void setSendMsgLayoutVisibility(boolean allowReply) {
        if (GroupType.system.getGroupTypeValue() == groupType) {
            sendLayout.setVisibility(View.GONE);
            messageRadioGroup.setVisibility(View.GONE);
        } else {
            if (allowReply) {
                unauthorizedToSendMessageLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                messageRadioGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles clicks on the compose buttons, list rows and row buttons, popup buttons and menu
     * items. Most cases read what they need from the clicked view's tag.
     */
    private class ClickListner implements View.OnClickListener, AdapterView.OnItemClickListener,
            MenuItem.OnMenuItemClickListener {

        @Override
        public void onClick(View view) {
            // Clicks are ignored while the multi-select action mode is open, so rows cannot be
            // sent, opened or cancelled during selection.
            if (MultipleDeleteFunctionality.isActionModeVisible) {
                return;
            }
            int viewId = view.getId();
            switch (viewId) {
                case R.id.lay_file: {
                    openSelectedAttachment(view);
                }
                break;
                // processUpload stored the attachment JSON as the plain tag and the File under the
                // button's own id. Both are read back here, and the preview closes once the upload
                // has been queued.
                case R.id.send_attachment_btn: {
                    // When sending is disabled in the config, the restriction dialog is shown and
                    // nothing is sent.
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    JSONObject attDetails = (JSONObject) view.getTag();
                    File file = (File) view.getTag(R.id.send_attachment_btn);
                    uploadAndSendAttachment(file, attDetails);
                    removeUploadLayout();
                }
                break;
                case R.id.send_button: {
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    sendMessage(sendMessage.getText().toString().trim());
                }
                break;
                case R.id.selectAttachment:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachments.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue());
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_attachment_chat.getValue(), null);
                    // The attachment type sheet opens only when the storage permission check
                    // returns true; otherwise this tap does nothing more.
                    if (((BaseActivity) requireActivity()).checkAndAskStoragePermission()) {
                        showTypeOfAttachment();
                    }
                    break;
                case R.id.deleteAtt:
                    removeUploadLayout();
                    break;
                case R.id.retryBtn:
                    // Row buttons carry the adapter's ViewHolder as their tag. Its position
                    // selects the message to retry.
                    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
                    MessageApi.retrySend(
                            messageListAdapter.getItem(holder.position),
                            (BaseActivity) requireActivity());
                    break;
                case R.id.cancelBtn:
                    try {
                        holder = (MessageListAdapter.ViewHolder) view.getTag();
                        // The row may have been removed since the button was drawn. A stale
                        // position past the end is ignored.
                        if (holder.position >= messageListAdapter.getCount()) {
                            return;
                        }
                        JSONObject msg = messageListAdapter.getItem(holder.position);
                        String primaryKey = msg.getString("primaryKey");
                        // A running upload for this message is found by primaryKey and cancelled
                        // first. The row is then removed from both the adapter and the database.
                        UploadTask uploadTask = TenoContext.uploadTaskMap.get(msg.getString("primaryKey"));
                        if (uploadTask != null) {
                            uploadTask.cancel(false);
                        }
                        messageListAdapter.delete(holder.position);
                        Helper.deleteMsgFromDB(primaryKey);
                        messageListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                    break;
                // The tag "unsubscribe" or "delete" on the Yes button picks the action; the
                // confirmation dialog is dismissed afterwards in either case.
                case R.id.buttonYes:
                    String tagValue = (String) view.findViewById(R.id.buttonYes).getTag();
                    if (tagValue.equals("unsubscribe")) {
                        Helper.unSubscribeToGroup(Integer.valueOf(group_id), new UIResponseHandler((BaseActivity) requireActivity()));
                    } else if (tagValue.equals("delete")) {
                        deleteGroup();
                    }
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;
                case R.id.buttonNo:
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;

                case R.id.inviteBtnCentre:
                    NavHostFragment.findNavController(SchoolChatWindowFragment.this).navigate(
                            NavGraphMainDirections.Companion.actionGlobalNavGraphInvite());
                    break;
                // buttonOk and buttonCreate belong to the invalid-file and file-too-large popups,
                // which both use dialogmain.
                case R.id.buttonOk:
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    break;
                case R.id.buttonCreate:
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    break;
                // Both pay-now buttons open the fee payment screen. The amount, when the button's
                // tag holds one, is passed as "feesamount".
                case R.id.pay_now_button_for_message:
                case R.id.pay_now_button_for_attachment:
                    Bundle args = new Bundle();
                    String amount = (String) view.getTag();
                    if (null != amount) {
                        args.putString("feesamount", amount);
                    }
                    NavHostFragment.findNavController(SchoolChatWindowFragment.this).navigate(
                            NavGraphMainDirections.Companion.actionGlobalNavGraphPaySchoolFee().getActionId(), args);
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_pay_now_message.getValue(), null);
                    break;

            }
        }

        /**
         * Shows the dialog for when sending is restricted. Its callback does nothing.
         */
        private void showChatDisabledDialog() {
            RestrictionDialog dialog = new RestrictionDialog(
                    requireActivity(),
                    R.string.restriction_dialog_text_admin_teacher,
                    R.drawable.ic_restrict_message,
                    () -> null
            );
            dialog.show();
        }

        /**
         * A downloaded attachment is stored in the sent documents folder as s3Key plus "." plus
         * contentType. Example: s3Key "abc" with contentType "pdf" is looked up as abc.pdf. A file
         * whose length equals the recorded size is opened; a file with any other length is
         * deleted, and a DownloadTask, kept in downloadTaskMap under the s3Key, fetches it again
         * once the storage permission check passes.
         */
        private void openSelectedAttachment(View view) {
            MessageListAdapter.ViewHolder viewHolder;
            viewHolder = (MessageListAdapter.ViewHolder) view.getTag();
            int position = viewHolder.position;
            try {
                JSONObject item = messageListAdapter.getItem(position);
                if (item.has("attachmentDetails")) {
                    String s = item.getString("attachmentDetails");
                    JSONObject attachmentDetails = new JSONObject(s);
                    String contentType = attachmentDetails.getString("contentType");
                    // String.valueOf accepts an s3Key stored as a number or as a string.
                    String s3Key = String.valueOf(attachmentDetails.get("s3Key"));
                    long filesize = Long.valueOf(attachmentDetails.getString("size"));
                    String fileName = s3Key + "." + contentType;
                    File file = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                    if (file.exists()) {
                        if (file.length() == filesize) {
                            TenoFile.openFile(file, (BaseActivity) requireActivity());
                            return;
                        } else {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    }
                    if (((BaseActivity) requireActivity()).checkAndAskStoragePermission()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                        DownloadTask downloadTask = new DownloadTask(item,
                                viewHolder, messageListAdapter, group_id, null);
                        DownloadTask.downloadTaskMap.put(s3Key, downloadTask);
                    }
                }
            } catch (IOException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long rowId) {
            if ((actionMode) != null) {
                actionMode.finish();
            } else {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.lay_file: {
                        openSelectedAttachment(v);
                    }
                    break;
                    case R.id.retryBtn:
                        MessageApi.retrySend(messageListAdapter.getItem(pos), (BaseActivity) requireActivity());
                        break;
                }
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Bundle errorArgs = new Bundle();
            errorArgs.putString("groupId", group_id);
            int itemId = item.getItemId();
            if (itemId == R.id.leave_group) {
                UnSubscribeOrDeleteGroup unSubscribeOrDeleteGroup = new UnSubscribeOrDeleteGroup(SchoolChatWindowFragment.this, (BaseActivity) requireActivity(), group_id, new onServiceSuccess() {
                    @Override
                    public void onSuccess() {
                        requireActivity().onBackPressed();
                    }
                });
                unSubscribeOrDeleteGroup.initiatePopupWindow();
            } else if (itemId == R.id.toggle_allow_reply) {
                String allowReplyTitle = getResources().getString(R.string.allowReply);
                String blockReplyTitle = getResources().getString(R.string.blockReply);
                String currentMenuTitle = item.getTitle().toString();
                if (currentMenuTitle.equals(allowReplyTitle)) {
                    item.setTitle(R.string.blockReply);
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_allow_reply.getValue(), null);
                } else if (currentMenuTitle.equals(blockReplyTitle)) {
                    Helper.showToast("Allow reply: OFF", Toast.LENGTH_LONG, Gravity.CENTER);
                    item.setTitle(R.string.allowReply);
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_block_reply.getValue(), null);
                }
                SyncHelper.syncAllowReply(group_id);
            }
            return false;
        }
    }

    /**
     * Rebuilds the menu on every call, for example after invalidateOptionsMenu in onResume. It
     * also recovers group_id and groupType from the arguments when onCreate had none.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.school_chat_window, menu);
        MenuItem leaveItem = menu.findItem(R.id.leave_group);
        allowOrBlockReplyMenu = menu.findItem(R.id.toggle_allow_reply);
        // The three default groups cannot be left and have no reply toggle, so both items are
        // hidden. For system groups they are hidden again further down.
        if ("All Parents".equals(groupName) || "All Students".equals(groupName) || "All Teachers".equals(groupName)) {
            leaveItem.setVisible(false);
            allowOrBlockReplyMenu.setVisible(false);
        } else {
            leaveItem.setOnMenuItemClickListener(clickListner);
            allowOrBlockReplyMenu.setVisible(true);
        }
        if (null == group_id) {
            group_id = getArguments().getString("groupId");
            groupDetailsById = GroupMaster
                    .getGroupDetailsById(Integer.valueOf(group_id));
            try {
                groupType = groupDetailsById.getInt("type");
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        MenuItem infoItem = menu.findItem(R.id.group_info);
        if (subscriberCount == null) {
            refreshSubscriberCount();
        }

        // The toggle title names the action it will take: "block" when replies are allowed,
        // "allow" when they are not.
        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
        allowOrBlockReplyMenu.setOnMenuItemClickListener(clickListner);

        if (groupType == GroupType.system.getGroupTypeValue()) {
            allowOrBlockReplyMenu.setVisible(false);
            leaveItem.setVisible(false);
        }

        // Group info is offered only for the all-teachers and classes types.
        if (groupType == GroupType.allTeachers.getGroupTypeValue() ||
                groupType == GroupType.classes.getGroupTypeValue())
            infoItem.setVisible(true);
        else
            infoItem.setVisible(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens group info with the numeric group id and the caller's list position. The base
        // class still handles the item afterwards.
        if (item.getItemId() == R.id.group_info) {
            Bundle bundle = new Bundle();
            bundle.putInt("groupId", Integer.parseInt(group_id));
            bundle.putInt("position", positionInGroupList);
            NavHostFragment.findNavController(SchoolChatWindowFragment.this)
                    .navigate(R.id.action_schoolChatWindowFragment_to_groupInfoFragment, bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws rows that may have changed while stopped. For all-parents and all-students groups it
     * asks for a fresh subscriber count; the receiver's "get-group-subscriber-count" branch then
     * refreshes the title.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != messageListAdapter)
            messageListAdapter.notifyDataSetChanged();
        if ((groupType == GroupType.allparents.getGroupTypeValue()) || (groupType == GroupType.allStudents.getGroupTypeValue())) {
            SyncHelper.getGroupSubscriberCount(Integer.valueOf(group_id));
        }
        Helper.googleAnalyticsStart("SchoolChatWindow");
    }

    /**
     * Reloads the group record and invalidates the options menu, so the menu is rebuilt from the
     * current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        groupDetailsById = GroupMaster
                .getGroupDetailsById(Integer.valueOf(group_id));
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Marks the group's messages through readMessages, which runs on a background thread. It also
     * stops the adapter's thumbnail thread.
     */
    @Override
    public void onStop() {
        super.onStop();
        TenoContext.getInstance().RemoveCurrentFragment();
        TenoUtilities.getInstance().hideSoftKeyboard((BaseActivity) requireActivity());
        Helper.googleAnalyticsStop((BaseActivity) requireActivity());
        readMessages();
        if (null != messageListAdapter)
            messageListAdapter.quitThumbnailThreadIfRunning();
    }


    /**
     * The multi-select action mode is a static field of MultipleDeleteFunctionality. Finishing it
     * here, and again in onDestroy and onDetach, keeps it from staying open after this screen goes
     * away.
     */
    public void destroyActionMenu() {
        if (null != MultipleDeleteFunctionality.actionMode) {
            MultipleDeleteFunctionality.actionMode.finish();
        }
    }

    /**
     * Removes the broadcast receiver registered in onCreateView and the back-press hook, using the
     * same condition that registered it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver);
        if (shouldHandleBackPress())
            ((BaseActivity) requireActivity()).registerOnBackPressedListener(null);
        destroyActionMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyActionMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != MultipleDeleteFunctionality.actionMode) {
            MultipleDeleteFunctionality.actionMode.finish();
        }
    }


    private static final String EMPTY_STRING = "";

    /**
     * Sets the type title, replaces the compose text with the template, and puts the cursor at its
     * end with focus, so any typed draft is lost.
     */
    public void setMessageTypeTitle(int visibility, String text, String hint, String templateText) {
        messageTypeTitle.setVisibility(visibility);
        messageTypeTitle.setText(text);
        sendMessage.setText(templateText);
        sendMessage.requestFocus();
        sendMessage.setSelection(sendMessage.getText().length());
        sendMessage.setHint(hint);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (MultipleDeleteFunctionality.isActionModeVisible) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("selectedGroupId", group_id);

        if (message.isChecked()) {
            setMessageTypeTitle(View.INVISIBLE, null, "Send message" , EMPTY_STRING);
            Helper.tagCleverTapEvent(CleverTapEvents.tap_message_in_chat.getValue(), null);
        } else if (classWork.isChecked()) {
            Helper.tagCleverTapEvent(CleverTapEvents.tap_cw_in_chat.getValue(), null);
            Intent intent = new Intent(requireActivity(), DiaryActivity.class);
            intent.putExtra("mtype", MType.CLASSWORK.getStrValue());
            intent.putExtra("str_diary_view", 1);
            startActivity(intent);
        } else if (homeWork.isChecked()) {
            Helper.tagCleverTapEvent(CleverTapEvents.tap_hw_in_chat.getValue(), null);
            Intent intent = new Intent(requireActivity(), DiaryActivity.class);
            intent.putExtra("mtype", MType.HOMEWORK.getStrValue());
            intent.putExtra("str_diary_view", 1);
            startActivity(intent);
        } else if (feeReminder.isChecked()) {
            setMessageTypeTitle(View.INVISIBLE, "", EMPTY_STRING, EMPTY_STRING);
            if (isPaymentEnabled) {
                Intent intent = new Intent(requireActivity(), DiaryActivity.class);
                intent.putExtra("mtype", MType.FEE_REMINDER.getStrValue());
                intent.putExtra("str_diary_view", 1);
                startActivity(intent);
            } else {
                messageRadioGroup.check(R.id.message_radio_button_school_chat_window);
                setMessageTypeTitle(View.INVISIBLE, null, "Send message", EMPTY_STRING);
                DialogFragment dialog = EnablePaymentsDialogFragment.newInstance();
                dialog.setCancelable(true);
                dialog.show(requireActivity().getSupportFragmentManager(),
                        EnablePaymentsDialogFragment.class.getName());

            }
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_fee_reminder_message_payment.getValue(), null);
        }
    }

    @Override
    public void onDialogResponse(Bundle data) {
        try {
            String feesText = data.getString("feestext", "");
            String feesAmount = data.getString("feesamount", "");
            JSONObject contentJson = new JSONObject();
            contentJson.put("content", feesText);
            contentJson.put("amount", feesAmount);
            sendFeesReminder(feesText, contentJson.toString());
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_fee_reminder_payment.getValue(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDialogDismiss() {
        messageRadioGroup.check(R.id.message_radio_button_school_chat_window);
        setMessageTypeTitle(View.INVISIBLE, null, "Send message", EMPTY_STRING);
    }

    /**
     * Request codes for the file picker and the camera, matched in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 100;
    private static final int CAPTURE_PHOTO = 200;


    /**
     * Sends a fee reminder along the same path as a text message, but with a contentJson and
     * without the length check. The mtype comes from the checked radio button, so it is a fee
     * reminder only while that button is selected.
     */
    private void sendFeesReminder(String strMessage, String strContentJson) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("received_by", Helper.getGroupType(group_id));
            map.put("group_name", groupName);
            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_school_chat_window) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderSent.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            }
            checkIsPopUPRequire();
            // A fee reminder cannot be sent without payments enabled. The selector moves to
            // homework, and that change fires onCheckedChanged, which opens the homework diary
            // screen.
            if (feeReminder.isChecked() && !isPaymentEnabled) {
                Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                messageRadioGroup.check(R.id.homework_radio_button_school_chat_window);
                return;
            }

            // addMsgAndAttToDB returns null when caching fails. The getString call below then
            // throws, the catch logs it, and nothing is sent.
            JSONObject json =
                    addMsgAndAttToDB(strMessage, strContentJson, null, messageRadioGroup.getCheckedRadioButtonId());
            setEnableNotificationLayoutVisibility();
            String primaryKey = json.getString("primaryKey");
            // The RUNNING status, stored under the message's primaryKey, lets the list show the
            // send in progress until the response handler updates it.
            TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendMessageToServer(json, new SendMessagesResponseHandler(json));
            long currentTime = System.currentTimeMillis();
            // Example of the flush throttle: with the last flush at t = 0, a send at 180000 ms is
            // within five minutes and skips the flush, and a send at 360000 ms flushes and resets
            // the time.
            if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                SyncHelper.sendPendingMessages();
                lastPendingMsgSendTime = currentTime;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The bottom sheet gets this fragment, so the chosen file or photo comes back to it.
     */
    public void showTypeOfAttachment() {
        TypeOfAttachmentBottomSheetDialogFragment fragment = TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this);
        fragment.show(requireActivity().getSupportFragmentManager(),
                TypeOfAttachmentBottomSheetDialogFragment.class.getName());
    }


    private void addOnResultLiveDataObserver() {
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this)
                .getBackStackEntry(R.id.schoolChatWindowFragment);
        MutableLiveData<Intent> resultLiveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        resultLiveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent result) {
                try {
                    final int requestCode = result.getIntExtra("request_code", -1);
                    final int resultCode = result.getIntExtra("result_code", -1);
                    onActivityResult(requestCode, resultCode, result);
                } catch (Throwable t) {
                    ErrorReportProvider.logError(t);
                } finally {
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    resultLiveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Rejects empty text and text over AppConstants.MAXIMUM_MESSAGE_LENGTH with a toast. Otherwise
     * it logs an analytics event for the checked type, caches and shows the message, and posts it
     * to the server. The empty-history screen is hidden first, even when validation fails.
     */
    private void sendMessage(String strMessage) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            int length = strMessage.length();
            if (length < 1) {
                Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (length > AppConstants.MAXIMUM_MESSAGE_LENGTH) {
                Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                // The map holds the recipient type and group name. Only the homework event sends
                // it.
                HashMap<String, Object> map = new HashMap<>();
                map.put("received_by", Helper.getGroupType(group_id));
                map.put("group_name", groupName);
                if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_school_chat_window) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.messageSent.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue(),
                            group_id, groupName);

                } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_school_chat_window) {

                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkSent.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue(),
                            group_id, groupName);
                } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_school_chat_window) {
                    Helper.tagCleverTapEvent(CleverTapEvents.homeworkMessageSent.getValue(), map);
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkSent.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue(),
                            group_id, groupName);
                } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_school_chat_window) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderSent.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue(),
                            group_id, groupName);
                }
                checkIsPopUPRequire();
                // The same payment rule as for fee reminders: a blocked send switches the selector
                // to homework, and the compose text stays in place.
                if (feeReminder.isChecked() && !isPaymentEnabled) {
                    Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                    messageRadioGroup.check(R.id.homework_radio_button_school_chat_window);
                    return;
                }

                JSONObject json =
                        addMsgAndAttToDB(strMessage, null, null, messageRadioGroup.getCheckedRadioButtonId());
                setEnableNotificationLayoutVisibility();
                String primaryKey = json.getString("primaryKey");
                TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
                MessageApi.sendMessageToServer(json, new SendMessagesResponseHandler(json));
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                    SyncHelper.sendPendingMessages();
                    lastPendingMsgSendTime = currentTime;
                }
                Helper.tagCleverTapEvent(CleverTapEvents.tap_send_message_arrow.getValue(), null);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Counts a sent message when the invite flag is on, treating the stored -1 (unset) as 0.
     * Example: -1 becomes 1 and 3 becomes 4. checkIfToShowInviteBtn reads this counter and
     * prefills the invite text only while it is 0 or below.
     */
    private void checkIsPopUPRequire() {
        if (ConfigSettings.getBooleanValue("showInviteBtn")) {
            long lastSessionMsgCount = ConfigSettings.getLongValue("sentMsgCountSinceLastLogin");
            if (lastSessionMsgCount == -1) {
                lastSessionMsgCount = 0;
            }
            ConfigSettings.setLongValue("sentMsgCountSinceLastLogin", lastSessionMsgCount + 1);
        }
    }

    private void showFirstPopup() {
        final Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_admin_msg);
        TextView popupText = dialog.findViewById(R.id.popupText);
        popupText.setText("Wohoo! You just sent out your first message on " +
                "Teno.\n It would Reach users once you invite them to the Platform.");
        TextView okBtnText = dialog.findViewById(R.id.okBtn);
        okBtnText.setText("OK, INVITE");
        okBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(SchoolChatWindowFragment.this)
                        .navigate(NavGraphMainDirections.Companion.actionGlobalNavGraphInvite());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSecondPopup() {
        final Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_admin_msg);
        TextView popupText = dialog.findViewById(R.id.popupText);
        popupText.setText("Your message didn’t reach anybody? Not to worry!\n" +
                "Invite them on Teno by clicking on the orange bar! ");
        TextView okBtnText = dialog.findViewById(R.id.okBtn);
        okBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showThirdPopup() {
        final Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_admin_msg);
        TextView popupTextThree = dialog.findViewById(R.id.popupText);
        popupTextThree.setText("Do you need any help in inviting your users on the App?");
        TextView okBtnTextThree = dialog.findViewById(R.id.okBtn);
        okBtnTextThree.setText("OK, CALL NOW");
        okBtnTextThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.sendInviteInstructionOrRequestCallBack("request-callback-email");
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:18005550100"));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Uses the message count stored for the group, not the adapter's count. With no messages the
     * list is hidden; otherwise the list is shown.
     */
    public void setEnableNotificationLayoutVisibility() {
        if (SyncHelper.getMessagesCountByGroupId(Integer.valueOf(group_id)) < 1) {
            showReplyNotiLayout();
            listviewmessagelist.setVisibility(View.GONE);
        } else {
            hideReplyNotiLayout();
            listviewmessagelist.setVisibility(View.VISIBLE);
        }
    }

    private void showReplyNotiLayout() {
        if ((groupType != GroupType.system.getGroupTypeValue()) && !"All Teachers".equals(groupName) &&
                !"All Students".equals(groupName) && !"All Parents".equals(groupName)) {
        }
    }

    private void hideReplyNotiLayout() {
    }

    /**
     * First page of the full history, with the loader shown.
     */
    private void getAllGroupMessage() {
        getAllGroupMessage(0, "", false, true);
    }

    /**
     * A second load is refused while one is in flight. The flag set here is cleared by
     * onServiceSuccess or by the server response handlers. A page is read from the cache first;
     * only when it is empty is the server asked, and then a cached page is shown straight away
     * while SyncHelper is asked to sync the group.
     */
    private void getAllGroupMessage(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showLoader) {
        try {
            if (isCallInProgress) {
                return;
            }
            isCallInProgress = true;
            JSONArray messagesByGroupId = new JSONArray(
                    SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
            // The server command carries the same offset, page size and search term as the cache
            // query, so a server page matches the cached page it replaces.
            Map<String, String> commandMap = SyncHelper.getAllGroupMessagesCommand(
                    Integer.parseInt(group_id),
                    MAX_RESULT_COUNT, searchTerm,
                    startResult, null, SchoolChatWindowFragment.class.getName());

            if (messagesByGroupId.length() < 1) {
                TenoBaseResponseHandler serviceResponseHandler;

                // With the loader, UIResponseHandler handles the reply. Without it,
                // TaskResponseHandler does, with only the action-bar spinner, which that handler
                // hides again.
                if (showLoader) {
                    serviceResponseHandler = new UIResponseHandler(
                            (BaseActivity) requireActivity(),
                            startResult, searchTerm, isNewSearchTerm);
                } else {
                    serviceResponseHandler = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm);
                    ((BaseActivity) requireActivity()).showProgressBarOnActionBar();
                }

                new ServiceRequestManager("get-group-all-messages",
                        TenoUrls.TENO_JAVA_SERVICE, commandMap, serviceResponseHandler).execute();
            } else {
                SyncHelper.syncGroupMessages(Integer.valueOf(group_id), SchoolChatWindowFragment.class.getName());
                JSONObject messagesObject = new JSONObject().put("messageList", messagesByGroupId);
                onServiceSuccess(startResult, messagesObject, searchTerm, isNewSearchTerm);
            }

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            processUpload(uri, true);
                        }
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            if (clipData.getItemCount() > 5) {
                                Helper.showToast("You can select only 5 attachments at a time",
                                        Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            if (clipData.getItemCount() == 1) {
                                processUpload(clipData.getItemAt(0).getUri(), true);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    processUpload(clipData.getItemAt(i).getUri(), false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }

                break;
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Bundle bundle = data.getExtras();
                    processUpload((Uri) bundle.get("uri"), true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Turns a picked URI into an attachment after these checks in order: a resolvable path, an
     * extension found in mimeTypesList, a size of maxFileSize or less, and a nonzero size. A
     * single file opens the preview and waits for the send button; files picked in a batch go
     * straight to uploadAndSendAttachment.
     */
    private void processUpload(Uri uri, boolean isSingleFileSelected) {
        try {
            String path = FileManagerUtils.getPath(requireActivity(), uri);
            Log.d("FILE_PATH", String.valueOf(path));
            if (null == path) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File file = new File(path);
            String fileExtension = Helper.getFileExtension(file);
            Log.d("Extension", String.valueOf(fileExtension));
            if (null != fileExtension) {
                Log.d("MimeType", String.valueOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)));
            }
            if (!mimeTypesList.contains(fileExtension)) {
                showInvalidFilePopUp();
                return;
            }
            long fileSize = file.length();
            // 50 MB upload limit
            if (fileSize > maxFileSize) {
                showFileSizeExceedPopUp();
                return;
            }
            if (fileSize == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            String sizeInString = Helper.getSize(fileSize);
            String fileName = file.getName();
            // Starts the attachment JSON with the original size, display name and extension.
            // uploadAndSendAttachment later replaces size with the copy's size and adds fileName
            // and s3Key.
            JSONObject attDetails = new JSONObject();
            attDetails.put("size", fileSize);
            attDetails.put("displayFileName", fileName);
            attDetails.put("contentType", fileExtension);
            if (isSingleFileSelected) {
                layoutSendMessage.setVisibility(View.GONE);
                layoutSendAttachment.setVisibility(View.VISIBLE);
                sendMessage.setText("");
                // Removing the text-send listener keeps a text send from firing while the preview
                // is shown. removeUploadLayout restores it.
                sendBtn.setOnClickListener(null);
                sendAttBtn.setOnClickListener(clickListner);
                sendAttBtn.setTag(attDetails);
                sendAttBtn.setTag(R.id.send_attachment_btn, file);
                attSize.setText(sizeInString);
                attName.setText(fileName);
                Helper.setFileTypeImageResource(attachmentIcon, fileExtension, true);
            } else {
                uploadAndSendAttachment(file, attDetails);
            }
        } catch (Throwable t) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(t), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Logs the analytics event for the checked type and applies the fee-reminder payment rule. It
     * then copies the file into the app folder under a random UUID name, with the two 1280
     * arguments passed to the copy helper. The same UUID becomes the s3Key, which
     * openSelectedAttachment later uses to build the local file name. The compose text is sent as
     * the caption and the progress bar is shown.
     */
    private void uploadAndSendAttachment(File souceFile, JSONObject attDetails) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            HashMap<String, Object> map = new HashMap<>();
            map.put("received_by", Helper.getGroupType(group_id));
            map.put("group_name", groupName);
            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_school_chat_window) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id, groupName);

            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_school_chat_window) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_school_chat_window) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_school_chat_window) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            }
            if (feeReminder.isChecked() && !isPaymentEnabled) {
                Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                messageRadioGroup.check(R.id.homework_radio_button_school_chat_window);
                return;
            }

            UUID uuid = UUID.randomUUID();
            File destinationFile = Helper.copyFileToAppDirectory(souceFile,
                    uuid.toString(), 1280.0F, 1280.0F);
            attDetails.put("fileName", destinationFile.getName());
            // The size recorded is that of the copy, which may differ from the picked file.
            // openSelectedAttachment compares against this value.
            attDetails.put("size", destinationFile.length());
            attDetails.put("s3Key", uuid.toString());

            JSONObject msg = addMsgAndAttToDB(sendMessage.getText().toString().trim(), null, attDetails,
                    messageRadioGroup.getCheckedRadioButtonId());
            UploadTask uploadTask = new UploadTask(destinationFile, msg, (BaseActivity) requireActivity(), messageListAdapter);
            setEnableNotificationLayoutVisibility();
            bar.setVisibility(View.VISIBLE);
            sendingFailedStatus.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The single dialog slot shared by the invalid-file and file-too-large popups. ClickListner
     * dismisses whichever one it holds.
     */
    private Dialog dialogmain = null;

    private void showInvalidFilePopUp() {
        dialogmain = new Dialog(requireActivity());
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button okButtun = dialogmain.findViewById(R.id.buttonOk);

        okButtun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogmain.dismiss();
            }
        });
    }


    /**
     * Its button goes through the shared ClickListner, where the buttonCreate case dismisses
     * dialogmain.
     */
    private void showFileSizeExceedPopUp() {
        dialogmain = new Dialog(requireActivity());
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button okButton = dialogmain.findViewById(R.id.buttonCreate);
        okButton.setOnClickListener(clickListner);
    }

    /**
     * Undoes the attachment preview and restores the text-send listener. The attachment tags stay
     * on sendAttBtn until the next preview overwrites them.
     */
    private void removeUploadLayout() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        layoutSendAttachment.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        sendBtn.setOnClickListener(clickListner);
        attSize.setText("");
        attName.setText("");
    }

    /**
     * For content URIs it reads the "_data" column and falls back to the URI's own path when that
     * column is null. For file URIs it returns the path. It returns null for other schemes, for an
     * empty cursor and when the query fails, in which case the error is reported. The cursor is
     * closed in every case.
     */
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null,
                        null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    String resultString = cursor.getString(column_index);
                    if (null == resultString)
                        resultString = uri.getPath();
                    return resultString;
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    @Override
    public void doBack() {

    }

    private void initiatePopupWindow() {
        confirmDialog = new Dialog(requireActivity());
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("groups", new String[]{"authorizedSenders"},
                    "group_Id= ?", new String[]{group_id}, null, null, null);
            cursor.moveToFirst();
            String leaveOrDelete = EMPTY_STRING;
            String dbauthorizedSenders = cursor.getString(cursor.getColumnIndex("authorizedSenders"));
            if (dbauthorizedSenders.indexOf(",") == -1) {
                confirmDialog.setContentView(R.layout.group_delete_confirmation_popup);
                TextView deleteText = (TextView) confirmDialog.findViewById(R.id.deleteGroupView);
                deleteText.setText(R.string.deleteConfirmationString);
                leaveOrDelete = "delete";
            } else {
                confirmDialog.setContentView(R.layout.dialog_unsubscribe);
                leaveOrDelete = "unsubscribe";

            }
            Button confirmYes = (Button) confirmDialog.findViewById(R.id.buttonYes);
            Button confirmNo = (Button) confirmDialog.findViewById(R.id.buttonNo);
            confirmYes.setTag(leaveOrDelete);
            confirmYes.setOnClickListener(clickListner);
            confirmNo.setOnClickListener(clickListner);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }


    /**
     * Wraps the delete command as a JSON string under the key "command". Example: group "42" sends
     * {"command":"delete-group","groupId":"42","modifiedBy":<user id>}. UIResponseHandler handles
     * the reply.
     */
    public void deleteGroup() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "delete-group");
            jsonObject.put("groupId", group_id);
            jsonObject.put("modifiedBy", UserManager.getInstance().getUserId());
            Map<String, String> commandMap = new HashMap<String, String>();
            commandMap.put("command", jsonObject.toString());
            TenoBaseResponseHandler uiResponseHandler = new UIResponseHandler((BaseActivity) requireActivity());
            new ServiceRequestManager("delete-group", TenoUrls.TENO_JAVA_SERVICE,
                    commandMap, uiResponseHandler).execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Builds a pending message with a random token, caches it and adds it to the screen. The first
     * key returned by the cache becomes its primaryKey and, for attachments, the attachment's
     * messageId. It returns null when caching gives no key or throws, and callers must handle that
     * case.
     */
    public JSONObject addMsgAndAttToDB(String strMessage, String strContentJson, JSONObject attachment,
            int radioButton) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("subject", strMessage);
            msg.put("description", strMessage);
            if (!TextUtils.isEmpty(strContentJson)) {
                msg.put("contentJson", strContentJson);
            }
            // The compose box is cleared before the cache write, so a failed send still empties
            // it.
            sendMessage.setText("");
            msg.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            msg.put("createdBy", UserManager.getInstance().getUserId());
            msg.put("rawSentTime", Helper.timeStampToDate(System.currentTimeMillis()));
            msg.put("groupId", group_id);
            msg.put("type", MessageType.GROUP.getStrValue());
            // The mtype comes from the radio button id passed in. An id matching none of the four
            // types leaves mtype unset.
            if (radioButton == R.id.homework_radio_button_school_chat_window) {
                msg.put("mtype", MType.HOMEWORK.getStrValue());
            } else if (radioButton == R.id.classwork_radio_button_school_chat_window) {
                msg.put("mtype", MType.CLASSWORK.getStrValue());
            } else if (radioButton == R.id.fee_reminder_radio_button_school_chat_window) {
                msg.put("mtype", MType.FEE_REMINDER.getStrValue());
            } else if (radioButton == R.id.message_radio_button_school_chat_window) {
                msg.put("mtype", MType.NORMAL.getStrValue());
            }
            msg.put("token", UUID.randomUUID().toString());
            msg.put("status", "pending");
            if (attachment != null) {
                msg.put("hasAttachment", true);
                // A new attachment starts with 0 bytes uploaded; its progress is tracked under
                // this key.
                attachment.put("progressInBytes", 0);
                msg.put("attachmentDetails", attachment);
            } else {
                msg.put("hasAttachment", false);
            }
            JSONArray messages = new JSONArray();
            messages.put(msg);
            ArrayList<Long> primaryKeys = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), messages, false);
            if (primaryKeys.size() != 0 && primaryKeys.get(0) != null) {
                msg.put("primaryKey", primaryKeys.get(0));
                if (attachment != null) {
                    msg.getJSONObject("attachmentDetails").put("messageId", primaryKeys.get(0));
                }
                // Both lists are kept in step: the message is appended at the end, the newest
                // position.
                arraylistOriginal.add(msg);
                messageListAdapter.add(msg);
                messageListAdapter.notifyDataSetChanged();
                scrollToBottom();
                return msg;
            }
            Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
            return null;
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return null;
        }
    }

    /**
     * Posting the selection waits until the list has laid out the new row, so getCount includes
     * it.
     */
    private void scrollToBottom() {
        listviewmessagelist.post(new Runnable() {
            @Override
            public void run() {
                listviewmessagelist.setSelection(messageListAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Handles a history page loaded from the server without the full-screen loader. It keeps the
     * page's offset, search term and replace flag for the final render.
     */
    private class TaskResponseHandler extends AbstractTaskResponseHandler {
        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;
        private JSONObject sendMsgJson;
        private String primaryKey;

        public TaskResponseHandler(int firstResult, String searchTerm, boolean isNewSearchTerm) {
            this.startResult = firstResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
        }

        public TaskResponseHandler(JSONObject sendMsgJson) throws JSONException {
            this.sendMsgJson = sendMsgJson;
            primaryKey = sendMsgJson.getString("primaryKey");
        }

        public TaskResponseHandler() {
        }

        /**
         * On a "get-group-all-messages" reply it clears the load flag and caches the messages. It
         * updates the group's latest message time and id from the first cached row and rebuilds
         * the sender map. It then reads the page back from the cache, so the list shows cached
         * rows rather than the raw reply.
         */
        @Override
        public void serviceSuccessResponse(String responseTag, String responseData) {
            super.serviceSuccessResponse(responseTag, responseData);
            try {
                JSONObject responseObj = new JSONObject(responseData);
                if ("get-group-all-messages".equals(responseTag)) {
                    isCallInProgress = false;
                    ArrayList<Long> primaryKeys = SyncHelper.addMessagesToCache(
                            Integer.valueOf(group_id),
                            new JSONArray(responseObj.getString("messageList")));

                    if (null != primaryKeys && primaryKeys.size() > 0) {
                        Map<String, String> msgDetails = SyncHelper.getMsgByRowIdWithGrp(primaryKeys.get(0));
                        GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(msgDetails.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(msgDetails.get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        if (idMap.size() > 0) {
                            messageListAdapter.setIdMap(idMap);
                        }
                    }
                    JSONArray messagesByGroupId = new JSONArray(
                            SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id),
                                    startResult, MAX_RESULT_COUNT, searchTerm));
                    ((BaseActivity) requireActivity()).hideProgressBarOnActionBar();
                    onServiceSuccess(startResult, new JSONObject().put("messageList", messagesByGroupId), searchTerm, isNewSearchTerm);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> commandParams, String errorData) {
            super.serviceErrorResponse(responseTag, commandParams, errorData);
            if ("get-group-all-messages".equals(responseTag)) {
                ((BaseActivity) requireActivity()).hideProgressBarOnActionBar();
                isCallInProgress = false;
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("get-group-all-messages".equals(responseTag)) {
                ((BaseActivity) requireActivity()).hideProgressBarOnActionBar();
                isCallInProgress = false;
            }
        }
    }

    @Override
    protected void onServiceSuccess(int startResult, JSONObject responseObj,
            String searchTerm, boolean isNewSearchTerm) throws JSONException {
        isCallInProgress = false;
        if (allowReply || messageListAdapter.getCount() > 0) {
            hideReplyNotiLayout();
        } else {
            setEnableNotificationLayoutVisibility();
        }
        // A reply for a query the user has since changed is dropped, and the current query is
        // loaded instead. This keeps late results from overwriting the current search.
        if (!searchTerm.trim().equals(this.searchTerm.trim())) {
            getAllGroupMessage(0, this.searchTerm, true, false);
            return;
        }
        // An empty page means different things by case. With no search: offset 0 shows the
        // empty-history screen, and a later offset marks the history as fully loaded. With a
        // search: offset 0 clears the list and shows "not found", and a later offset marks the
        // results as fully loaded.
        JSONArray arrayAllTemp = new JSONArray(responseObj.getString("messageList"));
        if (arrayAllTemp.length() == 0) {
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
                    Helper.showToast("Search Result not Found", Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                } else if (startResult != 0) {
                    isAllDefaultResultFetched = true;
                    return;
                }
            }
        }
        hideNoMessageScreen();
        // A new search term, or a term that differs before trimming, replaces the list; otherwise
        // the page is added to what is shown.
        if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
            arraylistOriginal.clear();
            messageListAdapter.clearAll();
        }
        ArrayList<JSONObject> alTemp = Helper.JArrayToArrayList(arrayAllTemp);
        // Pages arrive from newest to oldest, so each one is inserted before the rows already
        // shown, in both the mirror list and the adapter.
        arraylistOriginal.addAll(0, alTemp);
        messageListAdapter.addAllAtStart(alTemp);
        messageListAdapter.notifyDataSetChanged();

        // The first page jumps to the newest message. For an older page the selection moves down
        // by the page size so the rows the user was reading stay in view. Example: at first
        // visible row 3, after 25 rows are prepended, row 28 is selected.
        if (startResult == 0) {
            listviewmessagelist.setSelection(messageListAdapter.getCount());
        } else {
            listviewmessagelist.setSelection(listviewmessagelist.getFirstVisiblePosition() + MAX_RESULT_COUNT);
        }
    }


    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Shown only for non-system groups. The all-teachers group decides by teachersCount; other
     * types parse subscriberCount, which must be numeric. A group with members gets the type's
     * empty-chat text and no invite button; a group without members gets the no-subscriber text
     * and the invite button.
     */
    private void showNoMessageScreen() {
        if (groupType != GroupType.system.getGroupTypeValue()) {
            noMsgScreen.setVisibility(View.VISIBLE);
            listviewmessagelist.setVisibility(View.GONE);
            noMsgScreen.bringToFront();
            if ((groupType == GroupType.allTeachers.getGroupTypeValue()
                    && teachersCount != 0)
                    || (groupType != GroupType.allTeachers.getGroupTypeValue()
                    && Integer.valueOf(subscriberCount) != 0)) {
                inviteBtnCenter.setVisibility(View.GONE);
                if (groupType == GroupType.allparents.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message_parent));
                } else if (groupType == GroupType.allStudents.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message_student));
                } else if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message_teacher));
                } else {
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message));
                }
            } else {
                inviteBtnCenter.setVisibility(View.VISIBLE);
                if (groupType == GroupType.allparents.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message_parent));
                } else if (groupType == GroupType.allStudents.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message_student));
                } else if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message_teacher));
                } else {
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message));
                }

            }
        }

    }

    /**
     * The null checks allow a call before the views are bound.
     */
    private void hideNoMessageScreen() {
        if (noMsgScreen != null) {
            noMsgScreen.setVisibility(View.GONE);
        }
        if (listviewmessagelist != null) {
            listviewmessagelist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The "replies allowed" banner is shown only for non-system groups that allow replies.
     */
    public void toggleAllowReplyStatusLayout(boolean allowReply) {
        if (groupType != GroupType.system.getGroupTypeValue()) {
            if (allowReply) {
                allowReplyStatusLayout.setVisibility(View.VISIBLE);
            } else {
                allowReplyStatusLayout.setVisibility(View.GONE);
            }
        } else if (groupType == GroupType.system.getGroupTypeValue()) {
            allowReplyStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * allowOrBlockReplyMenu is set in onCreateOptionsMenu, so this may only run after the menu
     * exists. The title always names the opposite of the current setting.
     */
    public void toggleAllowReplyOptionsMenu(boolean allowReply) {
        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
    }

    /**
     * noOfSub must parse as an integer. Example subtitles: "0" gives "No Subscribers", "1" gives
     * the subscriber string, and "3" gives the localized count plus the subscriber string plus
     * "s".
     */
    public void generateCustomActionBar(String grpName, String noOfSub) {
        final int count = Integer.parseInt(noOfSub);

        if (count < 1) {
            ((BaseActivity) requireActivity()).setActionBarAndSubtitle(grpName, "No Subscribers");
        } else if (count > 1) {
            ((BaseActivity) requireActivity()).setActionBarAndSubtitle(
                    grpName,
                    Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber) + "s");
        } else {
            ((BaseActivity) requireActivity()).setActionBarAndSubtitle(
                    grpName, Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber));
        }
    }


    /**
     * The "syncProfiles" action is handled for any group, before the group filter. Every other
     * action is handled only for this group's id, and broadcasts without a groupId stop after the
     * profile check.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                String targetGroupId = extras.getString("groupId");
                String msgtag = extras.getString("action");
                String type = extras.getString("type");
                if ("syncProfiles".equals(msgtag)) {
                    idMap = Helper.generateIdMap(group_id);
                    messageListAdapter.setIdMap(idMap);
                    messageListAdapter.notifyDataSetChanged();
                }
                if (null == targetGroupId) {
                    return;
                }
                if (group_id.equals(targetGroupId)) {

                    if ("uploadTask".equals(msgtag)) {
                        messageListAdapter.uploadTaskStatusUpdates(extras);
                    } else if ("downloadTask".equals(msgtag)) {
                        messageListAdapter.downloadTaskStatusUpdates(extras);
                    } else if ("updateThumbnail".equals(msgtag)) {
                        messageListAdapter.updateThumbnail(extras);
                    } else if ("unauthorizedAccess".equals(msgtag)) {
                        // Unauthorized access clears everything and reloads the first page with
                        // the loader, which may go to the server.
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        getAllGroupMessage(0, "", false, true);
                    } else if ("allowReply".equals(msgtag)) {
                        // The stored reply setting is read again and applied to the banner and the
                        // menu title. The notification layout depends on whether any rows are
                        // shown.
                        allowReply = Helper.getAllowReply(group_id);
                        toggleAllowReplyStatusLayout(allowReply);
                        toggleAllowReplyOptionsMenu(allowReply);
                        if (allowReply) {
                            hideReplyNotiLayout();
                        } else {
                            int messageCount = messageListAdapter.getCount();
                            if (messageCount > 0) {
                                hideReplyNotiLayout();
                            } else {
                                showReplyNotiLayout();
                            }
                        }
                    } else if ("messageSent".equals(msgtag)) {
                        messageListAdapter.onMessageSent(extras);
                    } else if ("pushNotification".equals(msgtag) ||
                            "pushMessage".equals(msgtag) || "syncMessages".equals(msgtag)) {
                        // New or synced messages rebuild the sender map and reload the first page
                        // from the cache only. If the cache returns no rows, the list stays
                        // cleared.
                        idMap = Helper.generateIdMap(group_id);
                        messageListAdapter.setIdMap(idMap);
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        refreshDataSet(0, "", false, true);
                    } else if ("get-group-subscriber-count".equals(msgtag)) {
                        refreshSubscriberCount();
                    } else {
                        // Any other action for this group only redraws the rows.
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    /**
     * AsyncTask.execute moves the status update for the group's messages off the main thread, so
     * onStop does not wait for the database work.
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
     * Renders a cached page without any server call, and only when the page has rows.
     */
    public void refreshDataSet(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showLoader) throws JSONException {
        JSONArray messagesByGroupId = new JSONArray(
                SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id),
                        startResult, MAX_RESULT_COUNT, searchTerm));
        if (messagesByGroupId.length() > 0) {
            JSONObject messagesObject = new JSONObject().put("messageList", messagesByGroupId);
            onServiceSuccess(startResult, messagesObject, searchTerm, isNewSearchTerm);
        }
    }

    private void clearSendMessageView() {
        sendMessage.setText(EMPTY_STRING);
        isAllDefaultResultFetched = false;
        arraylistOriginal.clear();
        messageListAdapter.clearAll();
        getAllGroupMessage(0, EMPTY_STRING, false, true);
        sendBtn.setOnClickListener(clickListner);
        sendAttBtn.setOnClickListener(clickListner);
    }

    /**
     * Reads the host activity's intent. A shared plain text is sent at once. A single shared
     * image, video or other application file is previewed. Several shared images or videos are
     * processed one by one, previewed only when exactly one is present and otherwise sent
     * directly. The message type comes from the checked radio button.
     */
    public void shareAttachmentToGroup(Activity mActivity, MType mType) {
        Intent intent = mActivity.getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    sendMessage(sharedText);
                }
            } else if (type.startsWith("image/") ||
                    type.startsWith("video/") ||
                    type.startsWith("application/")) {
                ArrayList<String> items = intent.getStringArrayListExtra("groupList");
                Uri itemUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                processUpload(itemUri, true);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    ArrayList<String> items = intent.getStringArrayListExtra("groupList");
                    for (Uri uri : imageUris) {
                        processUpload(uri, imageUris.size() == 1);
                    }
                }
            }
        }
    }


}
