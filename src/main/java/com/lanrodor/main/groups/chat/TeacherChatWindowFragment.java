/*
 * Runs a group chat screen for teachers: it loads the group's messages page by page from the local
 * cache or, when the cache is empty, from the server, and lets the teacher send text, fee
 * reminders and file attachments. onCreate reads the group id, name and type from the arguments
 * and the group details, and onCreateView builds the views, the adapter and the list listeners,
 * then registers an "updateUi" local broadcast receiver that onDestroyView unregisters. Every
 * outgoing message is first written to the cache by addMsgAndAttToDB, added to the list, and then
 * handed to MessageApi or an UploadTask. Query results, whether read from the cache or from the
 * network, all pass through onServiceSuccess, which merges the page into the adapter. The
 * isCallInProgress flag allows only one load at a time.
 */
package com.lanrodor.main.groups.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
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
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents.EventAction;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents.EventCategory;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents.EventName;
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
 * Group chat screen for teachers: shows the group's messages and lets the teacher
 * send messages, fee reminders and attachments to the group.
 */
public class TeacherChatWindowFragment extends GroupChatWindowFragment implements RadioGroup.OnCheckedChangeListener, OnbackPresedTeno, OnDialogResponseListener, ChatConfig {
    private static final ActionMode actionMode = null;
    /**
     * Paging threshold: when the user scrolls up and the first visible row index is at or below
     * this value, onScroll asks for the next older page.
     */
    public static final int DIFFERENCE_COUNT = 10;
    private static final String EMPTY_STRING = "";
    /**
     * Request codes that onActivityResult matches. They arrive either from startActivityForResult
     * or as extras forwarded by addOnResultLiveDataObserver.
     */
    private static final int FILE_SELECT_CODE = 100;
    private static final int CAPTURE_PHOTO = 200;
    /**
     * Page size for every message query. A page with fewer rows than this marks the history as
     * fully loaded, and the same value is the scroll offset used when an older page is prepended.
     */
    private static final int MAX_RESULT_COUNT = 25;
    private ActionBar actionBar;
    private LinearLayout layoutSendAttachment;
    private LinearLayout layoutSendMessage;
    protected AppCompatActivity activity;
    private RadioButton message;
    private RadioButton classWork;
    private RadioButton homeWork;
    private RadioButton feeReminder;
    private RelativeLayout sendAttBtn;
    private Button deleteAttachment;
    private ImageView attachmentIcon;
    private ListView listviewmessagelist = null;
    private FrameLayout sendLayout;
    private RelativeLayout sendBtn;
    private RelativeLayout selectAttachment;
    private LinearLayout noMsgScreen;
    private LinearLayout noMsgScreenOld;
    private LinearLayout enableReplyNotiLayout;
    private TextView parentStudentHere;
    private TextView bar;
    private TextView sendingFailedStatus;
    private TextView retryText;
    private EditText sendMessage;
    private RelativeLayout unauthorizedToSendMessageLayout;
    private TextView unauthorizedText;
    /**
     * Time of the last SyncHelper.sendPendingMessages call in milliseconds. It stays -1 until
     * onCreateView sets it.
     */
    private long lastPendingMsgSendTime = -1;
    /**
     * 5 * 60 * 1000 milliseconds, which is five minutes. Sending a message retries older pending
     * messages only when at least this long has passed since the last retry.
     */
    private static final long PENDING_MSG_SEND_TIME_INTERVAL = 5 * 60 * 1000;
    private final Fragment parentFragment = null;
    /**
     * Comes from the "handleBackPress" argument. Together with the group type, it decides whether
     * this fragment registers itself as the activity's back-press listener.
     */
    private boolean handleBackPress = false;
    private final UserManager um = UserManager.getInstance();
    int teachersCount = 0;
    private TextView attName;
    private TextView attSize;
    private Button inviteBtnCenter;
    private LinearLayout allowReplyStatusLayout;
    private MenuItem allowOrBlockReplyMenu;
    @Nullable
    private MenuItem searchMenu;
    /**
     * A single instance serves both as the list's scroll listener (for paging) and as the search
     * callbacks.
     */
    private SearchViewCallBacks searchViewCallBacks;
    /**
     * Set when a page comes back shorter than MAX_RESULT_COUNT, or empty past offset 0. It stops
     * onScroll from requesting more, and it is reset whenever the list is reloaded or the search
     * term changes.
     */
    private boolean isAllDefaultResultFetched;
    /**
     * Set in onCreate when the "action" argument is "shareToGroup". onCreateView consumes it once
     * and clears it before forwarding the activity's share intent.
     */
    private boolean mIsShareToGroupRequired;
    /**
     * The initial message type taken from the "mtype" argument. setViews checks the matching radio
     * button.
     */
    private int mType;
    /**
     * Position of this group in the caller's list, read with a default of -1. It is passed on
     * unchanged to the group info screen.
     */
    private int positionInGroupList = -1;
    private View view;
    /**
     * Header row added to the list for ordinary groups. It is removed again once replies are
     * allowed or the first page has loaded with replies allowed.
     */
    View allowReplyHeaderView = null;

    /**
     * The host is cast to AppCompatActivity when it is an Activity, so an Activity of any other
     * kind throws ClassCastException here. A non-Activity context leaves activity null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (AppCompatActivity) context;
        } else {
            this.activity = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payment flag comes from UserManager rather than the arguments, so it is set even
        // when no arguments were passed.
        isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
        Bundle args = getArguments();
        if (args != null) {
            group_id = args.getString("groupId");
            groupName = args.getString("groupName");
            // Integer.parseInt throws if the "groupId" argument is missing or not numeric. This
            // line is outside any try, so it fails onCreate.
            groupDetailsById = GroupMaster.getGroupDetailsById(Integer.parseInt(group_id));
            handleBackPress = args.getBoolean("handleBackPress");
            mType = args.getInt("mtype");
            positionInGroupList = args.getInt("position", -1);
            try {
                // If the stored group details have no "type", the exception is reported and
                // groupType keeps its default of the classes group type.
                groupType = groupDetailsById.getInt("type");
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
            // For "groupOperation" (shown only while FragmentUtils.showAnimationToast is set), a
            // "transfer" or "share" value shows the matching admin toast. "shareToGroup" only sets
            // the flag for onCreateView.
            if (args.containsKey("action")) {
                String action = args.getString("action");
                if ("groupOperation".equals(action)&& FragmentUtils.showAnimationToast){
                    if ("transfer".equals(args.getString("groupOperation"))){
                        Helper.showToast("You are now the admin of this group",Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    if ("share".equals(args.getString("groupOperation"))){
                        Helper.showToast("You are now co-admin of this group",Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                }else if ("shareToGroup".equals(action)){
                        mIsShareToGroupRequired = true;
                }
            }
        }

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    public static ActionMode getActionMode() {
        return actionMode;
    }

    private TextView messageTypeTitle = null;

    /**
     * Read from the group details in onCreateView. A value of 1 shows the no-message screen when
     * the group has no subscribers.
     */
    private int isPinProtected = 0;

    public TeacherChatWindowFragment() {
        // Required empty public constructor
    }

    private JSONObject groupDetailsById = null;
    private int groupType = GroupType.classes.getGroupTypeValue();

    private final MessageListAdapter.ViewHolder viewHolder = null;
    /**
     * Mirror of the adapter's rows in the same order. Its size is used as the offset of the next
     * older page, so every add or clear must also be applied to messageListAdapter.
     */
    private ArrayList<JSONObject> arraylistOriginal = null;
    /**
     * The current trimmed search text, where empty means no search. onServiceSuccess compares it
     * with each response's term and discards the response if they differ.
     */
    private String searchTerm = EMPTY_STRING;
    private ClickListner clickListner;
    private final Dialog confirmDialog = null;

