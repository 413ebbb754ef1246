/*
 * Shows a one-to-one conversation with a single user inside a support-library Fragment. It loads
 * messages in pages of 25 from the local cache through SyncHelper and, while the chat's history is
 * not yet marked fetched, also asks the server for older ones, prepending each page to both
 * arraylistOriginal and the MessageListAdapter. Text, sticker and attachment messages are built in
 * addMsgAndAttToDB, stored locally as pending, shown at once and then handed to SendMessageHelper
 * or an UploadTask. A local broadcast receiver, registered only between onStart and onStop,
 * reloads the list, applies transfer progress, marks sent messages and updates the sending block.
 * onCreate reads the userId argument and chat state, then initializeView must run to inflate the
 * layout, wire listeners and load the first page, because every other method uses the views it
 * finds.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.chats.OnFragmentInherited;
import com.pelvovik.teno.chats.Sticker;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MessageContentType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.teacher.MessageListAdapter;
import com.pelvovik.teno.teacher.SendMessageHelper;
import com.pelvovik.teno.teacher.SendMessagesResponseHandler;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.TenoFile;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ChatMaster;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.FileManagerUtils;
import com.lanrodor.util.MessageMaster;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.UserMaster;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Abstract chat screen whose OnFragmentInherited collaborator supplies the sticker list and
 * answers whether text and sticker sending are allowed. Nearly all fields are view references
 * filled by initializeView, so callers must call initializeView after onCreate and before any
 * other public method that touches the layout.
 */
public abstract class OneToOneChat extends Fragment {

    /**
     * Set in onAttach and used for dialogs, inflation, the action bar progress indicator and the
     * casts to MainActivity.
     */
    Activity activity;

