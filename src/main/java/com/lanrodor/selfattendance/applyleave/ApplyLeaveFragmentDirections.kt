/*
 * Offers navigation directions for the leave application screen; every one is a global action
 * taken from the main graph's directions, and this screen has no local action of its own. The
 * constructor is private, so only the companion functions can be used. Each call returns a new
 * NavDirections that the caller hands to a NavController, with the action id and any arguments
 * coming from NavGraphMainDirections.
 */
package com.lanrodor.selfattendance.applyleave

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

class ApplyLeaveFragmentDirections private constructor() {
    companion object {
        /**
         * Only the group list action below takes an argument; all the others carry just their
         * action id.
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
         * The default of 0 applies when no mType is given; any other value is passed through
         * unchanged.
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

        /**
         * Leads to the self attendance screen through the main graph's global action, so its back
         * stack handling is whatever that action defines.
         */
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
