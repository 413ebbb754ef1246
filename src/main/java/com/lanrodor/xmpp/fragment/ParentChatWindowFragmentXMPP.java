/*
 * Shows and drives the chat window for one group. onCreate reads the group id from the fragment
 * arguments and loads the group's type and node id. onCreateView binds the views, wires the
 * adapter, asks the presenter to initialise and pulls the first page of messages from
 * ChatViewModel; scrolling near the top pulls further pages. While the fragment is started, local
 * broadcasts and EventBus events feed new messages, upload and download progress, and group
 * changes into the adapter. Text and attachments go out through GroupChatWindowPresenter, and
 * picked files come back through onActivityResult into processUpload.
 */
package com.lanrodor.xmpp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.chatmessages.ChatViewModel;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.FileManagerUtils;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.main.chatmanager.MultipleDeleteFunctionality;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter;
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask;
import com.lanrodor.xmpp.fragment.group.ToolbarActionModeCallback;
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor;
import com.lanrodor.xmpp.mvp.presenter.GroupChatWindowPresenter;
import com.lanrodor.xmpp.mvp.viewlistener.GroupChatWindowViewListener;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the window's state (group id and type, the reply permission, the sender-name map and
 * pending payment content) as fields. Lifecycle callbacks, click handlers, the broadcast receiver
 * and presenter callbacks all read and write these fields on the main thread.
 */
public class ParentChatWindowFragmentXMPP extends BaseEventFragment implements OnbackPresedTeno, View.OnClickListener, GroupChatWindowViewListener, ChatConfig {
    /**
     * Request code for a camera capture; onActivityResult expects the image Uri in the "uri"
     * extra.
     */
    private static final int CAPTURE_PHOTO = 200;
    /**
     * When the first visible row is at or above this position while scrolling up, the scroll
     * listener loads the next older page.
     */
    public static final int DIFFERENCE_COUNT = 10;
    private static final String EMPTY_STRING = "";
    /**
     * Request code for the file picker; its results may carry one Uri, a ClipData of several, or
     * both.
     */
    private final static int FILE_SELECT_CODE = 100;

    /**
     * Page size for every message query; onChatMessagesAvailable also uses it to shift the scroll
     * position after an older page arrives.
     */
    private static final int MAX_RESULT_COUNT = 25;

    private View view;

    private String group_id;
    private int groupType = GroupType.classes.getGroupTypeValue();
    private JSONObject groupDetails = null;

    private LinearLayout noMsgScreen;
    private TextView unauthorizedText = null;
    private RelativeLayout parentRoomStaticRL = null;
    private RecyclerView groupChatList = null;

    private GroupChatMessageAdapter messageListAdapter = null;
    private AppCompatActivity activity;
    private Bundle bundle;
    private String groupName = null;
    private final UserManager um = UserManager.getInstance();

    private TextView attSize;
    private TextView attName;
    private ImageView attachmentIcon;
    private RelativeLayout sendAttBtn;
    private RelativeLayout selectAttachment;
    private RelativeLayout sendBtn;
    private Button deleteAttachment;
    private LinearLayout layoutSendMessage;
    private LinearLayout layoutSendAttachment;
    private FrameLayout sendLayout;
    private RelativeLayout unauthorizedToSendMessageLayout;
    private EditText sendMessage;
    /**
     * Static, so the guard is shared by every instance of this fragment: only one unsubscribe
     * dialog can be open at a time, and dismissing it clears the flag.
     */
    private static boolean isPopupInitialized = false;
    private Dialog confirmDialog = null;
    /**
     * Map from sender id to display name that the adapter uses; looked up by a message's createdBy
     * and reloaded from GroupChatDAO when a sender is unknown or profiles sync.
     */
    private Map<String, String> idMap = null;
    /**
     * Set from the "handleBackPress" argument; together with the group type it decides whether
     * this fragment registers as the activity's back-press listener.
     */
    private boolean handleBackPress = false;
    /**
     * Extra content sent with the next text message; setViaPaymentsFlowIfRequired fills it and a
     * successful send clears it, so it travels with one message only.
     */
    private JSONObject contentJson = null;
    /**
     * Whether the user may post in this group; it switches between the compose bar and the
     * "unauthorized" banner and is refreshed on group syncs.
     */
    private boolean allowReply = false;
    private Dialog dialogmain = null;
    private ChatViewModel chatViewModel = null;
    private int subscriberCount;

    private GroupChatWindowPresenter groupChatWindowPresenter;

    private String strMUCId;
    private boolean mIsShareToGroupRequired;
    private String groupNameToSend; // group name passed along with the xmpp messages

