/*
 * Offers a holder with a private constructor, whose single companion function returns navigation
 * directions that carry only the result action id.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class QuestionsFragmentDirections private constructor() {
    companion object {
        fun actionQuestionsFragmentToResultFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_questionsFragment_to_resultFragment)
    }
}
