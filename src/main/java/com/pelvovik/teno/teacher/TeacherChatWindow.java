/*
 * Shows one group's message thread to a teacher and lets them send text messages or file
 * attachments to it. Pages of messages are read from the local message cache through SyncHelper;
 * when a cache page comes back empty, the server is asked, the response is cached, and the same
 * page is read again. Both paths end in onServiceSuccess, which prepends older pages to the
 * adapter. New messages are stored as pending rows and then sent or uploaded. A local "updateUi"
 * broadcast receiver, live between onCreateView and onDestroyView, applies upload, download, sync,
 * push and reply-setting changes. Paging depends on shared state: isCallInProgress,
 * arraylistOriginal, searchTerm and isAllDefaultResultFetched.
 */
package com.pelvovik.teno.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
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

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.CleverTapEvents;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.UnSubscribeOrDeleteGroup;
import com.pelvovik.teno.model.GroupType;
import com.pelvovik.teno.model.MType;
import com.pelvovik.teno.model.MessageType;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.download.Listner;
import com.lanrodor.download.Status;
import com.lanrodor.download.TaskStatus;
import com.lanrodor.download.TenoFile;
import com.lanrodor.download.UploadTask;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.FileManagerUtils;
import com.lanrodor.util.FragmentUtils;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserGroup;
import com.lanrodor.util.UserManager;
import com.lanrodor.util.onServiceSuccess;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one group's chat. The checked radio button decides the banner shown above the
 * composer and the "mtype" value stored with each new message. Most callbacks cast the host
 * activity to MainActivity, so only that activity can host this fragment.
 */
public class TeacherChatWindow extends Fragment implements Listner, RadioGroup.OnCheckedChangeListener {


