/*
 * Exposes the global navigation actions of the principal home graph as companion functions, for
 * use from the class picker dialog. No function builds anything itself: each forwards to the
 * matching function of NavGraphPrincipalHomeDirections and returns its NavDirections, which a
 * caller passes to NavController.navigate. No state is kept, so calls can happen in any order and
 * any number of times.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphPrincipalHomeDirections

/**
 * The private constructor leaves the companion functions as the only way to use the class.
 */
class AttendanceClassesDialogFragmentDirections private constructor() {
  companion object {
    /**
     * Like every function below, this is a one-line delegation, and actions without arguments take
     * no parameters here either.
     */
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
     * The only action with an argument: mType defaults to 0 and is passed through unchanged.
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

    /**
     * AttendanceStatsDetailsFragmentDirections repeats this same list of forwards, so the two stay
     * in step only if both are edited together.
     */
    fun actionGlobalNavGraphHelp(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphHelp()
  }
}
