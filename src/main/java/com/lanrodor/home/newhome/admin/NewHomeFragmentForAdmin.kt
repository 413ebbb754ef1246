/*
 * Builds the home screen for admin and principal relations, rendering a list of segments from the
 * template held in the view model's dataObject. The template is first read from a JSON file in app
 * storage, and it is fetched again when the server reports a version newer than the stored one.
 * Lifecycle callbacks drive the flow: onCreate wires the observers, onCreateView loads the cached
 * template, onViewCreated builds the adapter and starts the invitation and group-count checks, and
 * onStart checks the version and registers a local broadcast receiver that onStop unregisters. The
 * pending invitation for the partner role is shown as a card or opens an invitation screen, whose
 * result returns through onActivityResult. For admins, showCoachMarkOrDialogs is re-entered after
 * each dialog or result and chains the payment, terms and pincode prompts; each prompt has its own
 * guard.
 */
package com.lanrodor.home.newhome.admin

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.AppSession
import com.lanrodor.AppVersionCode
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.SyncHelper
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.home.ChangeInvitationFragment
import com.lanrodor.home.InvitationViewModel
import com.lanrodor.home.TermsAndConditionDialogFragment
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.network.NetworkStatus
import com.lanrodor.payments.FeePaidDetailsPresenter
import com.lanrodor.payments.SendMessageDialogFragment
import com.lanrodor.payments.StudentDetailsPaymentPresenter
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.registration.AccountUtility
import com.lanrodor.registration.InviteFeature
import com.lanrodor.registration.PrincipalOrAdminInvitationFragment
import com.lanrodor.registration.PrincipalOrAdminInvitationViewModel
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.registration.entity.InvitationStatus
import com.lanrodor.registration.entity.UserRole
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser
import java.io.File
import java.io.FileInputStream
import java.util.Collections

/**
 * Serves as the adapter's segment click listener, the callback for CustomAlertDialog buttons
 * (onDialogButtonClick) and the receiver of navigation dialog results (onDialogResponse and
 * onDialogDismiss). All of these feed back into the same admin dialog chain.
 */