    private static final String EMPTY_STRING = "";
    /**
     * Request code for the file picker. openFile and selectAttachment start the picker through the
     * parent fragment, and onActivityResult matches on this code.
     */
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Host activity, stored in onAttach. Dialogs, toasts of group state and MainActivity action
     * bar calls all go through it.
     */
    Activity activity;
    /**
     * Threshold for loading older messages: when the user scrolls up and the first visible row
     * index is at or below 10, the next older page is requested.
     */
    public static final int DIFFERENCE_COUNT = 10;
    /**
     * Page size for every cache read and server request. A page shorter than this marks the end of
     * results, and scroll paging is skipped while the list holds fewer than this many rows.
     */
    private static final int MAX_RESULT_COUNT = 25;
    /**
     * Minimum gap in milliseconds (300000 ms = 5 minutes) between the resends of all pending
     * messages that the send button triggers.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 300000;

    private ListView listviewmessagelist = null;
    private MessageListAdapter.ViewHolder viewHolder = null;
    /**
     * Adapter holding the displayed messages. It is created in onCreateView, and nearly every
     * handler below dereferences it without a null check.
     */
    MessageListAdapter messageListAdapter = null;
    /**
     * Subscriber count kept as a string. It is parsed with Integer.valueOf in several visibility
     * rules, so it must hold a number by the time those run.
     */
    private String subscriberCount = null;
    /**
     * Group id as a string from the "groupId" argument. It is parsed to int for every cache,
     * database and GroupMaster call.
     */
    private String group_id;
    private String groupName;
    private View view;
    private ActionBar actionBar;
    private SearchViewCallBacks searchViewCallBacks;
    private MenuItem searchMenu;
    private ClickListner clickListner;
    private EditText sendMessage;
    private RelativeLayout sendBtn;
    private RelativeLayout sendAttBtn;
    private RelativeLayout selectAttachment;
    private Button deleteAttachment;
    private FrameLayout sendLayout;
    private LinearLayout layoutSendMessage;
    private LinearLayout layoutSendAttachment;
    private LinearLayout allowReplyStatusLayout;
    /**
     * Mirror of the messages loaded into the adapter. Its size is the offset for the next older
     * page: after two full pages it holds 50, so the next scroll-up request starts at 50.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    /**
     * Current trimmed search text. Empty means the default, unfiltered list. onServiceSuccess
     * drops any result whose term no longer matches this field.
     */
    private String searchTerm = EMPTY_STRING;
    private TextView bar = null;
    private TextView sendingFailedStatus;
    private TextView retryText;
    private TextView attSize;
    private TextView attName;
    private ImageView attachmentIcon;
    private TextView messageTypeTitle = null;
    /**
     * Guard that allows only one page load at a time. getAllGroupMessage sets it. onServiceSuccess
     * and the error handlers of both response handlers clear it. While it is true, further load
     * requests are dropped, not queued.
     */
    private Boolean isCallInProgress = false;
    /**
     * Set once a page comes back shorter than MAX_RESULT_COUNT or empty, which stops scroll-up
     * paging. It is reset when the search term changes, when search closes, and on sync, push and
     * unauthorized-access broadcasts.
     */
    private boolean isAllDefaultResultFetched;
    /**
     * Upload size limit: 5 * 1024 * 1024 = 5,242,880 bytes. Larger files get the size popup.
     * Zero-length files are rejected by separate checks.
     */
    private long maxFileSize = 5 * 1024 * 1024;
    /**
     * Allowed file extensions, despite the field name. ArrayList.contains compares with equals, so
     * the value from Helper.getFileExtension must equal one of these entries exactly.
     */
    private ArrayList<String> mimeTypesList = new ArrayList<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif",
            "msword", "pdf",
            "doc", "xls", "xlsx", "pptx", "ppt", "docx"));
    /**
     * Read from the "isPinProtected" argument. A value of 1 makes the empty-group screen show the
     * group pin when there are no subscribers.
     */
    private int isPinProtected = 0;
    /**
     * Confirmation dialog that the buttonNo and buttonYes clicks dismiss when it is non-null.
     */
    private Dialog confirmDialog = null;

    /**
     * Details of the single file staged by showUploadLayout. The attachment send button passes
     * them to uploadAndSendAttachment, and removeUploadLayout sets them to null.
     */
    private JSONObject attDetails = new JSONObject();
    /**
     * File staged from a single-item picker result. It is sent only when the attachment send
     * button is pressed.
     */
    private File file = null;
    private TenoContext tc = TenoContext.getInstance();
    private TextView groupPinNoSubscribers;
    private TextView descNoSubscribers;
    private TextView parentStudentHere;
    private LinearLayout enableReplyNotiLayout;
    private LinearLayout noMsgScreen;
    /**
     * Maps ids to display data for the adapter. It is built by Helper.generateIdMap and rebuilt
     * after server syncs and on profile, push and sync broadcasts.
     */
    private Map<Integer, String> idMap = null;
    /**
     * List header shown only for ordinary groups. It is removed once replies are allowed and added
     * back when they are turned off on an empty list.
     */
    View allowReplyHeaderView = null;
    /**
     * Whether replies are allowed in this group. It is read in findViews and re-read on the
     * "allowReply" broadcast. It drives the composer, the status bar, the menu title and the
     * header.
     */
    private boolean allowReply = false;
    private RadioGroup messageRadioGroup;
    private RadioButton message, classWork, homeWork;

    private ActionModeListener actionModeListener = null;
    private ItemLongClickListener itemLongClickListener = null;
    /**
     * Static, so getActionMode can report the open contextual action bar without a fragment
     * instance. It is set when a long press starts the mode and reset to null in
     * onDestroyActionMode.
     */
    private static ActionMode actionMode = null;
    /**
     * Group record from GroupMaster. It is loaded in onCreate and reloaded in onResume. Its "type"
     * sets groupType, and its "showNotification" value picks the bell icon.
     */
    private JSONObject groupDetailsById = null;
    /**
     * Defaults to the classes type and stays that way if the group record has no readable "type".
     */
    private int groupType = GroupType.classes.getGroupTypeValue();
    private RelativeLayout unauthorizedToSendMessageLayout = null;
    private TextView unauthorizedText = null;
    private Button inviteBtnCenter;
    private Button inviteBtnBottomRight;
    /**
     * Time of the last pending-message resend. It stays -1 until onCreateView stamps it, and
     * sendMessage compares against it to throttle resends.
     */
    private long lastPendingMsgSendTime = -1 ;

    @Override
    public void eventReceived(Object source, String attrbute) {

    }

    private Fragment parentFragment = null;

    /**
     * Stores the host and its support action bar. The cast throws ClassCastException if the host
     * is not a MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        actionBar = ((MainActivity) activity).getSupportActionBar();
    }

    /**
     * Shared by the invalid-file and file-size popups. Only the most recently shown popup can be
     * dismissed through this field.
     */
    private Dialog dialogmain = null;

    /**
     * Reads the group id and name from the arguments and loads the group record and type. It shows
     * a role toast after an admin transfer or share, when the caller passed action
     * "groupOperation". setHasOptionsMenu(true) is required for onCreateOptionsMenu to be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            group_id = bundle.getString("groupId");
            groupName = bundle.getString("groupName");
            // Integer.parseInt throws NumberFormatException if "groupId" is not numeric, so
            // callers must pass a numeric id string.
            groupDetailsById = GroupMaster.getGroupDetailsById(Integer.parseInt(group_id));
            try {
                // A missing or non-integer "type" is reported and leaves groupType at its classes
                // default.
                groupType = groupDetailsById.getInt("type");
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
            if (bundle.containsKey("action")) {

                String action = bundle.getString("action");
                // The toast needs both the "groupOperation" action and the
                // FragmentUtils.showAnimationToast flag. The "groupOperation" extra then picks the
                // wording.
                if ("groupOperation".equals(action) && FragmentUtils.showAnimationToast) {
                    if ("transfer".equals(bundle.getString("groupOperation"))) {
                        Helper.showToast("You are now the admin of this group", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if ("share".equals(bundle.getString("groupOperation"))) {
                        Helper.showToast("You are now co-admin of this group", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            }
        }
        setHasOptionsMenu(true);
    }

    /**
     * Lets other classes find and end the contextual action mode that a long press in this screen
     * opened.
     */
    public static ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Builds the screen. The order of steps matters: views are found before any are used, idMap
     * exists before the adapter is built, the header is added before setAdapter, and
     * arraylistOriginal exists before the first load. It ends by registering the broadcast
     * receiver that onDestroyView unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.chat_window_teacher, container, false);
        Log.d("Teno", " TEACHER_CHAT_WINDOW ");
        // Created before findViews, because findViews attaches this listener to both invite
        // buttons.
        clickListner = new ClickListner();
        // Also reads allowReply, which setSendMsgLayoutVisibility and toggleAllowReplyStatusLayout
        // depend on later in this method.
        findViews();
        messageRadioGroup.setOnCheckedChangeListener(this);
        Bundle bundle = getArguments();

        itemLongClickListener = new ItemLongClickListener();
        actionModeListener = new ActionModeListener();

        if (bundle != null) {

            // System groups never show the empty-group screen, even when they have no messages.
            if (groupType == GroupType.system.getGroupTypeValue()) {
                noMsgScreen.setVisibility(View.INVISIBLE);
            }
            if (idMap == null) {
                idMap = Helper.generateIdMap(group_id);
            }
            groupName = bundle.getString("groupName");
            try {
                // On failure the error is reported and subscriberCount keeps its previous value.
                subscriberCount = String.valueOf(UserGroup.getSubscriberCount(Integer.parseInt(group_id)));
            } catch (Exception e1) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e1),TenoPhotoConstant.defaultDisplay);
            }

            // For the all-teachers group, the subtitle counts authorized senders instead of
            // subscribers. A stored array with three entries gives "3". A missing, empty or
            // unparsable value gives 0.
            if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                int teachersCount = 0;
                String sendersString = GroupMaster.getAuthorizedSenders(group_id);
                if (sendersString != null && !sendersString.isEmpty()) {
                    JSONArray authorizedSenders = null;
                    try {
                        authorizedSenders = new JSONArray(sendersString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (authorizedSenders != null) {
                        teachersCount = authorizedSenders.length();
                    }
                }
                generateCustomActionBar(groupName, String.valueOf(teachersCount));
            } else if (groupType == GroupType.system.getGroupTypeValue()) {
                ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, groupName, null);

            } else {
                generateCustomActionBar(groupName, subscriberCount);
            }

            // Integer.valueOf throws if the "isPinProtected" argument is absent or not numeric, so
            // callers must always supply it.
            isPinProtected = Integer.valueOf(bundle.getString("isPinProtected"));

        }
        // Chooses the empty-group hint. With no subscribers and a pin-protected group, it shows
        // the description and the pin read from the groups table. In every other case both are
        // hidden, and with subscribers the empty-message screen is hidden too.
        if (Integer.valueOf(subscriberCount) == 0) {
            if (isPinProtected == 1) {
                descNoSubscribers.setVisibility(View.VISIBLE);
                groupPinNoSubscribers.setVisibility(View.VISIBLE);
                noMsgScreen.setVisibility(View.VISIBLE);
                String[] cols = {"group_pin"};
                // Reads the group_pin column of this group's row. Only the first row is used.
                Cursor cursor = AndroidSQLite.getInstatnce().query("groups", cols, "group_id = " + group_id, null, null,
                        null, null);
                int column_index = cursor.getColumnIndexOrThrow("group_pin");
                String pin = null;
                if (cursor.moveToFirst()) {
                    pin = cursor.getString(column_index);
                }
                groupPinNoSubscribers.setText(pin.toLowerCase());
                cursor.close();
            } else {
                descNoSubscribers.setVisibility(View.INVISIBLE);
                groupPinNoSubscribers.setVisibility(View.INVISIBLE);
            }
        } else {
            descNoSubscribers.setVisibility(View.INVISIBLE);
            groupPinNoSubscribers.setVisibility(View.INVISIBLE);
            noMsgScreen.setVisibility(View.INVISIBLE);
        }

        searchViewCallBacks = new SearchViewCallBacks();
        // Built with this fragment, the list, the shared click listener, the id map and the group
        // id.
        messageListAdapter = new MessageListAdapter(this, listviewmessagelist, clickListner, idMap, group_id, null);

        // Inflated without a parent. ListView sizes it when it is added as a header.
        allowReplyHeaderView = inflater.inflate(R.layout.message_list_header, null);
        // Show the reply header only for regular groups, not for the school-wide or system groups.
        if (!"All Teachers".equals(groupName) && groupType != GroupType.system.getGroupTypeValue() && !"All Students".equals(groupName)
                && !"All Parents".equals(groupName)) {
            // Added before setAdapter on the next lines. ListView on older Android versions
            // rejects headers added after an adapter is set.
            listviewmessagelist.addHeaderView(allowReplyHeaderView);
        } else {
            hideReplyNotiLayout();
            listviewmessagelist.removeHeaderView(allowReplyHeaderView);
            // Only the all-teachers group gets this explanatory text. The other school-wide groups
            // keep the layout's default text.
            if ("All Teachers".equals(groupName)) {
                String s = "This group is only for teachers and school admin to interact with each other. Parents cannot see this group.";
                parentStudentHere.setText(s);
            }
        }

        listviewmessagelist.setAdapter(messageListAdapter);
        // The same callback object handles search events and scroll events, so scroll-up paging
        // respects the current searchTerm.
        listviewmessagelist.setOnScrollListener(searchViewCallBacks);
        listviewmessagelist.setOnItemClickListener(clickListner);
        // Long press opens the contextual action bar. setLongClickable makes sure the list
        // delivers long presses.
        listviewmessagelist.setOnItemLongClickListener(itemLongClickListener);
        listviewmessagelist.setLongClickable(true);
        listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Must exist before the first load, because onServiceSuccess clears and prepends into it.
        arraylistOriginal = new ArrayList<JSONObject>();

        // First load: offset 0, no search, with the activity-bound handler if the cache is empty.
        getAllGroupMessage();
        // For allowing reply set bar.
        toggleAllowReplyStatusLayout(allowReply);
        // The screen always starts in text-compose mode. showUploadLayout switches to the
        // attachment bar when a file is staged.
        layoutSendAttachment.setVisibility(View.GONE);
        sendLayout.setVisibility(View.VISIBLE);

        sendBtn.setOnClickListener(clickListner);
        sendAttBtn.setOnClickListener(clickListner);
        selectAttachment.setOnClickListener(clickListner);
        deleteAttachment.setOnClickListener(clickListner);

        // Records an analytics event each time the message field gains focus.
        sendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.typing.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.editingTextField.getValue());
                }
            }
        });

        // Decides between the composer and the not-allowed-to-send notice, based on group type and
        // reply setting.
        setSendMsgLayoutVisibility(allowReply);

        // send all pending messages
        SyncHelper.sendPendingMessages();
        // Counts the sendMessage throttle from this resend, so the next resend from the send
        // button waits at least PENDING_MSG_SEND_TIME_INTERVAL.
        lastPendingMsgSendTime = System.currentTimeMillis();

        IntentFilter filter = new IntentFilter("updateUi");
        // Receives the "updateUi" broadcasts handled by mBroadcastReceiver. It must stay paired
        // with the unregister in onDestroyView, or a recreated view would register a second time.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
        setNotificationLayoutVisibility();

        return view;
    }

    /**
     * Hides the enable-replies prompt when replies are on or the list already has items. Otherwise
     * setEnableNotificationLayoutVisibility decides, from the cached message count.
     */
    private void setNotificationLayoutVisibility() {
        if (allowReply || messageListAdapter.getCount() > 0) {
            hideReplyNotiLayout();
        } else {
            setEnableNotificationLayoutVisibility();
        }
    }

    /**
     * Looks up every view used by this fragment from the inflated layout. It also reads allowReply
     * for the group and wires the invite buttons, so view and clickListner must be set before it
     * runs.
     */
    public void findViews() {
        messageTypeTitle = (TextView) view.findViewById(R.id.type_title_text_teacher_chat_window);

        groupPinNoSubscribers = (TextView) view.findViewById(R.id.groupPinNoSubscribers);
        descNoSubscribers = (TextView) view.findViewById(R.id.descNoSubscribers);
        parentStudentHere = (TextView) view.findViewById(R.id.parentStudentHear);
        enableReplyNotiLayout = (LinearLayout) view.findViewById(R.id.enableReplyNotiLayout);
        allowReply = Helper.getAllowReply(group_id);

        listviewmessagelist = (ListView) view.findViewById(R.id.listviewmessagelist);
        noMsgScreen = (LinearLayout) view.findViewById(R.id.noMsgScreenNew);

        sendMessage = (EditText) view.findViewById(R.id.enter_message);

        sendBtn = (RelativeLayout) view.findViewById(R.id.send_button);

        sendAttBtn = (RelativeLayout) view.findViewById(R.id.send_attachment_btn);

        selectAttachment = (RelativeLayout) view.findViewById(R.id.selectAttachment);

        deleteAttachment = (Button) view.findViewById(R.id.deleteAtt);

        sendLayout = (FrameLayout) view.findViewById(R.id.sendLayout);

        layoutSendMessage = (LinearLayout) view.findViewById(R.id.lay_message);

        layoutSendAttachment = (LinearLayout) view.findViewById(R.id.lay_attachment);

        allowReplyStatusLayout = (LinearLayout) view.findViewById(R.id.allowReplyStatusLayout);

        bar = (TextView) view.findViewById(R.id.progress_bar);

        attSize = (TextView) view.findViewById(R.id.attSize);

        attName = (TextView) view.findViewById(R.id.attName);

        sendingFailedStatus = (TextView) view.findViewById(R.id.sending_failed);

        retryText = (TextView) view.findViewById(R.id.retry);

        attachmentIcon = (ImageView) view.findViewById(R.id.iconAtt);

        unauthorizedToSendMessageLayout = (RelativeLayout) view.findViewById(R.id.unauthorizedToSendMessageLayout);
        unauthorizedText = (TextView) view.findViewById(R.id.parentUnauthorizedText);

        messageRadioGroup = (RadioGroup) view.findViewById(R.id.type_radio_group_teacher_chat_window);
        message = (RadioButton) view.findViewById(R.id.message_radio_button_teacher_chat_window);
        classWork = (RadioButton) view.findViewById(R.id.classwork_radio_button_teacher_chat_window);
        homeWork = (RadioButton) view.findViewById(R.id.homework_radio_button_teacher_chat_window);

        inviteBtnCenter = (Button) view.findViewById(R.id.inviteBtn1);
        inviteBtnCenter.setOnClickListener(clickListner);
        inviteBtnBottomRight = (Button) view.findViewById(R.id.inviteBtn2);
        inviteBtnBottomRight.setOnClickListener(clickListner);
    }

    private void hideReplyNotiLayout() {
        enableReplyNotiLayout.setVisibility(View.GONE);
    }

    /**
     * School-wide parent and student groups always show the not-allowed notice and hide the
     * composer and type selector. In other groups, allowed replies show the composer. A system
     * group with replies off shows the tips notice. Any other group with replies off keeps
     * whatever visibility the layout already has.
     */
    private void setSendMsgLayoutVisibility(boolean allowReply) {
        if ((GroupType.allparents.getGroupTypeValue() == groupType || GroupType.allStudents.getGroupTypeValue() == groupType)) {
            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            messageRadioGroup.setVisibility(View.GONE);
        } else {
            if (allowReply) {
                unauthorizedToSendMessageLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                messageRadioGroup.setVisibility(View.VISIBLE);
            } else if (GroupType.system.getGroupTypeValue() == groupType) {
                unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
                unauthorizedText.setText(getResources().getString(R.string.tenoTipsUnauthorizedText));
                sendLayout.setVisibility(View.GONE);
                messageRadioGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the menu first, so items added elsewhere don't stack with this one. It then inflates
     * this menu and routes group-info, leave, transfer, share and reply-toggle clicks to
     * ClickListner. It runs again after each invalidateOptionsMenu, for example from onResume.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.teacher_chat_window, menu);

        MenuItem showGroupInfo = menu.findItem(R.id.show_group_info);
        showGroupInfo.setOnMenuItemClickListener(clickListner);
        MenuItem unsubscribeGroup = menu.findItem(R.id.leave_group);
        unsubscribeGroup.setOnMenuItemClickListener(clickListner);
        MenuItem transferGroup = menu.findItem(R.id.transfer_group);
        transferGroup.setOnMenuItemClickListener(clickListner);
        MenuItem shareGroup = menu.findItem(R.id.share_group);
        shareGroup.setOnMenuItemClickListener(clickListner);
        // Kept in a field so toggleAllowReplyOptionsMenu can retitle it later. It is null until
        // this method has run.
        allowOrBlockReplyMenu = menu.findItem(R.id.toggle_allow_reply);

        MenuItem inviteUser = menu.findItem(R.id.inviteUser);

        // Falls back to the arguments when the menu is built before group_id was set.
        if (group_id == null) {
            group_id = getArguments().getString("groupId");
        }

        // All-teachers and system groups hide both the reply toggle and leave. Student and parent
        // groups can be left but not toggled. Other groups show reply toggle, leave and invite.
        if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue()) {
            allowOrBlockReplyMenu.setVisible(false);

            unsubscribeGroup.setVisible(false);
        } else if ("All Students".equals(groupName) || "All Parents".equals(groupName)) {
            allowOrBlockReplyMenu.setVisible(false);

            unsubscribeGroup.setVisible(true);
        } else {
            allowOrBlockReplyMenu.setVisible(true);
            unsubscribeGroup.setVisible(true);
            inviteUser.setVisible(true);
        }

        // optInt defaults to 1, so a record without "showNotification" shows the notifications-on
        // bell.
        if (groupDetailsById.optInt("showNotification", 1) == 1) {
            menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_on));
        } else {
            menu.findItem(R.id.notifications_bell_btn).setIcon(activity.getResources().getDrawable(R.drawable.chat_notification_off));
        }
        // The title names the action the toggle will take: "block" while replies are allowed,
        // "allow" while they are not.
        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
        allowOrBlockReplyMenu.setOnMenuItemClickListener(clickListner);
    }

    private MenuItem allowOrBlockReplyMenu;

    /**
     * Handles the bell, which opens notifications through the parent fragment, and invite, which
     * opens invite roles. Other ids fall through to super. The items wired to ClickListner also
     * arrive here, because its onMenuItemClick returns false and so does not consume the click.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notifications_bell_btn:
                try {
                    Helper.showFragment(activity, this.getParentFragment(), FragmentEnum.NOTIFICATIONS, true, null);
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }
                break;
            case R.id.inviteUser:
                try {
                    Helper.showFragment(activity, this, FragmentEnum.INVITE_ROLES, true);
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the list and ends any open contextual action bar each time the fragment becomes
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (messageListAdapter != null) {
            messageListAdapter.notifyDataSetChanged();
            closeActionMode();
        }
        Helper.googleAnalyticsStart("TeacherChatWindow");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the group record so that notification changes made on other screens update the
        // bell. invalidateOptionsMenu makes onCreateOptionsMenu run again with the new record.
        groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
        activity.invalidateOptionsMenu();
    }

    /**
     * Clears the current-fragment entry in the app context, stops screen analytics, and updates
     * message statuses in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        TenoContext.getInstance().RemoveCurrentFragment();
        Helper.googleAnalyticsStop(getActivity());
        readMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so broadcasts stop reaching views that no
        // longer exist.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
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
     * Sets the type banner's visibility and text and the composer hint. A null title is passed
     * when the banner is hidden.
     */
    public void setMessageTypeTitle(int visibility, String title, String hint) {
        messageTypeTitle.setVisibility(visibility);
        messageTypeTitle.setText(title);
        sendMessage.setHint(hint);
    }

    /**
     * Maps the checked type button to its banner and hint. Plain messages hide the banner. The
     * fee-reminder button has its own case, although findViews keeps no field for it.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.message_radio_button_teacher_chat_window:
                setMessageTypeTitle(View.INVISIBLE, null, "Send message");
                break;

            case R.id.classwork_radio_button_teacher_chat_window:
                setMessageTypeTitle(View.VISIBLE, "CLASSWORK", "Type what was done in class today");
                break;

            case R.id.homework_radio_button_teacher_chat_window:
                setMessageTypeTitle(View.VISIBLE, "HOMEWORK", "Type homework to be given");
                break;

            case R.id.fee_reminder_radio_button_teacher_chat_window:
                setMessageTypeTitle(View.VISIBLE, "FEE REMINDER", "e.g.Please pay fees at the earliest...");
                break;
        }
    }

    /**
     * One object serves the search action view callbacks and list scroll paging. Both share
     * searchTerm and isAllDefaultResultFetched with the enclosing fragment.
     */
    private class SearchViewCallBacks
            implements MenuItem.OnActionExpandListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, AbsListView.OnScrollListener {

        /**
         * Collapsing search restores the unfiltered list through showDefaultList.
         */
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            showDefaultList();
            return false;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {

            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        /**
         * Reloads only when the trimmed text really changed, so typing a trailing space fires no
         * request. A new term resets the end flag and requests page 0, marked as a new term, with
         * the action bar progress indicator. The untrimmed text is passed on, but onServiceSuccess
         * compares trimmed values.
         */
        @Override
        public boolean onQueryTextChange(String newText) {
            if (newText.trim() != null && !newText.trim().equals(searchTerm)) {
                searchTerm = newText.trim();
                isAllDefaultResultFetched = false;
                getAllGroupMessage(0, newText, true, false);
            }
            return false;
        }

        @Override
        public boolean onClose() {
            showDefaultList();
            return true;
        }

        /**
         * Clears the search and reloads page 0 of the full list with the activity-bound handler.
         * The new-term flag makes onServiceSuccess replace the filtered rows.
         */
        private void showDefaultList() {
            searchTerm = EMPTY_STRING;
            isAllDefaultResultFetched = false;
            getAllGroupMessage(0, EMPTY_STRING, true, true);
        }

        /**
         * First visible index from the previous scroll callback. Comparing it with the current
         * index tells the scroll direction.
         */
        private int mLastFirstVisibleItem;

        /**
         * Only an upward scroll near the top of the unfiltered list, with more pages left, loads
         * older messages. Example: with 50 rows loaded, moving the first visible row from 12 to 8
         * requests offset 50. Scrolling down only logs.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (!checkIfOnScrollActionRequired(totalItemCount))
                return;

            if (mLastFirstVisibleItem < firstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
            }
            if (mLastFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
                // load older messages once the user scrolls up near the top of the list
                if ((firstVisibleItem <= DIFFERENCE_COUNT) && (searchTerm.length() == 0) && !isAllDefaultResultFetched) {// only for the default list, not for search
                    getAllGroupMessage(arraylistOriginal.size(), searchTerm.trim(), false, false);
                }
            }

            mLastFirstVisibleItem = firstVisibleItem;

        }

        /**
         * Guards paging from the list's total row count. Example: a total of 20, below the page
         * size of 25, means everything already fits on one page, so no scroll request is made.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            // no new call while a service call is already in progress or the list is empty
            if (isCallInProgress || totalItemCount == 0) {
                return false;
            }

            // fewer items than one page means the end of the results was already reached
            if (totalItemCount < MAX_RESULT_COUNT) {
                return false;
            }
            return true;
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

        }

    }

    /**
     * Finishing the mode calls onDestroyActionMode, which resets the static field and clears the
     * adapter's selection.
     */
    private void closeActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Uses the cached message count, not the adapter. With no cached messages the list is hidden
     * and the enable-replies prompt is shown, except for all-teachers and system groups. With
     * messages, the prompt is hidden and the list is shown.
     */
    public void setEnableNotificationLayoutVisibility() {
        if (SyncHelper.getMessagesCountByGroupId(Integer.valueOf(group_id)) < 1) {
            if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue()) {
                hideReplyNotiLayout();
            } else {
                showReplyNotiLayout();
            }
            listviewmessagelist.setVisibility(View.GONE);
        } else {
            hideReplyNotiLayout();
            listviewmessagelist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page at startResult for searchTerm. The cache is read first. A non-empty cache
     * page is shown at once, while a background group sync runs. An empty cache page makes a
     * server request tagged "get-group-all-messages", and its handler caches the result and shows
     * it. showProgressBar picks the activity-bound UIResponseHandler, or else the
     * TaskResponseHandler with the action bar progress indicator. Calls made while a load is in
     * progress are dropped.
     */
    private void getAllGroupMessage(final int startResult, final String searchTerm, final boolean isNewSearchTerm,
                                    final boolean showProgressBar) {
        try {
            if (!isCallInProgress) {

                isCallInProgress = true;
                JSONArray msgList = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult,
                        MAX_RESULT_COUNT, searchTerm));
                // The command map is built before the cache check, though only the server branch
                // uses it.
                Map<String, String> map = SyncHelper.getAllGroupMessagesCommand(Integer.parseInt(group_id), MAX_RESULT_COUNT, searchTerm,
                        startResult, null, TeacherChatWindow.class.getName());
                if (msgList.length() < 1) {
                    ServiceReponseHandler responseHandler = null;
                    if (showProgressBar) {
                        responseHandler = new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm);
                    } else {
                        responseHandler = new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm);
                        ((MainActivity) activity).showProgressBarOnActionBar();
                    }
                    ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-group-all-messages",
                            TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
                    serviceRequestManager.execute();
                } else {
                    setInviteUserBtn(msgList);
                    SyncHelper.syncGroupMessages(Integer.valueOf(group_id), TeacherChatWindow.class.getName());
                    // The cache page is wrapped as {"messageList": [...]} to match the server
                    // response, so onServiceSuccess handles both paths the same way.
                    onServiceSuccess(startResult, new JSONObject().put("messageList", msgList), searchTerm, isNewSearchTerm);
                }
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Shows the corner invite button only in a classes group whose current page has fewer than 5
     * messages and that has fewer than 10 subscribers. Example: 3 messages and 4 subscribers show
     * it. 3 messages and 12 subscribers hide it.
     */
    private void setInviteUserBtn(JSONArray messagesList) {
        if (groupType == GroupType.classes.groupTypeValue && messagesList.length() < 5 && Integer.valueOf(this.subscriberCount) < 10) {
            inviteBtnBottomRight.setVisibility(View.VISIBLE);
        } else {
            inviteBtnBottomRight.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a single-file chooser for any openable content. It is started through the parent
     * fragment, so the result goes to the parent's onActivityResult with FILE_SELECT_CODE.
     */
    public void selectAttachment() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            getParentFragment().startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException e) {
            Helper.showToast("Please install a File Manager.", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Offers the picker action from getIntent4SamsungFileManager first, when some installed
     * activity resolves it, with the standard picker added as an extra choice through
     * EXTRA_INITIAL_INTENTS. Otherwise only the standard picker is offered. The toast tells the
     * user about the 5-file limit that onActivityResult enforces.
     */
    public void openFile() {
        try {

            Intent intent = getIntent();
            Intent Sintent = getIntent4SamsungFileManager();
            Intent chooserIntent;
            // resolveActivity returns null when no installed activity handles the custom action,
            // so the chooser never offers an action that cannot run.
            if (getActivity().getPackageManager().resolveActivity(Sintent, 0) != null) {
                chooserIntent = Intent.createChooser(Sintent, "Select a File to Upload");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
            } else {
                chooserIntent = Intent.createChooser(intent, "Select a File to Upload");

            }
            getParentFragment().startActivityForResult(chooserIntent, FILE_SELECT_CODE);
            Helper.showToast("Tap and hold for multiple file selection.\nUpto 5 attachments allowed", Toast.LENGTH_SHORT, Gravity.CENTER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(TenoContext.getInstance(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    private Intent getIntent4SamsungFileManager() {
        Intent Sintent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        Sintent.putExtra("CONTENT_TYPE", "*/*");
        Sintent.addCategory(Intent.CATEGORY_DEFAULT);
        Sintent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return Sintent;
    }

    @NonNull
    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Handles picker results. A single Uri from getData is resolved to a path and staged in the
     * attachment bar, waiting for the user to press send. Multiple selections arrive as ClipData
     * and are each checked and sent at once through processUpload. A cancelled result does
     * nothing. Any exception is reported.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                } else {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            String path = FileManagerUtils.getPath(getActivity(), uri);
                            Log.d("FILE_PATH", String.valueOf(path));
                            // An unresolvable path ends the whole result, so any ClipData items in
                            // the same result are skipped as well.
                            if (path == null) {
                                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            file = new File(path);
                            showUploadLayout(file);
                        }

                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            // More than 5 items rejects the whole selection. Choosing 7 files
                            // sends none of them.
                            if (clipData.getItemCount() > 5) {
                                Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                                return;
                            }
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri urii = item.getUri();
                                processUpload(urii);

                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks and sends one picked file straight away, without staging it. The path must resolve,
     * the extension must be in the allowed list, and the size must be between 1 byte and
     * maxFileSize. Failures show a popup or a toast. Any Throwable is reported, not propagated.
     */
    private void processUpload(Uri urii) {
        try {

            String path = FileManagerUtils.getPath(getActivity(), urii);
            Log.d("FILE_PATH", String.valueOf(path));
            if (path == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File mFile = new File(path);
            String extension = Helper.getFileExtension(mFile);
            Log.d("Extension", String.valueOf(extension));
            // The MIME type is looked up and logged only. Validation uses the extension list.
            String mimeType = null;

            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Log.d("MimeType", String.valueOf(mimeType));
            }
            if (!mimeTypesList.contains(extension)) {
                showInvalidFilePopUp();
            } else {

                long length = mFile.length();
                if (length > maxFileSize) {
                    showFileSizeExceedPopUp();
                } else if (length == 0) {
                    Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);

                } else {

                    Helper.getSize(length);
                    String fileName = mFile.getName();
                    // A local object that hides the field, so sending several picked files does
                    // not overwrite the details of a file already staged in the attachment bar.
                    JSONObject attDetails = new JSONObject();
                    attDetails.put("size", length);
                    attDetails.put("displayFileName", fileName);
                    attDetails.put("contentType", extension);
                    uploadAndSendAttachment(mFile, attDetails);

                }
            }
        } catch (Throwable e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Applies the same extension and size checks as processUpload. On success it switches the
     * composer to the attachment bar, showing name, size and type icon, and fills the attDetails
     * field for the later send. Removing the text send listener keeps a text message from going
     * out while a file is staged. removeUploadLayout restores it.
     */
    private void showUploadLayout(File file) {
        try {
            String contentType = Helper.getFileExtension(file);
            if (!mimeTypesList.contains(contentType)) {
                showInvalidFilePopUp();
            } else {
                long length = file.length();
                if (length > maxFileSize) {
                    showFileSizeExceedPopUp();
                } else if (length == 0) {
                    Helper.showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    layoutSendMessage.setVisibility(View.GONE);
                    layoutSendAttachment.setVisibility(View.VISIBLE);
                    sendMessage.setText("");
                    sendBtn.setOnClickListener(null);
                    sendAttBtn.setOnClickListener(clickListner);
                    sendMessage.setText("");

                    String size = Helper.getSize(length);
                    attSize.setText(size);
                    String fileName = file.getName();
                    attName.setText(fileName);
                    attDetails = new JSONObject();
                    attDetails.put("size", length);
                    attDetails.put("displayFileName", fileName);
                    attDetails.put("contentType", contentType);
                    Helper.setFileTypeImageResource(attachmentIcon, contentType);

                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Sends one attachment. It records an analytics event for the selected message type, then
     * copies the file into the app directory. The stored copy's name and length replace the picked
     * file's values. It then stores a pending message and starts the upload only when that row was
     * saved. Any text in the composer becomes the message's subject and description, because
     * addMsgAndAttToDB reads it.
     */
    private void uploadAndSendAttachment(File souceFile, JSONObject attDetails) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("received_by", Helper.getGroupType(group_id));
            hashMap.put("group_name", groupName);
            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_teacher_chat_window) {
                Helper.tagCleverTapEvent(CleverTapEvents.normalAttachmentSent.getValue(), hashMap);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachment.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_teacher_chat_window) {
                Helper.tagCleverTapEvent(CleverTapEvents.classworkAttachmentSent.getValue(), hashMap);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_teacher_chat_window) {
                Helper.tagCleverTapEvent(CleverTapEvents.homeworkAttachmentSent.getValue(), hashMap);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_teacher_chat_window) {
                Helper.tagCleverTapEvent(CleverTapEvents.feeReminderAttachmentSent.getValue(), hashMap);
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderAttachment.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                        group_id, groupName);
            }

            // Copy src file to permanent app dir
            File targetFile = Helper.copyFileToAppDirectory(souceFile);
            // "fileName" is the stored copy's name, the one openSelectedAttachment looks up later.
            // "displayFileName" keeps the picked file's name for display.
            attDetails.put("fileName", targetFile.getName());
            attDetails.put("size", targetFile.length());
            // add to db and update list
            JSONObject jObj = addMsgAndAttToDB(attDetails, messageRadioGroup.getCheckedRadioButtonId());
            setEnableNotificationLayoutVisibility();
            if (jObj != null) {
                uploadFile(targetFile, bar, jObj);
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Maps an extension to its icon. The image is cleared first, so types without a branch, such
     * as gif, xlsx or pptx, show no icon at all rather than a stale one.
     */
    private void setFileTypeIcon(String contentType, final ImageView attachmentImage) {
        attachmentImage.setImageDrawable(null);

        if ("pdf".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
        } else if ("doc".equals(contentType) || "docx".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_doc));
        } else if ("text".equals(contentType) || "txt".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_doc));
        } else if ("xls".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_xls));
        } else if ("ppt".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_ppt));
        } else if ("jpg".equals(contentType) || "jpeg".equals(contentType) || "png".equals(contentType)) {
            attachmentImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_jpg));
        }

    }

    /**
     * Shows the invalid-type popup. Its OK button dismisses it directly, not through ClickListner.
     */
    private void showInvalidFilePopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_invalid_file);
        dialogmain.setCancelable(true);
        dialogmain.show();
        View buttonOk = dialogmain.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogmain.dismiss();
            }

        });
    }

    /**
     * Shows the size-limit popup. Its button is routed through ClickListner, which dismisses
     * dialogmain.
     */
    private void showFileSizeExceedPopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);
        dialogmain.show();
        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(clickListner);

    }

    /**
     * Returns to text-compose mode: hides the attachment bar and progress text, reattaches the
     * send listener, and clears the staged details. Callers that send must do so before calling
     * this, because attDetails is set to null here.
     */
    private void removeUploadLayout() {
        layoutSendMessage.setVisibility(View.VISIBLE);
        layoutSendAttachment.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        sendBtn.setOnClickListener(clickListner);
        attSize.setText("");
        attName.setText("");
        attDetails = null;
    }

    /**
     * Hides the failed-sending label and starts an UploadTask for the stored copy and its message
     * JSON. Upload and download status broadcasts for this group are forwarded to the adapter by
     * mBroadcastReceiver.
     */
    private void uploadFile(File file, TextView bar, JSONObject obj) {

        sendingFailedStatus.setVisibility(View.GONE);
        try {
            downloadWebPageTask = new UploadTask(file, obj, activity);
            downloadWebPageTask.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Holds the most recently started upload task.
     */
    UploadTask downloadWebPageTask = null;

    /**
     * Resolves a Uri to a filesystem path. For "content" it queries the "_data" column and falls
     * back to uri.getPath() when that column is null. For "file" it returns the path directly.
     * Other schemes, an empty cursor and query errors (which are reported) give null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index) != null ? cursor.getString(column_index) : uri.getPath();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            } finally {
                // Closing in finally releases the cursor on both the return path and the exception
                // path.
                if (cursor != null)
                    cursor.close();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * @param att non null when attachment is uploaded
     * @return jobj if message is added to db or null
     */
    public JSONObject addMsgAndAttToDB(JSONObject att, int checkedId) {
        // Builds the pending message from the composer text, trimmed and used for both subject and
        // description, then clears the composer before the database insert. A failed insert
        // therefore leaves the composer empty.
        JSONObject jObj = new JSONObject();
        try {
            String msg = sendMessage.getText().toString().trim();
            jObj.put("subject", msg);
            jObj.put("description", msg);
            sendMessage.setText(EMPTY_STRING);
            UserManager instance = UserManager.getInstance();

            jObj.put("schoolId", instance.getValue("schoolId"));
            jObj.put("createdBy", instance.getUserId());
            Date date = Helper.timeStampToDate(System.currentTimeMillis());
            jObj.put("rawSentTime", date);
            jObj.put("groupId", group_id);
            jObj.put("type", MessageType.GROUP.getStrValue());

            // An unmatched checked id, for example -1 when nothing is checked, stores no "mtype"
            // key at all.
            if (checkedId == R.id.homework_radio_button_teacher_chat_window) {
                jObj.put("mtype", MType.HOMEWORK.getStrValue());
            } else if (checkedId == R.id.classwork_radio_button_teacher_chat_window) {
                jObj.put("mtype", MType.CLASSWORK.getStrValue());
            } else if (checkedId == R.id.fee_reminder_radio_button_teacher_chat_window) {
                jObj.put("mtype", MType.FEE_REMINDER.getStrValue());
            } else if (checkedId == R.id.message_radio_button_teacher_chat_window) {
                jObj.put("mtype", MType.NORMAL.getStrValue());
            }
            // Starts as "pending". The "messageSent" broadcast later updates the row. The action
            // bar hides delete for messages still pending.
            jObj.put("status", "pending");
            jObj.put("token", UUID.randomUUID().toString());
            jObj.put("createdByName", instance.getFirstName() + " " + instance.getLastName());
            if (att != null) {
                jObj.put("hasAttachment", true);
                // Upload progress starts at 0 bytes. The attachment details are nested in the
                // message object.
                att.put("progressInBytes", 0);
                jObj.put("attachmentDetails", att);
            } else {
                jObj.put("hasAttachment", false);
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jObj);
            ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), jsonArray, false);
            // Success needs at least one row id with a non-null first entry. That id becomes
            // "primaryKey" and the attachment's "messageId", and sendMessage and the cancel button
            // use it to find this message.
            if (rowIds.size() != 0 && rowIds.get(0) != null) {
                jObj.put("primaryKey", rowIds.get(0));
                if (att != null) {
                    JSONObject jSONObject = jObj.getJSONObject("attachmentDetails");
                    jSONObject.put("messageId", rowIds.get(0));
                }
                // Appended at the end, because new messages are the newest. Paging prepends older
                // pages at the start instead.
                arraylistOriginal.add(jObj);

                messageListAdapter.add(jObj);
                messageListAdapter.notifyDataSetChanged();

                closeActionMode();
            } else {
                Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                jObj = null;

            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            jObj = null;
        }
        return jObj;

    }

    /**
     * Background handler for message page requests that show no dialog. It keeps the request's
     * paging arguments so it can read back the same cache page once the server data is stored.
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

        public TaskResponseHandler() {
            super();
        }

        /**
         * Throws JSONException if the message has no "primaryKey".
         */
        public TaskResponseHandler(JSONObject jsonObject) throws JSONException {
            super();
            sendMsgJson = jsonObject;
            primaryKey = jsonObject.getString("primaryKey");
        }

        /**
         * For the message page tag it clears the load guard and caches the returned list. If rows
         * were inserted, the first new row updates the group's latest message time and id, and the
         * id map is rebuilt. It then reads the requested page from the cache, so the display
         * follows cache order and filtering, and passes it to onServiceSuccess. Example: an empty
         * cache at offset 0, a server reply of 25 messages, cached, read back, and 25 rows shown.
         */
        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);
                if ("get-group-all-messages".equals(tag)) {
                    isCallInProgress = false;
                    ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id),
                            new JSONArray(responseObj.getString("messageList")));

                    if (rowIds != null && rowIds.size() > 0) {
                        Map<String, String> messageDetails = SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
                        GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        // An empty rebuilt map is not pushed, so the adapter keeps its previous
                        // map.
                        if (idMap.size() > 0)
                            messageListAdapter.setIdMap(idMap);
                    }
                    JSONArray groupList = new JSONArray(
                            SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
                    ((MainActivity) activity).hideProgressBarOnActionBar();
                    onServiceSuccess(startResult, new JSONObject().put("messageList", groupList), searchTerm, isNewSearchTerm);

                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Clears the load guard for the message page, unsubscribe and delete tags, so later loads
         * are not blocked. Only the message page tag hides the action bar progress indicator.
         */
        @Override
        public void serviceErrorResponse(String tag, Map<String, String> headers, String response) {
            super.serviceErrorResponse(tag, headers, response);

            if ("get-group-all-messages".equals(tag)) {
                ((MainActivity) activity).hideProgressBarOnActionBar();
                isCallInProgress = false;
            } else if ("unsubscribe-groups".equals(tag)) {
                isCallInProgress = false;
            } else if ("delete-group".equals(tag)) {
                isCallInProgress = false;
            }

        }

        /**
         * A network failure on the message page clears the guard and the progress indicator, so
         * scrolling can retry the load.
         */
        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("get-group-all-messages".equals(responseTag)) {
                ((MainActivity) activity).hideProgressBarOnActionBar();
                isCallInProgress = false;
            }
        }

    }

    /**
     * Default first load: offset 0, no search term, not a new term, activity-bound handler.
     */
    private void getAllGroupMessage() {
        getAllGroupMessage(0, "", false, true);
    }

    /**
     * Common end of every page load, from the cache, the server or a refresh. It clears the load
     * guard, adjusts the reply prompt, ignores pages for an outdated search term, handles empty
     * pages, then prepends the page and sets the scroll position. Both response handlers and
     * refreshDataSet depend on this single merge path.
     */
    private void onServiceSuccess(int startResult, JSONObject responseObj, String searchTerm, boolean isNewSearchTerm) throws JSONException {
        isCallInProgress = false;
        if (allowReply) {
            listviewmessagelist.removeHeaderView(allowReplyHeaderView);
            hideReplyNotiLayout();
        } else if (messageListAdapter.getCount() > 0) {
            hideReplyNotiLayout();
        } else {
            setEnableNotificationLayoutVisibility();
        }
        // ignore results that belong to an outdated search term
        if (searchTerm.trim().equals(this.searchTerm.trim())) {
            JSONArray messagesList = null;
            messagesList = new JSONArray(responseObj.getString("messageList"));

            // If no more results
            if (messagesList.length() == 0) {
                if (searchTerm.length() == 0) {
                    if (startResult == 0) {
                        showNoMessageScreen();
                        return;
                    } else {
                        if (startResult != 0) {
                            isAllDefaultResultFetched = true;
                            return;
                        }
                    }
                } else {
                    if (startResult == 0) {
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        messageListAdapter.notifyDataSetChanged();
                        closeActionMode();
                        Helper.showToast("Search Result not Found", Toast.LENGTH_SHORT, Gravity.CENTER);
                        return;

                    } else {
                        if (startResult != 0) {
                            isAllDefaultResultFetched = true;
                            return;
                        }
                    }
                }
            }

            // reset the list for a new search term or when the term changed,
            // as the previously fetched results no longer apply.
            if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
                arraylistOriginal.clear();
                messageListAdapter.clearAll();
            }

            ArrayList<JSONObject> searchList = Helper.JArrayToArrayList(messagesList);

            // Dont sort, use server result as it is.
            // fewer results than MAX_RESULT_COUNT means there is nothing more to fetch.
            if (searchList.size() < MAX_RESULT_COUNT) {
                isAllDefaultResultFetched = true;
            }

            // populate the new list at start, as these list were scrolled up.
            arraylistOriginal.addAll(0, searchList);
            messageListAdapter.addAllAtStart(searchList);

            // Get the current scroll position of listview.
            int mIndex = listviewmessagelist.getFirstVisiblePosition();

            hideNoMessageScreen();

            messageListAdapter.notifyDataSetChanged();
            closeActionMode();

            // decide the scroll position to set.
            if (startResult == 0) {
                listviewmessagelist.setSelection(messageListAdapter.getCount());
            } else {

                listviewmessagelist.setSelection(mIndex + MAX_RESULT_COUNT);
            }
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Replaces the list with the empty-group screen, except in system groups. The centered invite
     * button appears only in classes groups with fewer than 10 subscribers.
     */
    private void showNoMessageScreen() {
        if (groupType != GroupType.system.getGroupTypeValue()) {
            noMsgScreen.setVisibility(View.VISIBLE);
            listviewmessagelist.setVisibility(View.GONE);
            noMsgScreen.bringToFront();
            if (groupType == GroupType.classes.groupTypeValue && Integer.valueOf(this.subscriberCount) < 10) {
                inviteBtnCenter.setVisibility(View.VISIBLE);
            } else {
                inviteBtnCenter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the list again. The corner invite rule uses the count from the list's own adapter,
     * which includes the header row when one was added.
     */
    private void hideNoMessageScreen() {
        if (noMsgScreen != null) {
            noMsgScreen.setVisibility(View.GONE);
        }
        if (listviewmessagelist != null) {
            listviewmessagelist.setVisibility(View.VISIBLE);
            if (listviewmessagelist.getAdapter() != null) {
                if (groupType == GroupType.classes.groupTypeValue && listviewmessagelist.getAdapter().getCount() < 5 && Integer.valueOf(this.subscriberCount) < 10) {
                    inviteBtnBottomRight.setVisibility(View.VISIBLE);
                } else {
                    inviteBtnBottomRight.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The replies-on bar shows only when replies are allowed and the group is not a system group.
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
     * Retitles the reply toggle to the action it will take next. It needs onCreateOptionsMenu to
     * have set allowOrBlockReplyMenu already.
     */
    public void toggleAllowReplyOptionsMenu(boolean allowReply) {
        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
    }

    /**
     * Sets the action bar title and a subtitle built from the count. A count below 1 shows the
     * no-teachers or no-subscribers string. Above 1 the label gets an "s": "3" gives the localized
     * 3 plus the label and "s". Exactly 1 uses the singular. parseInt throws on a null or
     * non-numeric count.
     */
    public void generateCustomActionBar(String grpName, String noOfSub) {
        int numberOfSubscribers = Integer.parseInt(noOfSub);
        if (numberOfSubscribers < 1) {
            if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                        getResources().getString(R.string.noTeachers));
            } else {
                ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                        getResources().getString(R.string.noSubscribers));
            }
        } else if (numberOfSubscribers > 1) {
            if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
                ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                        Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.title_teacher) + "s");
            } else {
                ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                        Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber) + "s");
            }
        } else if (groupType == GroupType.allTeachers.getGroupTypeValue()) {
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                    Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.title_teacher));
        } else {
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TEACHER_CHAT_WINDOW, grpName,
                    Helper.getMultilingualString(noOfSub) + " " + getResources().getString(R.string.subscriber));
        }
    }

    /**
     * Single listener for view clicks, list item clicks and options menu items, dispatched by id.
     * Row buttons carry their list position in the view tag, either as a ViewHolder or as an
     * Integer.
     */
    private class ClickListner implements View.OnClickListener, AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonCreate:
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    break;
                case R.id.buttonOk:
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                    break;
                // Both invite buttons open the same invite screen from this fragment.
                case R.id.inviteBtn2:
                case R.id.inviteBtn1:
                    Helper.showFragment(activity, TeacherChatWindow.this, FragmentEnum.INVITE_ROLES, true);
                    break;
                case R.id.selectAttachment:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.attachments.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    // The picker opens only if storage permission is already granted. Otherwise
                    // the user must tap again after granting it.
                    if (((MainActivity) activity).checkAndAskStoragePermission())
                        openFile();

                    break;
                case R.id.send_button:
                    // The message is added before the popup check, so the check's count of exactly
                    // one includes the message just sent.
                    sendMessage();
                    showInviteUserPopup();
                    break;
                case R.id.deleteAtt:
                    removeUploadLayout();
                    break;
                case R.id.send_attachment_btn:
                    // Sent before the bar is removed, because removeUploadLayout sets attDetails
                    // to null.
                    uploadAndSendAttachment(file, attDetails);
                    removeUploadLayout();
                    break;
                case R.id.lay_file:
                    openSelectedAttachment(view);
                    break;
                case R.id.retryBtn:
                    // The retry button's tag is the row's ViewHolder. Its position selects the
                    // message to send again.
                    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
                    JSONObject obj = messageListAdapter.getItem(holder.position);
                    SendMessageHelper.retrySend(obj, activity);
                    break;
                case R.id.cancelBtn:
                    try {
                        holder = (MessageListAdapter.ViewHolder) view.getTag();
                        // The bounds check skips stale tags left after rows were removed. The
                        // upload task running for this message, found by primaryKey, is cancelled
                        // without interrupting it. The row is then removed from the adapter and
                        // the database.
                        if (holder.position < messageListAdapter.getCount()) {
                            obj = messageListAdapter.getItem(holder.position);
                            String primaryKey = obj.getString("primaryKey");
                            // Cancel Upload Task
                            UploadTask task = TenoContext.uploadTaskMap.get(obj.getString("primaryKey"));
                            if (task != null) {
                                task.cancel(false);
                            }
                            // delete from adapter and
                            messageListAdapter.delete(holder.position);
                            // delete from db
                            Helper.deleteMsgFromDB(primaryKey);
                            messageListAdapter.notifyDataSetChanged();
                            closeActionMode();
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                    }
                    break;
                case R.id.pay_now_button_for_attachment:
                    Helper.showFragment(activity, TeacherChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
                    break;
                case R.id.pay_now_button_for_message:
                    Helper.showFragment(activity, TeacherChatWindow.this, FragmentEnum.MAKE_FEE_PAYMENT, true);
                    break;
                case R.id.buttonNo:
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;
                // The yes button must carry a String tag. "unsubscribe" leaves the group through
                // the activity-bound handler, whose success path updates the stored groups and
                // navigates back. The dialog is closed in every case.
                case R.id.buttonYes:
                    View yesButton = view.findViewById(R.id.buttonYes);
                    String tag = (String) yesButton.getTag();
                    if (tag.equals("unsubscribe")) {
                        Helper.unSubscribeToGroup(Integer.valueOf(group_id), new UIResponseHandler(activity));
                    } else if (tag.equals("delete")) {

                    }
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;

            }
        }

        /**
         * Invites after the first message in an empty classes group: zero subscribers and exactly
         * one message in the adapter. The dialog's button closes it and opens the invite screen.
         */
        private void showInviteUserPopup() {
            if (groupType == GroupType.classes.groupTypeValue && Integer.valueOf(subscriberCount) == 0 && messageListAdapter.getCount() == 1) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.admin_msg_popup);
                String secondPopupStr = "Your message didn\u2019t reach anybody? Not to worry!\nInvite them on Teno by clicking on the orange bar! ";
                TextView textView = (TextView) dialog.findViewById(R.id.popupText);
                textView.setText(secondPopupStr);
                TextView ok = (TextView) dialog.findViewById(R.id.okBtn);
                ok.setText("Invite User");
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Helper.showFragment(activity, TeacherChatWindow.this, FragmentEnum.INVITE_ROLES, true);
                    }

                });
                dialog.show();
            }

        }

        /**
         * opens corresponding app which support such type of files .
         *
         * @param view
         */
        private void openSelectedAttachment(View view) {
            // The file row's tag must be an Integer position. The message's "attachmentDetails"
            // string is parsed for the stored "fileName", which is looked up in the sent-documents
            // directory. The file is opened if present. Otherwise a toast says it is missing.
            int position = (Integer) view.getTag();
            try {

                JSONObject object = messageListAdapter.getItem(position);
                if (object.has("attachmentDetails")) {
                    String fileNameForStoring = new JSONObject(object.getString("attachmentDetails")).getString("fileName");
                    File file = new File(Helper.getSentDocumentDirectoryPath(), fileNameForStoring);
                    if (file.exists()) {
                        TenoFile.openFile(file, activity);
                    } else {
                        Helper.showToast("File not present on device", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            } catch (IOException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }

        }

        /**
         * Validates the typed text: empty after trimming, or longer than
         * Constants.MAXIMUM_MESSAGE_LENGTH, only shows a toast. It then records the send event for
         * the chosen type, stores the pending message, marks it RUNNING in the send status map and
         * sends it with SendMessagesResponseHandler. If storing returns null, the getString call
         * throws, and the catch block reports it, so nothing is sent.
         */
        private void sendMessage() {

            try {
                // Runs before validation, so even an empty send brings the list back into view.
                hideNoMessageScreen();

                String desc = sendMessage.getText().toString().trim();
                int messageLength = desc.length();

                if (messageLength < 1) {
                    Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (messageLength > Constants.MAXIMUM_MESSAGE_LENGTH) {
                    Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("received_by", Helper.getGroupType(group_id));
                    hashMap.put("group_name", groupName);
                    if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_teacher_chat_window) {
                        Helper.tagCleverTapEvent(CleverTapEvents.normalMessageSent.getValue(), hashMap);
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.messageSent.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                                group_id, groupName);
                    } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_teacher_chat_window) {
                        Helper.tagCleverTapEvent(CleverTapEvents.classworkMessageSent.getValue(), hashMap);
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.classworkSent.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                                group_id, groupName);
                    } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_teacher_chat_window) {
                        Helper.tagCleverTapEvent(CleverTapEvents.homeworkMessageSent.getValue(), hashMap);
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.homeworkSent.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                                group_id, groupName);
                    } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_teacher_chat_window) {
                        Helper.tagCleverTapEvent(CleverTapEvents.feeReminderMessageSent.getValue(), hashMap);
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.feeReminderSent.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue(),
                                group_id, groupName);
                    }

                    // add to db and update list
                    JSONObject jObj = addMsgAndAttToDB(null, messageRadioGroup.getCheckedRadioButtonId());
                    setEnableNotificationLayoutVisibility();
                    String primaryKey = jObj.getString("primaryKey");
                    // Keyed by the new row's primaryKey, so later status lookups can find this
                    // send.
                    TenoContext.sendMsgMap.put(primaryKey, new Status(TaskStatus.RUNNING)); // status map
                    SendMessageHelper.sendMessageToServer(jObj, new SendMessagesResponseHandler(jObj));

                    // send all pending messages at most once per PENDING_MSG_SEND_TIME_INTERVAL
                    long currentTime = System.currentTimeMillis();
                    // Example: with the last resend at time t, a send at t+200000 ms skips it, and
                    // a send at t+300001 ms runs it and resets the stamp.
                    if (currentTime - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                        SyncHelper.sendPendingMessages();
                        lastPendingMsgSendTime = currentTime;
                    }
                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }

        }

        /**
         * While a contextual action bar is open, a tap only closes it. Otherwise a tap on a row
         * whose root view is the file row opens the attachment, and one on the retry button
         * resends the message at the tapped position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
            if (actionMode != null) {

                actionMode.finish();
            } else {

                switch (v.getId()) {

                    case R.id.lay_file:
                        openSelectedAttachment(v);
                        break;
                    case R.id.retryBtn:
                        JSONObject obj = messageListAdapter.getItem(pos);
                        SendMessageHelper.retrySend(obj, activity);
                        break;
                }
            }

        }

        /**
         * Passes the group id to every screen it opens. Leave opens the unsubscribe/delete popup,
         * and its success callback goes back. Info, share and transfer open through the parent
         * fragment, with share and transfer naming the "action". The reply toggle flips its title
         * by comparing it with the localized strings, then asks SyncHelper to sync the setting.
         * Returning false lets onOptionsItemSelected see the click too.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", group_id);

            switch (item.getItemId()) {
                case R.id.leave_group:

                    UnSubscribeOrDeleteGroup unSubOrDelete = new UnSubscribeOrDeleteGroup(getParentFragment(), group_id, new onServiceSuccess() {

                        @Override
                        public void onSuccess() {
                            activity.onBackPressed();
                        }

                    });
                    unSubOrDelete.initiatePopupWindow();

                    return false;
                case R.id.show_group_info:
                    Helper.showFragment(activity, getParentFragment(), FragmentEnum.SHOW_GROUP_PIN, true, bundle);
                    break;
                case R.id.share_group:
                    bundle.putString("action", "share");
                    Helper.showFragment(activity, getParentFragment(), FragmentEnum.TRANSFER_GROUP, true, bundle);
                    break;
                case R.id.transfer_group:
                    bundle.putString("action", "transfer");
                    Helper.showFragment(activity, getParentFragment(), FragmentEnum.TRANSFER_GROUP, true, bundle);
                    break;
                case R.id.toggle_allow_reply:
                    String allowReplyString = getResources().getString(R.string.allowReply);
                    String blockReplyString = getResources().getString(R.string.blockReply);
                    String menuTItle = item.getTitle().toString();
                    // Only the allow-to-block change is silent. Turning replies off shows a long
                    // "OFF" toast.
                    if (menuTItle.equals(allowReplyString)) {
                        item.setTitle(R.string.blockReply);
                    } else if (menuTItle.equals(blockReplyString)) {
                        Helper.showToast("Allow reply: OFF", Toast.LENGTH_LONG, Gravity.CENTER);
                        item.setTitle(R.string.allowReply);
                    }
                    SyncHelper.syncAllowReply(group_id);
                    break;
            }

            return false;
        }

    }

    /**
     * Opens the contextual action bar for one message. The list position is converted to an
     * adapter index by subtracting the header rows. Group-name-change entries and rows without a
     * ViewHolder tag are ignored. Returning true consumes the long press, so no item click follows
     * it.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (actionMode == null) {
                    int posExcludingHeader = position - listviewmessagelist.getHeaderViewsCount();
                    if (posExcludingHeader >= 0 && posExcludingHeader < messageListAdapter.getCount()) {
                        JSONObject obj = messageListAdapter.getItem(posExcludingHeader);
                        if (obj == null || MessageType.GRP_NAME_CHANGE.getStrValue().equals(obj.getString("type"))) {
                            return false;
                        }
                        MessageListAdapter.ViewHolder viewHolder = (MessageListAdapter.ViewHolder) view.getTag();
                        // check for null
                        if (viewHolder != null) {
                            int msgId = viewHolder.messageId;
                            messageListAdapter.setSelectedMsgId(msgId);
                            // The adapter stores the header-inclusive position. ActionModeListener
                            // subtracts the header count again when it reads it.
                            messageListAdapter.setSelectedPosition(position);
                            messageListAdapter.setSelectedItemColored(position);
                            actionMode = activity.startActionMode(actionModeListener);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
            return false;
        }
    }

    /**
     * Callbacks for the contextual action bar that offers delete, copy and share for the selected
     * message.
     */
    private class ActionModeListener implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                mode.getMenuInflater().inflate(R.menu.chat_window_cab_menu, menu);
                int pos = messageListAdapter.getSelectedPosition() - listviewmessagelist.getHeaderViewsCount();
                // The title is "1" for a real message and "0" when the stored position falls on
                // the header.
                mode.setTitle(String.valueOf(pos < 0 ? 0 : 1));
                JSONObject obj = messageListAdapter.getItem(pos);
                // Pending messages cannot be deleted, so the delete item is hidden while the
                // selected message is still pending.
                if (obj != null && "pending".equals(obj.getString("status"))) {
                    menu.findItem(R.id.deleteMsg).setVisible(false);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
                return false;
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that nothing in the menu changed.
            return false;
        }

        /**
         * Each handled item finishes the mode after acting, which clears the selection through
         * onDestroyActionMode. Unknown ids return false.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean returnVal = false;
            switch (item.getItemId()) {
                case R.id.deleteMsg:
                    messageListAdapter.deleteSelectedItem();
                    mode.finish();
                    returnVal = true;
                    break;
                case R.id.copy_msg_btn:
                    boolean isCopied = messageListAdapter.copyDataFromListToClipboard(messageListAdapter.getSelectedPosition());
                    if (isCopied) {
                        Helper.showToast("Message copied to clipboard", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    mode.finish();
                    returnVal = true;
                    break;
                case R.id.share_msg_btn:
                    messageListAdapter.shareDataFromList(null, messageListAdapter.getSelectedPosition());
                    mode.finish();
                    returnVal = true;
                    break;
            }

            return returnVal;
        }

        /**
         * Resetting the static field lets the next long press start a new mode. The adapter's
         * highlight, position and message id selection are all cleared.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;

            mode.setTitle(EMPTY_STRING);
            messageListAdapter.clearSelectedItemColor();
            messageListAdapter.clearSelection();
            messageListAdapter.clearSelectedMsgId();

        }
    }

    /**
     * Activity-bound response handler. It is used for page loads that show a dialog and for
     * unsubscribe, and it also handles the delete-group and unsubscribe results.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;

        public UIResponseHandler(Activity activity, int startResult, String searchTerm, boolean isNewSearchTerm) {
            super(activity);
            this.startResult = startResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
        }

        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        /**
         * The message page tag follows the same cache, read-back and merge path as
         * TaskResponseHandler, but has no action bar indicator to hide. Delete-group removes the
         * group locally and goes back. Unsubscribe updates the stored groups and goes back.
         */
        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);
                if ("get-group-all-messages".equals(tag)) {
                    isCallInProgress = false;
                    ArrayList<Long> rowIds = SyncHelper.addMessagesToCache(Integer.valueOf(group_id),
                            new JSONArray(responseObj.getString("messageList")));
                    if (rowIds != null && rowIds.size() > 0) {
                        Map<String, String> messageDetails = SyncHelper.getMsgByRowIdWithGrp(rowIds.get(0));
                        GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(messageDetails.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(messageDetails.get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        if (idMap.size() > 0)
                            messageListAdapter.setIdMap(idMap);
                    }
                    JSONArray groupList = new JSONArray(
                            SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
                    onServiceSuccess(startResult, new JSONObject().put("messageList", groupList), searchTerm, isNewSearchTerm);
                }

                if ("delete-group".equals(tag)) {
                    GroupMaster.removeGroup(Integer.parseInt(responseObj.getString("groupId")));
                    Helper.showToast("Group Deleted", Toast.LENGTH_SHORT, Gravity.CENTER);
                    activity.onBackPressed();
                } else if ("unsubscribe-groups".equals(tag)) {
                    GroupMaster.updateUnsubscribedGroups(responseObj);
                    activity.onBackPressed();
                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Clears the load guard before parsing the body, so a body that is not JSON cannot leave
         * paging locked. A delete-group error whose body carries "authorizedSenders" stores that
         * value in the group's row.
         */
        @Override
        public void serviceErrorResponse(String tag, Map<String, String> headers, String response) {

            afterServiceResponse();

            try {
                if ("get-group-all-messages".equals(tag)) {
                    isCallInProgress = false;
                }
                JSONObject responseObj = new JSONObject(response);
                if ("delete-group".equals(tag)) {

                    String authSenders = (String) responseObj.get("authorizedSenders");
                    String groupId = (String) responseObj.get("groupId");

                    if (authSenders != null) {
                        AndroidSQLite aql = AndroidSQLite.getInstatnce();
                        aql.rawQuery("update groups set authorizedSenders=? where group_id=?", new String[]{authSenders, groupId});
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }

        }

        /**
         * A network failure on the message page clears the guard, so later loads can run.
         */
        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("get-group-all-messages".equals(responseTag)) {
                isCallInProgress = false;
            }
        }
    }

    /**
     * Updates the stored status of this group's messages on a background thread from AsyncTask's
     * executor, off the main thread, when the fragment stops.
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
     * Shows the enable-replies prompt only for ordinary groups. The all-teachers, system,
     * all-students and all-parents groups never see it.
     */
    private void showReplyNotiLayout() {
        if (!"All Teachers".equals(groupName) && groupType != GroupType.system.getGroupTypeValue() && !"All Students".equals(groupName)
                && !"All Parents".equals(groupName))
            enableReplyNotiLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies "updateUi" broadcasts. "syncProfiles" refreshes the id map whichever group is named.
     * Every other action applies only when the broadcast's groupId is this group: upload and
     * download progress, unauthorized access (full reload), reply setting, message sent, and push
     * or sync (cache reload). Any other action just redraws the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras throw inside the try block and are reported, not crashing the
                // receiver.
                Bundle extras = intent.getExtras();
                String grpId = extras.getString("groupId");
                String action = extras.getString("action");
                if ("syncProfiles".equals(action)) {
                    idMap = Helper.generateIdMap(group_id);
                    messageListAdapter.setIdMap(idMap);
                    messageListAdapter.notifyDataSetChanged();
                    closeActionMode();
                }
                if (grpId != null && group_id.equals(grpId)) {
                    if ("uploadTask".equals(action)) {
                        messageListAdapter.uploadTaskStatusUpdates(extras);
                    } else if ("downloadTask".equals(action)) {
                        messageListAdapter.downloadTaskStatusUpdates(extras);
                    } else if ("unauthorizedAccess".equals(action)) {
                        // reset paging for a fresh sync
                        isAllDefaultResultFetched = false;
                        // Clears both copies before the fresh load, so the prepend in
                        // onServiceSuccess starts from an empty list.
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        getAllGroupMessage(0, "", false, true);
                    } else if ("allowReply".equals(action)) {
                        // Re-reads the stored setting, then updates the status bar and menu title.
                        // The menu must already exist. The header is removed when replies are on.
                        // It is added back only when replies are off, the list is empty and the
                        // group is ordinary.
                        allowReply = Helper.getAllowReply(group_id);
                        toggleAllowReplyStatusLayout(allowReply);
                        toggleAllowReplyOptionsMenu(allowReply);

                        if (allowReply) {
                            listviewmessagelist.removeHeaderView(allowReplyHeaderView);
                            hideReplyNotiLayout();
                        } else {
                            if (messageListAdapter.getCount() > 0) {
                                hideReplyNotiLayout();
                            } else if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue()) {
                                hideReplyNotiLayout();
                            } else {
                                showReplyNotiLayout();
                                listviewmessagelist.addHeaderView(allowReplyHeaderView);
                            }
                        }
                    } else if ("messageSent".equals(action)) {
                        String primaryKey = extras.getString("primaryKey");
                        // Finds the sent message by the primaryKey given when it was stored, then
                        // records its server send time and message id.
                        int pos = messageListAdapter.getPos(primaryKey);
                        String rawSentTime = extras.getString("rawSentTime");
                        int msgId = extras.getInt("messageId");
                        messageListAdapter.updateOnMessageSent(pos, rawSentTime, msgId);
                    } else if ("pushNotification".equals(action) || "pushMessage".equals(action) || "syncMessages".equals(action)) {
                        // Push and sync reload only from the local cache through refreshDataSet,
                        // with no server request, after resetting paging and clearing both lists.
                        idMap = Helper.generateIdMap(group_id);
                        messageListAdapter.setIdMap(idMap);
                        // reset paging and reload from the local cache
                        isAllDefaultResultFetched = false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        refreshDataSet(0, "", false, true);
                    } else {
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }

        }

    };

    /**
     * Reads one cache page and merges it through onServiceSuccess, skipping the isCallInProgress
     * guard. An empty page is not forwarded, so a list just cleared by the receiver stays empty
     * without the empty-group screen.
     */
    public void refreshDataSet(int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgressBar) throws JSONException {

        JSONArray messagesList = new JSONArray(
                SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
        if (messagesList != null && messagesList.length() > 0)
            onServiceSuccess(startResult, new JSONObject().put("messageList", messagesList), searchTerm, isNewSearchTerm);
    }
}
