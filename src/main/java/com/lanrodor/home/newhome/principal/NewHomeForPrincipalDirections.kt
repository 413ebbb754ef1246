/*
 * Supplies navigation directions for leaving the principal home screen. Four methods build local
 * actions by wrapping a fixed action id in ActionOnlyNavDirections with no arguments. Each of the
 * other methods forwards to the matching global action in NavGraphPrincipalHomeDirections. All
 * methods sit in the companion object, so callers reach them without an instance.
 */
package com.lanrodor.home.newhome.principal

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphPrincipalHomeDirections
import com.pelvovik.teno.R

/**
 * The private constructor blocks instances, which leaves the companion methods as the only way to
 * use this class.
 */
class NewHomeForPrincipalDirections private constructor() {
  companion object {
    /**
     * Each local action carries only its action id and an empty argument bundle, so the
     * destination receives no values from here.
     */
    fun actionNewHomeForPrincipalToAitStatDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newHomeForPrincipal_to_aitStatDetailsFragment)

    fun actionNewHomeForPrincipalToAttendanceStatsDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newHomeForPrincipal_to_attendanceStatsDetailsFragment)

    fun actionNewHomeForPrincipalToVideoDetailedStatsParentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newHomeForPrincipal_to_videoDetailedStatsParentFragment)

    fun actionNewHomeForPrincipalToWorksheetDetailedStatsParentFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_newHomeForPrincipal_to_worksheetDetailedStatsParentFragment)

    /**
     * From here on each method only forwards, so any change to a global action's arguments or
     * target in NavGraphPrincipalHomeDirections changes what these return.
     */
    fun actionGlobalNavGraphChatList(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * mType is the only argument passed through any method here; it defaults to 0 when the caller
     * omits it and is handed on unchanged.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupChat()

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

    fun actionGlobalMarksFragment(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalMarksFragment()

    fun actionGlobalFeedbackFormFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalFeedbackFormFragment()

    fun actionGlobalNavGraphLogin(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections =
        NavGraphPrincipalHomeDirections.actionGlobalUserDeactivatedFragment()

    fun actionGlobalNavGraphHelp(): NavDirections = NavGraphPrincipalHomeDirections.actionGlobalNavGraphHelp()
  }
}
