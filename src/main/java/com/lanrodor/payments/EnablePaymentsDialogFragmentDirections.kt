/*
 * Exposes the main graph's global navigation actions to the enable-payments dialog by forwarding
 * each factory to the same-named NavGraphMainDirections call, so code in this dialog needs only
 * this class. The returned NavDirections is passed to a NavController's navigate, which finds the
 * destination by action id. Nothing here holds state, and only the group-list action takes an
 * argument.
 */
package com.lanrodor.payments

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

/**
 * The private constructor leaves the companion factories as the only entry point; callers write
 * EnablePaymentsDialogFragmentDirections.actionGlobalNavGraphHelp() and never create an instance.
 */
class EnablePaymentsDialogFragmentDirections private constructor() {
  companion object {
    /**
     * Destinations and arguments come from NavGraphMainDirections, so changing a global action
     * there changes what the matching method here returns.
     */
    fun actionGlobalNavGraphChatList(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphMainDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * mType is forwarded unchanged; a call with no argument sends 0, so
     * actionGlobalNavGraphGroupList() and actionGlobalNavGraphGroupList(0) navigate the same way.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()

    fun actionGlobalSendMessageDialogFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSendMessageDialogFragment()

    fun actionGlobalNavGraphReportcard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphReportcard()

    fun actionGlobalSelfAttendanceFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSelfAttendanceFragment()

    fun actionGlobalMarksFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalMarksFragment()

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalFeedbackFormFragment()

    /**
     * Login is reached like any other global action; this class adds no back-stack handling of its
     * own.
     */
    fun actionGlobalNavGraphLogin(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

    fun actionGlobalNavGraphHelp(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
