/*
 * Hosts a principal's home screen, whose bottom navigation swaps two child fragments in one
 * container. Before each swap, the outgoing child's state is saved in a SparseArray keyed by tab
 * menu id, and that state is restored when the tab returns; the array and the current tab survive
 * recreation through the instance-state bundle. On creation the fragment may show a terms dialog
 * and a pincode dialog. A local broadcast receiver, active only between onStart and onStop, reacts
 * to group creation, group counts and pincode results. Group counts reach the view model's
 * LiveData from the local database or from a broadcast, and a count of zero or less navigates to
 * group creation.
 */
package com.lanrodor.home.newhome.principal

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.AppVersionCode
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.home.TermsAndConditionDialogFragment
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.payments.StudentDetailsPaymentPresenter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 *  Home screen for principals, with dashboard and school management tabs.
 */
class NewHomeForPrincipal : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onAttach only when the context is an Activity, and the cast assumes an
     * AppCompatActivity; onResume further casts it to BaseActivity.
     */
    private lateinit var appActivity: AppCompatActivity
    /**
     * Null until enterValidPincode builds the dialog; the broadcast handler dismisses it only
     * while it is showing.
     */
    private var dialogPincode: Dialog? = null
    /**
     * Set to true once the terms dialog is shown, so later calls to checkTncVersion on this
     * instance return early.
     */
    private var isTncDialogVisible = false
    private lateinit var tenoHomeViewModel: AdminNewHomeViewModel
    /**
     * Maps a tab's menu item id to the saved state of the child fragment last shown for that tab;
     * onCreate replaces it wholesale on restore.
     */
    private var savedStateSparseArray = SparseArray<SavedState>()
    /**
     * Menu id of the tab whose fragment sits in the container, and the key under which
     * saveFragmentState files that fragment's state.
     */
    private var currentSelectItemId = R.id.action_dashboard

    companion object {
        const val SAVED_STATE_CONTAINER_KEY = "ContainerKey"
        const val SAVED_STATE_CURRENT_TAB_KEY = "CurrentTabKey"

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): NewHomeForPrincipal {
            val fragment = NewHomeForPrincipal()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * "updateUi" is matched case-insensitively and dispatches on the "action" extra, while the
     * other actions must match exactly. Any exception, including missing extras, is logged rather
     * than thrown.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val extras = intent.extras
                val action = intent.action
                if (!action.equals("updateUi", ignoreCase = true)) {
                    when (action) {
                        "singleGroupCreated" -> navigateToGroupListSchoolFragment()

                        "multipleGroupsCreated" -> navigateToGroupListSchoolFragment()

                        "groupCountReceived" -> {
                            // postValue queues the value for the main thread, where
                            // observeGroupCount reacts and navigates when the count is zero or
                            // less.
                            val totalGroupsCount = extras!!.getInt("groupsCount")
                            tenoHomeViewModel.groupCount.postValue(totalGroupsCount)
                        }
                    }
                } else {
                    // The sub-action is required; if it is absent, the !! throws and the catch
                    // logs the error.
                    val subAction = extras!!.getString("action")!!
                    if ("detailsUpdated".equals(subAction, ignoreCase = true)) {
                        // The toast only appears when this fragment's pincode dialog is open, so a
                        // result that arrives with no dialog showing is ignored.
                        if (dialogPincode != null && dialogPincode!!.isShowing) {
                            dialogPincode!!.dismiss()
                            Helper.showToast(
                                "Pincode has been updated",
                                Toast.LENGTH_LONG,
                                Gravity.CENTER
                            )
                        }
                    } else if ("detailsUpdationFailed".equals(subAction, ignoreCase = true)) {
                        if (dialogPincode != null && dialogPincode!!.isShowing) {
                            dialogPincode!!.dismiss()
                            Helper.showToast(
                                "Something went wrong.Please try again after sometime",
                                Toast.LENGTH_LONG,
                                Gravity.CENTER
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            appActivity = context as AppCompatActivity
        }
    }

    /**
     * Registration here, paired with unregistering in onStop, limits delivery to when the fragment
     * is started; a broadcast sent while it is stopped is missed.
     */
    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction("updateUi")
        intentFilter.addAction("singleGroupCreated")
        intentFilter.addAction("multipleGroupsCreated")
        intentFilter.addAction("groupCountReceived")
        LocalBroadcastManager.getInstance(appActivity)
                .registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(appActivity).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Shows the terms dialog when no accepted version is stored, or when
     * AppVersionCode.greaterThanEquals(stored, remote "tncVersion") is false. Both strings are
     * parsed with '.' as the separator.
     */
    private fun checkTncVersion() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val tncVersion = mFirebaseRemoteConfig.getString("tncVersion")

        if (UserManager.getInstance().tncVersion == null
                || !AppVersionCode.greaterThanEquals(
                        AppVersionCode(UserManager.getInstance().tncVersion, '.'),
                        AppVersionCode(tncVersion, '.')
                )) {
            if (isTncDialogVisible)
                return

            isTncDialogVisible = true
            val tncDialog = TermsAndConditionDialogFragment.newInstance()
            // Not cancelable, so the user cannot dismiss it with back or an outside tap.
            tncDialog.isCancelable = false
            tncDialog.show(
                    requireActivity().supportFragmentManager,
                    TermsAndConditionDialogFragment::class.java.name
            )
        }
    }

    /**
     * Returns early if any DialogFragment is in the activity's fragment manager, or if the stored
     * pincode is six digits with a nonzero first digit. For example, "560001" is accepted, while
     * "060001" and "56001" open the dialog.
     */
    private fun enterValidPincode() {
        val pincode = UserManager.getInstance().pincode

        if (isDialogFragmentVisible) {
            return
        }

        if (pincode != null && pincode.matches("^[1-9][0-9]{5}$".toRegex())) {
            return
        }

        // The dialog is shown before its views are looked up and filled in; setCancelable(false)
        // means the user can only leave it through a pincode result.
        dialogPincode = Dialog(appActivity)
        dialogPincode!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogPincode!!.setContentView(R.layout.enter_pin_code_layout)
        dialogPincode!!.setCancelable(false)
        dialogPincode!!.show()

        val tvTitle = dialogPincode!!.findViewById<TextView>(R.id.title)
        tvTitle.text = "School Area Pincode"

        val tvDescription = dialogPincode!!.findViewById<TextView>(R.id.header)
        tvDescription.text = "Please enter area pincode of your school & continue using Teno App"

        val inputLayoutPincode = dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode)
        inputLayoutPincode.hint = "Enter Pincode"

        val saveBtn = dialogPincode!!.findViewById<View>(R.id.savePincodeButton) as TextView
        saveBtn.setOnClickListener { validateAndSubmitPincode() }

    }

    /**
     * Scans only the activity's top-level fragments, and any DialogFragment counts whether or not
     * it is currently showing.
     */
    private val isDialogFragmentVisible: Boolean
        get() {
            val fragmentManager = requireActivity().supportFragmentManager
            val fragmentList = fragmentManager.fragments
            for (eachFragment in fragmentList) {
                if (eachFragment is DialogFragment) {
                    return true
                }
            }
            return false
        }

    /**
     * Trims leading and trailing characters at or below a space, validates the rest, then sends it
     * to the server. The dialog stays open until the broadcast handler sees "detailsUpdated" or
     * "detailsUpdationFailed".
     */
    fun validateAndSubmitPincode() {
        try {
            val editTextPincode = dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode).editText
            val pincode = editTextPincode!!.text.toString().trim { it <= ' ' }

            if (!isValidPincode(pincode)) {
                return
            }

            StudentDetailsPaymentPresenter.validatePinCodeWithServer(pincode)

        } catch (e: Exception) {
            ErrorReportProvider.logError( e)
        }

    }

    /**
     * The previous error is cleared first, so a corrected entry does not keep a stale message; an
     * invalid entry shows TenoValidations' message on the input layout.
     */
    private fun isValidPincode(trimmedPincode: String): Boolean {
        val inputLayoutPincode =
                dialogPincode!!.findViewById<TextInputLayout>(R.id.text_input_layout_pincode)
        inputLayoutPincode.error = null

        val tenoValidationsResult = TenoValidations.validatePinCode(trimmedPincode)
        if (!tenoValidationsResult.isValid) {
            inputLayoutPincode.error = tenoValidationsResult.errorMessage
            return false
        }

        return true
    }

    /**
     * The restored tab id must be in place before onCreateView, because switchFragment reads
     * currentSelectItemId there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        checkTncVersion()

        enterValidPincode()

        tenoHomeViewModel =
            ViewModelProviders.of(this).get(AdminNewHomeViewModel::class.java)
        observeGroupCount()

        savedInstanceState?.let {
            currentSelectItemId = it.getInt(SAVED_STATE_CURRENT_TAB_KEY)
            // The !! relies on onSaveInstanceState always writing this array alongside the tab
            // key.
            savedStateSparseArray = it.getSparseParcelableArray(SAVED_STATE_CONTAINER_KEY)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_new_home_for_principal, container, false)

        // After recreation, the child manager has already restored the tagged fragment, so
        // switchFragment finds it and replaces nothing.
        switchFragment(currentSelectItemId)

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // save child fragment states and the current tab
        outState.putSparseParcelableArray(SAVED_STATE_CONTAINER_KEY, savedStateSparseArray)
        // The array only gains a tab's state when that tab is left, so the visible tab's state is
        // kept here by the child manager, not by the array.
        outState.putInt(SAVED_STATE_CURRENT_TAB_KEY, currentSelectItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        appActivity.supportActionBar!!.show()
        (appActivity as BaseActivity).setDrawerVisibility(true)

        // The flag is cleared before the prompt, so the optional upgrade dialog appears once per
        // flag set.
        if (BaseActivity.bIsForceUpdate) {
            BaseActivity.bIsForceUpdate = false
            ForceUpgradeHelper.showForceUpgrade(
                    requireActivity(), ForceUpgradeType.OPTIONAL)
        }
    }

    /**
     * Order matters: the outgoing fragment's state is stored under the old currentSelectItemId
     * before that id is switched to actionId. With no fragment in the container, only the id
     * changes.
     */
    private fun saveFragmentState(actionId: Int) {
        val childFragmentManager = getChildFragmentManager()
        val currentFragment = childFragmentManager.findFragmentById(R.id.container)
        if (currentFragment != null) {
            savedStateSparseArray.put(currentSelectItemId, childFragmentManager.saveFragmentInstanceState(currentFragment))
        }

        currentSelectItemId = actionId
    }

    private fun loadFragment(actionId: Int, fragment: Fragment) {
        val tag: String = fragment.javaClass.name
        val childFragmentManager = getChildFragmentManager()

        // This must happen before the commit adds the fragment; on a tab's first visit the lookup
        // returns null and the fragment starts fresh.
        fragment.setInitialSavedState(savedStateSparseArray.get(actionId))
        childFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit()
    }

    /**
     * A tab whose fragment is already in place by tag is left alone, so reselecting the current
     * tab does nothing. Example: on the dashboard, choosing school management finds no school tag,
     * saves the dashboard's state under the dashboard id and then loads the management fragment.
     * Unknown ids are ignored.
     */
    private fun switchFragment(actionId: Int) {
        var tag: String
        var currentFragment: Fragment?
        val childFragmentManager = getChildFragmentManager()

        when (actionId) {
            R.id.action_dashboard -> {
                tag = PrincipalDashboardFragment::class.java.name
                currentFragment = childFragmentManager.findFragmentByTag(tag)
                if (currentFragment == null) {
                    saveFragmentState(actionId)
                    loadFragment(actionId, PrincipalDashboardFragment.newInstance())
                }
            }

            R.id.action_school_management -> {
                tag = SchoolManagementFragment::class.java.name
                currentFragment = childFragmentManager.findFragmentByTag(tag)
                if (currentFragment == null) {
                    saveFragmentState(actionId)
                    loadFragment(actionId, SchoolManagementFragment.newInstance())
                }
            }
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomBar = requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        bottomBar.setOnNavigationItemSelectedListener(this)

        // Runs on every view creation, so returning to this screen re-checks the group count.
        getGroupCount()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_new_home_principal, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_show_profile -> {
                findNavController()
                        .navigate(NewHomeForPrincipalDirections.actionGlobalNavGraphProfile())
            }
        }
        // Returns false even after navigating to the profile.
        return false
    }

    /**
     * Returning true marks the tapped item as selected; any other id returns false and leaves the
     * selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_dashboard -> {
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_dashboard_principal.value, null)
                switchFragment(item.itemId)
                return true
            }

            R.id.action_school_management -> {
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_school_mgmt_principal.value,
                        null
                )
                switchFragment(item.itemId)
                return true
            }
        }

        return false
    }

    private fun observeGroupCount() {
        // Tied to the fragment's lifecycle; any count of zero or less, whether from the database,
        // a broadcast or the server, sends the user to group creation.
        tenoHomeViewModel.groupCount.observe(this, { groupCount ->
            if (groupCount <= 0) {
                findNavController()
                        .navigate(NewHomeForPrincipalDirections.actionGlobalNavGraphCreateGroups())
            }
        })
    }

    private fun getGroupCount() {
        // Only groups of the classes type are counted. With none stored locally, the count is
        // requested from the server; otherwise it is set synchronously on the LiveData.
        val groupsCountInDB = GroupMaster.getGroupsCountInDB(GroupType.classes)

        if (groupsCountInDB <= 0) {
            //get groups from server
            GroupsApi.getGroupsFromServer()
        } else {
            tenoHomeViewModel.groupCount.setValue(groupsCountInDB)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the result code is checked; any request code returning 101 leads to the group list.
        if (resultCode == 101) {
            navigateToGroupListSchoolFragment()
        }
    }

    private fun navigateToGroupListSchoolFragment() {
        findNavController()
                .navigate(NewHomeForPrincipalDirections.actionGlobalNavGraphGroupList())
    }

}
