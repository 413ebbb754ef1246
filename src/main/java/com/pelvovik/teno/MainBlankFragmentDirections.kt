/*
 * A companion-only holder, with a private constructor, of NavDirections factories for navigating
 * away from the blank start fragment. Four actions belong to mainBlankFragment itself and are
 * built here as ActionOnlyNavDirections from their own action ids, with no arguments. Every other
 * factory delegates to NavGraphMainDirections, so global actions get the same ids and argument
 * bundles from both classes. Each result is meant for NavController.navigate, which throws
 * IllegalArgumentException if the action id cannot be resolved from the current destination.
 * MainBlankFragment navigates with raw R.id values and the same ids rather than through these
 * factories.
 */
package com.pelvovik.teno

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MainBlankFragmentDirections private constructor() {
  companion object {
    fun actionMainBlankFragmentToNewHomeFragmentForTeachers(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainBlankFragment_to_newHomeFragmentForTeachers)

    fun actionMainBlankFragmentToNewHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainBlankFragment_to_newHomeFragment)

    fun actionMainBlankFragmentToNewHomeFragmentForAdmin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainBlankFragment_to_newHomeFragmentForAdmin)

    fun actionMainBlankFragmentToNavGraphPrincipalHome(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainBlankFragment_to_nav_graph_principal_home)

    /**
     * From here on, each factory returns exactly what the NavGraphMainDirections function of the
     * same name returns.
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
     * The default of 0 is forwarded unchanged; for example, passing 2 yields arguments {mType=2}
     * on the group list action.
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
