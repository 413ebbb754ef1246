/*
 * Shows a card that reminds the admin of a pending principal or admin invitation, driven by the
 * view model's roleInvitation map. Only the first key of that map, in iteration order, is used: it
 * picks the admin or principal variant, and the value under it supplies the invited mobile number.
 * The card is redrawn on bind and whenever roleInvitation changes. It collapses to zero height
 * when the map is null or empty, or when the invitation no longer applies. Tapping reports the
 * click and passes the first invitation, possibly null, to onInvitationCardClicked.
 */
package com.lanrodor.home.newhome.admin.sections.principalregistration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel.RoleToInvite
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.registration.entity.InvitationStatus
import com.lanrodor.registration.entity.UserRole

class RemindPrincipalRegistrationSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    fragment: Fragment,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener,
    onInvitationCardClicked: (InvitationDetails?) -> Unit
) : AdminBaseSegmentViewHolder(
    view, context, activity, adminNewHomeViewModel, onSegmentClickedListener
) {

    /**
     * Set in onBindViewHolder and read by the click handler, so the holder must be bound before
     * the card can be clicked.
     */
    private lateinit var segmentDTO: SegmentDTO
    private val fragment: Fragment
    private var layoutParams: ViewGroup.LayoutParams
    /**
     * Receives the InvitationDetails stored under the first roleInvitation key, or null when the
     * map or that value is null.
     */
    private val onInvitationCardClicked: (InvitationDetails?) -> Unit

    init {
        this.fragment = fragment
        this.onInvitationCardClicked = onInvitationCardClicked
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The map is read at click time, so the details passed on match its current value rather
        // than what was last drawn.
        itemView.findViewById<ConstraintLayout>(R.id.cl_base).setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            this.onInvitationCardClicked(adminNewHomeViewModel.roleInvitation.value?.get(
                adminNewHomeViewModel.roleInvitation.value?.keys?.elementAt(0)))
        }
        // removeObservers drops every observer this fragment holds on roleInvitation, not only
        // this holder's. Only the most recently created holder keeps refreshing when the
        // invitation arrives.
        adminNewHomeViewModel.roleInvitation.removeObservers(fragment)
        // The emitted value is ignored and setSegmentView rereads roleInvitation.value. The
        // observer is tied to the fragment's lifecycle.
        adminNewHomeViewModel.roleInvitation.observe(fragment) {
            setSegmentView()
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // identifier is non-null asserted, so a segment without one throws NullPointerException.
        checkAndResetData(segmentDTO.identifier!!)
        itemView.findViewById<TextView>(R.id.tv_card_title).text = segmentDTO.displayName
        // Runs after the title is set, so the admin variant can replace the title with its own
        // strings.
        setSegmentView()
    }

    private fun setSegmentView() {
        if (doShowInvitation()) {
            val invitationDetails = adminNewHomeViewModel.roleInvitation.value?.get(
                adminNewHomeViewModel.roleInvitation.value?.keys?.elementAt(
                    0
                )
            )

            // For example, if the first key is ADMIN, the admin variant is shown even when a
            // PRINCIPAL entry comes later. Any other key leaves the card as it was last drawn.
            when (adminNewHomeViewModel.roleInvitation.value?.keys?.elementAt(0)) {
                RoleToInvite.ADMIN -> {
                    showAdminInvitationCard(invitationDetails)
                }
                RoleToInvite.PRINCIPAL -> {
                    showPrincipalInvitationCard(invitationDetails)
                }
                else -> {}
            }
        } else {
            // Reached when roleInvitation is null or empty.
            hideCard()
        }
    }

    /**
     * Returns true only when the card was shown. Null details change nothing, so the card keeps
     * its last state. Any exception while updating views is logged and false is returned.
     */
    private fun showPrincipalInvitationCard(invitationDetails: InvitationDetails?): Boolean {
        var isVisible = false
        try {
            if (invitationDetails != null) {
                if (invitationDetails.invitedRole == UserRole.PRINCIPAL && invitationDetails.invitationStatus != InvitationStatus.CONVERTED) {
                    showCard()
                    itemView.findViewById<TextView>(R.id.tv_message).text =
                        context.resources.getString(
                            R.string.str_principal_invitation_message,
                            invitationDetails.mobileNo)
                    isVisible = true
                } else {
                    // A principal invitation that is CONVERTED, or details for another role, set
                    // the account refresh flag and collapse the card.
                    ConfigSettings.getInstance().setIsRefreshAccount(true)
                    hideCard()
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return isVisible
    }

    /**
     * Unlike the principal variant, null details still show the card, as a generic prompt to
     * invite an admin.
     */
    private fun showAdminInvitationCard(invitationDetails: InvitationDetails?): Boolean {
        var isVisible = false
        try {
            if (invitationDetails != null) {
                if (invitationDetails.invitedRole == UserRole.ADMIN && invitationDetails.invitationStatus != InvitationStatus.CONVERTED) {
                    // A pending admin invitation replaces the message with the invited mobile
                    // number and sets the change-number label, title and icon.
                    showCard()
                    itemView.findViewById<TextView>(R.id.tv_change_number)
                        .setText(R.string.str_change_number)
                    itemView.findViewById<TextView>(R.id.tv_message).text =
                        context.resources.getString(
                            R.string.str_admin_invitation_message,
                            invitationDetails.mobileNo)
                    itemView.findViewById<TextView>(R.id.tv_card_title)
                        .setText(R.string.str_admin_not_registered)
                    itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.invite_admin)
                    isVisible = true
                } else {
                    ConfigSettings.getInstance().setIsRefreshAccount(true)
                    hideCard()
                }
            } else {
                // No invitation details yet: the card asks the admin to invite someone to help
                // manage the school.
                showCard()
                itemView.findViewById<TextView>(R.id.tv_message)
                    .setText(R.string.strInviteToManageSchool)
                itemView.findViewById<TextView>(R.id.tv_card_title).setText(R.string.strTooMuchLoad)
                itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.invite_admin)
                itemView.findViewById<TextView>(R.id.tv_change_number)
                    .setText(R.string.strInviteAdmin)
                isVisible = true
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return isVisible
    }

    private fun doShowInvitation(): Boolean {
        // A null map and an empty map both count as having no invitation to show.
        if (adminNewHomeViewModel.roleInvitation.value != null && !adminNewHomeViewModel.roleInvitation.value!!.isEmpty()) {
            return true
        }
        return false
    }

    private fun showCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    /**
     * A height of 0 collapses the item in the list. showCard restores wrap height from the same
     * params object.
     */
    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            // The identifier is cleared after the reset, so later binds skip it until the view
            // model flags this segment again.
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }

    private fun getData() {

    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            adminNewHomeViewModel: AdminNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener,
            onInvitationCardClicked: (InvitationDetails?) -> Unit
        ): RemindPrincipalRegistrationSegment {
            // attachToRoot is false, so the parent only supplies layout params and adding the view
            // is left to its container.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.segment_remind_principal_registration, parent, false)
            return RemindPrincipalRegistrationSegment(
                view,
                context,
                activity,
                fragment,
                adminNewHomeViewModel,
                onSegmentClickedListener,
                onInvitationCardClicked
            )
        }
    }
}
