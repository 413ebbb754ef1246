/*
 * Builds the navigation directions for the two actions that leave the analysis screen. Each
 * factory wraps only an action id in ActionOnlyNavDirections and carries no arguments.
 */
package com.lanrodor.worksheets.main.fragments.solved

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

class AnalysisFragmentDirections private constructor() {
  companion object {
    fun actionAnalysisFragmentToAnswersFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_analysisFragment_to_answersFragment)

    fun actionAnalysisFragmentToAnswerWebViewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_analysisFragment_to_answerWebViewFragment)
  }
}