    /**
     * Keeps the host activity for dialogs, toasts, broadcast registration and BaseActivity calls;
     * it stays null if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = context instanceof Activity ? (AppCompatActivity) context
                : null;
    }

    /**
     * Runs before onCreateView and fills group_id, groupDetails, groupType and strMUCId from the
     * arguments. group_id must parse as an integer for the database lookup. If "type" or "nodeId"
     * is missing, the JSONException is swallowed and groupType keeps its classes default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatViewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        groupChatWindowPresenter = new GroupChatWindowPresenter(this);
        bundle = getArguments();
        if (bundle != null) {
            group_id = bundle.getString("groupId");
            groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
            handleBackPress = bundle.getBoolean("handleBackPress");
            try {
                groupType = groupDetails.getInt("type");
                strMUCId = groupDetails.getString("nodeId");
            } catch (JSONException
                    ignored) {
            }

            // The "shareToGroup" action only sets a flag here; the share itself waits until
            // onCreateView, once the views and the presenter's data are ready.
            if (bundle.containsKey("action") && "shareToGroup".equals(bundle.getString("action"))) {
                mIsShareToGroupRequired = true;
            }
        }

        setHasOptionsMenu(true);

    }
    public String getGroupId(){
        return group_id;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * The order matters: findViews must bind the views before setUpFragment touches them,
     * setUpFragment sets groupName before setActionBar reads it, and initiateData runs before the
     * first fetch and the read marking.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.group_chat_window_xmpp, container, false);
        allowReply = Helper.getAllowReply(group_id);
        findViews();
        setUpFragment();
        setActionBar();
        groupChatWindowPresenter.initiateData(groupName, group_id, groupType, strMUCId);
        fetchPreviousMessages(0);
        groupChatWindowPresenter.markMessagesAsRead();
        if (mIsShareToGroupRequired) {
            // The flag is cleared only when the share is started. With replies off it stays set,
            // so a later view recreation shows the toast again.
            if(allowReply) { // sharing is only possible when replies are allowed
                mIsShareToGroupRequired = false;
                groupChatWindowPresenter.shareAttachmentToGroup(activity, MType.NORMAL);
            }
            else{
                Helper.showToast("Allow reply is off",Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
        return view;
    }

    /**
     * Strips the "_P2P" marker from the title, e.g. "Rahul_P2P" becomes "Rahul". groupName must be
     * non-null here, because endsWith is called on it directly.
     */
    private void setActionBar() {
        String groupNameForTitle = groupName;
        if (groupNameForTitle.endsWith("_P2P")) {
            groupNameForTitle = groupNameForTitle.replace("_P2P", "");
        }
        ((BaseActivity) activity).setActionBarAndSubtitle(groupNameForTitle, null);
    }
    /**
     * Counts subscribers through UserGroup; group_id must be numeric. Called at setup and on
     * "syncSubscribers" or "get-group-subscriber-count" updates.
     */
    public void refreshSubscriberCount(){
        subscriberCount =  UserGroup.getSubscriberCount(Integer.parseInt(group_id));
    }

    /**
     * Used both when registering and when unregistering the back listener. groupType is assigned
     * only in onCreate, so the two calls always agree.
     */
    private boolean shouldHandleBackPress() {
        return handleBackPress && groupType != GroupType.chatRoom.getGroupTypeValue();
    }

    /**
     * group_id is read again from the bundle and groupName is set here. For chat rooms the
     * attachment controls are hidden and outgoing messages carry the fixed name "Parents' Room"
     * instead of the group name.
     */
    void setUpFragment() {

        if (bundle != null) {
            this.group_id = bundle.getString("groupId");
            groupName = bundle.getString("groupName");
            groupNameToSend = groupName;

            refreshSubscriberCount();
            if(groupName != null && groupType == GroupType.chatRoom.getGroupTypeValue()){

                selectAttachment.setVisibility(View.GONE);
                deleteAttachment.setVisibility(View.GONE);
                groupNameToSend = "Parents' Room";
            }

            // Sender names are loaded once per fragment; later refreshes happen in the broadcast
            // receiver and in the message callbacks.
            if (idMap == null) {
                idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id);
            }
            // Runs after groupName is set and the views are bound, because it compares against
            // groupName and fills the message box.
            setViaPaymentsFlowIfRequired();
        }

        if (shouldHandleBackPress()) {
            ((BaseActivity) activity).registerOnBackPressedListener(this);
        }

