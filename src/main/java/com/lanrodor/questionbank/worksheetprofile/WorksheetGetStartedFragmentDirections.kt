/*
 * Gives this fragment's navigation code access to the app's global navigation actions. Its
 * companion holds only forwarding functions. Each one returns whatever the same-named function of
 * NavGraphMainDirections returns, so a global action is reached through this class exactly as
 * through the main graph's own directions.
 */
package com.lanrodor.questionbank.worksheetprofile

import com.pelvovik.teno.NavGraphMainDirections

/**
 * The private constructor means callers go through the companion functions; the class holds no
 * instance state.
 */
class WorksheetGetStartedFragmentDirections private constructor() {
    companion object {
        /**
         * Each forwarder calls NavGraphMainDirections by name, so renaming an action there breaks
         * compilation here. An action with no forwarder can only be reached through
         * NavGraphMainDirections directly.
         */
        fun actionGlobalNavGraphChatList() = NavGraphMainDirections.actionGlobalNavGraphChatList()
        fun actionGlobalNavGraphInvite() = NavGraphMainDirections.actionGlobalNavGraphInvite()
        fun actionGlobalPaymentHistoryParent() = NavGraphMainDirections.actionGlobalPaymentHistoryParent()
        fun actionGlobalNavGraphPaySchoolFee() = NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()
        fun actionGlobalNavGraphNotification() = NavGraphMainDirections.actionGlobalNavGraphNotification()
        fun actionGlobalNavGraphProfile() = NavGraphMainDirections.actionGlobalNavGraphProfile()
        fun actionGlobalNavGraphPaymentSetup() = NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()
        /**
         * When the caller omits mType, 0 is passed on to the global action.
         */
        fun actionGlobalNavGraphGroupList(mType: Int = 0) = NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)
        fun actionGlobalNavGraphCreateGroups() = NavGraphMainDirections.actionGlobalNavGraphCreateGroups()
        fun actionGlobalNavGraphGroupChat() = NavGraphMainDirections.actionGlobalNavGraphGroupChat()
        fun actionGlobalNavGraphPrincipalHome() = NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()
        fun actionGlobalNavGraphSelectBoardStandard() = NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()
        fun actionGlobalSendMessageDialogFragment() = NavGraphMainDirections.actionGlobalSendMessageDialogFragment()
        fun actionGlobalNavGraphReportcard() = NavGraphMainDirections.actionGlobalNavGraphReportcard()
        fun actionGlobalSelfAttendanceFragment() = NavGraphMainDirections.actionGlobalSelfAttendanceFragment()
        fun actionGlobalMarksFragment() = NavGraphMainDirections.actionGlobalMarksFragment()
        fun actionGlobalFeedbackFormFragment() = NavGraphMainDirections.actionGlobalFeedbackFormFragment()
        fun actionGlobalNavGraphLogin() = NavGraphMainDirections.actionGlobalNavGraphLogin()
        fun actionGlobalNavGraphBusTracking() = NavGraphMainDirections.actionGlobalNavGraphBusTracking()
        fun actionGlobalBTWelcomeFragment() = NavGraphMainDirections.actionGlobalBTWelcomeFragment()
        fun actionGlobalUserDeactivatedFragment() = NavGraphMainDirections.actionGlobalUserDeactivatedFragment()
        fun actionGlobalNavGraphHelp() = NavGraphMainDirections.actionGlobalNavGraphHelp()
    }
}
