/*
 * Lets the user pick subscribed groups and sends them either a worksheet or content received
 * through an Android send intent. onCreate picks the mode from the launching intent: a send intent
 * loads four group types that are shown at once; otherwise two types load, the worksheet comes
 * from the arguments and a lookup of groups it was already shared with starts. Results arrive as
 * local broadcasts, handled only between onStart and onStop, that flag shared groups, write chat
 * records after a share, or report errors. Share routes to the worksheet upload, to MainActivity
 * for one group, or to a per-group forward.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.activities.ShareActivity;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.ShareToGroupsInteractor;
import com.lanrodor.worksheets.SharedWithGroupInteractor;
import com.lanrodor.worksheets.adapters.ShareToGroupRecyclerAdapter;
import com.lanrodor.worksheets.dto.WorksheetShare;
import com.lanrodor.worksheets.dto.WorksheetShareDto;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor;
import com.lanrodor.xmpp.mvp.presenter.GroupChatWindowPresenter;
import com.lanrodor.xmpp.mvp.viewlistener.BaseViewListener;
import com.lanrodor.xmpp.mvp.viewlistener.GroupChatWindowViewListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;

/*
* This fragment shares the worksheet to a group
* */
public class ShareToGroupFragment extends Fragment implements View.OnClickListener, BaseViewListener, GroupChatWindowViewListener {

    /**
     * Set in onAttach by a cast to ShareActivity; onCreate reads its intent, which works because
     * the fragment lifecycle calls onAttach first.
     */
    private AppCompatActivity activity; //For now use ShareActivity

    private View view;
    private ProgressBar progressBar;
    private LinearLayout baseLayout;
    private RecyclerView recyclerView;
    private ShareToGroupRecyclerAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Button shareBtn;

    /**
     * Group ids the user ticked; the same set is handed to the adapter, which draws these groups
     * as checked. Being a set, a group is held at most once and the order of ticking is not kept.
     */
    private final Set<String> selectedGroups = new HashSet<String>(); //Maintain list of selected group ids

    /**
     * Filled in onCreate before any view exists; handleSharedWithGroups reorders and flags its
     * entries, and getGroupEntityById searches it when writing chat records.
     */
    private ArrayList<GroupEntity> subscribedGroupList; //Maintain list of subscribed group entity

    private Worksheet worksheetToShare;
    /**
     * Read from the "str_from" argument: true finishes the activity after a successful share,
     * false opens the My Worksheets tab instead.
     */
    private boolean bGoBack=false;

    private String type;
    private String action;
    /**
     * Kept so onShare can send this same incoming intent, with its shared content, on to
     * MainActivity.
     */
    private Intent intent;


    public static ShareToGroupFragment newInstance() {
        Bundle args = new Bundle();
        ShareToGroupFragment f = new ShareToGroupFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (ShareActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A send intent has no worksheet argument, so in that mode worksheetToShare stays null,
        // and onShare uses that null to choose the forwarding path.
        intent = activity.getIntent();
        action = intent.getAction();
        type = intent.getType();

        /* If the activity was started with a send intent */
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            /* Get the group list of current subscribe groups */
            populateSubscribedGroupList(String.valueOf(GroupType.classes.getGroupTypeValue()),
                    String.valueOf(GroupType.allTeachers.getGroupTypeValue()),
                    String.valueOf(GroupType.allStudents.getGroupTypeValue()),
                    String.valueOf(GroupType.allparents.getGroupTypeValue()));
        } else {

            /* Get the group list of current subscribe groups */
            populateSubscribedGroupList(String.valueOf(GroupType.classes.getGroupTypeValue()), String.valueOf(GroupType.allTeachers.getGroupTypeValue()));

            /* The worksheet to share */
            worksheetToShare = getArguments().getParcelable("worksheet");

            /* Whether to just finish the activity after a successful share */
            bGoBack=getArguments().getBoolean("str_from");

            /*
            * Get the list of groups with which the worksheet has been shared already
            * The result is delivered in a broadcast
            * */
            SharedWithGroupInteractor.getWorksheetSharedWithGroupIds(activity, worksheetToShare.worksheetId);
        }
    }

