/*
 * Gives this screen a navigation action to the registration eligibility screen by forwarding to
 * the login graph's global action.
 */
package com.lanrodor.registration.groupselction

import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections

class RegGroupSelectionFragmentDirections private constructor() {
    companion object {
        fun actionGlobalRegistrationEligibilityFragment(): NavDirections {
            return NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
        }
    }
}