        groupChatList.addOnScrollListener(new ScrollViewCallBacks());
        groupChatList.setLongClickable(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end anchors the list at the bottom, so the newest messages are visible
        // when the list is shorter than the screen.
        linearLayoutManager.setStackFromEnd(true);
        groupChatList.setLayoutManager(linearLayoutManager);

        messageListAdapter = new GroupChatMessageAdapter(activity, this, groupChatList, idMap, group_id, groupNameToSend);

        groupChatList.setAdapter(messageListAdapter);
        layoutSendAttachment.setVisibility(View.GONE);
        sendBtn.setOnClickListener(this);
        sendAttBtn.setOnClickListener(this);

        selectAttachment.setOnClickListener(this);
        deleteAttachment.setOnClickListener(this);

        layoutSendAttachment.setVisibility(View.GONE);

        sendMessage.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.typing.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.editingTextField.getValue());
                Helper.tagCleverTapEvent(CleverTapEvents.tap_to_type.getValue(), null);
            }
        });

        // Replies off replaces the compose bar with the banner; the chat-room banner is shown
        // independently of that.
        setSendMsgLayoutVisibility(allowReply);
        setParentsRoomStaticTextVisibility();

        new ToolbarActionModeCallback(activity, this, messageListAdapter, groupChatList, GroupType.getGroupType(groupType), group_id);

        // Once the adapter is in place, any messages still pending for this room's node id are
        // sent again.
        GroupChatWindowInteractor.retryPendingMessages(strMUCId);
    }

    public void findViews() {
        groupChatList = view.findViewById(R.id.rvMessageList);
        sendLayout = view.findViewById(R.id.sendLayout);
        noMsgScreen = view.findViewById(R.id.noMsgScreen);
        unauthorizedToSendMessageLayout = view.findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = view.findViewById(R.id.parentUnauthorizedText);
        sendMessage = view.findViewById(R.id.enter_message);
        sendBtn = view.findViewById(R.id.send_button);
        sendAttBtn = view.findViewById(R.id.send_attachment_btn);
        selectAttachment = view.findViewById(R.id.selectAttachment);
        deleteAttachment = view.findViewById(R.id.deleteAtt);
        layoutSendMessage = view.findViewById(R.id.lay_message);
        layoutSendAttachment = view.findViewById(R.id.lay_attachment);
        parentRoomStaticRL = view.findViewById(R.id.parentRoomStatic);

        attSize = view.findViewById(R.id.attSize);
        attName = view.findViewById(R.id.attName);
        attachmentIcon = view.findViewById(R.id.iconAtt);
    }

    /**
     * The static parents'-room header is shown only for chat-room groups.
     */
    private void setParentsRoomStaticTextVisibility() {
        if (groupType == GroupType.chatRoom.getGroupTypeValue()) {
            parentRoomStaticRL.setVisibility(View.VISIBLE);
        } else {
            parentRoomStaticRL.setVisibility(View.GONE);
        }
    }

    /**
     * Also called from the broadcast receiver when a group sync or an "unauthorizedAccess" update
     * changes the permission.
     */
    private void setSendMsgLayoutVisibility(boolean allowReply) {
        if (allowReply) {
            unauthorizedToSendMessageLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
            unauthorizedText.setText(getResources().getString(R.string.chatmessagegroup));

            sendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ends any multi-select action mode still open in MultipleDeleteFunctionality, so its toolbar
     * does not outlive the view; called from both onDestroyView and onDestroy.
     */
    public void destroyActionMenu() {
        if (MultipleDeleteFunctionality.actionMode != null) {
            MultipleDeleteFunctionality.actionMode.finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in setUpFragment by passing null, under the same condition.
        if (shouldHandleBackPress()) {
            ((BaseActivity) activity).registerOnBackPressedListener(null);
        }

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
    }

    @Override
    public void doBack() {
    }

    /**
     * Builds and shows the leave-group confirmation. Its Yes and No buttons route to this
     * fragment's onClick as buttonYes and buttonNo.
     */
    private void initiatePopupWindow() {
        if (isPopupInitialized) {
            return;
        }
        confirmDialog = new Dialog(activity);

        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        confirmDialog.setContentView(R.layout.dialog_unsubscribe);
        confirmDialog.setOnDismissListener(dialogInterface -> isPopupInitialized = false);
        confirmDialog.setCancelable(true);
        confirmDialog.show();

        Button yesBtn = confirmDialog.findViewById(R.id.buttonYes);
        Button noBtn = confirmDialog.findViewById(R.id.buttonNo);

        yesBtn.setOnClickListener(this);

        noBtn.setOnClickListener(this);

        isPopupInitialized = true;
    }

    /**
     * Receives message, attachment and group updates and applies those meant for the current group.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Extras without a "groupId" are not filtered and reach the switch for any group.
        // String.valueOf lets a numeric group id compare against the string field.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("groupId")) {
                String groupId = String.valueOf(extras.get("groupId"));
                if (!group_id.equals(groupId)) {
                    return; // this is not for current group
                }
            }
            String action = intent.getAction();
            Log.d("Status", "Intent Action: " + action
                    + ", Action: " + extras.getString("action", "No Value")
                    + ", SubAction: " + extras.getString("subAction", "No Value")
                    + ", ProgressInBytes: " + extras.getLong("progressInBytes", -1L));
            // Each action named here matches one added to the IntentFilter in onStart. Progress,
            // sent, download and thumbnail events are handed to the adapter unchanged.
            switch (action) {
                case "downloadUpdates":
                    processDownloadUpdates(action, intent);
                    break;
                case "unsubscribeGroup":
                    processUnSubscribeUpdate();
                    break;
                case "uploadUpdates":
                    processUploadUpdates(action, intent);
                    break;
                case "groupMsgSent":
                    onGroupMessageSent(action, extras);
                    break;
                case "updateUi":
                    processUpdateUiAction(intent);
                    break;
                case "thumbnailLoaded":
                    processOnThumbnailLoaded(action, intent);
                    break;
                default:
                    break;
            }
        }

        private void processOnThumbnailLoaded(String action, Intent intent) {
            messageListAdapter.onUpdate(action, intent.getExtras());
        }

        private void onGroupMessageSent(String action, Bundle extras) {
            messageListAdapter.onUpdate(action, extras);
        }

        // Another part of the app reports this group as unsubscribed, so the screen is left as if
        // Back were pressed.
        private void processUnSubscribeUpdate() {
            activity.onBackPressed();
        }

        private void processDownloadUpdates(String action, Intent intent) {
            messageListAdapter.onUpdate(action, intent.getExtras());
        }

        private void processUploadUpdates(String action, Intent intent) {
            messageListAdapter.onUpdate(action, intent.getExtras());
        }

        // Bundle.getString returns null when the value is not a String. So a numeric groupId
        // passes the filter in onReceive but stops at the null checks below.
        private void processUpdateUiAction(Intent intent) {
            Bundle extras = intent.getExtras();
            String groupId = extras.getString("groupId");
            String updateAction = extras.getString("action");
            // A group sync only re-reads the reply permission and returns before the group-id
            // checks.
            if ("syncGroups".equals(updateAction)) {
                allowReply = Helper.getAllowReply(group_id);
                setSendMsgLayoutVisibility(allowReply);
                return;
            }
            // Subscriber and profile syncs are applied whatever the group id, then fall through to
            // the per-group handling below.
            if ("syncSubscribers".equals(updateAction)) {
                refreshSubscriberCount();
            } else if ("syncProfiles".equals(updateAction)) {
                idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id);
                messageListAdapter.setIdMap(idMap);
                messageListAdapter.notifyDataSetChanged();
            }
            if (groupId == null) {
                return;
            }
            try {
                String updatedGroupId = extras.getString("groupId");
                if (updatedGroupId == null) {
                    return;
                }
                if (updatedGroupId.equals(group_id)) {
                    // Lost access disables the compose bar, drops the loaded messages and reloads
                    // from offset 0 so the list is rebuilt from scratch.
                    if ("unauthorizedAccess".equals(updateAction)) {
                        allowReply = false;
                        setSendMsgLayoutVisibility(allowReply);
                        messageListAdapter.clearAll();
                        fetchPreviousMessages(0);
                    } else if ("get-group-subscriber-count".equals(updateAction)) {
                        refreshSubscriberCount();
                    } else {
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("extraInfo", extras.toString());
                ErrorReportProvider.logError(e, attributes);
            }
        }
    };

    /**
     * The receiver is registered here and unregistered in onStop, so broadcasts reach the window
     * only while it is started. A subscriber sync from offset 0 is requested each time the window
     * starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateUi");
        intentFilter.addAction("uploadUpdates");
        intentFilter.addAction("downloadUpdates");
        intentFilter.addAction("groupMsgSent");
        intentFilter.addAction("thumbnailLoaded");
        intentFilter.addAction("unsubscribeGroup");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);

        GroupsApi.syncGroupSubscribers(Integer.valueOf(group_id),0);
        Helper.googleAnalyticsStart("ParentChatWindow");
    }

    /**
     * Leaving the screen hides the keyboard and marks messages read both locally and on the
     * server. The current fragment is cleared in TenoContext except for chat rooms.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        if (groupType != GroupType.chatRoom.getGroupTypeValue()) {
            TenoContext.getInstance().RemoveCurrentFragment();
        }
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
        Helper.googleAnalyticsStop(activity);
        readMessages();

    }

    /**
     * Reloads the group details and invalidates the menu, so onCreateOptionsMenu runs again with
     * the current group type.
     */
    @Override
    public void onResume() {
        super.onResume();
        groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared before inflating so repeated calls do not stack duplicate items.
        menu.clear();
        menuInflater.inflate(R.menu.message_list, menu);
        try {
            if (bundle == null) {
                bundle = getArguments();
            }
        } catch (Exception e) {
            Map<String, String> attributes = new HashMap<>();
            if (bundle != null)
                attributes.put("bundle", bundle.toString());
            ErrorReportProvider.logError(e, attributes);
        }
        if (groupName != null) {
            // Only teachers keep the leave option in the "All Parents" and "All Students" groups.
            // If groupName is null, none of the hiding below happens.
            if (groupName.equals("All Parents") || groupName.equals("All Students")) {
                if (!UserManager.getInstance().getType().equals("teacher")) {
                    menu.findItem(R.id.leave_group).setVisible(false);
                }
            }

            try {
                if (group_id == null) {
                    group_id = getArguments().getString("groupId");
                    groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
                }
                // Chat rooms never offer the leave option, whatever the user's type.
                if (groupDetails.getInt("type") == GroupType.chatRoom.getGroupTypeValue()) {
                    menu.findItem(R.id.leave_group).setVisible(false);
                }
            } catch (JSONException e) {
                ErrorReportProvider.logError(e);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            switch (item.getItemId()) {
                // Only the leave item is handled here; it opens the confirmation, and the actual
                // unsubscribe waits for buttonYes.
                case R.id.leave_group:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.unsubscribeGroup.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue());
                    initiatePopupWindow();

            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToastMessage(int resourceId) {
        Toast.makeText(activity, resourceId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(int resourceId, String formatArg) {
        String message = getString(resourceId, formatArg);

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles a page of messages. Sender names are reloaded before addAll so the new rows resolve
     * their senders. visibleItemsLastPosition is read before notifyDataSetChanged, so it describes
     * the list before this page was shown.
     */
    public void onChatMessagesAvailable(ArrayList<GroupChatEntity> groupChatEntities, int offset, boolean isMsgAdded) {
        if (groupChatEntities != null && groupChatEntities.size() > 0) {
            idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id);
            messageListAdapter.setIdMap(idMap);
            messageListAdapter.addAll(groupChatEntities);

            if (messageListAdapter.getNormalItemCount() > 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) groupChatList.getLayoutManager();
                if (linearLayoutManager != null) {
                    int visibleItemsLastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    hideNoMessageScreen();
                    messageListAdapter.notifyDataSetChanged();

                    if (isMsgAdded) {
                        // Offset 0 is the first page, so the list jumps to the newest message. For
                        // older pages, e.g. offset 50 with last visible row 8, 8 < 50 moves the
                        // list to row 33, one page size further down.
                        if (offset == 0) {
                            groupChatList.scrollToPosition(messageListAdapter.getNormalItemCount() - 1);
                        } else if (visibleItemsLastPosition < offset) {
                            groupChatList.scrollToPosition(visibleItemsLastPosition + MAX_RESULT_COUNT);
                        }
                    }
                    // Messages are marked read only while the window is actually in the
                    // foreground.
                    if (isResumed()) {
                        groupChatWindowPresenter.markMessagesAsRead();
                    }
                }
            }
        }
        // An empty page leaves the list as it is; the empty screen appears only when the adapter
        // holds nothing at all.
        if (messageListAdapter.getItemCount() == 0) {
            showNoMessageScreen();
        }
    }

    @Override
    public void onChatMessagesAvailable(GroupChatEntity message) {
        onMessageSentOrReceived(message);
    }

    @Override
    public void doPostMessageSetting() {
        sendMessage.setText("");
    }

    /**
     * EventBus delivers incoming messages on the main thread, so the adapter and views can be
     * touched directly; each one also marks the group read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageReceived(GroupChatEntity message) {
        onMessageSentOrReceived(message);
        groupChatWindowPresenter.markMessagesAsRead();

    }

    /**
     * Shared by the presenter callback and the EventBus path. Events for other groups are ignored,
     * and each message is appended and scrolled into view. Any exception is logged and does not
     * reach the caller.
     */
    private void onMessageSentOrReceived(GroupChatEntity message) {
        try {
            if (!group_id.equals(message.groupId)) {
                return; // this is not for current group
            }

            // reload sender names when the sender is not known yet
            if (idMap.isEmpty() || !idMap.containsKey(message.createdBy)) {
                idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id);
                messageListAdapter.setIdMap(idMap);
            }
            hideNoMessageScreen();
            messageListAdapter.add(message);
            messageListAdapter.notifyDataSetChanged();
            groupChatList.scrollToPosition(messageListAdapter.getItemCount() - 1);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }



    /**
     * Pages in older messages as the user scrolls toward the top of the list, and passes
     * scroll-state changes to the adapter.
     */
    private class ScrollViewCallBacks extends RecyclerView.OnScrollListener {

        /**
         * First visible row from the previous callback; comparing it with the current one gives
         * the scroll direction.
         */
        private int mPreviousFirstVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView list, int newState) {
            super.onScrollStateChanged(list, newState);
            if (messageListAdapter != null) {
                messageListAdapter.onListScrollStateChanged(list, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // No paging while a fetch is running or the list is empty. This return also skips the
            // update of mPreviousFirstVisibleItem.
            if (!checkIfOnScrollActionRequired(linearLayoutManager.getItemCount())) {
                return;
            }

            if (mPreviousFirstVisibleItem < mFirstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
            }
            if (mPreviousFirstVisibleItem > mFirstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
                // load older messages when scrolling close to the top
                if (mFirstVisibleItem <= DIFFERENCE_COUNT) {
                    // With 25 messages loaded, moving the first visible row from 12 to 9 is upward
                    // and 9 <= 10, so the next page is requested at offset 25.
                    fetchPreviousMessages(messageListAdapter.getNormalItemCount());
                }
            }
            mPreviousFirstVisibleItem = mFirstVisibleItem;
        }

        /**
         * The presenter's flag is set in fetchPreviousMessages and cleared when results arrive, so
         * one scroll burst issues at most one query.
         */
        private boolean checkIfOnScrollActionRequired(int itemCount) {

            boolean isLazyLoadingInProgress = groupChatWindowPresenter.isLazyLoadingInProgress;
            if (isLazyLoadingInProgress) {
                return false;
            }

            if (itemCount == 0) {
                return false;
            }

            return true;
        }
    }

    public static Fragment newInstance() {
        Bundle bundle = new Bundle();
        Fragment homeFeedsFragment = new ParentChatWindowFragmentXMPP();
        homeFeedsFragment.setArguments(bundle);
        return homeFeedsFragment;
    }

    /**
     * Raises the loading flag before querying and clears it in the observer. The observer is bound
     * to the view lifecycle, so this must run once the view exists, and the lambda keeps the
     * offset of the page it asked for.
     */
    private void fetchPreviousMessages(int offset) {
        groupChatWindowPresenter.isLazyLoadingInProgress = true;
        chatViewModel.getGroupChatMessages(ParentChatWindowFragmentXMPP.class.getName(), offset, group_id, MAX_RESULT_COUNT, null).observe(getViewLifecycleOwner(), groupChatEntityList -> {
            groupChatWindowPresenter.isLazyLoadingInProgress = false;
            if (groupChatEntityList != null) {
                onChatMessagesAvailable((ArrayList<GroupChatEntity>) groupChatEntityList, offset, true);
            }
        });

    }


    /**
     * Opens the attachment-type bottom sheet with this fragment as its target.
     */
    public void showTypeOfAttachment() {

        TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this).show(activity.getSupportFragmentManager(), TypeOfAttachmentBottomSheetDialogFragment.class.getName());

    }

    private void addOnResultLiveDataObserver() {

        final NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(ParentChatWindowFragmentXMPP.this).getBackStackEntry(R.id.parentChatWindowFragmentXMPP);
        final MutableLiveData<Intent> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        liveData.observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent result) {
                try {
                    int requestCode = result.getIntExtra("request_code", -1);
                    int resultCode = result.getIntExtra("result_code", -1);

                    onActivityResult(requestCode, resultCode, result);
                } catch (Throwable e) {
                    ErrorReportProvider.logError(e);
                } finally {
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * All clicks are ignored while multi-select mode is showing, so a tap on a row's button does
     * not act during a selection.
     */
    @Override
    public void onClick(View view) {

        if (MultipleDeleteFunctionality.isActionModeVisible) {
            return;
        }


        int id = view.getId();

        switch (id) {
            case R.id.send_button:
                // When the configuration forbids sending, a restriction dialog is shown instead,
                // and the text is kept.
                if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                    showChatDisabledDialog();
                    return;
                }

                hideNoMessageScreen();
                groupChatList.setVisibility(View.VISIBLE);

                // The text box is cleared only when the presenter accepts the message. The payment
                // content stays attached until a send succeeds.
                if (contentJson == null) {

                    if (groupChatWindowPresenter.sendGroupMessage(sendMessage.getText().toString().trim(), null, MType.NORMAL)) {
                        groupChatWindowPresenter.trackAnalytics();
                        sendMessage.setText("");
                    }
                } else {
                    if (groupChatWindowPresenter.sendGroupMessage(sendMessage.getText().toString().trim(), contentJson.toString(), MType.NORMAL)) {
                        groupChatWindowPresenter.trackAnalytics();
                        sendMessage.setText("");

                        if (!TextUtils.isEmpty(contentJson.toString()) && contentJson.has("tryPayment")) {
                            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_parents_room_payment.getValue(), null);
                        }

                        contentJson = null;
                    }
                }

                break;
            case R.id.send_attachment_btn:
                if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                    showChatDisabledDialog();
                    return;
                }
                // The metadata and the File were stored on this button's tags by processUpload in
                // single-file mode.
                JSONObject data = (JSONObject) view.getTag();
                File file = (File) view.getTag(R.id.send_attachment_btn);

                groupChatWindowPresenter.uploadAndSendAttachment(file, data, this, MType.NORMAL);
                groupChatWindowPresenter.trackAnalyticsAttachment();
                removeUploadLayout();
                break;
            case R.id.deleteAtt:
                removeUploadLayout();
                break;
            case R.id.cancelBtn:
                try {

                    // The tag holds the adapter position of a row whose upload is being cancelled.
                    // The row leaves the adapter first, any running upload task for its id is
                    // cancelled, and the stored message is deleted last.
                    int position = (int) view.getTag();
                    if (position >= messageListAdapter.getItemCount()) {
                        return;
                    }
                    GroupChatEntity item = messageListAdapter.getNormalItem(position);
                    messageListAdapter.delete(position);
                    messageListAdapter.notifyDataSetChanged();
                    GroupAttUploadTask task = GroupAttUploadTask.uploadTaskMap.get(item.id);
                    if (task != null) {
                        task.cancel(false);
                    }

                    GroupChatDAO.groupChatDAO.deleteMessage(item.id);
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
                break;
            case R.id.retryBtn:
                // The tag holds the row's adapter position; the message is handed to the
                // interactor to be sent again over this room's node id.
                int position = (int) view.getTag();
                GroupChatEntity item = messageListAdapter.getNormalItem(position);
                GroupChatWindowInteractor.retrySend(strMUCId, item);
                break;

            case R.id.selectAttachment:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachments.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue());
                Helper.tagCleverTapEvent(CleverTapEvents.tap_attachment_chat.getValue(), null);
                BaseActivity baseActivity = (BaseActivity) activity;
                // The picker opens only when storage permission is already granted; otherwise
                // checkAndAskStoragePermission asks for it and this tap does nothing further.
                if (baseActivity.checkAndAskStoragePermission()) {
                    showTypeOfAttachment();
                }
                break;

            case R.id.lay_file:
                openSelectedAttachment(view);

                break;

            case R.id.pay_now_button_for_message:
            case R.id.pay_now_button_for_attachment:
                // The tag may carry a fee amount; it is passed on as "feesamount" only when
                // present.
                Bundle bundle = new Bundle();
                String feeAmount = (String) view.getTag();
                if (feeAmount != null) {
                    bundle.putString("feesamount", feeAmount);
                }
                NavHostFragment.findNavController(this).navigate(R.id.action_global_nav_graph_pay_school_fee, bundle);
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_pay_now_message.getValue(), null);
                break;

            case R.id.buttonYes:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                groupChatWindowPresenter.unsubscribeGroup();
                break;
            case R.id.buttonNo:
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void showChatDisabledDialog() {
        new RestrictionDialog(activity, R.string.str_restriction_video, R.drawable.ic_restrict_message, () -> null).show();
    }

    private void openSelectedAttachment(View view) {
        int position = (int) view.getTag();
    }

    /**
     * Only a RESULT_CANCELED result is ignored; every other result code is processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                // Any resultCode other than Activity.RESULT_CANCELED is processed.
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        Uri fileUri = data.getData();
                        if (fileUri != null) {
                            processUpload(fileUri, true);
                        }

                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // More than five picked files are rejected as a whole, and nothing is
                            // uploaded.
                            if (clipData.getItemCount() > 5) {
                                Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            // A single clip item takes the preview path like a single Uri. Several
                            // items, e.g. three, are each uploaded at once with no preview.
                            if (clipData.getItemCount() == 1) {
                                processUpload(clipData.getItemAt(0).getUri(), true);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    processUpload(clipData.getItemAt(i).getUri(), false);
                                }
                            }
                        }

                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }

                }
                break;

            // The camera result carries the captured image as the "uri" extra, which is handled
            // like a single picked file.
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Bundle extras = data.getExtras();
                    Uri imageUri = (Uri) extras.get("uri");
                    processUpload(imageUri, true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks and sends one picked file. It resolves the Uri to a path, checks the extension
     * against mimeTypesList and the size against maxFileSize and zero, and builds the attachment
     * metadata. singleFile shows a preview bar for the user to confirm; otherwise the file is
     * uploaded right away. Any failure is logged and is not thrown to the caller.
     */
    private void processUpload(Uri imageUri, boolean singleFile) {
        try {
            String imagePath = FileManagerUtils.getPath(activity, imageUri);
            Log.d("FILE_PATH", String.valueOf(imagePath));

            if (imagePath == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            } else {

                File file = new File(imagePath);

                String extension = Helper.getFileExtension(file);
                Log.d("Extension", extension);
                if (extension != null) {
                    String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Log.d("MimeType", mime);
                }

                if (mimeTypesList.contains(extension)) {
                    long attachmentSize = file.length();
                    if (attachmentSize > maxFileSize) { // 50 MB
                        showFileSizeExceedPopUp();
                        return;
                    }

                    if (attachmentSize == 0) {
                        Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                        return;
                    }

                    String attSizeStr = Helper.getSize(attachmentSize);
                    String fileName = file.getName();

                    JSONObject attachmentMetaInfo = new JSONObject();
                    attachmentMetaInfo.put("size", attachmentSize);
                    attachmentMetaInfo.put("displayFileName", fileName);
                    // contentType holds the file extension, not the MIME type found above.
                    attachmentMetaInfo.put("contentType", extension);

                    if (singleFile) {
                        layoutSendMessage.setVisibility(View.GONE);
                        layoutSendAttachment.setVisibility(View.VISIBLE);
                        sendMessage.setText("");
                        // The text send button is detached while an attachment is staged;
                        // removeUploadLayout attaches it again.
                        sendBtn.setOnClickListener(null);
                        sendAttBtn.setOnClickListener(ParentChatWindowFragmentXMPP.this);

                        sendAttBtn.setTag(attachmentMetaInfo);
                        sendAttBtn.setTag(R.id.send_attachment_btn, file);

                        attSize.setText(attSizeStr);
                        attName.setText(fileName);

                        Helper.setFileTypeImageResource(attachmentIcon, extension, true);
                    } else {
                        groupChatWindowPresenter.uploadAndSendAttachment(file, attachmentMetaInfo, this, MType.NORMAL);
                        groupChatWindowPresenter.trackAnalyticsAttachment();
                    }
                } else {
                    showInvalidFilePopUp();
                }
            }
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    /**
     * Shown when the file exceeds maxFileSize. dialogmain is shared with the invalid-file popup,
     * so the latest dialog replaces the reference.
     */
    private void showFileSizeExceedPopUp() {
        dialogmain = new Dialog(activity);

        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();

        Button okbtn = dialogmain.findViewById(R.id.buttonCreate);
        okbtn.setOnClickListener(view -> {
            if (dialogmain != null) {
                dialogmain.dismiss();
            }
        });
    }


    /**
     * Shown when the extension is not in mimeTypesList; its OK button only dismisses it.
     */
    private void showInvalidFilePopUp() {
        dialogmain = new Dialog(activity);

        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogmain.setContentView(R.layout.dialog_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();

        Button okbtn = dialogmain.findViewById(R.id.buttonOk);
        okbtn.setOnClickListener(view -> {
            if (dialogmain != null) {
                dialogmain.dismiss();
            }
        });
    }

    /**
     * Returns to text mode after an attachment is sent or discarded, attaching again the send
     * listener that processUpload removed.
     */
    private void removeUploadLayout() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        layoutSendAttachment.setVisibility(View.GONE);
        sendBtn.setOnClickListener(this);

        attSize.setText(EMPTY_STRING);
        attName.setText(EMPTY_STRING);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Checks for null and current visibility so it is harmless to call on every send or receive,
     * even when the empty screen is already gone.
     */
    private void hideNoMessageScreen() {
        if (noMsgScreen != null && noMsgScreen.getVisibility() == View.VISIBLE) {
            noMsgScreen.setVisibility(View.GONE);

        }
        if (groupChatList != null && groupChatList.getVisibility() == View.GONE) {
            groupChatList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * bringToFront keeps the empty-state view drawn above the hidden list in the shared parent.
     */
    private void showNoMessageScreen() {

        groupChatList.setVisibility(View.GONE);
        noMsgScreen.setVisibility(View.VISIBLE);
        noMsgScreen.bringToFront();

    }

    /**
     * Marks messages read locally, then sends the read status to the server.
     */
    private void readMessages() {
        groupChatWindowPresenter.markMessagesAsRead();
        groupChatWindowPresenter.updateReadStatusOnServer();
    }

    /**
     * Applies only to parent users. When the arguments carry "messageText" and "groupNameToSelect"
     * matches this group, case-insensitively, the text is prefilled and contentJson gets
     * "tryPayment": true. The send handler then includes that content and records the payment
     * event.
     */
    public void setViaPaymentsFlowIfRequired() {
        if (um.getType().equals("parent")) {
            String messageText = bundle.getString("messageText");
            if (messageText != null) {
                try {
                    String groupNameToSelect = bundle.getString("groupNameToSelect");
                    if (groupNameToSelect != null) {
                        if (groupNameToSelect.equalsIgnoreCase(groupName)) {
                            sendMessage.setText(messageText);
                            contentJson = new JSONObject();
                            contentJson.put("tryPayment", true);
                        }
                    }
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }

        }
    }

    @Override
    public void onChatMessagesAvailable(ArrayList<GroupChatEntity> groupChatEntities, int offset) {
    }

    @Override
    public void showProgressBar() {
    }

    @Override
    public void hideProgressBar() {
    }
}
