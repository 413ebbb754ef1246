/*
 * Builds the argument-free navigation from exam creation to exam details through a companion
 * factory, since the private constructor blocks instances.
 */
package com.lanrodor.reportcard.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class CreateNewExamFragmentDirections private constructor() {
  companion object {
    fun actionCreateNewExamFragmentToExamDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_createNewExamFragment_to_examDetailsFragment)
  }
}
