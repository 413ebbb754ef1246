/*
 * Shows the home screen for school principals and admins as a list of template segments, and runs
 * the invitation, payment-prompt and navigation flows around it. The segment list comes from a
 * template cached in app storage. It is published through AdminNewHomeViewModel's LiveData into
 * setData, which sorts it and hands it to AdminNewHomeRecyclerAdapter; a version check, done once
 * per app session, asks for a new template when the server's version number is above the stored
 * one. Invitation state sits in the activity-scoped InvitationViewModel and is shown as a card
 * through the roleInvitation map, while dialog results come back through onActivityResult or the
 * host destination's saved-state "result" bundle. Lifecycle order matters: onAttach sets the
 * activity, onCreate builds view models and observers, onViewCreated creates the adapter, and
 * onStart and onStop register and unregister the broadcast receiver.
 */
package com.lanrodor.home.newhome.principal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.AppSession
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.commons.util.SyncHelper
import com.lanrodor.home.ChangeInvitationFragment
import com.lanrodor.home.InvitationViewModel
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.admin.AdminNewHomeRecyclerAdapter
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.payments.FeePaidDetailsPresenter
import com.lanrodor.payments.SendMessageDialogFragment
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.registration.AccountUtility
import com.lanrodor.registration.InviteFeature
import com.lanrodor.registration.PrincipalOrAdminInvitationViewModel
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.registration.entity.InvitationStatus
import com.lanrodor.registration.entity.UserRole
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity
import com.lanrodor.xmpp.utils.JSONParser
import java.io.File
import java.io.FileInputStream
import java.util.Collections

/**
 * Acts as the segment-click listener handed to the adapter, as the callback for CustomAlertDialog
 * and as the receiver of dialog responses, so all three kinds of events land in the methods below.
 */
