/*
 * Builds the argument-free navigation from marks entry to adding a subject; only the companion
 * factory is usable because of the private constructor.
 */
package com.lanrodor.reportcard.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class EnterMarksFragmentDirections private constructor() {
  companion object {
    fun actionEnterMarksFragmentToAddSubjectFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_enterMarksFragment_to_addSubjectFragment)
  }
}
