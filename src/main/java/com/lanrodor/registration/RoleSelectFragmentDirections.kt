/*
 * Supplies the role selection screen's navigation directions. Four argument-free actions lead to
 * the PIN entry, child details, student details and teacher details screens, and are found by
 * resource ids in the generated `R` class. A fifth direction is the login graph's global action to
 * the registration eligibility screen, shared with the other registration screens.
 */
package com.lanrodor.registration

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.NavGraphLoginDirections
import com.pelvovik.teno.R

class RoleSelectFragmentDirections private constructor() {
  companion object {
    /**
     * `ActionOnlyNavDirections` carries no arguments, so the target screens must not expect any
     * from these actions.
     */
    fun actionRoleSelectFragmentToEnterPinFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_roleSelectFragment_to_enterPinFragment)

    fun actionRoleSelectFragmentToChildDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_roleSelectFragment_to_childDetailsFragment)

    fun actionRoleSelectFragmentToStudentDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_roleSelectFragment_to_studentDetailsFragment)

    fun actionRoleSelectFragmentToTeacherDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_roleSelectFragment_to_teacherDetailsFragment)

    fun actionGlobalRegistrationEligibilityFragment(): NavDirections =
        NavGraphLoginDirections.actionGlobalRegistrationEligibilityFragment()
  }
}