class NewHomeFragmentForAdmin : Fragment(), OnSegmentClickedListener, CustomAlertDialog.CustomAlertDialogCallback,
    OnDialogResponseListener {

    companion object {

        /**
         * Request codes passed to startActivityForResult. onActivityResult uses them to tell the
         * forced invitation flow (forceInvitation) apart from the create-or-edit flow
         * (createOrUpdateInvitation).
         */
        const val REQUEST_CODE_INVITATION_SENT = 1001
        const val REQUEST_CODE_INVITATION_EDIT_OR_CREATE = 1002

        /**
         * Attaches an empty argument Bundle. Nothing in this class reads the arguments.
         */
        fun newInstance(): NewHomeFragmentForAdmin {
            return NewHomeFragmentForAdmin().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * The pincode prompt is created by enterValidPincode and kept after it is dismissed. This lets
     * the receiver and the validation methods reach it, and its isShowing state stops a second
     * prompt from being stacked on the first.
     */
    private var dialogPincode: Dialog? = null
    /**
     * tenoHomeViewModel is scoped to this fragment, while the two invitation view models are
     * scoped to the activity. Their cached invitations therefore outlive this fragment and are
     * shared with the activity's other fragments.
     */
    private lateinit var tenoHomeViewModel: AdminNewHomeViewModel
    private lateinit var invitationViewModel: InvitationViewModel
    private lateinit var principalOrAdminInvitationViewModel: PrincipalOrAdminInvitationViewModel
    /**
     * The flag is set before the terms dialog is shown and is never cleared in this class, so each
     * fragment instance shows that dialog at most once.
     */
    private var isTncDialogVisible: Boolean = false


    private lateinit var v: View
    private lateinit var adapter: AdminNewHomeRecyclerAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Host activity captured in onAttach. onCreate and every later callback read it, so it must be
     * assigned before onCreate runs.
     */
    private lateinit var activity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The field is assigned only when the context is an Activity. If the host is not an
        // AppCompatActivity, the cast throws ClassCastException.
        if (context is Activity) {
            activity = context as AppCompatActivity
        }
    }

    /**
     * Adds the home version entry with -1 when it is missing, so that any version
     * received from the server is treated as newer.
     */
     private fun createVersionEntryInSharedPreference() {
        if (!ConfigSettings.contains("newHomeVersionNumber")) {
            ConfigSettings.getInstance().setNewHomeVersion(-1)
        }
    }


    /**
     * Maps the screen density to a bucket name stored on the view model. Each intermediate density
     * goes to the next larger bucket: for example, 213 dpi gives hdpi and 420 dpi gives xxhdpi.
     * Any value not listed, such as 440 or 640 dpi, falls through to xxxhdpi.
     */
    private fun getDeviceDensity() {
        val metrics: DisplayMetrics = resources.displayMetrics
        when (metrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> tenoHomeViewModel.density = "ldpi"
            DisplayMetrics.DENSITY_MEDIUM -> tenoHomeViewModel.density = "mdpi"
            DisplayMetrics.DENSITY_TV ->  tenoHomeViewModel.density =
                "hdpi" // DENSITY_TV (213dpi) is taken as hdpi
            DisplayMetrics.DENSITY_HIGH -> tenoHomeViewModel.density = "hdpi"
            DisplayMetrics.DENSITY_280 ->  tenoHomeViewModel.density =
                "xhdpi" // DENSITY_280 is much closer to 320dpi and that is why taking the value as xhdpi
            DisplayMetrics.DENSITY_XHIGH ->  tenoHomeViewModel.density = "xhdpi"
            DisplayMetrics.DENSITY_360 -> tenoHomeViewModel.density = "xxhdpi"
            DisplayMetrics.DENSITY_400 -> tenoHomeViewModel.density = "xxhdpi"
            DisplayMetrics.DENSITY_420 ->  tenoHomeViewModel.density =
                "xxhdpi" // DENSITY_420 is much closer to 480dpi and that is why taking the value as xxhdpi
            DisplayMetrics.DENSITY_XXHIGH -> tenoHomeViewModel.density = "xxhdpi"
            DisplayMetrics.DENSITY_560 -> tenoHomeViewModel.density = "xxxhdpi"
            DisplayMetrics.DENSITY_XXXHIGH -> tenoHomeViewModel.density = "xxxhdpi"
            else -> tenoHomeViewModel.density = "xxxhdpi"
        }
    }

    /************************************** Broadcast Receiver ***************************************************/
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val extras = intent.extras
                val action = intent.action
                // updateUi carries a sub-action in its "action" extra. The two pincode outcomes
                // act only while the pincode dialog is on screen, so a result that arrives after
                // the dialog has gone shows no toast.
                if ("updateUi".equals(action, ignoreCase = true)) {
                     val subAction = extras!!.getString("action")!!
                    if ("detailsUpdated".equals(subAction, ignoreCase = true)) {
                        if (dialogPincode != null && dialogPincode!!.isShowing) {
                            dialogPincode!!.dismiss()
                            Helper.showToast("Pincode has been updated", Toast.LENGTH_LONG, Gravity.CENTER)
                        }
                    } else if ("detailsUpdationFailed".equals(subAction, ignoreCase = true)) {
                        if (dialogPincode != null && dialogPincode!!.isShowing) {
                            dialogPincode!!.dismiss()
                            Helper.showToast("Something went wrong.Please try again after sometime", Toast.LENGTH_LONG, Gravity.CENTER)
                        }
                    } else if ("get-school-pins".equals(subAction, ignoreCase = true)) {
                        setBottomAttendanceInfoStrip()
                        refreshRemindTakeAttendanceCard()
                    }
                } else if (action == "singleGroupCreated") {
                    navigateToGroupListSchoolFragment()
                } else if (action == "multipleGroupsCreated") {
                    navigateToGroupListSchoolFragment()
                } else if (action == "groupCountReceived") {
                    // getInt returns 0 when the extra is absent. The groupCount observer treats 0
                    // as having no groups and navigates to group creation.
                    val count: Int = extras!!.getInt("groupsCount")
                    tenoHomeViewModel.groupCount.postValue(count)
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }
    }

    /**
     * This runs after onAttach, so activity is already set for the activity-scoped view models.
     * Observers registered with this fragment as owner deliver only once it is started. By then
     * onViewCreated has created the adapter that the dataObject observer writes into.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        tenoHomeViewModel = ViewModelProviders.of(this).get(AdminNewHomeViewModel::class.java)
        invitationViewModel = ViewModelProviders.of(activity).get(InvitationViewModel::class.java)
        principalOrAdminInvitationViewModel = ViewModelProviders.of(activity)
            .get(PrincipalOrAdminInvitationViewModel::class.java)
        // Seeds the stored template version with -1 on first use, before the version observer
        // compares the stored version with the server's.
        createVersionEntryInSharedPreference()
        getDeviceDensity()
        tenoHomeViewModel.dataObject.observe(this, Observer {
            it?.let {
                val segmentDTOS = it.template.segments
                // Sort the segments by their natural order
                Collections.sort(segmentDTOS)
                adapter.setData(segmentDTOS!!)
                // Runs on every template change, so the action bar, the drawer and the no-data
                // image track whether a template exists. For admins it also restarts the dialog
                // chain.
                setHomeBackgroundVisibility()
            }
        })
        observeUserAccount()
        getUserAccount()
        observeGroupCount()
        fetchAttendanceFlagIfNotFetched()
    }

    /**
     * School pins are requested only while the isAttendanceFlagFetched preference is false. The
     * receiver's get-school-pins branch refreshes the attendance views when that sub-action
     * arrives.
     */
    private fun fetchAttendanceFlagIfNotFetched() {
        if (!UserManager.getInstance().getBooleanValue("isAttendanceFlagFetched")) {
            SyncHelper.getSchoolPins()
        }
    }


    // Reads the home template JSON from a local file
    fun readFromFile() {
        // Reads the whole file with a single read call into a buffer sized from the file length,
        // and decodes it with the platform default charset. Setting value directly requires the
        // main thread. Any I/O or parse error is logged and leaves dataObject as it was.
        try {
            val folder = activity.filesDir
            val file =
                File(folder, "TenoNewJson.txt")
            val inputStream = FileInputStream(file)
            val dataToRead = ByteArray(file.length().toInt())
            inputStream.read(dataToRead)
            inputStream.close()
            val json = String(dataToRead)
            val dataObject = JSONParser.getFromJSON(json, DataObject::class.java)
            tenoHomeViewModel.dataObject.value = dataObject
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * On the first run the file does not exist, so an empty file is created and nothing is loaded.
     * The template then has to arrive through fetchHomeTemplate, which the version observer
     * triggers because the stored version is -1. If the file already exists, it is read.
     */
    fun fetchData(){
        val folder = activity.filesDir
        val file = File(folder, "TenoNewJson.txt")
        try {
            if (!file.exists()) {
                file.createNewFile()
            } else {
                readFromFile()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }


    /**
     * Load view and initialize component
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // fetchData runs here, before onViewCreated creates the adapter. Any template it loads
        // reaches the adapter through the dataObject observer once the fragment starts.
        v = inflater.inflate(R.layout.fragment_admin_new_home, container, false)
         fetchData()
        return v
    }

    fun setViews() {
        setBottomAttendanceInfoStrip()
    }

    /**
     * Shows the bottom information that suggests to enable the attendance flag
     */
    private fun setBottomAttendanceInfoStrip() {
        // The strip is hidden when school attendance is enabled and shown otherwise. requireView
        // throws if no view exists, so this must only be called while the fragment has a view.
        if (UserManager.getInstance().isSchoolAttendanceEnabled) {
            requireView().findViewById<TextView>(R.id.tv_bottom_attendance_info).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottom_attendance_info).visibility = View.VISIBLE
        }
    }

    private fun refreshRemindTakeAttendanceCard() {
        // Only asks the view model to recompute the attendance flag. The adapter was built with
        // the same view model in setCustomAdapter.
        tenoHomeViewModel.getIsAttendanceEnabled()
    }

    /**
     * Set adapter to the recyclerView
     */
    fun setCustomAdapter() {
        // The adapter gets this fragment for two of its constructor parameters, the activity, the
        // shared view model, and a lambda that opens the invitation editor for a tapped card. It
        // must exist before setData or refreshSegment touch it, which is why it is built in
        // onViewCreated.
        v.findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        adapter = AdminNewHomeRecyclerAdapter(this, activity, tenoHomeViewModel, this, onInvitationCardClicked())
        v.findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        layoutManager = LinearLayoutManager(activity)
        v.findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(layoutManager)
    }



    /**
     * The strip and the adapter both need the inflated view. getGroupCount writes groupCount only
     * when the local database holds class groups. With none, it sends nothing to the observer
     * itself, so navigation to group creation then depends on a groupCountReceived broadcast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
        setCustomAdapter()
        getInvitation()
        getGroupCount()
    }

    /**
     * Paired with the registration in onStart, so the receiver is registered once per started
     * period and gets nothing while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The action bar is shown each time the activity is created. setHomeBackgroundVisibility
        // may hide it again in onStart when there is no template.
        val actionBar = activity.supportActionBar
        actionBar?.show()
        super.onActivityCreated(savedInstanceState)
        // The observer marks the version as checked for this app session, so onStart skips
        // checkVersion afterwards. Example: a stored version of -1 on first run and a server
        // version of 3 gives -1 < 3, so the template is fetched. A stored 3 against a server 3
        // fetches nothing.
        tenoHomeViewModel.versionObject.observe(this, Observer {

                AppSession.isHomeVersionChecked = true
                val versionNumber: Int = it.versionNumber

                val localVersionNumber: Int = ConfigSettings.getInstance().getNewHomeVersion()
                if (localVersionNumber < versionNumber) {
                    val userManager: UserManager = UserManager.getInstance()
                    val token: String = userManager.getAccessToken()
                    val roleId: String = RoleType.getRoleId(userManager.getType()).toString()
                    tenoHomeViewModel.fetchHomeTemplate(token, roleId, "android")
                }

        })
    }

    /**
     * A group list sync starts only when the subscribed-group list is non-null and empty. A null
     * result or any non-empty list skips it, and errors are logged.
     */
    private fun getSubscribedGroup() {
        try {
            val obSchoolGroup = GroupMaster.getSubscribedGroups()
            if (obSchoolGroup != null && obSchoolGroup.size == 0) {
                val progressDialog = ProgressDialog(activity)
                GroupsApi.syncGroupList("NewHomeFragmentForAdmin", progressDialog, null)
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun checkForTNCVersion() {
        // The stored accepted version is compared, split on '.', with the tncVersion value from
        // Firebase Remote Config. The non-cancelable terms dialog is shown when no version is
        // stored or when greaterThanEquals does not hold for the stored version against the remote
        // one.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val tncVersion: String = firebaseRemoteConfig.getString("tncVersion")
        if (UserManager.getInstance().getTNCVersion() == null || !AppVersionCode.greaterThanEquals(
                AppVersionCode(UserManager.getInstance().getTNCVersion(), '.'),
                AppVersionCode(tncVersion, '.')
            )
        ) {
            if (isTncDialogVisible) {
                return
            }
            isTncDialogVisible = true
            val termsAndConditionDialogFragment = TermsAndConditionDialogFragment.newInstance()
            termsAndConditionDialogFragment.setCancelable(false)
            termsAndConditionDialogFragment.show(
                activity.supportFragmentManager,
                TermsAndConditionDialogFragment::class.java.getName()
            )
        }
    }


    /**
     * With no template, the action bar and the drawer are hidden and the no-data image is shown.
     * With a template, all three are reversed and the admin dialog chain runs. The cast assumes
     * the host is a BaseActivity.
     */
    private fun setHomeBackgroundVisibility() {
        if (tenoHomeViewModel.dataObject.value == null) {
            activity.supportActionBar!!.hide()
            (activity as BaseActivity).setDrawerVisibility(false)
            requireView().findViewById<ImageView>(R.id.no_data_image).visibility = View.VISIBLE
        } else {
            activity.supportActionBar!!.show()
            (activity as BaseActivity).setDrawerVisibility(true)
            requireView().findViewById<ImageView>(R.id.no_data_image).visibility = View.GONE
            showCoachMarkOrDialogs()
        }
    }

    /**
     * The version check runs at most once per app session, until the version observer sets
     * isHomeVersionChecked. The group sync check and the background visibility run on every start,
     * so returning to this screen re-evaluates the dialog chain.
     */
    override fun onStart() {
        super.onStart()
        val homeVersionChecked: Boolean = AppSession.isHomeVersionChecked
        if (!homeVersionChecked) {
            val userManager: UserManager = UserManager.getInstance()
            val token: String = userManager.getAccessToken()
            val schoolId: String = userManager.getSchoolId()
            val roleId: String = RoleType.getRoleId(userManager.getType()).toString()
            tenoHomeViewModel.checkVersion(token, schoolId, roleId, "android", "get-version")
        }
        getSubscribedGroup()
        setHomeBackgroundVisibility()
        val intentFilter = IntentFilter()
        intentFilter.addAction("updateUi")
        intentFilter.addAction("singleGroupCreated")
        intentFilter.addAction("multipleGroupsCreated")
        intentFilter.addAction("groupCountReceived")
        // The filter has to list every action the receiver should get. Only these four are
        // delivered.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun setDataForAdapter(){
        // Observers fire on start, before onResume, and the observer sorts the list in place. Once
        // it has run, the list passed here is already sorted.
        val dataObject = tenoHomeViewModel.dataObject.value
        dataObject?.let {
            val segmentDTOS = it.template.segments
            adapter.setData(segmentDTOS!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // bIsForceUpdate is a one-shot flag, cleared before the optional upgrade prompt so that
        // each setting shows the prompt once. Afterwards, the segment last tapped (stored by
        // onSegmentClicked) is redrawn.
        if (BaseActivity.bIsForceUpdate) {
            BaseActivity.bIsForceUpdate = false
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL)
        }
        setDataForAdapter()
        refreshSegment(tenoHomeViewModel.homeSegmentDTO)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first removes items added elsewhere, so only this screen's menu is shown.
        menu.clear()
        menuInflater.inflate(R.menu.menu_new_home_admin, menu)
    }

    private fun tagCleverTapEvent(event: CleverTapEvents) {
        AnalyticsWrapper.trackAnalyticsEvent(event.getValue(), null)
    }

    private fun showProfile() {
        findNavController().navigate(NewHomeFragmentForAdminDirections.actionGlobalNavGraphProfile())
    }

    /**
     * Returns false for every item, including the profile item it handles.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_show_profile) {
            tagCleverTapEvent(CleverTapEvents.homeTapProfile)
            showProfile()
        }
        return false
    }

    /**
     * Overridden segment for callback. Which identify segment has been clicked
     * @param segmentDTO segment for which callback has been called.
     */
    override fun onSegmentClicked(segmentDTO: SegmentDTO?) {
        // Only remembers the tapped segment. onResume later passes it to refreshSegment, which
        // redraws that row and then clears the stored value.
        tenoHomeViewModel.homeSegmentDTO = segmentDTO
    }

    /**
     * Any button in a CustomAlertDialog, whatever its response or button code, re-runs the dialog
     * chain so the next pending admin prompt can appear.
     */
    override fun onDialogButtonClick(responseCode: Int, buttonCode: Int) {
        showCoachMarkOrDialogs()
    }

    override fun onDialogDismiss() {}

    private fun refreshSegment(segmentDTO: SegmentDTO ?) {
        // Returns early when no segment is stored or it has no identifier, leaving homeSegmentDTO
        // and homeClickedApp untouched. Otherwise it redraws the row and then clears both, so the
        // next resume does not redraw it again.
        if (segmentDTO?.identifier == null) return else refreshSegment(segmentDTO.identifier)
        tenoHomeViewModel.homeSegmentDTO = null
        tenoHomeViewModel.homeClickedApp = null
    }

    private fun refreshSegment(identifier: SegmentIdentifier?) {
        if (identifier == null) {
            return
        }
        // A placeholder SegmentDTO carrying only the wanted identifier is used to ask the adapter
        // for that segment's position. The identifier is registered with addSegmentToReset before
        // the row is redrawn.
        val segment = SegmentDTO(null, true, 1, 0, identifier, null, null, null, null)
        tenoHomeViewModel.addSegmentToReset(identifier)
        refreshItem(adapter.getSegmentPosition(segment))
    }

    /**
     *  Setting up Observers
     */
    private fun observeUserAccount() {
        // A 204 means there is no registered account. The invitation screen is forced only if no
        // account details are cached either. Otherwise the cached relation decides: a principal is
        // sent to the principal home and anyone else continues the dialog chain. A missing
        // relation stops here.
        principalOrAdminInvitationViewModel.dataResult.observe(this, Observer {
            if (it.statusCode == HttpStatusCodes.NO_CONTENT) { // Account is not registered.. no data to display
                if (AccountCacheManager.getAccountDetails() == null) {
                    forceInvitation()
                }
            } else { // Account is registered
                val relationDetails = RelationCacheManager.getRelationDetails() ?: return@Observer
                if (relationDetails.role == UserRole.PRINCIPAL) {
                    reloadHomeScreenAsPerNewAccount()
                } else {
                    showCoachMarkOrDialogs()
                }
            }
        })
    }

    /**
     *  Get user account
     */
    private fun getUserAccount() {
        val role = UserManager.getInstance().getType()
        // The migration profile is requested only for the school user type when no account details
        // are cached. Its result arrives in the observer that onCreate registers just before this
        // call.
        if (RoleType.school.value == role && AccountCacheManager.getAccountDetails() == null) {
            principalOrAdminInvitationViewModel.getMigrationProfile()
        }
    }

    private fun observeGroupCount() {
        // Any count of zero or less sends the user to group creation. Values come from
        // getGroupCount or from the groupCountReceived broadcast.
        tenoHomeViewModel.groupCount.observe(this, Observer { count: Int ->
            if (count <= 0) {
                findNavController().navigate(R.id.nav_graph_create_groups)
            }
        })
    }

    private fun getGroupCount() {
        // Counts the class groups in the local database. With none, it asks the server and leaves
        // groupCount unset; otherwise it publishes the count synchronously, and the observer does
        // nothing for a positive count.
        val count = GroupMaster.getGroupsCountInDB(GroupType.classes)
        if (count <= 0) {
            GroupsApi.getGroupsFromServer()
        } else {
            tenoHomeViewModel.groupCount.setValue(count)
        }
    }

    private fun forceInvitation() {
        // Opens the invitation activity on the principal-or-admin invitation fragment. A RESULT_OK
        // result returns under REQUEST_CODE_INVITATION_SENT.
        val intent = Intent(activity, PrincipalOrAdminInvitationActivity::class.java)
        intent.putExtra("param_target_fragment", PrincipalOrAdminInvitationFragment::class.java.name)
        startActivityForResult(intent, REQUEST_CODE_INVITATION_SENT)
    }

    private fun getInvitation() {
        // Shows the pending invitation for the partner role: an admin sees the principal
        // invitation and a principal sees the admin one. A registered partner hides the card, a
        // cached invitation is shown without a network call, and otherwise the view model fetches
        // it. Most paths end in showCoachMarkOrDialogs, but the admin 204 path opens the
        // invitation editor instead.
        try {
            val relationDetails = RelationCacheManager.getRelationDetails() ?: return
            val role = relationDetails.role
            if (role == UserRole.ADMIN) {

                // If the principal is already registered then no need to call the API for Invitation details
                if(AccountUtility.isPrincipalRegistered){
                    hideInvitationCard()
                    showCoachMarkOrDialogs()
                    return
                }
                if (invitationViewModel.principalInvitation == null) {
                    invitationViewModel.getInvitedPrincipal().observe(this, Observer {
                        when (it.networkStatus) {
                            NetworkStatus.SUCCESS -> {
                                // A 204 means no principal has been invited, so the admin is taken
                                // straight to creating an invitation. Any other success shows the
                                // card and may open the not-registered dialog.
                                if (it.statusCode == HttpStatusCodes.NO_CONTENT) {
                                    createOrUpdateInvitation(null)
                                } else {
                                    showPrincipalInvitationCard(it.result as InvitationDetails?)
                                    showPrincipalNotRegisteredDialog(it.result as InvitationDetails?)
                                }
                            }

                            else -> {
                                hideInvitationCard()
                                showCoachMarkOrDialogs()
                            }
                        }
                    })
                } else {
                    showPrincipalInvitationCard(invitationViewModel.principalInvitation)
                    showCoachMarkOrDialogs()
                }
            } else if (relationDetails.role == UserRole.PRINCIPAL) {

                // If the Admin is already registered then no need to call the API for Invitation details
                if(AccountUtility.isAdminRegistered){
                    hideInvitationCard()
                    showCoachMarkOrDialogs()
                    return
                }
                if (invitationViewModel.adminInvitation == null) {
                    invitationViewModel.getInvitedAdmin().observe(this, Observer {
                        when (it.networkStatus) {
                            NetworkStatus.SUCCESS -> {
                                // For principals, a 204 only hides the card; no invitation screen
                                // is opened, unlike in the admin branch.
                                if (it.statusCode == HttpStatusCodes.NO_CONTENT) {
                                    hideInvitationCard()
                                } else {
                                    showAdminInvitationCard(it.result as InvitationDetails?)
                                }
                                showCoachMarkOrDialogs()
                            }

                            else -> {
                                hideInvitationCard()
                                showCoachMarkOrDialogs()
                            }
                        }
                    })
                } else {
                    showAdminInvitationCard(invitationViewModel.adminInvitation)
                    showCoachMarkOrDialogs()
                }
            } else {
                showCoachMarkOrDialogs()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun createOrUpdateInvitation(invitationDetails: InvitationDetails?) {
        // Opens the invitation editor with the current details (null when creating) and the chosen
        // feature. The result returns under REQUEST_CODE_INVITATION_EDIT_OR_CREATE. If
        // getInvitationType throws, the error is logged and nothing opens.
        try {
            val intent = Intent(activity, PrincipalOrAdminInvitationActivity::class.java)
            intent.putExtra("param_target_fragment", ChangeInvitationFragment::class.java.name)
            intent.putExtra("invitation_details", invitationDetails)
            intent.putExtra("invitation_feature", getInvitationType().name)
            startActivityForResult(intent, REQUEST_CODE_INVITATION_EDIT_OR_CREATE)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun getInvitationType(): InviteFeature {
        // Picks create when the view model has no cached invitation for the partner role, and
        // update otherwise. For example, a principal with a cached admin invitation gets
        // UPDATE_ADMIN_INVITE. For any other role the value stays null and the !! throws.
        var inviteFeature: InviteFeature? = null
        val role = RelationCacheManager.getRole()
        if (role == UserRole.PRINCIPAL) {
            inviteFeature = if (invitationViewModel.adminInvitation == null) {
                InviteFeature.CREATE_ADMIN_INVITE
            } else {
                InviteFeature.UPDATE_ADMIN_INVITE
            }
        } else if (role == UserRole.ADMIN) {
            inviteFeature = if (invitationViewModel.principalInvitation == null) {
                InviteFeature.CREATE_PRINCIPAL_INVITE
            } else {
                InviteFeature.UPDATE_PRINCIPAL_INVITE
            }
        }
        return inviteFeature!!
    }

    private fun showInvitationSentDialog() {
        // Builds one of four alerts depending on the role and on whether the isUserInvited setting
        // is set; the invited variant adds a second message and a cancel button. A missing
        // relation throws on !! and is logged.
        try {
            val role = RelationCacheManager.getRelationDetails()!!.role
            if (role == UserRole.PRINCIPAL) {
                if (ConfigSettings.getInstance().isUserInvited()) {
                    CustomAlertDialog(activity, 100, this, R.layout.dialog_principal_admin_message_alert,
                        R.id.sendButton, R.id.cancelButton,
                        R.string.strMessagePrincipal, R.string.strMessageAdminInvitation, R.string.ok, -1)
                } else {
                    CustomAlertDialog(activity, 100, this, R.layout.dialog_principal_admin_message_alert, R.id.sendButton, -1,
                        R.string.strMessagePrincipal, -1, R.string.ok, -1)
                }
            } else if (role == UserRole.ADMIN) {
                if (ConfigSettings.getInstance().isUserInvited()) {
                    CustomAlertDialog(activity, 100, this, R.layout.dialog_principal_admin_message_alert,
                        R.id.sendButton, R.id.cancelButton,
                        R.string.strMessageAdmin, R.string.strMessagePrincipalInvitationSent, R.string.ok, -1)
                } else {
                    CustomAlertDialog(activity, 100, this, R.layout.dialog_principal_admin_message_alert,
                        R.id.sendButton, -1, R.string.strMessageAdmin, -1, R.string.ok, -1)
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        // Runs outside the try, so the setting is cleared even when building the alert failed.
        ConfigSettings.getInstance().removeIsUserInvited()
    }

    private fun showPrincipalNotRegisteredDialog(invitationDetails: InvitationDetails ?) {
        // Opens the not-registered dialog once per app session, and only when the invitation
        // targets a principal whose status is not CONVERTED. Its result comes back through
        // addOnResultLiveDataObserver. In every other case the dialog chain continues directly.
        if (!AppSession.isPrincipalNotRegisteredDialogFragmentShown &&
            invitationDetails != null && invitationDetails.invitedRole == UserRole.PRINCIPAL
            && invitationDetails.invitationStatus != InvitationStatus.CONVERTED
        ) {
            // principal is not registered
            AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
            val args = Bundle()
            args.putParcelable("invitationDetails", invitationDetails)
            findNavController().navigate(R.id.principalNotRegisteredDialogFragment, args)
            addOnResultLiveDataObserver()
        } else {
            showCoachMarkOrDialogs()
        }
    }

    private fun showPrincipalInvitationCard(investationDetails: InvitationDetails ?) {
        // Publishes a one-entry map keyed by the invited role, and hideInvitationCard publishes an
        // empty one. All three methods replace the map rather than merge into it.
        tenoHomeViewModel.roleInvitation.value = mutableMapOf(Pair(AdminNewHomeViewModel.RoleToInvite.PRINCIPAL, investationDetails))
    }

    private fun showAdminInvitationCard(investationDetails: InvitationDetails ?) {
        tenoHomeViewModel.roleInvitation.value = mutableMapOf(Pair(AdminNewHomeViewModel.RoleToInvite.ADMIN, investationDetails))
    }

    private fun hideInvitationCard(){
        tenoHomeViewModel.roleInvitation.value = mutableMapOf()
    }

    /**
     * Supplies the lambda handed to the adapter: a tapped invitation card opens the editor with
     * that card's details.
     */
    private fun onInvitationCardClicked() = {invitationDetails: InvitationDetails ?-> createOrUpdateInvitation(invitationDetails)}

    private fun showCoachMarkOrDialogs() {
        // Acts only for admin relations and does nothing when the relation cache is empty. It is
        // called after most dialogs and results, so it re-offers the payment, terms and pincode
        // prompts in a fixed order. Each prompt has its own guard.
        val relationDetails = RelationCacheManager.getRelationDetails() ?: return
        if (relationDetails.role == UserRole.ADMIN) {
            handlePaymentStatusChange()
            checkForTNCVersion()
            enterValidPincode()
        }
    }

    private fun enterValidPincode() {
        // The prompt appears only when no DialogFragment is in the activity's fragment manager,
        // the stored pincode is not six digits starting with 1-9, and the prompt is not already
        // showing. For example, 560001 passes, while 056001 and 56001 do not. The dialog cannot be
        // cancelled and is dismissed by the receiver's pincode outcome branches.
        val pincode = UserManager.getInstance().getPincode()
        if (isDialogFragmentVisible) {
            return
        }
        if(pincode != null && Regex("^[1-9][0-9]{5}$").matches(pincode)){
            return
        }
        if (dialogPincode != null && dialogPincode!!.isShowing) {
            return
        }
        dialogPincode = Dialog(activity)
        dialogPincode!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogPincode!!.setContentView(R.layout.enter_pin_code_layout)
        dialogPincode!!.setCancelable(false)
        dialogPincode!!.show()

        dialogPincode!!.findViewById<TextView>(R.id.title).text = "School Area Pincode"
        dialogPincode!!.findViewById<TextView>(R.id.header).text = "Please enter area pincode of your school & continue using Teno App"
        dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode).hint = "Enter Pincode"
        dialogPincode!!.findViewById<TextView>(R.id.savePincodeButton)
            .setOnClickListener { v: View -> validateAndSubmitPincode() }
    }

    fun validateAndSubmitPincode() {
        try {
            // Trims the entered text and sends it to the server only if TenoValidations accepts
            // it. An invalid entry keeps the dialog open with the error shown. A missing dialog or
            // edit text throws on !!, and the error is logged.
            val editText: EditText? = dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode).editText
            val trimmedPincode: String = editText!!.text
                .toString().trim()
            if (isValidPincode(trimmedPincode)) {
                StudentDetailsPaymentPresenter.validatePinCodeWithServer(trimmedPincode)
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun isValidPincode(trimmedPincode: String?): kotlin.Boolean{
        val layout = dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode)
        // Clearing the old error first means a corrected entry does not keep showing the previous
        // message.
        layout.error= null
        val validations: TenoValidations = TenoValidations.validatePinCode(trimmedPincode)
        if (!validations.isValid) {
            layout.error = (validations.errorMessage)
            return false
        }
        return true
    }

    private val isDialogFragmentVisible: kotlin.Boolean
        private get() {
            // Only fragments held directly by the activity's fragment manager are checked;
            // fragments in child managers are not inspected.
            val fragments: List<Fragment> = activity.getSupportFragmentManager().getFragments()
            for (fragment in fragments) {
                if (fragment is DialogFragment) {
                    return true
                }
            }
            return false
        }

    fun handlePaymentStatusChange() {
        try {
            val userManager = UserManager.getInstance()
            // A null count skips the prompt. The send-message dialog opens only when the count is
            // exactly 0, and the count is then set to 1 so the dialog opens once. Any other value
            // does nothing.
            val paymentEnabledCount = userManager.paymentEnabledCount ?: return
            if (paymentEnabledCount == 0) {
                val args = Bundle()
                args.putBoolean(SendMessageDialogFragment.CAN_SHOW_EXTRA_TITLES, true)
                findNavController().navigate(R.id.action_global_sendMessageDialogFragment, args)
                addOnResultLiveDataObserver()
                userManager.setPaymentEnabledCount(1)
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun addOnResultLiveDataObserver() {
        // Listens on this destination's saved-state handle for a "result" Bundle posted by the
        // opened dialog. getBackStackEntry throws if this destination is not on the back stack.
        val navBackStackEntry = NavHostFragment.findNavController(this)
            .getBackStackEntry(R.id.newHomeFragmentForAdmin)
        val liveData = navBackStackEntry.savedStateHandle.getLiveData<Bundle>("result")
        liveData.observe(viewLifecycleOwner, object : Observer<Bundle?> {
            override fun onChanged(result: Bundle?) {
                val resultCode = result!!.getInt("result_code")
                // RESULT_OK goes to onDialogResponse and any other code to onDialogDismiss. After
                // the first result, the key is removed and the observer detaches, so a stored
                // result is not replayed and each registration handles exactly one dialog.
                if (resultCode == Activity.RESULT_OK) {
                    onDialogResponse(result)
                } else {
                    onDialogDismiss()
                }
                navBackStackEntry.savedStateHandle.remove<Bundle>("result")
                liveData.removeObserver(this)
            }
        })
    }

    override fun onDialogResponse(bundle: Bundle) {
        val userManager = UserManager.getInstance()
        // For the school user type, a bundle with isPrincipalNotRegistered continues the dialog
        // chain, and any other OK result posts the payment message to a group. Other user types go
        // to the school fee payment flow.
        if (userManager.type == "school") {
            if (bundle.containsKey("isPrincipalNotRegistered")) {
                showCoachMarkOrDialogs() // principal is not registered
            } else {
                FeePaidDetailsPresenter.findAndSendMessageInGroup(getString(R.string.strMakePaymentMsgDescription))
            }
        } else {
            findNavController().navigate(R.id.action_global_nav_graph_pay_school_fee)
        }
    }

    private fun refreshItem(position: Int) {
        // A negative position means the adapter did not find the segment, so nothing is redrawn.
        if (position < 0) return else adapter.notifyItemChanged(position)
    }

    private fun reloadHomeScreenAsPerNewAccount() {
        // Only a principal is moved: the back stack is cleared through Helper before navigating to
        // the principal home. Other roles stay on this screen. An empty relation cache throws on
        // !!.
        val role = RelationCacheManager.getRelationDetails()!!.role
        if (role == UserRole.PRINCIPAL) {
            Helper.clearBackStack(activity)
            findNavController().navigate(R.id.action_global_nav_graph_principal_home)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK and result code 101 are acted on; any other result code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_INVITATION_SENT) {
                AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
                showInvitationSentDialog()
                reloadHomeScreenAsPerNewAccount()
            } else if (requestCode == REQUEST_CODE_INVITATION_EDIT_OR_CREATE) {
                // A consumed invitation clears both cached invitations and hides the card.
                // Otherwise, returned details are cached under the partner role, and getInvitation
                // redraws the card from that cache without a fetch when they are non-null. Both
                // request codes mark the not-registered dialog as shown for the session.
                if (data?.extras != null && data.extras!!.containsKey("invitation_consumed") &&
                    data.extras!!.getBoolean("invitation_consumed")
                ) {
                    hideInvitationCard()
                    invitationViewModel.adminInvitation = null
                    invitationViewModel.principalInvitation = null
                } else {
                    if (data?.extras != null && data.extras!!.containsKey("invitation_details")) {
                        val invitationDetails: InvitationDetails? = data.extras!!.getParcelable("invitation_details")
                        if (RelationCacheManager.getRole() == UserRole.PRINCIPAL) {
                            invitationViewModel.adminInvitation = invitationDetails
                        } else if (RelationCacheManager.getRole() == UserRole.ADMIN) {
                            invitationViewModel.principalInvitation = invitationDetails
                        }
                    }
                    getInvitation()
                }
                AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
            }
        } else if (resultCode == 101) {
            // Result code 101 leads to the group list whichever request produced it.
            navigateToGroupListSchoolFragment()
        }
    }

    private fun navigateToGroupListSchoolFragment() {
        findNavController().navigate(R.id.action_global_nav_graph_group_list)
    }
}
