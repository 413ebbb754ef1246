/*
 * Builds NavDirections for navigation away from the mobile verification screen. One local action
 * leads to OTP entry, and the global eligibility action is delegated to NavGraphLoginDirections.
 * The private constructor leaves only the companion functions usable.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class MobileVerificationFragmentDirections private constructor() {
    companion object {
        /**
         * Carries no arguments. MobileVerificationFragment navigates to this action id directly,
         * with its own bundle.
         */
        fun actionMobileVerificationFragmentToOtpEnterCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mobileVerificationFragment_to_otpEnterCodeFragment)

        fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
            NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
    }
}
