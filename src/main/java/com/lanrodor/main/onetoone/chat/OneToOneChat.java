/*
 * Shows a one-to-one conversation with one peer and sends text, stickers, fee reminders and
 * attachments to that peer. onCreate loads the peer's user and chat rows from the fragment
 * arguments. initializeView wires the views and starts paging through getAllChatMessage, which
 * reads a local page, fetches older server history while that history is incomplete, and always
 * finishes in onServiceSuccess. Each send first stores a pending row through addMsgAndAttToDB, and
 * then MessageApi or an UploadTask delivers it. A local broadcast receiver, registered from
 * onStart to onStop, reloads or patches rows, while scroll callbacks, response handlers and the
 * receiver share the paging fields isCallInProgress, isAllDefaultResultFetched, searchTerm and
 * arraylistOriginal.
 */
package com.lanrodor.main.onetoone.chat;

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
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.callbacks.OnFragmentInherited;
import com.lanrodor.commons.callbacks.PaymentStatusListener;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.UserMaster;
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
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.main.BaseChatWindow;
import com.lanrodor.main.MessageApi;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.main.chatmanager.DownloadTask;
import com.lanrodor.main.chatmanager.MessageListAdapter;
import com.lanrodor.main.chatmanager.MultipleDeleteFunctionality;
import com.lanrodor.main.chatmanager.Status;
import com.lanrodor.main.chatmanager.UploadTask;
import com.lanrodor.payments.EnablePaymentsDialogFragment;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.xmpp.utils.ChatConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract chat fragment. It listens to its own message-type radio group and takes results from
 * the fee dialog. Subclasses steer it through the OnFragmentInherited callback, which decides
 * whether text, stickers, attachments and the allow/block options are offered, and which supplies
 * the sticker set.
 */
public abstract class OneToOneChat extends BaseChatWindow implements RadioGroup.OnCheckedChangeListener, OnDialogResponseListener, ChatConfig {

    /**
     * Request code for the file picker. onActivityResult matches it, together with CAPTURE_PHOTO,
     * to choose how the returned Uri or ClipData is read.
     */
    private static final int FILE_SELECT_CODE = 100;
    /**
     * Page size for both the local query and the server history request. A page that comes back
     * shorter than this is taken as the end of history: isAllDefaultResultFetched is set, or the
     * chat row is marked as history-fetched.
     */
    private static final int MAX_RESULT_COUNT = 25;
    private static final String EMPTY_STRING = "";
    /**
     * Scroll threshold. When the user scrolls up and the first visible row index is at most 10,
     * onScroll asks for the next older page.
     */
    private static final int DIFFERENCE_COUNT = 10;
    /**
     * Static, so it is shared by every instance. It blocks a second unsubscribe dialog while one
     * is open, and the dialog's dismiss listener resets it.
     */
    private static boolean isPopupInitialized = false;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes. sendMessage and sendFeesReminder call
     * SyncHelper.sendPendingMessages at most once per this window, timed from
     * lastPendingMsgSendTime.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 5 * 60 * 1000;
    public static ActionMode actionMode;
    private static final int CAPTURE_PHOTO = 200;
    private AppCompatActivity activity;
    private TextView attName;
    private TextView attSize;
    private ImageView attachmentIcon;
    private TextView bar;
    private Bundle bundle;
    private ClickListner clickListner;
    private String jabberId;
    private ClipboardManager myClipboard;
    private EditText sendMessage;
    private TextView sendingFailedStatus;
    private String user_id;
    private ListView listviewmessagelist = null;
    private final MessageListAdapter.ViewHolder viewHolder = null;
    private MessageListAdapter messageListAdapter = null;
    private String userName = null;
    private int roleId = 0;
    private int chatId = 0;
    /**
     * Mirror of the rows held by messageListAdapter, kept in the same order. Its size is the
     * offset for the next older page, so each clear of the adapter is paired with a clear of this
     * list.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    private final UserManager um = UserManager.getInstance();
    private final ConfigSettings configSettings = ConfigSettings.getInstance();
    /**
     * Single-flight guard for page loads. It is set in getAllChatMessage and cleared in
     * onServiceSuccess and in the list-one-to-one-chat response handlers, on success or failure.
     */
    private Boolean isCallInProgress = false;
    /**
     * Map built by Helper.generateIdMap(chatId) and handed to the adapter. It is rebuilt on
     * profile sync and on incoming-message events so that rows pick up fresh data.
     */
    private Map<Integer, String> idMap = new HashMap<>();
    private final File file = null;
    /**
     * Attachment details recorded by showUploadLayout. removeUploadLayout sets it to null.
     */
    private JSONObject attDetails = new JSONObject();
    private JSONObject userDetails;
    private MenuItem searchMenu;
    private final boolean allowReply;
    private final int groupType;
    private final JSONObject groupDetails;
    private TextView unauthorizedText;
    /**
     * Time of the last pending-message flush in epoch ms. It is -1 until initializeView flushes
     * and stamps it.
     */
    private long lastPendingMsgSendTime = -1;
    private OnFragmentInherited onFragmentInherited = null;
    private RelativeLayout sendBtn, sendAttBtn, selectAttachment;
    private Button deleteAttachment;
    private LinearLayout layoutSendMessage, layoutSendAttachment, noMsgScreen;
    private SearchViewCallBacks searchViewCallBacks;
    /**
     * Current search text, stored trimmed. onServiceSuccess drops any page whose term no longer
     * matches it after trimming, so late replies for an old query are ignored.
     */
    private String searchTerm = "";
    /**
     * Set once a page comes back short or empty past the first page, and onScroll then stops
     * asking for older pages. Every full reload and every new search resets it to false.
     */
    private boolean isAllDefaultResultFetched;
    private View view;
    private RadioGroup messageTypeRadioGroup;
    private RelativeLayout unauthorizedToSendMessageLayout;
    private RelativeLayout stickerButtonRL = null;
    private LinearLayout stickerLayout = null;
    private ImageView stickerButton = null;
    private TextView sendSticker = null;
    private FrameLayout sendLayout, actionFL;
    private EditText enterMsg = null;
    private StickerAdapter stickerAdapter = null;
    private RecyclerView stickerList = null;
    private RecyclerView childRecyclerView = null;
    private ChildAdapter childAdapter = null;
    private List<JSONObject> childList = null;
    private LinearLayout selectChildParentLL = null;
    private TextView cancelSelectChild = null;
    private TextView yesSelectChild = null;
    /**
     * Read from the chat row. While false and chatId > 0, a local page shorter than
     * MAX_RESULT_COUNT triggers a server history request. The response handlers set it to true
     * when the server returns fewer than MAX_RESULT_COUNT messages.
     */
    private boolean isHistoryFetched = false;
    /**
     * Epoch ms until which sticker sending is blocked. Zero or a past value means no block, as
     * decided in stickerQuotaExceededCheck.
     */
    private long blockTime = 0;
    /**
     * Error code that came with the block. setUnauthorizedText compares it with PARENT_BLOCK_CODE
     * and TEACHER_BLOCK_CODE to pick the banner wording.
     */
    private int blockCode = 0;

    private MenuItem allowBlockReplyMenu = null;
    private MenuItem allowBlockAllMenu = null;
    /**
     * Global "block all replies" flag read from UserManager, against blockStatus, the per-peer
     * flag. isBlockReply uses whichever was set later.
     */
    private boolean blockAllStatus = false;
    private boolean blockStatus = false;
    /**
     * Times at which the global and the per-peer allow/block settings last changed. Negative
     * values are clamped to 0 in getAllowBlockAllData.
     */
    private long allowBlockAllTime = 0;
    private long allowBlockTime = 0;

    private TextView allowBlockReplyStatusTV = null;

    private String subtitle = null;
    /**
     * Peer's isActive value from the user row. When it is 0, allowBlockCheck shows the deleted or
     * deactivated banner.
     */
    private int isActive = 1;
    /**
     * Most recent file-error dialog. ClickListner dismisses it on buttonCreate or buttonOk, and
     * opening a new dialog replaces the reference.
     */
    private Dialog dialogmain = null;

    /**
     * Resets every field to its starting value. The callback is stored last, so the argument
     * replaces the null written a few lines earlier.
     */
    public OneToOneChat(OnFragmentInherited onFragmentInherited) {
        super();
        this.allowReply = false;
        this.groupType = GroupType.classes.getGroupTypeValue();
        this.groupDetails = null;
        userDetails = null;
        unauthorizedText = null;
        lastPendingMsgSendTime = -1;
        this.onFragmentInherited = null;
        stickerButtonRL = null;
        stickerLayout = null;
        stickerButton = null;
        sendSticker = null;
        actionFL = null;
        enterMsg = null;
        stickerAdapter = null;
        stickerList = null;
        childRecyclerView = null;
        childAdapter = null;
        childList = null;
        selectChildParentLL = null;
        cancelSelectChild = null;
        yesSelectChild = null;
        isHistoryFetched = false;
        blockTime = 0;
        blockCode = 0;
        allowBlockReplyMenu = null;
        allowBlockAllMenu = null;
        blockAllStatus = false;
        blockStatus = false;
        allowBlockAllTime = 0;
        allowBlockTime = 0;
        allowBlockReplyStatusTV = null;
        subtitle = null;
        isActive = 1;
        dialogmain = null;
        this.onFragmentInherited = onFragmentInherited;
    }

    /**
     * Replaces the policy callback. Every permission check reads this field at the moment of the
     * check, so a change applies to later clicks and later view setup.
     */
    protected void setOnFragmentInherited(OnFragmentInherited onFragmentInherited) {
        this.onFragmentInherited = onFragmentInherited;
    }

