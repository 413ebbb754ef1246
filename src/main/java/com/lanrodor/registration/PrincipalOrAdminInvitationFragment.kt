/*
 * Lets the user pick one of two school roles, optionally or mandatorily enter a phone number, and
 * submit an invitation through a fragment-scoped ViewModel, closing the host activity on success.
 * A role tap reveals the number entry area, wires its listeners once per view (guarded by the
 * ViewModel's isViewStubVisible flag), stores the chosen InviteFeature and restyles the buttons
 * and input. Proceed validates the number for that feature and calls migrateSchoolPrincipal or
 * migrateSchoolAdmin, showing a loading dialog first. The outcome arrives on the ViewModel's
 * dataResult LiveData observed since onCreate, and the dialog is hidden whatever the result.
 */
package com.lanrodor.registration

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.registration.entity.UserRole
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.fragment_principal_invite.*
import java.util.HashMap

class PrincipalOrAdminInvitationFragment : Fragment() {

    /**
     * Set by the cast in onAttach; serves as the Context for colors, drawables and dialogs, and
     * receives setResult and finish on success.
     */
    private lateinit var principalOrAdminInvitationActivity: PrincipalOrAdminInvitationActivity
    /**
     * Scoped to this fragment, so inviteFeature and isViewStubVisible outlive a recreated view and
     * must be reset or reused deliberately.
     */
    private lateinit var principalOrAdminInvitationViewModel: PrincipalOrAdminInvitationViewModel

    companion object {
        /**
         * Attaches an empty Bundle; no argument is read anywhere in this class.
         */
        fun newInstance(): PrincipalOrAdminInvitationFragment {
            val args = Bundle()
            val fragment = PrincipalOrAdminInvitationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity, so this fragment
        // can only live in PrincipalOrAdminInvitationActivity.
        principalOrAdminInvitationActivity = context as PrincipalOrAdminInvitationActivity
        principalOrAdminInvitationActivity.hideActionBar()
        principalOrAdminInvitationActivity.isForced = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The observer is tied to the fragment's lifecycle and registered once per fragment
        // instance, so recreating the view does not add a second observer.
        principalOrAdminInvitationViewModel = ViewModelProviders.of(this).get(PrincipalOrAdminInvitationViewModel::class.java)

        principalOrAdminInvitationViewModel.dataResult.observe(this, Observer {

            // SUCCESS is checked first; statusCode is only consulted on failure, where CONFLICT
            // gives an inline field error and every other failure a toast.
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                trackRoleConfirmationEvent()
                principalOrAdminInvitationActivity.setResult(Activity.RESULT_OK)
                principalOrAdminInvitationActivity.finish()
            } else if (it.statusCode == HttpStatusCodes.CONFLICT) {
                val error = getString(R.string.strErrorNumberAlreadyExists)
                showInputError(error)
                trackNumberExistEvent()
            } else {
                AlertUtil.showToast(
                    principalOrAdminInvitationActivity,
                    getString(R.string.str_error_something_went_wrong)
                )
            }
            // Runs after every branch, including after finish() on success, so the dialog never
            // outlives the request.
            hideLoadingDialog()
        })
    }

    /**
     * CREATE_ADMIN_INVITE sends the principal-role event and CREATE_PRINCIPAL_INVITE the
     * admin-role event; any other feature value sends nothing.
     */
    private fun trackRoleConfirmationEvent() {
        when {
            principalOrAdminInvitationViewModel.inviteFeature == InviteFeature.CREATE_ADMIN_INVITE -> {
                trackPrincipalRoleConfirmationEvent()
            }
            principalOrAdminInvitationViewModel.inviteFeature == InviteFeature.CREATE_PRINCIPAL_INVITE -> {
                trackAdminRoleConfirmationEvent()
            }
        }
    }

