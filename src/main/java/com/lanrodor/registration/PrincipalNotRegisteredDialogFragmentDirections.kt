/*
 * Exposes the main graph's global actions for the principal-not-registered dialog. The targets
 * include chat, invites, payments, notifications, profile, groups, report cards, attendance,
 * marks, feedback, login, bus tracking, deactivation and help. Every function only forwards to the
 * same-named function in NavGraphMainDirections, so the action ids and arguments are defined
 * there. The private constructor means callers use only the companion functions.
 */
package com.lanrodor.registration

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

class PrincipalNotRegisteredDialogFragmentDirections private constructor() {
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
         * This is the one function here that takes a parameter. mType defaults to 0 when omitted
         * and is passed on unchanged.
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
         * Leads from the main graph back into the login graph. The other functions stay within
         * main-graph destinations.
         */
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
