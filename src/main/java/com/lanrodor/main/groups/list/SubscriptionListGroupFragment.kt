/*
 * Lists the locally stored school groups and lets the user join the ones they have not yet joined.
 * A row tap goes to ClickListner.onItemClick, which checks can_subscribe and isPinProtected. From
 * there it may open a PIN dialog and, when more than one child is stored, a child-selection
 * dialog, before reaching subscribeToGroup. subscribeToGroup asks the view model to subscribe and
 * marks the row as subscribed when a non-empty result arrives. The fields grpList, dialogpin,
 * selectedChildList, clickListner.position and the five checkbox fields carry state from one
 * dialog to the next, so clickListner.position must hold the right row before any dialog button is
 * pressed. A local broadcast, registered only between onStart and onStop, reloads the list, and
 * the next button or menu item records initial_subscription_complete and navigates away.
 */
package com.lanrodor.main.groups.list

import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment

import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.activities.BaseActivity
import com.lanrodor.chatmessages.ChatViewModel
import com.lanrodor.commons.constants.AppConstants
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.network.ServiceRequestManager
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.network.api.TaskResponseHandler
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoPhotoConstant
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.manager.TopicManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubscriptionListGroupFragment : Fragment() {
    private lateinit var groupListViewModel: GroupListViewModel
    lateinit var chatViewModel: ChatViewModel
    /**
     * Filled by initiateSelectChildPopup with the childId of the child shown beside each checkbox;
     * getSelectedChildList reads it back to turn checked boxes into ids.
     */
    var checkboxToChildIdMap: MutableMap<CheckBox, Int> = HashMap()
    /**
     * Group rows as JSON objects from GroupMaster.getAllSchoolGroups. A list position is the
     * adapter position, and the adapter reports zero rows while this is null.
     */
    var grpList: ArrayList<JSONObject>? = null
    /**
     * The PIN dialog. subscribeToGroup reads the entered PIN from its EditText, so the reference
     * is kept after dismissal and only nulled once the subscription call has been made; otherwise
     * a later group without a PIN would send the old PIN.
     */
    private var dialogpin: Dialog? = null
    private var listviewsubscribegroup: ListView? = null
    private var button: Button? = null
    private var dialogChildSelect: Dialog? = null
    /**
     * Holder of the row currently being bound by getView; it is overwritten on every getView call
     * rather than kept per row.
     */
    var viewHolder: ViewHolder? = null
    private var clickListner: ClickListner? = null
    private var pinText: EditText? = null
    /**
     * Created either by callGetGroupService or, if that found no groups, by the syncGroups branch
     * of the receiver.
     */
    var subScriptionBaseAdapter: SubScriptionBaseAdapter? = null
    private val um: UserManager = UserManager.getInstance()
    private var dialogmain: Dialog? = null
    /**
     * Read once when the fragment object is constructed, so a change of user type later is not
     * seen here.
     */
    val userType: String? = um.type
    /**
     * JSON array text of child ids passed to subscribeGroups, for example "[11,14]". It is set
     * either by the isChildListPopupRequired getter when exactly one child exists or by the
     * buttonCreateTeacher branch from the checked boxes.
     */
    private var selectedChildList: String? = null
    /**
     * Five fixed row slots in dialog_select_child, each pairing a layout with a checkbox, so at
     * most five children can be shown for selection.
     */
    private var checkBoxLayout1: RelativeLayout? = null
    private var checkBoxLayout2: RelativeLayout? = null
    private var checkBoxLayout3: RelativeLayout? = null
    private var checkBoxLayout4: RelativeLayout? = null
    private var checkBoxLayout5: RelativeLayout? = null
    private var checkBox1: CheckBox? = null
    private var checkBox2: CheckBox? = null
    private var checkBox3: CheckBox? = null
    private var checkBox4: CheckBox? = null
    private var checkBox5: CheckBox? = null

    /**
     * Receives "updateUi" intents. The "action" extra picks the work: syncGroups reloads the list
     * from the local store, and initialSyncComplete starts topic subscription.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.extras?.getString("action")
                if ("syncGroups" == action) {
                    grpList = GroupMaster.getAllSchoolGroups()
                    // callGetGroupService skips creating the adapter when the list is empty, so a
                    // sync that later brings groups has to create and attach it here.
                    if (subScriptionBaseAdapter == null) {
                        subScriptionBaseAdapter = SubScriptionBaseAdapter()
                        listviewsubscribegroup?.adapter = subScriptionBaseAdapter
                    }
                    subScriptionBaseAdapter?.notifyDataSetChanged()
                    listviewsubscribegroup?.let { registerForContextMenu(it) }
                } else if ("initialSyncComplete" == intent.extras?.getString("action") ?: null) {
                    TopicManager.getInstance().doTopicSubscription()
                }
            } catch (exception: Exception) {
                // Any failure while handling the broadcast is reported and swallowed, so the
                // receiver never throws back to the broadcast manager.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(exception), TenoPhotoConstant.defaultDisplay)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        // Both view models are scoped to this fragment, so they outlive configuration changes but
        // are cleared when the fragment is destroyed.
        groupListViewModel =
            ViewModelProvider(this).get(GroupListViewModel::class.java)
        chatViewModel = ViewModelProvider(this).get(ChatViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_list_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews uses requireView, which throws until onCreateView has returned a view, so it
        // can only run from here or later.
        findViews()
        // One listener instance serves the list, the next button and every dialog below, and its
        // position field is shared between them.
        clickListner= ClickListner()

        listviewsubscribegroup?.onItemClickListener = clickListner
        button?.setOnClickListener(clickListner)
    }
    fun findViews(){
        listviewsubscribegroup =
            requireView().findViewById(R.id.listviewsubscribegroup)
        button = requireView().findViewById(R.id.subscription_list_next_button)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so broadcasts are only handled while the
        // fragment is started.
        val intentFilter = IntentFilter("updateUi")
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            mBroadcastReceiver, intentFilter
        )
        TenoContext.getInstance().setCurrentFragment(this)
        val progressDialog = ProgressDialog(requireActivity())
        // Starts a group sync. callGetGroupService then fills the list from what is already
        // stored, and the syncGroups broadcast branch reloads it when such a broadcast arrives.
        GroupsApi.syncGroupList("SubscriptionList", progressDialog, null)
        callGetGroupService()
        Helper.googleAnalyticsStart("AllGroupsPage")
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver)
        TenoContext.getInstance().RemoveCurrentFragment()
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        Helper.googleAnalyticsStop(requireActivity() as BaseActivity)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means that once initial_subscription_complete is true, the menu is left
        // empty instead of keeping items added elsewhere.
        menu.clear()
        val subscription_completed = UserManager.getInstance().getBooleanValue(
            "initial_subscription_complete"
        )
        if(subscription_completed) return
        // Only users whose type is neither "teacher" nor "school" get the next icon during initial
        // subscription.
        if ("teacher" != userType && "school" != userType) {
            inflater.inflate(R.menu.nexticon, menu)
            menu.findItem(R.id.next)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.next) {
            (requireActivity() as BaseActivity).clearBackStack()
            goHome()
            UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true)
        }
        // Returning false leaves the event unconsumed, so other handlers may also process the
        // item.
        return false
    }

    private fun callGetGroupService() {
        grpList = GroupMaster.getAllSchoolGroups()
        // A null list falls into the else branch and gets an adapter reporting zero rows; only a
        // non-null empty list shows the toast.
        if (grpList != null && grpList!!.size == 0) {
            Toast.makeText(requireActivity(), " No groups to subscribe ", Toast.LENGTH_SHORT).show()
        } else {
            subScriptionBaseAdapter = SubScriptionBaseAdapter()
            listviewsubscribegroup?.adapter = subScriptionBaseAdapter
            listviewsubscribegroup?.let { registerForContextMenu(it) }
        }
    }

    /**
     * Before initial subscription is complete, pops back to nav_graph_main and keeps that
     * destination (inclusive is false). After completion it navigates up one level.
     */
    private fun goHome() {
        val initial_subscription_complete =
            UserManager.getInstance().getBooleanValue("initial_subscription_complete")
        if (!initial_subscription_complete) NavHostFragment.findNavController(this)
            .popBackStack(R.id.nav_graph_main, false) else NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * Reads grpList directly, so the row objects are the same JSON objects that subscribeToGroup
     * edits, and notifyDataSetChanged shows those edits.
     */
    inner class SubScriptionBaseAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return grpList?.size ?: 0
        }

        /**
         * Indexes the list directly, so a position outside the list throws
         * IndexOutOfBoundsException instead of returning null.
         */
        override fun getItem(position: Int): JSONObject? {
            grpList?.let {
                return it[position]
            }
            return null
        }

        /**
         * Every row reports id 0, so the click handling works from positions, not ids.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Uses the view-holder pattern: a new row view is inflated with its holder stored in the
         * view tag, and a recycled view gets its holder back from that tag. When the row object is
         * null, nothing is bound and convertView is returned as passed in.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val singleGrpData = getItem(position)
            if (singleGrpData != null) {
                var groupName: String? = ""

                if (convertView == null) {
                    convertView = LayoutInflater.from(requireActivity()).inflate(R.layout.row_subscription_list, parent, false)
                    viewHolder = ViewHolder()
                    viewHolder?.run {
                        this.groupName = convertView?.findViewById(R.id.textViewgroupname)
                        ownerName = convertView?.findViewById(R.id.owner_name_text)
                        ownerCount = convertView?.findViewById(R.id.owner_count_text)
                        groupImage = convertView?.findViewById(R.id.imageViewgroup)
                        subscriptionIcon = convertView?.findViewById(R.id.imageviewarrow)
                        imgPvtGroup = convertView?.findViewById(R.id.imgPvtGroup)
                        convertView?.tag = viewHolder
                    }
                } else {
                    viewHolder = convertView.tag as ViewHolder
                }
                try {
                    groupName = singleGrpData.getString("groupName")
                    groupName = Helper.getChangedGroupNameIfRequired(groupName)
                    var otherCount = 0
                    val groupType = singleGrpData.getInt("type")
                    singleGrpData.getString("groupId")
                    // Only the first authorized sender is shown by name; the rest are shown as a
                    // count below.
                    val ownerArray = singleGrpData.optJSONArray("authorizedSenders")
                    if (ownerArray != null && ownerArray.length() > 0) {
                        val ownwerNameObj = ownerArray.getJSONObject(0)
                        val fullownerName = StringBuilder()
                        fullownerName.append(ownwerNameObj.getString("firstName"))
                        fullownerName.append(" ")
                        fullownerName.append(ownwerNameObj.getString("lastName"))
                        val s = fullownerName.toString()
                        viewHolder?.ownerName?.text = s
                    }
                    val authorisuredObj = singleGrpData.getJSONArray("authorizedSenders")
                    // Example: with three authorized senders, the first name is shown and
                    // otherCount is 2, giving " + 2 more... ". With one sender the count is 0 and
                    // the label is hidden.
                    otherCount = authorisuredObj?.length()?.minus(1) ?: 0
                    // The icon is picked by Helper.getGroupIcon from the row position and the
                    // group type.
                    viewHolder?.groupImage?.background = ContextCompat.getDrawable(requireContext(), Helper.getGroupIcon(position, groupType))
                    viewHolder?.groupName?.text = groupName
                    if (otherCount > 0) {
                        viewHolder?.ownerCount?.visibility = View.VISIBLE
                        viewHolder?.ownerCount?.text = " + $otherCount more... "
                    } else {
                        // INVISIBLE rather than GONE keeps the label's space, so row layouts stay
                        // aligned.
                        viewHolder?.ownerCount?.visibility = View.INVISIBLE
                    }
                    // Shows a green tick for joined groups and an add icon for the others; the
                    // tick follows from the isSubscribed flag that subscribeToGroup sets.
                    if (singleGrpData.getBoolean("isSubscribed")) {
                        viewHolder?.subscriptionIcon?.setImageResource(R.drawable.tick_green)
                    } else {
                        viewHolder?.subscriptionIcon?.setImageResource(R.drawable.addchild_orange)
                    }
                    // When the key is absent, the lock icon's visibility is left untouched.
                    if (singleGrpData.has("isPinProtected")) {
                        if (singleGrpData.getInt("isPinProtected") == 1) viewHolder?.imgPvtGroup?.visibility = View.VISIBLE else {
                            viewHolder?.imgPvtGroup?.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: JSONException) {
                    // A missing or mistyped field ends binding at that point and the row is
                    // returned partly filled.
                    ErrorReportProvider.logError(e)
                }
            }
            return convertView
        }

        /**
         * Joins every sender as "first last" with ", " between entries. Example: two senders give
         * "First1 Last1, First2 Last2". An entry that fails to parse is reported and skipped.
         */
        private fun getOwnersName(ownwerJsonArray: JSONArray): String {
            val builder = StringBuilder()
            var comma = ","
            for (i in 0 until ownwerJsonArray.length()) {
                val ownwerNameObj = JSONObject()
                try {
                    val ownwerNameObj1 = ownwerJsonArray.getJSONObject(i)
                    val first_name = ownwerNameObj1.getString("firstName")
                    val last_name = ownwerNameObj1.getString("lastName")
                    builder.append(first_name)
                    builder.append(" ")
                    builder.append(last_name)
                    if (i != ownwerJsonArray.length() - 1) {
                        builder.append(comma)
                        builder.append(" ")
                    }
                } catch (e: JSONException) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
                }
            }
            return builder.toString()
        }

        private fun checkSubscribedPermission(convertView: View?, singleGrpData: JSONObject) {
            if (singleGrpData.has("can_subscribe")) {
                val can_subscribe = singleGrpData.getBoolean("can_subscribe")
            }
        }

        private fun checkUnsubscribedPermission(convertView: View?, singleGrpData: JSONObject) {
            if (singleGrpData.has("can_unsubscribe")) {
                val canUnsubscribe = singleGrpData.getBoolean("can_unsubscribe")
            }
        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    inner class ViewHolder {
        var groupName: TextView? = null
        var groupId: Int = 0
        var ownerName: TextView? = null
        var ownerCount: TextView? = null
        var groupImage: ImageView? = null
        var subscriptionIcon: ImageView? = null
        var imgPvtGroup: ImageView? = null
    }

    /**
     * Handles every click, focus and menu event of the screen and its dialogs by switching on the
     * view or item id.
     */
    inner class ClickListner : View.OnClickListener, AdapterView.OnItemClickListener, MenuItem.OnMenuItemClickListener,
        View.OnFocusChangeListener {
        /**
         * Row index the open dialog acts on. It is set by initiatePinProtectedPopup,
         * initiateSelectChildPopup and initiatePopupWindow before their buttons can be pressed.
         */
        var position = 0

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            // Only gaining focus is logged, so leaving the PIN field sends no event.
            if (!hasFocus) return
            val id = v.id
            if (id == R.id.edittextenterthepin) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.enterGroupPin.value, AnalyticsEvents.EventCategory.UIAction
                        .value, AnalyticsEvents.EventAction.editingTextField.value
                )
            }
        }

        override fun onClick(v: View) {
            val id = v.id
            // The Yes button of the confirmation dialog built in initiatePopupWindow.
            if (id == R.id.buttonYes) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.subscribeYes.value, AnalyticsEvents.EventCategory.UIAction
                        .value, AnalyticsEvents.EventAction.buttonPressed.value
                )
                dialogmain?.dismiss()
                dialogpin = null
                try {
                    // The isChildListPopupRequired getter also stores selectedChildList when
                    // exactly one child exists, so it has to be evaluated before subscribeToGroup
                    // reads that field.
                    if (isChildListPopupRequired) {
                        initiateSelectChildPopup(position)
                    } else {
                        subscribeToGroup(position)
                    }
                } catch (exception: Exception) {
                    Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM)
                }
            } else if (id == R.id.buttonNo) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.subscribeNo.value, AnalyticsEvents.EventCategory.UIAction
                        .value, AnalyticsEvents.EventAction.buttonPressed.value
                )
                dialogmain?.dismiss()
            } else if (id == R.id.buttonproceed) {
                Helper.firebaseTagEvents(
                    AnalyticsEvents.EventName.submitGroupPin.value, AnalyticsEvents.EventCategory.UIAction
                        .value, AnalyticsEvents.EventAction.buttonPressed.value
                )
                val pinEt = dialogpin?.findViewById<EditText>(R.id.edittextenterthepin)
                val pin = pinEt?.text.toString()
                if (pin.length == 0) Toast.makeText(
                    requireActivity(),
                    "Please enter valid pin to subscribe", Toast.LENGTH_SHORT
                )
                    .show()
                try {
                    if (isChildListPopupRequired) {
                        // The dialog is dismissed but dialogpin keeps its reference, so the PIN
                        // can still be read later, either by subscribeToGroup now or after the
                        // child dialog confirms.
                        dismissPinDialog()
                        initiateSelectChildPopup(position)
                    } else {
                        dismissPinDialog()
                        subscribeToGroup(position)
                        dialogpin = null
                    }
                } catch (exception: Exception) {
                    Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM)
                }
            } else if (id == R.id.dontHavePin) {
                dialogmain?.dismiss()
                val dialog = Dialog(requireActivity())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_school_pin_sms)
                dialog.setCancelable(true)
                dialog.show()
                // dialog_school_pin_sms must contain a Button with this id, or the cast fails.
                val okButton = dialog.findViewById<View>(R.id.okButton) as Button

                okButton.setOnClickListener(View.OnClickListener { dialog.dismiss() })
                grpList?.let {
                    val group = it[position]
                    if (group != null) {
                        try {
                            val groupName = group.getString("groupName")
                            val groupId = group.getInt("groupId")
                            registerDoNotGroupPinIssue(groupName, groupId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            } else if (id == R.id.subscription_list_next_button) {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_done_join_group.value, null)

                goHome()
                UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true)
            } else if (id == R.id.buttonOk) {
                dialogmain?.dismiss()
                dialogpin = null
            } else if (id == R.id.buttonCreateTeacher) {
                if (isNoChildSelected) {
                    Helper.showToast("Please select atleast one child", Toast.LENGTH_SHORT, Gravity.CENTER)
                } else {
                    dismissSelectChildDialog()
                    selectedChildList = getSelectedChildList()
                    subscribeToGroup(position)
                    dialogpin = null
                }
            } else if (id == R.id.buttonCancel) {
                // Leaves selectedChildList as it was, but drops the PIN dialog reference so no PIN
                // is reused later.
                dismissSelectChildDialog()
                dialogpin = null
            }
        }

        /**
         * Already joined rows are ignored. The others need can_subscribe true; isPinProtected 0
         * subscribes directly, and any other value opens the PIN dialog. Example:
         * {isSubscribed:false, can_subscribe:true, isPinProtected:1} opens the PIN dialog. A
         * missing isSubscribed or isPinProtected key throws JSONException, which is logged and
         * nothing else happens.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            try {
                grpList?.let {
                    val selectedGroup = it[position]
                    if (selectedGroup != null) {
                        val isSubscribed = selectedGroup.getBoolean("isSubscribed")
                        if (isSubscribed) return
                        Helper.firebaseTagEvents(
                            AnalyticsEvents.EventName.subscribeGroup.value,
                            AnalyticsEvents.EventCategory.UIAction.value, AnalyticsEvents.EventAction.cellSelected.value
                        )
                        if (selectedGroup.has("can_subscribe") && selectedGroup.getBoolean("can_subscribe")) {
                            if (selectedGroup.getInt("isPinProtected") == 0) {
                                subscribeGroup(position)
                            } else {
                                initiatePinProtectedPopup(position)
                            }
                        } else {
                            Helper.showToast("You cannot subscribe to this group", Toast.LENGTH_SHORT, Gravity.CENTER)
                        }
                    }
                }
            } catch (e: JSONException) {
                ErrorReportProvider.logError(e)
            }
        }

        /**
         * Mirrors onOptionsItemSelected for listeners attached straight to a menu item.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val itemId = item.itemId
            if (itemId == R.id.next) {
                (requireActivity() as BaseActivity).clearBackStack()

                goHome()
                UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true)
            }
            return false
        }
    }

    /**
     * Reports that the user has no PIN for a group. It builds a "user-dropoff" JSON with
     * feedbackTypeId 2 and a description of the group id followed by the name, for example "42
     * Class 5A", and sends it as the single "command" parameter.
     */
    private fun registerDoNotGroupPinIssue(groupname: String, groupId: Int) {
        val feedbackJson = JSONObject()
        try {
            // Falls back to the app's default country code when none is stored.
            val strCountryCode: String = if (um.countryCode == null) {
                AppConstants.DEFAULT_COUNTRY_CODE
            } else um.countryCode
            feedbackJson.put("command", "user-dropoff")
            feedbackJson.put("phone", um.mobileNumber)
            feedbackJson.put("countryCode", strCountryCode)
            feedbackJson.put("schoolName", um.getValue("schoolName"))
            feedbackJson.put("roleId", RoleType.getRoleId(um.type))
            feedbackJson.put("roleName", um.type)
            feedbackJson.put(
                "userName",
                um.firstName + " " + um.lastName
            )
            feedbackJson.put("feedbackTypeId", 2)
            feedbackJson.put("feedbackDescription", "$groupId $groupname")
            val params: MutableMap<String, String> = HashMap()
            params["command"] = feedbackJson.toString()
            ServiceRequestManager(
                "user-dropoff",
                TenoUrls.TENO_JAVA_SERVICE, params, TaskResponseHandler()
            ).execute()
        } catch (e: JSONException) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay)
        }
    }
    /**
     * Subscribes to the group at position. It sends the group id, the PIN (null when no PIN dialog
     * is held) and selectedChildList. When a result arrives with a non-empty subscribed list and a
     * group object, it marks the row joined and refreshes the list. Chat messages for the group
     * are then fetched whenever the subscribed list is non-empty.
     */
    fun subscribeToGroup(position: Int) {
        grpList?.let {
            val singleGroup = it[position]
            if (singleGroup != null) {
                // The activity layout must contain a ProgressBar with this id, or the cast throws.
                val progressBar = requireActivity().findViewById<View>(R.id.progressBar) as ProgressBar
                progressBar.visibility = View.VISIBLE
                try {
                    val PIN = dialogpin?.findViewById<EditText>(R.id.edittextenterthepin)?.text?.toString()
                    val strGivenGroupId = singleGroup.getInt("groupId")
                    groupListViewModel.subscribeGroups(strGivenGroupId.toString(), PIN, selectedChildList)
                        .observe(viewLifecycleOwner) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    it?.let {
                                        it.subscribedList?.let { subscribedList ->
                                            if (JSONArray(subscribedList).length() > 0) {
                                                it.groupObj?.let { groupObject ->

                                                    if ("teacher".equals(userType, ignoreCase = true) || "school".equals(userType, ignoreCase = true)) {
                                                        val groupName = JSONObject(
                                                            groupObject
                                                        ).getString("groupName")
                                                        Helper.showToast(
                                                            "You are now a Teacher in group '$groupName' and can post messages to parents",
                                                            Toast.LENGTH_LONG,
                                                            Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,
                                                            false
                                                        )
                                                    }
                                                    //Update subscription  icon in the group
                                                    grpList?.let { list -> list[position]?.put("isSubscribed", true) }

                                                    subScriptionBaseAdapter?.notifyDataSetChanged()
                                                }
                                                // Loads up to
                                                // AppConstants.MAX_CHAT_MESSAGES_TO_FETCH recent
                                                // messages for the newly joined group, using this
                                                // class name as the caller tag.
                                                chatViewModel.getGroupChatMessages(SubscriptionListGroupFragment::class.java.name, 0, strGivenGroupId.toString(), AppConstants.MAX_CHAT_MESSAGES_TO_FETCH, null)

                                            }
                                        }


                                    }
                                }

                            }
                    progressBar.visibility = View.GONE
                } catch (e: JSONException) {
                    progressBar.visibility = View.GONE
                    ErrorReportProvider.logError(e)
                }
            }
        }
    }

    /**
     * Each call replaces dialogpin with a new dialog. Its "don't have PIN" text, proceed button
     * and PIN field focus are routed to clickListner, and pos is stored for the proceed branch.
     */
    private fun initiatePinProtectedPopup(pos: Int) {
        dialogpin = Dialog(requireActivity())
        dialogpin?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.enter_group_pin_layout)
            setCancelable(true)
            show()
        }
        val tvDoNotHavePIN = dialogpin?.findViewById<TextView>(R.id.dontHavePin)
        tvDoNotHavePIN?.setOnClickListener(clickListner)
        val proceedButton = dialogpin?.findViewById<Button>(R.id.buttonproceed)
        var pinEditText = dialogpin?.findViewById<EditText>(R.id.edittextenterthepin)
        proceedButton?.setOnClickListener(clickListner)
        pinEditText?.onFocusChangeListener = clickListner
        clickListner?.position = pos
    }

    /**
     * Builds the child picker. All five row slots are hidden, then one slot is revealed per stored
     * child, in order, with the child's full name on its checkbox. Example: three children fill
     * slots one to three, and slots four and five stay gone.
     */
    private fun initiateSelectChildPopup(pos: Int) {
        dialogChildSelect = Dialog(requireActivity())
        dialogChildSelect?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(R.layout.dialog_select_child)
            it.setCancelable(true)
            it.show()
            // Nulling the reference on dismiss means dismissSelectChildDialog does nothing once
            // the dialog is gone.
            it.setOnDismissListener { dialogChildSelect = null }
        }
        val cancelButton = dialogChildSelect?.findViewById<Button>(R.id.buttonCancel)
        val createGroupButton = dialogChildSelect?.findViewById<Button>(R.id.buttonCreateTeacher)
        checkBoxLayout1 = dialogChildSelect?.findViewById(R.id.checkBoxLayout1)
        checkBoxLayout2 = dialogChildSelect?.findViewById(R.id.checkBoxLayout2)
        checkBoxLayout3 = dialogChildSelect?.findViewById(R.id.checkBoxLayout3)
        checkBoxLayout4 = dialogChildSelect?.findViewById(R.id.checkBoxLayout4)
        checkBoxLayout5 = dialogChildSelect?.findViewById(R.id.checkBoxLayout5)
        checkBox1 = dialogChildSelect?.findViewById(R.id.checkBox1)
        checkBox2 = dialogChildSelect?.findViewById(R.id.checkBox2)
        checkBox3 = dialogChildSelect?.findViewById(R.id.checkBox3)
        checkBox4 = dialogChildSelect?.findViewById(R.id.checkBox4)
        checkBox5 = dialogChildSelect?.findViewById(R.id.checkBox5)
        // LinkedHashMap keeps insertion order, so child i always lands in slot i+1.
        val checkBoxlayoutArrayListMap: MutableMap<RelativeLayout?, CheckBox?> = LinkedHashMap()
        checkBoxlayoutArrayListMap[checkBoxLayout1] = checkBox1
        checkBoxlayoutArrayListMap[checkBoxLayout2] = checkBox2
        checkBoxlayoutArrayListMap[checkBoxLayout3] = checkBox3
        checkBoxlayoutArrayListMap[checkBoxLayout4] = checkBox4
        checkBoxlayoutArrayListMap[checkBoxLayout5] = checkBox5
        val it: Iterator<Map.Entry<RelativeLayout?, CheckBox?>> = checkBoxlayoutArrayListMap.entries.iterator()
        checkBoxLayout1?.setVisibility(View.GONE)
        checkBoxLayout2?.setVisibility(View.GONE)
        checkBoxLayout3?.setVisibility(View.GONE)
        checkBoxLayout4?.setVisibility(View.GONE)
        checkBoxLayout5?.setVisibility(View.GONE)
        try {
            val childList = ChildMaster.getMyChildList()
            for (i in 0 until childList.length()) {
                val (key, value) = it.next()
                key!!.visibility = View.VISIBLE
                val childItem = childList.getJSONObject(i)
                // Records which child each checkbox stands for, so getSelectedChildList can turn
                // checked boxes back into ids.
                checkboxToChildIdMap[value!!] = childItem.getInt("childId")
                val name = childItem.getString("firstName") + " " + childItem.getString("lastName")
                value.text = name
            }
        } catch (e: JSONException) {
            Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM)
        }
        createGroupButton?.setOnClickListener(clickListner)
        cancelButton?.setOnClickListener(clickListner)
        clickListner?.position = pos
    }

    /**
     * Yes/No confirmation dialog. Both buttons go to clickListner, whose buttonYes branch
     * subscribes to the row stored in position.
     */
    private fun initiatePopupWindow(pos: Int) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_subscribe_popup)
        dialog.setCancelable(true)
        dialog.show()
        val buttonyes = dialog.findViewById<View>(R.id.buttonYes) as Button
        val buttonno = dialog.findViewById<View>(R.id.buttonNo) as Button
        buttonyes.setOnClickListener(clickListner)
        clickListner?.position = pos
        buttonno.setOnClickListener(clickListner)
    }

    /**
     * Logs the same event as the Yes button, then takes the same child-dialog or direct
     * subscription branch as buttonYes.
     */
    private fun subscribeGroup(position: Int) {
        //register click on Subscribe  Yes button
        try {
            Helper.firebaseTagEvents(
                AnalyticsEvents.EventName.subscribeYes.value, AnalyticsEvents.EventCategory.UIAction.value,
                AnalyticsEvents.EventAction.buttonPressed.value
            )
            if (isChildListPopupRequired) {
                initiateSelectChildPopup(position)
            } else {
                subscribeToGroup(position)
            }
        } catch (exception: Exception) {
            Helper.showToast("Unexpected error", Toast.LENGTH_SHORT, Gravity.BOTTOM)
        }
    }

    private fun dismissSelectChildDialog() {
        dialogChildSelect?.dismiss()
    }

    private fun dismissPinDialog() {
        dialogpin?.dismiss()
    }

    /**
     * True only when all five checkboxes exist and are unchecked; a null checkbox compares unequal
     * to false, so the result is then false.
     */
    private val isNoChildSelected: Boolean
        get() {
            return checkBox1?.isChecked == false
                    && checkBox2?.isChecked == false
                    && checkBox3?.isChecked == false
                    && checkBox4?.isChecked == false
                    && checkBox5?.isChecked == false
        }

    /**
     * Collects the ids of checked boxes in slot order. Example: boxes 1 and 3 checked with ids 7
     * and 9 give "[7,9]".
     */
    private fun getSelectedChildList(): String {
        var childList: JSONArray? = null
        childList = JSONArray()
        if (checkBox1 != null) if (checkBox1!!.isChecked) childList.put(checkboxToChildIdMap[checkBox1])
        if (checkBox2 != null) if (checkBox2!!.isChecked) childList.put(checkboxToChildIdMap[checkBox2])
        if (checkBox3 != null) if (checkBox3!!.isChecked) childList.put(checkboxToChildIdMap[checkBox3])
        if (checkBox4 != null) if (checkBox4!!.isChecked) childList.put(checkboxToChildIdMap[checkBox4])
        if (checkBox5 != null) if (checkBox5!!.isChecked) childList.put(checkboxToChildIdMap[checkBox5])
        return childList.toString()
    }

    /**
     * False for a null list or zero children, and true only for more than one child. Exactly one
     * child also sets selectedChildList, for example "[5]" for childId 5, so the subscription can
     * go ahead without the picker. With zero children selectedChildList keeps its old value.
     */
    private val isChildListPopupRequired: Boolean
        private get() {
            val childArray = ChildMaster.getMyChildList() ?: return false
            val childCount = childArray.length()
            if (childCount == 1) {
                for (i in 0 until childArray.length()) {
                    val singleObject = childArray.getJSONObject(i)
                    selectedChildList = JSONArray().put(singleObject["childId"]).toString()
                }
            }
            return if (childCount > 1) true else false
        }

    /**
     * One-button dialog; its OK button is handled by the buttonOk branch of clickListner.
     */
    private fun showInvalidNumberPopup() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.phone_no_valid_popup_sub)
        dialog.setCancelable(true)
        dialog.show()
        val button = dialog.findViewById<View>(R.id.buttonOk) as Button
        button.setOnClickListener(clickListner)
    }

    /**
     * Fills the dialog from stored user values, with the number shown as "+<country code> <mobile
     * number>", and dismisses it on OK.
     */
    private fun showCredentialPopup() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_login_credentials)
        val number = dialog.findViewById<View>(R.id.idMobNo) as TextView
        val password = dialog.findViewById<View>(R.id.showpassword) as TextView
        number.text = "+" + um.countryCode + " " + um.mobileNumber
        password.text = um.getValue("password")
        val okButton = dialog.findViewById<View>(R.id.button) as Button
        okButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
