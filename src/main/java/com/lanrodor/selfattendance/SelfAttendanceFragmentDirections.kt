/*
 * Gives the self attendance screen typed navigation directions: one local action to the leave
 * application screen and a set of global actions that forward to the main graph's directions
 * unchanged. The constructor is private, so the class serves only as a holder for its companion
 * functions. Each function just builds a NavDirections value and does not navigate; the caller
 * passes the result to a NavController.
 */
package com.lanrodor.selfattendance

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections
import com.pelvovik.teno.R

class SelfAttendanceFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections carries only the action id, so the leave screen receives no
         * arguments from this action.
         */
        fun actionSelfAttendanceFragmentToApplyLeaveFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_selfAttendanceFragment_to_applyLeaveFragment)

        /**
         * The functions from here on only forward to NavGraphMainDirections, so their action ids
         * and arguments are defined there and must be changed there.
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
         * mType is passed through as the group list argument; callers that leave it out send 0.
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