    /**
     * Order matters here. findViews needs the inflated view, and both the adapter and the
     * listeners must exist before getAllGroupMessage runs, since its cached path renders
     * synchronously through onServiceSuccess.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.chat_window_teacher, container, false);
        allowReply = Helper.getAllowReply(group_id);
        Log.d("Teno", " TEACHER_CHAT_WINDOW ");
        // Must be created before findViews, which attaches it to the invite button. If it is
        // created later, that button gets a null listener.
        clickListner = new ClickListner();
        findViews();
        setViews();
        Bundle args = getArguments();


        // Everything up to the return is wrapped in a catch of Throwable. A failure is logged and
        // the inflated view is still returned, possibly only partly set up.
        try {
            if (args != null) {
                if (groupType == GroupType.system.getGroupTypeValue())
                    noMsgScreen.setVisibility(View.INVISIBLE);

                // idMap is built only when no earlier value exists.
                if (idMap == null)
                    idMap = Helper.generateIdMap(group_id);

                groupName = args.getString("groupName");
                try {
                    // This sets subscriberCount and the action bar subtitle. Its failure is
                    // reported separately so that the rest of the setup continues.
                    refreshSubscriberCount();
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
                isPinProtected = groupDetailsById.getInt("isPinProtected");
            }

            // Removal in onDestroyView uses the same check. handleBackPress and groupType are both
            // fixed after onCreate, so registration and removal match.
            if (shouldHandleBackPress()) {
                ((BaseActivity) activity).registerOnBackPressedListener(this);
            }

            // parseInt throws on a null or non-numeric count. The outer catch then logs it and the
            // rest of the setup is skipped.
            if (Integer.parseInt(subscriberCount) == 0) {
                if (isPinProtected == 1) {
                    noMsgScreen.setVisibility(View.VISIBLE);
                    String[] columns = {"group_pin"};
                    Cursor pinCursor = AndroidSQLite.getInstatnce().query("groups", columns, "group_id = " + group_id, null, null, null, null);
                    int pinIndex = pinCursor.getColumnIndexOrThrow("group_pin");
                    if (pinCursor.moveToFirst()) {
                        pinCursor.getString(pinIndex);
                    }
                    pinCursor.close();


                }

            } else
                noMsgScreen.setVisibility(View.INVISIBLE);

            searchViewCallBacks = new SearchViewCallBacks();
            // The adapter shares idMap, group_id and groupName with this fragment, and the
            // broadcast receiver later swaps in a fresh idMap.
            messageListAdapter = new MessageListAdapter(this, activity, listviewmessagelist, clickListner, idMap, group_id, null,groupName);

            allowReplyHeaderView = inflater.inflate(R.layout.message_list_header, null);

            // The three fixed school-wide groups are recognised by exact name, and system groups
            // by type. None of them gets the allow-reply header or notice.
            if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue() || ("All Students").equals(groupName) || ("All Parents").equals(groupName)) {
                hideReplyNotiLayout();
                listviewmessagelist.removeHeaderView(allowReplyHeaderView);
                if (("All Teachers").equals(groupName))
                    parentStudentHere.setText("This group is only for teachers and school admin to interact with each other. Parents cannot see this group.");

            } else {
                // The header is added before setAdapter because older ListView versions reject
                // addHeaderView after an adapter is set. It also offsets adapter positions by one
                // row.
                listviewmessagelist.addHeaderView(allowReplyHeaderView);
            }

            listviewmessagelist.setAdapter(messageListAdapter);
            listviewmessagelist.setOnScrollListener(searchViewCallBacks);
            listviewmessagelist.setOnItemClickListener(clickListner);
            listviewmessagelist.setLongClickable(true);
            // Long-press multi-select is handled by MultipleDeleteFunctionality. While its action
            // mode is visible, the click and radio listeners here do nothing.
            listviewmessagelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listviewmessagelist.setMultiChoiceModeListener(new MultipleDeleteFunctionality(listviewmessagelist, messageListAdapter, groupName, activity, group_id));


            arraylistOriginal = new ArrayList<>();
            // Loads the newest page (offset 0, no search term) with the progress handler variant.
            getAllGroupMessage();
            toggleAllowReplyStatusLayout(allowReply);
            layoutSendAttachment.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);

            sendBtn.setOnClickListener(clickListner);
            sendAttBtn.setOnClickListener(clickListner);
            selectAttachment.setOnClickListener(clickListner);
            deleteAttachment.setOnClickListener(clickListner);
            // Only fires analytics when the input gains focus. It has no effect on sending.
            sendMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        //CleverTap Event
                        Helper.firebaseTagEvents(EventName.typing.getValue(), EventCategory.UIAction.getValue(), EventAction.editingTextField.getValue());
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_to_type.getValue(), null);
                    }

                }
            });
            setSendMsgLayoutVisibility(allowReply);
            // Retries unsent messages when the screen opens and stamps the time, so that sends
            // within the next five minutes skip the retry.
            SyncHelper.sendPendingMessages();
            lastPendingMsgSendTime = System.currentTimeMillis();

            //Register Broadcast Receiver
            IntentFilter intent = new IntentFilter("updateUi");
            // Registered on the activity's LocalBroadcastManager with action "updateUi".
            // onDestroyView must unregister it with the same activity instance.
            LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intent);
            setNotificationLayoutVisibility();
            // The flag is cleared before sharing, so that recreating the view does not send the
            // shared content a second time.
            if(mIsShareToGroupRequired) {
                mIsShareToGroupRequired = false;
                shareAttachmentToGroup(activity, MType.NORMAL);
            }
        }catch (Throwable th){
            ErrorReportProvider.logError(th);
        }
        return view;
    }

    /**
     * All-parents and all-students groups take their count from GroupMaster, and other groups
     * count UserGroup rows. The result is stored as a string and immediately drives the action bar
     * subtitle.
     */
    public void refreshSubscriberCount() {
        if (groupType != GroupType.allparents.getGroupTypeValue() && groupType != GroupType.allStudents.getGroupTypeValue()) {
            subscriberCount = String.valueOf(UserGroup.getSubscriberCount(Integer.parseInt(group_id)));
        } else {
            subscriberCount = String.valueOf(GroupMaster.getSubscriberCount(group_id));
        }
        generateCustomActionBar(groupName,subscriberCount);
    }

    /**
     * Chat room groups never take over the back press, even when the argument asks for it.
     */
    private boolean shouldHandleBackPress() {
        return handleBackPress && groupType != GroupType.chatRoom.getGroupTypeValue();
    }

    /**
     * With replies blocked and an empty adapter, the decision goes to
     * setEnableNotificationLayoutVisibility, which checks the database count. In every other case
     * the notice is hidden.
     */
    private void setNotificationLayoutVisibility() {
        if (!allowReply && messageListAdapter.getCount() <= 0)
            setEnableNotificationLayoutVisibility();
        else {
            hideReplyNotiLayout();
        }
    }

    /**
     * Finds all the views from the respective layouts
     */
    public void findViews() {
        {
            // Requires view to be the inflated chat_window_teacher layout, so this may only be
            // called after inflation in onCreateView.
            messageTypeTitle = view.findViewById(R.id.type_title_text_teacher_chat_window);
            parentStudentHere = view.findViewById(R.id.parentStudentHear);
            enableReplyNotiLayout = view.findViewById(R.id.enableReplyNotiLayout);
            // Re-reads allowReply from storage, so this value replaces the one set just before in
            // onCreateView.
            allowReply = Helper.getAllowReply(group_id);
            listviewmessagelist = view.findViewById(R.id.listviewmessagelist);
            noMsgScreen = view.findViewById(R.id.noMsgScreenNew);
            noMsgScreenOld = view.findViewById(R.id.noMsgScreen);
            sendMessage = view.findViewById(R.id.enter_message);
            sendBtn = view.findViewById(R.id.send_button);
            sendAttBtn = view.findViewById(R.id.send_attachment_btn);
            selectAttachment = view.findViewById(R.id.selectAttachment);
            deleteAttachment = view.findViewById(R.id.deleteAtt);
            sendLayout = view.findViewById(R.id.sendLayout);
            layoutSendMessage = view.findViewById(R.id.lay_message);
            layoutSendAttachment = view.findViewById(R.id.lay_attachment);
            allowReplyStatusLayout=view.findViewById(R.id.allowReplyStatusLayout);

            bar = (TextView) view.findViewById(R.id.prog_bar);
            attSize = (TextView) view.findViewById(R.id.attSize);
            attName = (TextView) view.findViewById(R.id.attName);
            sendingFailedStatus = (TextView) view.findViewById(R.id.sending_failed);
            retryText = (TextView) view.findViewById(R.id.retry_text_one_to_one_chat);
            attachmentIcon = (ImageView) view.findViewById(R.id.iconAtt);
            unauthorizedToSendMessageLayout = (RelativeLayout) view.findViewById(R.id.unauthorizedToSendMessageLayout);
            unauthorizedText = (TextView) view.findViewById(R.id.parent_unauthorized_text_one_to_one_chat);

            messageRadioGroup = view.findViewById(R.id.type_radio_group_teacher_chat_window);
            message = view.findViewById(R.id.message_radio_button_teacher_chat_window);
            classWork = view.findViewById(R.id.classwork_radio_button_teacher_chat_window);
            homeWork = view.findViewById(R.id.homework_radio_button_teacher_chat_window);
            feeReminder = view.findViewById(R.id.fee_reminder_radio_button_teacher_chat_window);
            inviteBtnCenter=view.findViewById(R.id.inviteBtn1);
            inviteBtnCenter.setOnClickListener(clickListner);

        }
    }

    /**
     * Checks the radio button of the given message type and sets
     * onCheckedChangeListener to the radio group.
     */
    public void setViews() {

            // An mType that matches none of the four types leaves the radio group at its layout
            // default.
            if (mType == MType.NORMAL.value)
                messageRadioGroup.check(R.id.message_radio_button_teacher_chat_window);

            else if (mType == MType.CLASSWORK.value)
                messageRadioGroup.check(R.id.classwork_radio_button_teacher_chat_window);

            else if (mType == MType.HOMEWORK.value)
                messageRadioGroup.check(R.id.homework_radio_button_teacher_chat_window);

            else if (mType == MType.FEE_REMINDER.value)
                messageRadioGroup.check(R.id.fee_reminder_radio_button_teacher_chat_window);
            // The listener is attached after the initial check, so the preselection does not fire
            // onCheckedChanged, which for class work or homework would open the diary screen.
            messageRadioGroup.setOnCheckedChangeListener(this);

    }

    private void hideReplyNotiLayout() {

        enableReplyNotiLayout.setVisibility(View.GONE);

    }