    private fun trackAdminRoleConfirmationEvent() {
        // Any exception from the analytics call is caught, so the observer still goes on to hide
        // the loading dialog.
        try {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SUBMIT_ADMIN_ROLE.value, null)
        } catch (e: Exception) {
        }
    }

    /**
     * Reached only for CREATE_ADMIN_INVITE, where the number is optional; records whether the
     * trimmed field was non-empty, so "  " gives "no" and "9876543210" gives "yes".
     */
    private fun trackPrincipalRoleConfirmationEvent() {
        try {
            val param = HashMap<String, String>()
            param["admin phone number"] =
                if (etNumber.text.toString().trim().isEmpty()) "no" else "yes"
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SUBMIT_PRINCIPAL_ROLE.value, param)
        } catch (e: Exception) {
        }
    }

    private fun trackNumberExistEvent() {
        try {
            val param = HashMap<String, String>()
            // ADMIN is reported for CREATE_ADMIN_INVITE and PRINCIPAL for every other feature.
            param["Number of"] =
                if (principalOrAdminInvitationViewModel.inviteFeature == InviteFeature.CREATE_ADMIN_INVITE) {
                    UserRole.ADMIN.name
                } else {
                    UserRole.PRINCIPAL.name
                }
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_ERROR_NUMBER_EXISTS.value, param)
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater
            .inflate(R.layout.fragment_principal_invite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view has no listeners yet, so they must be attached again on the next role tap.
        principalOrAdminInvitationViewModel.isViewStubVisible = false
        setupView()
    }

    /**
     * The btAdminRole tap selects CREATE_PRINCIPAL_INVITE. The entry area is shown before etNumber
     * is touched, and the role comparison runs before the assignment; assigning first would make
     * the old and new roles always equal, so the number would never be cleared.
     */
    val onAdminButtonClicked: () -> Unit = {
        showEnterMobileViewStub()
        clearMobileNumberIfRoleChanged(InviteFeature.CREATE_PRINCIPAL_INVITE)
        principalOrAdminInvitationViewModel.inviteFeature = InviteFeature.CREATE_PRINCIPAL_INVITE
        setPrincipalInviteUI()
    }

    /**
     * The btPrincipalRole tap selects CREATE_ADMIN_INVITE, with the same order of steps as the
     * other role tap.
     */
    val onPrincipalButtonClicked: () -> Unit = {
        showEnterMobileViewStub()
        clearMobileNumberIfRoleChanged(InviteFeature.CREATE_ADMIN_INVITE)
        principalOrAdminInvitationViewModel.inviteFeature = InviteFeature.CREATE_ADMIN_INVITE
        setAdminInviteUI()
    }

    /**
     * For CREATE_ADMIN_INVITE a blank number is allowed and calls migrateSchoolPrincipal() without
     * an argument; for CREATE_PRINCIPAL_INVITE a number is required. In both cases toLong is
     * reached only after validation has passed. With no role chosen yet, nothing happens.
     */
    val onProceedClicked: () -> Unit = {
        when (principalOrAdminInvitationViewModel.inviteFeature) {
            InviteFeature.CREATE_ADMIN_INVITE -> {
                val phone = etNumber.text.toString().trim()
                if (isValidInputsForAdminInvite(phone)) {
                    showLoadingDialog()
                    if (!TextUtility.isEmpty(phone)) {
                        principalOrAdminInvitationViewModel.migrateSchoolPrincipal(phone.toLong())
                    } else {
                        principalOrAdminInvitationViewModel.migrateSchoolPrincipal()
                    }
                }
            }
            InviteFeature.CREATE_PRINCIPAL_INVITE -> {
                if (isValidInputsForPrincipalInvite()) {
                    showLoadingDialog()
                    principalOrAdminInvitationViewModel.migrateSchoolAdmin(etNumber.text.toString().trim().toLong())
                }
            }
            else -> {}
        }
    }

    /**
     * Only the role buttons are bound here; Proceed, focus and text listeners are attached lazily
     * on the first role tap.
     */
    fun setupView() {
        btAdminRole.setOnClickListener {
            onAdminButtonClicked.invoke()
        }

        btPrincipalRole.setOnClickListener {
            onPrincipalButtonClicked.invoke()
        }
    }

    private fun showEnterMobileViewStub() {

        // The flag means the Proceed listener, focus listener and TextWatcher are attached once
        // per view; without it every role tap would stack another TextWatcher. onViewCreated
        // clears the flag so a new view gets its listeners.
        if (principalOrAdminInvitationViewModel.isViewStubVisible.not()) {
            principalOrAdminInvitationViewModel.isViewStubVisible = true
            vsEnterPrincipalPhone.visibility = View.VISIBLE
            tvNeedHelp.visibility = View.VISIBLE
            btProceed.setOnClickListener {
                onProceedClicked.invoke()
            }

            etNumber.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                setInputBackgroundStyle(hasFocus)
            }

            etNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //no implementation
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Restyles Proceed on each edit, so the label flips between proceed and submit
                    // as the field becomes empty or non-empty.
                    setProceedButtonStyle()
                }

                override fun afterTextChanged(s: Editable?) {
                    //no implementation
                }
            })
        }
    }

    /**
     * Used for CREATE_ADMIN_INVITE: btPrincipalRole gets the filled selected style and btAdminRole
     * the outlined one. Any earlier error text is hidden and the border is recomputed from focus,
     * replacing a leftover error border.
     */
    private fun setAdminInviteUI() {
        tvInviteHint.text = getString(R.string.strInviteSchoolAdmin)
        etNumber.hint = getString(R.string.strHintAdminsNumber)
        tvErrorPhone.visibility = View.GONE
        btPrincipalRole.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.white))
        btPrincipalRole.background = ContextCompat.getDrawable(principalOrAdminInvitationActivity, R.drawable.reg_btn)
        btAdminRole.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.tenoBrandColor))
        btAdminRole.background = ContextCompat.getDrawable(
            principalOrAdminInvitationActivity,
            R.drawable.round_rectangle_button_not_selected
        )
        setInputBackgroundStyle(etNumber.hasFocus())
        setProceedButtonStyle()
    }

    /**
     * Mirror of setAdminInviteUI for CREATE_PRINCIPAL_INVITE, with btAdminRole styled as selected.
     */
    private fun setPrincipalInviteUI() {
        tvInviteHint.text = getString(R.string.strInvitePrincipal)
        etNumber.hint = getString(R.string.strHintPrincipalNumber)
        tvErrorPhone.visibility = View.GONE
        btAdminRole.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.white))
        btAdminRole.background = ContextCompat.getDrawable(principalOrAdminInvitationActivity, R.drawable.reg_btn)
        btPrincipalRole.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.tenoBrandColor))
        btPrincipalRole.background =
            ContextCompat.getDrawable(
                principalOrAdminInvitationActivity,
                R.drawable.round_rectangle_button_not_selected
            )
        setInputBackgroundStyle(etNumber.hasFocus())
        setProceedButtonStyle()
    }

    private fun setProceedButtonStyle() {
        // The outlined "proceed" style appears only for CREATE_ADMIN_INVITE with an empty,
        // untrimmed field, so a lone space already shows "submit". For CREATE_PRINCIPAL_INVITE
        // with "" the button still reads "submit".
        if (principalOrAdminInvitationViewModel.inviteFeature == InviteFeature.CREATE_ADMIN_INVITE &&
            etNumber.text.isEmpty()
        ) {
            btProceed.text = getString(R.string.proceed)
            btProceed.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.tenoBrandColor))
            btProceed.background = ContextCompat.getDrawable(
                principalOrAdminInvitationActivity,
                R.drawable.round_rectangle_button_not_selected
            )
        } else {
            btProceed.text = getString(R.string.submit)
            btProceed.setTextColor(ContextCompat.getColor(principalOrAdminInvitationActivity, R.color.white))
            btProceed.background = ContextCompat.getDrawable(principalOrAdminInvitationActivity, R.drawable.reg_btn)
        }
    }

    private fun setInputBackgroundStyle(hasFocus: Boolean) {
        if (hasFocus) {
            llNumber.background =
                ContextCompat.getDrawable(
                    principalOrAdminInvitationActivity,
                    R.drawable.rect_shape_enter_principal_phone_border_focused_state
                )
        } else {
            llNumber.background =
                ContextCompat.getDrawable(
                    principalOrAdminInvitationActivity,
                    R.drawable.rect_shape_enter_principal_phone_border
                )
        }
    }

    /**
     * Clears the field only when the role actually changes; tapping the already selected role
     * keeps what was typed.
     */
    private fun clearMobileNumberIfRoleChanged(inviteRole: InviteFeature) {
        if (principalOrAdminInvitationViewModel.inviteFeature != inviteRole) {
            etNumber.text.clear()
        }
    }

    private fun isValidInputsForAdminInvite(phone: String): Boolean {
        // Hides the previous error first, so a passing retry leaves no stale message.
        tvErrorPhone.visibility = View.GONE
        // A blank phone returns true without calling the validator; otherwise the validator's
        // result decides and its message is shown on failure.
        if (!TextUtility.isEmpty(phone)) {
            val validationResult = TenoValidations.validateIndianMobileNumber(phone)

            if (!validationResult.isValid) {
                showInputError(validationResult.errorMessage)
            }

            return validationResult.isValid
        }
        return true
    }

    private fun isValidInputsForPrincipalInvite(): Boolean {
        tvErrorPhone.visibility = View.GONE
        // Unlike the admin path, a blank number is passed to the validator too.
        val validationResult = TenoValidations.validateIndianMobileNumber(etNumber.text.toString().trim())

        if (!validationResult.isValid) {
            showInputError(validationResult.errorMessage)
        }

        return validationResult.isValid
    }

    private fun showInputError(errorText: String) {
        tvErrorPhone.visibility = View.VISIBLE
        tvErrorPhone.text = errorText
        // Focus moves to the container first; if etNumber loses focus, its listener resets the
        // border to normal, so the error border is set after this call in order to win.
        clInvitePrincipal.requestFocus()
        llNumber.background =
            ContextCompat.getDrawable(
                principalOrAdminInvitationActivity,
                R.drawable.rect_shape_enter_principal_phone_border_error_state
            )
        // Hides the keyboard so the error text and Proceed stay visible.
        TenoUtilities.getInstance().hideSoftKeyboard(principalOrAdminInvitationActivity)
    }

    fun showLoadingDialog() {
        // Shown before the ViewModel call; only the dataResult observer hides it, so the dialog
        // stays up until a result arrives.
        AlertUtil.showLoadingDialog(principalOrAdminInvitationActivity, getString(R.string.str_please_wait))
    }

    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }
}