    /*
     * Fetch the subscribed groups of the given group types
     * */
    private void populateSubscribedGroupList(String... groupTypes) {
        subscribedGroupList = GroupMaster.getSubscribedGroupEntities(groupTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share_to_group, container, false);

        setCustomActionBar();
        findViews();
        setViews();
        setCustomAdapter();

        // In send mode no lookup is pending, so the list is shown right away; in worksheet mode
        // the progress bar stays until the "shared-with-groups" broadcast arrives.
        // subscribedGroupList is already filled because onCreate runs before onCreateView.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            progressBar.setVisibility(View.GONE);
            baseLayout.setVisibility(View.VISIBLE);
            adapter.setData(subscribedGroupList);
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    private void setCustomActionBar() {
        activity.getSupportActionBar().setTitle("Share with...");
    }

    /*
     * Find view by ids
     * */
    private void findViews() {
        progressBar = view.findViewById(R.id.pb_progressbar);
        baseLayout = view.findViewById(R.id.ll_base);
        recyclerView = view.findViewById(R.id.rv_recycleview);
        shareBtn = view.findViewById(R.id.button_share);
    }

    /*
     * Set listener if any
     * */
    private void setViews() {
        shareBtn.setOnClickListener(this);
    }

    /*
     * Set the custom adapter to the recyclerview
     * */
    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets selectedGroups and this fragment as its click listener, so row clicks
        // arrive in onClick below.
        adapter = new ShareToGroupRecyclerAdapter(activity, selectedGroups, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed on stop, so broadcasts are handled only while the
        // fragment is started; the three actions match the cases in broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shared-with-groups");
        intentFilter.addAction("worksheet-shared-successfully");
        intentFilter.addAction("show-error");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /*
     * Mark multiple groups to send the worksheet
     * */
    private void markMultipleGroupsToSend(View view) {
        // Rows carry their adapter position as the view tag, so the tag indexes adapter.getData().
        int position = (Integer) view.getTag();

        /* Get the group entity according to the position */
        GroupEntity groupEntity = adapter.getData().get(position);
        // Toggle: with {A} selected, clicking A leaves {} and clicking B gives {A, B}.
        if (selectedGroups.contains(groupEntity.groupId)) {
            selectedGroups.remove(groupEntity.groupId);
        } else {
            selectedGroups.add(groupEntity.groupId);
        }

        adapter.markGroupChecked(selectedGroups);
        adapter.notifyDataSetChanged();
    }

    /*
     * Mark single group to send the worksheet
     * */
    private void markSingleGroupToSend(View view) {
        int position = (Integer) view.getTag();

        /* Get the group entity according to the position */
        GroupEntity groupEntity = adapter.getData().get(position);
        // Replaces the whole selection with the clicked group; clicking the group already selected
        // changes nothing, so this path never deselects.
        if (!selectedGroups.contains(groupEntity.groupId)) {
            selectedGroups.clear();
            selectedGroups.add(groupEntity.groupId);
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * Shares the worksheet to the selected group
     *
     * */
    private void share() {
        try {
            /* If no groups are selected to send ignore further processing */
            if (selectedGroups.size() == 0) {
                // With nothing selected, the message depends on whether any row can still be
                // shared: three rows all flagged isAlreadyShared give the "already shared with
                // all" toast, while a single unflagged row gives "select at least one".
                for (GroupEntity groupEntity : adapter.getData()) {
                    if (!groupEntity.isAlreadyShared) {
                        Helper.showToast("Please select at least one group", Toast.LENGTH_SHORT, Gravity.CENTER);
                        return;
                    }
                }

                /* If all subscribed groups are already shared */
                Helper.showToast("Worksheet already shared with all subscribed groups", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }

            /* Analytics: track the tap on send */
            Helper.tagCleverTapEvent(CleverTapEvents.tap_send_share_with.getValue(), null);

            /* Create a WorksheetShareDto object to send to server */
            WorksheetShareDto worksheetShareDto = new WorksheetShareDto();
            // The set is copied into an array of its size; HashSet order is not defined, so the
            // group ids go out in no particular order.
            String[] selectedGroupIds = new String[selectedGroups.size()];
            selectedGroups.toArray(selectedGroupIds); //Fill in array
            worksheetShareDto.groupIds = selectedGroupIds;
            worksheetShareDto.workSheetId = worksheetToShare.worksheetId;
            worksheetShareDto.schoolId = UserManager.getInstance().getSchoolId();
            // The reply is not read here; handleSharedWorksheet processes the share result when it
            // arrives as the "worksheet-shared-successfully" broadcast.
            ShareToGroupsInteractor.shareToGroup(activity, TenoUrls.WORKSHEET.SHARE, worksheetShareDto);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the row container and on each of its three child views all toggle the same
        // group, so tapping any part of a row selects it.
        switch (view.getId()) {
            case R.id.button_share:
                onShare();
                break;

            case R.id.rl_base:
            case R.id.iv_selection_icon:
            case R.id.tv_group_name:
            case R.id.tv_group_sub_title:
                onGroupClicked(view);
                break;
        }
    }

    /*
     * Toggle the clicked group in the selection
     * */
    private void onGroupClicked(View view) {
        markMultipleGroupsToSend(view);
    }

    /*
     * If worksheetToShare is null, open the single selected group in MainActivity
     * or forward the message to all selected groups,
     * else share the worksheetToShare to the selected groups
     * */
    private void onShare() {
        // A null worksheet means send mode, where the chosen groups receive the content of the
        // incoming intent.
        if (worksheetToShare == null) {
            if (selectedGroups.size() == 0) {
                Helper.showToast("Please select a group", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            ArrayList<String> groupIds = new ArrayList<>(selectedGroups);
            // One group: the incoming send intent is retargeted to MainActivity, keeping its
            // shared content and adding the group entity and a one-element id list; this screen
            // then finishes.
            if (selectedGroups.size() == 1) {
                intent.setClass(activity, MainActivity.class);
                // Only one group: hand the shared content to MainActivity for that group
                intent.putExtra("groupEntity", adapter.getGroupEntityByGroupId(groupIds.get(0)));
                intent.putStringArrayListExtra("groupList", new ArrayList<>(selectedGroups));
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Multiple groups: forward the message to each of them
                forwardMessage();
            }
        } else {
            share();
        }
    }


    /*
     * Write data to GroupChat Database related to Groups(class group and allteachers group)
     * */
    private void sendSharedWorksheetToGroup(WorksheetShare worksheetResp[]) throws JSONException {

        // Each response entry names a group the server accepted; its id is looked up among the
        // subscribed groups to learn the group type. Pending messages are sent once, after all
        // entries are written.
        for (int i = 0; i < worksheetResp.length; i++) {
            GroupEntity groupEntity = getGroupEntityById(String.valueOf(worksheetResp[i].groupId));
            // Class groups get a GroupChatEntity in the group chat table and an immediate retry
            // for that group's node; all-teachers groups get a MessageEntity through
            // MessageMaster; entries of any other type write nothing.
            if (groupEntity.group_type_id == GroupType.classes.getGroupTypeValue()) {

                /* Create a chat object to write in groups table of chat database
                * Fill in the values*/
                final GroupChatEntity groupChatEntity = new GroupChatEntity();
                groupChatEntity.createdBy = UserManager.getInstance().getUserId();
                groupChatEntity.description = worksheetToShare.worksheetTitle;
                groupChatEntity.addToContentJson("worksheetId", worksheetToShare.worksheetId);
                groupChatEntity.addToContentJson("standard", worksheetToShare.standard);
                groupChatEntity.addToContentJson("subject", worksheetToShare.subject);
                groupChatEntity.addToContentJson("topic", worksheetToShare.topic);
                groupChatEntity.addToContentJson("sub-topic", worksheetToShare.subTopic);
                groupChatEntity.addToContentJson("worksheetLevel", worksheetToShare.worksheetLevel.value);
                groupChatEntity.addToContentJson("questionCount", worksheetToShare.questionCount.toString());
                groupChatEntity.addToContentJson("board", worksheetToShare.board);
                groupChatEntity.groupId = String.valueOf(worksheetResp[i].groupId);
                // A fresh UUID serves as both message id and token, and both statuses start as
                // SEND_PENDING, so the record waits for the pending-message senders called later.
                groupChatEntity.messageId = UUID.randomUUID().toString();
                groupChatEntity.token = groupChatEntity.messageId;
                groupChatEntity.messageTimestamp = System.currentTimeMillis();
                groupChatEntity.xmppStatus = MessageStatus.SEND_PENDING;
                groupChatEntity.tenoStatus = MessageStatus.SEND_PENDING;
                groupChatEntity.messageType = MessageContentType.TEXT;
                groupChatEntity.messageSubType = MType.WORKSHEET_MSG;

                /* Insert the data to group table of chat database */
                GroupChatDAO.groupChatDAO.insertGroupChat(groupChatEntity);
                GroupChatWindowInteractor.retryPendingMessages(groupEntity.nodeId);
            } else if (groupEntity.group_type_id == GroupType.allTeachers.getGroupTypeValue()) {

                /* Create a chat object to write in allteachers group of chat database
                 * Fill in the values*/
                MessageEntity messageEntity = new MessageEntity();
                messageEntity.hasAttachment = 0;
                messageEntity.createdBy = UserManager.getInstance().getUserId();
                messageEntity.description = worksheetToShare.worksheetTitle;
                messageEntity.addToContentJson("worksheetId", worksheetToShare.worksheetId);
                messageEntity.addToContentJson("standard", worksheetToShare.standard);
                messageEntity.addToContentJson("subject", worksheetToShare.subject);
                messageEntity.addToContentJson("topic", worksheetToShare.topic);
                messageEntity.addToContentJson("sub-topic", worksheetToShare.subTopic);
                messageEntity.addToContentJson("worksheetLevel", worksheetToShare.worksheetLevel.value);
                messageEntity.addToContentJson("questionCount", worksheetToShare.questionCount.toString());

                // The all-teachers record carries the same worksheet fields except "board", and
                // stores its status, content type and type as strings.
                messageEntity.groupId = String.valueOf(worksheetResp[i].groupId);
                messageEntity.messageId = UUID.randomUUID().toString();
                messageEntity.token = messageEntity.messageId;
                messageEntity.status = "pending";
                messageEntity.xmppStatus = MessageStatus.SEND_PENDING.getValue();
                messageEntity.message_content_type = MessageContentType.TEXT.name();
                messageEntity.mtype = MType.WORKSHEET_MSG.getStrValue();
                messageEntity.type = MessageType.GROUP.getStrValue();
                messageEntity.created_time = Helper.timeStampToDateTime(System.currentTimeMillis());

                /* Insert the data to allteachers group table of chat database */
                MessageMaster.insertChatMessageDetails(messageEntity);
            }
        }

        /* Send the message */
        SyncHelper.sendPendingMessages();
    }

    /**
     * Created once with the fragment, so onStart and onStop register and unregister the same
     * instance; each action goes to its own handler.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                /* Got the groups with which the worksheet has been shared already */
                case "shared-with-groups":
                    handleSharedWithGroups(intent);
                    break;

                /* Worksheet has been shared successfully */
                case "worksheet-shared-successfully":
                    handleSharedWorksheet(intent);
                    break;
                case "show-error":
                    handleError(intent);
                    break;
            }
        }
    };

    /*
     * Mark the groups with which the worksheet is already shared
     * */
    private void handleSharedWithGroups(Intent intent) {
        progressBar.setVisibility(View.GONE);
        final WorksheetShareDto worksheetShareDto = (WorksheetShareDto) intent.getExtras().get("data");
        // A null payload shows the full subscribed list with no group flagged.
        if (worksheetShareDto == null) {

            /*
            * On getting error set the data as it is
            * */
            baseLayout.setVisibility(View.VISIBLE);
            adapter.setData(subscribedGroupList);
        } else {

            /*
            * Make base layout visible
            * Check and mark all groups already shared
            * */
            baseLayout.setVisibility(View.VISIBLE);
            // Already-shared groups are the intersection of a copy of the subscribed list with the
            // server's ids resolved to entities, matched by GroupEntity equality.
            final List<GroupEntity> alreadySharedGroups = GroupMaster.getGroupDetailsByIds(worksheetShareDto.groupIds);
            List<GroupEntity> commonList = new ArrayList<>();
            commonList.addAll(subscribedGroupList);
            commonList.retainAll(alreadySharedGroups);

            /* Remove already shared group and add another object with isAlreadyShared true */
            subscribedGroupList.removeAll(commonList);
            for (int i = 0; i < commonList.size(); i++) {
                final GroupEntity groupEntity = commonList.get(i);
                // The flag is set on the same objects the adapter shows, and share() reads it when
                // nothing is selected.
                groupEntity.isAlreadyShared = true;

                subscribedGroupList.add(groupEntity);
            }

            /* Set the final data to adapter */
            adapter.setData(subscribedGroupList);
        }
    }

    /*
     * Share the worksheet to server was a success
     * Write the shared worksheet to GroupChat database
     * */
    private void handleSharedWorksheet(Intent intent) {
        try {
            final WorksheetShare[] worksheetShare = (WorksheetShare[]) intent.getExtras().get("data");
            // An empty result array does nothing: no chat records, no toast and no navigation.
            if (worksheetShare.length > 0) {

                sendSharedWorksheetToGroup(worksheetShare);
                Helper.showToast("Worksheet shared successfully", Toast.LENGTH_SHORT, Gravity.CENTER);
                if(bGoBack) {
                    activity.finish();
                }else{
                    /* Open the first tab of My Worksheets */
                    Intent homeIntent = new Intent(getActivity(), WorksheetsHomeActivity.class);
                    homeIntent.putExtra("openTabId", R.id.action_my_worksheets);
                    homeIntent.putExtra("open_my_worksheet_tab_id", 0);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /*
     * Handle action when error occurs during fetching of shared with groups
     * */
    private void handleError(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            progressBar.setVisibility(View.GONE);
            // Only failures of the shared-with-groups lookup show a message; errors from other
            // tasks just hide the spinner. Server and duplicate errors pass the int in "data" to
            // AlertUtil.showToast, network errors show fixed text, and other sub-types show
            // nothing.
            String taskId = bundle.getString("task-id");
            if (taskId.equalsIgnoreCase(Task.GET_SHARED_WITH_GROUPS_LIST.name())) {
                switch (bundle.getString("error-sub-type")) {
                    case "show-teno-server-error":
                        AlertUtil.showToast(activity, bundle.getInt("data"));
                        break;

                    case "duplicate":
                        AlertUtil.showToast(activity, bundle.getInt("data"));
                        break;

                    case "show-network-error":
                        Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                }
            }
        }
    }

    /*
     * Return the subscribed group entity with the given group id
     * */
    private GroupEntity getGroupEntityById(String groupId) {
        // Linear search by group id; returns null when the id is not among the subscribed groups.
        for (GroupEntity groupEntity : subscribedGroupList) {
            if (groupEntity.groupId.equals(groupId)) {
                return groupEntity;
            }
        }
        return null;
    }

    public void showProgressBar() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
    }

    public void hideProgressBar() {
        AlertUtil.hideLoadingDialog();
    }

    public void showToastMessage(int messageCode) {

    }

    public void showToastMessage(int messageCode, String messageDetails) {
        Toast.makeText(activity, getString(messageCode, messageDetails), Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the forward flow: confirms with a toast, closes the loading dialog and finishes the
     * activity; forwardMessage calls it once after its loop.
     */
    public void doPostMessageSetting() {
        Toast.makeText(activity, R.string.message_shared, Toast.LENGTH_SHORT).show();
        hideProgressBar();
        activity.finish();
    }

    @Override
    public void onChatMessagesAvailable(GroupChatEntity groupChatEntity) {

    }

    @Override
    public void onChatMessagesAvailable(ArrayList<GroupChatEntity> messageList, int position) {

    }

    /**
     * Builds one GroupChatWindowPresenter per selected group, gives it that group's name and id,
     * and asks it to share the activity's incoming content as a NORMAL message. If any step
     * throws, the remaining groups are skipped, an error toast appears and the activity stays
     * open.
     */
    private void forwardMessage() {
        try {
            Iterator iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                String groupId = (String) iterator.next();
                GroupEntity selectedGroup = adapter.getGroupEntityByGroupId(groupId);
                GroupChatWindowPresenter groupChatWindowPresenter = new GroupChatWindowPresenter(this);
                groupChatWindowPresenter.initiateData(selectedGroup.groupName, selectedGroup.groupId, 0, null);
                groupChatWindowPresenter.shareAttachmentToGroup(activity, MType.NORMAL);
            }
            doPostMessageSetting();
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
            Toast.makeText(activity, getString(R.string.unable_to_forward_to_groups), Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }
    }
}
