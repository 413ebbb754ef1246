/*
 * Exposes the principal home graph's global navigation actions under this fragment's name. Every
 * function is a one-line delegate to NavGraphPrincipalHomeDirections and returns its NavDirections
 * unchanged, so the destination and arguments of each action are defined by that graph, not here.
 * None of the functions reads any state from the fragment.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphPrincipalHomeDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class, which
 * holds no state.
 */
class WorksheetDetailedStatsParentFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChatList(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * This is the only action here that takes an argument. When the caller leaves out mType, it is
     * passed on as 0.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphSelectBoardStandard()

    fun actionGlobalSendMessageDialogFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalSendMessageDialogFragment()

    fun actionGlobalNavGraphReportcard(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphReportcard()

    fun actionGlobalSelfAttendanceFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalSelfAttendanceFragment()

    fun actionGlobalMarksFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalMarksFragment()

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalFeedbackFormFragment()

    fun actionGlobalNavGraphLogin(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalUserDeactivatedFragment()

    fun actionGlobalNavGraphHelp(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphHelp()
  }
}
