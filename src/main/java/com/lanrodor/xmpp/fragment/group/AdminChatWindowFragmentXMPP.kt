/*
 * Runs the admin's chat window for one group. It loads message history page by page through
 * ChatViewModel into a GroupChatMessageAdapter, sends text, attachments and fee reminders through
 * GroupChatWindowPresenter, and lets the admin allow or block replies and leave the group from the
 * options menu. The lifecycle sets the order: onCreate reads the arguments and initialises the
 * presenter, onViewCreated binds the views and builds the adapter, onStart registers the local
 * broadcast receiver, and onStop unregisters it and marks messages read. Upload, download, sync
 * and unsubscribe broadcasts, and EventBus message events, all arrive as updates to the shared
 * adapter, idMap and allowReply state.
 */
package com.lanrodor.xmpp.fragment.group

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.NavGraphMainDirections
import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.activities.BaseActivity
import com.lanrodor.chatmessages.ChatViewModel
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.MessageContentType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupChatDAO
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.database.dao.UserGroup
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.FileManagerUtils
import com.lanrodor.commons.util.FragmentUtils
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.SyncHelper
import com.lanrodor.commons.util.TenoFile
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.entities.HeaderEntity
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment
import com.lanrodor.main.chatmanager.MessageListAdapter
import com.lanrodor.payments.EnablePaymentsDialogFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter
import com.lanrodor.xmpp.chatmanager.GroupAttDownloadTask
import com.lanrodor.xmpp.chatmanager.GroupAttUploadTask
import com.lanrodor.xmpp.fragment.BaseEventFragment
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor
import com.lanrodor.xmpp.mvp.presenter.GroupChatWindowPresenter
import com.lanrodor.xmpp.mvp.viewlistener.GroupChatWindowViewListener
import com.lanrodor.xmpp.utils.ChatConfig

import java.io.File
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the radio-group listener for picking a message type, the back-press callback, the
 * fee-reminder dialog listener and the view the presenter reports back to, so these callbacks all
 * change the same fields.
 */
