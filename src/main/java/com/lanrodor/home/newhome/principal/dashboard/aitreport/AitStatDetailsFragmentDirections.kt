/*
 * Makes the global navigation actions of the principal home graph available from this fragment's
 * scope. Each companion function returns the NavDirections built by the matching
 * NavGraphPrincipalHomeDirections function and adds nothing of its own. Only the group list action
 * takes an argument. Callers hand the result to a NavController to move to that destination.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphPrincipalHomeDirections

/**
 * The private constructor means the class serves only as a namespace for its companion functions.
 */
class AitStatDetailsFragmentDirections private constructor() {
    /**
     * Each function calls the graph-level function of the same name on every call.
     */
    companion object {
        fun actionGlobalNavGraphChatList(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphChatList()
        }

        fun actionGlobalNavGraphInvite(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphInvite()
        }

        fun actionGlobalPaymentHistoryParent(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalPaymentHistoryParent()
        }

        fun actionGlobalNavGraphPaySchoolFee(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaySchoolFee()
        }

        fun actionGlobalNavGraphNotification(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphNotification()
        }

        fun actionGlobalNavGraphProfile(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphProfile()
        }

        fun actionGlobalNavGraphPaymentSetup(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphPaymentSetup()
        }

        /**
         * mType defaults to 0 and is passed unchanged to the group list action.
         */
        fun actionGlobalNavGraphGroupList(mType: Int = 0): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupList(mType)
        }

        fun actionGlobalNavGraphCreateGroups(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphCreateGroups()
        }

        fun actionGlobalNavGraphGroupChat(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphGroupChat()
        }

        fun actionGlobalNavGraphPrincipalHome(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphPrincipalHome()
        }

        fun actionGlobalNavGraphSelectBoardStandard(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphSelectBoardStandard()
        }

        fun actionGlobalSendMessageDialogFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalSendMessageDialogFragment()
        }

        fun actionGlobalNavGraphReportcard(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphReportcard()
        }

        fun actionGlobalSelfAttendanceFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalSelfAttendanceFragment()
        }

        fun actionGlobalMarksFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalMarksFragment()
        }

        fun actionGlobalFeedbackFormFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalFeedbackFormFragment()
        }

        fun actionGlobalNavGraphLogin(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphLogin()
        }

        fun actionGlobalNavGraphBusTracking(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphBusTracking()
        }

        fun actionGlobalBTWelcomeFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalBTWelcomeFragment()
        }

        fun actionGlobalUserDeactivatedFragment(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalUserDeactivatedFragment()
        }

        fun actionGlobalNavGraphHelp(): NavDirections {
            return NavGraphPrincipalHomeDirections.actionGlobalNavGraphHelp()
        }
    }
}
