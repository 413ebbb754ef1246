/*
 * Creates the navigation direction from the solved screen to the analysis screen, carrying only
 * the action id and no arguments.
 */
package com.lanrodor.worksheets.main.fragments.solved

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class SolvedFragmentDirections private constructor() {
  companion object {
    fun actionSolvedFragmentToAnalysisFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_solvedFragment_to_analysisFragment)
  }
}