class AdminChatWindowFragmentXMPP : BaseEventFragment(), RadioGroup.OnCheckedChangeListener, OnbackPresedTeno,
    OnDialogResponseListener, GroupChatWindowViewListener, ChatConfig {
    private var layoutSendMessage: LinearLayout? = null
    private var layoutSendAttachment: LinearLayout? = null
    private var selectAttachment: RelativeLayout? = null
    private var deleteAttachment: Button? = null
    /**
     * One instance serves every button, menu item and dialog button registered in this class, so
     * its onClick tells them apart by view or item id.
     */
    private val clickListener by lazy {
        ClickListener()
    }
    /**
     * Taken from the "position" argument, default -1, and passed unchanged to the group info
     * screen.
     */
    private var positionInGroupList = -1
    /**
     * The group's "nodeId" from its stored details. It stays null when the details or the key are
     * missing, and it is used to retry pending and failed messages.
     */
    private var strMUCId: String? = null
    /**
     * Only has effect together with the group type check in shouldHandleBackPress.
     */
    private var handleBackPress = false
    protected var isPaymentEnabled = false
    private var messageTypeTitle: TextView? = null
    private var unauthorizedToSendMessageLayout: RelativeLayout? = null
    private var unauthorizedText: TextView? = null
    private var attSize: TextView? = null
    private var attName: TextView? = null
    private var attachmentIcon: ImageView? = null
    private var enableReplyNotiLayout: LinearLayout? = null
    private var bundle: Bundle? = null
    protected var group_id: String? = null
    protected var groupName: String? = null
    private var noMsgScreenNew: LinearLayout? = null
    private var groupChatRecyclerView: RecyclerView? = null
    private var btnInviteUser: Button? = null
    private var tvZeroCaseMessage: TextView? = null
    private var sendLayout: FrameLayout? = null
    private var sendMessage: EditText? = null
    private var isPaymentMode = false // set when opened with the payment_mode argument
    private var sendBtn: RelativeLayout? = null
    private var sendAttBtn: RelativeLayout? = null
    protected var messageRadioGroup: RadioGroup? = null
    private var message: RadioButton? = null
    private var classWork: RadioButton? = null
    private var homeWork: RadioButton? = null
    private var feeReminder: RadioButton? = null
    private var groupDetails: JSONObject? = null
    /**
     * Stays at the classes type unless the stored group details carry a "type" value.
     */
    private var groupType = GroupType.classes.groupTypeValue
    private var messageListAdapter: GroupChatMessageAdapter? = null
    protected var isCallInProgress = false
    private var allowReplyStatusLayout: LinearLayout? = null
    protected var allowReply = false
    private var lastPendingMsgSendTime = -1L
    private var allowOrBlockReplyMenu: MenuItem? = null
    private val um = UserManager.getInstance()
    private val configSettings: ConfigSettings? = ConfigSettings.getInstance()
    private var activity: AppCompatActivity? = null
    /**
     * Maps sender ids to display names for the adapter. It is loaded once in setUpFragment and
     * reloaded whenever a page of messages arrives or a "syncProfiles" broadcast comes in.
     */
    protected var idMap: Map<String, String>? = null
    private var groupChatWindowPresenter: GroupChatWindowPresenter? = null
    private var dialogmain: Dialog? = null
    protected var subscriberCount: String? = null
    lateinit var chatViewModel: ChatViewModel
    /**
     * Set by the "shareToGroup" action argument and consumed once by processGroupMessages after
     * the first page of history has been processed.
     */
    private var mIsShareToGroupRequired = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the context is not an Activity; an Activity that is not an
        // AppCompatActivity makes this cast throw ClassCastException.
        activity = if (context is Activity) context as AppCompatActivity else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same ChatViewModel instance outlives configuration
        // changes of the fragment.
        chatViewModel = ViewModelProvider(this)[ChatViewModel::class.java]

        // Created before the arguments are parsed so that initiateData can be called further down
        // in this method.
        groupChatWindowPresenter = GroupChatWindowPresenter(this)
        isPaymentEnabled = um.getBooleanValue("isPaymentEnabled")
        bundle = arguments
        if (bundle != null) {
            group_id = bundle!!.getString("groupId")
            groupName = bundle!!.getString("groupName")
            // The group id is stored as a string and parsed to Int for the lookup; a non-numeric
            // id throws NumberFormatException here.
            groupDetails = if (group_id != null) GroupMaster.getGroupDetailsById(group_id!!.toInt()) else null
            handleBackPress = bundle != null && bundle!!.getBoolean("handleBackPress")
            positionInGroupList = bundle!!.getInt("position", -1)
            isPaymentMode = bundle!!.containsKey("payment_mode") && bundle!!.getBoolean("payment_mode")
            // If "type" is missing, getInt throws before nodeId is read: groupType keeps its
            // default, strMUCId stays null and the error is only logged.
            try {
                groupType = groupDetails?.getInt("type") ?: GroupType.classes.groupTypeValue
                strMUCId = groupDetails?.getString("nodeId")
            } catch (e: JSONException) {
                ErrorReportProvider.logError(e)
            }
            // Runs even when the group details could not be read, in which case it gets the
            // default type and a null node id.
            groupChatWindowPresenter!!.initiateData(groupName, group_id, groupType, strMUCId)
            if (bundle!!.containsKey("action")) {
                val action = bundle!!.getString("action")
                if ("groupOperation" == action) {
                    // The toast shows only when FragmentUtils.showAnimationToast is set, and its
                    // text depends on whether the "groupOperation" argument is "transfer" or
                    // "share"; any other value shows nothing.
                    if (FragmentUtils.showAnimationToast) {
                        if ("transfer" == bundle!!.getString("groupOperation")) {
                            Helper.showToast(
                                "You are now the admin of this group",
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER
                            )
                        } else if ("share" == bundle!!.getString("groupOperation")) {
                            Helper.showToast(
                                "You are now co-admin of this group",
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER
                            )
                        }
                    }
                } else if ("shareToGroup" == action) {
                    // Only sets a flag here; the share itself needs the adapter and views, which
                    // exist only after setUpFragment has loaded the first page.
                    mIsShareToGroupRequired = true
                }
            }
        }
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.group_chat_window_xmpp, container, false)
        // Read before any views exist because setUpFragment uses it for the status layout, the
        // composer and the adapter.
        allowReply = Helper.getAllowReply(group_id)
        groupChatWindowPresenter?.markMessagesAsRead()
        SyncHelper.syncMessageStatus()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run first: setUpFragment attaches listeners and the adapter to the fields
        // it fills. Both rely on requireView, which is valid only after onCreateView has returned.
        findViews()
        setUpFragment()
    }

    fun refreshSubscriberCount() {
        // The count is turned into a string for the action bar subtitle; with no group id it
        // becomes null and generateCustomActionBar then leaves the subtitle unchanged.
        subscriberCount = if (group_id != null) {
            UserGroup.getSubscriberCount(group_id!!.toInt()).toString()
        } else null
        generateCustomActionBar(groupName, subscriberCount)
    }

    private fun shouldHandleBackPress(): Boolean {
        // Back presses are taken over only when the argument asked for it and the group is not a
        // chat room.
        return handleBackPress && groupType != GroupType.chatRoom.groupTypeValue
    }

    fun setUpFragment() {
        messageRadioGroup?.setOnCheckedChangeListener(this)
        // The sender map is read only the first time; later reloads come from message loads and
        // profile sync broadcasts.
        if (arguments != null && idMap == null) {
                idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id)
        }
        // onDestroyView clears the listener under the same condition, so registering and clearing
        // stay paired.
        if (shouldHandleBackPress()) {
            (requireActivity() as BaseActivity).registerOnBackPressedListener(this)
        }
        // This listener loads older pages when the user scrolls up near the top; see
        // SearchViewCallBacks.
        groupChatRecyclerView?.addOnScrollListener(SearchViewCallBacks())
        groupChatRecyclerView?.isLongClickable = true
        val llm = LinearLayoutManager(context)
        // Fills the list from the bottom, so a short conversation sits next to the composer and
        // the newest message is visible.
        llm.stackFromEnd = true
        groupChatRecyclerView?.layoutManager = llm
        messageListAdapter = GroupChatMessageAdapter(
            requireActivity() as BaseActivity,
            this,
            groupChatRecyclerView,
            idMap,
            group_id,
            groupName
        )
        groupChatRecyclerView?.adapter = messageListAdapter
        setReplyNotificationLayoutVisibility(false)
        // Drops any HeaderEntity(1) item, the same kind of item setAllowReplyUI adds when replies
        // are blocked and the list is empty.
        val entity = HeaderEntity(1)
        messageListAdapter?.remove(entity)
        val startResult = 0
        // Offset 0 requests the newest page, and processGroupMessages scrolls to the last item
        // when the offset is 0.
        getMessageForGroup(startResult)
        toggleAllowReplyStatusLayout(allowReply)
        sendBtn?.setOnClickListener(clickListener)
        sendAttBtn?.setOnClickListener(clickListener)
        selectAttachment?.setOnClickListener(clickListener)
        deleteAttachment?.setOnClickListener(clickListener)
        // Focus only triggers analytics events; it changes nothing in the UI.
        sendMessage?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.typing.value,
                    AnalyticsEvents.EventCategory.UIAction.value,
                    AnalyticsEvents.EventAction.editingTextField.value
                )
                Helper.tagCleverTapEvent(CleverTapEvents.tap_to_type.value, null)
            }
        }
        setSendMsgLayoutVisibility(allowReply)
        // Flushes messages queued earlier before the window starts taking new input.
        SyncHelper.sendPendingMessages()
        lastPendingMsgSendTime = System.currentTimeMillis()
        setNotificationLayoutVisibility()
        ToolbarActionModeCallback(
            activity,
            this,
            messageListAdapter,
            groupChatRecyclerView,
            GroupType.getGroupType(groupType),
            group_id
        )
        // Retries this group's pending messages using the node id read in onCreate, which may be
        // null.
        GroupChatWindowInteractor.retryPendingMessages(strMUCId)
    }

    private fun setNotificationLayoutVisibility() {
        // Both branches leave the reply-notification layout hidden; the else branch also makes the
        // recycler view visible.
        if (allowReply || messageListAdapter!!.itemCount > 0) {
            setReplyNotificationLayoutVisibility(false)
        } else {
            setEnableNotificationLayoutVisibility()
        }
    }

    fun findViews() {
        // requireView throws IllegalStateException if this runs before onCreateView returns. The
        // nullable casts let any missing view resolve to null, so later calls on these fields skip
        // it.
        messageTypeTitle = requireView().findViewById<View>(R.id.type_title_text_teacher_chat_window) as TextView?
        tvZeroCaseMessage = requireView().findViewById(R.id.tvZeroCaseMessage)
        enableReplyNotiLayout = requireView().findViewById<View>(R.id.enableReplyNotiLayout) as LinearLayout?
        groupChatRecyclerView = requireView().findViewById<RecyclerView>(R.id.rvMessageList)
        noMsgScreenNew = requireView().findViewById(R.id.noMsgScreenNew)
        sendMessage = requireView().findViewById<View>(R.id.enter_message) as EditText?
        sendBtn = requireView().findViewById<View>(R.id.send_button) as RelativeLayout?
        sendAttBtn = requireView().findViewById<View>(R.id.send_attachment_btn) as RelativeLayout?
        selectAttachment = requireView().findViewById<View>(R.id.selectAttachment) as RelativeLayout?
        deleteAttachment = requireView().findViewById<View>(R.id.deleteAtt) as Button?
        sendLayout = requireView().findViewById<View>(R.id.sendLayout) as FrameLayout?
        layoutSendMessage = requireView().findViewById(R.id.lay_message)
        layoutSendAttachment = requireView().findViewById(R.id.lay_attachment)
        allowReplyStatusLayout = requireView().findViewById<View>(R.id.allowReplyStatusLayout) as LinearLayout?
        attSize = requireView().findViewById<View>(R.id.attSize) as TextView?
        attName = requireView().findViewById<View>(R.id.attName) as TextView?
        attachmentIcon = requireView().findViewById(R.id.iconAtt)
        unauthorizedToSendMessageLayout = requireView().findViewById(R.id.unauthorizedToSendMessageLayout)
        unauthorizedText = requireView().findViewById(R.id.parentUnauthorizedText)
        messageRadioGroup = requireView().findViewById<View>(R.id.type_radio_group_teacher_chat_window) as RadioGroup?
        message = requireView().findViewById<View>(R.id.message_radio_button_teacher_chat_window) as RadioButton?
        classWork = requireView().findViewById<View>(R.id.classwork_radio_button_teacher_chat_window) as RadioButton?
        homeWork = requireView().findViewById<View>(R.id.homework_radio_button_teacher_chat_window) as RadioButton?
        feeReminder =
            requireView().findViewById<View>(R.id.fee_reminder_radio_button_teacher_chat_window) as RadioButton?
        btnInviteUser = requireView().findViewById(R.id.btnInviteUser)
        // Only the invite button gets its listener here; the composer buttons get theirs in
        // setUpFragment.
        btnInviteUser?.setOnClickListener(clickListener)
    }

    private fun setReplyNotificationLayoutVisibility(isVisible: Boolean) {
        if (isVisible) {
            enableReplyNotiLayout?.visibility = View.VISIBLE
        } else {
            enableReplyNotiLayout?.visibility = View.GONE
        }
    }

    private fun setSendMsgLayoutVisibility(allowReply: Boolean) {
        unauthorizedToSendMessageLayout?.visibility = View.GONE
        sendLayout?.visibility = View.VISIBLE
        messageRadioGroup?.visibility = View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared before inflating, so each rebuild (for example after
        // invalidateOptionsMenu in onResume) holds just one copy of these items.
        menu.clear()
        inflater.inflate(R.menu.school_chat_window, menu)
        val leaveGroup = menu.findItem(R.id.leave_group)
        leaveGroup.setOnMenuItemClickListener(clickListener)
        allowOrBlockReplyMenu = menu.findItem(R.id.toggle_allow_reply)
        // group_id is filled from the arguments if it is still null, so the leave-group and
        // reply-toggle handlers have an id.
        if (group_id == null) {
            group_id = arguments?.getString("groupId")
        }
        allowOrBlockReplyMenu?.isVisible = true
        leaveGroup.isVisible = true
        // The title offers the opposite of the current state: with replies allowed the item reads
        // as block reply, and with replies off it reads as allow reply.
        if (allowReply) {
            allowOrBlockReplyMenu?.setTitle(R.string.blockReply)
        } else {
            allowOrBlockReplyMenu?.setTitle(R.string.allowReply)
        }
        allowOrBlockReplyMenu?.setOnMenuItemClickListener(clickListener)
        // Group info is shown only for the allTeachers and classes group types.
        if (groupType == GroupType.allTeachers.groupTypeValue || groupType == GroupType.classes.groupTypeValue) {
            menu.findItem(R.id.group_info).isVisible = true
        } else {
            menu.findItem(R.id.group_info).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.group_info) {
            val bundle = Bundle()
            // With no group id, the bundle carries only the position and has no "groupId".
            if (group_id != null) {
                bundle.putInt("groupId", group_id!!.toInt())
            }
            bundle.putInt("position", positionInGroupList)
            NavHostFragment.findNavController(this).navigate(
                R.id.action_adminChatWindowFragmentXMPP_to_groupInfoFragment, bundle
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Updates for other groups are dropped by comparing the "groupId" extra as a string. A
     * broadcast without that extra is not filtered and goes on to the action dispatch.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("groupId")) {
                    // toString makes an Int extra and a String extra with the same digits compare
                    // equal to group_id.
                    val groupId = extras["groupId"].toString()
                    if (group_id != groupId) {
                        return
                    }
                }
            }
            val action = intent.action
            // Debug log only. getLong falls back to -1 when "progressInBytes" is absent, and the
            // whole extras part prints null when there are no extras.
            Log.d(
                "Status", "Intent Action: " + action
                        + ", Action: " + extras?.getString("action", "No Value")
                        + ", SubAction: " + extras?.getString("subAction", "No Value")
                        + ", ProgressInBytes: " + extras?.getLong("progressInBytes", -1)
            )
            // Actions not listed here are ignored; the intent filter in onStart registers the same
            // seven actions.
            when (action) {
                "groupMsgReceived" -> onGroupMessageReceived(extras)
                "groupMsgSent" -> onGroupMessageSent(action, extras)
                "updateUi" -> processUpdateUiAction(intent)
                "uploadUpdates" -> {
                    processUploadUpdates(action, intent)
                }
                "downloadUpdates" -> {
                    processDownloadUpdates(action, intent)
                }
                "thumbnailLoaded" -> processOnThumbnailLoaded(action, intent)
                "unsubscribeGroup" -> processUnSubscribeUpdate()
            }
        }

        private fun processUnSubscribeUpdate() {
            // After an unsubscribe broadcast for this group, the screen leaves through the
            // activity's back handling.
            requireActivity().onBackPressed()
        }

        // Download and upload progress, sent confirmations and thumbnails all go to
        // adapter.onUpdate with their action name, and the adapter decides what to change. Intents
        // without extras are skipped.
        private fun processDownloadUpdates(action: String?, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                messageListAdapter?.onUpdate(action, extras)
            }
        }

        private fun processUploadUpdates(action: String?, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                messageListAdapter?.onUpdate(action, extras)
            }
        }

        // "syncGroups" returns early. "syncSubscribers" and "syncProfiles" are handled for any
        // group and then still reach the group-specific check below. Example: "syncProfiles" with
        // a matching groupId reloads idMap and then also falls into the final else, notifying the
        // adapter a second time.
        private fun processUpdateUiAction(intent: Intent) {
            try {
                val data = intent.extras
                val action = data?.getString("action")
                if ("syncGroups" == action) {
                    setAllowReplyUI()
                    return
                }
                if ("syncSubscribers" == action) {
                    refreshSubscriberCount()
                } else if ("syncProfiles" == action) {
                    idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id)
                    if (idMap != null) {
                        messageListAdapter?.addIdMap(idMap)
                        messageListAdapter?.notifyDataSetChanged()

                    }
                }
                // Unlike the filter in onReceive, this uses getString, so only a String "groupId"
                // extra can match; an Int extra makes getString return null and skips this block.
                if (data != null && data.containsKey("groupId") && group_id == data.getString("groupId")) {
                    if ("unauthorizedAccess" == action) {
                        messageListAdapter?.clearAll()
                        // Clears the list and reloads from offset 0, which also scrolls to the
                        // newest message once the page arrives.
                        fetchPreviousMessages(0)
                    } else if ("allowReply" == action) {
                        setAllowReplyUI()
                    } else if ("get-group-subscriber-count" == action) {
                        refreshSubscriberCount()
                    } else {
                        messageListAdapter?.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }

        private fun onGroupMessageReceived(data: Bundle?) {
        }

        private fun onGroupMessageSent(action: String?, data: Bundle?) {
            if (data != null) {
                messageListAdapter?.onUpdate(action, data)
            }
        }

        private fun processOnThumbnailLoaded(action: String?, intent: Intent) {
            val data = intent.extras
            if (data != null) {
                messageListAdapter?.onUpdate(action, data)
            }
        }
    }

    /**
     * Registers the receiver only while the fragment is started, so broadcasts sent while it is
     * stopped are not received. LocalBroadcastManager delivers only broadcasts sent inside this
     * app process.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("updateUi")
        filter.addAction("uploadUpdates")
        filter.addAction("downloadUpdates")
        filter.addAction("groupMsgSent")
        filter.addAction("thumbnailLoaded")
        filter.addAction("groupMsgReceived")
        filter.addAction("unsubscribeGroup")
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mBroadcastReceiver, filter)
        // group_id must be set by this point; a null or non-numeric id throws here.
        GroupsApi.syncGroupSubscribers(group_id!!.toInt(), 0)
        // Redraws the rows to show changes made while the receiver was unregistered.
        messageListAdapter?.notifyDataSetChanged()
        Helper.googleAnalyticsStart("TeacherChatWindow")
    }

    override fun onResume() {
        super.onResume()
        // Every resume resets the message type to plain message and clears the composer, so coming
        // back from the diary screen after choosing class work or homework lands on message again.
        messageRadioGroup?.check(R.id.message_radio_button_teacher_chat_window)
        setMessageTypeTitle(View.INVISIBLE, null, "Send message", "")
        // Reloads the group details; invalidateOptionsMenu rebuilds the menu so the reply toggle
        // title matches the current allowReply value.
        groupDetails = GroupMaster.getGroupDetailsById(group_id!!.toInt())
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Stopping unregisters the receiver, hides the keyboard and ends the analytics screen session;
     * readMessages then marks messages read locally and on the server.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver)
        com.lanrodor.TenoContext.getInstance().RemoveCurrentFragment()
        TenoUtilities.getInstance().hideSoftKeyboard(requireActivity() as BaseActivity)
        Helper.googleAnalyticsStop(requireActivity() as BaseActivity)
        readMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Back-press handling is cleared under the same condition used to register it in
        // setUpFragment.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver)
        if (shouldHandleBackPress()) {
            (requireActivity() as BaseActivity).registerOnBackPressedListener(null)
        }
    }

    /**
     * Replaces the composer text with strTemplate, focuses it and puts the cursor after the
     * template; an empty template leaves the cursor at 0.
     */
    fun setMessageTypeTitle(visibility: Int, title: String?, hint: String?, strTemplate: String?) {
        messageTypeTitle?.visibility = visibility
        messageTypeTitle?.text = title
        sendMessage?.setText(strTemplate)
        sendMessage?.requestFocus()
        if (sendMessage != null) sendMessage!!.setSelection(sendMessage!!.text.length)
        sendMessage?.hint = hint
    }

    /**
     * Plain message resets the composer. Class work and homework open DiaryActivity with the group
     * id, the matching mtype and str_diary_view 1, and leave the radio selection as it is until
     * onResume resets it.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        if (message?.isChecked == true) {
            setMessageTypeTitle(View.INVISIBLE, null, "Send message", "")
            Helper.tagCleverTapEvent(CleverTapEvents.tap_message_in_chat.value, null)
        } else if (classWork?.isChecked == true) {
            Helper.tagCleverTapEvent(CleverTapEvents.tap_cw_in_chat.value, null)
            val intent = Intent(requireActivity(), DiaryActivity::class.java)
            intent.putExtra("selectedGroupId", group_id)
            intent.putExtra("mtype", MType.CLASSWORK.getStrValue())
            intent.putExtra("str_diary_view", 1)
            startActivity(intent)
        } else if (homeWork?.isChecked == true) {
            Helper.tagCleverTapEvent(CleverTapEvents.tap_hw_in_chat.value, null)
            val intent = Intent(requireActivity(), DiaryActivity::class.java)
            intent.putExtra("selectedGroupId", group_id)
            intent.putExtra("mtype", MType.HOMEWORK.getStrValue())
            intent.putExtra("str_diary_view", 1)
            startActivity(intent)
        } else if (feeReminder?.isChecked == true) {
            // The title and hint are cleared before the payment check so neither branch shows text
            // left from the previous type.
            setMessageTypeTitle(View.INVISIBLE, "", "", "")
            if (isPaymentEnabled) {
                val intent = Intent(requireActivity(), DiaryActivity::class.java)
                intent.putExtra("selectedGroupId", group_id)
                intent.putExtra("mtype", MType.FEE_REMINDER.getStrValue())
                intent.putExtra("str_diary_view", 1)
                startActivity(intent)
            } else {
                messageRadioGroup?.check(R.id.message_radio_button_school_chat_window)
                setMessageTypeTitle(View.INVISIBLE, null, "Send message", "")
                val enablePaymentsDialogFragment = EnablePaymentsDialogFragment.newInstance()
                enablePaymentsDialogFragment.isCancelable = true
                enablePaymentsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    EnablePaymentsDialogFragment::class.java.name
                )
            }
            // This analytics event fires whether or not payments are enabled.
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_fee_reminder_message_payment.value, null)
        }
    }

    /**
     * Packs the dialog's text and amount into the content JSON. Example: feestext "Term fee" and
     * feesamount "500" give {"content":"Term fee","amount":"500"}. Missing keys give empty
     * strings.
     */
    override fun onDialogResponse(bundle: Bundle) {
        try {
            val strMessage = bundle.getString("feestext", "")
            val amount = bundle.getString("feesamount", "")
            val jsonObject = JSONObject()
            jsonObject.put("content", strMessage)
            jsonObject.put("amount", amount)

            val contentJson = jsonObject.toString()
            sendFeesReminder(strMessage, contentJson)
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_send_fee_reminder_payment.value, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismissing the fee dialog without sending puts the type back to plain message and clears the
     * composer.
     */
    override fun onDialogDismiss() {
        messageRadioGroup?.check(R.id.message_radio_button_teacher_chat_window)
        setMessageTypeTitle(View.INVISIBLE, null, "Send message", "")
    }

    /**
     * Sends a fee reminder whose content JSON carries the amount. A fee-reminder send analytics
     * event is recorded only when that radio button is checked. If payments are disabled, the
     * method shows a toast, switches the selection to homework and returns before sending.
     */
    private fun sendFeesReminder(strMessage: String, strContentJson: String) {
        try {
            hideNoMessageScreen()
            val analyticsMap: MutableMap<String, String?> = HashMap()
            analyticsMap["received_by"] = Helper.getGroupType(group_id)
            analyticsMap["group_name"] = groupName
            val selectedOption = messageRadioGroup?.checkedRadioButtonId
            if (selectedOption == R.id.fee_reminder_radio_button_teacher_chat_window) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.feeReminderSent.value,
                    AnalyticsEvents.EventCategory.UIAction.value,
                    AnalyticsEvents.EventAction.buttonPressed.value,
                    group_id,
                    groupName
                )
            }
            if (feeReminder?.isChecked == true && !isPaymentEnabled) {
                Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER)
                messageRadioGroup?.check(R.id.homework_radio_button_teacher_chat_window)
                return
            }
            val mType = getMType()
            // The message type comes from the checked radio button; see getMType.
            groupChatWindowPresenter?.sendGroupMessage(strMessage, strContentJson, mType)
            groupChatWindowPresenter?.trackAnalytics(mType)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    override fun showProgressBar() {}

    override fun hideProgressBar() {}

    override fun showToastMessage(id: Int) {
        Toast.makeText(requireActivity(), id, Toast.LENGTH_SHORT).show()
    }

    /**
     * getString formats the resource with text as its single argument.
     */
    override fun showToastMessage(id: Int, text: String) {
        Toast.makeText(requireActivity(), getString(id, text), Toast.LENGTH_SHORT).show()
    }

    /**
     * The interface overload does nothing; pages arrive through the three-argument overload called
     * by fetchPreviousMessages.
     */
    override fun onChatMessagesAvailable(groupChatEntities: java.util.ArrayList<GroupChatEntity>, offset: Int) {}

    /**
     * After adding the page, the sender names are reloaded so rows from senders who just appeared
     * get names.
     */
    fun onChatMessagesAvailable(groupChatEntities: java.util.ArrayList<GroupChatEntity>, offset: Int, scrollBack: Boolean) {
        try {
            processGroupMessages(offset, groupChatEntities, scrollBack)
            idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id)
            if (idMap != null) messageListAdapter?.addIdMap(idMap)
            // Messages are marked read only while the fragment is resumed, so pages that arrive in
            // the background are left unread.
            if (isResumed) {
                groupChatWindowPresenter?.markMessagesAsRead()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    override fun onChatMessagesAvailable(groupChatEntity: GroupChatEntity) {
        onMessageSentOrReceived(groupChatEntity)
    }

    /**
     * Appends one message for this group and scrolls to it. Messages for other groups are ignored,
     * and the no-message screen is hidden because the list is no longer empty.
     */
    private fun onMessageSentOrReceived(groupChatEntity: GroupChatEntity) {
        try {
            if (group_id != groupChatEntity.groupId) {
                return
            }
            if (idMap != null && idMap!!.isEmpty()) {
                if (idMap != null && !idMap!!.containsKey(groupChatEntity.createdBy)) {
                        idMap = GroupChatDAO.groupChatDAO.getSenderNames(group_id)
                    if (idMap != null) messageListAdapter?.addIdMap(idMap)
                }
            }
            hideNoMessageScreen()
            messageListAdapter?.add(groupChatEntity)
            messageListAdapter?.notifyDataSetChanged()
            // With a null adapter the !! throws, and the catch below logs it.
            groupChatRecyclerView?.scrollToPosition(messageListAdapter!!.itemCount - 1)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * EventBus delivers this on the main thread. Besides showing the message, it marks messages
     * read at once because the window is showing them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatMessageReceived(groupChatEntity: GroupChatEntity) {
        onMessageSentOrReceived(groupChatEntity)
        groupChatWindowPresenter?.markMessagesAsRead()
    }

    /**
     * The bottom sheet gets this fragment so it can report back the chosen attachment type.
     */
    fun showTypeOfAttachment() {
        val typeOfAttachmentBottomSheetDialogFragment =
            TypeOfAttachmentBottomSheetDialogFragment.getNewInstance(this)
        typeOfAttachmentBottomSheetDialogFragment.show(
            requireActivity().supportFragmentManager,
            TypeOfAttachmentBottomSheetDialogFragment::class.java.name
        )
    }

    /**
     * Watches this destination's saved-state "result" for the outcome of the leave-group screen.
     * After handling one value it removes both the key and the observer, so each leave-group
     * navigation consumes at most one result.
     */
    private fun addOnResultLiveDataObserver() {
        val navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.adminChatWindowFragmentXMPP)
        val savedStateHandle = navBackStackEntry.savedStateHandle
        val liveData = savedStateHandle.getLiveData<Intent?>("result")
        liveData.observe(viewLifecycleOwner, object : Observer<Intent?> {
            override fun onChanged(result: Intent?) {

                try {
                    // getIntExtra returns 0 when "result_code" is missing, so resultCode is null
                    // only when result itself is null.
                    val resultCode = result?.getIntExtra("result_code", 0)
                    if (resultCode != null) {
                        if (resultCode == Activity.RESULT_OK && result!!.getStringExtra("request_code") == "UNSUBSCRIBE_GROUP") {
                            // inclusive is false, so the group list stays on the back stack and
                            // becomes the visible screen.
                            NavHostFragment.findNavController(this@AdminChatWindowFragmentXMPP).popBackStack(R.id.groupListFragment, false)
                        }
                    }
                } catch (e: Throwable) {
                    ErrorReportProvider.logError(e)
                } finally {
                    savedStateHandle.remove<Intent?>("result")
                    liveData.removeObserver(this)
                }
            }
        })
    }

    /**
     * Hides the reply notice and shows the message list.
     */
    fun setEnableNotificationLayoutVisibility() {
        setReplyNotificationLayoutVisibility(false)
        groupChatRecyclerView?.visibility = View.VISIBLE
    }

    private fun getMessageForGroup(startResult: Int) {
            fetchPreviousMessages(startResult)
    }

    /**
     * Each call adds a new observer bound to the view lifecycle. scrollBack is a local of this
     * call, true only for that observer's first non-null page. Example: with 25 normal items
     * loaded, a scroll near the top requests offset 25 with up to 25 results.
     */
    private fun fetchPreviousMessages(offset: Int) {
        var scrollBack = true
            if (group_id != null) {
                // Setting this flag makes SearchViewCallBacks ignore scrolls until the page
                // arrives, so the same offset is not fetched twice.
                groupChatWindowPresenter?.isLazyLoadingInProgress = true
                chatViewModel.getGroupChatMessages(
                    AdminChatWindowFragmentXMPP::class.java.name,
                    offset,
                    group_id!!, MAX_RESULT_COUNT, null
                )
                    .observe(viewLifecycleOwner) {
                        // The flag is cleared on every emission, including a null one.
                        groupChatWindowPresenter?.isLazyLoadingInProgress = false
                        if (it != null) {
                            // The emitted list must be an ArrayList for this cast to succeed.
                            onChatMessagesAvailable(it as ArrayList<GroupChatEntity>, offset, scrollBack)
                            scrollBack = false
                        }
                    }
            }
            }

    /**
     * Lets the user pick any openable file through a system chooser; the result returns to
     * onActivityResult under FILE_SELECT_CODE.
     */
    fun selectAttachment() {
        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
        getContentIntent.type = "*/*"
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(
                Intent.createChooser(
                    getContentIntent,
                    "Select a File to Upload"
                ), FILE_SELECT_CODE
            )
        } catch (ex: ActivityNotFoundException) {
            Helper.showToast("Please install a File Manager.", Toast.LENGTH_SHORT, Gravity.CENTER)
        }
    }

    /**
     * If a handler resolves the intent4SamsungFileManager action, the chooser is built around it
     * and offers the standard open-document intent as an extra option; otherwise only the standard
     * intent is offered. Both allow multiple selection, and the five-file limit is enforced in
     * onActivityResult.
     */
    fun openFile() {
        try {
            var intent = intent
            val samsungIntent = intent4SamsungFileManager
            intent = if (requireActivity().packageManager.resolveActivity(samsungIntent, 0) != null) {
                val chooserIntent = Intent.createChooser(
                    samsungIntent,
                    "Select a File to Upload"
                )
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    arrayOf(intent)
                )
                chooserIntent
            } else {
                Intent.createChooser(intent, "Select a File to Upload")
            }
            startActivityForResult(intent, FILE_SELECT_CODE)
            Helper.showToast(
                "Tap and hold for multiple file selection.\nUpto 5 attachments allowed", Toast.LENGTH_SHORT,
                Gravity.CENTER
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                TenoContext.getInstance(),
                "No suitable File Manager was found.", Toast.LENGTH_SHORT
            ).show()
        }
    }

    private val intent4SamsungFileManager: Intent
        get() {
            val intent = Intent("com.sec.android.app.myfiles.PICK_DATA")
            intent.putExtra("CONTENT_TYPE", "*/*")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            return intent
        }
    /**
     * Opens documents of any MIME type and allows more than one to be selected.
     */
    private val intent: Intent
        get() {
            val intent = Intent()
            intent.type = "*/*"
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            return intent
        }

    /**
     * Handles two requests: FILE_SELECT_CODE for picked files, processed unless cancelled, and
     * CAPTURE_PHOTO for a photo URI, processed only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode != Activity.RESULT_CANCELED) {
                try {
                    val `val` = data?.data
                    // A single picked file arrives in data and goes to the preview layout; this
                    // runs before the clip data is checked.
                    if (`val` != null) {
                        processUpload(`val`, true)
                    }
                    val mClipData: ClipData? = data?.clipData

                    // multiple selected files arrive as clip data
                    if (mClipData != null) {
                        // Example: six files give a toast and a return, but any URI in data has
                        // already been processed. Exactly one clip item is previewed like a single
                        // file, and three items are uploaded right away one by one.
                        if (mClipData.itemCount > 5) {
                            Helper.showToast(
                                "You can select only 5 attachments at a time",
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER
                            )
                            return
                        } else if (mClipData.itemCount == 1) {
                            processUpload(mClipData.getItemAt(0).uri, true)
                        } else {
                            for (i in 0 until mClipData.itemCount) {
                                processUpload(mClipData.getItemAt(i).uri, false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorReportProvider.logError(e)
                }
            }
        } else if (requestCode == CAPTURE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The photo URI is read from the "uri" extra and may stay null when there are no
            // extras.
            var uri: Uri? = null
            if (data != null && data.extras != null) {
                uri = data.extras!!["uri"] as Uri?
            }
            processUpload(uri, true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resolves the URI to a file path and rejects files with unknown extensions, files over
     * ChatConfig.maxFileSize and empty files. It then builds the attachment JSON (size,
     * displayFileName, contentType, filePath). A single file is shown as a preview waiting to be
     * sent; with several files, each is uploaded at once.
     */
    private fun processUpload(uri: Uri?, isSingleFileSelected: Boolean) {
        try {
            val path = FileManagerUtils.getPath(requireActivity(), uri)
            Log.d("FILE_PATH", "" + path)
            if (null == path) {
                Helper.showToast("File cannot be uploaded from this path", Toast.LENGTH_SHORT, Gravity.CENTER)
                return
            }
            val currentFile = File(path)
            val strExtension = Helper.getFileExtension(currentFile)
            Log.d("Extension",strExtension)
            // The list is checked against the extension taken from the file name, not against the
            // file's content.
            if (!ChatConfig.mimeTypesList.contains(strExtension)) {
                showInvalidFilePopUp()
                return
            }
            // File.length returns 0 for a file that does not exist, so an unreadable or missing
            // path ends in the "can't be sent" toast.
            val fileSize = currentFile.length()
            if (fileSize > ChatConfig.maxFileSize) {
                showFileSizeExceedPopUp()
                return
            } else if (fileSize == 0L) {
                Helper.showToast("File can't be sent", Toast.LENGTH_SHORT, Gravity.CENTER)
                return
            }
            val strFileSize = Helper.getSize(fileSize)
            val displayName = currentFile.name
            val contentJSON = JSONObject()
            contentJSON.put("size", fileSize)
            contentJSON.put("displayFileName", displayName)
            contentJSON.put("contentType", strExtension)
            contentJSON.put("filePath", path)
            // The preview replaces the text composer and clears any text typed so far.
            if (isSingleFileSelected) {
                layoutSendMessage?.visibility = View.GONE
                layoutSendAttachment?.visibility = View.VISIBLE
                sendMessage?.setText(EMPTY_STRING)
                // The text send button is inactive while a preview is shown; removeUploadLayout
                // gives it its listener back.
                sendBtn?.setOnClickListener(null)
                sendAttBtn?.setOnClickListener(clickListener)
                // ClickListener reads this JSON tag when the attachment send button is tapped; the
                // File goes under a separate keyed tag.
                sendAttBtn?.tag = contentJSON
                sendAttBtn?.setTag(R.id.send_attachment_btn, currentFile)
                attSize?.text = strFileSize
                attName?.text = displayName
                Helper.setFileTypeImageResource(attachmentIcon, strExtension, true)
            } else {
                // With several files there is no preview; each file goes straight to upload with
                // the currently selected message type.
                uploadAndSendAttachment(contentJSON)
            }
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Sends the attachment through the presenter with the selected message type. The same
     * fee-reminder guard as for text applies, and the message list is made visible afterwards.
     */
    private fun uploadAndSendAttachment(attDetails: JSONObject) {
        try {
            hideNoMessageScreen()
            val mType = getMType()
            if (feeReminder?.isChecked == true && !isPaymentEnabled) {
                Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER)
                messageRadioGroup?.check(R.id.homework_radio_button_teacher_chat_window)
                return
            }
            // The file is rebuilt from "filePath"; getString throws JSONException when the key is
            // missing, and the catch below logs it.
            val file = File(attDetails.getString("filePath"))
            groupChatWindowPresenter?.uploadAndSendAttachment(file, attDetails, this, mType)
            groupChatWindowPresenter?.trackAnalyticsAttachment()
            setEnableNotificationLayoutVisibility()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Maps the checked radio button to a message type; no selection or any other id gives NORMAL.
     */
    private fun getMType(): MType {
        val mType = when (messageRadioGroup?.checkedRadioButtonId) {
            R.id.message_radio_button_teacher_chat_window -> MType.NORMAL
            R.id.classwork_radio_button_teacher_chat_window -> MType.CLASSWORK
            R.id.homework_radio_button_teacher_chat_window -> MType.HOMEWORK
            R.id.fee_reminder_radio_button_teacher_chat_window -> MType.FEE_REMINDER
            else -> MType.NORMAL
        }
        return mType
    }

    /**
     * The dialog is kept in dialogmain so that ClickListener's buttonOk and buttonCreate branches
     * can dismiss it; each new popup replaces the stored reference.
     */
    private fun showInvalidFilePopUp() {
        dialogmain = Dialog(requireActivity())
        dialogmain!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogmain!!.setContentView(R.layout.dialog_invalid_file)
        dialogmain!!.setCancelable(true)
        dialogmain!!.show()
        val buttonConfirmInvalidFile = dialogmain!!.findViewById<View>(R.id.buttonOk)
        buttonConfirmInvalidFile?.setOnClickListener {
            dialogmain?.dismiss()
        }

    }

    private fun showFileSizeExceedPopUp() {
        dialogmain = Dialog(requireActivity())
        dialogmain!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogmain!!.setContentView(R.layout.activity_file_size)
        dialogmain!!.setCancelable(true)
        dialogmain!!.show()
        // ClickListener handles this button by dismissing dialogmain.
        val buttonCreate = dialogmain!!.findViewById<View>(R.id.buttonCreate) as Button?
        buttonCreate?.setOnClickListener(clickListener)
    }

    /**
     * Switches back from the attachment preview to the text composer. The tags on sendAttBtn are
     * left as they are until the next file is previewed.
     */
    private fun removeUploadLayout() {
        layoutSendMessage?.visibility = View.VISIBLE
        layoutSendAttachment?.visibility = View.GONE
        sendBtn?.setOnClickListener(clickListener)
        attSize?.text = ""
        attName?.text = ""
    }

    /**
     * Adds a loaded page, updates the empty and notification layouts, and restores the scroll
     * position. The shared flag isCallInProgress is cleared only when the page has messages.
     */
    protected fun processGroupMessages(
        startResult: Int,
        groupChatEntities: java.util.ArrayList<GroupChatEntity>?,
        scrollBack: Boolean
    ) {
        // An empty or null page skips adding and scrolling but still reaches the share and
        // empty-screen checks below.
        if (groupChatEntities != null && groupChatEntities.size != 0) {
            isCallInProgress = false
            messageListAdapter?.isAllowReply = allowReply
            setNotificationLayoutVisibility()
            messageListAdapter?.addAll(groupChatEntities)
            if (messageListAdapter != null && messageListAdapter!!.normalItemCount > 0) {
                val llm = groupChatRecyclerView?.layoutManager as LinearLayoutManager
                val startPosition = llm.findFirstVisibleItemPosition()
                hideNoMessageScreen()

                // The first page (offset 0) always scrolls. A later page scrolls only on its first
                // delivery, so later re-emissions of the same LiveData leave the user's position
                // alone.
                if (scrollBack || startResult == 0) {

                    // Posting waits for the next layout pass, so the positions account for the
                    // items just added.
                    groupChatRecyclerView?.post(Runnable {
                        if (startResult == 0) {
                            groupChatRecyclerView?.scrollToPosition(
                                if (messageListAdapter != null) messageListAdapter!!.itemCount - 1 else 0
                            )
                        } else {

                            // Keeps the same message on screen after a full page is added.
                            // Example: first visible position 3 plus MAX_RESULT_COUNT 25 scrolls
                            // to position 28.
                            groupChatRecyclerView?.scrollToPosition(startPosition + MAX_RESULT_COUNT)
                        }
                    })
                }
            }
        }
        // The share runs once, after the first page is processed and even if that page was empty,
        // and the message list is shown instead of the empty screen.
        if (mIsShareToGroupRequired) {
            mIsShareToGroupRequired = false
            groupChatWindowPresenter?.shareAttachmentToGroup(requireActivity(), getMType())
            hideNoMessageScreen()
            setEnableNotificationLayoutVisibility()
        } else if (messageListAdapter != null && messageListAdapter!!.normalItemCount == 0) {
            showNoMessageScreen()
        }
    }

    private fun showNoMessageScreen() {
        noMsgScreenNew?.visibility = View.VISIBLE
        noMsgScreenNew?.bringToFront()
        groupChatRecyclerView?.visibility = View.GONE
        // The invite prompt appears only for class groups whose subscriberCount is "0". A null
        // count fails the comparison and shows the generic empty message; a non-numeric count
        // throws NumberFormatException.
        if (groupType == GroupType.classes.groupTypeValue && subscriberCount?.toInt() == 0) {
            btnInviteUser?.visibility = View.VISIBLE
            tvZeroCaseMessage?.text = getString(R.string.str_no_subscriber_message)
        } else {
            btnInviteUser?.visibility = View.GONE
            tvZeroCaseMessage?.text = getString(R.string.str_chat_empty_message)
        }

    }

    private fun hideNoMessageScreen() {
        noMsgScreenNew?.visibility = View.GONE
        groupChatRecyclerView?.visibility = View.VISIBLE
    }

    fun toggleAllowReplyStatusLayout(allowReply: Boolean) {
        if (allowReply) {
            allowReplyStatusLayout?.visibility = View.VISIBLE
        } else {
            allowReplyStatusLayout?.visibility = View.GONE
        }
    }

    fun toggleAllowReplyOptionsMenu(allowReply: Boolean) {
        if (allowReply) {
            allowOrBlockReplyMenu?.setTitle(R.string.blockReply)
        } else {
            allowOrBlockReplyMenu?.setTitle(R.string.allowReply)
        }
    }

    /**
     * A null count leaves the subtitle unchanged. A count below 1 shows the noSubscribers text, 1
     * shows the singular label, and more adds an "s". Example: "3" gives the localized 3, a space,
     * the subscriber label and "s".
     */
    fun generateCustomActionBar(grpName: String?, noOfSub: String?) {
        if (noOfSub != null) {
            if (noOfSub.toInt() < 1) {
                (requireActivity() as? BaseActivity)?.setActionBarAndSubtitle(
                    grpName,
                    resources.getString(R.string.noSubscribers)
                )
            } else if (noOfSub.toInt() > 1) {
                (requireActivity() as? BaseActivity)?.setActionBarAndSubtitle(
                    grpName,
                    Helper.getMultilingualString(noOfSub) + " " + resources.getString(
                        R.string.subscriber
                    ) + "s"
                )
            } else {
                (requireActivity() as? BaseActivity)?.setActionBarAndSubtitle(
                    grpName,
                    Helper.getMultilingualString(noOfSub) + " " + resources.getString(
                        R.string.subscriber
                    )
                )
            }
        }
    }

    /**
     * Loads older messages when the list is scrolled up near its top.
     */
    private inner class SearchViewCallBacks() : RecyclerView.OnScrollListener() {
        /**
         * Holds the first visible position from the previous scroll event, so the next event can
         * tell whether the list moved up or down.
         */
        private var mPreviousFirstVisibleItem = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (messageListAdapter != null) messageListAdapter!!.onListScrollStateChanged(recyclerView, newState)
        }

        /**
         * Loads the next older page when the user scrolls upward and the first visible item is
         * within DIFFERENCE_COUNT of the top. Example: the first visible position moves from 12 to
         * 9 with 50 normal items loaded, so offset 50 is requested.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val totalItemCount = layoutManager?.itemCount
            if (layoutManager == null) return
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            if (!checkIfOnScrollActionRequired(totalItemCount!!)) return
            if (mPreviousFirstVisibleItem < firstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE")
            }
            if (mPreviousFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE")
                // The offset is the number of normal messages already held, so the request starts
                // right after the loaded ones.
                if (firstVisibleItem <= DIFFERENCE_COUNT) {
                    if (messageListAdapter != null) fetchPreviousMessages(messageListAdapter!!.normalItemCount)
                }
            }
            mPreviousFirstVisibleItem = firstVisibleItem
        }

        /**
         * Returns false while a page is loading or the list is empty, so scrolling cannot start
         * overlapping requests.
         */
        private fun checkIfOnScrollActionRequired(totalItemCount: Int): Boolean {
            return if (groupChatWindowPresenter != null && groupChatWindowPresenter!!.isLazyLoadingInProgress) {
                false
            } else totalItemCount != 0
        }
    }

    /**
     * The read state is updated locally first and then on the server.
     */
    private fun readMessages() {
        groupChatWindowPresenter?.markMessagesAsRead()
        groupChatWindowPresenter?.updateReadStatusOnServer()
    }

    override fun doPostMessageSetting() {}
    override fun doBack() {}

    /**
     * Re-reads the reply flag and updates the status layout and menu title. When replies are
     * blocked and the list is empty, it shows the reply notice and adds a HeaderEntity(1) item,
     * the same kind setUpFragment removes.
     */
    private fun setAllowReplyUI() {
        allowReply = Helper.getAllowReply(group_id)
        toggleAllowReplyStatusLayout(allowReply)
        toggleAllowReplyOptionsMenu(allowReply)
        // With replies allowed, or with any item already in the list, the notice stays hidden.
        if (allowReply) {
            setReplyNotificationLayoutVisibility(false)
        } else {
            if (messageListAdapter!!.itemCount > 0) {
                setReplyNotificationLayoutVisibility(false)
            } else {
                setReplyNotificationLayoutVisibility(true)
                val entity = HeaderEntity(1)
                messageListAdapter?.add(entity)
            }
        }
    }

    companion object {
        /**
         * Page size for history requests, also used as the scroll offset when a later page is
         * added.
         */
        private const val MAX_RESULT_COUNT = 25
        private const val EMPTY_STRING = ""
        /**
         * How close to the top, in items, the first visible row must be before an upward scroll
         * loads more.
         */
        val DIFFERENCE_COUNT = 10
        /**
         * Request codes that tell file-picker results apart from photo-capture results in
         * onActivityResult.
         */
        private const val FILE_SELECT_CODE = 100
        private const val CAPTURE_PHOTO = 200
        /**
         * Creates the fragment with an empty arguments bundle; a "groupId" must be added before it
         * starts, because onStart and onResume parse group_id as an Int.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            val bundle = Bundle()
            val fragment: Fragment = AdminChatWindowFragmentXMPP()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Turns a URI into a file path. For "content" URIs it reads the "_data" column and falls
         * back to uri.path when that value is null. "file" URIs return their path, and other or
         * null schemes return null.
         */
        @Throws(URISyntaxException::class)
        fun getPath(context: Context, uri: Uri): String? {
            if (uri.getScheme().equals("content", ignoreCase = true)) {
                val projection = arrayOf("_data")
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(uri, projection, null, null, null)
                    // A provider without a "_data" column makes this throw; the catch logs the
                    // error, closes the cursor and the method returns null.
                    val columnIndex = cursor?.getColumnIndexOrThrow("_data")
                    if (cursor?.moveToFirst() == true) {
                        val result = cursor.getString(columnIndex!!)
                        cursor.close()
                        // The cursor is closed on every exit: here, after an empty query, and in
                        // the catch.
                        return if (result == null) uri.path else result
                    }
                    cursor?.close()
                } catch (e: Exception) {
                    ErrorReportProvider.logError(e)
                    cursor?.close()
                }
            } else if (uri.getScheme().equals("file", ignoreCase = true)) {
                // For file URIs the path is returned without any query.
                return uri.path
            }
            return null
        }
    }


    /**
     * Class to Manage Click for attached views
     */
    private inner class ClickListener() : View.OnClickListener, AdapterView.OnItemClickListener,
        MenuItem.OnMenuItemClickListener {

        /**
         * Adapter rows put their ViewHolder in the view's tag, which is how the cancel, retry and
         * file branches find the message that was tapped.
         */
        override fun onClick(view: View) {
            val viewId = view.id
            when (viewId) {
                R.id.btnInviteUser -> {
                    NavHostFragment.findNavController(this@AdminChatWindowFragmentXMPP)
                        .navigate(NavGraphMainDirections.actionGlobalNavGraphInvite())
                }
                R.id.lay_file -> {
                    openSelectedAttachment(view)
                }
                R.id.send_button -> {
                    // Sending is refused with the chat-disabled dialog when the config settings
                    // disallow it; attachments are checked the same way.
                    if (!configSettings?.getIsSendMessageAllowed()!!) {
                        showChatDisabledDialog()
                        return
                    }
                    val jj = sendMessage?.text.toString()
                    // trim drops leading and trailing characters up to and including the space
                    // character, so whitespace and control characters are removed before sending.
                    sendMessage(jj.trim { it <= ' ' })
                }
                R.id.send_attachment_btn -> {
                    if (!configSettings?.getIsSendMessageAllowed()!!) {
                        showChatDisabledDialog()
                        return
                    }
                    // The JSON was stored in this tag by processUpload. The upload starts first,
                    // then the composer goes back to text mode.
                    val contentJSON = view.tag as JSONObject
                    uploadAndSendAttachment(contentJSON)
                    removeUploadLayout()
                }
                // Cancels a message that is still uploading. It removes the row, cancels the
                // upload task found by message id without interrupting it, and deletes the stored
                // message. The entity is read before the row is deleted because deleting shifts
                // positions.
                R.id.cancelBtn -> {
                    try {
                        val holder = view.tag as MessageListAdapter.ViewHolder
                        // A stale holder position at or past the end of the list is ignored.
                        if (holder.position >= messageListAdapter!!.itemCount) return
                        val mci: GroupChatEntity? = messageListAdapter?.getNormalItem(holder.position)
                        messageListAdapter?.delete(holder.position)
                        messageListAdapter?.notifyDataSetChanged()
                        // Looking up a message id with no upload task gives null, so nothing is
                        // cancelled.
                        val task = GroupAttUploadTask.uploadTaskMap[mci?.id]
                        task?.cancel(false)
                        val messageId = mci?.id
                        if (messageId != null) {
                            GroupChatDAO.groupChatDAO.deleteMessage(messageId)
                        }
                    } catch (e: Exception) {
                        ErrorReportProvider.logError(e)
                    }
                }
                // Retries the failed message through the interactor using the group's node id.
                R.id.retryBtn -> {
                    val holder = view.tag as MessageListAdapter.ViewHolder
                    val mci = messageListAdapter?.getNormalItem(holder.position)
                    GroupChatWindowInteractor.retrySend(strMUCId, mci)
                }
                R.id.selectAttachment -> {
                    Helper.firebaseTagEvents(
                        AnalyticsEvents.EventName.attachments.value,
                        AnalyticsEvents.EventCategory.UIAction.value,
                        AnalyticsEvents.EventAction.buttonPressed.value
                    )
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_attachment_chat.value, null)
                    // The bottom sheet opens only if storage permission is already granted;
                    // otherwise only the permission request is made.
                    if ((requireActivity() as BaseActivity).checkAndAskStoragePermission()) {
                        showTypeOfAttachment()
                    }
                }
                R.id.deleteAtt -> {
                    removeUploadLayout()
                }
                // Both popups share dialogmain, so either button dismisses whichever popup was
                // opened last.
                R.id.buttonCreate -> if (dialogmain != null) dialogmain?.dismiss()
                R.id.buttonOk -> if (dialogmain != null) dialogmain?.dismiss()
                R.id.pay_now_button_for_attachment, R.id.pay_now_button_for_message -> {
                    val bundle = Bundle()
                    // The pay-now button's tag must be the amount as a String; it is passed on as
                    // "feesamount".
                    bundle.putString("feesamount", view.tag as String)
                    // show pay school fee fragment
                    NavHostFragment.findNavController(this@AdminChatWindowFragmentXMPP)
                        .navigate(R.id.action_global_nav_graph_pay_school_fee, bundle)

                    Helper.tagCleverTapEvent(
                        AnalyticsEvents.EventName.tap_pay_now_message.value,
                        null
                    )
                }
            }
        }

        /**
         * Builds a new dialog on each refusal; its okay button only dismisses it.
         */
        private fun showChatDisabledDialog() {
            val dialog = Dialog(requireContext())

            dialog.setContentView(R.layout.dialog_restrict_message)
            dialog.findViewById<View>(R.id.btn_okay).setOnClickListener { view -> dialog.dismiss() }

            dialog.show()
        }

        /**
         * Opens an attachment if its downloaded copy is complete, and otherwise clears or fetches
         * the copy. Rows that are not attachments do nothing.
         */
        private fun openSelectedAttachment(view: View) {
            val holder = view.tag as MessageListAdapter.ViewHolder
            val position = holder.position
            try {
                val mci: GroupChatEntity? = messageListAdapter?.getNormalItem(position)
                if (mci?.messageType == MessageContentType.ATTACHMENT) {
                    val file = File(Helper.getSentDocumentDirectoryPath(), mci.fileName)
                    // Downloaded copies are looked up by file name in the sent-documents
                    // directory.
                    if (file.exists()) {
                        val apath = file.length()
                        // A size mismatch counts as a partial or stale copy and is deleted.
                        // Example: sizeInBytes 2048 with a 1024-byte file deletes the file, and
                        // the next tap starts a download.
                        if (mci.sizeInBytes != null && java.lang.Long.valueOf(apath) == java.lang.Long.valueOf(
                                mci.sizeInBytes.toLong()
                            )
                        ) TenoFile.openFile(
                            file,
                            activity
                        ) else file.delete()
                    } else {
                        // A missing file is fetched only with storage permission; the task is
                        // stored in downloadTaskMap under the entity's s3Key.
                        if ((requireActivity() as BaseActivity).checkAndAskStoragePermission()) {
                            val task = GroupAttDownloadTask(mci)
                            GroupAttDownloadTask.downloadTaskMap[mci.s3Key] = task
                        }
                    }
                }
            } catch (e: Throwable) {
                ErrorReportProvider.logError(e)
            }
        }

        /**
         * Sends typed text with the selected type. The same fee-reminder guard applies: with
         * payments disabled it shows a toast, switches to homework and sends nothing.
         */
        private fun sendMessage(strMessage: String) {
            try {
                hideNoMessageScreen()

                if (feeReminder?.isChecked == true && !isPaymentEnabled) {
                    Helper.showToast("Fee Payments is not enabled", Toast.LENGTH_LONG, Gravity.CENTER)
                    messageRadioGroup?.check(R.id.homework_radio_button_teacher_chat_window)
                    return
                }
                val mType = getMType()
                // The composer is cleared and analytics recorded only when the presenter reports
                // the message as sent; on false the typed text stays.
                if (groupChatWindowPresenter?.sendGroupMessage(strMessage, null, mType) == true) {
                    groupChatWindowPresenter?.trackAnalytics(mType)
                    sendMessage?.setText("")
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }

        /**
         * Handles clicks on list items, using the position given by the list instead of a holder
         * tag.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View, pos: Int, arg3: Long) {
            when (view.id) {
                R.id.lay_file -> {
                    openSelectedAttachment(view)
                }
                R.id.retryBtn -> {
                    val mci = messageListAdapter?.getNormalItem(pos)
                    GroupChatWindowInteractor.retrySend(strMUCId, mci)
                }
            }
        }

        /**
         * Returns false, so the menu item is not consumed and normal menu processing, including
         * onOptionsItemSelected, still runs.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val b = Bundle()
            b.putString("groupId", group_id)
            when (item.itemId) {
                R.id.toggle_allow_reply -> {
                    val turnOnReply = resources.getString(R.string.allowReply)
                    val turnOffReply = resources.getString(R.string.blockReply)
                    val title = item.title.toString()
                    // The current title shows which action was picked. Example: a title reading
                    // allow reply changes to block reply and records the allow event; the block
                    // title shows the "OFF" toast and changes back.
                    if (title == turnOnReply) {
                        item.setTitle(R.string.blockReply)
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_allow_reply.value, null)
                    } else if (title == turnOffReply) {
                        Helper.showToast("Allow reply: OFF", Toast.LENGTH_LONG, Gravity.CENTER)
                        Helper.tagCleverTapEvent(CleverTapEvents.tap_block_reply.value, null)
                        item.setTitle(R.string.allowReply)
                    }
                    // The allow-reply state is synced for the group whichever title was shown.
                    SyncHelper.syncAllowReply(group_id)
                }
                R.id.leave_group -> {
                    // The result observer is registered before navigating, so the leave-group
                    // screen's result is seen when this screen comes back.
                    addOnResultLiveDataObserver()
                    val controller = NavHostFragment.findNavController(this@AdminChatWindowFragmentXMPP)
                    val bundle = Bundle()
                    bundle.putString("groupId", group_id)
                    controller.navigate(R.id.action_adminChatWindowFragmentXMPP_to_unSubscribeOrDeleteGroup, bundle)
                }
            }
            return false
        }
    }
}
