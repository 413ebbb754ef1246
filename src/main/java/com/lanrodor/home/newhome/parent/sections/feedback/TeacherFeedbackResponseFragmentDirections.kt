/*
 * Exposes the main navigation graph's global actions to this fragment. Each companion function
 * passes its call unchanged to the matching NavGraphMainDirections function and returns that
 * function's NavDirections. The private constructor leaves the companion as the only way in, as in
 * findNavController().navigate(TeacherFeedbackResponseFragmentDirections.actionGlobalMarksFragment()).
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphMainDirections

class TeacherFeedbackResponseFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavGraphChatList(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphChatList()

    fun actionGlobalNavGraphInvite(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphInvite()

    fun actionGlobalPaymentHistoryParent(): NavDirections = NavGraphMainDirections.actionGlobalPaymentHistoryParent()

    fun actionGlobalNavGraphPaySchoolFee(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

    fun actionGlobalNavGraphNotification(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphNotification()

    fun actionGlobalNavGraphProfile(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphProfile()

    fun actionGlobalNavGraphPaymentSetup(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

    /**
     * This is the only action that takes an argument. mType defaults to 0 and is passed through
     * unchanged, so actionGlobalNavGraphGroupList() and actionGlobalNavGraphGroupList(0) build the
     * same directions.
     */
    fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections = NavGraphMainDirections.actionGlobalNavGraphGroupList(mType)

    fun actionGlobalNavGraphCreateGroups(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphCreateGroups()

    fun actionGlobalNavGraphGroupChat(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphGroupChat()

    fun actionGlobalNavGraphPrincipalHome(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphPrincipalHome()

    fun actionGlobalNavGraphSelectBoardStandard(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphSelectBoardStandard()

    fun actionGlobalSendMessageDialogFragment(): NavDirections = NavGraphMainDirections.actionGlobalSendMessageDialogFragment()

    fun actionGlobalNavGraphReportcard(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphReportcard()

    fun actionGlobalSelfAttendanceFragment(): NavDirections = NavGraphMainDirections.actionGlobalSelfAttendanceFragment()

    fun actionGlobalMarksFragment(): NavDirections = NavGraphMainDirections.actionGlobalMarksFragment()

    /**
     * This is a global action to the feedback form, so it can be navigated from this fragment even
     * though the graph defines no local action for it.
     */
    fun actionGlobalFeedbackFormFragment(): NavDirections = NavGraphMainDirections.actionGlobalFeedbackFormFragment()

    /**
     * Leads to the login graph. Like every function here, it sets no back-stack options, so any
     * popping comes from the graph's action definition or from NavOptions passed to navigate.
     */
    fun actionGlobalNavGraphLogin(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphLogin()

    fun actionGlobalNavGraphBusTracking(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphBusTracking()

    fun actionGlobalBTWelcomeFragment(): NavDirections = NavGraphMainDirections.actionGlobalBTWelcomeFragment()

    fun actionGlobalUserDeactivatedFragment(): NavDirections = NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

    fun actionGlobalNavGraphHelp(): NavDirections = NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
