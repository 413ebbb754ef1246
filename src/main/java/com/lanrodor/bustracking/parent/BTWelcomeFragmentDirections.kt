/*
 * Every method here forwards to the matching global action in NavGraphMainDirections and returns
 * its NavDirections unchanged, so a caller scoped to the welcome fragment can pass the result to a
 * NavController without going through the graph-wide class. The class holds no state, and the
 * methods do not depend on each other or on call order. Only the group-list action takes an
 * argument; the rest take none.
 */
package com.lanrodor.bustracking.parent

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphMainDirections

/**
 * The private constructor stops instantiation, so the companion functions are the only way in.
 */
class BTWelcomeFragmentDirections private constructor() {
  companion object {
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
     * When the caller omits mType, 0 is sent; any other value is passed through as is.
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

    fun actionGlobalNavGraphLogin(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

    fun actionGlobalNavGraphHelp(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
