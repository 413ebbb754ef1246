/*
 * Lists the main navigation graph's global actions for the user deactivated screen. Each method
 * delegates unchanged to NavGraphMainDirections, so destinations and arguments come from that
 * object. The private constructor leaves the companion methods as the only entry points. Every
 * method except the group list one takes no arguments.
 */
package com.lanrodor.registration

import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphMainDirections

class UserDeactivatedFragmentDirections private constructor() {
  companion object {
      fun actionGlobalNavGraphChatList(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphChatList()

      fun actionGlobalNavGraphInvite(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphInvite()

      fun actionGlobalPaymentHistoryParent(): NavDirections =
          NavGraphMainDirections.actionGlobalPaymentHistoryParent()

      fun actionGlobalNavGraphPaySchoolFee():
          NavDirections = NavGraphMainDirections.actionGlobalNavGraphPaySchoolFee()

      fun actionGlobalNavGraphNotification(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphNotification()

      fun actionGlobalNavGraphProfile(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphProfile()

      fun actionGlobalNavGraphPaymentSetup(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphPaymentSetup()

      /**
       * mType defaults to 0 when a caller omits it and is forwarded as is, so the main graph's
       * group list action receives 0 unless the caller passes another value.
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
       * The name refers to the login graph, yet this action comes from the main graph's directions
       * like every other action here.
       */
      fun actionGlobalNavGraphLogin(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphLogin()

      fun actionGlobalNavGraphBusTracking(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphBusTracking()

      fun actionGlobalBTWelcomeFragment(): NavDirections =
          NavGraphMainDirections.actionGlobalBTWelcomeFragment()

      /**
       * Listed alongside the others, although its name matches this screen's own destination.
       */
      fun actionGlobalUserDeactivatedFragment(): NavDirections =
          NavGraphMainDirections.actionGlobalUserDeactivatedFragment()

      fun actionGlobalNavGraphHelp(): NavDirections =
          NavGraphMainDirections.actionGlobalNavGraphHelp()
  }
}
