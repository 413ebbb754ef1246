/*
 * Builds NavDirections for the actions leaving the OTP entry screen. These are four argument-less
 * local actions, to role select, school select, driver registration and registration limit, plus
 * the global eligibility action. The class is never instantiated; only its companion functions are
 * used.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class OtpEnterCodeFragmentDirections private constructor() {
    companion object {
        fun actionOtpEnterCodeFragmentToRoleSelectFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_otpEnterCodeFragment_to_roleSelectFragment)

        fun actionOtpEnterCodeFragmentToSchoolSelectFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_otpEnterCodeFragment_to_schoolSelectFragment)

        fun actionOtpEnterCodeFragmentToDriverRegistrationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_otpEnterCodeFragment_to_driverRegistrationFragment)

        fun actionOtpEnterCodeFragmentToRegistrationLimitFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_otpEnterCodeFragment_to_registrationLimitFragment)

        /**
         * Forwards to NavGraphLoginDirections, so the action id and any arguments are defined
         * there and not in this class.
         */
        fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
            NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
    }
}