    /**
     * Keeps the host as an AppCompatActivity for dialogs, fragment managers and broadcasts, and
     * stores null when the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity ? (AppCompatActivity) context : null);
    }

    /**
     * setBundleValuesHere must run before getAllowBlockAllData, because the latter looks up the
     * user row by user_id, which the bundle sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached payment flag from UserManager, kept in the isPaymentEnabled field until the
        // server check in isPaymentEnabled(listener) overwrites it.
        isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
        bundle = getArguments();
        setBundleValuesHere();

        getAllowBlockAllData();
        setHasOptionsMenu(true);
    }

    public int getChatId() {
        return chatId;
    }

    /**
     * Builds the chat screen. Order matters: views are found before the adapter is bound to the
     * list, searchViewCallBacks exists before setViewsHere registers it as scroll listener, and
     * arraylistOriginal is created before getAllChatMessage, because onServiceSuccess adds to it.
     */
    public View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.one_to_one_chat, container, false);
        myClipboard = (ClipboardManager) TenoContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clickListner = new ClickListner();
        // The id map is built only once a chat exists (chatId > 0) and only if it is still empty,
        // so a map set earlier is kept.
        if (bundle != null && (idMap == null || idMap.isEmpty()) && chatId > 0)
            idMap = Helper.generateIdMap(chatId);
        findViewsHere();
        setCustomAdapters();
        searchViewCallBacks = new SearchViewCallBacks();
        setViewsHere();
        arraylistOriginal = new ArrayList<>();
        getAllChatMessage();
        // Fetches the latest messages for this chat alongside the local load. New rows arrive
        // through the broadcast receiver.
        SyncHelper.syncLatestChatMessages(chatId);
        initializeStickerLayout();
        initializeSelectChildLayout();
        setStickerButtonImage(isAuthorizedToReceiveSticker());
        authorizationCheck();
        setAttachmentIcon();
        // Flushes queued sends when the screen opens and starts the five-minute throttle window
        // used by the send paths.
        SyncHelper.sendPendingMessages();
        lastPendingMsgSendTime = System.currentTimeMillis();
        return view;
    }

    /**
     * Binds every view field. sendMessage and enterMsg both point to R.id.enter_message, so they
     * are one EditText: text is read through sendMessage and clicks arrive through enterMsg.
     */
    private void findViewsHere() {
        listviewmessagelist = view.findViewById(R.id.listviewmessagelist);
        sendLayout = view.findViewById(R.id.sendLayout);
        noMsgScreen = view.findViewById(R.id.noMsgScreen);
        unauthorizedToSendMessageLayout = view.findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = view.findViewById(R.id.parent_unauthorized_text_one_to_one_chat);
        sendMessage = view.findViewById(R.id.enter_message);
        sendBtn = view.findViewById(R.id.send_button);
        sendAttBtn = view.findViewById(R.id.send_attachment_btn);
        selectAttachment = view.findViewById(R.id.selectAttachment);
        deleteAttachment = view.findViewById(R.id.deleteAtt);
        layoutSendMessage = view.findViewById(R.id.lay_message);
        layoutSendAttachment = view.findViewById(R.id.lay_attachment);
        RelativeLayout parentRoomStatic = view.findViewById(R.id.parentRoomStatic);
        stickerButtonRL = view.findViewById(R.id.stickerButtonRL);
        stickerButton = view.findViewById(R.id.stickerButton);
        stickerLayout = view.findViewById(R.id.stickerLayout);
        sendSticker = view.findViewById(R.id.send_sticker_text_one_to_one_chat);
        actionFL = view.findViewById(R.id.actionFL);
        enterMsg = view.findViewById(R.id.enter_message);
        stickerList = view.findViewById(R.id.stickerList);
        childRecyclerView = view.findViewById(R.id.childList);
        selectChildParentLL = view.findViewById(R.id.selectChildParentLL);
        cancelSelectChild = view.findViewById(R.id.cancelSelectChild);
        yesSelectChild = view.findViewById(R.id.yesSelectChild);
        bar = view.findViewById(R.id.prog_bar);
        messageTypeRadioGroup = view.findViewById(R.id.type_radio_group_one_to_one);
        attSize = view.findViewById(R.id.attSize);
        attName = view.findViewById(R.id.attName);
        sendingFailedStatus = view.findViewById(R.id.sending_failed);
        TextView retry = view.findViewById(R.id.retry_text_one_to_one_chat);
        attachmentIcon = view.findViewById(R.id.iconAtt);
        allowBlockReplyStatusTV = view.findViewById(R.id.allowBlockReplyStatusTV);
    }

    /**
     * The attachment picker button is shown only when the subclass allows attachments. Otherwise
     * it is removed from the layout.
     */
    private void setAttachmentIcon() {
        if (onFragmentInherited.isAttachmentSendingAllowed()) {
            selectAttachment.setVisibility(View.VISIBLE);
        } else selectAttachment.setVisibility(View.GONE);
    }

    /**
     * The adapter receives this fragment, the shared click listener and idMap. Row buttons such as
     * cancel, retry, open-file and pay-now therefore end up in ClickListner.
     */
    private void setCustomAdapters() {
        messageListAdapter = new MessageListAdapter(this, activity, listviewmessagelist, clickListner, idMap, null, chatId, null);
        listviewmessagelist.setAdapter(messageListAdapter);
    }

    /**
     * The scroll listener drives paging. CHOICE_MODE_MULTIPLE_MODAL, together with
     * MultipleDeleteFunctionality, turns a long press into multi-select. Every composer control
     * shares clickListner, which dispatches on view id.
     */
    private void setViewsHere() {
        listviewmessagelist.setOnScrollListener(searchViewCallBacks);
        listviewmessagelist.setLongClickable(true);
        listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listviewmessagelist.setMultiChoiceModeListener(new MultipleDeleteFunctionality(listviewmessagelist, messageListAdapter, null, activity, null));
        layoutSendAttachment.setVisibility(View.GONE);

        sendBtn.setOnClickListener(clickListner);
        sendAttBtn.setOnClickListener(clickListner);
        selectAttachment.setOnClickListener(clickListner);
        deleteAttachment.setOnClickListener(clickListner);
        stickerButtonRL.setOnClickListener(clickListner);
        sendSticker.setOnClickListener(clickListner);
        enterMsg.setOnClickListener(clickListner);
        cancelSelectChild.setOnClickListener(clickListner);
        yesSelectChild.setOnClickListener(clickListner);
        messageTypeRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Joins the children's first names with ", ", skipping null entries and blank names. Example:
     * [{firstName:"A"}, {}, {firstName:"B"}] builds "A, B, " and then drops the last two
     * characters to give "A, B". A null or empty list gives "".
     */
    private String getChildNamesForSubtitle(List<JSONObject> childList) {
        StringBuilder sb = null;
        sb = new StringBuilder("");
        if (childList == null || childList.isEmpty())
            return sb.toString();
        for (JSONObject child : childList) {
            if (child == null)
                continue;
            String firstName = child.optString("firstName");
            if (firstName == null || firstName.isEmpty())
                continue;
            sb.append(firstName).append(", ");
        }
        // Removes the trailing ", " added after the last name. The length check keeps an empty
        // builder from being cut.
        if (sb.length() > 0)
            sb = new StringBuilder(sb.substring(0, sb.length() - 2));
        return sb.toString();
    }

    /**
     * Loads the peer from arguments: user id, jabber id, user row, child list and subtitle.
     * chatId, isHistoryFetched and the sticker block only change when a chat row already exists;
     * with no row, chatId stays 0, which later skips server history and drops chatId from outgoing
     * messages.
     */
    private void setBundleValuesHere() {
        if (bundle != null) {
            user_id = bundle.getString("userId");
            jabberId = bundle.getString("jabberedId");
            userDetails = UserMaster.getUserInfo(user_id);
            // With no jabber id in the arguments, it falls back to the user row. A missing key is
            // logged and jabberId stays null.
            if (jabberId == null) {
                try {
                    jabberId = userDetails.getString("jabberedId");
                } catch (JSONException e) {
                    ErrorReportProvider.logError(e);
                }
            }
            // Each part is trimmed, and then the joined name is trimmed again, so a first name
            // "Ann" with an empty last name gives "Ann", not "Ann ".
            userName = (userDetails.optString("firstName").trim() + " " + userDetails.optString("lastName").trim()).trim();
            // roleId comes from the user row as a string, with "0" as default. It drives sticker
            // eligibility, menu visibility and the allow/block exemption.
            roleId = Integer.valueOf(userDetails.optString("roleId", "0"));
            JSONObject chatDetail = ChatMaster.getChatDetailsByUserId(Integer.valueOf(user_id));
            isActive = userDetails.optInt("isActive");
            // Block fields come from the chat row's errorCode and block_time columns.
            // authorizationCheck reads them later.
            if (chatDetail != null) {
                chatId = chatDetail.optInt("chatId");
                isHistoryFetched = chatDetail.optInt("isHistoryFetched") != 0;
                blockCode = chatDetail.optInt("errorCode");
                blockTime = chatDetail.optLong("block_time");
            }
            // Children linked to the peer. Their count decides whether a child picker is shown
            // before stickers, and which childId goes into each message.
            childList = ChildMaster.getChildList(Integer.valueOf(user_id));
            subtitle = bundle.getString("subtitle");
        }
    }

    /**
     * Ends any open multi-select action bar so it does not outlive the view. It is called from
     * both onDestroyView and onDestroy, and checks for null first.
     */
    private void destroyActionMenu() {
        if (MultipleDeleteFunctionality.actionMode != null)
            MultipleDeleteFunctionality.actionMode.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

    /**
     * Shows the unsubscribe dialog once. The static flag keeps a second one from opening until the
     * dismiss listener clears it, and both buttons route to the shared ClickListner.
     */
    private void initiatePopupWindow() {
        if (isPopupInitialized)
            return;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unsubscribe);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPopupInitialized = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        Button buttonYes = dialog.findViewById(R.id.buttonYes);
        Button buttonNo = dialog.findViewById(R.id.buttonNo);
        buttonYes.setOnClickListener(clickListner);
        buttonNo.setOnClickListener(clickListner);
        isPopupInitialized = true;
    }

    /**
     * Horizontal sticker strip filled from the subclass's sticker list. StickerAdapter keeps the
     * single selection that addMsgAndAttToDB reads.
     */
    private void initializeStickerLayout() {
        List<Sticker> stickers = onFragmentInherited.getStickers();
        stickerAdapter = new StickerAdapter(stickers);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(linearLayoutManager);
        stickerList.setHasFixedSize(true);
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * Vertical child picker over childList. ChildAdapter keeps the chosen childId that
     * addMsgAndAttToDB puts into the message.
     */
    private void initializeSelectChildLayout() {
        childAdapter = new ChildAdapter(childList);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        childRecyclerView.setLayoutManager(linearLayoutManager);
        childRecyclerView.setHasFixedSize(true);
        childRecyclerView.setAdapter(childAdapter);
    }

    /**
     * A picker is needed only with two or more children. With exactly one, addMsgAndAttToDB uses
     * that child automatically.
     */
    private boolean isSelectChildPopupRequired() {
        return childList.size() > 1;
    }

    /**
     * The sticker panel and the text composer are exclusive: showing one hides the other, together
     * with the action frame.
     */
    private void showStickerLayout(boolean show) {
        if (show) {
            stickerLayout.setVisibility(View.VISIBLE);
            showSendMessageLayout(false);
        } else {
            stickerLayout.setVisibility(View.GONE);
            showSendMessageLayout(true);
        }
    }

    /**
     * The child picker likewise replaces the composer while it is open, and closing it brings the
     * composer back.
     */
    private void showSelectChildLayout(boolean show) {
        if (show) {
            showSendMessageLayout(false);
            selectChildParentLL.setVisibility(View.VISIBLE);
        } else {
            selectChildParentLL.setVisibility(View.GONE);
            showSendMessageLayout(true);
        }
    }

    /**
     * Toggles the input row (sendLayout) and the action frame together, so they are always visible
     * or hidden as a pair.
     */
    private void showSendMessageLayout(boolean show) {
        if (show) {
            sendLayout.setVisibility(View.VISIBLE);
            actionFL.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
            actionFL.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point of the sticker flow. With several children the user picks a child first, and
     * validateChildSelect then moves on to the sticker panel.
     */
    private void showStickerSelection() {
        if (isSelectChildPopupRequired())
            showSelectChildLayout(true);
        else showStickerLayout(true);
    }

    /**
     * The banner replaces every input surface: composer, child picker and sticker panel. Hiding it
     * restores only the composer.
     */
    private void showUnauthorizedToSendLayout(boolean show) {
        if (show) {
            showSendMessageLayout(false);
            selectChildParentLL.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
        } else {
            showSendMessageLayout(true);
            selectChildParentLL.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            unauthorizedToSendMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The sticker quota is checked first. The allow/block and active-user checks run only when no
     * quota block is active, so a quota banner is not overwritten by the reply banner.
     */
    private void authorizationCheck() {
        if (!stickerQuotaExceededCheck()) {
            allowBlockCheck();
        }
    }

    /**
     * Returns true only while blockTime lies in the future. Example: blockTime 0 means no block, a
     * blockTime an hour ago has expired, and a blockTime tomorrow keeps the banner with text from
     * setUnauthorizedText.
     */
    private boolean stickerQuotaExceededCheck() {

        if (blockTime <= 0) {
            showUnauthorizedToSendLayout(false);
            return false;
        }

        // The block has expired once the current time reaches blockTime, and the composer is
        // restored.
        if (System.currentTimeMillis() >= blockTime) {
            showUnauthorizedToSendLayout(false);
            return false;
        }

        setUnauthorizedText();
        showUnauthorizedToSendLayout(true);
        return true;
    }

    /**
     * A deactivated peer (isActive 0) always disables sending. Blocked replies show the banner
     * only if the subclass says this peer can be blocked, but the status label turns to "off"
     * either way. Otherwise sending is enabled and the label shows "on".
     */
    private void allowBlockCheck() {
        if (isActive == 0) {
            showUnauthorizedToSendLayout(true);
            unauthorizedText.setText("The user is either deleted or de-activated");
            setAllowBlockRepliesStatus(false);
        } else if (isBlockReply()) {
            if (onFragmentInherited.canBeBlocked()) {
                showUnauthorizedToSendLayout(true);
                unauthorizedText.setText(R.string.messagingDisabledTxt);
            }
            setAllowBlockRepliesStatus(false);
        } else {
            showUnauthorizedToSendLayout(false);
            setAllowBlockRepliesStatus(true);
        }
    }

    /**
     * The status label text and colour follow the reply state: the green "on" text or the red
     * "off" text from resources.
     */
    private void setAllowBlockRepliesStatus(boolean isReplyOn) {
        if (isReplyOn) {
            allowBlockReplyStatusTV.setText(R.string.allow_block_status_replies_on);
            allowBlockReplyStatusTV.setTextColor(getResources().getColor(R.color.allowBlockRepliesStatusTextGreen));
        } else {
            allowBlockReplyStatusTV.setText(R.string.allow_block_status_replies_off);
            allowBlockReplyStatusTV.setTextColor(getResources().getColor(R.color.allowBlockRepliesStatusTextRed));
        }
    }

    /**
     * Builds the quota-block banner from blockTime and blockCode. Example: blockTime on the 22nd
     * and today the 10th of the same month with TEACHER_BLOCK_CODE gives "You can send next
     * sticker on 22nd, " plus the short month name. Any other code leaves the text empty.
     */
    private void setUnauthorizedText() {
        Calendar bCal = Calendar.getInstance(), curCal = Calendar.getInstance();
        bCal.setTimeInMillis(blockTime);
        curCal.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MMM");
        String monthString = format.format(new Date(blockTime));

        int day = bCal.get(Calendar.DAY_OF_MONTH);
        int curDay = curCal.get(Calendar.DAY_OF_MONTH);
        int month = bCal.get(Calendar.MONTH);
        int curMonth = curCal.get(Calendar.MONTH);
        int year = bCal.get(Calendar.YEAR);
        int curYear = curCal.get(Calendar.YEAR);

        String daySuffix = getDayOfMonthSuffix(day);
        String date = day + daySuffix + ", " + monthString;

        String subString = "";
        // For TEACHER_BLOCK_CODE, "try tomorrow" is used when the block ends today or on the next
        // day-of-month within the same month and year. Example: today 9th, block 10th gives the
        // tomorrow text, while a block on the 1st of next month gets the dated text.
        String s = blockCode == ErrorReturnCodeConstant.PARENT_BLOCK_CODE ?
                "You can send next sticker to this teacher on " + date + "." + " Sorry for keeping you waiting." :
                (blockCode == ErrorReturnCodeConstant.TEACHER_BLOCK_CODE ?
                        (year == curYear
                                && month == curMonth
                                && (curDay == day || day == (curDay + 1))) ?
                                "Teacher cannot receive more stickers for today. Please try tomorrow." :
                                "You can send next sticker on " + date + "." + " Sorry for keeping you waiting." :
                        subString);
        unauthorizedText.setText(s);
    }

    /**
     * English ordinal suffix for a day of month. Example: 1 gives "st", 22 gives "nd", 23 gives
     * "rd", 11 to 13 give "th", and values outside 1..31 give "".
     */
    private String getDayOfMonthSuffix(final int n) {
        if (n >= 1 && n <= 31) {
            // 11, 12 and 13 end in 1, 2 and 3 but take "th", so they are handled before the
            // last-digit switch.
            if (n >= 11 && n <= 13) {
                return "th";
            }
            switch (n % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        }
        return "";
    }

    /**
     * With several children, selectedChildId -1 means nothing was chosen: a toast appears and the
     * picker stays open. Otherwise the picker closes and the sticker panel opens.
     */
    private void validateChildSelect() {
        if (childList.size() > 1 && childAdapter.getSelectedChildId() == -1) {
            Helper.showToast(getResources().getString(R.string.childNotSelectedErrorMsg), Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        showSelectChildLayout(false);
        showStickerLayout(true);
    }

    /**
     * A peer can receive stickers unless it is a school, or it is a teacher and the local user is
     * a teacher or a school. The local type is compared with enum names, and the peer through
     * roleId.
     */
    private boolean isAuthorizedToReceiveSticker() {
        if (roleId == RoleType.getRoleId(RoleType.school.name()))
            return false;
        //if I am a teacher and the other person is a teacher
        if (um.getType().equals(RoleType.teacher.name()) && roleId == RoleType.getRoleId(RoleType.teacher.name()))
            return false;
        //if I am a school and the other person is a teacher
        if (um.getType().equals(RoleType.school.name()) && roleId == RoleType.getRoleId(RoleType.teacher.name()))
            return false;
        return true;
    }

    /**
     * Only the icon changes here. The click handlers call isAuthorizedToReceiveSticker again
     * before opening the sticker flow.
     */
    private void setStickerButtonImage(boolean isAuthorizedToReceiveSticker) {
        if (isAuthorizedToReceiveSticker)
            stickerButton.setImageResource(R.drawable.sticker_button);
        else stickerButton.setImageResource(R.drawable.sticker_button_disabled);
    }

    /**
     * Registers for the four local actions handled by mBroadcastReceiver. onStop unregisters it,
     * so updates are handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateUi");
        filter.addAction("chatMsgReceived");
        filter.addAction("chatMsgSent");
        filter.addAction("connectionAuthenticated");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Besides unregistering, this marks the peer's messages as read in both status columns, hides
     * the keyboard and stops the adapter's thumbnail thread.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        // Messages received while the screen was open count as read once it stops, in both the app
        // status and the XMPP status.
        MessageMaster.updateChatMessagesStatusAsRead(user_id);
        MessageMaster.updateChatMessagesXmppStatusAsRead(user_id);
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
        if (messageListAdapter != null)
            messageListAdapter.quitThumbnailThreadIfRunning();
    }

    /**
     * Forces onCreateOptionsMenu to run again so the allow/block menu reflects any change made
     * while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.invalidateOptionsMenu();
    }

    /**
     * The menu is cleared first. It is inflated only when the allow/block options apply to this
     * peer, and the two items are kept so their titles can follow later status changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        if (!isAllowBlockOptionVisible())
            return;
        inflater.inflate(R.menu.menu_one_to_one_chat, menu);
        // Kept in fields because onOptionsItemSelected reads the current title to decide which
        // action a tap means.
        allowBlockReplyMenu = menu.findItem(R.id.allow_block_reply);
        allowBlockAllMenu = menu.findItem(R.id.allow_block_all);
        setAllowBlockAllMenuTitle();
    }

    /**
     * Reloads both allow/block settings and then retitles the menu. The order matters because the
     * titles are derived from the reloaded fields.
     */
    private void refreshAllowBlockMenus() {
        getAllowBlockAllData();
        setAllowBlockAllMenuTitle();
    }

    /**
     * Reads the global setting from UserManager and the per-peer setting from a fresh user row. A
     * missing allowReply key reads as false, which makes blockStatus true.
     */
    private void getAllowBlockAllData() {
        blockAllStatus = um.getBlockAll();
        allowBlockAllTime = um.getAllowBlockAllTime();
        if (allowBlockAllTime < 0)
            allowBlockAllTime = 0;
        userDetails = UserMaster.getUserInfo(user_id);
        // The per-peer row stores permission (allowReply), so the block flag is its negation.
        blockStatus = !userDetails.optBoolean("allowReply");
        allowBlockTime = userDetails.optLong("allowBlockTime");
        if (allowBlockTime < 0)
            allowBlockTime = 0;
    }

    /**
     * Titles name the action a tap would take. Example: with block-all on, the item reads "allow
     * all"; with replies blocked, the reply item reads "allow reply". The guard skips this when
     * the menu was never inflated.
     */
    private void setAllowBlockAllMenuTitle() {
        if (!isAllowBlockOptionVisible())
            return;

        if (blockAllStatus)
            allowBlockAllMenu.setTitle(R.string.menu_allow_all);
        else allowBlockAllMenu.setTitle(R.string.menu_block_all);
        if (isBlockReply())
            allowBlockReplyMenu.setTitle(R.string.allowReply);
        else allowBlockReplyMenu.setTitle(R.string.blockReply);
    }

    /**
     * Peers that are schools or teachers are never blocked when the subclass enables allow/block.
     */
    private boolean isBlockReply() {
        if (onFragmentInherited.isAllowBlockAllowed() && (roleId == RoleType.getRoleId(RoleType.school.getRole())
                || roleId == RoleType.getRoleId(RoleType.teacher.getRole())))
            return false;
        // The setting changed last wins. Example: allowBlockAllTime 2000 and allowBlockTime 1000
        // use blockAllStatus. With equal times, including both 0, the per-peer blockStatus is
        // used.
        return allowBlockAllTime > allowBlockTime ? blockAllStatus : blockStatus;
    }

    /**
     * The menu is offered only for parent and student peers, and only when the subclass enables
     * allow/block.
     */
    private boolean isAllowBlockOptionVisible() {
        if (!onFragmentInherited.isAllowBlockAllowed())
            return false;
        return roleId == RoleType.getRoleId(RoleType.parent.getRole())
                || roleId == RoleType.getRoleId(RoleType.student.getRole());
    }

    /**
     * Sends the allow or block request chosen through the current menu title and toasts on block.
     * The titles are not changed here; they follow through refreshAllowBlockMenus when the
     * receiver handles "allowBlockAllUpdate" or meta messages. Errors are logged and super is
     * still called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.allow_block_reply:
                    // allow is true when the reply item currently reads the allow-reply string,
                    // meaning replies are blocked now and the tap unblocks them.
                    boolean allow = getResources().getString(R.string.allowReply)
                            .equals(allowBlockReplyMenu.getTitle().toString());
                    SyncHelper.blockUnblockChat(Integer.valueOf(user_id), allow);
                    if (!allow) {
                        String str = getResources().getString(R.string.toast_block_reply_chat);
                        Helper.showToast(userName + " " + str, Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                    break;
                case R.id.allow_block_all:
                    allow = getResources().getString(R.string.menu_allow_all)
                            .equals(allowBlockAllMenu.getTitle().toString());
                    SyncHelper.blockUnblockAllChat(allow);
                    if (!allow)
                        Helper.showToast(getResources().getString(R.string.toast_block_reply_all_chat), Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server whether school payments are enabled and reports the answer to the listener.
     * With no network it reports true without asking. A request-building error, an unparseable
     * reply, a service error and a network error all report false.
     */
    private void isPaymentEnabled(final PaymentStatusListener paymentStatusListener) {
        if (Helper.isNetworkConnected()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("command", "get-school-payments-status");
                jsonObject.put("loggedInUserId", UserManager.getInstance().getUserId());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("command", jsonObject.toString());
                // The tag "get-school-payments-info" identifies this request. The two-argument
                // UIResponseHandler constructor leaves the paging fields at their defaults, since
                // the overridden callbacks here handle everything.
                ServiceRequestManager parentRequestManager = new ServiceRequestManager("get-school-payments-info", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity, true) {
                    @Override
                    public void serviceSuccessResponse(String responseTag, String response) {
                        super.serviceSuccessResponse(responseTag, response);
                        try {
                            JSONObject serverJson = new JSONObject(response);
                            // Overwrites the cached flag. When payments are off, the message type
                            // is switched to the homework radio button and the enable-payments
                            // dialog is shown before the listener is told.
                            OneToOneChat.this.isPaymentEnabled = serverJson.getBoolean("isSchoolPaymentEnabled");
                            if (!OneToOneChat.this.isPaymentEnabled) {
                                messageTypeRadioGroup.check(R.id.homework_radio_button_teacher_chat_window);
                                DialogFragment enablePaymentDialogFragment = EnablePaymentsDialogFragment.newInstance();
                                enablePaymentDialogFragment.setCancelable(true);
                                enablePaymentDialogFragment.show(OneToOneChat.this.activity.getSupportFragmentManager(),
                                        EnablePaymentsDialogFragment.class.getName());
                            }
                            paymentStatusListener.onPaymentResponse(OneToOneChat.this.isPaymentEnabled);
                        } catch (Exception e) {
                            HashMap<String, String> info = new HashMap<>();
                            info.put("response", response);
                            ErrorReportProvider.logError(e, info);
                            paymentStatusListener.onPaymentResponse(false);
                        }
                    }

                    @Override
                    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
                        super.serviceErrorResponse(responseTag, params, response);
                        Helper.showToast("Could not fetch payment status", Gravity.CENTER, Toast.LENGTH_LONG);
                        paymentStatusListener.onPaymentResponse(false);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag, VolleyError error) {
                        super.networkErrorResponse(responseTag, error);
                        Helper.showToast("Could not fetch payment status", Gravity.CENTER, Toast.LENGTH_LONG);
                        paymentStatusListener.onPaymentResponse(false);
                    }
                });
                parentRequestManager.execute();
            } catch (JSONException e) {
                ErrorReportProvider.logError(e);
                paymentStatusListener.onPaymentResponse(false);
            }
        } else paymentStatusListener.onPaymentResponse(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        boolean isActionModeVisible = MultipleDeleteFunctionality.isActionModeVisible;
    }

    /**
     * Turns the fee dialog result into contentJson. Example: feestext "Pay term fee" and
     * feesamount "500" give {"content":"Pay term fee","amount":"500"}, and the plain text travels
     * as subject and description. Missing keys become empty strings.
     */
    @Override
    public void onDialogResponse(Bundle dialogResponseBundle) {
        try {
            String message = dialogResponseBundle.getString("feestext", EMPTY_STRING);
            String feesamount = dialogResponseBundle.getString("feesamount", EMPTY_STRING);
            JSONObject messawithamount = new JSONObject();
            messawithamount.put("content", message);
            messawithamount.put("amount", feesamount);
            sendFeesReminder(message, messawithamount.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clearing the radio group makes getCheckedRadioButtonId return -1, so the next message is
     * stored with the NORMAL mtype, not FEE_REMINDER.
     */
    @Override
    public void onDialogDismiss() {
        messageTypeRadioGroup.clearCheck();
    }

    /**
     * Same send path as sendMessage without the empty and length checks. The row is stored with
     * the checked message type and contentJson, marked RUNNING in sendMsgMap, and handed to
     * MessageApi.
     */
    private void sendFeesReminder(String strMessage, String contentJson) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            listviewmessagelist.setVisibility(View.VISIBLE);
            int selectedid = messageTypeRadioGroup.getCheckedRadioButtonId();
            JSONObject message = addMsgAndAttToDB(strMessage, contentJson, null, selectedid);

            // Before a chat exists the chatId key is removed from the outgoing message. Otherwise
            // the chat row gets the current time so the chat list can order by recent activity.
            if (chatId <= 0)
                message.remove("chatId");
            else ChatMaster.updateChatEntryByChatId(chatId, null, null
                    , null, null, System.currentTimeMillis());
            String primaryKey = message.getString("primaryKey");
            // Marks the send as running under the local primary key. The chatMsgSent and
            // messageSent events later find the row through that same key.
            TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendChatMessageToServer(message);

            long curTime = System.currentTimeMillis();
            // Throttled flush. Example: the last flush at T and a send at T + 301000 ms flushes
            // and moves the mark; a send at T + 200000 ms skips it.
            if ((curTime - lastPendingMsgSendTime) > PENDING_MSG_SEND_TIME_INTERVAL) {
                SyncHelper.sendPendingMessages();
                lastPendingMsgSendTime = curTime;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Opens the attachment-type bottom sheet with this fragment as its target. The picked file
     * comes back through onActivityResult.
     */
    private void showTypeOfAttachment() {
        String tag = TypeOfAttachmentBottomSheetDialogFragment.class.getName();
        TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this).show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Takes a result posted under the "result" key of the current back-stack entry. Its request
     * and result codes (default -1) are unpacked and forwarded to onActivityResult. The key and
     * this observer are removed afterwards, so each result is handled once.
     */
    private void addOnResultLiveDataObserver() {
        NavController navController = NavHostFragment.findNavController(this);
        NavBackStackEntry navBackStackEntry = navController.getCurrentBackStackEntry();
        MutableLiveData<Intent> resultLiveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        resultLiveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent data) {
                try {
                    // A missing extra gives -1, which matches neither FILE_SELECT_CODE nor
                    // CAPTURE_PHOTO, so the switch in onActivityResult ignores it.
                    int requestCode = data.getIntExtra("request_code", -1);
                    int resultCode = data.getIntExtra("result_code", -1);
                    onActivityResult(requestCode, resultCode, data);
                } catch (Throwable throwable) {
                    ErrorReportProvider.logError(throwable);
                } finally {
                    // Note: resultLiveData is removed from here
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    resultLiveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Opens a row's attachment. The row position comes from the view's ViewHolder tag, and the
     * local copy is located in the sent-documents directory by fileName and checked against the
     * stored size.
     */
    private void openSelectedAttachment(View view) {
        MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) view.getTag();
        int position = viewHolder.position;
        try {
            JSONObject jsonObject = messageListAdapter.getItem(position);
            if (jsonObject.has("attachmentDetails")) {
                JSONObject attJson = new JSONObject(jsonObject.getString("attachmentDetails"));
                String key = String.valueOf(attJson.get("s3Key"));
                long size = Long.valueOf(attJson.getString("size"));
                String fileName = attJson.getString("fileName");
                File file = new File(Helper.getSentDocumentDirectoryPath(), fileName);

                // Only a local copy whose length equals the stored size is opened. A copy of any
                // other length is deleted, and this tap ends there.
                if (file.exists()) {
                    if (file.length() != size)
                        file.delete();
                    else {
                        TenoFile.openFile(file, activity);
                        return;
                    }
                } else {
                    // When no local copy exists and storage permission is granted, a DownloadTask
                    // is created and registered in downloadTaskMap under the s3Key.
                    if (((BaseActivity) activity).checkAndAskStoragePermission()) {
                        DownloadTask downloadTask = new DownloadTask(jsonObject, viewHolder, messageListAdapter, null, null);
                        DownloadTask.downloadTaskMap.put(key, downloadTask);
                    }
                }
            }
        } catch (IOException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Single-flight page load. A call made while another is in flight returns at once. The flag is
     * set before the local query and cleared here only when JSON parsing fails; otherwise
     * onServiceSuccess or the response handlers clear it.
     */
    private void getAllChatMessage(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgressBar) {
        try {
            // Scroll and search can fire repeatedly, so this keeps overlapping page loads from
            // running.
            if (isCallInProgress)
                return;
            isCallInProgress = true;
            JSONArray localMessages = new JSONArray(SyncHelper.getMessagesByUserId(chatId, Integer.valueOf(user_id),
                    startResult, MAX_RESULT_COUNT, searchTerm));
            retrieveAndProcessMsgsFromTenoServer(startResult, searchTerm, isNewSearchTerm, showProgressBar, localMessages);
        } catch (JSONException e) {
            isCallInProgress = false;
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Chooses among three cases from the local page size. An empty local page for an existing chat
     * with unfetched history waits for the server. A partial page shows the local rows and also
     * asks for older history. In every other case the local rows are shown directly.
     */
    private void retrieveAndProcessMsgsFromTenoServer(int startResult, String searchTerm,
                                                      boolean isNewSearchTerm, boolean showProgressBar, JSONArray jsonArray)
            throws JSONException {
        JSONObject prepareRequest = new JSONObject();
        int localMsgCount = jsonArray.length();
        // Example: chatId 7, history not fetched and 0 local rows. The server is asked for 25
        // messages, backwards from the oldest stored message when paging (startResult > 0), and
        // the screen stays as it is until the reply.
        if (localMsgCount < 1 && chatId > 0 && !isHistoryFetched) {
            prepareRequest.put("command", "list-one-to-one-chat");
            prepareRequest.put("chatId", chatId);
            prepareRequest.put("isXmppUser", 1);
            prepareRequest.put("userId", UserManager.getInstance().getUserId());
            prepareRequest.put("count", MAX_RESULT_COUNT);
            prepareRequest.put("callFrom", OneToOneChat.class.getName());
            // Older pages are requested backwards from the oldest message already stored for this
            // chat. A first page has no anchor and takes the newest history.
            if (startResult > 0) {
                String oldestMsgId = MessageMaster.getLatestOrOldestOneToOneMessageIdByChatIdAndTime
                        (chatId, true);
                prepareRequest.put("messageId", oldestMsgId);
                prepareRequest.put("order", "backward");
            }
            TenoBaseResponseHandler tenoBaseResponseHandler;
            // showProgressBar picks the handler. UIResponseHandler is built on
            // AbstractUIResponseHandler. TaskResponseHandler runs without it and uses the
            // action-bar progress indicator, which its callbacks hide again.
            if (showProgressBar)
                tenoBaseResponseHandler = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm, false);
            else {
                tenoBaseResponseHandler = new TaskResponseHandler
                        (startResult, searchTerm, isNewSearchTerm, false);
                ((BaseActivity) activity).showProgressBarOnActionBar();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("command", prepareRequest.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("list-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, params, tenoBaseResponseHandler);
            serviceRequestManager.execute();
        } else if (localMsgCount > 0 && localMsgCount < MAX_RESULT_COUNT
                && chatId > 0 && !isHistoryFetched) {
            // Example: 10 local rows (between 1 and 24) and history not fetched. Older server
            // messages are requested with refreshList true, so the handler rebuilds the list from
            // the database after storing them.
            String oldestMsgId = MessageMaster.getLatestOrOldestOneToOneMessageIdByChatIdAndTime
                    (chatId, true);
            prepareRequest.put("command", "list-one-to-one-chat");
            prepareRequest.put("chatId", chatId);
            prepareRequest.put("isXmppUser", 1);
            prepareRequest.put("userId", UserManager.getInstance().getUserId());
            prepareRequest.put("count", MAX_RESULT_COUNT);
            prepareRequest.put("callFrom", OneToOneChat.class.getName());
            prepareRequest.put("messageId", oldestMsgId);
            prepareRequest.put("order", "backward");
            TenoBaseResponseHandler tenoBaseResponseHandler;
            if (showProgressBar)
                tenoBaseResponseHandler = new UIResponseHandler(activity, startResult,
                        searchTerm, isNewSearchTerm, true);
            else {
                tenoBaseResponseHandler = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm, true);
                ((BaseActivity) activity).showProgressBarOnActionBar();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("command", prepareRequest.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("list-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, params, tenoBaseResponseHandler);
            serviceRequestManager.execute();
            // The local rows appear at once. onServiceSuccess also clears isCallInProgress here,
            // before the server reply for this request arrives.
            onServiceSuccess(startResult, new JSONObject().put("messageList", jsonArray), searchTerm, isNewSearchTerm);
        } else onServiceSuccess(startResult, new JSONObject().put("messageList", jsonArray),
                searchTerm, isNewSearchTerm);
    }

    /**
     * Takes picker and camera results. A cancelled result is ignored, and other request codes only
     * reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null)
                            processUpload(uri, true);
                        // Multi-select pickers return ClipData. The single Uri from getData is
                        // handled first, and the clip items are then checked separately.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // More than five clip items are rejected as a whole with a toast, and
                            // none of them is uploaded.
                            if (clipData.getItemCount() > 5) {
                                Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            // A single clip item goes to the preview for confirmation. From two to
                            // five items, each is uploaded and sent at once without a preview.
                            if (clipData.getItemCount() == 1) {
                                uri = clipData.getItemAt(0).getUri();
                                processUpload(uri, true);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    uri = clipData.getItemAt(i).getUri();
                                    processUpload(uri, false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }
                break;
            // The camera result carries its Uri in the "uri" extra, and the photo goes to the
            // preview like a single picked file.
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri imageBitmap = (Uri) data.getExtras().get("uri");
                    processUpload(imageBitmap, true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks a picked Uri and either stages it or sends it. The path must resolve, the extension
     * must be in mimeTypesList, and the size must be at most maxFileSize and not zero; each
     * failure shows its own toast or popup and stops.
     */
    private void processUpload(Uri uri, boolean isSingleFileSelected) {
        try {
            String path = FileManagerUtils.getPath(activity, uri);
            activity.getContentResolver().getType(uri);
            Log.d("FILE_PATH", String.valueOf(path));
            // Some content Uris cannot be resolved to a file path. Those are refused with a toast.
            if (path == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File file = new File(path);
            String ext = Helper.getFileExtension(file);
            Log.d("Extension", ext);
            if (ext != null)
                Log.d("MimeType", MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
            // Type is checked before size, so a file with an unlisted extension shows the
            // invalid-file popup even when it is also too large.
            if (!mimeTypesList.contains(ext)) {
                showInvalidFilePopUp();
                return;
            }
            long size = file.length();
            if (size > maxFileSize) {
                showFileSizeExceedPopUp();
                return;
            }
            if (size == 0) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            String fileSize = Helper.getSize(size);
            String fileName = file.getName();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", size);
            jsonObject.put("displayFileName", fileName);
            jsonObject.put("contentType", ext);
            // For one file, the composer is swapped for the attachment preview. The send button's
            // listener is removed so a text send cannot run meanwhile, and the details are parked
            // on sendAttBtn.
            if (isSingleFileSelected) {
                layoutSendMessage.setVisibility(View.GONE);
                layoutSendAttachment.setVisibility(View.VISIBLE);
                sendMessage.setText(EMPTY_STRING);
                sendBtn.setOnClickListener(null);
                sendAttBtn.setOnClickListener(clickListner);
                // The untagged tag holds the detail JSON and the R.id.send_attachment_btn tag
                // holds the File. ClickListner reads both back when sendAttBtn is tapped.
                sendAttBtn.setTag(jsonObject);
                sendAttBtn.setTag(R.id.send_attachment_btn, file);
                attSize.setText(fileSize);
                attName.setText(fileName);
                Helper.setFileTypeImageResource(attachmentIcon, ext, true);
            } else {
                uploadAndSendAttachment(file, jsonObject);
            }
        } catch (Throwable throwable) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(throwable), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Runs the same extension, size and empty checks as processUpload and shows the attachment
     * preview. The details go into the attDetails field; sendAttBtn's tags are left unchanged.
     */
    private void showUploadLayout(File file) {
        try {
            String ext = Helper.getFileExtension(file);
            if (!mimeTypesList.contains(ext)) {
                showInvalidFilePopUp();
                return;
            }
            long size = file.length();
            if (size > maxFileSize) {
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
            sendMessage.setText(EMPTY_STRING);
            String fileSize = Helper.getSize(size);
            attSize.setText(fileSize);
            String fileName = file.getName();
            attName.setText(fileName);
            // attDetails is replaced, not updated, so no keys from an earlier file carry over.
            attDetails = new JSONObject();
            attDetails.put("size", size);
            attDetails.put("displayFileName", fileName);
            attDetails.put("contentType", ext);
            Helper.setFileTypeImageResource(attachmentIcon, ext, true);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Copies the file into app storage under a random UUID name, fills in the copy's name, size
     * and the s3Key, stores the pending message, and creates an UploadTask for the copy.
     */
    private void uploadAndSendAttachment(File souceFile, JSONObject attDetails) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            UUID uuid = UUID.randomUUID();
            // The UUID names the copy, and the same UUID becomes the s3Key. The row's download and
            // cancel logic later finds the file and its tasks through these values.
            File file = Helper.copyFileToAppDirectory(souceFile,
                    uuid.toString(),
                    1280.0F,
                    1280.0F);
            attDetails.put("fileName", file.getName());
            attDetails.put("size", file.length());
            // The size is set again from the copy, because the copy's length can differ from the
            // source's length recorded by processUpload.
            attDetails.put("s3Key", uuid.toString());
            // Any typed text goes with the attachment as its caption. The message type follows the
            // checked radio button.
            JSONObject message = addMsgAndAttToDB(sendMessage.getText().toString().trim(),
                    null, attDetails, messageTypeRadioGroup.getCheckedRadioButtonId());
            if (chatId <= 0)
                message.remove("chatId");
            else ChatMaster.updateChatEntryByChatId(chatId, null, null
                    , null, null, System.currentTimeMillis());
            // The UploadTask receives the local copy, the stored message, the adapter and the peer
            // id. Its progress comes back as "uploadTask" broadcasts handled in
            // processUpdateUiAction.
            new UploadTask(file, message, activity,
                    messageListAdapter, Integer.valueOf(user_id));
            bar.setVisibility(View.VISIBLE);
            sendingFailedStatus.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Shows the file-size error dialog and keeps it in dialogmain so ClickListner can dismiss it
     * from buttonCreate.
     */
    private void showFileSizeExceedPopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button buttonCreate = dialogmain.findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(clickListner);

    }

    /**
     * Shows the invalid-file dialog. buttonOk dismisses it through the same dialogmain reference.
     */
    private void showInvalidFilePopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button buttonYes = dialogmain.findViewById(R.id.buttonOk);
        buttonYes.setOnClickListener(clickListner);
    }

    /**
     * Builds, stores and shows a pending message. It clears the input, fills the sender and
     * receiver, type, status, child, sticker and attachment fields, and inserts the row. It
     * returns the message with its primaryKey, or null when the insert or JSON building fails.
     */
    private JSONObject addMsgAndAttToDB(String strMessage, String contentJsonString,
                                        JSONObject attachmentDetailJson, int selectedId) {

        JSONObject message = new JSONObject();
        try {
            message.put("subject", strMessage);
            message.put("description", strMessage);
            // The input is cleared here, so callers must read the text before calling; sendMessage
            // and uploadAndSendAttachment both do.
            sendMessage.setText(EMPTY_STRING);
            if (!TextUtils.isEmpty(contentJsonString))
                message.put("contentJson", contentJsonString);
            UserManager um = UserManager.getInstance();
            message.put("schoolId", um.getValue("schoolId"));
            message.put("createdBy", um.getUserId());
            message.put("receiverId", Integer.valueOf(user_id));
            message.put("messageReceiverId", Integer.valueOf(user_id));
            message.put("senderId", Integer.valueOf(um.getUserId()));
            message.put("rawSentTime", Helper.timeStampToDate(System.currentTimeMillis()).toString());
            message.put("groupId", null);
            message.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
            // Any checked radio button marks the message as a fee reminder. -1, meaning nothing
            // checked, gives the NORMAL type.
            if (selectedId != -1)
                message.put("mtype", MType.FEE_REMINDER.getStrValue());
            else message.put("mtype", MType.NORMAL.getStrValue());
            message.put("status", "pending");
            message.put("xmppStatus", MessageStatus.SEND_PENDING.value);
            // This first token is overwritten further down, where messageId and token get the same
            // UUID.
            message.put("token", UUID.randomUUID().toString());
            message.put("createdByName", um.getFirstName() + " " + um.getLastName());
            if (attachmentDetailJson != null) {
                message.put("hasAttachment", true);
                attachmentDetailJson.put("progressInBytes", 0);
                message.put("attachmentDetails", attachmentDetailJson);
            } else {
                message.put("hasAttachment", false);
            }
            message.put("chatId", chatId);
            // childId is the only child's id, or the picked id when there are several (-1 if none
            // was picked), or 0 when the peer has no children.
            int childId = 0;
            if (childList.size() == 1) {
                JSONObject childJson = childList.get(0);
                if (childJson != null) childId = childJson.optInt("childId");
            } else if (childList.size() > 1)
                childId = childAdapter.getSelectedChildId();
            message.put("childId", childId);
            // The content type has a fixed precedence: a selected sticker wins over an attachment,
            // and an attachment wins over plain text.
            Sticker sticker = stickerAdapter.getSelectedSticker();
            message.put("stickerId", sticker == null ? 0 : sticker.getId());
            if (sticker != null) {
                message.put("messageContentType", MessageContentType.STICKER.name());
            } else if (attachmentDetailJson != null) {
                message.put("messageContentType", MessageContentType.ATTACHMENT.name());
            } else message.put("messageContentType", MessageContentType.TEXT.name());
            // messageId and token share one fresh UUID until the server assigns a real id through
            // the sent events.
            String token = UUID.randomUUID().toString();
            message.put("messageId", token);
            message.put("token", token);
            long pk = MessageMaster.insertChatMessageDetails(message, false);
            // An insert result of -1 means the row was not stored. The user is told, and null goes
            // back with nothing added to the list.
            if (pk == -1) {
                Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }
            message.put("primaryKey", pk);
            // The attachment's messageId is set to the local primary key, linking the attachment
            // to its stored row.
            if (attachmentDetailJson != null) {
                JSONObject attDetails = message.getJSONObject("attachmentDetails");
                attDetails.put("messageId", pk);
            }
            // The row is appended to both arraylistOriginal and the adapter, so the paging offset
            // stays equal to the number of rows shown.
            arraylistOriginal.add(message);
            messageListAdapter.add(message);
            messageListAdapter.notifyDataSetChanged();
            scrollToBottom();
            return message;
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Posted to the list's message queue so the selection runs after the list has taken the new
     * item count.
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
     * Returns from the attachment preview to the composer and restores the send button listener
     * that processUpload removed.
     */
    private void removeUploadLayout() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        layoutSendAttachment.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        sendBtn.setOnClickListener(clickListner);
        attSize.setText(EMPTY_STRING);
        attName.setText(EMPTY_STRING);
        attDetails = null;
    }

    /**
     * Sends typed text, or a selected sticker with optional text, through the same store-then-send
     * path as fee reminders, including the five-minute pending flush.
     */
    private void sendMessage(String str) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            listviewmessagelist.setVisibility(View.VISIBLE);
            int messageLength = str.length();
            // Empty text is allowed only when a sticker is selected; the sticker is the content
            // then.
            if (messageLength < 1 && stickerAdapter.getSelectedSticker() == null) {
                Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            if (messageLength > AppConstants.MAXIMUM_MESSAGE_LENGTH) {
                Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            int selectedid = messageTypeRadioGroup.getCheckedRadioButtonId();
            JSONObject message = addMsgAndAttToDB(str, null, null, selectedid);
            if (chatId <= 0)
                message.remove("chatId");
            else ChatMaster.updateChatEntryByChatId(chatId, null, null
                    , null, null, System.currentTimeMillis());
            String primaryKey = message.getString("primaryKey");
            TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendChatMessageToServer(message);

            long curTime = System.currentTimeMillis();
            if ((curTime - lastPendingMsgSendTime) > PENDING_MSG_SEND_TIME_INTERVAL) {
                SyncHelper.sendPendingMessages();
                lastPendingMsgSendTime = curTime;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Sends one event to two analytics helpers with the same four fields: sender, receiver,
     * content type and receiver role id. The role id is an empty string when no user row exists
     * for the receiver.
     */
    private void sendGoogleAnalyticEvent(JSONObject message, AnalyticsEvents.EventName sentToMessenger) {
        try {
            int receiverId = message.getInt("messageReceiverId");
            int sendId = message.getInt("senderId");
            String contentType = message.getString("messageContentType");
            JSONObject userDetails = UserMaster.getUserInfo(receiverId + "");
            Bundle bundle = new Bundle();
            bundle.putInt("senderId", sendId);
            bundle.putInt("messageReceiverId", receiverId);
            bundle.putString("messageContentType", contentType);
            bundle.putString("receiverRoleId", userDetails != null ? userDetails.getString("roleId") : EMPTY_STRING);
            Helper.LogFirebaseEvent(sentToMessenger.getValue(), bundle);

            HashMap<String, Object> param = new HashMap<>();
            param.put("senderId", sendId);
            param.put("messageReceiverId", receiverId);
            param.put("messageContentType", contentType);
            param.put("receiverRoleId", userDetails != null ? userDetails.getString("roleId") : EMPTY_STRING);
            Helper.tagCleverTapEvent(sentToMessenger.getValue(), param);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Requires a selected sticker. Both selections are cleared only after sendMessage, because
     * addMsgAndAttToDB reads the selected sticker and child while building the message.
     */
    private void sendSticker() {
        if (stickerAdapter.getSelectedSticker() == null) {
            Helper.showToast(getResources().getString(R.string.stickerNotSelectedErrorMsg), Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        String message = sendMessage.getText().toString().trim();
        // Any text in the input goes with the sticker.
        sendMessage(message);
        showStickerLayout(false);
        childAdapter.clearSelection();
        stickerAdapter.clearSelection();
    }

    /**
     * First page, no search term and not a new search, with the UI handler used for any server
     * request.
     */
    private void getAllChatMessage() {
        getAllChatMessage(0, EMPTY_STRING, false, true);
    }

    /**
     * Final step of every page load. It clears the in-flight flag, drops stale search replies,
     * handles empty pages, clears the list for a new query, and prepends the page. It places the
     * view at the bottom on a first page and near the previous rows on older pages.
     */
    private void onServiceSuccess(int startResult, JSONObject response, String searchTerm, boolean isNewSearchTerm) throws JSONException {

        isCallInProgress = false;

        // Example: the reply was for "hi" but the user now typed "hip", so the page is dropped.
        // The flag is already cleared, so the newer query can run.
        if (!searchTerm.trim().equals(this.searchTerm.trim()))
            return;

        JSONArray messageList = new JSONArray(response.getString("messageList"));
        // An empty page without a search ends paging if it was an older page and changes nothing
        // on a first page. An empty first page of a search clears the list and toasts "Search
        // Result not Found".
        if (messageList.length() == 0) {
            if (searchTerm.length() == 0) {
                if (startResult == 0)
                    return;
                if (startResult != 0)
                    isAllDefaultResultFetched = true;
                return;
            }
            if (startResult == 0) {
                arraylistOriginal.clear();
                messageListAdapter.clearAll();
                messageListAdapter.notifyDataSetChanged();
                Helper.showToast("Search Result not Found", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            if (startResult != 0)
                isAllDefaultResultFetched = true;
            return;
        }

        hideMessageScreen();

        // The untrimmed comparison, or the isNewSearchTerm flag, replaces the current rows with
        // this page.
        if (!searchTerm.equals(this.searchTerm)
                || isNewSearchTerm) {
            arraylistOriginal.clear();
            messageListAdapter.clearAll();
        }

        ArrayList<JSONObject> messageArrayList = Helper.JArrayToArrayList(messageList);
        // A page shorter than 25 rows is the last one, so scrolling up stops asking for more.
        if (messageArrayList.size() < MAX_RESULT_COUNT)
            isAllDefaultResultFetched = true;

        // Pages arrive oldest last, so each older page goes in front of the rows already shown, in
        // both the mirror list and the adapter.
        arraylistOriginal.addAll(0, messageArrayList);
        messageListAdapter.addAllAtStart(messageArrayList);
        messageListAdapter.notifyDataSetChanged();

        // Example: first visible row 3 and 25 older rows prepended gives a selection of 28, so the
        // same message stays in view.
        if (startResult == 0)
            listviewmessagelist.setSelection(messageListAdapter.getCount());
        else setListViewSelection(listviewmessagelist.getFirstVisiblePosition()
                + MAX_RESULT_COUNT);
    }

    /**
     * Posted so the selection runs after the adapter change has been laid out. clearFocus keeps a
     * focused row from pulling the list elsewhere.
     */
    private void setListViewSelection(final int position) {
        listviewmessagelist.post(new Runnable() {
            @Override
            public void run() {
                listviewmessagelist.setSelection(position);
                listviewmessagelist.clearFocus();
            }
        });
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Replaces the list with the empty-chat screen and brings it in front of overlapping views.
     */
    private void showNoMessageScreen() {
        listviewmessagelist.setVisibility(View.GONE);
        noMsgScreen.setVisibility(View.VISIBLE);
        noMsgScreen.bringToFront();
    }

    private void hideMessageScreen() {
        noMsgScreen.setVisibility(View.GONE);
        listviewmessagelist.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads a page from the local database only, with no server request. An empty result returns
     * without touching the list, so after a caller's clear the list stays empty.
     */
    private void refreshDataSet(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgressBar) throws JSONException {
        JSONArray jsonArray = new JSONArray(SyncHelper.getMessagesByUserId(chatId, Integer.valueOf(user_id),
                startResult, MAX_RESULT_COUNT, searchTerm));
        if (jsonArray.length() > 0) {
            onServiceSuccess(startResult, new JSONObject().put("messageList", (Object) jsonArray),
                    searchTerm, isNewSearchTerm);
        }
    }

    /**
     * Hides the keyboard for the focused view. With no focused view, a null token is passed.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * One click handler for composer controls, dialogs and row buttons from the adapter, switched
     * on view id. Every click is ignored while the multi-select action bar is visible.
     */
    private class ClickListner implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // While messages are being selected for deletion, sends and row actions are ignored.
            if (MultipleDeleteFunctionality.isActionModeVisible) {
                return;
            }
            switch (v.getId()) {
                case R.id.deleteAtt:
                    removeUploadLayout();
                    break;
                case R.id.send_button:
                    // A global config switch disables every send route. Each of them shows the
                    // role-specific restriction dialog.
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    // In sticker-only mode (text not allowed, stickers allowed, and a peer that
                    // can receive them) the send button opens the sticker flow. With neither
                    // allowed, the button does nothing.
                    if (!onFragmentInherited.isMessageSendingAllowed() &&
                            onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                        break;
                    } else if (onFragmentInherited.isMessageSendingAllowed()) {
                        String message = sendMessage.getText().toString().trim();
                        sendMessage(message);
                    }
                    break;
                case R.id.send_attachment_btn:
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    // Reads the details and the File that processUpload's single-file branch
                    // parked on this button.
                    JSONObject attachmentDetails = (JSONObject) v.getTag();
                    File file = (File) v.getTag(R.id.send_attachment_btn);
                    uploadAndSendAttachment(file, attachmentDetails);
                    removeUploadLayout();
                    break;
                case R.id.selectAttachment:
                    if (((BaseActivity) activity).checkAndAskStoragePermission()) {
                        showTypeOfAttachment();
                    }
                    break;
                case R.id.cancelBtn:
                    try {
                        // The cancel button's tag is its row position. A position past the end
                        // returns, which covers a row removed in the meantime.
                        int position = (int) v.getTag();
                        if (position >= messageListAdapter.getCount())
                            return;
                        JSONObject jsonObject = messageListAdapter.getItem(position);
                        String primaryKey = jsonObject.getString("primaryKey");
                        // The running upload is looked up by the row's primary key and cancelled
                        // before the row is removed from the adapter and the database.
                        UploadTask uploadTask = TenoContext.uploadTaskMap.get(jsonObject.getString("primaryKey"));
                        if (uploadTask != null)
                            uploadTask.cancel(false);
                        messageListAdapter.delete(position);
                        Helper.deleteMsgFromDB(primaryKey);
                        messageListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                    break;
                case R.id.retryBtn:
                    // The retry button's tag is its row position, and that row's message is handed
                    // back to MessageApi.
                    int pos = (int) v.getTag();
                    MessageApi.retrySend(messageListAdapter.getItem(pos), activity);
                    break;
                case R.id.enter_message:
                    // In sticker-only mode a tap on the input opens the sticker flow in place of
                    // the keyboard path.
                    if (!onFragmentInherited.isMessageSendingAllowed() &&
                            onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                    }
                    break;
                case R.id.stickerButtonRL:
                    if (onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                        hideSoftKeyboard();
                    }
                    break;
                case R.id.send_sticker_text_one_to_one_chat:
                    if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        showChatDisabledDialog();
                        return;
                    }
                    sendSticker();
                    break;
                case R.id.yesSelectChild:
                    validateChildSelect();
                    break;
                case R.id.cancelSelectChild:
                    showSelectChildLayout(false);
                    childAdapter.clearSelection();
                    break;
                case R.id.lay_file:
                    openSelectedAttachment(v);
                    break;

                // Both error dialogs share this case and dismiss whichever dialog dialogmain last
                // held.
                case R.id.buttonCreate:
                case R.id.buttonOk:

                    if (dialogmain != null)
                        dialogmain.dismiss();
                    break;
                // The pay-now tag carries the fee amount string, which is passed on to the student
                // payment screen when it is set.
                case R.id.pay_now_button_for_message:
                case R.id.pay_now_button_for_attachment:
                    Bundle studentPaymentBundle = new Bundle();
                    String feesamount = (String) v.getTag();
                    if (feesamount != null)
                        studentPaymentBundle.putString("feesamount", feesamount);
                    Helper.showFragment(activity, OneToOneChat.this, FragmentEnum.STUDENT_DETAILS_PAYMENT, true, studentPaymentBundle);
                    Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_pay_now_message.getValue(), null);
                    break;
            }
        }

        /**
         * Parents and students see the restriction text for their role, and every other role sees
         * the admin/teacher text. The dismiss callbacks do nothing.
         */
        private void showChatDisabledDialog() {
            String userType = UserManager.getInstance().getType();
            if (RoleType.parent.value.equals(userType) || RoleType.student.value.equals(userType)) {
                new RestrictionDialog(activity, R.string.str_restriction_video,
                        R.drawable.ic_restrict_message, () -> {
                    return null;
                }).show();
            } else {
                new RestrictionDialog(activity, R.string.restriction_dialog_text_admin_teacher,
                        R.drawable.ic_restrict_message, () -> {
                    return null;
                }).show();
            }
        }

    }

    /**
     * Handles search input, search view close and collapse, and scroll paging. All of them reload
     * through getAllChatMessage, with the shared searchTerm and isAllDefaultResultFetched.
     */
    private class SearchViewCallBacks implements MenuItem.OnActionExpandListener,
            SearchView.OnCloseListener, SearchView.OnQueryTextListener,
            AbsListView.OnScrollListener {

        /**
         * The previous first visible index, compared with the current one to tell the scroll
         * direction.
         */
        private int mLastFirstVisibleItem;

        /**
         * A changed query resets paging and starts page 0 as a new search. Example: "hi " is
         * stored as "hi" but sent untrimmed; onServiceSuccess compares trimmed terms, so the reply
         * is still accepted.
         */
        @Override
        public boolean onQueryTextChange(String newText) {
            if (newText.trim() != null && !newText.trim().equals(searchTerm)) {
                searchTerm = newText.trim();
                isAllDefaultResultFetched = false;
                getAllChatMessage(0, newText, true, false);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return false;
        }

        @Override
        public boolean onClose() {
            showDefaultList();
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            showDefaultList();
            return false;
        }

        /**
         * Clears the search and reloads page 0 with isNewSearchTerm true, so the search results
         * are replaced and not mixed with the default list.
         */
        private void showDefaultList() {
            searchTerm = EMPTY_STRING;
            isAllDefaultResultFetched = false;
            getAllChatMessage(0, EMPTY_STRING, true, true);
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
        }

        /**
         * Loads older messages only on upward scrolls that bring row 10 or lower into view, with
         * no active search and history not exhausted. Example: 25 rows shown and a scroll up to
         * index 8 calls getAllChatMessage(25, "", false, false).
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            if (!checkIfOnScrollActionRequired(totalItemCount))
                return;

            if (mLastFirstVisibleItem < firstVisibleItem)
                Log.i("SCROLLING DOWN", "TRUE");
            // A downward scroll only logs. Older history is never needed when moving towards newer
            // rows.
            if (mLastFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
                // The offset is the number of rows already shown, so each call asks for the next
                // older block of 25.
                if (firstVisibleItem <= DIFFERENCE_COUNT && searchTerm.length() == 0
                        && !isAllDefaultResultFetched)
                    getAllChatMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
            }

            mLastFirstVisibleItem = firstVisibleItem;
        }

        /**
         * No paging while a load is in flight, while the list is empty, or when fewer than 25 rows
         * are shown, since a short first page already holds all history.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            if (isCallInProgress)
                return false;
            if (totalItemCount == 0)
                return false;
            if (totalItemCount < MAX_RESULT_COUNT)
                return false;
            return true;
        }
    }

    /**
     * Routes the four registered local actions to their handlers. Registration and removal follow
     * onStart and onStop.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("updateUi".equals(action)) {
                processUpdateUiAction(intent);
            } else if ("chatMsgReceived".equals(action)) {
                processNewOneToOneMessage(intent);
            } else if ("chatMsgSent".equals(action)) {
                onChatMsgSent(intent);
            } else if ("connectionAuthenticated".equals(action)) {
                onConnectionAuthenticated(intent);
            }
        }

        private void onConnectionAuthenticated(Intent intent) {

        }

        // Marks a stored row as sent on the XMPP side. The row is found by primary key, and the
        // adapter is updated with the row's own sent time and messageId before scrolling to the
        // bottom.
        private void onChatMsgSent(Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                String primaryKey = extras.getString("primaryKey");
                int pos = messageListAdapter.getPos(primaryKey);
                JSONObject jsonObj = messageListAdapter.getItem(pos);
                jsonObj.put("xmppStatus", MessageStatus.SENT.value);
                String time = jsonObj.getString("rawSentTime");
                String messageId = jsonObj.getString("messageId");
                messageListAdapter.updateOnMessageSent(pos, time, messageId);
                listviewmessagelist.setSelection(messageListAdapter.getCount());
            } catch (Throwable t) {
                ErrorReportProvider.logError(t);
            }

        }

        // A new message arrived: the id map is rebuilt, the list is cleared and reloaded from the
        // local database, and the peer's notification is cancelled. A meta message also refreshes
        // the allow/block state.
        private void processNewOneToOneMessage(Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                MessageEntity serializableExtra = (MessageEntity) extras.getSerializable("messageDetails");
                Gson gson = new Gson();
                // Gson turns the MessageEntity into JSON so the fields can be read the same way as
                // database rows.
                JSONObject jsonObject = new JSONObject(gson.toJson(serializableExtra, MessageEntity.class));
                Integer receiverId = jsonObject.getInt("receiverId");
                String messageType = jsonObject.getString("mtype");
                idMap = Helper.generateIdMap(chatId);
                messageListAdapter.setIdMap(idMap);
                isAllDefaultResultFetched = false;
                arraylistOriginal.clear();
                messageListAdapter.clearAll();
                if (receiverId != null && receiverId > 0)
                    Helper.cancelNotification(TenoContext.getInstance(), receiverId);
                // Local reload only; paging state was reset just above, so scrolling can fetch
                // older pages again.
                refreshDataSet(0, EMPTY_STRING, false, true);
                if (MessageType.META_MESSAGE.getStrValue().equals(messageType)) {
                    refreshAllowBlockMenus();
                    allowBlockCheck();
                }
            } catch (JSONException e) {
                ErrorReportProvider.logError(e);
            }
        }


        // Handles actions that need no chat match first: profile sync, quota updates, block-all
        // changes and unauthorized access. Everything after the user_id check applies only to this
        // fragment's chat, and the fragment adopts the chat id from a matching event when it has
        // none yet.
        private void processUpdateUiAction(Intent intent) {
            Bundle extras = intent.getExtras();
            // The local chatId is the broadcast's value and shadows the field.
            // OneToOneChat.this.chatId is the fragment's own chat. Missing extras read as 0.
            Integer chatId = extras.getInt("chatId");
            Integer receiverId = extras.getInt("receiverId");
            Integer createdBy = extras.getInt("createdBy");
            String action = extras.getString("action");
            String messageType = extras.getString("mtype");
            // A profile sync only rebuilds the id map and redraws, so names and pictures refresh
            // without reloading messages.
            if ("syncProfiles".equals(action)) {
                if (OneToOneChat.this.chatId > 0)
                    idMap = Helper.generateIdMap(OneToOneChat.this.chatId);
                messageListAdapter.setIdMap(idMap);
                messageListAdapter.notifyDataSetChanged();
            } else if ("quotaExceeded".equals(action)) {
                // A quota update applies when this peer is the receiver or the creator. The new
                // block is stored, the banner is rechecked, and the first page is reloaded.
                if (receiverId.equals(Integer.valueOf(user_id)) || createdBy.equals(Integer.valueOf(user_id))) {
                    blockTime = extras.getLong("block_time");
                    blockCode = extras.getInt("errorCode");
                    authorizationCheck();
                    isAllDefaultResultFetched = false;
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    getAllChatMessage(0, EMPTY_STRING, false, true);
                }
            } else if ("allowBlockAllUpdate".equals(action)) {
                refreshAllowBlockMenus();
                allowBlockCheck();
            } else if ("unauthorizedAccess".equals(action)) {
                if (receiverId.equals(Integer.valueOf(user_id)) || createdBy.equals(Integer.valueOf(user_id))) {
                    isAllDefaultResultFetched = false;
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    getAllChatMessage(0, EMPTY_STRING, false, true);
                }
            }
            // Events for a fragment without a peer id stop here, before the chat-specific
            // handling.
            if (user_id == null)
                return;
            try {
                // Before a chat exists, the first event for this peer with a positive chat id
                // gives the fragment that chat. After that, events for other chats are ignored.
                if (OneToOneChat.this.chatId <= 0) {
                    if (!receiverId.equals(Integer.valueOf(user_id)) && !createdBy.equals(Integer.valueOf(user_id)))
                        return;
                    if (chatId <= 0)
                        return;
                    OneToOneChat.this.chatId = chatId;
                    messageListAdapter.setChatId(chatId);
                } else if (OneToOneChat.this.chatId != chatId)
                    return;
                // Push and sync events reload the list from the local database, the same way as a
                // received message.
                if ("pushNotification".equals(action) || "pushMessage".equals(action) || "syncMessages".equals(action)) {
                    idMap = Helper.generateIdMap(chatId);
                    messageListAdapter.setIdMap(idMap);
                    isAllDefaultResultFetched = false;
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    if (receiverId != null && receiverId > 0)
                        Helper.cancelNotification(TenoContext.getInstance(), receiverId);
                    refreshDataSet(0, EMPTY_STRING, false, true);
                    if (MessageType.META_MESSAGE.getStrValue().equals(messageType)) {
                        refreshAllowBlockMenus();
                        allowBlockCheck();
                    }
                } else if ("downloadTask".equals(action)) {
                    messageListAdapter.downloadTaskStatusUpdates(extras);
                } else if ("uploadTask".equals(action)) {
                    String primaryKey = extras.getString("primaryKey");
                    int pos = messageListAdapter.getPos(primaryKey);
                    JSONObject jsonObj = messageListAdapter.getItem(pos);
                    // Late upload progress for a row already marked sent is ignored, so it cannot
                    // put the row back into an uploading state.
                    int xmppStatus = jsonObj.has("xmppStatus") ?
                            jsonObj.getInt("xmppStatus") : -1;
                    if (xmppStatus == MessageStatus.SENT.value) return;
                    messageListAdapter.uploadTaskStatusUpdates(extras);
                } else if ("updateThumbnail".equals(action)) {
                    messageListAdapter.updateThumbnail(extras);
                } else if ("unauthorizedAccess".equals(action)) {
                    isAllDefaultResultFetched = false;
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    getAllChatMessage(0, EMPTY_STRING, false, true);
                } else if ("messageSent".equals(action)) {
                    String primaryKey = extras.getString("primaryKey");
                    int pos = messageListAdapter.getPos(primaryKey);
                    String time = extras.getString("rawSentTime");
                    int messageId = extras.getInt("messageId");
                    messageListAdapter.updateOnMessageSent(pos, time, messageId);
                    listviewmessagelist.setSelection(messageListAdapter.getCount());
                } else if ("allowBlockUpdate".equals(action)) {
                    getAllowBlockAllData();
                    allowBlockCheck();
                    isAllDefaultResultFetched = false;
                    arraylistOriginal.clear();
                    messageListAdapter.clearAll();
                    getAllChatMessage(0, EMPTY_STRING, false, true);
                } else messageListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                HashMap<String, String> info = new HashMap<>();
                info.put("extraInfo", extras.toString());
                ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), info, TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    /**
     * Page-load response handler built on AbstractUIResponseHandler. It remembers the offset,
     * search term and refresh choice of the request it answers.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;
        private boolean refreshList;

        public UIResponseHandler(AppCompatActivity activity, int startResult,
                                 String searchTerm, boolean isNewSearchTerm,
                                 boolean refreshList) {
            super(activity);
            this.startResult = startResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
            this.refreshList = refreshList;
        }

        /**
         * Constructor used by the payment status request. The paging fields keep their defaults
         * because that request's callbacks are overridden where it is created.
         */
        public UIResponseHandler(AppCompatActivity activity, boolean b) {
            super(activity, b);
        }

        /**
         * For a history page, the server messages are stored locally and the chat is marked
         * fetched when fewer than 25 arrive. Then the page is read back from the local database
         * and passed to onServiceSuccess, so rows shown always come from the database.
         */
        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                JSONObject serverJson = new JSONObject(response);
                if ("list-one-to-one-chat".equals(responseTag)) {
                    isCallInProgress = false;
                    isAllDefaultResultFetched = false;
                    JSONArray jsonArray = new JSONArray(serverJson.getString("message"));
                    MessageMaster.insertOneToOneMessages(jsonArray, true);
                    int count = jsonArray.length();
                    // A short server page means the server has no older messages. The chat row and
                    // the field are both marked fetched, which stops further history requests.
                    if (count < MAX_RESULT_COUNT) {
                        ChatMaster.updateChatEntryByChatId(chatId, null, true, null, null, null);
                        isHistoryFetched = true;
                    }
                    // With refreshList, the rows already shown are rebuilt from the database.
                    // Example: startResult 25 reloads offset 0 with count 25, and the next page at
                    // offset 25 is prepended by onServiceSuccess.
                    if (refreshList) {
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        if (startResult > 0) {
                            JSONArray allMessageArray = new JSONArray(SyncHelper.getMessagesByChatId
                                    (chatId, Integer.valueOf(user_id), 0, startResult, searchTerm));
                            ArrayList<JSONObject> messageArrayList = Helper
                                    .JArrayToArrayList(allMessageArray);
                            arraylistOriginal.addAll(0, messageArrayList);
                            messageListAdapter.addAllAtStart(messageArrayList);
                        }
                    }
                    // The requested page is read again from the local database, now including the
                    // stored server messages.
                    JSONArray allMessageArray = new JSONArray(SyncHelper.getMessagesByChatId(chatId,
                            Integer.valueOf(user_id), startResult, MAX_RESULT_COUNT, searchTerm));
                    onServiceSuccess(startResult, new JSONObject().put("messageList", allMessageArray),
                            searchTerm, isNewSearchTerm);
                }
            } catch (Exception e) {
                if ("list-one-to-one-chat".equals(responseTag))
                    isCallInProgress = false;
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
            super.serviceErrorResponse(responseTag, params, response);
            if ("list-one-to-one-chat".equals(responseTag))
                isCallInProgress = false;
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("list-one-to-one-chat".equals(responseTag))
                isCallInProgress = false;
        }
    }

    /**
     * Same history handling as UIResponseHandler, built on AbstractTaskResponseHandler. It also
     * hides the action-bar progress indicator that retrieveAndProcessMsgsFromTenoServer showed for
     * the background request.
     */
    private class TaskResponseHandler extends AbstractTaskResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;
        private boolean refreshList;

        public TaskResponseHandler(int firstResult, String searchTerm,
                                   boolean isNewSearchTerm, boolean refreshList) {
            startResult = firstResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
            this.refreshList = refreshList;
        }

        public TaskResponseHandler() {
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);

            try {
                JSONObject serverJson = new JSONObject(response);

                if ("list-one-to-one-chat".equals(responseTag)) {
                    isCallInProgress = false;
                    isAllDefaultResultFetched = false;
                    JSONArray jsonArray = new JSONArray(serverJson.getString("message"));
                    MessageMaster.insertOneToOneMessages(jsonArray, true);
                    int count = jsonArray.length();
                    if (count < MAX_RESULT_COUNT) {
                        ChatMaster.updateChatEntryByChatId(chatId, null, true, null, null, null);
                        isHistoryFetched = true;
                    }
                    if (refreshList) {
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        if (startResult > 0) {
                            JSONArray allMessageArray = new JSONArray(SyncHelper.getMessagesByChatId
                                    (chatId, Integer.valueOf(user_id), 0, startResult, searchTerm));
                            ArrayList<JSONObject> messageArrayList = Helper
                                    .JArrayToArrayList(allMessageArray);
                            arraylistOriginal.addAll(0, messageArrayList);
                            messageListAdapter.addAllAtStart(messageArrayList);
                        }
                    }
                    JSONArray allMessageArray = new JSONArray(SyncHelper.getMessagesByChatId(chatId,
                            Integer.valueOf(user_id), startResult, MAX_RESULT_COUNT, searchTerm));
                    ((BaseActivity) OneToOneChat.this.activity).hideProgressBarOnActionBar();
                    onServiceSuccess(startResult, new JSONObject().put("messageList", allMessageArray),
                            searchTerm, isNewSearchTerm);
                } else if ("send-message".equals(responseTag)) {
                }
            } catch (Exception e) {
                if ("list-one-to-one-chat".equals(responseTag))
                    isCallInProgress = false;
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
            super.serviceErrorResponse(responseTag, params, response);
            if ("list-one-to-one-chat".equals(responseTag))
                isCallInProgress = false;
            ((BaseActivity) OneToOneChat.this.activity).hideProgressBarOnActionBar();
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("list-one-to-one-chat".equals(responseTag))
                isCallInProgress = false;
            ((BaseActivity) OneToOneChat.this.activity).hideProgressBarOnActionBar();
        }
    }

    /**
     * Sticker strip adapter with at most one selected sticker. A tick marks the selection, and
     * clearSelection resets it after each send or cancel.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        private List<Sticker> stickers = null;
        private Sticker selectedSticker = null;
        private final ClickListener clickListener = new ClickListener();

        /**
         * A tap selects the sticker bound to the tapped row's holder and redraws every row so only
         * that tick shows.
         */
        class ClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                MyViewHolder holder = (MyViewHolder) v.getTag();
                if (holder == null)
                    return;
                Sticker sticker = holder.sticker;
                setSelectedSticker(sticker);
                notifyDataSetChanged();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            final ImageView stickerImg, tickImg;
            final FrameLayout stickerLayout;
            Sticker sticker;

            public MyViewHolder(View itemView) {
                super(itemView);
                stickerImg = itemView.findViewById(R.id.stickerImg);
                tickImg = itemView.findViewById(R.id.tickImg);
                stickerLayout = itemView.findViewById(R.id.stickerRowFL);
            }
        }

        public StickerAdapter(List<Sticker> stickers) {
            this.stickers = stickers;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_stickers, parent, false);
            return new MyViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Sticker sticker = stickers.get(position);
            int resourceId = Helper.getStickerResourceId(sticker);
            holder.stickerImg.setImageResource(resourceId);
            // The comparison is by reference, so the tick shows only for the same Sticker instance
            // taken from this list.
            if (sticker == selectedSticker)
                holder.tickImg.setVisibility(View.VISIBLE);
            else holder.tickImg.setVisibility(View.GONE);
            holder.sticker = sticker;
            holder.stickerLayout.setOnClickListener(clickListener);
            holder.stickerLayout.setTag(holder);
        }

        public Sticker getSelectedSticker() {
            return selectedSticker;
        }

        public void setSelectedSticker(Sticker sticker) {
            this.selectedSticker = sticker;
        }

        public void clearSelection() {
            selectedSticker = null;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Child picker adapter. The selection is kept as a childId, with -1 meaning none, so it
     * survives rebinding and list position changes.
     */
    class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

        private List<JSONObject> childList = null;
        /**
         * Starts at -1. validateChildSelect refuses to continue while it is -1 and several
         * children exist, and clearSelection sets it back to -1.
         */
        private int selectedChildId = -1;
        private final ClickListener clickListener = new ClickListener();

        class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                MyViewHolder holder = (MyViewHolder) v.getTag();
                if (holder == null)
                    return;
                // The holder's position is written in onBindViewHolder, so it names the child
                // bound to the tapped row.
                int position = holder.position;
                JSONObject child = childList.get(position);
                if (child == null)
                    return;
                int childId = child.optInt("childId");
                setSelectedChild(childId);
                notifyDataSetChanged();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            int position = -1;
            final LinearLayout layout;
            final ImageButton selectionImageButton;
            final TextView nameTextView;

            public MyViewHolder(View itemView) {
                super(itemView);
                selectionImageButton = itemView.findViewById(R.id.child_list_select_button);
                nameTextView = itemView.findViewById(R.id.child_list_select_text);
                layout = itemView.findViewById(R.id.sticker_child_select_row_LL);
            }
        }

        public ChildAdapter(List<JSONObject> childList) {
            this.childList = childList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(activity)
                    .inflate(R.layout.sticker_child_select_row, parent, false);
            return new MyViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            JSONObject child = childList.get(position);
            int childId = child.optInt("childId");
            String firstName = child.optString("firstName");
            // The radio image is drawn from the stored childId, not from the row position.
            if (childId == selectedChildId)
                holder.selectionImageButton.setBackgroundResource(R.drawable.child_radio_select);
            else holder.selectionImageButton.setBackgroundResource(R.drawable.child_radio_unselect);
            holder.position = position;
            holder.nameTextView.setText(firstName);
            holder.layout.setOnClickListener(clickListener);
            holder.layout.setTag(holder);
        }

        public JSONObject getSelectedChild() {
            return childList.get(selectedChildId);
        }

        public int getSelectedChildId() {
            return selectedChildId;
        }

        public void setSelectedChild(int childId) {
            this.selectedChildId = childId;
        }

        public void clearSelection() {
            selectedChildId = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return childList.size();
        }
    }
}
