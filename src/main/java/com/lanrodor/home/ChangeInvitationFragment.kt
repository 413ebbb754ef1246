/*
 * Screen where a principal invites or re-invites a school admin, or an admin invites or re-invites
 * a principal, by entering a mobile number. onCreate copies the invitation and feature from the
 * arguments into a fragment-scoped view model, choosing the field by cached role, and sets the
 * host activity's forced flag. onViewCreated then labels the layout for the feature and wires the
 * proceed button. On proceed the fragment logs analytics, validates the number, calls the view
 * model's invite method for the role and observes the reply. A sent or already-consumed invitation
 * finishes the host with RESULT_OK and an extra, while other failures stay on screen as a toast or
 * inline error.
 */
package com.lanrodor.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.registration.InviteFeature
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.registration.entity.UserRole
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * Must be hosted by PrincipalOrAdminInvitationActivity; the keys in the companion serve both as
 * argument keys and as extra keys on the result intent.
 */
class ChangeInvitationFragment: Fragment() {

    companion object {
        /**
         * Argument key holding an InviteFeature name, turned back into the enum with
         * InviteFeature.getEnum in onCreate.
         */
        const val INVITATION_FEATURE = "invitation_feature"
        /**
         * Used both for the incoming Parcelable invitation in the arguments and for the newly
         * created invitation put on the result intent.
         */
        const val INVITATION_DETAILS = "invitation_details"
        /**
         * Boolean result extra, set to true only when the server answers that the invitation was
         * already consumed.
         */
        const val INVITATION_CONSUMED = "invitation_consumed"

        /**
         * With null args no invitation or feature is read, so onViewCreated matches no feature and
         * leaves the layout's default texts.
         */
        fun newInstance(args: Bundle? = null): ChangeInvitationFragment {
            return ChangeInvitationFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this); holds the invitation and
     * feature read by onViewCreated, validate, trackEvent and the click handler.
     */
    lateinit var invitationViewModel: InvitationViewModel
    /**
     * Assigned in onAttach; every title, dialog, toast and result call goes through it, so it is
     * ready before onCreate runs.
     */
    lateinit var principalOrAdminInvitationActivity: PrincipalOrAdminInvitationActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host activity makes this cast throw ClassCastException.
        principalOrAdminInvitationActivity = context as PrincipalOrAdminInvitationActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected receives the home/up item.
        setHasOptionsMenu(true)
        invitationViewModel = ViewModelProviders.of(this).get(InvitationViewModel::class.java)
        // The incoming invitation belongs to the opposite role: a principal gets the admin
        // invitation and an admin gets the principal invitation; any other role leaves both null.
        if (RelationCacheManager.getRole() == UserRole.PRINCIPAL) {
            invitationViewModel.adminInvitation = arguments?.getParcelable(INVITATION_DETAILS)
        } else if (RelationCacheManager.getRole() == UserRole.ADMIN) {
            invitationViewModel.principalInvitation = arguments?.getParcelable(INVITATION_DETAILS)
        }
        val inviteFeatureString = arguments?.getString(INVITATION_FEATURE)
        // A missing feature string gives null, which falls to the empty else branches of
        // onViewCreated and trackEvent.
        invitationViewModel.inviteFeature = if (inviteFeatureString != null) {
            InviteFeature.getEnum(inviteFeatureString)
        } else {
            null
        }

        // Only creating a principal invite sets the host's isForced and hides its action bar;
        // every other feature, null included, sets isForced to false.
        if (invitationViewModel.inviteFeature == InviteFeature.CREATE_PRINCIPAL_INVITE) {
            principalOrAdminInvitationActivity.isForced = true
            principalOrAdminInvitationActivity.hideActionBar()
        } else {
            principalOrAdminInvitationActivity.isForced = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_invitation, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each feature sets the action-bar title and the title, hint and button texts; both update
        // features also prefill etNumber with the current invited number.
        when (invitationViewModel.inviteFeature) {
            InviteFeature.CREATE_ADMIN_INVITE -> {
                setCustomActionBar(getString(R.string.strInviteSchoolAdmin))
                setAdminInviteUI()
            }
            InviteFeature.UPDATE_ADMIN_INVITE -> {
                setCustomActionBar(getString(R.string.strChangeInviteNumber))
                setUpdateAdminInviteUI()
            }
            InviteFeature.CREATE_PRINCIPAL_INVITE -> {
                setCustomActionBar(getString(R.string.strInvitePrincipal))
                setPrincipalInviteUI()
            }
            InviteFeature.UPDATE_PRINCIPAL_INVITE -> {
                setCustomActionBar(getString(R.string.strChangeInviteNumber))
                setUpdatePrincipalInviteUI()
            }
            else -> {
            }
        }

        // Swaps the llNumber border between the focused and normal drawables, so any error border
        // set by showInputError is replaced on the next focus change.
        requireView().findViewById<EditText>(R.id.etNumber).onFocusChangeListener = object :View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                requireView().findViewById<LinearLayout>(R.id.llNumber).background =
                    if (hasFocus) {
                        ContextCompat.getDrawable(
                            principalOrAdminInvitationActivity,
                            R.drawable.rect_shape_enter_principal_phone_border_focused_state
                        )
                    } else {
                        ContextCompat.getDrawable(
                            principalOrAdminInvitationActivity,
                            R.drawable.rect_shape_enter_principal_phone_border
                        )
                    }
            }

        }