    private String userName = null;
    private View view;
    private MessageListAdapter.ViewHolder viewHolder = null;
    private ListView listviewmessagelist = null;
    /**
     * One listener instance serves every button, popup button and adapter row callback;
     * ClickListner dispatches on the clicked view's id.
     */
    private ClickListner clickListner;
    private FrameLayout sendLayout;
    private RelativeLayout unauthorizedToSendMessageLayout;
    private TextView unauthorizedText = null;
    private MessageListAdapter messageListAdapter = null;
    /**
     * Mirrors the adapter's rows in the same order, oldest first, because older pages are inserted
     * at index 0; its size is the offset used to request the next older page while scrolling.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    private LinearLayout noMsgScreen;
    private SearchViewCallBacks searchViewCallBacks;
    /**
     * Current search text, stored trimmed; onServiceSuccess drops any page whose search string no
     * longer matches it, so a slow answer for an old query cannot overwrite newer results.
     */
    private String searchTerm = EMPTY_STRING;
    /**
     * Becomes true once a page comes back empty or with fewer than MAX_RESULT_COUNT rows; while
     * true, scrolling up stops requesting older pages until a reload or search resets it.
     */
    private boolean isAllDefaultResultFetched;
    private static final String EMPTY_STRING = "";
    /**
     * Scroll-up paging triggers when the first visible row index is at most this value, for
     * example row 10 or nearer the top.
     */
    public static final int DIFFERENCE_COUNT = 10;
    /**
     * Page size for both cache and server requests; a page shorter than this is taken as the end
     * of the history.
     */
    private static final int MAX_RESULT_COUNT = 25;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000); sendMessage flushes queued messages
     * again only after this much time since the last flush.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 5 * 60 * 1000;
    private MenuItem searchMenu;
    private EditText sendMessage;
    private RelativeLayout sendBtn, sendAttBtn;
    private RelativeLayout selectAttachment;
    private LinearLayout layoutSendMessage, layoutSendAttachment;
    private Button deleteAttachment;
    private static final int FILE_SELECT_CODE = 0;
    private TextView bar;
    private TextView attSize, sendingFailedStatus;
    private TextView attName,retryText;
    private Bundle bundle;
    private int roleId = 0;
    private int chatId = 0;
    private UserManager um = UserManager.getInstance();
    /**
     * Guards getAllChatMessage against overlapping loads and suppresses scroll paging; it is set
     * before each load and only onServiceSuccess clears it.
     */
    private Boolean isCallInProgress = false;
    private Dialog confirmDialog = null;
    /**
     * Static, so it is shared by every instance of this fragment; it blocks a second confirmation
     * dialog until the shown one is dismissed.
     */
    private static boolean isPopupInitialized = false;
    /**
     * Built from the chat id through Helper.generateIdMap and handed to the adapter; it stays null
     * for a chat without a positive id until a broadcast supplies one.
     */
    private Map<Integer, String> idMap = null;
    private File file = null;
    /**
     * Metadata of the file picked for sending, filled by showUploadLayout and completed by
     * uploadAndSendAttachment; removeUploadLayout sets it to null, and the next pick builds a new
     * object.
     */
    private JSONObject attDetails = new JSONObject();
    private String user_id;
    /**
     * Static, so one contextual action bar is tracked across all instances; a non-null value makes
     * long presses on rows do nothing.
     */
    public static ActionMode actionMode = null;
    private ActionModeListener actionModeListener = null;
    private ItemLongClickListener itemLongClickListener = null;
    /**
     * Allowed file extensions, matched exactly against Helper.getFileExtension by List.contains,
     * so case and spelling must match these entries.
     */
    private ArrayList<String> mimeTypesList = new ArrayList<String>(Arrays.asList("jpg", "jpeg", "png", "gif",
            "msword", "pdf", "doc", "xls", "xlsx", "pptx", "ppt", "docx"));
    /**
     * 1024 × 1024 × 5 = 5,242,880 bytes; a picked file larger than this opens the size popup
     * instead of the attachment bar.
     */
    private long maxFileSize = 1024 * 1024 * 5;
    private boolean allowReply = false;
    private int groupType = GroupType.classes.getGroupTypeValue();
    private JSONObject groupDetails = null;
    private JSONObject userDetails = null;
    /**
     * Time of the last pending-message flush; initializeView sets it after its own flush so
     * sendMessage waits the full interval before flushing again.
     */
    private long lastPendingMsgSendTime = -1;
    private RelativeLayout parentRoomStaticRL = null;
    private OnFragmentInherited onFragmentInherited = null;
    private RelativeLayout stickerButtonRL = null;
    private LinearLayout stickerLayout = null;
    private ImageView stickerButton = null;
    private TextView sendSticker = null;
    private FrameLayout actionFL = null;
    private EditText enterMsg = null;
    private List<Sticker> stickers = null;
    private StickerAdapter stickerAdapter = null;
    private RecyclerView stickerList = null;
    private RecyclerView childRecyclerView = null;
    private ChildAdapter childAdapter = null;
    private List<JSONObject> childList = null;
    private LinearLayout selectChildParentLL = null;
    private TextView cancelSelectChild = null;
    private TextView yesSelectChild = null;
    private JSONObject chatDetails = null;
    private boolean isHistoryFetched = false;
    /**
     * Epoch milliseconds until which sending is blocked; zero or less means no block, and
     * authorizationCheck compares it with the current time.
     */
    private long blockTime = 0;
    /**
     * Error code that selects which block message setUnauthorizedText shows; a value matching
     * neither known code leaves the text empty.
     */
    private int blockCode = 0;
    private Dialog dialogmain = null;
    private ImageView attachmentIcon;
    /**
     * Holds the most recent UploadTask started by uploadFile; each upload replaces it, while
     * cancellation looks tasks up in TenoContext.uploadTaskMap instead.
     */
    UploadTask downloadWebPageTask = null;
    ClipboardManager myClipboard;

    /**
     * Keeps the collaborator used by the click handlers and by initializeStickerLayout to fetch
     * stickers.
     */
    public OneToOneChat(OnFragmentInherited onFragmentInherited) {
    this.onFragmentInherited=onFragmentInherited;
    }

    /**
     * Keeps the hosting activity for later use by dialogs, inflation and MainActivity calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, user_id, childList and the chat state stay unset, and later methods
        // that parse user_id or size childList cannot work.
        bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("userId");
            // userDetails is used without a null check below, so the userId argument must name a
            // user that UserMaster knows.
            userDetails = UserMaster.getUserInfo(user_id);
            // Each part is trimmed, then the joined result again; for example "Ann " and "" give
            // "Ann " + " " + "" and finally "Ann".
            userName = (userDetails.optString("firstName").trim() + " " + userDetails.optString("lastName").trim()).trim();
            // roleId is stored as a string and parsed here; the default "0" is used when the key
            // is absent, while a non-numeric value would throw NumberFormatException.
            roleId = Integer.valueOf(userDetails.optString("roleId", "0"));
            chatDetails = ChatMaster.getChatDetailsByUserId(Integer.valueOf(user_id));
            // No stored chat means a new conversation: chatId stays 0 until a broadcast about this
            // user carries a positive chat id.
            if (chatDetails != null) {
                chatId = chatDetails.optInt("chatId");
                // A non-zero flag means the server history was already loaded, which stops
                // getAllChatMessage from asking the server for more.
                isHistoryFetched = chatDetails.optInt("isHistoryFetched") != 0;
                blockCode = chatDetails.optInt("errorCode");
                blockTime = chatDetails.optLong("block_time");
            }
            // Children linked to this user; their count decides whether a sticker needs a child
            // picked and which childId a message carries.
            childList = ChildMaster.getChildList(Integer.valueOf(user_id));
        }
    }

    public int getChatId() {
        return this.chatId;
    }

    /**
     * Must run after onCreate: it inflates the layout, builds the listeners, sets the action bar
     * title and subtitle, finds every view, then loads the first page and sets the sending state.
     */
    public View initializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.one_to_one_chat, container, false);
        myClipboard = (ClipboardManager)TenoContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clickListner = new ClickListner();
        itemLongClickListener = new ItemLongClickListener();
        actionModeListener = new ActionModeListener();

        if (bundle != null) {
            StringBuilder subtitle = new StringBuilder(EMPTY_STRING);

            // Capitalises only the first letter of the role; for example "PARENT" becomes
            // "Parent".
            StringBuilder roleTemp = new StringBuilder(RoleType.getRoleType(roleId).getRole());
            String roleString = roleTemp.substring(0, 1).toUpperCase() +
                    roleTemp.substring(1).toLowerCase();
            subtitle.append(roleString);

            // For a parent the subtitle names the children, for example "Parent of Ann, Bob"; with
            // no named children it stays "Parent".
            if (roleId == RoleType.getRoleId(RoleType.parent.getRole())) {
                String childNameString = getChildNamesForSubtitle(childList);
                if (!childNameString.isEmpty()) {
                    subtitle.append(" of " + childNameString);
                }
            }
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.ONE_TO_ONE, userName == null ? EMPTY_STRING : userName,
                    subtitle.toString());
            // The id map can only be generated once a positive chat id exists; otherwise the
            // adapter starts with a null map.
            if (idMap == null && chatId > 0) {
                idMap = Helper.generateIdMap(Integer.valueOf(chatId));
            }
        }
        listviewmessagelist = (ListView) view.findViewById(R.id.listviewmessagelist);
        sendLayout = (FrameLayout) view.findViewById(R.id.sendLayout);
        searchViewCallBacks = new SearchViewCallBacks();
        // The adapter gets the shared click listener, so row buttons such as retry, cancel and
        // file open route back to ClickListner.
        messageListAdapter = new MessageListAdapter(this, listviewmessagelist, clickListner, idMap, null, chatId);
        listviewmessagelist.setAdapter(messageListAdapter);
        // The same SearchViewCallBacks object handles both search events and scroll-based paging.
        listviewmessagelist.setOnScrollListener(searchViewCallBacks);
        listviewmessagelist.setOnItemLongClickListener(itemLongClickListener);
        listviewmessagelist.setLongClickable(true);
        listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listviewmessagelist.setOnItemClickListener(new ItemClickListener());
        arraylistOriginal = new ArrayList<JSONObject>();
        noMsgScreen = (LinearLayout) view.findViewById(R.id.noMsgScreen);
        unauthorizedToSendMessageLayout = (RelativeLayout) view.findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = (TextView) view.findViewById(R.id.parentUnauthorizedText);
        sendMessage = (EditText) view.findViewById(R.id.enter_message);
        sendBtn = (RelativeLayout) view.findViewById(R.id.send_button);
        sendAttBtn = (RelativeLayout) view.findViewById(R.id.send_attachment_btn);
        selectAttachment = (RelativeLayout) view.findViewById(R.id.selectAttachment);
        deleteAttachment = (Button) view.findViewById(R.id.deleteAtt);
        layoutSendMessage = (LinearLayout) view.findViewById(R.id.lay_message);
        layoutSendAttachment = (LinearLayout) view.findViewById(R.id.lay_attachment);
        parentRoomStaticRL = (RelativeLayout) view.findViewById(R.id.parentRoomStatic);
        stickerButtonRL = (RelativeLayout) view.findViewById(R.id.stickerButtonRL);
        stickerButton = (ImageView) view.findViewById(R.id.stickerButton);
        stickerLayout = (LinearLayout) view.findViewById(R.id.stickerLayout);
        sendSticker = (TextView) view.findViewById(R.id.sendSticker);
        actionFL = (FrameLayout) view.findViewById(R.id.actionFL);
        enterMsg = (EditText) view.findViewById(R.id.enter_message);
        stickerList = (RecyclerView) view.findViewById(R.id.stickerList);
        childRecyclerView = (RecyclerView) view.findViewById(R.id.childList);
        selectChildParentLL = (LinearLayout) view.findViewById(R.id.selectChildParentLL);
        cancelSelectChild = (TextView) view.findViewById(R.id.cancelSelectChild);
        yesSelectChild = (TextView) view.findViewById(R.id.yesSelectChild);
        bar = (TextView) view.findViewById(R.id.progress_bar);
        attSize = (TextView) view.findViewById(R.id.attSize);
        attName = (TextView) view.findViewById(R.id.attName);
        sendingFailedStatus = (TextView) view.findViewById(R.id.sending_failed);
        retryText = (TextView) view.findViewById(R.id.retry);
        attachmentIcon = (ImageView) view.findViewById(R.id.iconAtt);
        // The attachment bar stays hidden until showUploadLayout accepts a picked file.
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


        // Must come after the adapter is set, because when the cache already holds rows
        // getAllChatMessage calls onServiceSuccess synchronously and fills the list.
        getAllChatMessage();
        initializeStickerLayout();
        initializeSelectChildLayout();
        // The sticker button looks disabled when the other user may not receive stickers, but the
        // click handlers check authorization again themselves.
        setStickerButtonImage(isAuthorizedToReceiveSticker());
        authorizationCheck();
        // Flushes queued messages once on opening and records the time, so sendMessage does not
        // flush again for five minutes.
        SyncHelper.sendPendingMessages();
        lastPendingMsgSendTime = System.currentTimeMillis();
        return view;
    }

    /**
     * Joins the first names of the children; for example ["Ann", null, "", "Bob"] appends "Ann,
     * Bob, " and the last two characters are cut to give "Ann, Bob". A null or empty list returns
     * "".
     */
    private String getChildNamesForSubtitle(List<JSONObject> childList) {
        StringBuilder childNamesString = new StringBuilder(EMPTY_STRING);
        String ret;
        if (childList == null || childList.isEmpty()) {
            ret = childNamesString.toString();
        } else {
            for (JSONObject obj : childList) {
                if (obj == null) continue;
                String name = obj.optString("firstName");
                if (name == null || name.isEmpty()) continue;
                childNamesString.append(name + ", ");
            }
            // The cut runs only when something was appended, so a list of unnamed children returns
            // "" without an index error.
            ret = (childNamesString.length() > 0 ? childNamesString.substring(0, childNamesString.length() - 2) : childNamesString).toString();
        }
        return ret;
    }

    /**
     * Shows the send bar when allowed; otherwise shows the blocked banner with text chosen by
     * group type first, then by whether the current user is a parent or student.
     */
    private void setSendMsgLayoutVisibility(boolean isAllowed) {

        if (isAllowed) {
            unauthorizedToSendMessageLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
            // send message not allowed.

            String roleType = UserManager.getInstance().getType();
            if (groupType == GroupType.system.getGroupTypeValue()) {
                unauthorizedText.setText(getResources().getString(R.string.tenoTipsUnauthorizedText));
            } else {
                // Role names are compared ignoring case with the current user's type from
                // UserManager.
                if (RoleType.parent.getRole().equalsIgnoreCase(roleType) ||
                        RoleType.student.getRole().equalsIgnoreCase(roleType)) {
                    if (groupType == GroupType.allparents.getGroupTypeValue() ||
                            groupType == GroupType.allStudents.getGroupTypeValue()) {
                        unauthorizedText.setText(getResources().getString(R.string.messagingDisabledTxt));
                    } else {
                        unauthorizedText.setText(getResources().getString(R.string.parentUnauthorizedText));
                    }
                } else {
                    unauthorizedText.setText(getResources().getString(R.string.chatmessagegroup));
                }
            }

            sendLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The static flag prevents stacking dialogs even across fragment instances; the dismiss
     * listener resets it, so cancelling with back also re-enables the popup.
     */
    private void initiatePopupWindow() {

        if (!isPopupInitialized) {
            confirmDialog = new Dialog(getActivity());
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.unsubscribe_popup);
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isPopupInitialized = false;

                }
            });
            confirmDialog.setCancelable(true);
            confirmDialog.show();
            Button buttonYes = (Button) confirmDialog.findViewById(R.id.buttonYes);
            Button buttonNo = (Button) confirmDialog.findViewById(R.id.buttonNo);
            buttonYes.setOnClickListener(clickListner);
            buttonNo.setOnClickListener(clickListner);
            isPopupInitialized = true;
        }

    }


    /**
     * Requires stickerList to have been found; the sticker list from the collaborator is shown in
     * a horizontal row.
     */
    public void initializeStickerLayout() {
        stickers = this.onFragmentInherited.getStickers();
        stickerAdapter = new StickerAdapter(stickers);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(horizontalLayoutManager);
        stickerList.setHasFixedSize(true);
        stickerList.setAdapter(stickerAdapter);
    }

    /**
     * Requires childList to be set by onCreate; each child becomes one selectable row in a
     * vertical list.
     */
    public void initializeSelectChildLayout() {
        childAdapter = new ChildAdapter(childList);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        childRecyclerView.setLayoutManager(horizontalLayoutManager);
        childRecyclerView.setHasFixedSize(true);
        childRecyclerView.setAdapter(childAdapter);
    }

    /**
     * A choice is only needed with two or more children; with one, addMsgAndAttToDB uses that
     * child directly.
     */
    public boolean isSelectChildPopupRequired() {
        return childList.size() > 1;
    }

    /**
     * The sticker picker and the send bar replace each other, so showing one hides the other.
     */
    public void showStickerLayout(boolean show) {
        if (show) {
            stickerLayout.setVisibility(View.VISIBLE);
            showSendMessageLayout(false);
        } else {
            stickerLayout.setVisibility(View.GONE);
            showSendMessageLayout(true);
        }
    }

    /**
     * The child picker likewise replaces the send bar while it is visible.
     */
    public void showSelectChildLayout(boolean show) {
        if (show) {
            showSendMessageLayout(false);
            selectChildParentLL.setVisibility(View.VISIBLE);
        } else {
            selectChildParentLL.setVisibility(View.GONE);
            showSendMessageLayout(true);
        }
    }

    /**
     * Toggles both the send bar and the action frame together.
     */
    public void showSendMessageLayout(boolean show) {
        if (show) {
            sendLayout.setVisibility(View.VISIBLE);
            actionFL.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
            actionFL.setVisibility(View.GONE);
        }
    }

    /**
     * With several children the user picks a child first; validateChildSelect then opens the
     * sticker picker.
     */
    public void showStickerSelection() {
        if (isSelectChildPopupRequired()) {
            showSelectChildLayout(true);
        } else {
            showStickerLayout(true);
        }
    }

    /**
     * Both branches hide the child and sticker pickers, so a change in blocking never leaves a
     * picker open.
     */
    public void showUnauthorizedToSendLayout(boolean show) {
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
     * No block time, or a block time already reached, shows the send bar; a future block time
     * fills the banner text first and then shows it. For example a blockTime of 0 unblocks at
     * once.
     */
    public void authorizationCheck() {
        if (blockTime <= 0) {
            showUnauthorizedToSendLayout(false);
        } else {
            long currTime = System.currentTimeMillis();
            if (currTime >= blockTime) {
                showUnauthorizedToSendLayout(false);
            } else {
                setUnauthorizedText();
                showUnauthorizedToSendLayout(true);
            }
        }
    }

    /**
     * Builds the banner text from the block end time: the date is shown as day, suffix and the
     * month abbreviation in the default locale, for example the 3rd gives "3rd, " followed by the
     * month.
     */
    public void setUnauthorizedText() {

        Calendar calBlockTime = Calendar.getInstance();
        Calendar calCurrTime = Calendar.getInstance();
        calBlockTime.setTimeInMillis(blockTime);
        calCurrTime.setTimeInMillis(System.currentTimeMillis());


        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM");
        String month = monthDateFormat.format(new Date(blockTime));

        int blockTimeDay = calBlockTime.get(Calendar.DAY_OF_MONTH);
        int todayDay = calCurrTime.get(Calendar.DAY_OF_MONTH);
        int blockTimeMonth = calBlockTime.get(Calendar.MONTH);
        int todayMonth = calCurrTime.get(Calendar.MONTH);
        int blockTimeYear = calBlockTime.get(Calendar.YEAR);
        int todayYear = calCurrTime.get(Calendar.YEAR);

        String suffix = getDayOfMonthSuffix(blockTimeDay);
        String formattedBlockTime = blockTimeDay + suffix + ", " + month;

        String autText = EMPTY_STRING;

        if (blockCode == ErrorReturnCodeConstant.PARENT_BLOCK_CODE) {
            autText = "You can send next sticker to this teacher on "
                    + formattedBlockTime + ". Sorry for keeping you waiting.";
        } else if (blockCode == ErrorReturnCodeConstant.TEACHER_BLOCK_CODE) {
            // For a teacher block, an end time today or tomorrow within the same month and year
            // gives the "try tomorrow" text. A block running from the 31st to the 1st of the next
            // month differs in month, so it gets the dated text instead.
            if (blockTimeYear == todayYear && blockTimeMonth == todayMonth
                    && (todayDay == blockTimeDay || blockTimeDay == todayDay + 1)) {
                autText = "Teacher cannot receive more stickers for today."
                        + " Please try tomorrow.";
            } else {
                autText = "You can send next sticker on "
                        + formattedBlockTime + ". Sorry for keeping you waiting.";
            }
        }
        unauthorizedText.setText(autText);
    }

    /**
     * Returns the English ordinal suffix: 11, 12 and 13 give "th"; otherwise the last digit
     * decides, so 21 gives "st", 22 "nd", 23 "rd" and 24 "th". Values outside 1 to 31 give "".
     */
    private String getDayOfMonthSuffix(final int n) {
        String ret = EMPTY_STRING;
        if (n >= 1 && n <= 31) {
            if (n >= 11 && n <= 13) {
                ret = "th";
            } else {
                switch (n % 10) {
                    case 1:
                        ret = "st";
                        break;
                    case 2:
                        ret = "nd";
                        break;
                    case 3:
                        ret = "rd";
                        break;
                    default:
                        ret = "th";
                }
            }
        }
        return ret;
    }

    /**
     * With several children a selection is required; the adapter reports -1 when none is chosen,
     * and the user then stays on the picker.
     */
    public void validateChildSelect() {
        if (childList.size() > 1 &&
                childAdapter.getSelectedChildId() == -1) {
            Helper.showToast(getResources().getString(R.string.childNotSelectedErrorMsg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            showSelectChildLayout(false);
            showStickerLayout(true);
        }
    }

    /**
     * Stickers are refused when the other user is a school, when both sides are teachers, or when
     * the current user is a school and the other is a teacher; every other pair is allowed.
     */
    public boolean isAuthorizedToReceiveSticker() {
        if (roleId == RoleType.getRoleId(RoleType.school.name()) ||
                (um.getType().equals(RoleType.teacher.name()) && 
                roleId == RoleType.getRoleId(RoleType.teacher.name())) ||
                (um.getType().equals(RoleType.school.name()) && roleId == RoleType.getRoleId(RoleType.teacher.name()))) {
            return false;
        }
        return true;
    }

    public void setStickerButtonImage(boolean enabled) {
        if (enabled) {
            stickerButton.setImageResource(R.drawable.sticker_button);
        } else {
            stickerButton.setImageResource(R.drawable.sticker_button_disabled);
        }
    }

    /**
     * The receiver listens only for the "updateUi" action and only while started, so broadcasts
     * sent while the fragment is stopped are not seen here.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter iff = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, iff);
    }

    /**
     * Unregisters the receiver registered in onStart, then marks this chat's messages read, which
     * is only possible once a positive chat id exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        if (chatId > 0) {
            SyncHelper.updateChatMessagesStatusAsRead(chatId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the options menu each time the fragment comes back to the foreground.
        activity.invalidateOptionsMenu();
    }

    /**
     * Finishing the mode runs onDestroyActionMode, which clears the static reference and the row
     * highlight; list reloads call this so a stale selection does not survive.
     */
    private void closeActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }


    // Called when a file is clicked from list
    private void openSelectedAttachment(View v) {

        // The row view's tag holds its adapter position as an Integer; a missing or non-Integer
        // tag would fail here, outside the try block.
        int pos = (Integer) v.getTag();
        try {
            JSONObject jo = messageListAdapter.getItem(pos);
            if (jo.has("attachmentDetails")) {

                // attachmentDetails is stored as a JSON string and parsed again; only the file
                // name is used, and the file is looked up in the sent-documents directory.
                String fileName = new JSONObject(jo.getString("attachmentDetails")).getString(
                        "fileName");
                File fileToOpen = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                if (fileToOpen.exists()) {
                    TenoFile.openFile(fileToOpen, activity);
                } else {
                    Helper.showToast("File not present on device", Toast.LENGTH_SHORT,
                            Gravity.CENTER);

                }
            }
        } catch (IOException e) {

            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (JSONException e) {

            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Loads a page of up to 25 messages from the cache starting at startResult, and decides from
     * the count whether to ask the server for older messages. A call made while another load runs
     * does nothing.
     */
    private void getAllChatMessage(final int startResult, String searchTerm, boolean isNewSearchTerm,
                                   boolean isRefreshing) {
        JSONObject jParam = new JSONObject();
        try {
            if (!isCallInProgress) {
                isCallInProgress = true;

                // The cache call filters by chat id, the other user's id and the search term, and
                // returns a JSON array string.
                JSONArray messagesTemp = new JSONArray(SyncHelper.getMessagesByChatId(chatId,
                        Integer.valueOf(user_id), startResult, MAX_RESULT_COUNT, searchTerm));

                int len = messagesTemp.length();

                // No cached rows, a known chat and history not fetched: only a server request is
                // made; for a later page (startResult > 0) it asks backward from the oldest stored
                // message id.
                if (len < 1 && chatId > 0 && !isHistoryFetched) {
                    jParam.put("command", "list-one-to-one-chat");
                    jParam.put("chatId", chatId);
                    jParam.put("userId", UserManager.getInstance().getUserId());
                    jParam.put("count", MAX_RESULT_COUNT);
                    jParam.put("callFrom", OneToOneChat.class.getName());

                    if (startResult > 0) {
                        int messageId = MessageMaster.getLatestOrOldestOneToOneMessageIdByChatId(chatId, true);
                        jParam.put("messageId", messageId);
                        jParam.put("order", "backward");
                    }

                    ServiceReponseHandler rh = null;
                    // Refresh loads use the UI handler tied to the activity; others use the task
                    // handler and show the action bar progress indicator. The last argument is
                    // false here because no cached rows are shown.
                    if (isRefreshing) {
                        rh = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm, false);
                    } else {
                        rh = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm, false);
                        ((MainActivity)activity).showProgressBarOnActionBar();
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("command", jParam.toString());

                    (new ServiceRequestManager("list-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, map, rh)).execute();

                } else if (len > 0 && len < MAX_RESULT_COUNT && chatId > 0 && !isHistoryFetched) {
                    int messageId = MessageMaster.getLatestOrOldestOneToOneMessageIdByChatId(chatId, true);
                    jParam.put("command", "list-one-to-one-chat");
                    jParam.put("chatId", chatId);
                    jParam.put("userId", UserManager.getInstance().getUserId());
                    jParam.put("count", MAX_RESULT_COUNT);
                    jParam.put("callFrom", OneToOneChat.class.getName());
                    jParam.put("messageId", messageId);
                    jParam.put("order", "backward");

                    ServiceReponseHandler rh = null;
                    if (isRefreshing) {
                        rh = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm, true);
                    } else {
                        rh = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm, true);
                        ((MainActivity)activity).showProgressBarOnActionBar();
                    }

                    Map<String, String> map = new HashMap<>();
                    map.put("command", jParam.toString());

                    (new ServiceRequestManager("list-one-to-one-chat", TenoUrls.TENO_JAVA_SERVICE, map, rh)).execute();
                    // onServiceSuccess clears isCallInProgress here, so another load may start
                    // while this server request is still running.
                    onServiceSuccess(startResult, new JSONObject().put("messageList", messagesTemp), searchTerm,
                            isNewSearchTerm);
                } else {
                    // A full page of 25, a fetched history, or a chat without a positive id uses
                    // the cached rows alone.
                    onServiceSuccess(startResult, new JSONObject().put("messageList", messagesTemp), searchTerm,
                            isNewSearchTerm);
                }
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Builds a chooser for any file type; file type and size are only checked after the pick, in
     * showUploadLayout.
     */
    @SuppressWarnings("deprecation")
    public void openFile() {

        String mimeTypes = "*/*";

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Provide My files as a choice here
        Intent myFilesIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");

        myFilesIntent.putExtra("CONTENT_TYPE", mimeTypes);
        myFilesIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Construct a chooser
        Intent chooserIntent;

        // When the vendor file-picking action resolves, it becomes the chooser's main target and
        // the generic GET_CONTENT picker is added as an extra choice; otherwise only the generic
        // picker is offered.
        if (getActivity().getPackageManager().resolveActivity(myFilesIntent, 0) != null) {

            chooserIntent = Intent.createChooser(myFilesIntent, "Select a File to Upload");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent });

        } else {
            // OEM file manager was not found
            chooserIntent = Intent.createChooser(intent, "Select a File to Upload");
        }

        try {
            // The result comes back to onActivityResult with FILE_SELECT_CODE as the request code.
            startActivityForResult(chooserIntent, FILE_SELECT_CODE);

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(TenoContext.getInstance(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Any result other than cancelled is treated as a pick; the returned Uri is turned into a file
     * path, and a path that cannot be resolved is rejected with a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

        switch (requestCode) {
            case FILE_SELECT_CODE:

                if (resultCode != Activity.RESULT_CANCELED) {
                    // When a file is picked
                    try {
                        Uri uri = returnIntent.getData();
                        String pathTemp = FileManagerUtils.getPath(this.getActivity(), uri);

                        if (pathTemp != null) {
                            file = new File(pathTemp);
                            showUploadLayout(file);
                        } else {
                            Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                            // This return also skips the super.onActivityResult call at the end of
                            // the method.
                            return;
                        }

                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, returnIntent);

    }

    // showing Layout for a file attachment
    private void showUploadLayout(File sourceFile) {

        try {

            String contentType = Helper.getFileExtension(sourceFile);

            if (!mimeTypesList.contains(contentType)) {
                showInvalidFilePopUp();
            } else {
                long fileSize = sourceFile.length();
                // For example a 6,000,000-byte file exceeds 5,242,880 and opens the size popup; a
                // 0-byte file gets a toast instead.
                if (fileSize > maxFileSize) {
                    showFileSizeExceedPopUp();
                } else if (fileSize == 0) {
                    Helper.showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    layoutSendMessage.setVisibility(View.GONE);
                    layoutSendAttachment.setVisibility(View.VISIBLE);

                    sendMessage.setText(EMPTY_STRING);
                    // The text send listener is removed while an attachment is pending, so only
                    // the attachment send button can send; removeUploadLayout restores it.
                    sendBtn.setOnClickListener(null);
                    sendAttBtn.setOnClickListener(clickListner);

                    sendMessage.setText(EMPTY_STRING);

                    String fileSizeToBeDisplayed = Helper.getSize(fileSize);
                    attSize.setText(fileSizeToBeDisplayed);
                    String fileName = sourceFile.getName();
                    attName.setText(fileName);

                    // A fresh object per pick holds size, display name and content type;
                    // uploadAndSendAttachment later adds the stored file name and the copied size.
                    attDetails = new JSONObject();
                    attDetails.put("size", fileSize);
                    attDetails.put("displayFileName", fileName);
                    attDetails.put("contentType", contentType);
                    Helper.setFileTypeImageResource(attachmentIcon, contentType);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    // Pops up when the selected file has size greater than 5MB
    private void showFileSizeExceedPopUp() {

        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();

        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(clickListner);
    }

    // Pops up when the selected file is in different format
    private void showInvalidFilePopUp() {

        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();

        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonOk);
        buttonCreate.setOnClickListener(clickListner);

    }

    // To add message and attachment into database
    public JSONObject addMsgAndAttToDB(JSONObject attachment) {
        JSONObject msgObjTemp = new JSONObject();
        try {
            // The text is read before the field is cleared just below, and it fills both subject
            // and description.
            String textExtracted = sendMessage.getText().toString().trim();
            msgObjTemp.put("subject", textExtracted);
            msgObjTemp.put("description", textExtracted);

            sendMessage.setText(EMPTY_STRING);
            UserManager um = UserManager.getInstance();
            msgObjTemp.put("schoolId", um.getValue("schoolId"));
            msgObjTemp.put("createdBy", um.getUserId());
            msgObjTemp.put("receiverId", Integer.valueOf(user_id));
            msgObjTemp.put("messageReceiverId", Integer.valueOf(user_id));
            msgObjTemp.put("senderId", Integer.valueOf(um.getUserId()));
            Date rawSentTime = Helper.timeStampToDate(System.currentTimeMillis());
            msgObjTemp.put("rawSentTime", rawSentTime);
            msgObjTemp.put("groupId", null);
            msgObjTemp.put("type", MessageType.ONE_TO_ONE_MESSAGE.getStrValue());
            msgObjTemp.put("status", "pending");
            // Each message gets a random UUID token created here on the device.
            msgObjTemp.put("token", UUID.randomUUID().toString());
            msgObjTemp.put("createdByName", um.getFirstName() + " " + um.getLastName());
            if (attachment != null) {
                msgObjTemp.put("hasAttachment", true);
                attachment.put(
                        "progressInBytes", 0);
                msgObjTemp.put("attachmentDetails", attachment);

            } else {
                msgObjTemp.put("hasAttachment", false);
            }

            msgObjTemp.put("chatId", chatId);
            // childId is 0 with no children, the only child's id with one child, and the picked id
            // with several, which may be -1 if none was chosen.
            int chId = 0;
            if (childList.size() == 1) {
                JSONObject childObj = childList.get(0);
                if (childObj != null) {
                    chId = childObj.optInt("childId");
                }
            } else if (childList.size() > 1) {
                chId = childAdapter.getSelectedChildId();
            }
            msgObjTemp.put("childId", chId);
            Sticker stkr = stickerAdapter.getSelectedSticker();
            // Content type priority is sticker, then attachment, then text, so a sticker message
            // with typed text is still marked as a sticker.
            msgObjTemp.put("stickerId", stkr == null ? 0 : stkr.getId());

            if (stkr != null) {
                msgObjTemp.put("messageContentType", MessageContentType.STICKER.name());
            } else if (attachment != null) {
                msgObjTemp.put("messageContentType", MessageContentType.ATTACHMENT.name());
            } else {
                msgObjTemp.put("messageContentType", MessageContentType.TEXT.name());
            }
            JSONArray arr = new JSONArray();
            arr.put(msgObjTemp);
            // The cache returns one row id per stored message; an empty result or a null first id
            // means the message was not stored and null is returned.
            ArrayList<Long> arrLong = SyncHelper.addMessagesToCache(0, arr, false);
            if (arrLong.size() == 0 || arrLong.get(0) == null) {
                Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                msgObjTemp = null;
            } else {
                // messageId is read back from the stored row, and primaryKey is the row id that
                // later tracks sending state and matches the "messageSent" broadcast.
                msgObjTemp.put("messageId", Integer.valueOf(SyncHelper.getMessageDetailsByRowid(
                        arrLong.get(0)).get("messageId")));
                msgObjTemp.put("primaryKey", arrLong.get(0));

                if (attachment != null) {
                    JSONObject jobj = msgObjTemp.getJSONObject("attachmentDetails");
                    jobj.put("messageId", arrLong.get(0));
                }

                // New messages are appended at the end of both lists, so they appear at the bottom
                // below the loaded history.
                arraylistOriginal.add(msgObjTemp);
                messageListAdapter.add(msgObjTemp);
                messageListAdapter.notifyDataSetChanged();
                closeActionMode();
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            msgObjTemp = null;
        }
        return msgObjTemp;
    }

    // Called when upload button is cliked
    private void uploadAndSendAttachment(File souceFile) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            listviewmessagelist.setVisibility(View.VISIBLE);
            File targetFile = Helper.copyFileToAppDirectory(souceFile);
            attDetails.put("fileName", targetFile.getName());
            attDetails.put("size", targetFile.length());
            // Nothing is uploaded when storing the message fails and addMsgAndAttToDB returns
            // null.
            JSONObject jObj = addMsgAndAttToDB(attDetails);
            if (jObj != null) {
                uploadFile(targetFile, bar, jObj);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Shows the shared progress text and hides the failure label before starting an UploadTask for
     * the stored message.
     */
    private void uploadFile(File file, TextView progBar, JSONObject jObj) {

        progBar.setVisibility(View.VISIBLE);
        sendingFailedStatus.setVisibility(View.GONE);
        try {
            downloadWebPageTask = new UploadTask(file, jObj, activity);
            downloadWebPageTask.execute();

        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Restores the text bar and the send listener removed by showUploadLayout and drops the
     * attachment metadata; the attachment send click calls it only after uploadAndSendAttachment
     * has read attDetails.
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

    // called on clicking of send button
    public void sendMessage() {
        try {
            noMsgScreen.setVisibility(View.GONE);
            listviewmessagelist.setVisibility(View.VISIBLE);
            int length = sendMessage.getText().toString().trim().length();
            if (length < 1 && stickerAdapter.getSelectedSticker() == null) {
                Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (length > Constants.MAXIMUM_MESSAGE_LENGTH) {
                Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                JSONObject jObj = addMsgAndAttToDB(null);
                // A new chat without a positive id sends without the chatId key; a known chat gets
                // its entry updated with the current time.
                if (chatId <= 0) {
                    jObj.remove("chatId");
                } else {
                    ChatMaster.updateChatEntryByChatId(chatId, null, null, null, null, System.currentTimeMillis());
                }
                String primaryKey = jObj.getString("primaryKey");
                // The message is marked RUNNING under its primary key before the send starts, so
                // other code can see that it is in flight.
                TenoContext.sendMsgMap.put(primaryKey, new Status(TaskStatus.RUNNING));
                SendMessageHelper.sendChatMessageToServer(jObj, new SendMessagesResponseHandler(jObj));

                // send messages not sent.
                long currTime = System.currentTimeMillis();
                // Flushes queued messages at most once per interval; for example with the last
                // flush at t, a send at t + 200000 does not flush, while one at t + 300001 does
                // and resets the time.
                if (currTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                    SyncHelper.sendPendingMessages();
                    lastPendingMsgSendTime = currTime;
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Sending reads the selected sticker and child inside addMsgAndAttToDB, so both selections are
     * cleared only afterwards.
     */
    private void sendSticker() {
        if (stickerAdapter.getSelectedSticker() == null) {
            Helper.showToast(getResources().getString(R.string.stickerNotSelectedErrorMsg), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            sendMessage();
            showStickerLayout(false);
            childAdapter.clearSelection();
            stickerAdapter.clearSelection();
        }
    }

    /**
     * Like sendMessage without the checks, the chat update and the pending flush, and it uses
     * sendMessageToServer instead of sendChatMessageToServer.
     */
    private void sendMsg() {
        try {
            JSONObject jObj = addMsgAndAttToDB(null);
            String primaryKey = jObj.getString("primaryKey");
            TenoContext.sendMsgMap.put(primaryKey, new Status(TaskStatus.RUNNING));
            SendMessageHelper.sendMessageToServer(jObj, new SendMessagesResponseHandler(jObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * First page with no search and the refresh handler; initializeView and the reload paths use
     * this form.
     */
    private void getAllChatMessage() {
        getAllChatMessage(0, EMPTY_STRING, false, true);
    }

    // To handle the messages loaded from the cache or the server
    private void onServiceSuccess(int startResult, JSONObject msg, String searchString,
                                  boolean isNewSearchTerm) throws JSONException {

        isCallInProgress = false;
        if (searchString.trim().equals(searchTerm.trim()))
        // ensures that correct response is received for search term.
        {
            JSONArray messagesArr = new JSONArray(msg.getString("messageList"));
            if (messagesArr.length() == 0) {

                // An empty default page 0 leaves the list as it is; an empty later page marks the
                // history as fully fetched.
                if (searchString.length() == 0) {
                    if (startResult == 0) {
                        return;
                    } else if (startResult != 0) {
                        isAllDefaultResultFetched = true;

                        return;
                    }

                } else {

                    // An empty first page for a search clears the list and reports that nothing
                    // was found; an empty later search page only ends paging.
                    if (startResult == 0) {
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        messageListAdapter.notifyDataSetChanged();
                        closeActionMode();
                        Helper.showToast("Search Result not Found", Toast.LENGTH_SHORT, Gravity.CENTER);

                        return;
                    } else if (startResult != 0) {
                        isAllDefaultResultFetched = true;

                        return;
                    }

                }
            }

            hideMessageScreen();

            // A new search, or a search string differing from the stored term before trimming,
            // replaces the list; otherwise the page is prepended to what is shown.
            if (!searchString.equals(searchTerm) || isNewSearchTerm) {

                arraylistOriginal.clear();
                messageListAdapter.clearAll();
            }

            ArrayList<JSONObject> arraylisttemp = Helper.JArrayToArrayList(messagesArr);
            // A short page, for example 7 rows when 25 were asked for, means no older messages
            // remain.
            if (arraylisttemp.size() < MAX_RESULT_COUNT) {
                isAllDefaultResultFetched = true;

            }
            arraylistOriginal.addAll(0, arraylisttemp);

            messageListAdapter.addAllAtStart(arraylisttemp);
            messageListAdapter.notifyDataSetChanged();
            closeActionMode();
            // The first page scrolls to the newest row at the bottom; a later page keeps the
            // reader in place by moving down one page, for example first visible row 3 becomes row
            // 28 after 25 rows are inserted above it.
            if (startResult == 0) {
                listviewmessagelist.setSelection(messageListAdapter.getCount());
            } else {
                setListViewSelection(listviewmessagelist.getFirstVisiblePosition() + MAX_RESULT_COUNT);
            }
        }

    }

    /**
     * Selection is posted so it runs after the list has laid out the newly inserted rows.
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

    private void showNoMessageScreen() {
        listviewmessagelist.setVisibility(View.GONE);
        noMsgScreen.setVisibility(View.VISIBLE);
        noMsgScreen.bringToFront();

    }

    /**
     * Shows the list and hides the empty-state screen once at least one page has rows.
     */
    private void hideMessageScreen() {
        noMsgScreen.setVisibility(View.GONE);
        listviewmessagelist.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the search action view and list scrolling; both paths reload through
     * getAllChatMessage and reset isAllDefaultResultFetched when the query changes.
     */
    private class SearchViewCallBacks implements MenuItem.OnActionExpandListener, OnCloseListener,
            SearchView.OnQueryTextListener, AbsListView.OnScrollListener {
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

        @Override
        public boolean onQueryTextChange(String newText) {
            // Only a change of the trimmed text reloads, as a new search starting from row 0 with
            // the task handler.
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

        /**
         * Clearing or collapsing the search resets the term and reloads the full history from row
         * 0, replacing the search results.
         */
        private void showDefaultList() {
            searchTerm = EMPTY_STRING;
            isAllDefaultResultFetched = false;
            getAllChatMessage(0, EMPTY_STRING, true, true);

        }

        /**
         * Paging needs no load in progress and at least one full page of rows already shown.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            return !isCallInProgress && totalItemCount != 0 && totalItemCount >= MAX_RESULT_COUNT;

        }

        /**
         * Previous first visible row; it is updated only when paging checks pass, and a smaller
         * new value means the user scrolled up.
         */
        private int mLastFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            if (checkIfOnScrollActionRequired(totalItemCount)) {

                if (mLastFirstVisibleItem < firstVisibleItem) {
                    Log.i("SCROLLING DOWN", "TRUE");
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    Log.i("SCROLLING UP", "TRUE");

                    // Older rows load only while scrolling up within DIFFERENCE_COUNT rows of the
                    // top, with no search active and more history left; the offset is the number
                    // of rows already held.
                    if (firstVisibleItem <= DIFFERENCE_COUNT && searchTerm.length() == 0 &&
                            !isAllDefaultResultFetched) {

                        getAllChatMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
                    }

                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Reacts to "updateUi" broadcasts: profile syncs and quota changes are handled first for this
     * user, then events are filtered to this chat before the per-action handling. Missing integer
     * extras read as 0.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            final Integer cId = bundle.getInt("chatId");
            Integer receiverId = bundle.getInt("receiverId");
            Integer senderId = bundle.getInt("createdBy");
            String action = bundle.getString("action");

            // Profile syncs redraw names for any chat and are not filtered by chatId. The id map
            // is rebuilt for this chat only.
            if ("syncProfiles".equals(action)) {
                // Profile syncs rebuild the id map for this chat, or keep the current map when no
                // chat id exists yet, and then redraw.
                if (chatId > 0) {
                    idMap = Helper.generateIdMap(chatId);
                }
                messageListAdapter.setIdMap(idMap);
                messageListAdapter.notifyDataSetChanged();
                closeActionMode();
            } else if ("quotaExceeded".equals(action) &&
                    (receiverId.equals(Integer.valueOf(user_id)) ||
                            senderId.equals(Integer.valueOf(user_id)))) {
                // A quota event for this user stores the new block and reloads from the start so
                // the list shows the current state.
                blockTime = bundle.getLong("block_time");
                blockCode = bundle.getInt("errorCode");
                authorizationCheck();
                isAllDefaultResultFetched = false;
                arraylistOriginal.clear();
                messageListAdapter.clearAll();
                getAllChatMessage(0, EMPTY_STRING, false, true);
            }

            // After the first block, every action, including "syncProfiles" and "quotaExceeded",
            // still passes through this chat filter and, if it matches, reaches the final branch
            // that redraws.
            if (user_id != null) {
                try {
                    // for new chats chatId is set here.
                    if (chatId <= 0) {
                        // A new chat takes the first positive chat id from an event that involves
                        // this user; events about other users, or without an id, are ignored.
                        if (receiverId.equals(Integer.valueOf(user_id)) ||
                                senderId.equals(Integer.valueOf(user_id))) {
                            if (cId > 0) {
                                chatId = cId;
                                messageListAdapter.setChatId(chatId);
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else if (chatId != cId) {
                        return;
                    }

                    if ("pushNotification".equals(action) ||
                            "pushMessage".equals(action) ||
                            "syncMessages".equals(action)) {
                        // Message events rebuild the id map, empty both lists and reload the first
                        // page from the cache; the notification for the receiver id is also
                        // cancelled.
                        idMap = Helper.generateIdMap(cId);
                        messageListAdapter.setIdMap(idMap);

                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        if (receiverId != null && receiverId > 0) {
                            Helper.cancelNotification(TenoContext.getInstance(), receiverId);  // to cancel push nofification
                        }
                        refreshDataSet(0, searchTerm, false, true);
                    } else if ("downloadTask".equals(action)) {
                        messageListAdapter.downloadTaskStatusUpdates(bundle);
                    } else if ("uploadTask".equals(action)) {
                        messageListAdapter.uploadTaskStatusUpdates(bundle);
                    } else if ("unauthorizedAccess".equals(action)) {
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        getAllChatMessage(0, EMPTY_STRING, false, true);
                    } else if ("messageSent".equals(action)) {
                        // The row is found by primaryKey, then updated with the server's sent time
                        // and message id, and the list scrolls to the newest row.
                        String primaryKey = bundle.getString("primaryKey");
                        int index = messageListAdapter.getPos(primaryKey);
                        String rawSentTime = bundle.getString("rawSentTime");
                        int msgId = bundle.getInt("messageId");
                        messageListAdapter.updateOnMessageSent(index, rawSentTime, msgId);
                        listviewmessagelist.setSelection(messageListAdapter.getCount());
                    } else {
                        messageListAdapter.notifyDataSetChanged();
                        closeActionMode();
                    }
                } catch (Exception e) {
                    HashMap<String, String> extra = new HashMap<String, String>();
                    extra.put("extraInfo", bundle.toString());
                    ErrorReportProvider.sendErrorMailWithExtraInfo(Helper.getStackTrace(e), extra, TenoPhotoConstant.defaultDisplay);
                }

            }

        }

    };

    /**
     * Reloads a page from the cache only, with no server request; when the cache returns nothing,
     * lists cleared by the caller stay empty.
     */
    public void refreshDataSet(final int startResult, String searchText, boolean isNewSearchTerm,
                               boolean isRefreshing) throws JSONException {
        JSONArray messagesTemp = new JSONArray(SyncHelper.getMessagesByChatId(chatId,
                Integer.valueOf(user_id), startResult, MAX_RESULT_COUNT, searchText));
        if (messagesTemp != null && messagesTemp.length() > 0) {
            onServiceSuccess(startResult, new JSONObject().put("messageList", messagesTemp), searchText, isNewSearchTerm);
        }
    }

    /**
     * Routes clicks from every view that uses the shared listener by view id; ids without a case
     * here do nothing.
     */
    public class ClickListner implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.selectAttachment:
                    openFile();
                    break;

                case R.id.enter_message:
                    // When text is not allowed but stickers are, tapping the message field opens
                    // the sticker flow instead of typing.
                    if (!onFragmentInherited.isMessageSendingAllowed() &&
                            onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                    }
                    break;

                // The send button likewise falls back to the sticker flow when only stickers are
                // allowed, and sends text only when text is allowed.
                case R.id.send_button:
                    if (!onFragmentInherited.isMessageSendingAllowed() &&
                            onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                    } else if (onFragmentInherited.isMessageSendingAllowed()) {
                        sendMessage();
                    }
                    break;

                case R.id.deleteAtt:
                    removeUploadLayout();
                    break;

                case R.id.send_attachment_btn:
                    // Upload starts before the layout reset, because removeUploadLayout clears
                    // attDetails.
                    uploadAndSendAttachment(file);
                    removeUploadLayout();
                    break;

                case R.id.lay_file:
                    openSelectedAttachment(v);
                    break;

                case R.id.retryBtn:
                    // Row buttons carry the adapter ViewHolder as their tag, and its position
                    // selects the message to retry.
                    MessageListAdapter.ViewHolder vHolder = (MessageListAdapter.ViewHolder) v.getTag();
                    JSONObject messageObject = messageListAdapter.getItem(vHolder.position);
                    SendMessageHelper.retrySend(messageObject, activity);
                    break;

                case R.id.cancelBtn:
                    try {
                        MessageListAdapter.ViewHolder vHolder1 = (MessageListAdapter.ViewHolder) v.getTag();
                        // The position check guards against a row that was already removed; the
                        // running upload, if any, is cancelled without interrupting, then the row
                        // and its stored message are deleted.
                        if (vHolder1.position < messageListAdapter.getCount()) {
                            JSONObject messageObject1 = messageListAdapter.getItem(vHolder1.position);
                            String primaryKey = messageObject1.getString("primaryKey");
                            UploadTask uTask = TenoContext.uploadTaskMap.get(messageObject1.getString("primaryKey"));
                            if (uTask != null) {
                                uTask.cancel(false);
                            }
                            messageListAdapter.delete(vHolder1.position);
                            Helper.deleteMsgFromDB(primaryKey);
                            messageListAdapter.notifyDataSetChanged();
                            closeActionMode();
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                    break;

                case R.id.stickerButtonRL:
                    if (onFragmentInherited.isStickerSendingAllowed() &&
                            isAuthorizedToReceiveSticker()) {
                        showStickerSelection();
                        // The keyboard is hidden so it does not cover the sticker or child picker.
                        hideSoftKeyboard();
                    }
                    break;
                case R.id.cancelSelectChild:
                    showSelectChildLayout(false);
                    childAdapter.clearSelection();
                    break;
                case R.id.yesSelectChild:
                    validateChildSelect();
                    break;
                case R.id.sendSticker:
                    sendSticker();
                    break;
            }
        }
    }

    /**
     * With no focused view, a null token is passed to hideSoftInputFromWindow.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(
                (activity.getCurrentFocus() == null ? null :
                        activity.getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the stickers and keeps at most one selected sticker; selection is compared by object
     * identity.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        private List<Sticker> stickers = null;
        private Sticker selectedSticker = null;
        private ClickListener clickListener = new ClickListener();

        public StickerAdapter(List<Sticker> stickers) {
            this.stickers = stickers;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(activity).inflate(R.layout.stickers_row, parent, false);
            return new MyViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Sticker sticker = stickers.get(position);

            int resId = Helper.getStickerResourceId(sticker);
            holder.stickerImg.setImageResource(resId);

            // Only the exact selected Sticker object gets the tick, so an equal but different
            // object is not marked.
            if (sticker == selectedSticker) {
                holder.tickImg.setVisibility(View.VISIBLE);
            } else {
                holder.tickImg.setVisibility(View.GONE);
            }

            holder.sticker = sticker;

            holder.stickerLayout.setOnClickListener(clickListener);
            // The holder is stored as the tag so the shared click listener can find which sticker
            // was tapped.
            holder.stickerLayout.setTag(holder);

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            Sticker sticker = null;
            ImageView stickerImg = null;
            ImageView tickImg = null;
            FrameLayout stickerLayout = null;

            public MyViewHolder(View view) {
                super(view);

                stickerImg = (ImageView) view.findViewById(R.id.stickerImg);
                tickImg = (ImageView) view.findViewById(R.id.tickImg);
                stickerLayout = (FrameLayout) view.findViewById(R.id.stickerRowFL);
            }
        }

        public Sticker getSelectedSticker() {
            return this.selectedSticker;
        }

        public void setSelectedSticker(Sticker sticker) {
            this.selectedSticker = sticker;
        }

        /**
         * Clears the choice and redraws every row so no tick remains.
         */
        public void clearSelection() {
            selectedSticker = null;
            notifyDataSetChanged();
        }

        class ClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                // Tapping selects that row's sticker, replacing any earlier choice, and redraws
                // all rows to move the tick.
                MyViewHolder vHolder = (MyViewHolder) v.getTag();
                if (vHolder != null) {
                    setSelectedSticker(vHolder.sticker);
                    notifyDataSetChanged();
                }
            }
        }

        // Return the size of the data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    /**
     * Shows the children as a radio-style list; selectedChildId holds the chosen child's id, with
     * -1 meaning none.
     */
    class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

        private List<JSONObject> childList = null;
        private int selectedChildId = -1;
        private ClickListener clickListener = new ClickListener();

        public ChildAdapter(List<JSONObject> childList) {
            this.childList = childList;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ChildAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(activity).inflate(R.layout.sticker_child_select_row, parent, false);
            return new MyViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            JSONObject childObj = childList.get(position);
            int childId = childObj.optInt("childId");
            String name = childObj.optString("firstName");
            // A row shows as selected when its childId equals the stored selected id.
            if (childId == selectedChildId) {
                holder.selectionImageButton.setBackgroundResource(R.drawable.child_radio_select);
            } else {
                holder.selectionImageButton.setBackgroundResource(R.drawable.child_radio_unselect);
            }
            holder.position = position;
            holder.nameTextView.setText(name);

            holder.layout.setOnClickListener(clickListener);
            holder.layout.setTag(holder);

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageButton selectionImageButton;
            TextView nameTextView = null;
            LinearLayout layout = null;
            int position = -1;

            public MyViewHolder(View view) {
                super(view);

                selectionImageButton = (ImageButton) view.findViewById(R.id.child_list_select_button);
                nameTextView = (TextView) view.findViewById(R.id.child_list_select_text);
                layout = (LinearLayout) view.findViewById(R.id.sticker_child_select_row_LL);
            }
        }

        public JSONObject getSelectedChild() {
            return childList.get(selectedChildId);
        }

        public int getSelectedChildId() {
            return selectedChildId;
        }

        public void setSelectedChild(int selectedChildId) {
            this.selectedChildId = selectedChildId;
        }

        /**
         * Resets to -1, which validateChildSelect treats as "nothing chosen".
         */
        public void clearSelection() {
            selectedChildId = -1;
            notifyDataSetChanged();
        }

        class ClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                // Tapping stores the childId of the tapped row, not its position, and redraws so
                // only that row shows selected.
                MyViewHolder vHolder = (MyViewHolder) v.getTag();
                if (vHolder != null) {
                    int position = vHolder.position;
                    JSONObject obj = childList.get(position);
                    if (obj != null) {
                        setSelectedChild(obj.optInt("childId"));
                        notifyDataSetChanged();
                    }
                }
            }
        }

        // Return the size of the data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return childList.size();
        }
    }

    // Listener on long click of a single row of list item
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parentAdapter, View view, int position, long id) {

            boolean isLongClick = false;
            // A second long press while the bar is open is not handled; returning true only when
            // the bar starts consumes the press.
            if (actionMode == null) {
                MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    int msgId = holder.messageId;
                    messageListAdapter.setSelectedMsgId(msgId);
                    messageListAdapter.setSelectedPosition(position);
                    messageListAdapter.setSelectedItemColored(position);
                    actionMode = activity.startActionMode(actionModeListener);
                    isLongClick = true;
                }
            }
            return isLongClick;
        }

    }

    // Listener on normal click of a single row of list item
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            closeActionMode();
        }

    }

    // Callback for ActionMode, started when a row is long clicked
    private class ActionModeListener implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.chat_window_cab_menu, menu);
            // The title is the selected count: "1" when a position is selected, "0" when the
            // position is -1.
            mode.setTitle(String.valueOf(messageListAdapter.getSelectedPosition() == -1 ? 0 : 1));
            return true;
        }

        // called each time CAB is shown, useful for recreating
        // menu items /their state based on app or item state
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        // called when a menu item is clicked
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Both actions use the adapter's selected position and close the bar afterwards;
            // unknown items return false so others may handle them.
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.copy_msg_btn:
                    boolean isCopied = messageListAdapter.copyDataFromListToClipboard(messageListAdapter.getSelectedPosition());
                    if (isCopied) {
                        Helper.showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    mode.finish();
                    break;
                case R.id.share_msg_btn:
                    messageListAdapter.shareDataFromList(null, messageListAdapter.getSelectedPosition());
                    mode.finish();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        // called when the CAB is dismissed; clears the action mode reference and the selection
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the static reference allows the next long press to start a new bar.
            actionMode = null;
            mode.setTitle(EMPTY_STRING);
            messageListAdapter.clearSelectedItemColor();
            messageListAdapter.clearSelection();
            messageListAdapter.clearSelectedMsgId();

        }
    }
}
