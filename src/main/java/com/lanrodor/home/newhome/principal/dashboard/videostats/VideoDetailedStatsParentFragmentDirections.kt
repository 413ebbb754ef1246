/*
 * Supplies navigation directions for the video detailed stats parent screen by forwarding every
 * call to the matching global action in NavGraphPrincipalHomeDirections. None of the functions
 * holds state, and only the group-list action takes an argument. Each returns the NavDirections
 * built by the shared graph class, which a caller hands to a NavController. Because the bodies
 * only delegate, changing an action's target or arguments means changing the shared graph, not
 * this file.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphPrincipalHomeDirections

/**
 * The private constructor means no instance can be created, so the companion functions are the
 * only way to use this class.
 */
class VideoDetailedStatsParentFragmentDirections private constructor() {
  /**
   * The functions sit in the companion object so callers invoke them on the class name, as in
   * VideoDetailedStatsParentFragmentDirections.actionGlobalNavGraphLogin().
   */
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
     * mType defaults to 0 when the caller omits it, and it is passed through unchanged as the
     * argument of the group-list action.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0):
        NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphSelectBoardStandard()

    /**
     * Like the others, this returns the NavDirections the shared graph class builds for the dialog
     * action, and adds no arguments here.
     */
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