        // The invite call is chosen by cached role, not by inviteFeature, which only affects
        // labels and analytics; a user who is neither admin nor principal gets tracking and
        // nothing else.
        requireView().findViewById<Button>(R.id.btProceed).setOnClickListener {
            trackEvent()
            if (RelationCacheManager.getRole() == UserRole.ADMIN) {
                // The number is converted with toLong only after validate has accepted it.
                if (validate(invitationViewModel.principalInvitation)) {
                    showLoadingDialog()
                    // Each accepted tap starts a new call and observer; the loading dialog is
                    // hidden on the first emission whatever its status.
                    invitationViewModel.inviteSchoolPrincipal(requireView().findViewById<EditText>(R.id.etNumber).text.toString().toLong()).observe(this, { apiResponse ->
                        hideLoadingDialog()
                        if (apiResponse.networkStatus == NetworkStatus.SUCCESS) {
                            AlertUtil.showToast(
                                principalOrAdminInvitationActivity,
                                R.string.strMessagePrincipalInvitationSent
                            )
                            onInvitationSent(apiResponse.result as InvitationDetails)
                        } else if (apiResponse.statusCode == HttpStatusCodes.CONFLICT) {
                            when (apiResponse.tenoError?.tenoErrorType) {
                                "USER_ALREADY_EXIST" -> {
                                    showInputError(getString(R.string.strErrorNumberAlreadyExists))
                                }
                                "INVITATION_CONSUMED" -> {
                                    AlertUtil.showToast(principalOrAdminInvitationActivity, getString(R.string.strErrorPrincipalRegistered))
                                    onInvitationConsumed()
                                }
                                else -> {}
                            }
                        } else {
                            AlertUtil.showToast(
                                principalOrAdminInvitationActivity,
                                getString(R.string.str_error_something_went_wrong)
                            )
                        }
                    })
                }
            } else if (RelationCacheManager.getRole() == UserRole.PRINCIPAL) {
                // Same flow as the admin branch, using the admin invitation, inviteSchoolAdmin and
                // the admin-specific messages.
                if (validate(invitationViewModel.adminInvitation)) {
                    showLoadingDialog()
                    invitationViewModel.inviteSchoolAdmin(requireView().findViewById<EditText>(R.id.etNumber).text.toString().toLong()).observe(this, { apiResponse ->
                        hideLoadingDialog()
                        if (apiResponse.networkStatus == NetworkStatus.SUCCESS) {
                            AlertUtil.showToast(
                                principalOrAdminInvitationActivity,
                                R.string.strMessageAdminInvitation
                            )
                            onInvitationSent(apiResponse.result as InvitationDetails)
                        } else if (apiResponse.statusCode == HttpStatusCodes.CONFLICT) {
                            when (apiResponse.tenoError?.tenoErrorType) {
                                "USER_ALREADY_EXIST" -> {
                                    showInputError(getString(R.string.strErrorNumberAlreadyExists))
                                }
                                "INVITATION_CONSUMED" -> {
                                    AlertUtil.showToast(principalOrAdminInvitationActivity, getString(R.string.strErrorAdminRegistered))
                                    onInvitationConsumed()
                                }
                                else -> {}
                            }
                        } else {
                            AlertUtil.showToast(
                                principalOrAdminInvitationActivity,
                                getString(R.string.str_error_something_went_wrong)
                            )
                        }
                    })
                }
            }
        }
    }

    /**
     * Raises the ConfigSettings refresh-account flag, then finishes the host with RESULT_OK and
     * INVITATION_CONSUMED set to true; no invitation details go back in this case.
     */
    private fun onInvitationConsumed() {
        ConfigSettings.getInstance().setIsRefreshAccount(true)
        val intent = Intent()
        intent.putExtra(INVITATION_CONSUMED, true)
        principalOrAdminInvitationActivity.setResult(Activity.RESULT_OK, intent)
        principalOrAdminInvitationActivity.finish()
    }

    /**
     * Home is passed to the host's back handling, and the value from super is still returned for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> principalOrAdminInvitationActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The cast to Parcelable selects the Parcelable putExtra overload, so the caller can read the
     * new invitation under INVITATION_DETAILS.
     */
    private fun onInvitationSent(invitationDetails: InvitationDetails) {
        val intent = Intent()
        intent.putExtra(INVITATION_DETAILS, invitationDetails as Parcelable)
        principalOrAdminInvitationActivity.setResult(Activity.RESULT_OK, intent)
        principalOrAdminInvitationActivity.finish()
    }

    /**
     * Only sets the host activity's title; whether the bar shows depends on hideActionBar having
     * run in onCreate.
     */
    private fun setCustomActionBar(title: String) {
        principalOrAdminInvitationActivity.setActionBarTitle(title)
    }

    private fun setAdminInviteUI() {
        requireView().findViewById<TextView>(R.id.tvInviteTitle).text = getString(R.string.strSmsWillbeSent)
        requireView().findViewById<TextView>(R.id.tvInviteHint).text = getString(R.string.strHintAdminsNumber)
        requireView().findViewById<EditText>(R.id.etNumber).hint = getString(R.string.strHintAdminsNumber)
        requireView().findViewById<Button>(R.id.btProceed).setText(R.string.submit)
    }

    private fun setUpdateAdminInviteUI() {
        requireView().findViewById<TextView>(R.id.tvInviteTitle).text = getString(R.string.strSmsWillbeSent)
        requireView().findViewById<TextView>(R.id.tvInviteHint).text = getString(R.string.strHintInvitedAdminsNumber)
        requireView().findViewById<EditText>(R.id.etNumber).hint = getString(R.string.strHintAdminsNumber)
        requireView().findViewById<EditText>(R.id.etNumber).setText(invitationViewModel.adminInvitation?.mobileNo.toString())
        requireView().findViewById<Button>(R.id.btProceed).setText(R.string.save)
    }

    private fun setPrincipalInviteUI() {
        requireView().findViewById<TextView>(R.id.tvInviteTitle).text = getString(R.string.strInvitePrincipal)
        requireView().findViewById<TextView>(R.id.tvInviteHint).text = getString(R.string.strHintPrincipalNumber)
        requireView().findViewById<EditText>(R.id.etNumber).hint = getString(R.string.strHintPrincipalNumber)
        requireView().findViewById<Button>(R.id.btProceed).setText(R.string.submit)
    }

    private fun setUpdatePrincipalInviteUI() {
        requireView().findViewById<TextView>(R.id.tvInviteTitle).text = getString(R.string.str_principal_not_registered)
        requireView().findViewById<TextView>(R.id.tvInviteHint).text = getString(R.string.str_invited_principal_mobile_number)
        requireView().findViewById<EditText>(R.id.etNumber).hint = getString(R.string.strHintPrincipalNumber)
        requireView().findViewById<EditText>(R.id.etNumber).setText(invitationViewModel.principalInvitation?.mobileNo.toString())

        requireView().findViewById<Button>(R.id.btProceed).setText(R.string.save)
    }

    /**
     * First rejects text failing the Indian mobile number check, then rejects a number equal to
     * the invitation's current mobileNo, so an update has to change the number; with null details
     * only the format check applies. Example: details with mobileNo 9876543210 and the field
     * holding "9876543210" return false with an inline error.
     */
    private fun validate(invitationDetails: InvitationDetails?): Boolean {
        val validity = TenoValidations.validateIndianMobileNumber(requireView().findViewById<EditText>(R.id.etNumber).text.toString())
        if (!validity.isValid) {
            showInputError(validity.errorMessage)
            return false
        }

        if (invitationDetails != null && invitationDetails.mobileNo == requireView().findViewById<EditText>(R.id.etNumber).text.toString().toLong()) {
            // The same message is shown for admin and principal invitations.
            showInputError(getString(R.string.strErrorPrincipalInvitationSent))
            return false
        }
        return true
    }

    /**
     * Error text and border stay until the next focus change on etNumber or a new error; nothing
     * else clears them.
     */
    private fun showInputError(errorText: String) {
        requireView().findViewById<TextView>(R.id.tvErrorPhone).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvErrorPhone).text = errorText
        // If etNumber loses focus here, its listener runs and sets the normal border first, and
        // the error border assigned next replaces it; reversing these steps could leave the normal
        // border showing.
        requireView().findViewById<LinearLayout>(R.id.llChangeInvite).requestFocus()
        requireView().findViewById<LinearLayout>(R.id.llNumber).background = ContextCompat.getDrawable(
            principalOrAdminInvitationActivity,
            R.drawable.rect_shape_enter_principal_phone_border_error_state
        )
        // Hiding the keyboard keeps the error text in view after a rejected tap.
        TenoUtilities.getInstance().hideSoftKeyboard(principalOrAdminInvitationActivity)
    }

    /**
     * Shown just before each invite call and hidden inside that call's observer.
     */
    fun  showLoadingDialog() {
        AlertUtil.showLoadingDialog(principalOrAdminInvitationActivity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    /**
     * Hides the keyboard whenever the fragment stops, including when the host finishes after a
     * result.
     */
    override fun onStop() {
        super.onStop()
        TenoUtilities.getInstance().hideSoftKeyboard(principalOrAdminInvitationActivity)
    }

    /**
     * Runs before validation, so each tap is counted even when the number is then rejected; a null
     * feature returns without logging.
     */
    private fun trackEvent() {
        when (invitationViewModel.inviteFeature) {
            InviteFeature.CREATE_ADMIN_INVITE -> {
                trackInviteAdminEvent()
            }

            InviteFeature.UPDATE_ADMIN_INVITE -> {
                trackEditInvitationEvent(UserRole.ADMIN.name)
            }

            InviteFeature.CREATE_PRINCIPAL_INVITE -> {
                trackInvitePrincipalEvent()
            }

            InviteFeature.UPDATE_PRINCIPAL_INVITE -> {
                trackEditInvitationEvent(UserRole.PRINCIPAL.name)
            }

            else -> {
                return
            }
        }

    }

    /**
     * Exceptions from analytics are caught and dropped so a tracking failure cannot stop the
     * invite flow that follows.
     */
    private fun trackInvitePrincipalEvent() {
        try {

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_INVITE_PRINCIPAL.value,
                null
            )

        } catch (e: Exception) {
        }
    }


    private fun trackInviteAdminEvent() {
        try {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_INVITE_ADMIN.value,
                null
            )
        } catch (e: Exception) {
        }
    }


    /**
     * role is the UserRole name, for example "ADMIN", sent under the "Number of" attribute so
     * admin and principal number changes are told apart.
     */
    private fun trackEditInvitationEvent(role: String) {
        try {

            val attributesMap: HashMap<String, Any> = HashMap()

            attributesMap["Number of"] = role

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_SAVE_NUMBER_CHANGE.value,
                attributesMap
            )
        } catch (e: Exception) {
        }
    }

}
