/*
 * Exposes, under the home fragment's name, the global navigation actions defined in
 * NavGraphMainDirections, each as a NavDirections value to pass to a NavController. Every method
 * delegates directly to the method of the same name on NavGraphMainDirections. The destinations
 * and arguments are therefore those of that graph and can be changed only there, and no state is
 * held.
 */
package com.lanrodor.home.newhome.parent

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

/**
 * The constructor is private so the class is never instantiated; all access goes through the
 * companion object's functions.
 */
class NewHomeFragmentDirections private constructor() {
  companion object {
    /**
     * These are global actions, so each can be navigated to from any destination of the main
     * graph.
     */
    public fun actionGlobalNavGraphChatList(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphChatList()

    public fun actionGlobalNavGraphInvite(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphInvite()

    public fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphMainDirections.actionGlobalPaymentHistoryParent()

    public fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

    public fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphNotification()

    public fun actionGlobalNavGraphProfile(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphProfile()

    public fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * mType is forwarded unchanged as the action's argument; calling with no argument is the same
     * as passing 0.
     */
    public fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)

    public fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphCreateGroups()

    public fun actionGlobalNavGraphGroupChat(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphGroupChat()

    public fun actionGlobalNavGraphPrincipalHome(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()

    public fun actionGlobalNavGraphSelectBoardStandard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()

    public fun actionGlobalSendMessageDialogFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSendMessageDialogFragment()

    public fun actionGlobalNavGraphReportcard(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphReportcard()

    public fun actionGlobalSelfAttendanceFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalSelfAttendanceFragment()

    public fun actionGlobalMarksFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalMarksFragment()

    public fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalFeedbackFormFragment()

    public fun actionGlobalNavGraphLogin(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphLogin()

    public fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphBusTracking()

    public fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalBTWelcomeFragment()

    public fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

    public fun actionGlobalNavGraphHelp(): NavDirections =
        NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
