/*
 * Gives the marks screen its own entry point to the main navigation graph's global actions. Each
 * function forwards straight to the matching generated NavGraphMainDirections factory without
 * changing anything. The private constructor leaves the companion object as the only way to reach
 * these actions.
 */
package com.lanrodor.home.newhome.parent.sections.marks

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

/**
 * The private constructor blocks instances, so callers go through the companion, for example
 * MarksFragmentDirections.actionGlobalNavGraphHelp().
 */
class MarksFragmentDirections private constructor() {
    companion object {
        /**
         * Argument-free actions like this one take whatever type the generated factory returns,
         * because the return type is inferred.
         */
        fun actionGlobalNavGraphChatList() = NavGraphMainDirections.actionGlobalNavGraphChatList()

        fun actionGlobalNavGraphInvite() = NavGraphMainDirections.actionGlobalNavGraphInvite()

        fun actionGlobalPaymentHistoryParent() =
            NavGraphMainDirections.actionGlobalPaymentHistoryParent()

        fun actionGlobalNavGraphPaySchoolFee() =
            NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

        fun actionGlobalNavGraphNotification() =
            NavGraphMainDirections.actionGlobalNavGraphNotification()

        fun actionGlobalNavGraphProfile() = NavGraphMainDirections.actionGlobalNavGraphProfile()

        fun actionGlobalNavGraphPaymentSetup() =
            NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

        /**
         * This is the only action here that takes an argument. mType defaults to 0 when omitted
         * and is passed through unchanged, so actionGlobalNavGraphGroupList() and
         * actionGlobalNavGraphGroupList(0) build the same directions. Unlike the others, its
         * return type is fixed as NavDirections.
         */
        fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections =
            NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)

        fun actionGlobalNavGraphCreateGroups() =
            NavGraphMainDirections.actionGlobalNavGraphCreateGroups()

        fun actionGlobalNavGraphGroupChat() = NavGraphMainDirections.actionGlobalNavGraphGroupChat()

        fun actionGlobalNavGraphPrincipalHome() =
            NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()

        fun actionGlobalNavGraphSelectBoardStandard() =
            NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()

        fun actionGlobalSendMessageDialogFragment() =
            NavGraphMainDirections.actionGlobalSendMessageDialogFragment()

        fun actionGlobalNavGraphReportcard() = NavGraphMainDirections.actionGlobalNavGraphReportcard()

        fun actionGlobalSelfAttendanceFragment() =
            NavGraphMainDirections.actionGlobalSelfAttendanceFragment()

        fun actionGlobalMarksFragment() = NavGraphMainDirections.actionGlobalMarksFragment()

        fun actionGlobalFeedbackFormFragment() =
            NavGraphMainDirections.actionGlobalFeedbackFormFragment()

        fun actionGlobalNavGraphLogin() = NavGraphMainDirections.actionGlobalNavGraphLogin()

        fun actionGlobalNavGraphBusTracking() =
            NavGraphMainDirections.actionGlobalNavGraphBusTracking()

        fun actionGlobalBTWelcomeFragment() =
            NavGraphMainDirections.actionGlobalBTWelcomeFragment()

        fun actionGlobalUserDeactivatedFragment() =
            NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

        fun actionGlobalNavGraphHelp() = NavGraphMainDirections.actionGlobalNavGraphHelp()
    }
}
