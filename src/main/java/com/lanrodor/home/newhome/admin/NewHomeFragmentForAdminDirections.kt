/*
 * Gives this fragment its own access to global navigation actions. Each companion function
 * delegates to the NavGraphMainDirections method of the same name and returns its result
 * unchanged. The private constructor allows no instances, so the actions are reached only through
 * the companion.
 */
package com.lanrodor.home.newhome.admin

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphMainDirections

class NewHomeFragmentForAdminDirections private constructor() {
    companion object {
        fun actionGlobalNavGraphChatList(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphChatList()
        fun actionGlobalNavGraphInvite(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphInvite()
        fun actionGlobalPaymentHistoryParent(): NavDirections = NavGraphMainDirections.actionGlobalPaymentHistoryParent()
        fun actionGlobalNavGraphPaySchoolFee(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()
        fun actionGlobalNavGraphNotification(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphNotification()
        fun actionGlobalNavGraphProfile(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphProfile()
        fun actionGlobalNavGraphPaymentSetup(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()
        /**
         * mType defaults to 0 and is passed unchanged as the group list action's argument, so
         * callers that omit it get type 0.
         */
        fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections = NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)
        fun actionGlobalNavGraphCreateGroups(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphCreateGroups()
        fun actionGlobalNavGraphGroupChat(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphGroupChat()
        fun actionGlobalNavGraphPrincipalHome(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()
        fun actionGlobalNavGraphSelectBoardStandard(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()
        /**
         * These functions declare no return type, so Kotlin infers whatever NavGraphMainDirections
         * returns, which may be more specific than the NavDirections declared above.
         */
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