class SchoolManagementFragment : Fragment(), OnSegmentClickedListener,
    CustomAlertDialog.CustomAlertDialogCallback, OnDialogResponseListener {

    /**
     * Scoped to this fragment. It holds the template LiveData, the clicked segment and the
     * invitation-card map, and it is passed to the adapter, so both read and write the same state.
     */
    private lateinit var tenoHomeViewModel: AdminNewHomeViewModel
    private lateinit var adapter: AdminNewHomeRecyclerAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Root returned from onCreateView; the other methods reach views through requireView() rather
     * than through this field.
     */
    private lateinit var v: View
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can use it to scope the two shared
     * view models below.
     */
    private lateinit var appCompatActivity: AppCompatActivity
    /**
     * Scoped to the activity, so the cached principal and admin invitations survive this fragment
     * being recreated.
     */
    private lateinit var invitationViewModel: InvitationViewModel
    private lateinit var principalOrAdminInvitationViewModel: PrincipalOrAdminInvitationViewModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The cast assumes the host is an AppCompatActivity; any other Activity throws
            // ClassCastException here.
            appCompatActivity = context as AppCompatActivity
        }
    }

    /**
     * Seeds the stored template version with -1 on first run, so the comparison in
     * onActivityCreated treats any server version of 0 or more as newer. An existing value is left
     * as it is.
     */
    private fun createVersionEntryInSharedPreference() {
        if (!ConfigSettings.contains("schoolManagementVersionNumber")) {
            ConfigSettings.getInstance().setSchoolManagementVersionNumber(-1)
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the fragment is
     * started. An "updateUi" broadcast must carry extras, because bundle!! throws otherwise; that
     * exception, like any other here, is only logged.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val action = intent.action
                val bundle = intent.extras
                if ("updateUi".equals(action, ignoreCase = true)
                ) {
                    val subAction = bundle!!.getString("action")
                    // The "get-school-pins" sub-action refreshes attendance state: the bottom
                    // strip is updated from UserManager, and the view model is asked for the
                    // attendance flag again.
                    if ("get-school-pins".equals(subAction, ignoreCase = true)) {
                        setBottomAttendanceInfoStrip()
                        refreshRemindTakeAttendanceCard()
                    }
                } else if ("singleGroupCreated" == action) {
                    // Both group-creation actions lead to the same group-list graph.
                    findNavController().navigate(
                        NewHomeForPrincipalDirections.actionGlobalNavGraphGroupList()
                    )
                } else if ("multipleGroupsCreated" == action) {
                    findNavController().navigate(
                        NewHomeForPrincipalDirections.actionGlobalNavGraphGroupList()
                    )
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }
    }

    /**
     * Maps the screen density bucket to a resource-style name kept on the view model. For example,
     * a DENSITY_XHIGH device gets "xhdpi" and a DENSITY_420 device gets "xxhdpi". Any density not
     * listed, such as DENSITY_260 or DENSITY_440, falls to the else branch and gets "xxxhdpi".
     */
    private fun getDeviceDensity() {
        val density = resources.displayMetrics.densityDpi
        when (density) {
            DisplayMetrics.DENSITY_LOW -> tenoHomeViewModel.density = "ldpi"
            DisplayMetrics.DENSITY_MEDIUM -> tenoHomeViewModel.density = "mdpi"
            DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH -> tenoHomeViewModel.density = "hdpi"
            DisplayMetrics.DENSITY_280, DisplayMetrics.DENSITY_XHIGH -> tenoHomeViewModel.density = "xhdpi"
            DisplayMetrics.DENSITY_360, DisplayMetrics.DENSITY_400,
            DisplayMetrics.DENSITY_420, DisplayMetrics.DENSITY_XXHIGH -> tenoHomeViewModel.density = (
                "xxhdpi"
            )
            DisplayMetrics.DENSITY_560, DisplayMetrics.DENSITY_XXXHIGH -> tenoHomeViewModel.density = "xxxhdpi"
            else -> tenoHomeViewModel.density = "xxxhdpi"
        }
    }

    /**
     * Observer target for dataObjectForPrincipal; it switches the progress bar, list and status
     * text according to the network status. It uses requireView(), which throws
     * IllegalStateException if the LiveData delivers while the fragment has no view.
     */
    fun setData(dataResult: DataResult<DataObject>) {
        when (dataResult.networkStatus) {
            NetworkStatus.LOADING -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = GONE
                requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.loading_or_error_text)
                    .setText(R.string.str_loading)
            }
            NetworkStatus.SUCCESS -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = GONE
                requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = VISIBLE
                // A missing result, template or segment list hides the loaders but leaves the
                // adapter's current rows as they are.
                val segments = dataResult.result?.template?.segments
                if (segments != null) {
                    // Sorts in place by SegmentDTO's natural ordering, so the list held inside the
                    // DataResult is itself reordered before the adapter gets it.
                    Collections.sort(segments)
                    adapter.setData(segments)
                }
                // Runs on every successful load; the count checked in handlePaymentStatusChange
                // keeps the payment prompt to a single showing.
                showCoachMarkOrDialogs()
            }
            NetworkStatus.ERROR -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = GONE
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = GONE
                requireView().findViewById<TextView>(R.id.loading_or_error_text).visibility = VISIBLE
                requireView().findViewById<TextView>(R.id.loading_or_error_text)
                    .setText(R.string.str_network_error_try_again)
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before getDeviceDensity and the observers below, all of which use it.
        tenoHomeViewModel = ViewModelProviders.of(this).get(
            AdminNewHomeViewModel::class.java
        )
        invitationViewModel = ViewModelProviders.of(appCompatActivity).get(
            InvitationViewModel::class.java
        )
        principalOrAdminInvitationViewModel = ViewModelProviders.of(appCompatActivity).get(
            PrincipalOrAdminInvitationViewModel::class.java
        )
        // Runs before any version comparison, so the stored number is present when the version
        // response arrives.
        createVersionEntryInSharedPreference()
        getDeviceDensity()
        // Observed with the fragment as owner, so delivery only happens once the fragment is
        // started; by then onViewCreated has built the adapter that setData uses.
        tenoHomeViewModel.dataObjectForPrincipal.observe(
            this
        ) { response: DataResult<DataObject> -> setData(response) }
        observeUserAccount()
        // May start a migration-profile fetch whose result reaches the observer registered just
        // above.
        getUserAccount()
        fetchAttendanceFlagIfNotFetched()
    }

    /**
     * Asks SyncHelper for school pins only while UserManager's "isAttendanceFlagFetched" value is
     * false.
     */
    private fun fetchAttendanceFlagIfNotFetched() {
        if (!UserManager.getInstance()
                .getBooleanValue("isAttendanceFlagFetched")
        ) {
            SyncHelper.getSchoolPins()
        }
    }

    // Loads the locally cached school management template and publishes it to the view model
    fun readFromFile() {
        // The buffer is sized from file.length() and filled by a single read. Any I/O or parse
        // failure is logged, and nothing is published.
        try {
            val file = File(
                appCompatActivity.filesDir,
                "SchoolManagementTemplate.txt"
            )
            val fis = FileInputStream(file)
            val size = file.length().toInt()
            val buffer = ByteArray(size)
            fis.read(buffer)
            fis.close()
            val json = String(buffer, Charsets.UTF_8)
            val dataResult = JSONParser.getFromJSON(json, DataObject::class.java)
            // setValue must run on the main thread; here it is reached from onCreateView through
            // fetchData.
            tenoHomeViewModel.dataObjectForPrincipal
                .setValue(DataResult.setResult(dataResult))
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * When the template file is missing, an empty file is created and nothing is published. When
     * it exists, its content is parsed and published synchronously through readFromFile.
     */
    fun fetchData() {
        val file = File(
            appCompatActivity.filesDir,
            "SchoolManagementTemplate.txt"
        )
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

    fun setCustomActionBar() {
        // Only a BaseActivity host gets the "Home" title; any other host is left unchanged.
        val baseActivity: BaseActivity? = appCompatActivity as? BaseActivity
        if (baseActivity != null) {
            baseActivity.setActionBarAndSubtitle("Home", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(
            R.layout.fragment_school_management,
            container,
            false
        )
        // The cached template is published here, before onViewCreated. The observer is not yet
        // active at this point, so setData runs later, once the view and the adapter exist.
        fetchData()
        setCustomActionBar()
        return v
    }

    fun setViews() {
        setBottomAttendanceInfoStrip()
    }

    /**
     * The strip is shown only while school attendance is disabled in UserManager.
     */
    private fun setBottomAttendanceInfoStrip() {
        if (UserManager.getInstance().isSchoolAttendanceEnabled) {
            requireView().findViewById<TextView>(R.id.tv_bottom_attendance_info).visibility =
                GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottom_attendance_info).visibility =
                VISIBLE
        }
    }

    private fun refreshRemindTakeAttendanceCard() {
        tenoHomeViewModel.getIsAttendanceEnabled()
    }

    /**
     * setHasFixedSize(true) tells the RecyclerView that changes to the adapter's contents do not
     * change its own size. The adapter is a lateinit, so it must be built here before setData,
     * setDataForAdapter or refreshSegment use it.
     */
    fun setCustomAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        adapter = AdminNewHomeRecyclerAdapter(
            this,
            appCompatActivity,
            tenoHomeViewModel,
            this,
            onInvitationCardClicked()
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        layoutManager = LinearLayoutManager(appCompatActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
    }

    /**
     * Order matters: the strip needs the view, and the adapter must exist before getInvitation's
     * results or the template observer reach it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
        setCustomAdapter()
        getInvitation()
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart.
        LocalBroadcastManager.getInstance(appCompatActivity).unregisterReceiver(broadcastReceiver)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first emission marks the session as checked, so onStart stops requesting the version
        // for the rest of the app session.
        tenoHomeViewModel.versionObject.observe(this, { dataObjectForVersion: DataObjectForVersion ->
            AppSession.isSchoolManagementVersionChecked = true
            val versionNumber = dataObjectForVersion.versionNumber
            val sharedPreferenceVersionNumber =
                ConfigSettings.getInstance().schoolManagementVersionNumber
            // Example: stored -1 and server 3 triggers a fetch with -1, while stored 3 and server
            // 3 fetches nothing. The request carries the stored number, not the server's.
            if (sharedPreferenceVersionNumber < versionNumber) {
                tenoHomeViewModel.fetchSchoolManagementTemplate(
                    sharedPreferenceVersionNumber,
                    "get-template",
                    "android", "HOME"
                )
            }
        })
    }

    override fun onStart() {
        super.onStart()
        val isSchoolManagementVersionChecked: Boolean =
            AppSession.isSchoolManagementVersionChecked
        // Repeats on each start until a version response arrives; after that, the AppSession flag
        // suppresses it.
        if (!isSchoolManagementVersionChecked) {
            tenoHomeViewModel.checkSchoolManagementTemplateVersion(
                "get-version",
                "android", "HOME"
            )
        }
        // "multipleGroupsCreated" is left to the host NewHomeForPrincipal, which navigates too.
        showCoachMarkOrDialogs()
        val filter = IntentFilter()
        filter.addAction("updateUi")
        filter.addAction("singleGroupCreated")
        LocalBroadcastManager.getInstance(appCompatActivity)
            .registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Re-applies the segments from the view model's dataObject LiveData on each resume. A null
     * value leaves the adapter untouched, and a non-null value must have a non-null segment list.
     */
    private fun setDataForAdapter() {
        val dataObject =
            tenoHomeViewModel.dataObject.value
        if (dataObject != null) {
            val segmentDTOList = dataObject.template.segments
            adapter.setData(segmentDTOList!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the prompt is shown, so the optional upgrade appears once
        // each time the flag is set.
        if (BaseActivity.bIsForceUpdate) {
            BaseActivity.bIsForceUpdate = false
            ForceUpgradeHelper.showForceUpgrade(
                appCompatActivity,
                ForceUpgradeType.OPTIONAL
            )
        }
        setDataForAdapter()
        // A segment clicked before leaving the screen is reset and redrawn when the user comes
        // back.
        refreshSegment(tenoHomeViewModel.homeSegmentDTO)
    }

    /**
     * Only records the clicked segment; the redraw happens later in onResume through
     * refreshSegment.
     */
    override fun onSegmentClicked(segmentDTO: SegmentDTO?) {
        tenoHomeViewModel.homeSegmentDTO = segmentDTO
    }

    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        // Any button in a CustomAlertDialog, such as the invitation-sent dialog, continues into
        // the payment-prompt check.
        showCoachMarkOrDialogs()
    }

    /**
     * A dismissal needs no action, whether it comes from a dialog or from a non-OK result bundle
     * in addOnResultObserver.
     */
    override fun onDialogDismiss() {
    }

    /**
     * Clears homeSegmentDTO and homeClickedApp after the refresh, so the same segment is not reset
     * again on the next resume. A segment without an identifier stays stored.
     */
    private fun refreshSegment(segmentDTO: SegmentDTO?) {
        if (segmentDTO != null && segmentDTO.identifier != null) {
            refreshSegment(segmentDTO.identifier)
            tenoHomeViewModel.homeSegmentDTO = null
            tenoHomeViewModel.homeClickedApp = null
        }
    }

    private fun refreshSegment(segmentIdentifier: SegmentIdentifier?) {
        if (segmentIdentifier == null) {
            return
        }
        // A probe DTO that carries the identifier plus fixed filler values; it is used only to
        // look up the row position in the adapter.
        val segmentDTO = SegmentDTO(null, true, 1, 0, segmentIdentifier, null, null, null, null)
        // Recorded on the view model before the row is redrawn, so the rebind happens after the
        // reset is registered.
        tenoHomeViewModel.addSegmentToReset(segmentIdentifier)
        refreshItem(adapter.getSegmentPosition(segmentDTO))
    }

    private fun observeUserAccount() {
        // Any migration-profile result, whether success or failure, continues into the
        // payment-prompt check.
        principalOrAdminInvitationViewModel.dataResult.observe(this, {
            showCoachMarkOrDialogs()
        })
    }

    private fun getUserAccount() {
        val role = UserManager.getInstance().type
        // A "school" user with no cached account details triggers a migration-profile fetch; every
        // other case does nothing.
        if (RoleType.school.value == role && AccountCacheManager.getAccountDetails() == null) {
            principalOrAdminInvitationViewModel.getMigrationProfile()
            return
        }
    }

    /**
     * Decides the invitation card from the cached relation role. An ADMIN deals with the principal
     * invitation and a PRINCIPAL with the admin one; if the counterpart is already registered, the
     * card is hidden. A cached invitation is shown directly, and otherwise one is fetched.
     * Exceptions are logged.
     */
    private fun getInvitation() {
        try {
            // With no cached relation, the method returns before the payment check as well.
            val relationDetails = RelationCacheManager.getRelationDetails() ?: return
            if (relationDetails.role == UserRole.ADMIN) {
                if (AccountUtility.isPrincipalRegistered) {
                    hideInvitationCard()
                    showCoachMarkOrDialogs()
                    return
                }
                // onActivityResult fills this cache, which lets the card appear without a network
                // call.
                if (invitationViewModel.principalInvitation == null) {
                    invitationViewModel.getInvitedPrincipal().observe(this,
                            { dataResult: DataResult<InvitationDetails> ->
                                if (dataResult.networkStatus === NetworkStatus.SUCCESS) {
                                    // 204 No Content means no principal invitation exists yet, so
                                    // the admin is taken straight to the create-invitation screen,
                                    // and the payment check is not run on this path.
                                    if (dataResult.statusCode == HttpStatusCodes.NO_CONTENT) {
                                        createOrUpdateInvitation(null)
                                    } else {
                                        showPrincipalInvitationCard(dataResult.result)
                                        // Also offers the principal-not-registered dialog, which
                                        // decides for itself whether to show or to move on to the
                                        // payment check.
                                        showPrincipalNotRegisteredDialog(dataResult.result)
                                    }
                                } else {
                                    // A failed fetch hides the card rather than showing stale
                                    // data.
                                    hideInvitationCard()
                                    showCoachMarkOrDialogs()
                                }
                            })
                } else {
                    showPrincipalInvitationCard(invitationViewModel.principalInvitation)
                    showCoachMarkOrDialogs()
                }
            } else if (relationDetails.role == UserRole.PRINCIPAL) {
                if (AccountUtility.isAdminRegistered) {
                    hideInvitationCard()
                    showCoachMarkOrDialogs()
                    return
                }
                if (invitationViewModel.adminInvitation == null) {
                    invitationViewModel.getInvitedAdmin().observe(this,
                            { dataResult: DataResult<InvitationDetails> ->
                                if (dataResult.networkStatus === NetworkStatus.SUCCESS) {
                                    if (dataResult.statusCode == HttpStatusCodes.NO_CONTENT) {
                                        // For a principal, a missing admin invitation only hides
                                        // the card; unlike the admin path, it does not open the
                                        // create screen.
                                        hideInvitationCard()
                                    } else {
                                        showAdminInvitationCard(dataResult.result)
                                    }
                                    showCoachMarkOrDialogs()
                                } else {
                                    hideInvitationCard()
                                    showCoachMarkOrDialogs()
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

    /**
     * Opens PrincipalOrAdminInvitationActivity with ChangeInvitationFragment as the target. It
     * passes the details, which are null for a create, and the feature name from invitationType.
     * The result returns under REQUEST_CODE_INVITATION_EDIT_OR_CREATE.
     */
    private fun createOrUpdateInvitation(invitationDetails: InvitationDetails?) {
        try {
            val intent = Intent(
                    appCompatActivity,
                    PrincipalOrAdminInvitationActivity::class.java
            )
            intent.putExtra(
                    "param_target_fragment",
                    ChangeInvitationFragment::class.java.name
            )
            intent.putExtra(
                    "invitation_details",
                    (invitationDetails as Parcelable?)
            )
            intent.putExtra(
                    "invitation_feature",
                    invitationType.name
            )
            startActivityForResult(intent, REQUEST_CODE_INVITATION_EDIT_OR_CREATE)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Picks the feature from the cached role and the cached counterpart invitation, not from the
     * details being passed. For example, an ADMIN with no cached principal invitation gets
     * CREATE_PRINCIPAL_INVITE, and a PRINCIPAL with a cached admin invitation gets
     * UPDATE_ADMIN_INVITE.
     */
    private val invitationType: InviteFeature
        private get() {
            var invitationType: InviteFeature? = null
            if (RelationCacheManager.getRole() === UserRole.PRINCIPAL) {
                if (invitationViewModel.adminInvitation == null) {
                    invitationType = InviteFeature.CREATE_ADMIN_INVITE
                } else {
                    invitationType = InviteFeature.UPDATE_ADMIN_INVITE
                }
            } else if (RelationCacheManager.getRole() === UserRole.ADMIN) {
                if (invitationViewModel.principalInvitation == null) {
                    invitationType = InviteFeature.CREATE_PRINCIPAL_INVITE
                } else {
                    invitationType = InviteFeature.UPDATE_PRINCIPAL_INVITE
                }
            }
            // With any role other than PRINCIPAL or ADMIN the value stays null and !! throws
            // NullPointerException; createOrUpdateInvitation catches and logs it, so no activity
            // starts.
            return invitationType!!
        }

    /**
     * Chooses the title and message by role and by the user-invited flag. When the flag is not
     * set, -1 is passed for the message view and the message string, and only the role title is
     * supplied.
     */
    private fun showInvitationSentDialog() {
        try {
            val relationDetails = RelationCacheManager.getRelationDetails()
            if (relationDetails!!.role == UserRole.PRINCIPAL) {
                if (ConfigSettings.getInstance().isUserInvited) {
                    CustomAlertDialog(
                        appCompatActivity,
                        100,
                        this,
                        R.layout.dialog_principal_admin_message_alert,
                        R.id.dialogTitle,
                        R.id.dialogMessage,
                        R.string.strMessagePrincipal,
                        R.string.strMessageAdminInvitation,
                        R.string.ok, -1
                    )
                } else {
                    CustomAlertDialog(
                        appCompatActivity,
                        100,
                        this,
                        R.layout.dialog_principal_admin_message_alert,
                        R.id.dialogTitle,
                        -1,
                        R.string.strMessagePrincipal, -1, R.string.ok, -1
                    )
                }
            } else if (relationDetails.role == UserRole.ADMIN) {
                if (ConfigSettings.getInstance().isUserInvited) {
                    CustomAlertDialog(
                        appCompatActivity,
                        100,
                        this,
                        R.layout.dialog_principal_admin_message_alert,
                        R.id.dialogTitle,
                        R.id.dialogMessage,
                        R.string.strMessageAdmin,
                        R.string.strMessagePrincipalInvitationSent, R.string.ok, -1
                    )
                } else {
                    CustomAlertDialog(
                        appCompatActivity,
                        100,
                        this,
                        R.layout.dialog_principal_admin_message_alert,
                        R.id.dialogTitle,
                        -1,
                        R.string.strMessageAdmin, -1, R.string.ok, -1
                    )
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        // Runs after the try/catch, so the invited flag is cleared even when building the dialog
        // throws; only the first call after the flag is set picks the two-string variant.
        ConfigSettings.getInstance().removeIsUserInvited()
    }

    private fun showPrincipalNotRegisteredDialog(invitationDetails: InvitationDetails?) {
        // Skipped when it was already shown this session, when there are no details, when the
        // invitation is not for a principal, or when it is already converted; each skipped case
        // moves on to the payment check.
        if (AppSession.isPrincipalNotRegisteredDialogFragmentShown
            || invitationDetails == null
            || invitationDetails.invitedRole !== UserRole.PRINCIPAL
            || invitationDetails.invitationStatus === InvitationStatus.CONVERTED
        ) {
            showCoachMarkOrDialogs()
            return
        }
        // Set before navigating, so the dialog opens at most once per app session even if
        // getInvitation runs again.
        AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
        val bundle = Bundle()
        bundle.putParcelable(
                "invitationDetails",
                invitationDetails
        )
        findNavController().navigate(R.id.principalNotRegisteredDialogFragment, bundle)
        // Waits for the dialog's result bundle; a response containing "isPrincipalNotRegistered"
        // is handled in onDialogResponse.
        addOnResultObserver()

    }

    private fun showPrincipalInvitationCard(invitationDetails: InvitationDetails?) {
        // Publishes a one-entry map keyed by the role to invite; the details may be null.
        val invitations: MutableMap<AdminNewHomeViewModel.RoleToInvite?, InvitationDetails?> =
                mutableMapOf(AdminNewHomeViewModel.RoleToInvite.PRINCIPAL to invitationDetails)
        tenoHomeViewModel.roleInvitation.value = invitations
    }

    private fun showAdminInvitationCard(invitationDetails: InvitationDetails?) {
        val invitations: MutableMap<AdminNewHomeViewModel.RoleToInvite?, InvitationDetails?> =
                mutableMapOf(AdminNewHomeViewModel.RoleToInvite.ADMIN to invitationDetails)
        tenoHomeViewModel.roleInvitation.value = invitations
    }

    private fun hideInvitationCard() {
        // An empty map is the hidden state for the card.
        tenoHomeViewModel.roleInvitation.value = LinkedHashMap()
    }

    private fun onInvitationCardClicked(): (InvitationDetails?) -> Unit {
        return fun(invitationDetails: InvitationDetails?) {
            createOrUpdateInvitation(invitationDetails)
        }
    }

    /**
     * Single entry point called after loads, dialogs and invitation outcomes; it runs only the
     * payment-status check.
     */
    private fun showCoachMarkOrDialogs() {
        handlePaymentStatusChange()
    }

    fun handlePaymentStatusChange() {
        try {
            val userManager = UserManager.getInstance()
            val attenInfoCount = userManager.paymentEnabledCount
            // Example: a count of 0 opens the send-message dialog and then stores 1, so the next
            // call skips it. A null count or any other value does nothing.
            if (attenInfoCount != null && attenInfoCount == 0) {
                val bundle = Bundle()
                bundle.putBoolean(
                    SendMessageDialogFragment.CAN_SHOW_EXTRA_TITLES,
                    true
                )
                findNavController().navigate(
                    R.id.action_global_sendMessageDialogFragment,
                    bundle
                )
                addOnResultObserver()
                // Stored after navigating, so the prompt is not offered again even if the dialog
                // is dismissed.
                userManager.paymentEnabledCount = 1
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun addOnResultObserver() {
        // Reads the "result" key from the saved state of the newHomeForPrincipal back-stack entry.
        // getBackStackEntry throws IllegalArgumentException when that destination is not on the
        // back stack.
        val navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(
            R.id.newHomeForPrincipal
        )
        val liveData =
            navBackStackEntry.savedStateHandle.getLiveData<Bundle>("result")
        // Tied to viewLifecycleOwner, so the observer is dropped together with the view even if no
        // result ever arrives.
        liveData.observe(viewLifecycleOwner, object : Observer<Bundle?> {
            override fun onChanged(result: Bundle?) {
                // Any code other than Activity.RESULT_OK is treated as a dismissal.
                if (result!!.getInt("result_code") == Activity.RESULT_OK) {
                    onDialogResponse(result)
                } else {
                    onDialogDismiss()
                }
                // Removing the key and then the observer means each registration handles exactly
                // one result, and a stale result does not reach an observer added later for
                // another dialog.
                navBackStackEntry.savedStateHandle.remove<Bundle>("result")
                liveData.removeObserver(this)
            }
        })
    }

    override fun onDialogResponse(bundle: Bundle) {
        // A "school" user who answers the principal-not-registered dialog just continues to the
        // payment check. Any other OK response from such a user sends the payment message into a
        // group, while every other user type is sent to the pay-school-fee graph.
        if (UserManager.getInstance().type == "school") {
            if (bundle.containsKey("isPrincipalNotRegistered")) {
                showCoachMarkOrDialogs()
                return
            }
            val message = getString(R.string.strMakePaymentMsgDescription)
            FeePaidDetailsPresenter.findAndSendMessageInGroup(message)
        } else {
            findNavController().navigate(
                NewHomeForPrincipalDirections.actionGlobalNavGraphPaySchoolFee()
            )
        }
    }

    private fun refreshItem(position: Int) {
        // Negative positions are skipped, so the adapter is only notified for a valid row.
        if (position < 0) {
            return
        }
        adapter.notifyItemChanged(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 101 from either request leads to the group list, and every non-OK result
        // returns here without touching invitations.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == 101) {
                findNavController().navigate(
                    NewHomeForPrincipalDirections.actionGlobalNavGraphGroupList()
                )
            }
            return
        }
        when (requestCode) {
            REQUEST_CODE_INVITATION_SENT -> {
                // Set first so the principal-not-registered dialog is not offered after the
                // invitation-sent dialog.
                AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
                showInvitationSentDialog()
            }
            REQUEST_CODE_INVITATION_EDIT_OR_CREATE -> {
                // A consumed invitation clears the card and both cached invitations, and
                // getInvitation is not run again on this path.
                if (data?.extras != null
                        && data.extras!!
                                .containsKey("invitation_consumed")
                        && data.extras!!
                            .getBoolean("invitation_consumed")
                ) {
                    hideInvitationCard()
                    invitationViewModel.adminInvitation = null
                    invitationViewModel.principalInvitation = null
                } else {
                    if (data?.extras != null && data.extras!!
                                    .containsKey("invitation_details")
                    ) {
                        val invitationDetails = data.extras!!.getParcelable<InvitationDetails>(
                            "invitation_details"
                        )
                        // Returned details are cached under the counterpart role, matching what
                        // getInvitation and invitationType read.
                        if (RelationCacheManager.getRole() === UserRole.PRINCIPAL) {
                            invitationViewModel.adminInvitation = invitationDetails
                        } else if (RelationCacheManager.getRole() === UserRole.ADMIN) {
                            invitationViewModel.principalInvitation = invitationDetails
                        }
                    }
                    // With the cache filled, getInvitation shows the card without a network call;
                    // without returned details, it fetches again.
                    getInvitation()
                }
                // Set after either branch, so the principal-not-registered dialog stays suppressed
                // once an invitation edit succeeds.
                AppSession.isPrincipalNotRegisteredDialogFragmentShown = true
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * The two codes differ, so onActivityResult can tell the invitation-sent flow from the
         * edit-or-create flow.
         */
        const val REQUEST_CODE_INVITATION_SENT = 1001
        const val REQUEST_CODE_INVITATION_EDIT_OR_CREATE = 1002

        fun newInstance(): SchoolManagementFragment {
            // The bundle is empty; nothing in this class reads arguments.
            val args = Bundle()
            val fragment = SchoolManagementFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
