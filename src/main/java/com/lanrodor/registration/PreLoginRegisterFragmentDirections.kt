/*
 * Builds NavDirections for the pre-login register screen. Its one local action leads to mobile
 * verification, and the global eligibility action is delegated to NavGraphLoginDirections. The
 * private constructor leaves only the companion functions.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class PreLoginRegisterFragmentDirections private constructor() {
    companion object {
        fun actionPreLoginRegisterFragmentToMobileVerificationFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_preLoginRegisterFragment_to_mobileVerificationFragment)

        fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
            NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
    }
}
