/*
 * Builds navigation directions for the two actions that leave the result screen, to answers and to
 * the answer web view. Each is an ActionOnlyNavDirections that carries only the action id and no
 * arguments.
 */
package com.lanrodor.worksheets.main.fragments.common

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class ResultFragmentDirections private constructor() {
    companion object {
        fun actionResultFragmentToAnswersFragment(): NavDirections {
            return ActionOnlyNavDirections(
                R.id.action_resultFragment_to_answersFragment
            )
        }

        fun actionResultFragmentToAnswerWebViewFragment(): NavDirections {
            return ActionOnlyNavDirections(
                R.id.action_resultFragment_to_answerWebViewFragment
            )
        }
    }

}