    /**
     * System groups lose the send area, and all-parents or all-students groups show the
     * unauthorized notice instead. Ordinary groups change only when replies are allowed. With
     * replies blocked, the layout's existing visibility is kept.
     */
    private void setSendMsgLayoutVisibility(boolean allowReply) {

        if (GroupType.system.getGroupTypeValue() == groupType) {

            sendLayout.setVisibility(View.GONE);
            messageRadioGroup.setVisibility(View.GONE);

        } else if ((GroupType.allparents.getGroupTypeValue() == groupType) || (GroupType.allStudents.getGroupTypeValue() == groupType)) {

            unauthorizedToSendMessageLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            messageRadioGroup.setVisibility(View.GONE);

        } else if (allowReply) {

            unauthorizedToSendMessageLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
            messageRadioGroup.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Runs on each invalidateOptionsMenu, including the one from onResume, so visibility and
     * titles are recomputed from the current group and allowReply.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears any items already present before inflating, so repeated calls do not duplicate
        // them.
        menu.clear();
        inflater.inflate(R.menu.teacher_chat_window, menu);
        MenuItem leaveGroup = menu.findItem(R.id.leave_group);
        leaveGroup.setOnMenuItemClickListener(clickListner);

        allowOrBlockReplyMenu = menu.findItem(R.id.toggle_allow_reply);
        // Falls back to the arguments when group_id is not set yet. getArguments() returning null
        // would throw here.
        if (group_id == null)
            group_id = getArguments().getString("groupId");

        // "All Teachers" and system groups can neither toggle replies nor leave. "All Students"
        // and "All Parents" can leave but not toggle, and every other group can do both.
        if (("All Teachers").equals(groupName)|| groupType == GroupType.system.getGroupTypeValue()) {
            allowOrBlockReplyMenu.setVisible(false);
            leaveGroup.setVisible(false);
        }
        else if(("All Students").equals(groupName)|| ("All Parents").equals(groupName)){
            allowOrBlockReplyMenu.setVisible(false);
            leaveGroup.setVisible(true);
        }

        else {
            allowOrBlockReplyMenu.setVisible(true);
            leaveGroup.setVisible(true);
        }
        // The title shows the action available: "block" while replies are allowed and "allow"
        // while they are blocked. onMenuItemClick decides what to do by comparing against these
        // titles.
        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
        allowOrBlockReplyMenu.setOnMenuItemClickListener(clickListner);
        MenuItem item_group_info = menu.findItem(R.id.group_info);
        item_group_info.setVisible(true);
        // Group info is offered only for all-teachers and classes groups.
        if (groupType != GroupType.allTeachers.getGroupTypeValue() && groupType != GroupType.classes.getGroupTypeValue()) {
            item_group_info.setVisible(false);
        }



    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The group id is passed as an int, so it is parsed from the string field. The call then
        // falls through to super for other items.
        if(item.getItemId() == R.id.group_info) {
            Bundle args = new Bundle();
            args.putInt("groupId",Integer.parseInt(group_id));
            args.putInt("position", positionInGroupList);
            NavHostFragment.findNavController(TeacherChatWindowFragment.this).navigate(R.id.action_teacherChatWindowFragment_to_groupInfoFragment,args);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles "updateUi" local broadcasts. The extras carry "groupId" and "action", and any
     * exception, including missing extras, is reported and ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Extract data included in the Intent
                Bundle bundle = intent.getExtras();
                String groupId = bundle.getString("groupId");
                String event = bundle.getString("action");
                bundle.getString("type");
                // Profile syncs are handled before the group check, so they rebuild the sender map
                // even for broadcasts without a group id.
                if ("syncProfiles".equals(event)) {
                    idMap = Helper.generateIdMap(group_id);
                    messageListAdapter.setIdMap(idMap);
                    messageListAdapter.notifyDataSetChanged();
                }
                if (groupId == null) {
                    return;
                }
                // All remaining events apply only when the broadcast's group id equals this
                // screen's group.
                if (group_id.equals(groupId)) {
                    if ("uploadTask".equals(event)) {
                        messageListAdapter.uploadTaskStatusUpdates(bundle);
                    } else if ("downloadTask".equals(event)) {
                        messageListAdapter.downloadTaskStatusUpdates(bundle);
                    } else if ("updateThumbnail".equals(event)) {
                        messageListAdapter.updateThumbnail(bundle);
                    }
                    else if("unauthorizedAccess".equals(event)){
                        // Reloads from offset 0 after clearing both the mirror list and the
                        // adapter, so the page is not appended to stale rows.
                        isAllDefaultResultFetched= false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        getAllGroupMessage(0, EMPTY_STRING,false,true);
                    }
                    else if ("allowReply".equals(event)) {
                        // Re-reads the stored flag and updates the status strip and menu title.
                        // The header and notice are shown only for an empty, ordinary group with
                        // replies blocked.
                        allowReply = Helper.getAllowReply(group_id);
                        toggleAllowReplyStatusLayout(allowReply);
                        toggleAllowReplyOptionsMenu(allowReply);

                        if (allowReply) {
                            listviewmessagelist.removeHeaderView(allowReplyHeaderView);
                            hideReplyNotiLayout();
                        }
                        else {

                            if (messageListAdapter.getCount() > 0) {
                                hideReplyNotiLayout();
                            } else if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue())
                                {
                                    hideReplyNotiLayout();
                                }
                            else {
                                showReplyNotiLayout();
                                listviewmessagelist.addHeaderView(allowReplyHeaderView);

                            }

                        }

                    } else if ("messageSent".equals(event)) {
                        messageListAdapter.onMessageSent(bundle);
                    } else if ("pushNotification".equals(event) || "pushMessage".equals(event)|| "syncMessages".equals(event)) {
                        // New or synced messages rebuild the sender map and reload the newest page
                        // from the cache. If the cache returns nothing, refreshDataSet leaves the
                        // cleared list empty.
                        idMap = Helper.generateIdMap(group_id);
                        messageListAdapter.setIdMap(idMap);
                        isAllDefaultResultFetched= false;
                        arraylistOriginal.clear();
                        messageListAdapter.clearAll();
                        refreshDataSet(0,EMPTY_STRING,false,true);
                    }
                    else if("get-group-subscriber-count".equals(event)){
                        refreshSubscriberCount();
                    }
                    else {
                        // Any other event for this group only redraws the rows.
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    /**
     * For all-parents and all-students groups a subscriber count sync is requested. The receiver
     * refreshes the subtitle when a "get-group-subscriber-count" broadcast arrives for this group.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (messageListAdapter != null)
            messageListAdapter.notifyDataSetChanged();

        if ((groupType == GroupType.allparents.getGroupTypeValue()) || (groupType == GroupType.allStudents.getGroupTypeValue())) {
            SyncHelper.getGroupSubscriberCount(Integer.valueOf(group_id));
        }
        Helper.googleAnalyticsStart("TeacherChatWindow");
    }

    /**
     * Group details are reloaded so that changes made on other screens reach the menu rebuilt by
     * invalidateOptionsMenu.
     */
    @Override
    public void onResume() {
        super.onResume();
        groupDetailsById = GroupMaster.getGroupDetailsById(Integer.valueOf(group_id));
        this.activity.invalidateOptionsMenu();
    }

    /**
     * readMessages hands the read-status update to a background task. The adapter's thumbnail
     * thread is stopped here and again in onDestroyView.
     */
    @Override
    public void onStop() {
        super.onStop();
        TenoContext.getInstance().RemoveCurrentFragment();

        TenoUtilities.getInstance().hideSoftKeyboard(activity);
        Helper.googleAnalyticsStop(activity);
        readMessages();
        if (messageListAdapter != null)
            messageListAdapter.quitThumbnailThreadIfRunning();
    }

    /**
     * The action mode is held in a static field of MultipleDeleteFunctionality, so finishing it
     * here also clears a selection that was started from this screen's list.
     */
    public void destroyActionMenu() {
        if (MultipleDeleteFunctionality.actionMode != null) {
            MultipleDeleteFunctionality.actionMode.finish();
        }

    }

    /**
     * Undoes onCreateView: it unregisters the receiver, clears the back-press listener under the
     * same condition used to register it, and ends any multi-select.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        if (shouldHandleBackPress())
            ((BaseActivity) activity).registerOnBackPressedListener(null);
        destroyActionMenu();
        if (messageListAdapter != null)
            messageListAdapter.quitThumbnailThreadIfRunning();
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
     * Replaces the input text with templateString and moves the cursor to its end. An empty
     * template therefore also clears any draft.
     */
    public void setMessageTypeTitle(int visibility, String title, String hintText, String templateString) {

        messageTypeTitle.setVisibility(visibility);
        messageTypeTitle.setText(title);
        sendMessage.setText(templateString);
        sendMessage.requestFocus();
        sendMessage.setSelection(sendMessage.getText().length());
        sendMessage.setHint(hintText);
    }

    /**
     * Listens to the message type radio group. Only "message" keeps the teacher in this chat.
     * Class work and homework open DiaryActivity with the matching mtype and "str_diary_view" set
     * to 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ignored during multi-select, so a selection session never opens the diary screen.
        if (MultipleDeleteFunctionality.isActionModeVisible) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("selectedGroupId", group_id);

        if (message.isChecked()) {
            setMessageTypeTitle(View.INVISIBLE, null, "Send message", EMPTY_STRING);
            Helper.tagCleverTapEvent(CleverTapEvents.tap_message_in_chat.getValue(), null);
        }

        else if (classWork.isChecked()) {

            Helper.tagCleverTapEvent(CleverTapEvents.tap_cw_in_chat.getValue(), null);

            Intent intent = new Intent(activity, DiaryActivity.class);
            intent.putExtra("mtype", MType.CLASSWORK.getStrValue());
            intent.putExtra("str_diary_view", 1);
            startActivity(intent);
        }

        else if (homeWork.isChecked()) {

            Helper.tagCleverTapEvent(CleverTapEvents.tap_hw_in_chat.getValue(), null);

            Intent intent = new Intent(activity, DiaryActivity.class);
            intent.putExtra("mtype", MType.HOMEWORK.getStrValue());
            intent.putExtra("str_diary_view", 1);
            startActivity(intent);
        }

        else if (feeReminder.isChecked()) {

            setMessageTypeTitle(View.INVISIBLE, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);

            // Without payments, the group is switched back to "message". That re-enters this
            // listener with message checked, and then the enable-payments dialog is shown.
            if (isPaymentEnabled) {

                Intent intent = new Intent(activity, DiaryActivity.class);
                intent.putExtra("mtype", MType.FEE_REMINDER.getStrValue());
                intent.putExtra("str_diary_view", 1);
                startActivity(intent);

            } else {
                messageRadioGroup.check(R.id.message_radio_button_teacher_chat_window);
                setMessageTypeTitle(View.INVISIBLE, null, "Send message", EMPTY_STRING);
                DialogFragment dialog = EnablePaymentsDialogFragment.newInstance();
                dialog.setCancelable(true);
                dialog.show(activity.getSupportFragmentManager(), EnablePaymentsDialogFragment.class.getName());
            }
            Helper.tagCleverTapEvent(EventName.tap_fee_reminder_message_payment.getValue(), null);

        }
    }

    /**
     * Called with the fee dialog's result. Missing text or amount become "", and the JSON sent
     * looks like {"content":"Term fee","amount":"500"} with the text as the subject.
     */
    @Override
    public void onDialogResponse(Bundle bundle) {
        try {
            String feestext = bundle.getString("feestext", "");
            String feesamount = bundle.getString("feesamount", "");

            JSONObject contentJsonObject = new JSONObject();
            contentJsonObject.put("content", feestext);
            contentJsonObject.put("amount", feesamount);
            sendFeesReminder(feestext, contentJsonObject.toString());
            Helper.tagCleverTapEvent(EventName.tap_send_fee_reminder_payment.getValue(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A dismissed dialog returns the type to "message" and resets the input.
     */
    @Override
    public void onDialogDismiss() {
        messageRadioGroup.check(R.id.message_radio_button_teacher_chat_window);
        setMessageTypeTitle(View.INVISIBLE, null, "Send message", EMPTY_STRING);

    }


    /**
     * Adds a fee reminder message to the local database(cache) and sends
     * it to the server in background.
     *
     * @param strMessage     text of the fee reminder
     * @param strContentJson fee details (content and amount) as JSON string
     */

    private void sendFeesReminder(String strMessage, String strContentJson) {
        // Follows the same path as sendMessage but with contentJson attached. It has no length
        // check, and no analytics event unless the fee reminder button is checked.
        try {
            hideNoMessageScreen();


            Map<String, Object> prop = new HashMap<>();
            prop.put("received_by", Helper.getGroupType(group_id));
            prop.put("group_name", groupName);

            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.feeReminderSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            }


            // If payments are off, the group is switched to homework and nothing is sent. That
            // check fires onCheckedChanged, which opens the homework diary screen.
            if (feeReminder.isChecked()) {
                if (isPaymentEnabled) {
                } else {
                    Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                    messageRadioGroup.check(R.id.homework_radio_button_teacher_chat_window);
                    return;
                }
            }

            // addMsgAndAttToDB returns null on failure. getString below then throws, the catch
            // reports it, and nothing is sent.
            JSONObject msgObject = addMsgAndAttToDB(strMessage, strContentJson, null, messageRadioGroup.getCheckedRadioButtonId());
            setEnableNotificationLayoutVisibility();

            String primaryKey = msgObject.getString("primaryKey");
            // Marks the message as running in the shared map before the network call, so the row
            // can show its sending state.
            TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendMessageToServer(msgObject, new SendMessagesResponseHandler(msgObject));
            long time_now = System.currentTimeMillis();
            // Throttled retry: if the last retry was at t and this send happens at t+200000 ms it
            // is skipped, while a send at t+300001 ms retries and resets the stamp.
            if (time_now - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                SyncHelper.sendPendingMessages();
                this.lastPendingMsgSendTime = time_now;
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Opens the attachment type bottom sheet with this fragment as its target.
     */
    public void showTypeOfAttachment() {
        DialogFragment dialog = TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this);
        dialog.show(activity.getSupportFragmentManager(), TypeOfAttachmentBottomSheetDialogFragment.class.getName());
    }

    @Override
    public void doBack() {
    }

    /**
     * Delivers results that another destination leaves under "result" in this destination's
     * SavedStateHandle. The request and result codes come from extras and default to -1, which
     * matches neither request code, so such an Intent is ignored by onActivityResult.
     */
    private void addOnResultLiveDataObserver() {
        NavController navController = NavHostFragment.findNavController(this);
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.teacherChatWindowFragment);
        MutableLiveData<Intent> liveData = backStackEntry.getSavedStateHandle().getLiveData("result");
        Observer<Intent> observer = new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                try {
                    int mRequestCode = intent.getIntExtra("request_code", -1);
                    int mResultCode = intent.getIntExtra("result_code", -1);
                    onActivityResult(mRequestCode, mResultCode, intent);
                } catch (Throwable mThrowable) {
                    ErrorReportProvider.logError(mThrowable);
                } finally {
                    // The key and the observer are both removed after the first delivery, so a
                    // result is handled once even if the entry is observed again.
                    backStackEntry.getSavedStateHandle().remove("result");
                    liveData.removeObserver(this);
                }
            }
        };
        liveData.observe(getViewLifecycleOwner(), observer);

    }

    /**
     * Sends a plain typed message. It checks the length, fires analytics for the checked type,
     * writes the message to the cache, and then sends it to the server.
     */
    public void sendMessage(String strMessage) {
        try {
            hideNoMessageScreen();
            int length = strMessage.length();
            // The caller passes trimmed text, so input made only of spaces counts as empty here.
            if (length < 1) {
                Helper.showToast("Message Text Empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;

            } else if (length > AppConstants.MAXIMUM_MESSAGE_LENGTH) {
                Helper.showToast("Limit of 4000 characters exceeded", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            //CleverTap Event
            Map<String, Object> prop = new HashMap<>();
            prop.put("received_by", Helper.getGroupType(group_id));
            prop.put("group_name", groupName);

            // Each message type tags its own analytics event. Only homework also sends the prop
            // map with the group type and name.
            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.messageSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.classworkSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_teacher_chat_window) {
                Helper.tagCleverTapEvent(CleverTapEvents.homeworkMessageSent.getValue(), prop);
                Helper.firebaseTagEvents(EventName.homeworkSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.feeReminderSent.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            }

            // Same rule as sendFeesReminder: with payments off, switching to homework opens the
            // diary screen and the message is dropped.
            if (feeReminder.isChecked()) {
                if (isPaymentEnabled) {

                } else {
                    Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                    messageRadioGroup.check(R.id.homework_radio_button_teacher_chat_window);
                    return;
                }

            }

            // The type is taken from the currently checked radio button at send time, not from
            // mType.
            JSONObject msgObject = addMsgAndAttToDB(strMessage, null, null, messageRadioGroup.getCheckedRadioButtonId());
            setEnableNotificationLayoutVisibility();

            String primaryKey = msgObject.getString("primaryKey");
            TenoContext.sendMsgMap.put(primaryKey, new Status(UploadTask.TaskStatus.RUNNING));
            MessageApi.sendMessageToServer(msgObject, new SendMessagesResponseHandler(msgObject));
            long time_now = System.currentTimeMillis();
            if (time_now - lastPendingMsgSendTime > PENDING_MSG_SEND_TIME_INTERVAL) {
                SyncHelper.sendPendingMessages();
                this.lastPendingMsgSendTime = time_now;
            }
            Helper.tagCleverTapEvent(CleverTapEvents.tap_send_message_arrow.getValue(), null);

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }


    /**
     * Builds the outgoing message JSON, writes it to the cache, and appends it to the list. It
     * returns the object with its cache primary key, or null if the cache insert fails or any JSON
     * step throws.
     */
    public JSONObject addMsgAndAttToDB(String strMessage, String strContentJson, JSONObject attachmentDetails, int viewId) {
        JSONObject msgObject = new JSONObject();

        try {
            msgObject.put("subject", strMessage);
            msgObject.put("description", strMessage);
            // The input is cleared before the cache insert, so a failed insert still empties what
            // the user typed.
            sendMessage.setText("");

            if (!TextUtils.isEmpty(strContentJson)) {
                msgObject.put("contentJson", strContentJson);
            }

            UserManager um = UserManager.getInstance();
            msgObject.put("schoolId", um.getValue("schoolId"));
            msgObject.put("createdBy", um.getUserId());
            // The message is stored with "status" "pending" and a random UUID "token". The server
            // response handlers use these to match and update the row.
            msgObject.put("rawSentTime", Helper.timeStampToDate(System.currentTimeMillis()));
            msgObject.put("groupId", group_id);
            msgObject.put("type", MessageType.GROUP.getStrValue());

            setmType(viewId, msgObject);
            msgObject.put("status", "pending");
            msgObject.put("token", UUID.randomUUID().toString());
            msgObject.put("createdByName", um.getFirstName() + " " + um.getLastName());

            // Attachments start with progressInBytes 0. They get messageId set to the cache key
            // once the insert succeeds.
            if (attachmentDetails != null) {
                msgObject.put("hasAttachment", true);

                attachmentDetails.put("progressInBytes", 0);

                msgObject.put("attachmentDetails", attachmentDetails);
            } else
                msgObject.put("hasAttachment", false);

            JSONArray messageJson = new JSONArray();
            messageJson.put(msgObject);
            // The message goes into the cache for this group as a one-element array. The first
            // returned key is this message's row id.
            ArrayList<Long> primaryKeyList = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), messageJson, false);
            if (primaryKeyList.size() == 0 || primaryKeyList.get(0) == null) {
                Helper.showToast("Message not Sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                return null;
            }
            msgObject.put("primaryKey", primaryKeyList.get(0));

            if (attachmentDetails != null) {
                msgObject.getJSONObject("attachmentDetails").put("messageId", primaryKeyList.get(0));
            }
            // Appended to both lists so that their sizes stay equal. arraylistOriginal.size() is
            // the offset used for the next older page.
            arraylistOriginal.add(msgObject);
            messageListAdapter.add(msgObject);
            messageListAdapter.notifyDataSetChanged();
            scrollToBottom();
            return msgObject;
        } catch (Exception exception) {
            ErrorReportProvider.logError(exception);
        }
        return null;
    }

    /**
     * The selection is posted so that it runs after the list has seen the new row. For 26 rows it
     * selects index 25.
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
     * Puts the message type matching the checked radio button into the message.
     */
    private void setmType(int viewId, JSONObject msgObject) throws JSONException {
        // An id that matches no radio button leaves "mtype" unset on the message.
        if (viewId == R.id.homework_radio_button_teacher_chat_window) {
            msgObject.put("mtype", MType.HOMEWORK.getStrValue());
        } else if (viewId == R.id.classwork_radio_button_teacher_chat_window) {
            msgObject.put("mtype", MType.CLASSWORK.getStrValue());
        } else if (viewId == R.id.fee_reminder_radio_button_teacher_chat_window) {
            msgObject.put("mtype", MType.FEE_REMINDER.getStrValue());
        } else if (viewId == R.id.message_radio_button_teacher_chat_window) {
            msgObject.put("mtype", MType.NORMAL.getStrValue());
        }
    }


    /**
     * Shortcut for the newest page: offset 0, no search, not a new term, progress handler.
     */
    private void getAllGroupMessage() {
        getAllGroupMessage(0, EMPTY_STRING, false, true);

    }

    private void getAllGroupMessage(final int startResult, String searchTerm, boolean isNewSearchTerm,boolean showProgress) {
        try {
            // Only one load runs at a time. Later requests made while a call is running are
            // dropped, not queued, and the flag is cleared in onServiceSuccess or in the response
            // handlers.
            if (isCallInProgress)
                return;
            isCallInProgress = true;
            // The cache is read first. For example, startResult 25 with MAX_RESULT_COUNT 25 asks
            // for the 26th to 50th newest matching messages.
            JSONArray messageJson = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
            Map<String, String> commandArgs = SyncHelper.getAllGroupMessagesCommand(Integer.parseInt(group_id), MAX_RESULT_COUNT, searchTerm, startResult, null,TeacherChatWindowFragment.class.getName());
            // On an empty cache page the server is queried with the same offset, size and term.
            // The response handler caches the result and then re-reads that cache page.
            if (messageJson.length() < 1) {
                TenoBaseResponseHandler updateMessage = null;
                // With showProgress true the response goes to UIResponseHandler. Otherwise
                // TaskResponseHandler handles it, and the action bar progress bar is shown until
                // it responds.
                if (showProgress)
                    updateMessage = (new UIResponseHandler(activity, startResult, searchTerm, isNewSearchTerm));
                else {
                    updateMessage = (new TaskResponseHandler(startResult, searchTerm, isNewSearchTerm));
                    ((BaseActivity) activity).showProgressBarOnActionBar();

                }
                ServiceRequestManager taskRequest = new ServiceRequestManager("get-group-all-messages", TenoUrls.TENO_JAVA_SERVICE, commandArgs, updateMessage);

                taskRequest.execute();

            } else {
                // The cached page is shown at once, and a background sync of the group's messages
                // is also started.
                SyncHelper.syncGroupMessages(Integer.valueOf(group_id), TeacherChatWindowFragment.class.getName());
                JSONObject responseObj = new JSONObject();
                responseObj.put("messageList", messageJson);
                onServiceSuccess(startResult, responseObj, searchTerm, isNewSearchTerm);
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }




    /**
     * Single-file picker for any type. Its result comes back with FILE_SELECT_CODE.
     */
    public void selectAttachment() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);

        } catch (ActivityNotFoundException ex) {
            Helper.showToast("Please install a File Manager.", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Builds a multi-select file picker. When the device resolves the vendor pick action, that
     * picker leads the chooser with the standard document picker as an extra choice; otherwise
     * only the standard picker is offered.
     */
    public void openFile() {
        try {
            Intent intent = getIntent();
            Intent contentChooser = getIntent4SamsungFileManager();
            ResolveInfo pickActivityResolveInfo = activity.getPackageManager().resolveActivity(contentChooser, 0);

            Intent chooserIntent;
            if (pickActivityResolveInfo != null) {
                chooserIntent = Intent.createChooser(contentChooser, "Select a File to Upload");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
            } else {
                //Samsung Picker is not available, so use the default picker
                chooserIntent = Intent.createChooser(intent, "Select a File to Upload");
            }
            startActivityForResult(chooserIntent, FILE_SELECT_CODE);
            // The toast reflects the limit of 5 enforced in onActivityResult.
            Helper.showToast("Tap and hold for multiple file selection.\nUpto 5 attachments allowed", Toast.LENGTH_SHORT, Gravity.CENTER);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(TenoContext.getInstance(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the vendor file manager's pick Intent for any content type with multiple selection
     * allowed. openFile offers it only when resolveActivity finds a handler.
     */
    private Intent getIntent4SamsungFileManager() {
        Intent contentChooserIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        contentChooserIntent.putExtra("CONTENT_TYPE", "*/*");
        contentChooserIntent.addCategory(Intent.CATEGORY_DEFAULT);
        contentChooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        return contentChooserIntent;
    }

    /**
     * Standard document picker for any openable file, with multiple selection allowed.
     */
    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        return intent;
    }


    /**
     * Handles the results of the file selection and the photo capture.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result other than a cancel is handled. A single Uri from getData goes to the
        // attachment preview, and ClipData items are handled after it.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode != Activity.RESULT_CANCELED) {
                try {
                    Uri uri = data.getData();

                    if (uri != null) {
                        processUpload(uri, true);
                    }
                    ClipData mClipData = data.getClipData();
                    if (mClipData != null) {
                        // More than 5 selected files are rejected as a whole. A single ClipData
                        // item is previewed, while 2 to 5 items are each uploaded at once, because
                        // the preview holds only one file.
                        if (mClipData.getItemCount() > 5) {
                            Helper.showToast("You can select only 5 attachments at a time", Toast.LENGTH_SHORT, Gravity.CENTER);
                            return;
                        } else if (mClipData.getItemCount() == 1) {
                            Uri mUri = mClipData.getItemAt(0).getUri();
                            processUpload(mUri, true);
                        } else {
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                Uri mUri = mClipData.getItemAt(i).getUri();
                                processUpload(mUri, false);
                            }
                        }

                    }

                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }
        } else if (requestCode == CAPTURE_PHOTO) {
            // Photo capture returns its Uri in the "uri" extra, and the photo is previewed like a
            // single picked file.
            if (resultCode != Activity.RESULT_CANCELED) {

                Uri uri = (Uri) data.getExtras().get("uri");
                processUpload(uri, true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the Uri to a file path and checks the extension and size. With show set, it stages
     * the file in the attachment preview row; otherwise it uploads and sends it at once.
     */
    private void processUpload(Uri uri, boolean show) {
        try {
            String filePath = FileManagerUtils.getPath(activity, uri);
            activity.getContentResolver().getType(uri);
            Log.d("FILE_PATH", String.valueOf(filePath));



            // A Uri that cannot be mapped to a path is rejected with a toast.
            if (filePath == null) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            File file = new File(filePath);
            String extension = Helper.getFileExtension(file);
            Log.d("Extension",extension);
            if (extension!=null)
                Log.d("MimeType",MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            // The allowed list is checked against the file extension, and the same extension is
            // stored as "contentType".
            if (!mimeTypesList.contains(extension)) {
                showInvalidFilePopUp();
            } else {
                long size = file.length();
                // Files over maxFileSize get a popup and zero-byte files get a toast. Neither case
                // is sent.
                if (size > maxFileSize) {
                    showFileSizeExceedPopUp();
                } else if (size == 0) {
                    Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    String getSizeOfFile = Helper.getSize(size);
                    String fileName = file.getName();
                    JSONObject attachmentDetails = new JSONObject();
                    attachmentDetails.put("size", size);
                    attachmentDetails.put("displayFileName", fileName);
                    attachmentDetails.put("contentType", extension);
                    if (show == true) {
                        layoutSendMessage.setVisibility(View.GONE);
                        layoutSendAttachment.setVisibility(View.VISIBLE);
                        sendMessage.setText("");
                        // While an attachment is staged, the text send button is disconnected.
                        // removeUploadLayout attaches it again.
                        sendBtn.setOnClickListener(null);
                        sendAttBtn.setOnClickListener(clickListner);
                        // The details JSON goes in the default tag and the File under the
                        // send_attachment_btn key. The send_attachment_btn click case reads both
                        // back.
                        sendAttBtn.setTag(attachmentDetails);
                        sendAttBtn.setTag(R.id.send_attachment_btn, file);
                        attSize.setText(getSizeOfFile);
                        attName.setText(fileName);

                        Helper.setFileTypeImageResource(attachmentIcon, extension, true);
                    } else {
                        uploadAndSendAttachment(file, attachmentDetails);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    private void showUploadLayout(File file, Uri uri) {
        try {
            String extension = Helper.getFileExtension(file);
            if (!mimeTypesList.contains(extension)) {
                showInvalidFilePopUp();
            } else {
                long size = file.length();
                if (size > maxFileSize) {
                    showFileSizeExceedPopUp();
                } else if (size == 0) {
                    Helper.showToast("File is Currupt", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    layoutSendMessage.setVisibility(View.GONE);
                    layoutSendAttachment.setVisibility(View.VISIBLE);
                    sendMessage.setText("");
                    sendBtn.setOnClickListener(null);
                    sendAttBtn.setOnClickListener(clickListner);
                    sendMessage.setText("");

                    String getSizeOfFile = Helper.getSize(size);
                    attSize.setText(getSizeOfFile);
                    String fileName = file.getName();
                    attName.setText(fileName);
                    Helper.setFileTypeImageResource(attachmentIcon, extension);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Tags analytics by type and enforces the fee-payment rule. It then copies the file into the
     * app's directory, records the message and attachment in the cache and list, and starts an
     * UploadTask for it.
     */
    private void uploadAndSendAttachment(File file, JSONObject attachmentDetails) {
        try {
            noMsgScreen.setVisibility(View.GONE);
            noMsgScreenOld.setVisibility(View.GONE);

            Map<String, Object> prop = new HashMap<>();
            prop.put("received_by", Helper.getGroupType(group_id));
            prop.put("group_name", groupName);

            if (messageRadioGroup.getCheckedRadioButtonId() == R.id.message_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.attachment.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.classwork_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.classworkAttachment.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.homework_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.homeworkAttachment.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            } else if (messageRadioGroup.getCheckedRadioButtonId() == R.id.fee_reminder_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(EventName.feeReminderAttachment.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue(), group_id, groupName);
            }



            // With payments off, a staged attachment for a fee reminder is not sent, and the type
            // switches to homework.
            if (feeReminder.isChecked()) {
                if (isPaymentEnabled) {

                } else {
                    Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER);
                    messageRadioGroup.check(R.id.homework_radio_button_teacher_chat_window);
                    return;
                }

            }

            // One random UUID names the copied file and is stored as "s3Key". The download path
            // later uses that key to register its DownloadTask.
            UUID s3Key = UUID.randomUUID();
            file = Helper.copyFileToAppDirectory(file, s3Key.toString(), 1280f, 1280f);
            // Name and size are taken again after the copy because they describe the copied file,
            // which may differ from the picked one.
            attachmentDetails.put("fileName", file.getName());
            attachmentDetails.put("size", file.length());
            attachmentDetails.put("s3Key", s3Key.toString());

            // The current text of the input, trimmed, becomes the subject and description of the
            // attachment message.
            JSONObject msgObject = addMsgAndAttToDB(sendMessage.getText().toString().trim(), null, attachmentDetails, messageRadioGroup.getCheckedRadioButtonId());

            // The task is built with the copied file, the message and the adapter. Its reference
            // is not kept here, and the cancel button looks it up in TenoContext.uploadTaskMap by
            // primary key.
            new UploadTask(file, msgObject, activity, messageListAdapter);

            bar.setVisibility(View.VISIBLE);
            sendingFailedStatus.setVisibility(View.GONE);
            setEnableNotificationLayoutVisibility();


        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Holds the most recent invalid-file or size popup. Each new popup replaces the reference, so
     * only the last one can be dismissed through it.
     */
    private Dialog dialogmain = null;

    /**
     * One listener for view clicks, list item clicks and menu items. View clicks are routed by
     * view id.
     */
    private class ClickListner implements View.OnClickListener, AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener {

        @Override
        public void onClick(View view) {
            // Clicks are ignored while the multi-select action mode is visible.
            if (MultipleDeleteFunctionality.isActionModeVisible) {
                return;
            }
            int id = view.getId();
            switch (id) {
                // The confirm button's tag selects the action, and "unsubscribe" unsubscribes the
                // user from this group. A null tag throws here.
                case R.id.buttonYes: {
                    String type = (String) view.findViewById(R.id.buttonYes).getTag();
                    if (type.equals("unsubscribe")) {
                        Helper.unSubscribeToGroup(Integer.valueOf(group_id), new UIResponseHandler(activity));
                    } else if (type.equals("delete")) {

                    }
                    if (confirmDialog != null)
                        confirmDialog.dismiss();
                    break;
                }
                case R.id.buttonNo:
                    if (confirmDialog != null)
                        confirmDialog.dismiss();
                    break;

                case R.id.deleteAtt:
                    removeUploadLayout();
                    break;
                // Sending depends on the app-wide ConfigSettings flag. When it is off, a
                // restriction dialog is shown instead.
                case R.id.send_button:
                    if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        sendMessage(sendMessage.getText().toString().trim());
                    } else {
                        showChatDisabledDialog();
                    }
                    break;

                case R.id.selectAttachment:
                    //CleverTap Event
                    Helper.firebaseTagEvents(EventName.attachments.getValue(), EventCategory.UIAction.getValue(), EventAction.buttonPressed.getValue());
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_attachment_chat.getValue(), null);
                    // The attachment type sheet opens only when storage permission is already
                    // granted. Otherwise checkAndAskStoragePermission asks for it, and the user
                    // must tap again.
                    if (((BaseActivity) activity).checkAndAskStoragePermission())
                        showTypeOfAttachment();
                    break;

                // Reads back the staged details and file set by processUpload, uploads them, and
                // restores the text input row.
                case R.id.send_attachment_btn:
                    if (ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                        JSONObject attachmentDetails = (JSONObject) view.getTag();
                        File file = (File) view.getTag(R.id.send_attachment_btn);
                        uploadAndSendAttachment(file, attachmentDetails);
                        removeUploadLayout();
                    } else {
                        showChatDisabledDialog();
                    }

                    break;

                case R.id.buttonCreate:
                    if (dialogmain != null)
                        dialogmain.dismiss();
                    break;

                case R.id.buttonOk:
                    if (dialogmain != null)
                        dialogmain.dismiss();
                    break;

                case R.id.pay_now_button_for_message:
                case R.id.pay_now_button_for_attachment:
                    Bundle bundle = new Bundle();
                    String amount = (String) view.getTag();
                    if (amount != null) {
                        bundle.putString("feesamount", amount);
                    }

                    NavHostFragment.findNavController(TeacherChatWindowFragment.this).navigate(NavGraphMainDirections.Companion.actionGlobalNavGraphInvite());

                    //CleverTap Event
                    Helper.tagCleverTapEvent(EventName.tap_pay_now_message.getValue(), null);
                    break;

                // Row buttons carry their ViewHolder as a tag. Its position indexes the adapter
                // item to resend.
                case R.id.retryBtn: {
                    MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
                    MessageApi.retrySend(messageListAdapter.getItem(holder.position), activity);
                    break;
                }

                case R.id.cancelBtn:
                    try {
                        MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) view.getTag();
                        // The stored position can be past the end after rows were removed. In that
                        // case the click is ignored.
                        if (holder.position >= messageListAdapter.getCount())
                            return;

                        JSONObject msgObject = messageListAdapter.getItem(holder.position);
                        String primaryKey = msgObject.getString("primaryKey");
                        // Cancelling the upload task, if one is registered, comes before the row
                        // is removed from the adapter and its message is deleted from the
                        // database.
                        UploadTask task = TenoContext.uploadTaskMap.get(msgObject.getString("primaryKey"));

                        if (task != null)
                            task.cancel(false);

                        messageListAdapter.delete(holder.position);
                        Helper.deleteMsgFromDB(primaryKey);
                        messageListAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                    break;

                case R.id.inviteBtn1: {
                    NavHostFragment.findNavController(TeacherChatWindowFragment.this).navigate(NavGraphMainDirections.Companion.actionGlobalNavGraphInvite());
                    break;
                }

                case R.id.lay_file:
                    openSelectedAttachment(view);
                    break;

            }


        }

        /**
         * The lambda is the dialog's callback and returns null. Nothing else happens when the
         * dialog closes.
         */
        private void showChatDisabledDialog() {
            new RestrictionDialog(activity, R.string.restriction_dialog_text_admin_teacher,
                    R.drawable.ic_restrict_message, () -> null).show();
        }

        /**
         * Opens an attachment row. A local file that matches the recorded size is opened, and a
         * missing file is downloaded if storage permission is granted.
         */
        private void openSelectedAttachment(View message) {

            MessageListAdapter.ViewHolder holder = (MessageListAdapter.ViewHolder) message.getTag();
            int position = holder.position;

            try {

                JSONObject messageObject = messageListAdapter.getItem(position);
                if (messageObject.has("attachmentDetails")) {
                    // Reading "attachmentDetails" with getString and parsing it again works both
                    // when it is stored as a nested object and when it is stored as a JSON string.
                    JSONObject attachmentDetails = new JSONObject(messageObject.getString("attachmentDetails"));
                    String s3Key = String.valueOf(attachmentDetails.get("s3Key"));

                    long size = Long.valueOf(attachmentDetails.getString("size"));

                    String fileName = attachmentDetails.getString("fileName");
                    File file = new File(Helper.getSentDocumentDirectoryPath(), fileName);

                    // A file whose length differs from the recorded size, for example 1024 bytes
                    // against 2048, is deleted rather than opened. The next tap then downloads it
                    // again.
                    if (file.exists()) {
                        if (file.length() == size)
                            TenoFile.openFile(file, activity);
                        else
                            file.delete();
                    } else if (((BaseActivity) activity).checkAndAskStoragePermission()) {
                        // The download task is stored under the attachment's s3Key so that other
                        // code can find it.
                        DownloadTask task = new DownloadTask(messageObject, holder, messageListAdapter, group_id, null);
                        DownloadTask.downloadTaskMap.put(s3Key, task);
                    }
                }
            } catch (IOException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }


        /**
         * Only file rows and the retry button react here, and only when no action mode is set.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (actionMode != null)
                actionMode.finish();
            else {
                int _id = view.getId();
                if (_id == R.id.lay_file) {
                    openSelectedAttachment(view);
                } else if (_id == R.id.retryBtn) {
                    MessageApi.retrySend(messageListAdapter.getItem(position), activity);
                }
            }
        }

        /**
         * Handles the two menu items wired in onCreateOptionsMenu. Returning false lets the normal
         * menu dispatch, including onOptionsItemSelected, run afterwards.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Bundle args = new Bundle();

            args.putString("groupId", group_id);

            switch (item.getItemId()) {
                case R.id.leave_group:
                    // Shows the leave/delete popup. On success the activity's back press closes
                    // this screen.
                    UnSubscribeOrDeleteGroup fragment = new UnSubscribeOrDeleteGroup(
                            TeacherChatWindowFragment.this, activity, group_id, new onServiceSuccess() {
                        @Override
                        public void onSuccess() {
                            activity.onBackPressed();
                        }

                    });
                    fragment.initiatePopupWindow();
                    break;
                case R.id.toggle_allow_reply:
                    String allowReply = getResources().getString(R.string.allowReply);
                    String blockReply = getResources().getString(R.string.blockReply);
                    // The title decides the direction: "allow" means replies are being allowed and
                    // "block" means they are being blocked. The title flips at once, and
                    // syncAllowReply then pushes the stored setting for this group.
                    String legendTitle = item.getTitle().toString();
                    if (legendTitle.equals(allowReply)) {
                        item.setTitle(R.string.blockReply);
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_allow_reply.getValue(), null);
                    } else if (legendTitle.equals(blockReply)) {
                        Helper.showToast("Allow reply: OFF", Toast.LENGTH_LONG, Gravity.CENTER);
                        item.setTitle(R.string.allowReply);
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_block_reply.getValue(), null);
                    }

                    SyncHelper.syncAllowReply(group_id);

                    break;


            }
            return false;
        }

    }

    /**
     * Returns to the text input row, hides the progress text, attaches the send button again and
     * clears the staged name and size. The button tags are left as they were.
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
     * Builds a new untitled dialog for an unsupported file type each time, and its OK button
     * dismisses it.
     */
    private void showInvalidFilePopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_invalid_file);
        dialogmain.setCancelable(true);

        dialogmain.show();
        View buttonOk = dialogmain.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogmain.dismiss();
            }
        });
    }

    /**
     * The size popup's button uses the shared listener, whose buttonCreate case dismisses
     * dialogmain.
     */
    private void showFileSizeExceedPopUp() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.activity_file_size);
        dialogmain.setCancelable(true);

        dialogmain.show();
        View buttonCreate = dialogmain.findViewById(R.id.buttonCreate);
        buttonCreate.setOnClickListener(clickListner);

    }

    /**
     * Returns the file path of a content or file uri, or null if it can't be resolved.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        // Content Uris are looked up through their "_data" column. A missing column or a null
        // cursor throws, and the error is reported before falling through to null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(columnIndex);
                    if (path == null) {
                        // The provider has no file path, fall back to the uri's own path
                        path = uri.getPath();
                    }
                    return path;
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris give their path directly. Other schemes, and content rows with no first
            // row, return null.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Merges one page of messages, from the cache or the network, into the list. Older pages are
     * prepended, and the scroll position is kept so the view does not jump.
     */
    @Override
    protected void onServiceSuccess(final int startResult, JSONObject responseObj, String searchTerm, boolean isNewSearchTerm) throws JSONException {
        // The load lock is cleared first, so even a stale or empty response lets the next request
        // through.
        isCallInProgress = false;

        // Header and notice updates use the adapter count from before this page is merged.
        if (allowReply) {
            listviewmessagelist.removeHeaderView(allowReplyHeaderView);
            hideReplyNotiLayout();
        } else if (messageListAdapter.getCount() > 0)
            hideReplyNotiLayout();
        else
            setEnableNotificationLayoutVisibility();


        // Drops results for an old search. If "ho" was requested and the user has since typed
        // "hom", the "ho" response returns here.
        if (!searchTerm.trim().equals(this.searchTerm.trim()))
            return;

        JSONArray message1JArray = new JSONArray(responseObj.getString("messageList"));

        // An empty first page means no messages, or no search hits, which clears the list. An
        // empty later page just marks the history as complete.
        if (message1JArray.length() == 0) {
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

        // A changed or new search replaces the list. The default listing appends the page to the
        // rows already loaded.
        if (!searchTerm.equals(this.searchTerm) || isNewSearchTerm) {
            arraylistOriginal.clear();
            messageListAdapter.clearAll();
        }
        ArrayList<JSONObject> message1List = Helper.JArrayToArrayList(message1JArray);

        // A short page, for example 12 rows when 25 were asked for, marks the end of the history,
        // so scrolling up stops requesting pages.
        if (message1List.size() < MAX_RESULT_COUNT)
            isAllDefaultResultFetched = true;

        // The page is older than what is shown, so it goes in at the start of both lists, keeping
        // them parallel.
        arraylistOriginal.addAll(0, message1List);
        messageListAdapter.addAllAtStart(message1List);
        int pos = listviewmessagelist.getFirstVisiblePosition();
        hideNoMessageScreen();
        messageListAdapter.notifyDataSetChanged();
        // The first page selects the end of the list. A later page moves the selection forward by
        // 25: with row 3 first visible before the prepend, row 28 is selected, which is the same
        // message.
        if (startResult == 0)
            listviewmessagelist.setSelection(messageListAdapter.getCount());
        else
            listviewmessagelist.setSelection(pos + MAX_RESULT_COUNT);

    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Search callbacks and the scroll listener that pages in older messages when the user scrolls
     * near the top.
     */
    private class SearchViewCallBacks implements
            MenuItem.OnActionExpandListener,
            SearchView.OnCloseListener,
            SearchView.OnQueryTextListener, AbsListView.OnScrollListener {
        /**
         * First visible row from the previous onScroll call. Comparing with it tells the scroll
         * direction.
         */
        private int mLastFirstVisibleItem;

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        /**
         * Each change to the trimmed text starts a new search from offset 0 with the non-progress
         * handler. Text that only differs in surrounding spaces is ignored.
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

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            showDefaultList();
            return false;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return false;
        }

        /**
         * Clears the search and reloads the newest page as a new term, so the search results are
         * replaced.
         */
        private void showDefaultList() {
            searchTerm = EMPTY_STRING;
            isAllDefaultResultFetched = false;
            getAllGroupMessage(0, EMPTY_STRING, true, true);
        }

        /**
         * Older pages load only while scrolling up, once the first visible row is at or below 10,
         * with no active search and with history remaining. For example, with 25 rows loaded,
         * reaching row 8 requests offset 25.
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
                if (firstVisibleItem <= DIFFERENCE_COUNT) {
                    if (searchTerm.length() == 0 && !isAllDefaultResultFetched) {
                        getAllGroupMessage(arraylistOriginal.size(), searchTerm.trim(), false,false);
                    }
                }
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }

        /**
         * Paging needs a full first page: totalItemCount, which includes the header row, must be
         * at least 25, and no call may be running.
         */
        private boolean checkIfOnScrollActionRequired(int totalItemCount) {
            if (isCallInProgress)
                return false;

            if (totalItemCount == 0)
                return false;
            if (totalItemCount >= MAX_RESULT_COUNT)
                return true;

            return false;
        }

        /**
         * The scroll state is forwarded to the adapter, which manages its own per-row work.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (messageListAdapter != null)
                messageListAdapter.onListScrollStateChanged(view, scrollState);
        }

    }

    /**
     * Network callback for a message load started without the UI progress variant. It stores the
     * result in the cache and then shows that cache page through onServiceSuccess.
     */
    private class TaskResponseHandler extends AbstractTaskResponseHandler {

        private int startResult;
        private String searchTerm;
        private boolean isNewSearchTerm;
        private JSONObject sendMsgJson;
        private String primaryKey;

        public TaskResponseHandler(int startResult, String searchTerm, boolean isNewSearchTerm) {
            this.startResult = startResult;
            this.searchTerm = searchTerm;
            this.isNewSearchTerm = isNewSearchTerm;
        }

        public TaskResponseHandler() {

        }

        public TaskResponseHandler(JSONObject sendMsgJson) throws JSONException {
            this.sendMsgJson = sendMsgJson;
            primaryKey = sendMsgJson.getString("primaryKey");
        }

        /**
         * Only "get-group-all-messages" responses are handled. The server messages are cached, the
         * group's latest message time and id are taken from the first inserted row, and idMap is
         * rebuilt before the same cache page is read again.
         */
        @Override
        public void serviceSuccessResponse(String responseTag, String responseData) {
            super.serviceSuccessResponse(responseTag, responseData);
            try {
                JSONObject responseJson = new JSONObject(responseData);

                if ("get-group-all-messages".equals(responseTag)) {
                    isCallInProgress = false;
                    JSONArray serverMessageJson = new JSONArray(responseJson.getString("messageList"));
                    ArrayList<Long> prmKeyList = SyncHelper.addMessagesToCache(Integer.valueOf(group_id), serverMessageJson);
                    if (prmKeyList != null && prmKeyList.size() > 0) {
                        Map<String, String> commandArgs = SyncHelper.getMsgByRowIdWithGrp(prmKeyList.get(0));
                        GroupMaster.updateLatestMsgTime(Integer.valueOf(group_id), String.valueOf(commandArgs.get("rawCreatedTime")));
                        GroupMaster.updateLatestMsgId(Integer.valueOf(group_id), Integer.valueOf(commandArgs.get("messageId")));
                        idMap = Helper.generateIdMap(group_id);
                        if (idMap.size() > 0) {
                            messageListAdapter.setIdMap(idMap);
                        }
                    }

                    // Reading the page back from the cache, not the raw response, keeps the list
                    // in the cache's order and filtering for this offset and term.
                    JSONArray messageJson = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
                    JSONObject responseObj = new JSONObject();
                    ((BaseActivity) activity).hideProgressBarOnActionBar();

                    responseObj.put("messageList", messageJson);
                    onServiceSuccess(startResult, responseObj, searchTerm, isNewSearchTerm);

                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Server and network errors clear the load lock, and for message loads they also hide the
         * action bar progress. Without this, every later load would be refused.
         */
        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> headers, String responseData) {
            super.serviceErrorResponse(responseTag, headers, responseData);
            if ("get-group-all-messages".equals(responseTag)) {
                ((BaseActivity) activity).hideProgressBarOnActionBar();
                isCallInProgress = false;
            } else if ("unsubscribe-groups".equals(responseTag)) {
                isCallInProgress = false;
            } else if ("delete-group".equals(responseTag)) {
                isCallInProgress = false;
            }
        }


        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("get-group-all-messages".equals(responseTag)){
                ((BaseActivity) activity).hideProgressBarOnActionBar();
                isCallInProgress = false;
            }
        }

    }

    /**
     * Sets the title and subtitle. For example, "0" gives the "no subscribers" text, "1" gives "1
     * subscriber" and "3" gives "3 subscribers", with teacher wording for all-teachers groups. A
     * non-numeric count throws.
     */
    public void generateCustomActionBar(String gr_name,String noofSub){
        int noOfSub= Integer.parseInt(noofSub);
        if (noOfSub < 1) {
            if(groupType ==GroupType.allTeachers.getGroupTypeValue())
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,getResources().getString(R.string.noTeachers));
            else
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,getResources().getString(R.string.noSubscribers));
        } else if (noOfSub > 1) {
            if(groupType ==GroupType.allTeachers.getGroupTypeValue())
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,Helper.getMultilingualString(noofSub) + " " + getResources().getString(R.string.title_teacher) + "s");
            else
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,Helper.getMultilingualString(noofSub) + " " + getResources().getString(R.string.subscriber) + "s");

        } else {
            if(groupType ==GroupType.allTeachers.getGroupTypeValue())
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,Helper.getMultilingualString(noofSub) + " " + getResources().getString(R.string.title_teacher));
            else
                ((BaseActivity)activity).setActionBarAndSubtitle(gr_name,Helper.getMultilingualString(noofSub) + " " + getResources().getString(R.string.subscriber));
        }

    }
    /**
     * Updates this group's message status off the main thread through AsyncTask's shared serial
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
     * Uses the database message count, not the adapter. An empty group hides the list and shows
     * the reply notice for ordinary groups, while any messages hide the notice and show the list.
     */
    public void setEnableNotificationLayoutVisibility() {
        if (SyncHelper.getMessagesCountByGroupId(Integer.valueOf(group_id)) < 1) {
            if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue())
                hideReplyNotiLayout();
            else
                showReplyNotiLayout();

            listviewmessagelist.setVisibility(View.GONE);
        } else {
            hideReplyNotiLayout();
            listviewmessagelist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The notice is never shown for the three school-wide groups or for system groups.
     */
    private void showReplyNotiLayout() {

        if ("All Teachers".equals(groupName) || groupType == GroupType.system.getGroupTypeValue() || ("All Students").equals(groupName) || ("All Parents").equals(groupName))
        {
        } else {
            enableReplyNotiLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * All-students and all-parents groups use the older empty screen. System groups show none, and
     * other groups get the newer one with invite or empty-chat text.
     */
    private void showNoMessageScreen() {
        if (groupType == GroupType.allStudents.getGroupTypeValue() || groupType == GroupType.allparents.getGroupTypeValue()) {
            noMsgScreenOld.setVisibility(View.VISIBLE);
            noMsgScreen.setVisibility(View.GONE);

            listviewmessagelist.setVisibility(View.GONE);
        } else if (groupType != GroupType.system.getGroupTypeValue()) {
            noMsgScreen.setVisibility(View.VISIBLE);
            noMsgScreenOld.setVisibility(View.GONE);

            listviewmessagelist.setVisibility(View.GONE);

            noMsgScreen.bringToFront();
            // The invite button appears when the group has no members. All-teachers groups check
            // teachersCount and others check subscriberCount, which throws if it is not numeric.
            if ((groupType == GroupType.allTeachers.getGroupTypeValue() && teachersCount== 0) || (groupType != GroupType.allTeachers.getGroupTypeValue() && (Integer.valueOf(subscriberCount) == 0))) {
                inviteBtnCenter.setVisibility(View.VISIBLE);
                if(groupType == GroupType.allTeachers.groupTypeValue){
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message_teacher));

                }
                else
                {
                    parentStudentHere.setText(getString(R.string.str_no_subscriber_message));

                }
            } else {
                inviteBtnCenter.setVisibility(View.GONE);
                if(groupType == GroupType.allTeachers.groupTypeValue){
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message_teacher));
                }
                else
                {
                    parentStudentHere.setText(getString(R.string.str_chat_empty_message));

                }

            }
        }

    }



    /**
     * Reloads a page from the cache and merges it only if it is not empty. An empty result leaves
     * the list as the caller left it, with no empty screen shown.
     */
    public void refreshDataSet(final int startResult, String searchTerm, boolean isNewSearchTerm, boolean showProgress) throws JSONException {

        JSONArray messageJson = new JSONArray(SyncHelper.getMessagesByGroupId(Integer.valueOf(group_id), startResult, MAX_RESULT_COUNT, searchTerm));
        if (messageJson.length() > 0) {
            JSONObject responseObj = new JSONObject();
            responseObj.put("messageList", messageJson);

            onServiceSuccess(startResult, responseObj, searchTerm, isNewSearchTerm);
        }

    }



    /**
     * Null checks let this run before the views exist.
     */
    private void hideNoMessageScreen() {
        if (noMsgScreen != null)
            noMsgScreen.setVisibility(View.GONE);
        if (noMsgScreenOld != null)
            noMsgScreenOld.setVisibility(View.GONE);
        if (listviewmessagelist != null)
            listviewmessagelist.setVisibility(View.VISIBLE);
    }

    /**
     * The strip that shows replies are allowed is visible only for non-system groups with replies
     * allowed.
     */
    public void toggleAllowReplyStatusLayout(boolean allowReply) {

        if (groupType != GroupType.system.getGroupTypeValue()) {

            if (allowReply) {
                allowReplyStatusLayout.setVisibility(View.VISIBLE);
            } else {
                allowReplyStatusLayout.setVisibility(View.GONE);
            }
        } else if (groupType == GroupType.system.getGroupTypeValue())
            allowReplyStatusLayout.setVisibility(View.GONE);
    }


    /**
     * Keeps the menu title in step with the stored setting after a broadcast. It requires the menu
     * to have been created.
     */
    public void toggleAllowReplyOptionsMenu(boolean allowReply) {

        if (allowReply) {
            allowOrBlockReplyMenu.setTitle(R.string.blockReply);
        } else {
            allowOrBlockReplyMenu.setTitle(R.string.allowReply);
        }
    }
    /**
     * Forwards the hosting activity's share Intent, not this fragment's arguments. The type
     * argument is not read.
     */
    public void shareAttachmentToGroup(Activity activity, MType type) {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        String mimeType = intent.getType();

        // Shared plain text is sent at once as a message. A single image, video or application
        // file is staged in the preview unless it resolves inside the app's own data directory.
        if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
            if ("text/plain".equals(mimeType)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    sendMessage(sharedText);
                }
            } else if (mimeType.startsWith("image/") || mimeType.startsWith("video/") || mimeType.startsWith("application/")) {
                intent.getStringArrayListExtra("groupList");
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (isAppPrivateFile(imageUri)) {
                    Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                    return;
                }
                processUpload(imageUri, true);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null) {
            // Several shared images or videos are each uploaded directly, and files inside the
            // app's data directory are skipped with a toast. Other types of multiple share are
            // ignored.
            if (mimeType.startsWith("image/") || mimeType.startsWith("video/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    intent.getStringArrayListExtra("groupList");

                    // Each shared file is sent directly; showing the single-file layout would keep only the last one
                    for (Uri imageUri : imageUris) {
                        if (isAppPrivateFile(imageUri)) {
                            Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER);
                            continue;
                        }
                        processUpload(imageUri, false);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the uri resolves to a file inside this app's own data directory.
     */
    private boolean isAppPrivateFile(Uri uri) {
        // A null Uri or an unresolvable path counts as not private, so the path check in
        // processUpload handles it.
        if (uri == null)
            return false;
        try {
            String filePath = FileManagerUtils.getPath(activity, uri);
            if (filePath == null)
                return false;
            // Canonical paths resolve ".." segments and links before comparing, so a path that
            // leads into the data directory is caught.
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String canonicalPath = new File(filePath).getCanonicalPath();
            // Adding the separator means that a directory whose name only starts with the same
            // characters as the data directory does not match.
            return canonicalPath.equals(dataDir) || canonicalPath.startsWith(dataDir + File.separator);
        } catch (Exception e) {
            // If the check itself fails, the file is treated as private, so that share is refused.
            return true;
        }
    }

}
